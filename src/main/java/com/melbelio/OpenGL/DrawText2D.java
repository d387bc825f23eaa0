/*
 * Lays out a string as rows of fixed-width glyphs, passing each character to one shared DrawChar2D
 * that draws it.
 */
package com.melbelio.OpenGL;

import android.content.Context;

public class DrawText2D {
	public float charSize = 1.0f;
	public float screenWidth, screenHeight;
	Context context = null;
	DrawChar2D drawChar2D;
	public DrawText2D(final Context context) {
		this.context = context;
		drawChar2D = new DrawChar2D(context);
	}

	public Object3D getObject3D() {
		return drawChar2D.getObject3D();
	}

	public void setCharMapTextureID(final int id) {
		drawChar2D.setCharMapTextureID(id);
	}

	public void calcOrthoMatrix(final float charSize, float x, float y, final float width, final float height) {
		this.charSize = charSize;
		screenWidth = width;
		screenHeight = height;
		drawChar2D.calcOrthoMatrix(charSize,x,y,width,height);
	}


	float x,y;
	int i;
	/**
	 * Each glyph is drawn before the wrap check, so the first always lands at x 0. With width 100
	 * and charSize 30, glyphs go to x 0, 30 and 60, then 90 + 30 > 100 moves on to the next row at
	 * y 30. An empty string draws nothing.
	 */
	public void draw(final String str, final float width) {
		x = 0;
		y = 0;
		for(i=0;i<str.length();i++) {
			drawChar2D.draw(x, y, str.charAt(i));
			x+=charSize;
			// wrap to the next line when the next glyph would not fit
			if( x+charSize>width ) {
				x = 0;
				y+=charSize;
			}
		}
	}

}
