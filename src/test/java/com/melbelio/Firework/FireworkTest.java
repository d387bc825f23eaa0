/*
 * Robolectric tests, with GLES20 shadowed by RecordingGLES20. They check each firework piece by
 * the draw calls and uniforms it records, or by its state after drawing.
 */
package com.melbelio.Firework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.RecordingGLES20;
import com.melbelio.OpenGL.Texture;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class FireworkTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The recorder's lists belong to the class rather than to a test, so they are cleared before
	 * each test.
	 */
	@Before
	public void clear() {
		RecordingGLES20.calls.clear();
		RecordingGLES20.uniform4f.clear();
	}

	@Test
	public void theTunnelDrawsItsStars() {
		Tunnel tunnel = new Tunnel();
		tunnel.create();
		tunnel.openGL_init();
		tunnel.openGL_Draw(480, 800);
		// The exact list means the tunnel's draw records a single call, a GL_POINTS draw of 2000
		// vertices.
		assertEquals("[arrays " + GLES20.GL_POINTS + " 2000]", RecordingGLES20.calls.toString());
	}

	@Test
	public void theDiscoBallShowsItsStaticColour() {
		DiscoBall ball = new DiscoBall();
		ball.create(context);
		ball.openGL_init(context);
		ball.enableStaticColor(true);
		ball.setRGB(1, 0, 0);
		ball.draw();
		// Only the last vec4 uniform is checked: the static red with alpha 1.
		assertEquals(List.of(1f, 0f, 0f, 1f), RecordingGLES20.uniform4f.get(RecordingGLES20.uniform4f.size() - 1));
	}

	@Test
	public void theTailsScrollWrapsAtItsLength() {
		_FireworkTail tail = new _FireworkTail();
		tail.create(context);
		tail.initOpenGL(new Texture(), new Texture());
		for (int frame = 0; frame < 51; frame++) {
			// Fresh zero matrices suffice, since only the scroll counter is checked.
			tail.calcMatrix(new float[16]);
			tail.draw(new float[16]);
		}
		// 51 steps of 5.5 are one length of 275 and one step.
		assertEquals(5.5f, tail.cntY, 0f);

		FireworkTailA tailA = new FireworkTailA();
		tailA.create();
		tailA.openGL_init(new Texture(), new Texture());
		for (int frame = 0; frame < 51; frame++) {
			tailA.calcMatrix(new float[16]);
			tailA.draw(480, 800);
		}
		// FireworkTailA scrolls by the same step and wraps at the same length.
		assertEquals(5.5f, tailA.cntY, 0f);
	}

	@Test
	public void textDrawsOneColumnGlyphsAndCentresEqualSpacing() {
		// The atlas has a three-column "A" and a one-column "l" in 4 px cells, half a unit each.
		StarsObjectText text = new StarsObjectText();
		text.create(context, "Font/atlas.png", 1f, 40f, 1f, 100, 1f);
		text.openGL_init();
		text.drawText(480, 800, "Al", 0, 0, 0, false);
		// One points draw per glyph, in string order, where the one-column l draws a third of the
		// points of the three-column A.
		assertEquals("[arrays " + GLES20.GL_POINTS + " 12, arrays " + GLES20.GL_POINTS + " 4]", RecordingGLES20.calls.toString());

		text.drawText(480, 800, "Al", 0, 0, 0, true);
		// The calls are not cleared before this second draw, so only maxWidth is checked.
		assertEquals(1.5f, text.maxWidth, 0f);
	}
}
