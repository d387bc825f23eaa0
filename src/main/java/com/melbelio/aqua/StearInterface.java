/*
 * Virtual joystick made of a background quad and a knob quad. inMultiTouch maps a touch inside an
 * enlarged capture box to knob offsets tmpA and tmpB in [-0.5, 0.5]; these spring back toward
 * centre when no touch holds them. The offsets are added each call into yaw (angleY), pitch
 * (angleZ) and a decaying roll (angleX), read through outAngleY, outAngleZ and outAngleX. The yaw
 * direction flips while the wrapped pitch is at or beyond ±90. setOneXYSize must run first; draw
 * loads the shared shader lazily and draws only the knob.
 */
package com.melbelio.aqua;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D;
import com.melbelio.OpenGL.Vec3f;

public class StearInterface {

	Context context = null;
	Object3D meshBak = null;
	Object3D meshButton = null;

	protected float[] mOrthoMatrix = new float[16];

	boolean once = true;
	private Vec3f CameraUp = new Vec3f(0.f, 1.f, 0.f);
	
	public float x = 1.0f;
	public float y = 1.0f;
	public float screenWidth;
	public float screenHeight;
	public float width = 1.0f;
	public float height = 1.0f;
	
	/**
	 * Accumulated every inMultiTouch call; angleY and angleZ are never wrapped, and fixAngle is
	 * used only for tests.
	 */
	float angleZ, angleY, angleX;

	protected float xstart, xstop, ystart, ystop;
	protected float tmpA, tmpB, tmpC, tmpX, tmpY, mulX, mulY;
	int touchIndex;

	
	protected int shaderBak = -1;
	public float angleXChangeV = 0.2f;
	private float angleSaved = 0.f;

	protected boolean b = false; 
	
	public StearInterface(Context context2) {
		angleZ = 0.f;
		angleY = 0.f;
		angleX = 0.f;
		
		context = context2;

        meshBak = new Object3D(); 
        meshBak.createZPlaneCenter(context, 1, 1, 1.f, 1.f, 1.f);
        meshBak.setDrawWithBuffers(true);
        meshBak.setDrawElements(true);
        meshBak.enableCullFace(false);
        meshBak.useBlend(true);
        meshBak.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        meshBak.setDiffuseColor(1.f, 1.f, 1.f, 0.25f);

        meshBak.enableDepthTest(false);
        
        
        
        meshButton = new Object3D(); 
        meshButton.createZPlaneCenter(context, 1, 1, 1.f, 1.f, 1.f);
        meshButton.setDrawWithBuffers(true);
        meshButton.setDrawElements(true);
        meshButton.enableCullFace(false);
        meshButton.useBlend(true);
        meshButton.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        meshButton.setDiffuseColor(0.f, 0.5f, 1.f, 0.2f);

        meshButton.enableDepthTest(false);
	}
	
	public Object3D getObject3DBak() {
		return meshBak;
	}

	public Object3D getObject3DButton() {
		return meshButton;
	}
	
	public void setBakTextureID(int bakID, int buttonID) {
		meshBak.setTextureID(0, bakID, false);
		meshButton.setTextureID(0, buttonID, false);
	}
	// Pos and Size as % of screen
	public void setOneXYSize(float xOne, float yOne, float widthOne, float heightOne, float screenWidth, float screenHeight) {
		// in % of screen
		x = screenWidth * xOne;
		// Both quads share the same centre; the knob is then moved away from it by the offsets.
		y = screenHeight * yOne;
		meshBak.setXYZ(x, y, 0.f);
		meshButton.setXYZ(x, y, 0.f);
		
    	width = widthOne * screenWidth;
    	height = heightOne * screenHeight;
    	// The background fills the touch rectangle, and the knob is 75% of that size.
    	meshBak.setScale(width, height, 1.f);
    	meshButton.setScale(width*0.75f, height*0.75f, 1.f);
    	xstart = x - width*0.5f;
      	xstop = xstart + width;
      	ystart = y - height*0.5f;
      	ystop = ystart + height;
	}
	
	public float outAngleZ() { return angleZ; }
	public float outAngleY() { return angleY; }
	public float outAngleX() { return angleX; }
	
	// -1 when the resulting pitch is upside down, else 1
	public int invertUp() {
		// Tests the pitch that inMultiTouch left, as its branch did, so call it after inMultiTouch
		// for a consistent result.
		tmpC = fixAngle(angleZ);
        // Both ends count as upside down, e.g. a wrapped pitch of exactly 90 returns -1.
        if (tmpC >= 90.f || tmpC <= -90.f ) {
			return -1;
        }
        else {
        	return 1; 	
	  	}
	}

	public void inMultiTouch(MultiTouch multiTouch, float screenWidth2, float screenHeight2) {
      	// With no touch, the knob eases back by 10% per call, e.g. 0.5, 0.45, 0.405.
      	tmpA *= 0.9;
      	tmpB *= 0.9;
      	
      	// Margin of half the size on each side, so a touch up to half a width outside the
      	// rectangle still steers.
      	mulX = width * 0.5f;
      	mulY = height * 0.5f;
      	b = true;
      	
      	for (touchIndex=0; touchIndex<multiTouch.multiTouchDataList.size(); touchIndex++) {
      		if (multiTouch.multiTouchDataList.get(touchIndex).isSet) {
				if (multiTouch.multiTouchDataList.get(touchIndex).down) {
					tmpX = multiTouch.multiTouchDataList.get(touchIndex).x;
					tmpY = screenHeight2-multiTouch.multiTouchDataList.get(touchIndex).y;
	        	  
					if (tmpX >= xstart && tmpX <= xstop &&
						tmpY >= ystart
						
						) {
					}
	        	  
					// Capture box enlarged by the margin, e.g. width 200 with xstart 100 and xstop
					// 300 accepts x from 0 to 400.
					if (tmpX >= (xstart-mulX) && tmpX <= (xstop+mulX) &&
						tmpY >= (ystart-mulY) && tmpY <= (ystop+mulY)
						) {
						// Clamping keeps the offsets within ±0.5, e.g. x 340 is clamped to 300,
						// giving tmpA 0.5.
						if (tmpX < xstart) tmpX = xstart;
						if (tmpX > xstop) tmpX = xstop;
						if (tmpY < ystart) tmpY = ystart;
						if (tmpY > ystop) tmpY = ystop;
	
						// When several touches fall inside, the last one scanned sets the offsets.
						tmpA = (tmpX-xstart)/width - 0.5f;
						tmpB = (tmpY-ystart)/height - 0.5f;
					}
				}
			} else break;
		}	  
  	  
		// The knob centre moves at most half a size away, reaching the rectangle edge.
		meshButton.setXYZ(x + width * tmpA, y + height * tmpB, 0.f);
	
		meshBak.calcMatrixOrtho(mOrthoMatrix, screenWidth2, screenHeight2, 1.f);
		meshButton.calcMatrixOrtho(mOrthoMatrix, screenWidth2, screenHeight2, 1.f);
		
    	// Tests the pitch this call will produce, so the yaw sign matches the new pitch.
    	tmpC = fixAngle(angleZ + tmpB*2.f);
    	if (tmpC >= 90.f || tmpC <= -90.f ) {
	    	// Past ±90 the offset is added to yaw instead of subtracted, e.g. tmpA 0.5 gives +2
	    	// rather than -2 per call.
	    	angleY += tmpA*4.f;
			angleZ += tmpB*2.f;
			angleX -= tmpA*4.f; // Rotation around Roll Axle
			// The roll decays 3% per call, so a held tmpA of 0.5 settles where x = 0.97(x - 2),
			// about -64.7.
			angleX *= 0.97f;
        } else {
    		angleY -= tmpA*4.f;
			angleZ += tmpB*2.f;
			angleX -= tmpA*4.f; // Rotation around Roll Axle
			angleX *= 0.97f;	   
		} 
	}
	
	public void draw() {
        if (once) {
        		shaderBak = GLES20Utils.LoadShaderProgramFromAssets(context, "Interface/textureNew.vs", "Interface/textureNew.fs");
        		meshBak.addShaderProgram(shaderBak);
        		meshButton.addShaderProgram(shaderBak);
        		once = false;
        }		
		// Only the knob is drawn here; meshBak gets the shader but this method does not draw it.
		meshButton.draw(mOrthoMatrix);
	}

	public void deleteAll() {
		meshBak.deleteBuffers();
		meshButton.deleteBuffers();
	  	GLES20.glDeleteProgram(shaderBak);	  
		// Re-arms the shader load for the next draw.
		once = true;
	}

	/**
	 * Scratch values kept as instance fields, so each fixAngle call overwrites them.
	 */
	private int fixAngleMul;
	private float fixAngleAngle;
	// Wraps an angle into the range (-180, 180]
	public float fixAngle(float angleIn) {
        // The int cast truncates toward zero, e.g. 370 gives 10 and -450 gives -90; 200 leaves
        // 200, which the next step turns into -160.
        fixAngleMul = (int) (angleIn/360.f);
        fixAngleAngle = angleIn - fixAngleMul*360;
        if (fixAngleAngle > 180.f) fixAngleAngle = -(360.f-fixAngleAngle);
            else
        if (fixAngleAngle <= -180.f) fixAngleAngle = 360.f - Math.abs(fixAngleAngle);

        return fixAngleAngle; 
	}
}
