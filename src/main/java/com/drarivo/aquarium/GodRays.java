/*
 * Draws a screen-sized quad whose fragment shader blurs the bound texture along the line from each
 * pixel toward a light point, which produces light shafts. create builds the quad mesh, and
 * openGL_init compiles the program and sets render state on that mesh. setScreen and calcMatrix
 * build the orthographic matrix, and draw uploads the current settings and renders. The setters
 * only store fields, which reach the GPU on the next draw. create must run before openGL_init and
 * setTextureID, because it replaces the mesh they configure.
 */
package com.drarivo.aquarium;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Vec3f;

public class GodRays {
	Object3D2 tmpObj = null;
	Object3D2 obj = new Object3D2();
	Object3D2Matrix matrixWindow = new Object3D2Matrix();
	int shader_envir = -1;
	int gr_u_MVPMatrix = -1;
	int gr_u_MatDiffuse = -1;
	int gr_u_Density = -1;
	int gr_u_LightPos = -1;
	int gr_u_PowRays = -1;
	
	int textureID = -1;
	int textureDiscID = -1;
	
	float scaleA = 1000.0f;
	float scaleB = scaleA*0.5f;
	/**
	 * Sample count goes to the shader as u_LightPos.w; the per-pixel loop runs int(distance *
	 * samples * density) + 1 times, at most 512, so a pixel 0.5 away with 160 samples and density
	 * 0.75 takes 61 samples.
	 */
	int samples = 32*5;
	Vec3f scale = new Vec3f(scaleA,scaleA,scaleA);
	
	/**
	 * Light point in the same space as the quad's texture coordinates, since the shader subtracts
	 * it from v_TexCoordinate.
	 */
	float grX = 0.0f;
	float grY = 0.0f;
	/**
	 * Scales the averaged sample colour before the power curve: an average of 0.8 times 0.5 gives
	 * 0.4, and with powRays 4 the output is 0.4^4 = 0.0256.
	 */
	float intensity = 0.5f;
	float powRays = 4.0f;
	/**
	 * Fraction of the way toward the light that the samples cover, and also a factor in the sample
	 * count. At 0.75, with the light at x 0.5, a pixel at x 0.9 samples from 0.9 down to about
	 * 0.6.
	 */
	float density = 0.75f;
	
	long timeSeconds = 0;  
	
	String fragmentShader = 
	    "precision highp float;"
	    +"uniform sampler2D u_TextureA;"
	    +"uniform vec4 u_MatDiffuse;"
	    +"varying vec2 v_TexCoordinate;"
	    +"void main()"
	    +"{"
	    +"vec3 color;"
	    +"color = texture2D(u_TextureA, v_TexCoordinate).rgb;"
	    +"gl_FragColor.rgb = color.rgb;"
	    +"gl_FragColor.a = 1.0;"
	    +"}"
		;
	   
	   
	String vertexShader =
		    "precision mediump float;"
		    +"uniform mat4 u_MVPMatrix;" 
		    +"attribute vec3 a_Position;"        // Per-vertex position information we will pass in.
		    +"attribute vec2 a_TexCoordinate;"
		    +"varying vec2 v_TexCoordinate;"
		 
		    +"void main()"                    // The entry point for our vertex shader.
		    +"{"
		        // Pass through the texture coordinate.
		    +"v_TexCoordinate = a_TexCoordinate;"
		    +"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);"  
		    +"}";
	
	
	
	///////////
	//GOD RAYS
	///////////
	String godRaysFragmentShader = 
	    "precision highp float;"
	    +"uniform sampler2D u_TextureA;"
	    +"uniform vec4 u_MatDiffuse;"
	    +"uniform float u_Density;"
	    +"uniform vec4 u_LightPos;" //xy position, z intensity, w samples
	    +"uniform float u_PowRays;"
	    +"varying vec2 v_TexCoordinate;"
	    +"const float decay = 0.999;"
	    +"const float weight = 1.0;"
	    +"void main()"
	    +"{"
	      +"float density = u_Density;"
	      +"vec2 deltaTextCoord = (v_TexCoordinate.xy - u_LightPos.xy);"
	      +"int ns = int(distance(v_TexCoordinate, u_LightPos.xy)*u_LightPos.w*density)+1;"
	      +"deltaTextCoord *= (density);"
	      +"vec3 sample;"
	      +"gl_FragColor = vec4(0.0);"
	      // GLSL ES 1.00 needs a constant loop bound, so ns is capped at 512 samples.
	      +"for(int i=0; i < 512 ; i++)"
	      +"{"
	      +"if (i >= ns) break;"
	      +"vec2 v2TexCoord = deltaTextCoord * float(-i);"
	      +"v2TexCoord /= float(ns);"
	      +"v2TexCoord += v_TexCoordinate;"
	      +"gl_FragColor.rgb += texture2D(u_TextureA, v2TexCoord ).rgb;"
	      +"}"  
	      +"gl_FragColor.rgb *= u_LightPos.z/float(ns);"
	      +"gl_FragColor.rgb = vec3(pow(gl_FragColor.r,u_PowRays),pow(gl_FragColor.g,u_PowRays), pow(gl_FragColor.b,u_PowRays)) ;"
	      +"gl_FragColor.a = 1.0;"
	    +"}"
		;
	   
	   
	String godRaysVertexShader =
		    "precision highp float;"
		    +"uniform mat4 u_MVPMatrix;" 
		    +"attribute vec3 a_Position;"        // Per-vertex position information we will pass in.
		    +"attribute vec2 a_TexCoordinate;"
		    +"varying vec2 v_TexCoordinate;"
		 
		    +"void main()"                    // The entry point for our vertex shader.
		    +"{"
		    +"v_TexCoordinate = a_TexCoordinate;"
		    +"gl_Position = u_MVPMatrix*vec4(a_Position,1.0);"  
		    +"}";
	
	
	
	
	public void create(Context ctx)
	{
		obj = MeshFileHandler.createZeroAlignQuad();
	}
	public void setScreen(int width, int height)
	{
		matrixWindow.setScale(width,height,0.0f);
	}
	public void setCamera(Vec3f from, Vec3f to, Vec3f up)
	{
		matrixWindow.setCamera(from, to, up);
	}
	public void openGL_init(Context ctx)
	{
	
		
		// Uniform locations are found once against this program and reused by every draw, so
		// recompiling the program needs this method to run again.
		shader_envir = GLES20Utils.LoadProgram(godRaysVertexShader, godRaysFragmentShader);
		gr_u_MVPMatrix = obj.getUniformLocation(shader_envir, "u_MVPMatrix");
		gr_u_MatDiffuse = obj.getUniformLocation(shader_envir, "u_MatDiffuse");
		
		gr_u_LightPos = obj.getUniformLocation(shader_envir, "u_LightPos");
		gr_u_Density = obj.getUniformLocation(shader_envir, "u_Density");
		gr_u_PowRays = obj.getUniformLocation(shader_envir, "u_PowRays");
		
		obj.addShaderProgram(shader_envir);
		obj.setDrawElements(true);
		obj.setDrawWithBuffers(true);
	
		obj.enableDepthTest(false);
		obj.enableCullFace(false);
		obj.useBlend(false);
		obj.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	}
	public void setTextureID(int id)
	{
		obj.setTextureID(0, id, false);
	}
	public void setGodRaysXY(float x, float y)
	{
		grX = x;
		grY = y;
	}
	public void setIntensity(float i)
	{
		intensity = i;
	}
	public void setPowRays(float pr)
	{
		powRays = pr;
	}
	public void setDensity(float d)
	{
	
		density = d;
	}
	public void setSamples(int s)
	{
		samples = s;
	}
	public void draw()
	{
		obj.prepare(0);
		obj.uniformMatrix4fv(gr_u_MVPMatrix,  matrixWindow.mMVPMatrix);
		obj.uniform4f(gr_u_MatDiffuse, 1.0f,1.0f,1.0f, 1.0f);
		// Packs light x, y, intensity and sample count into one vec4, in the xy, z and w layout
		// the shader reads.
		obj.uniform4f(gr_u_LightPos, grX, grY, intensity, (float)samples);
		obj.uniform1f(gr_u_Density,density);
		obj.uniform1f(gr_u_PowRays,powRays);
		obj.draw(0);
		
	}
	
	public void calcMatrix(float[] projectionMatrix)
	{ 
		
		// Uses the size stored by setScreen, so setScreen must come first, and this must run again
		// after a resize before draw reads mMVPMatrix.
		matrixWindow.calcMatrixOrtho(matrixWindow.scale.x,matrixWindow.scale.y,1.0f);
	    
	}
}
