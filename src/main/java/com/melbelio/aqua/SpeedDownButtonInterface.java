/*
 * Brake button drawn as a translucent green textured quad in orthographic screen space.
 * setOneXYSize places and sizes it and derives its touch rectangle. Each frame, inMultiTouch tests
 * the touch slots against that rectangle; on a press it raises trigger, draws the quad at 85% and
 * sets speed to 0, then rebuilds the matrix. draw loads the shader on its first call, and
 * deleteAll frees the buffers and program and arms a reload. Call setOneXYSize before
 * inMultiTouch, and inMultiTouch before draw.
 */
package com.melbelio.aqua;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D;

public class SpeedDownButtonInterface {

	Context context = null;
	Object3D meshButton = null;	

	protected float[] mOrthoMatrix = new float[16];

	boolean once = true;
	
	public float x = 1.0f;
	public float y = 1.0f;
	public float screenWidth;
	public float screenHeight;
	public float width = 1.0f;
	public float height = 1.0f;

	boolean trigger = false;
	
	protected float xstart, xstop, ystart, ystop;
	protected float tmpA, tmpB, tmpX, tmpY, mul;
	int touchIndex;

	protected int shaderBak = -1;
	/**
	 * Starts at 4 and becomes 0 on the first press; nothing here raises it again.
	 */
	private float speed = 4.f;

	public SpeedDownButtonInterface(Context context2) {
		
		context = context2;

        meshButton = new Object3D(); 
        meshButton.createZPlaneCenter(context, 1, 1, 1.f, 1.f, 1.f);
        meshButton.setDrawWithBuffers(true);
        meshButton.setDrawElements(true);
        meshButton.enableCullFace(false);
        meshButton.useBlend(true);
        meshButton.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        meshButton.setDiffuseColor(0.f, 1.f, 0.f, 0.2f);

        meshButton.enableDepthTest(false);
	}
	
	public Object3D getObject3DButton() {
		return meshButton;
	}
	
	public void setTextureID(int buttonID) {
		meshButton.setTextureID(0, buttonID, false);
	}
	// Pos and Size as % of screen
	public void setOneXYSize(float xOne, float yOne, float widthOne, float heightOne, float screenWidth, float screenHeight) {
		// in % of screen
		x = screenWidth * xOne;
		// Fractions of the screen become pixels, e.g. xOne 0.9 and widthOne 0.1 on a 1000-wide
		// screen give x 900 and width 100.
		y = screenHeight * yOne;
		meshButton.setXYZ(x, y, 0.f);

    	width = widthOne * screenWidth;
    	height = heightOne * screenHeight;		
    	// The quad is drawn at 75% of the touch area, so the button reacts slightly outside its
    	// visible edge.
    	meshButton.setScale(width*0.75f, height*0.75f, 1.f);
    	// Rectangle centred on (x, y) with full width and height, e.g. 850..950 for the numbers
    	// above.
    	xstart = x - width*0.5f;
      	xstop = xstart + width;
      	ystart = y - height*0.5f;
      	ystop = ystart + height;
	}
	
	public boolean outTrigger() {
		return trigger;
	}

	public float outSpeed() {
		return speed;
	}

	public void inMultiTouch(MultiTouch multiTouch, float screenWidth2, float screenHeight2) {
      	// Offset fractions for the quad centre decay by 10% per call.
      	tmpA *= 0.9;
      	tmpB *= 0.9;
        // Cleared each call, so outTrigger reports only a press seen in this call.
        trigger = false;
      	mul = 1.f;
      	
      	// Scanning stops at the first slot that is not set, so slots after a gap are ignored.
      	for (touchIndex=0; touchIndex<multiTouch.multiTouchDataList.size(); touchIndex++) {
      		if (multiTouch.multiTouchDataList.get(touchIndex).isSet) {
				if (multiTouch.multiTouchDataList.get(touchIndex).down) {
					tmpX = multiTouch.multiTouchDataList.get(touchIndex).x;
					// Flips the touch y so it is measured from the bottom, the same frame as the
					// rectangle.
					tmpY = screenHeight2-multiTouch.multiTouchDataList.get(touchIndex).y;
	        	  
					// Bounds are inclusive on all four sides.
					if (tmpX >= xstart && tmpX <= xstop &&
						tmpY >= ystart && tmpY <= ystop) {
						trigger = true;
						// Shrinks the drawn quad to 85% while pressed, as visual feedback.
						mul = 0.85f;
	
						speed = 0.f;
					}				
				}
			} else break;
		}	  
  	  
		meshButton.setXYZ(x + width * tmpA, y + height * tmpB, 0.f);

		meshButton.setScale(width*0.75f*mul, height*0.75f*mul, 1.f);
		
		// The matrix is only computed here; draw uses whatever the last call wrote.
		meshButton.calcMatrixOrtho(mOrthoMatrix, screenWidth2, screenHeight2, 1.f);
	}
	
	public void draw() {
        if (once) {
        		// The shader is loaded on the first draw rather than in the constructor, so it is
        		// created where the GL drawing happens.
        		shaderBak = GLES20Utils.LoadShaderProgramFromAssets(context, "Interface/textureNew.vs", "Interface/textureNew.fs");
        		meshButton.addShaderProgram(shaderBak);
        		once = false;
        }		
		meshButton.draw(mOrthoMatrix);
	}

	public void deleteAll() {
		meshButton.deleteBuffers();
	  	GLES20.glDeleteProgram(shaderBak);
	  	
		// Re-arms the lazy load, so the next draw recreates the program that was just deleted.
		once = true;	
	}
}
