/*
 * Checks the drawing maths and draw calls under the recording GLES20: window projection and the
 * model-view order in Object3D, the normal matrix and unprojection in Object3D2Matrix, the calls
 * parts make, text wrapping, a long-running colour shift, and the depth buffers of the cube-map
 * render target.
 */
package com.melbelio.OpenGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.drarivo.aquarium.Quad;
import com.melbelio.Firework.Tunnel2;

import java.util.ArrayList;
import java.util.List;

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
		// RecordingGLES20.calls is static and shared between tests, so it is emptied before each
		// one.
		RecordingGLES20.calls.clear();
	}

	@Test
	public void object3DProjectsItsOriginToTheWindow() {
		float[] projection = new float[16];
		// A frustum from -1 to 1 on both axes, with near 1 and far 100, maps x / -z straight to
		// normalised device x.
		Matrix.frustumM(projection, 0, -1, 1, -1, 1, 1, 100);
		Object3D obj = new Object3D();
		obj.setScreenSize(200, 100, 1f);
		obj.setXYZ(1, 0, 0);
		// The camera sits 3 units back, so the object at x = 1 is at 1 / 3 in device coordinates:
		// window x = 200 × (1 + 1/3) / 2 ≈ 133.3, and y lands at the centre, 50.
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
		// The check uses the model-view matrix, so z comes out as -3 only because the camera at z
		// = 3 is taken off.
		Matrix.multiplyMV(eyePoint, 0, obj.mainMatrix.mMVMatrix, 0, new float[] { 0, 0, 1, 1 }, 0);
		assertEquals(3, eyePoint[0], 1e-4f);
		assertEquals(-3, eyePoint[2], 1e-4f);
	}

	@Test
	public void partsDrawTheirVerticesOrTheirIndices() {
		Tunnel2 tunnel = new Tunnel2();
		tunnel.create();
		// The part must be initialised before drawing; the single expected call shows that the
		// tunnel binds no texture.
		tunnel.openGL_init();
		tunnel.openGL_Draw(480, 800);
		assertEquals("[arrays " + GLES20.GL_POINTS + " 4320]", RecordingGLES20.calls.toString());

		RecordingGLES20.calls.clear();
		Quad quad = new Quad();
		quad.create(RuntimeEnvironment.getApplication());
		quad.openGL_init(RuntimeEnvironment.getApplication());
		// The id 7 set here must be the one bound, immediately before the indexed draw of 6
		// indices.
		quad.setTextureID(7);
		quad.draw();
		assertEquals("[texture 7, elements " + GLES20.GL_TRIANGLES + " 6]", RecordingGLES20.calls.toString());
	}

	@Test
	public void object3D2MatrixNormalsAndUnprojection() {
		float[] projection = new float[16];
		Matrix.frustumM(projection, 0, -1, 1, -1, 1, 1, 100);
		Object3D2Matrix matrix = new Object3D2Matrix();
		matrix.setXYZ(1, 2, 3);
		matrix.setRotation(30, 60, 0);
		matrix.setScale(2, 1, 1);
		matrix.setCamera(new Vec3f(0, 0, 10), new Vec3f(0, 0, 0), new Vec3f(0, 1, 0));
		matrix.calcMatrix(projection, 0, 0);
		// The normal matrix is the inverse transpose of the model-view.
		float[] inverse = new float[16];
		Matrix.invertM(inverse, 0, matrix.mMVMatrix, 0);
		// Matrices are stored column-major, so inverse[col * 4 + row] is element (row, col), while
		// mNormalMatrix[row * 4 + col] is element (col, row). Equal values mean transposed.
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				assertEquals(inverse[col * 4 + row], matrix.mNormalMatrix[row * 4 + col], 1e-5f);

		// The window's centre on the near plane is 9 units in front of the camera, 90 in the
		// 0.1-scaled model space.
		float[] point = matrix.gluUnProject(100, 50, 0, projection, 200, 100);
		assertEquals(90, point[2] / point[3], 1e-3f);
	}

	@Test
	public void textWrapsBeforeAGlyphThatWouldPassTheWidth() {
		List<String> placed = new ArrayList<String>();
		DrawText2D text = new DrawText2D(RuntimeEnvironment.getApplication());
		// Overriding draw records each glyph's position instead of issuing GL calls.
		text.drawChar2D = new DrawChar2D(RuntimeEnvironment.getApplication()) {
			@Override
			public void draw(float xpos, float ypos, char chr) {
				placed.add(chr + " " + xpos + " " + ypos);
			}
		};
		text.charSize = 10;
		// With size 10 and width 30, c fills 20 to 30, which exactly meets the width. d would end
		// at 40, so it starts a new row at x 0, y 10.
		text.draw("abcd", 30);
		assertEquals(List.of("a 0.0 0.0", "b 10.0 0.0", "c 20.0 0.0", "d 0.0 10.0"), placed);
	}

	@Test
	public void theRainbowKeepsShiftingAfterManyHours() {
		ColorShiftRGB rainbow = new ColorShiftRGB();
		// The loop runs past 1 << 24 steps, where a float that grows by 1.0 each step stops
		// changing. Red must still move after that.
		for (int frame = 0; frame <= 1 << 24; frame++)
			rainbow.shift(1f);
		float red = rainbow.red;
		rainbow.shift(1f);
		rainbow.shift(1f);
		assertNotEquals(red, rainbow.red, 0f);
	}

	@Test
	public void eachCubeMapFaceGetsItsDepthBuffer() {
		int before = RecordingGLES20.depthAttachments;
		new Object3DToTextureCubeMap().setupRenderToTexture(64, 64, 1f);
		// Six faces, so setup must attach a separate depth renderbuffer to each one.
		assertEquals(6, RecordingGLES20.depthAttachments - before);
	}
}
