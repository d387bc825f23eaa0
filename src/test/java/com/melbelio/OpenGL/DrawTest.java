package com.melbelio.OpenGL;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.drarivo.aquarium.Quad;
import com.melbelio.Firework.Tunnel2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The engine's two draw paths: Object3D through Object3DMatrix, Object3D2 through its parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class DrawTest {

	@Before
	public void clear() {
		RecordingGLES20.calls.clear();
	}

	@Test
	public void object3DProjectsItsOriginToTheWindow() {
		float[] projection = new float[16];
		Matrix.frustumM(projection, 0, -1, 1, -1, 1, 1, 100);
		Object3D obj = new Object3D();
		obj.setScreenSize(200, 100, 1f);
		obj.setXYZ(1, 0, 0);
		obj.setCameraEye(0, 0, 3);

		float[] win = obj.calcMatrix(projection);
		// One unit right at three units away lands a third of the way to the right edge.
		assertEquals(200 * (1 + 1 / 3f) / 2, win[0], 1e-3f);
		assertEquals(50, win[1], 1e-3f);

		obj.setRotation(0, 90, 0);
		obj.setScale(1, 1, 2);
		obj.calcMatrix(projection);
		// Model scale, then rotation, then translation: (0, 0, 1) goes to (2, 0, 0) + (1, 0, 0).
		float[] eyePoint = new float[4];
		Matrix.multiplyMV(eyePoint, 0, obj.mainMatrix.mMVMatrix, 0, new float[] { 0, 0, 1, 1 }, 0);
		assertEquals(3, eyePoint[0], 1e-4f);
		assertEquals(-3, eyePoint[2], 1e-4f);
	}

	@Test
	public void partsDrawTheirVerticesOrTheirIndices() {
		Tunnel2 tunnel = new Tunnel2();
		tunnel.create();
		tunnel.openGL_init();
		tunnel.openGL_Draw(480, 800);
		assertEquals("[arrays " + GLES20.GL_POINTS + " 4320]", RecordingGLES20.calls.toString());

		RecordingGLES20.calls.clear();
		Quad quad = new Quad();
		quad.create(RuntimeEnvironment.getApplication());
		quad.openGL_init(RuntimeEnvironment.getApplication());
		quad.setTextureID(7);
		quad.draw();
		assertEquals("[texture 7, elements " + GLES20.GL_TRIANGLES + " 6]", RecordingGLES20.calls.toString());
	}
}
