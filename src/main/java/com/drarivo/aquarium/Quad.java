/*
 * Draws a textured quad sized to the screen through an orthographic matrix, with fragment alpha
 * fixed at 0.15 and blending enabled. create builds the quad mesh, and openGL_init compiles the
 * plain textured program, looks up its uniforms and sets render state on that mesh. draw uploads
 * the matrix and a white diffuse colour before rendering. create must precede openGL_init and
 * setTextureID because it replaces the mesh, and setScreen must precede calcMatrix.
 */
package com.drarivo.aquarium;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Vec3f;

public class Quad {
	Object3D2 tmpObj = null;
	Object3D2 window = new Object3D2();
	Object3D2Matrix matrixWindow = new Object3D2Matrix();
	int shader_envir = -1;
	int envir_u_MVPMatrix = -1;
	int envir_u_MatDiffuse = -1;
	
	int textureID = -1;
	int textureDiscID = -1;
	
	float scaleA = 1000.0f;
	float scaleB = scaleA*0.5f;
	Vec3f scale = new Vec3f(scaleA,scaleA,scaleA);
	
	long timeSeconds = 0;  
	
	 /**
	  * Sphere-map lookup: r is the view ray reflected about the normal, and for unit r, m =
	  * sqrt(2(r.z+1)) is the length of r + (0,0,1). For r = (0,0,1), m = 2 and texCoord is
	  * (0.5,0.5). The output is half white and half environment colour, both tinted by
	  * u_MatDiffuse, so env (0.2,0.4,0.6,1) under white diffuse gives (0.6,0.7,0.8,1).
	  */
	 String envirFragmentShader = 
		      "precision mediump float;"
		      +"uniform sampler2D u_TextureA;"
		      +"uniform vec4 u_MatDiffuse;"
		      +"varying vec3 v;"
		      +"varying vec3 v_Normal;"
		      +"void main() {"
		      +"vec3 v = (v);"  
		      +"vec3 n = (v_Normal);"  
		      
		      +"vec3 r = (reflect( v, n ));"  
		      +"float m = sqrt( 2.0* ( r.z+ 1.0) ) ;"  
		      +"vec2 texCoord;"

		      +"texCoord.s = r.x/m + 0.5;"  
		      +"texCoord.t = r.y/m + 0.5;"

		      +"vec4 env = texture2D(u_TextureA, texCoord.st);"  
		      +"gl_FragColor = vec4(vec3(1.0),1.0)*0.5*u_MatDiffuse+env*0.5*u_MatDiffuse;"  
		      +"}"
		      ;
		   
		   
	 /**
	  * Offsets each vertex by u_XYZOFF.xyz and passes the normalised eye-space position as the
	  * view direction. The normal is transformed with w = 0, so any translation in u_NormalMatrix
	  * does not move it.
	  */
	 String envirVertexShader = 
		    "precision mediump float;"
		    +"uniform mat4 u_MVPMatrix;" 
		    +"uniform mat4 u_MVMatrix;"
		    +"uniform mat4 u_NormalMatrix;"
		    +"uniform vec4 u_XYZOFF;"
		    +"attribute vec3 a_Position;"        // Per-vertex position information we will pass in.
		    +"attribute vec3 a_Normal;" // Per-vertex normal information we will pass in.
		 
		    +"varying vec3 v;"
		    +"varying vec3 v_Normal;"
		 
		    +"void main() {"                    // The entry point for our vertex shader.
		    +"vec3 position = vec3(a_Position.x+u_XYZOFF.x,a_Position.y+u_XYZOFF.y,a_Position.z+u_XYZOFF.z);"
		    +"v =  normalize(vec3(u_MVMatrix*vec4(position,1.0)));"
		    +"v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));"
		    +"gl_Position =  u_MVPMatrix * vec4(position,1.0);"  
		    +"}";
	
	
	/**
	 * Same reflection lookup, plus a second texture read at the mesh coordinates. The environment
	 * term is scaled by 0.25 and by that texel's alpha, so texels with alpha 0 show only half
	 * their own colour under white diffuse.
	 */
	String envir2FragmentShader = 
		      "precision mediump float;"
		      +"uniform sampler2D u_TextureA;"
		      +"uniform sampler2D u_TextureB;"
		      +"uniform vec4 u_MatDiffuse;"
		      +"varying vec3 v;"
		      +"varying vec3 v_Normal;"
		      +"varying vec2 v_TexCoordinate;"
		      +"void main() {"
		      +"vec3 v = (v);"  
		      +"vec3 n = (v_Normal);"  
		    
		      +"vec3 r = (reflect( v, n ));"  
		      +"float m = sqrt( 2.0* ( r.z+ 1.0) ) ;"  
		      +"vec2 texCoord;"

		      +"texCoord.s = r.x/m + 0.5;"  
		      +"texCoord.t = r.y/m + 0.5;"

		      +"vec4 env = texture2D(u_TextureA, texCoord.st);"  
		      +"vec4 color = texture2D(u_TextureB, v_TexCoordinate.st);"  
		      +"gl_FragColor = (env*0.25)*color.a+color*0.5*u_MatDiffuse;"  
		      +"}"
		      ;
		   
		   
		   /**
		    * Differs from envirVertexShader by also passing a_TexCoordinate through and by adding
		    * the offset as a vector.
		    */
		   String envir2VertexShader = 
		    "precision mediump float;"
		    +"uniform mat4 u_MVPMatrix;" 
		    +"uniform mat4 u_MVMatrix;"
		    +"uniform mat4 u_NormalMatrix;"
		    +"uniform vec4 u_XYZOFF;"
		    +"attribute vec3 a_Position;"     
		    +"attribute vec2 a_TexCoordinate;"
		    +"attribute vec3 a_Normal;" // Per-vertex normal information we will pass in.
		 
		    +"varying vec3 v;"
		    +"varying vec3 v_Normal;"
		    +"varying vec2 v_TexCoordinate;"
		 
		    +"void main() {"                    // The entry point for our vertex shader.
		    +"v_TexCoordinate = a_TexCoordinate;"
		    +"vec3 position = vec3(a_Position.x,a_Position.y,a_Position.z);"
		    +"position+=u_XYZOFF.xyz;"
		    +"v =  normalize(vec3(u_MVMatrix*vec4(position,1.0)));"
		    +"v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));"
		    +"gl_Position =  u_MVPMatrix * vec4(position,1.0);"  
		    +"}";
	 
	 /**
	  * Copies the texel colour and replaces its alpha with 0.15, which is the alpha the blend
	  * stage receives.
	  */
	 String fragmentShader = 
		      "precision mediump float;"
		      +"uniform sampler2D u_TextureA;"
		      +"uniform vec4 u_MatDiffuse;"
		      +"varying vec2 v_TexCoordinate;"
		 
		      +"void main()"
		      +"{"
		      +"vec4 color;"
		      +"color = texture2D(u_TextureA, v_TexCoordinate);"
		      +"gl_FragColor= color;"
		      +"gl_FragColor.a = 0.15;"
		      +"}"
		      ;
		   
		   
		    /**
		     * Passes texture coordinates through and transforms positions by u_MVPMatrix alone,
		     * the only matrix this class supplies.
		     */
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
	
	public void create(Context ctx)
	{
		
		window = MeshFileHandler.createZeroAlignQuad();
		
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
	
		
		// Uniform locations are found once against this program and reused by every draw.
		shader_envir = GLES20Utils.LoadProgram(vertexShader, fragmentShader);
		envir_u_MVPMatrix = window.getUniformLocation(shader_envir, "u_MVPMatrix");
		envir_u_MatDiffuse = window.getUniformLocation(shader_envir, "u_MatDiffuse");
		
		window.addShaderProgram(shader_envir);
		window.setDrawElements(true);
		window.setDrawWithBuffers(true);
	
		window.enableDepthTest(false);
		window.enableCullFace(false);
		// With blending on, the quad's colour is combined with what is already on screen rather
		// than replacing it.
		window.useBlend(true);
		window.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		window.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);
	}
	public void setTextureID(int id)
	{
		window.setTextureID(0, id, false);
	}
	public void draw()
	{

		window.prepare(0);
		// mMVPMatrix holds whatever calcMatrix last built, because draw does not rebuild it.
		window.uniformMatrix4fv(envir_u_MVPMatrix,  matrixWindow.mMVPMatrix);
		window.uniform4f(envir_u_MatDiffuse, 1.0f,1.0f,1.0f, 1.0f);
		window.draw(0);
		
	}
	
	public void calcMatrix(float[] projectionMatrix)
	{ 
		matrixWindow.calcMatrixOrtho(matrixWindow.scale.x,matrixWindow.scale.y,1.0f);
		    
	}
}
