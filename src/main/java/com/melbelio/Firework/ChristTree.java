/*
 * Builds a rising spiral of point sprites on the CPU once, with a radius that shrinks turn by
 * turn, and draws it as a single GL_POINTS part that twinkles. create generates the positions plus
 * a size and phase value for each point. openGL_init compiles the shader and sets additive
 * blending, and draw uploads the uniforms and renders. Callers must set the camera and call
 * calcMatrix before draw, because draw only reads the matrices and camera eye held in matrixA.
 */
package com.melbelio.Firework;

import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Object3D2Part;
import com.melbelio.OpenGL.Rotation3Df;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

public class ChristTree {

	Object3D2 obj = new Object3D2();
	Object3D2Part objpart = new Object3D2Part();
	Object3D2Matrix matrixA = new Object3D2Matrix();
	int shader = -1;
	int matDiffuseLocation = -1;
	int mvpMatrixLocation = -1;
	int modelMatrixLocation = -1;
	int angleLocation = -1;
	int lightPosLocation = -1;
	int alphaLocation = -1;
	/**
	 * Advances by 0.1 on every draw and drives each point's size oscillation in the vertex shader.
	 */
	float angle = 0.0f;
	/**
	 * Scales both colour and alpha in the fragment shader, so 0 hides the tree entirely.
	 */
	float alpha = 1.0f;

	public void create() {
		int starsN = 60;  						// number of stars per turn
		float sphereRadius = 400.0f;
		float starSize = 50.0f;
		float starVariance = 40.0f;
		// With modulo 1 and equals 0, cnt % modulo is 0 for every whole cnt, so every step takes
		// both spread branches.
		float modulo = 1.0f;
		float equals = 0.0f;
		boolean spread = true;
		int spreadN = 10;
		float size;
		Vector<Float> vertexCoord = new Vector<Float>();
		Vector<Float> texCoord = new Vector<Float>();
		Rotation3Df rot3Df = new Rotation3Df();
		Rotation3Df rot23Df = new Rotation3Df();
		Random rnd = new Random();
		float yoff;
		float ydeg;
		float circle;
		float cnt = 0.0f;
		float spin = 12.0f;
		yoff = 0.0f;
		float yoffplus = 70.0f;
		for (;;) {
			// The first 360 degrees keep the full radius. After that, circle falls linearly from 1
			// toward 0 as rotation.y goes from 360 to 360 * spin = 4320.
			if (rot3Df.rotation.y > 360.0f) {
				circle = 1.0f - (rot3Df.rotation.y - 360.0f)
						/ (360.0f * spin - 360.0f);
				rot3Df.position.x = sphereRadius * circle;
			} else {
				circle = 1.0f;
				rot3Df.position.x = sphereRadius;
			}
			rot3Df.calc();
			// Dividing by circle widens the angle step as the radius shrinks, which keeps the arc
			// per step near 400 * 2pi / 60 ≈ 41.9. For example, at circle 0.5 the step is 12
			// degrees at radius 200.
			ydeg = 360.0f / (starsN * circle);
			// The angle advances after calc, so the point added in this step uses the previous
			// angle.
			rot3Df.rotation.y += ydeg;
			// spread
			if (spread) {
				if (cnt % modulo == equals)
					for (int c = 0; c < spreadN; c++) {
						// Each step scatters spreadN = 10 points within 400 * 0.07 = 28 units of
						// the spiral point. The texCoord x holds a size in (10, 50], and y holds a
						// random twinkle phase in [0, 1).
						rot23Df.position.x = rnd.nextFloat() * sphereRadius
								* 0.07f;
						rot23Df.rotation.x = rnd.nextFloat() * 360.0f;
						rot23Df.rotation.y = rnd.nextFloat() * 360.0f;
						rot23Df.rotation.z = rnd.nextFloat() * 360.0f;
						rot23Df.calc();
						vertexCoord.add(rot3Df.result.x + rot23Df.result.x);
						vertexCoord.add(rot3Df.result.y + yoff
								+ rot23Df.result.y);
						vertexCoord.add(rot3Df.result.z + rot23Df.result.z);
						size = starSize - rnd.nextFloat() * starVariance;
						texCoord.add(size);
						size = rnd.nextFloat();
						texCoord.add(size);
					}
				if (cnt % modulo == equals) {
					vertexCoord.add(rot3Df.result.x);
					vertexCoord.add(rot3Df.result.y + yoff);
					vertexCoord.add(rot3Df.result.z);
					// The spiral point itself gets a larger size, in (100, 200].
					size = 200.0f - rnd.nextFloat() * 100.0f;
					texCoord.add(size);
					size = rnd.nextFloat();
					texCoord.add(size);
				}
			}
			// add star
			else {
				vertexCoord.add(rot3Df.result.x);
				vertexCoord.add(rot3Df.result.y + yoff);
				vertexCoord.add(rot3Df.result.z);
				size = starSize - rnd.nextFloat() * starVariance;
				texCoord.add(size);
				size = rnd.nextFloat();
				texCoord.add(size);
			}
			cnt++;
			// The loop exits before yoff grows, so the closing point below sits at the same height
			// as the last spiral point.
			if (rot3Df.rotation.y >= 360.0f * spin)
				break;
			// After the first turn, each full turn raises yoff by yoffplus = 70, so the 11
			// shrinking turns lift the top by about 770.
			if (rot3Df.rotation.y > 360.0f)
				yoff += ydeg / 360.0f * yoffplus;
		}
		// The closing point gets size 600 and phase -1. A negative y makes the vertex shader use
		// this fixed size instead of the twinkle.
		vertexCoord.add(rot3Df.result.x);
		vertexCoord.add(rot3Df.result.y + yoff);
		vertexCoord.add(rot3Df.result.z);
		size = 600.0f;
		texCoord.add(size);
		size = -1.0f;
		texCoord.add(size);
		objpart.partBuffers.addBufferFloat(vertexCoord, 3, "a_Position");
		objpart.partBuffers.addBufferFloat(texCoord, 2, "a_TexCoordinate");
		// Drawing as GL_POINTS lets gl_PointSize from the vertex shader set the size of each
		// sprite.
		objpart.drawMethod = GLES20.GL_POINTS;
		obj.addPart(objpart);
	}

	public void openGL_init() {
		shader = GLES20Utils.LoadProgram(strVS, strFS);
		obj.addShaderProgram(shader);
		obj.useBlend(true);
		obj.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		obj.enableCullFace(false);
		obj.enableDepthTest(false);
		obj.setDrawElements(false);
		obj.setDrawWithBuffers(true);
		matDiffuseLocation = obj.getUniformLocation(shader, "u_MatDiffuse");
		mvpMatrixLocation = obj.getUniformLocation(shader, "u_MVPMatrix");
		modelMatrixLocation = obj.getUniformLocation(shader, "u_ModelMatrix");
		angleLocation = obj.getUniformLocation(shader, "u_Angle");
		lightPosLocation = obj.getUniformLocation(shader, "u_LightPos");
		alphaLocation = obj.getUniformLocation(shader, "u_Alpha");
	}

	public void draw(int screenWidth, int screenHeight) {
		obj.prepare(0);
		obj.uniform1f(alphaLocation, alpha);
		obj.uniformMatrix4fv(mvpMatrixLocation, matrixA.mMVPMatrix);
		obj.uniformMatrix4fv(modelMatrixLocation, matrixA.mModelMatrix);
		obj.uniform1f(angleLocation, angle);
		obj.uniform4f(matDiffuseLocation, 1.0f, 0.5f, 0.0f, 1.0f);
		// The xyz components carry the camera eye, and w carries half the mean screen side; for
		// example, 1080 x 1920 gives 750. The shader divides point size by the distance from the
		// eye to the model-space point.
		obj.uniform4f(lightPosLocation, matrixA.cameraEye.x,
				matrixA.cameraEye.y, matrixA.cameraEye.z,
				(screenWidth + screenHeight) / 2.0f * 0.5f);
		obj.draw(0);
		angle += 0.1;
	}

	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp) {
		matrixA.setCamera(cameraEye, cameraCenter, cameraUp);
	}

	public void calcMatrix(float[] projectionMatrix) {
		matrixA.calcMatrix(projectionMatrix, 0, 0);
	}

	public void setAlpha(float value) {
		alpha = value;
	}

	/**
	 * The fragment shader samples this texture at gl_PointCoord.
	 */
	public void openGL_setTextureID(int id) {
		obj.setTextureID(0, id, false);
	}

	/**
	 * Point size is (sin(u_Angle * phase) * 0.5 + 0.5) * size * w / distance. This ranges from 0
	 * to the full base size, and points with a phase near 0 barely pulse.
	 */
	String strVS = "precision mediump float;"
			+ "uniform mat4 u_MVPMatrix;"
			+ "uniform mat4 u_ModelMatrix;"
			+ "attribute vec3 a_Position;"
			+ "attribute vec2 a_TexCoordinate;"
			+ "uniform float u_Angle;"
			+ "uniform vec4 u_LightPos;"
			+ "const float pi = 3.14159265;"
			+ "void main(){"
			+ "vec3 v = (u_ModelMatrix* vec4(a_Position,1.0)).xyz;"
			+ "float l=distance(u_LightPos.xyz,v);"
			+ "if (a_TexCoordinate.y>=0.0) {"
			+ "gl_PointSize = ((sin(u_Angle*a_TexCoordinate.y)*0.5+0.5)*a_TexCoordinate.x)*u_LightPos.w/l;"
			+ "} else {" + "gl_PointSize = a_TexCoordinate.x*u_LightPos.w/l;"
			+ "}" + "gl_Position = u_MVPMatrix " + "*vec4(a_Position,1.0);}";

	/**
	 * Brightness d is the mean of the sampled RGB. A white texel at u_Alpha 1 gives rgb (1.5, 1.0,
	 * 0.5) before clamping and alpha 1, while black texels add nothing.
	 */
	String strFS = "precision mediump float;"
			+ "uniform sampler2D u_TextureA;" + "uniform vec4 u_MatDiffuse;"
			+ "uniform float u_Alpha;" + "void main(){" + "vec3 color;"
			+ "color = texture2D(u_TextureA, gl_PointCoord).rgb;"
			+ "float d= (color.r+color.g+color.b)/3.0;"
			+ "gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d)*u_Alpha;"
			+ "gl_FragColor.a = d*u_Alpha;" + "}";

}
