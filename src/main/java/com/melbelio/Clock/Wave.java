/*
 * Draws six overlapping animated wave lines from one horizontal strip mesh, each with its own
 * ColorShiftRGB colour and its own phase offsets. create must run before openGL_init, because
 * create replaces obj and openGL_init attaches the shader, texture and blend state to whatever obj
 * holds at that point. On each frame, setCamera and calcMatrix refresh the shared MVP. draw then
 * renders the six passes and advances the colour and phase state. The vertex shader bends the
 * strip with three sine terms whose phases come from u_LightPos.
 */
package com.melbelio.Clock;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.Vec3f;

public class Wave {

	private int shaderA = -1;
	Object3D2Matrix matrixA = new Object3D2Matrix();
	private Object3D2 obj = new Object3D2();
	int wave_u_MVPMatrix = -1;
	int wave_u_LightPos = -1;
	int wave_u_MatDiffuse = -1;
	Texture texture = new Texture();	
	ColorShiftRGB colorShift0 = new ColorShiftRGB(); 
	ColorShiftRGB colorShift1 = new ColorShiftRGB(); 
	ColorShiftRGB colorShift2 = new ColorShiftRGB(); 
	ColorShiftRGB colorShift3 = new ColorShiftRGB(); 
	ColorShiftRGB colorShift4 = new ColorShiftRGB(); 
	ColorShiftRGB colorShift5 = new ColorShiftRGB(); 
	/**
	 * posX and posW are phase offsets passed to the vertex shader through u_LightPos; both wrap at
	 * 2.0.
	 */
	private float posW = 0.0f;
	private float posX = 0.0f;
	/**
	 * sign scales both phase increments and stays 1 in the shown code.
	 */
	private float sign = 1.0f;

	public void create() {
		obj = MeshFileHandler.createHorizontalLine(1000, 0.03f);
	}

	public void openGL_init(Context context) {
		texture.LoadAdd(context, "Clock3D/wave.png", true, false);
		shaderA = GLES20Utils.LoadProgram(strVS, strFS);
		obj.addShaderProgram(shaderA);
		obj.enableCullFace(false);
		obj.enableDepthTest(false);
		obj.setDrawElements(true);
		obj.setDrawWithBuffers(true);
		obj.useBlend(true);
		// Additive blending, so overlapping waves brighten.
		obj.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		obj.setTextureID(0, texture.getId(), false);
		wave_u_MVPMatrix = obj.getUniformLocation(shaderA, "u_MVPMatrix");
		wave_u_LightPos = obj.getUniformLocation(shaderA, "u_LightPos");
		wave_u_MatDiffuse = obj.getUniformLocation(shaderA, "u_MatDiffuse");
		setScale(5000.0f);
	}

	public void setScreen(float screenWidth, float screenHeight) {
		if (screenWidth < screenHeight)
			matrixA.setRotation(0.0f, 0.0f, 0.0f);
		else {
			matrixA.setRotation(0.0f, 0.0f, 0.0f);
		}
	}

	public void setScale(float value) {
		matrixA.setScale(value, value, value);
	}

	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp) {
		matrixA.setCamera(cameraEye, cameraCenter, cameraUp);
	}

	public void calcMatrix(float[] projectionMatrix) {
		matrixA.calcMatrix(projectionMatrix, 0, 0);
	}

	public void draw() {
		// The six passes reuse the same mesh and MVP. Only u_LightPos and the diffuse colour
		// change, so pass n shifts the x, y and w phases by 0.1n, 0.02n and 0.1n.
		obj.prepare(0);
		obj.uniformMatrix4fv(wave_u_MVPMatrix, matrixA.mMVPMatrix);
		obj.uniform4f(wave_u_LightPos, posX + 0.1f, posX + 0.02f, 0.0f, posW + 0.1f);
		obj.uniform4f(wave_u_MatDiffuse, colorShift0.red, colorShift0.green, colorShift0.blue, 1.0f);
		obj.draw(0);
		
		obj.prepare(0);
		obj.uniformMatrix4fv(wave_u_MVPMatrix, matrixA.mMVPMatrix);
		obj.uniform4f(wave_u_LightPos, posX + 0.2f, posX + 0.04f, 0.0f, posW + 0.2f);
		obj.uniform4f(wave_u_MatDiffuse, colorShift1.red, colorShift1.green, colorShift1.blue, 1.0f);
		obj.draw(0);

		obj.prepare(0);
		obj.uniformMatrix4fv(wave_u_MVPMatrix, matrixA.mMVPMatrix);
		obj.uniform4f(wave_u_LightPos, posX + 0.3f, posX + 0.06f, 0.0f, posW + 0.3f);
		obj.uniform4f(wave_u_MatDiffuse, colorShift2.red, colorShift2.green, colorShift2.blue, 1.0f);
		obj.draw(0);

		obj.prepare(0);
		obj.uniformMatrix4fv(wave_u_MVPMatrix, matrixA.mMVPMatrix);
		obj.uniform4f(wave_u_LightPos, posX + 0.4f, posX + 0.08f, 0.0f, posW + 0.4f);
		obj.uniform4f(wave_u_MatDiffuse, colorShift3.red, colorShift3.green, colorShift3.blue, 1.0f);
		obj.draw(0);

		obj.prepare(0);
		obj.uniformMatrix4fv(wave_u_MVPMatrix, matrixA.mMVPMatrix);
		obj.uniform4f(wave_u_LightPos, posX + 0.5f, posX + 0.1f, 0.0f, posW + 0.5f);
		obj.uniform4f(wave_u_MatDiffuse, colorShift4.red, colorShift4.green, colorShift4.blue, 1.0f);
		obj.draw(0);

		obj.prepare(0);
		obj.uniformMatrix4fv(wave_u_MVPMatrix, matrixA.mMVPMatrix);
		obj.uniform4f(wave_u_LightPos, posX + 0.6f, posX + 0.12f, 0.0f, posW + 0.6f);
		obj.uniform4f(wave_u_MatDiffuse, colorShift5.red, colorShift5.green, colorShift5.blue, 1.0f);
		obj.draw(0);
		
		// Each wave gets a different shift argument, from 0.1 to 0.6, so the six colours drift
		// apart; the new colours take effect on the next frame.
		colorShift0.shift(0.1f);
		colorShift1.shift(0.2f);
		colorShift2.shift(0.3f);
		colorShift3.shift(0.4f);
		colorShift4.shift(0.5f);
		colorShift5.shift(0.6f);
		
		// The compound assignment narrows the double sum back to float. With sign 1 this adds (10
		// + 0.005) * 0.0005 = 0.0050025 per frame, so posX wraps after about 400 frames.
		posX += ((10.0 + 0.005 * sign) * 1.0) * 0.0005f;
		// Wrapping at 2.0 keeps the waves continuous: sin(pi*t) has period 2, and sin(3*pi*t) has
		// period 2/3, which divides 2.
		posX = posX % 2.0f;
		// posW grows by 0.0001 * 0.5 * 0.0005 = 2.5e-8 per frame, far slower than posX.
		posW += 0.0001 * sign * 0.5 * 0.0005;
		posW = posW % 2.0f;
	}

	/**
	 * The vertex shader keeps x and z and adds three sine terms of amplitude 0.05 each to y. A
	 * vertex therefore moves at most 0.15 from its rest height before the MVP is applied.
	 */
	String strVS = "precision mediump float;" 
					+ "uniform mat4 u_MVPMatrix;"
					+ "uniform vec4 u_LightPos;" 
					+ "attribute vec3 a_Position;" 
					+ "attribute vec2 a_TexCoordinate;" 
					+ "varying vec2 v_TexCoordinate;"
					+ "const float pi = 3.14159265359;"
					+ "void main(){" 
					+ "v_TexCoordinate = a_TexCoordinate;" 
					+ "vec3 coord;"
					+ "coord.x = a_Position.x;" 
					+ "coord.y = a_Position.y+(sin(pi*(a_Position.x+u_LightPos.x))*0.05+sin(3.0*pi*(a_Position.x+u_LightPos.y))*0.05+sin(pi*(a_Position.x+u_LightPos.w))*0.05);"
					+ "coord.z = a_Position.z;"
					+ "gl_Position = u_MVPMatrix * " + "vec4(coord,1.0);}";

	/**
	 * The fragment colour is the texture sample multiplied by u_MatDiffuse, alpha included. Under
	 * the additive blend, transparent texels add nothing.
	 */
	String strFS = "precision mediump float;" 
					+ "uniform sampler2D u_TextureA;"
					+ "uniform int u_TextureID;"
					+ "uniform vec4 u_MatDiffuse;"
					+ "varying vec2 v_TexCoordinate;"
					+ "void main(){" 
					+ "vec4 color;"
					+ "color = texture2D(u_TextureA, v_TexCoordinate)*u_MatDiffuse;"
					+ "gl_FragColor = color;}";

}
