/*
 * Checks texture and shader loading from the app's assets. A missing file gives an empty Texture
 * or a -1 program instead of an exception, and a frame sequence loads only up to its first gap.
 */
package com.melbelio.OpenGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Textures and shader programs loaded from the app's assets through GLES20Utils.
 */
@RunWith(RobolectricTestRunner.class)
public class TextureTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loadAddKeepsARealAssetAndSkipsAMissingOne() {
		Texture star = new Texture();
		star.LoadAdd(context, "StarField/dot128.jpg", true, true);
		// A real asset leaves a texture with a name other than -1.
		assertTrue(star.hasTextures());
		assertNotEquals(-1, star.getId());

		Texture missing = new Texture();
		missing.LoadAdd(context, "StarField/none.jpg", true, true);
		assertFalse(missing.hasTextures());
		// A missing asset adds nothing, and getId then gives -1.
		assertEquals(-1, missing.getId());
	}

	@Test
	public void loadSeqAddStopsAtTheFirstMissingFrame() {
		// The test assets hold Seq/frame0, frame1 and frame3, not frame2.
		Texture seq = new Texture();
		// Frames are numbered from 0. Loading stops at the missing frame2, so frame3 is never read
		// and the size is 2.
		seq.LoadSeqAdd(context, "Seq/frame", "png", false, false);
		assertEquals(2, seq.getSize());
		assertNotEquals(seq.getId(0), seq.getId(1));
	}

	@Test
	public void shaderProgramFromAssetsNeedsBothFiles() {
		int program = GLES20Utils.LoadShaderProgramFromAssets(context, "textureNew.vs", "textureNew.fs");
		assertTrue(program > 0);
		// The vertex shader alone is not enough: a missing fragment file gives -1 rather than a
		// partial program.
		assertEquals(-1, GLES20Utils.LoadShaderProgramFromAssets(context, "textureNew.vs", "none.fs"));
	}
}
