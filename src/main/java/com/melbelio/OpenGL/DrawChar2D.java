/*
 * Draws single characters as textured quads taken from a char map texture laid out 16 glyphs per
 * row, through an orthographic matrix in screen units. calcOrthoMatrix sets the size and matrix,
 * and draw then places one glyph per call.
 */
package com.melbelio.OpenGL;

import android.content.Context;
import android.opengl.GLES20;

public class DrawChar2D {
	protected Object3D meshChar = null;
	protected float[] mOrthoMatrix = new float[16];
	protected boolean once = true;
	protected Context context = null;

	public float charSize = 1.0f;
	public float screenWidth, screenHeight;

	public DrawChar2D(final Context context) {
		this.context = context;
		meshChar = new Object3D();
		meshChar.createZPlaneZeroXY(context, 1, 1, 1, 1, 1.0f / 16.0f);
		meshChar.setDrawWithBuffers(true);
		meshChar.setDrawElements(true);
		meshChar.enableCullFace(false);
		meshChar.useBlend(true);
		meshChar.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public Object3D getObject3D() {
		return meshChar;
	}

	public void setCharMapTextureID(final int id) {
		meshChar.setTextureID(0, id, false);
	}

	/**
	 * Places the quad with y flipped to height - y, so y counts down from the top. It scales the
	 * quad to charSize and rebuilds mOrthoMatrix for the given screen size; call it before draw.
	 */
	public void calcOrthoMatrix(final float charSize, float x, float y, final float width, final float height) {
		this.charSize = charSize;
		screenWidth = width;
		screenHeight = height;
		meshChar.setXYZ(x, height - y, 0);
		meshChar.setScale(charSize, charSize, 1);
		meshChar.calcMatrixOrtho(mOrthoMatrix, width, height, 1f);
	}

	public float getCharSize() {
		return charSize;
	}

	public void draw(float xpos, float ypos, final char chr) {
		// The shader program is loaded on the first draw rather than in the constructor; later
		// calls skip it.
		if (once) {
			meshChar.loadShaderProgram(context, "Abc/textureXYNew.vs", "Abc/textureXYNew.fs");
			once = false;
		}
		// position plus offset of the glyph cell in the 16-column char map
		meshChar.setXYZWOFF(xpos/charSize, ypos/charSize, (chr - 32) % 16 * 1.0f / 16.0f, (int) ((chr - 32) / 16.0f + 2.0f) * 1.0f / 16.0f);

		// The offsets set above pick the glyph. For 'A' (65), chr - 32 is 33, so 33 % 16 = 1 gives
		// a column offset of 1/16, and (int)(33/16 + 2) = 4 gives a row offset of 4/16. The
		// positions are divided by charSize, the factor given to setScale.
		meshChar.draw(mOrthoMatrix);

	}

}
