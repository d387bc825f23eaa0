/*
 * Builds and draws a tunnel of twinkling point sprites wrapped around a wavy circular path.
 * create() walks 180 steps around a circle of radius 800 whose height follows two sine waves, and
 * places 24 points on a small ring of radius 50 at each step, for 4320 points in one GL_POINTS
 * part. openGL_init() compiles the shaders and caches the uniform locations that openGL_Draw()
 * uploads. setCamera() and then calcMatrix() fill the matrix that openGL_Draw() sends each frame,
 * and each draw also advances the time and the colour.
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

public class Tunnel2 {

	/**
	 * Larger of the screen width and height, sent as the w of u_LightPos so point sizes scale with
	 * the screen.
	 */
	float maxScreenSize;
	int spareInt;

	private int shaderProgram = -1;
	Object3D2Matrix matrix = new Object3D2Matrix();

	private Object3D2 obj = new Object3D2();

	Vec3f coords = new Vec3f(0.0f, 0.0f, 0.0f);
	Rotation3Df cameraRotation = new Rotation3Df();
	Rotation3Df partRotation = new Rotation3Df();

	/**
	 * These stay -1 until openGL_init() looks them up; openGL_Draw() passes them unchanged.
	 */
	int uMVPMatrixLocation = -1, 
			uModelMatrixLocation = -1, 
			uTimeLocation = -1, 
			uYPosLocation = -1,
			uLightPosLocation = -1, 
			uMatDiffuseLocation = -1;
	
	
	/**
	 * Both grow on every openGL_Draw(); u_Time sets the twinkle phase in the vertex shader.
	 */
	private float u_YPos = 0.0f, u_Time = 0.0f;

	ColorShiftRGB colorShift = new ColorShiftRGB();

	/**
	 * Returns the shared coords field, so each call overwrites the result of the previous one. The
	 * y term is sin(2·deg)·75 + sin(3·deg)·100 in degrees; for deg = 45 that is 75 + about 70.7,
	 * so about 145.7.
	 */
	public Vec3f outCamera(float deg) {
		cameraRotation.position.z = 0.0f;
		cameraRotation.position.y = 0.0f;
		cameraRotation.position.x = -800.0f;
		cameraRotation.rotation.y = deg;
		cameraRotation.calc();

		coords.x = cameraRotation.result.x;

		coords.y = (float) Math.sin(deg * Math.PI / 180 * 2) * 75.0f
				+ (float) Math.sin(deg * Math.PI / 180 * 3) * 100.0f;

		coords.z = cameraRotation.result.z;
		return coords;
	}

	public void create() {
		int deg, deg2;

		// Each point gets a base size in (11, 12].
		float starSize = 12.0f, starVariance = 1.0f;

		Vector<Float> vertex = new Vector<Float>();
		Vector<Float> texCoords = new Vector<Float>();
		
		Random rnd = new Random();

		for (deg = 0; deg < (float) 360; deg += 2) {

			// A 50-unit offset is rotated by deg and deg2 and added to the path point, so each
			// path step carries a ring of 24 points.
			partRotation.position.x = -50.0f;
			partRotation.rotation.y = deg;
			for (deg2 = 0; deg2 < 360; deg2 += 15) {
				partRotation.rotation.z = deg2;
				partRotation.calc();

				// x & z for circle outside tunnel, xy for circle inside tunnel
				vertex.add(outCamera(deg).x + partRotation.result.x);
				vertex.add(outCamera(deg).y + partRotation.result.y);
				vertex.add(outCamera(deg).z + partRotation.result.z);

				// x holds the base point size; y is a value in [0, π) that sets how fast the point
				// pulses against u_Time.
				texCoords.add(starSize-rnd.nextFloat()*starVariance);
				texCoords.add(rnd.nextFloat() * (float) Math.PI);
			}
			}
			// All points share one part, so the whole tunnel is drawn in one call.
			Object3D2Part part = new Object3D2Part();
			part.partBuffers.addBufferFloat(vertex, 3, "a_Position");
			part.partBuffers.addBufferFloat(texCoords, 2, "a_TexCoordinate");
			part.drawMethod = GLES20.GL_POINTS;
			obj.addPart(part);
	}
	
	/**
	 * Brightness d is the texel sum divided by 2.5, and near-black texels (d < 0.01) are dropped.
	 * The result mixes the texture with u_MatDiffuse, both scaled by d.
	 */
	String fragmentShaderSource = 
			  
			   "precision highp float;"
			  
			  +"uniform sampler2D u_TextureA;"
			  
			  +"uniform vec4 u_MatDiffuse;"			  
			  +"varying float v_Size;"
			  +"void main(){"
			  +"vec3 color;"
			  +"color = texture2D(u_TextureA, gl_PointCoord).rgb;"
			  +"float d= (color.r+color.g+color.b)/2.5;"			  
			  +"color = color*d;" 			  
			  +"if (d<0.01) discard;"
			  +"vec3 col = vec3(1.0,1.0,1.0)*v_Size*d;" 
			  
			  +"gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d);"
			  +"gl_FragColor.a = 1.0;" 
			  +"}";

	
	
	/**
	 * Point size is (sin(u_Time·y)·0.5+0.5)·x·w/l, with l the distance from the eye. With x = 12,
	 * a full pulse and w equal to l, the point is 12 pixels.
	 */
	String vertexShaderSource = 

	"precision highp float;"
	
    +"uniform mat4 u_MVPMatrix;"
   
    +"uniform mat4 u_ModelMatrix;"
    +"attribute vec3 a_Position;"
                            
                            +"attribute vec2 a_TexCoordinate;"
      
                   +"varying float v_Size;"      
                   +"uniform float u_Time;"
                   +"uniform float u_YPos;"
                   +"uniform vec4 u_LightPos;"
                   +"const float pi = 3.14159265;"
                   +"void main()"
                   + "{"
                   +"vec3 v = (u_ModelMatrix* vec4(a_Position,1.0)).xyz;"  
 		           +"float l=distance(u_LightPos.xyz,v);"
                   +"gl_PointSize = ((sin(u_Time*a_TexCoordinate.y)*0.5+0.5)*a_TexCoordinate.x)*u_LightPos.w/l;"
                   +"v_Size = gl_PointSize/90.0;"
                   +"float y = mod(a_Position.y+1000.0-u_YPos,2000.0)-1000.0;"
                   +"gl_Position = u_MVPMatrix *vec4(a_Position.x,a_Position.y ,a_Position.z,1.0);"
                   +"}";  	

	public void openGL_init() {
			shaderProgram = GLES20Utils.LoadProgram(vertexShaderSource, fragmentShaderSource);

			obj.addShaderProgram(shaderProgram);

			// With depth testing off and ONE/ONE blending, overlapping points add their brightness
			// whatever order they are drawn in.
			obj.enableCullFace(false);
			obj.enableDepthTest(false);
			obj.setDrawElements(false);
			obj.setDrawWithBuffers(true);
			obj.useBlend(true);
			obj.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);

			uMVPMatrixLocation = obj.getUniformLocation(shaderProgram,
					"u_MVPMatrix");
			uModelMatrixLocation = obj.getUniformLocation(shaderProgram,
					"u_ModelMatrix");
			uTimeLocation = obj.getUniformLocation(shaderProgram,
					"u_Time");
			uYPosLocation = obj.getUniformLocation(shaderProgram,
					"u_YPos");
			uLightPosLocation = obj.getUniformLocation(shaderProgram,
					"u_LightPos");
			uMatDiffuseLocation = obj.getUniformLocation(shaderProgram, "u_MatDiffuse");
	}

	/**
	 * The texture goes to unit 0, which the fragment shader samples as u_TextureA across each
	 * point.
	 */
	public void openGL_setTextureID(int id) {
		obj.setTextureID(0, id, false);
	}

	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp) {
		// The model sits at the origin at unit scale, so vertex positions are world positions.
		matrix.setXYZ(0.0f, 0.0f, 0.0f);
		matrix.setScale(1.0f);
		matrix.setCamera(cameraEye, cameraCenter, cameraUp);
	}
	
		/**
		 * Call after setCamera() so the MVP includes the current eye.
		 */
		public void calcMatrix(float[] projectionMatrix) {
			matrix.calcMatrix(projectionMatrix, 0, 0);

		
		}
	
	public void openGL_Draw(int screenWidth, int screenHeight ) {

		if (screenWidth > screenHeight) {
			maxScreenSize = screenWidth;
		} else {
			maxScreenSize = screenHeight;
		}

		
		obj.prepare(0);

		obj.uniformMatrix4fv(uMVPMatrixLocation, matrix.mMVPMatrix);
		obj.uniformMatrix4fv(uModelMatrixLocation, matrix.mModelMatrix);
		// The camera eye serves as the light position, so points shrink as they get farther from
		// the viewer.
		obj.uniform4f(uLightPosLocation, 
				matrix.cameraEye.x, 
				matrix.cameraEye.y,
				matrix.cameraEye.z,
				maxScreenSize);
		obj.uniform1f(uYPosLocation, u_YPos);
		obj.uniform1f(uTimeLocation, u_Time);
		obj.uniform4f(uMatDiffuseLocation, colorShift.red, colorShift.green, colorShift.blue, 1.0f);
		// The colour shifts after it is uploaded, so the change shows on the next frame.
		colorShift.shift(0.1f);

		
		u_YPos+=1.1;
		
		
		u_Time+=0.01;
	
		obj.draw(0);
	}
}
