/*
 * Draws a large ocean-textured plane and adds a second texture, scrolled in a time-driven wave
 * pattern, over vertices above a height threshold. openGL_init loads the ocean texture, compiles
 * the program, looks up uniforms and places the plane with fixed scale, offset and rotation.
 * setCamera and calcMatrix build its MVP matrix from a supplied projection. draw uploads the
 * matrices and time, renders, and advances time by 0.005.
 */
package com.drarivo.aquarium;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.Vec3f;

public class WaterPlane 
{
	/**
	 * a ramps from 0 at model y 0.275 to 1 at y 0.5 and keeps rising above that; y 0.3 gives about
	 * 0.11. It darkens the base colour by up to half, scales the wavy u_TextureB sample, and adds
	 * a blue tint of (0, 0.15, 0.5) times a.
	 */
	String fragmentShader = 
		    "precision highp float;"
		    +"uniform sampler2D u_TextureA;"
		    +"uniform sampler2D u_TextureB;"
		    +"uniform vec4 u_MatDiffuse;"
		    +"uniform float u_Time;"
		    +"varying vec2 v_TexCoordinate;"
		    +"varying vec3 v_ModelVertex;"
		    +"void main()"
		    +"{"
		    +"vec3 color;"
		    +"color = texture2D(u_TextureA, v_TexCoordinate).rgb;"
		    +"float a = (v_ModelVertex.y-0.275)/0.225;"
		    +"if (a<0.0) a=0.0;"
		    +"float b = (color.r+color.g+color.b)/3.0;"
		    +"vec3 colorB = texture2D(u_TextureB, vec2(v_ModelVertex.z+sin(v_ModelVertex.x*0.125+u_Time)*0.15,v_ModelVertex.x+cos(v_ModelVertex.z*0.125+u_Time)*0.15)).rgb*a;"
		    +"float c = (colorB.r+colorB.g+colorB.b)/3.0;"
		    +"gl_FragColor.rgb = ((color-color*0.5*a)+colorB)+vec3(0.0,0.15,0.5)*a;"
		    +"gl_FragColor.a = 1.0;"
		    +"}"
			;
		   
		   
	/**
	 * v_ModelVertex carries the untransformed a_Position, so the fragment's wave and ramp use mesh
	 * coordinates, unaffected by scale, offset or rotation.
	 */
	String vertexShader = 
		    "precision highp float;"
		    +"uniform mat4 u_MVPMatrix;" 
		    +"uniform mat4 u_ModelMatrix;"
		    +"attribute vec3 a_Position;"
		    +"attribute vec2 a_TexCoordinate;"
		    +"varying vec2 v_TexCoordinate;"
		    +"varying vec3 v_ModelVertex;"

		    +"void main()"
		    +"{"  
		    +"v_TexCoordinate = a_TexCoordinate;"
		    +"v_ModelVertex = vec3(vec4(a_Position,0.0));"
		    +"gl_Position = u_MVPMatrix * vec4(a_Position,1.0);"  
		    +"}";
	
	Object3D2 obj = null;
	Object3D2Matrix matrix = new Object3D2Matrix();
	
	Texture texOcean = new Texture();
	
	
	int shaderProgram = -1;
	
	int uniformMvpMatrix = -1;
	int uniformModelMatrix = -1;
	int uniformMatDiffuse = -1;
	
	int uniformTime = -1;
	/**
	 * Phase for the sin and cos in the shader: one full wave cycle is 2π, about 1257 draws at
	 * 0.005 per draw.
	 */
	float time = 0.0f;
	
	int textureID = -1;

	Vec3f scale = new Vec3f(2000.0f*2.0f,2000.0f*2.0f,2000.0f*2.0f);
	
	public void create(Context ctx)
	{
		
		// Must run before openGL_init and setTextureID, which use obj.
		obj = MeshFileHandler.createTerrainPlane(1,1,1,1.0f,1.0f);
	}
	
	
	public void setTextureID(int textureID) 
	{
		this.textureID = textureID;
		obj.setTextureID(1, textureID, false);
	}
	/**
	 * Takes whole units, so addTime(1) skips ahead as far as 200 draws do.
	 */
	public void setTime(int time) 
	{
		this.time = (float)time;
	}
	public void addTime(int time) 
	{
		this.time += (float)time;
	}
	
	public void setCamera(Vec3f from, Vec3f to, Vec3f up)
	{
		matrix.setCamera(from,to,up);
		
	}
	public void calcMatrix(float[] projectionMatrix)
	{ 
		  // Uses the camera stored by setCamera, so call it after setCamera and before draw, which
		  // only reads mMVPMatrix.
		  matrix.calcMatrix(projectionMatrix,0,0);
		    
	}
	public void openGL_init(Context ctx)
	{
		// Ocean texture is bound to unit 0 as u_TextureA; setTextureID binds unit 1, u_TextureB.
		texOcean.LoadAdd(ctx,"Dome/ocean.jpg",true,true);
		shaderProgram = GLES20Utils.LoadProgram(vertexShader, fragmentShader);
		uniformMvpMatrix = obj.getUniformLocation(shaderProgram, "u_MVPMatrix");
		uniformMatDiffuse = obj.getUniformLocation(shaderProgram, "u_MatDiffuse");
		uniformTime = obj.getUniformLocation(shaderProgram, "u_Time");
		uniformModelMatrix = obj.getUniformLocation(shaderProgram, "u_ModelMatrix");
		
		obj.addShaderProgram(shaderProgram);
		obj.setDrawElements(true);
		obj.setDrawWithBuffers(true);
		
		matrix.setScale(scale);
		matrix.setXYZ(0.0f,1000.0f,0.0f);
		matrix.setRotation(180.0f,0.0f,0.0f);
	
		obj.enableDepthTest(false);
		obj.enableCullFace(false);
		obj.setCullFaceFunc(GLES20.GL_FRONT);
		obj.setTextureID(0,texOcean.getId(),false);
		obj.useBlend(true);
		// Additive blending.
		obj.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);
	}
	
	
	public void draw()
	{

		GLES20.glUseProgram(shaderProgram);
		obj.prepare(0);
		
	
		obj.useProgram(0);
		obj.uniformMatrix4fv(uniformMvpMatrix, matrix.mMVPMatrix);
		obj.uniformMatrix4fv(uniformModelMatrix, matrix.mModelMatrix);
		
		obj.uniform1f(uniformTime, time);
		obj.draw(0);
		
		time+=0.005;
		
		
	}
}
