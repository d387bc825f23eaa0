/*
 * Renders a sphere mesh, loaded by name from a mesh file, with a textured shader pair and a scale
 * of 200 on every axis. loadMesh must run before openGL_init, because obj starts null and
 * openGL_init configures it. openGL_draw builds the MVP from the camera given to openGL_setCamera,
 * binds the program and uploads the matrix, a diffuse colour and the texture id for slot 0.
 */
package com.melbelio.Clock;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Vec3f;

public class Test {

	Object3D2 obj = null;
	Object3D2Matrix matrix = new Object3D2Matrix();
	int shader0 = -1;
	int mvpMatrixLocation = -1;
	int matDiffuseLocation = -1;
	int textureID = -1;
	Vec3f scale = new Vec3f(200.0f, 200.0f, 200.0f);

	public void loadMesh(Context context) {
		obj = MeshFileHandler.readOBJ_To_Object3D2(context, "sphere");
	}
	
	public void openGL_setTextureID(int value) {
		textureID = value;
	}
	
	public void openGL_setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp) {
		matrix.setCamera(cameraEye, cameraCenter, cameraUp);
	}
	
	/**
	 * Needs a current GL context; the uniform locations are looked up on shader0, so the program
	 * must be linked before they are.
	 */
	public void openGL_init() {		
		shader0 = GLES20Utils.LoadProgram(strVS, strFS);
		mvpMatrixLocation = obj.getUniformLocation(shader0, "u_MVPMatrix");
		matDiffuseLocation = obj.getUniformLocation(shader0, "u_MatDiffuse");
		obj.addShaderProgram(shader0);
		obj.setDrawElements(false);
		obj.setDrawWithBuffers(true);
		matrix.setScale(scale);
		obj.enableDepthTest(false);
		obj.enableCullFace(true);
	}
	
	public void openGL_draw(float[] projectionMatrix) {
		// Recomputes the MVP from the current camera and scale on every call, so the camera can
		// change between frames.
		matrix.calcMatrix(projectionMatrix, 0, 0);
		GLES20.glUseProgram(shader0);
		obj.useProgram(0);
		
		obj.uniformMatrix4fv(mvpMatrixLocation,
				matrix.mMVPMatrix);
		// Diffuse is opaque yellow (1, 1, 0, 1).
		obj.uniform4f(matDiffuseLocation, 1.0f, 1.0f, 0.0f, 1.0f);
		// textureID stays -1 until openGL_setTextureID is called.
		obj.setTextureID(0, textureID, false);
	}

	/**
	 * The vertex shader passes texture coordinates through and transforms a_Position by
	 * u_MVPMatrix with w set to 1.
	 */
	String strVS = 
			"precision mediump float;" +
					"uniform mat4 u_MVPMatrix;" +
			"attribute vec3 a_Position;" + 
					"attribute vec2 a_TexCoordinate;" + 
					"varying vec2 v_TexCoordinate;" + 
					"void main(){" + 
				"v_TexCoordinate = a_TexCoordinate;" + 
					"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);}";

	/**
	 * The fragment shader writes only the sampled texture RGB, with alpha forced to 1.
	 */
	String strFS = 
			"precision mediump float;"
					+ "uniform sampler2D u_TextureA;" + "uniform vec4 u_MatDiffuse;"
					+ "varying vec2 v_TexCoordinate;" + "void main(){" + "vec3 color;"
					+ "color = texture2D(u_TextureA, v_TexCoordinate).rgb;"
					+ "gl_FragColor.rgb = color.rgb;" + "gl_FragColor.a = 1.0;" + "}";
}
