/*
 * Builds a field of 2000 point-sprite stars spread over the six faces of a cube 1000 units across,
 * and draws it as one GL_POINTS part with additive blending. create fills the vertex data,
 * openGL_init compiles the shaders and looks up the uniforms, and openGL_Draw pushes the camera
 * matrices, a cycling tint from ColorShiftRGB and two per-frame counters to the shader. Call
 * create before openGL_init, which needs a GL context, and set the texture, camera and calcMatrix
 * before drawing.
 */
package com.melbelio.Firework;

import android.opengl.GLES20;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Object3D2Part;
import com.melbelio.OpenGL.Rotation3Df;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

public class Tunnel {
	
	int axis;
	private int shaderA = -1;
	Object3D2Matrix matrix = new Object3D2Matrix();
	private Object3D2 obj = new Object3D2();
	int uniformMVPMatrix = -1; 
	int uniformModelMatrix = -1; 
	int uniformTime = -1; 
	int uniformYPos = -1; 
	int uniformLightPos = -1;
	int uniformMatDiffuse = -1;
	/**
	 * Per-frame counters advanced by openGL_Draw and sent as u_YPos and u_Time.
	 */
	private float u_YPos = 0.0f;
	private float u_Time = 0.0f;
	ColorShiftRGB colorShift = new ColorShiftRGB();
	
	//Frag shader
	String strFS =
					"precision highp float;"+
					"uniform sampler2D u_TextureA;"+
					"uniform vec4 u_MatDiffuse;"+
					"varying float v_Size;"+
					"void main(){" +
					"vec3 color;"+
					"color = texture2D(u_TextureA, gl_PointCoord).rgb;"+
					"float d= (color.r+color.g+color.b)/2.5;"+
					"color = color*d;"+
					"if (d<0.01) discard;"+
					"vec3 col = vec3(1.0,1.0,1.0)*v_Size*d;"+
					"gl_FragColor.rgb = color*(d*0.5)+u_MatDiffuse.rgb*d;"+
					 "gl_FragColor.a = d*u_MatDiffuse.a;"+
					 "}";
	
	//Vertex shader
	String strVS =
					"precision highp float;"+
		            "uniform mat4 u_MVPMatrix;"+
		            "uniform mat4 u_ModelMatrix;"+
		            "attribute vec3 a_Position;" +
		            "attribute vec2 a_TexCoordinate;" +
		            "varying float v_Size;"+
		            "uniform float u_Time;" +
		            "uniform float u_YPos;" +
		            "uniform vec4 u_LightPos;" +
		            "const float pi = 3.14159265;" +
					"void main(){" +
					"vec3 v = (u_ModelMatrix* vec4(a_Position,1.0)).xyz;"+
					"float l=distance(u_LightPos.xyz,v);"+					
					"gl_PointSize = ((sin(u_Time*a_TexCoordinate.y)*0.5+0.5)*a_TexCoordinate.x)*u_LightPos.w/l;" +
					"v_Size = gl_PointSize/90.0;"+
					"float y = mod(a_Position.y+1000.0-u_YPos,2000.0)-1000.0;"+
					"gl_Position = u_MVPMatrix *" +
					"vec4(a_Position.x,a_Position.y ,a_Position.z,1.0);"+
					"}";

	public void create () {
		
		// Cube half-size 500, 2000 stars, and a base size of 40 reduced by up to starVariance 1.
		float radius = 500.0f;
		float starsN = 2000.0f;
		float starSize = 40.0f;
		float starVariance = 1.0f;
		
		Vector<Float> vertex = new Vector<Float>();
		Vector<Float> vec2   = new Vector<Float>();
		Rotation3Df rot3Df = new Rotation3Df();
		
		Random rnd = new Random();
		
		// Each star is placed on one of the six faces of a cube
		for (int y=0; y < starsN; y++) {
			
			rot3Df.result.x = radius*2.0f*rnd.nextFloat()-radius;
			rot3Df.result.y = radius*2.0f*rnd.nextFloat()-radius;
			rot3Df.result.z = radius*2.0f*rnd.nextFloat()-radius;

			// axis is 0, 1 or 2, so one branch below always runs and sets all three coordinates
			// again.
			axis = rnd.nextInt(3);

			if (axis == 0) {
				// nextInt(2) is 0 or 1, which snaps this coordinate to -500 or +500 and puts the
				// star on a face; axis 0 picks the x faces, 1 the z faces and 2 the y faces.
				rot3Df.result.x = radius*2.0f*rnd.nextInt(2)-radius;
				rot3Df.result.y = radius*2.0f*rnd.nextFloat()-radius;
				rot3Df.result.z = radius*2.0f*rnd.nextFloat()-radius;				
			} else if (axis == 1){
				rot3Df.result.x = radius*2.0f*rnd.nextFloat()-radius;
				rot3Df.result.y = radius*2.0f*rnd.nextFloat()-radius;
				rot3Df.result.z = radius*2.0f*rnd.nextInt(2)-radius;
			} else if (axis == 2) {
				rot3Df.result.x = radius*2.0f*rnd.nextFloat()-radius;
				rot3Df.result.y = radius*2.0f*rnd.nextInt(2)-radius;
				rot3Df.result.z = radius*2.0f*rnd.nextFloat()-radius;				
			}
			
			vertex.add(rot3Df.result.x);
			vertex.add(rot3Df.result.y);
			vertex.add(rot3Df.result.z);
			
			// Base size in (39, 40] and a phase rate from 0 to pi for the shader's size pulse.
			vec2.add((starSize-(rnd.nextFloat()*starVariance)));
			vec2.add(rnd.nextFloat()*(float) Math.PI);
			
		}
	
		//Add star points
		Object3D2Part objpart;		
		objpart = new Object3D2Part();
		objpart.partBuffers.addBufferFloat(vertex, 3, "a_Position");
		objpart.partBuffers.addBufferFloat(vec2  , 2, "a_TexCoordinate");
		
		objpart.drawMethod = GLES20.GL_POINTS;
		obj.addPart(objpart);

	}
	
	public void openGL_init() {
		
		shaderA = GLES20Utils.LoadProgram(strVS, strFS);
		obj.addShaderProgram(shaderA);
		obj.enableCullFace(false);
		obj.enableDepthTest(false);
		obj.setDrawElements(false);
		obj.setDrawWithBuffers(true);
		obj.useBlend(true);
		// GL_ONE, GL_ONE adds each star's colour to the frame, so overlaps brighten, draw order
		// does not matter and the fragment alpha does not affect the result.
		obj.setBlendFunction(GLES20.GL_ONE,GLES20.GL_ONE);
		
		uniformMVPMatrix  = obj.getUniformLocation(shaderA, "u_MVPMatrix");
		uniformModelMatrix = obj.getUniformLocation(shaderA, "u_ModelMatrix");
		uniformTime = 	   obj.getUniformLocation(shaderA, "u_Time");
		uniformYPos = 	   obj.getUniformLocation(shaderA, "u_YPos");
		uniformLightPos = 	   obj.getUniformLocation(shaderA, "u_LightPos");
		uniformMatDiffuse = obj.getUniformLocation(shaderA, "u_MatDiffuse");
	}

	public void openGL_setTextureID(int textureID) {
		obj.setTextureID(0, textureID, false);
	}

	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp) {
		// The scale is reset to 1 each time the camera is set.
		matrix.setScale(1.0f);
		matrix.setCamera(cameraEye, cameraCenter, cameraUp);
	}
	
	public void calcMatrix(float[] projectionMatrix) {
    	matrix.calcMatrix(projectionMatrix,0,0);
	}

	public void openGL_Draw(int screenWidth, int screenHeight) {

		obj.prepare(0);
		obj.uniformMatrix4fv(uniformMVPMatrix, matrix.mMVPMatrix);
		obj.uniformMatrix4fv(uniformModelMatrix, matrix.mModelMatrix);
		// w is a quarter of width plus height, e.g. 750 on a 1080 by 1920 screen; a star with base
		// size 40 at distance 500 then peaks at 60 pixels.
		obj.uniform4f(uniformLightPos, matrix.cameraEye.x,matrix.cameraEye.y,matrix.cameraEye.z,
						((float) (screenWidth+screenHeight)/2.0f)*0.5f);
		obj.uniform1f(uniformYPos, u_YPos);
		obj.uniform1f(uniformTime, u_Time);
		// The tint is uploaded first and then shifted by 0.1, so the next frame gets the next
		// colour.
		obj.uniform4f(uniformMatDiffuse, colorShift.red, colorShift.green, colorShift.blue,1.0f);
		colorShift.shift(0.1f);
		
		// Both counters grow without bound, by 1.1 and 0.1 per frame, so the pulse speed follows
		// the frame rate.
		u_YPos += 1.1;
		u_Time += 0.1;

		obj.draw(0);
	}

}
