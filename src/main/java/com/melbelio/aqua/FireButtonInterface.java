/*
 * Draws an on-screen fire button from a textured, semi-transparent quad and checks whether any
 * current touch presses it. setOneXYSize must run first: it turns screen-fraction coordinates into
 * pixels and builds the hit rectangle. inMultiTouch then sets the trigger and the press scale and
 * rebuilds the ortho matrix, which draw uses. The shader program loads on the first draw, and
 * deleteAll frees it so the next draw loads it again.
 */
package com.melbelio.aqua;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D;

public class FireButtonInterface {
	
	Context context = null;
	
	Object3D meshButton = null;
	protected float[] mOrthoMatrix = new float[16];
    boolean once = true;
        
    public float screenWidth;
    public float screenHeight;
    
    public float x = 1f;
    public float y = 1f;
    public float width = 1f;
    public float height = 1f;
    
    protected float xstart;
    protected float xstop;
    
    protected float ystart;
    protected float ystop;

    protected float mul;
    
	boolean trigger = false;
	
	/**
	 * Offsets in units of the button's width and height, added to the drawn position; each
	 * inMultiTouch call multiplies them by 0.9.
	 */
	protected float tmpA = 0f;
	protected float tmpB = 0f;
	
	protected float tmpX;
	protected float tmpY;
	
	int index;
	
	protected int shaderBak = -1;
	
	public FireButtonInterface(Context context)
	{		
		this.context = context;	
		
		meshButton = new Object3D();		
		meshButton.createZPlaneCenter(context, 1, 1, 1f, 1f, 1f);
		meshButton.setDrawWithBuffers(true);
		meshButton.setDrawElements(true);
		meshButton.enableCullFace(false);					
		meshButton.useBlend(true);
		meshButton.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); 
		meshButton.setDiffuseColor(0f, 1f, 0f, 0.2f);
		meshButton.enableDepthTest(false);
	}
	
	public Object3D getObject3DButton()
	{
		return meshButton;
	}
	
	public void setTextureID(int textureIDButton)
	{
		meshButton.setTextureID(0, textureIDButton, false);		
	}
	
	public void setOneXYSize(float x, float y, float width, float height, float screenWidth, float screenHeight)
	{
		this.x = screenWidth * x;
		this.y = screenHeight * y;
				
		meshButton.setXYZ(this.x, this.y, 0f);
		
		this.width = width * screenWidth;
		this.height = height * screenHeight;
		
		// The drawn quad is 75% of the hit area. On a 1080-wide screen, x 0.85 and width 0.2 give
		// a centre at 918, hits from 810 to 1026, and a drawn width of 162.
		meshButton.setScale( (this.width * 0.75f) , (this.height * 0.75f), 1f); //effective size
		
		xstart = (this.x - this.width * 0.5f);
		xstop = xstart + this.width;
		
		ystart = (this.y - this.height * 0.5f);
		ystop  = ystart + this.height ;
	}
		
	public boolean outTrigger()
	{
		return trigger;
	}
		
	public void inMultiTouch(MultiTouch multiTouch, float displayWidth, float displayHeight)
	{
		tmpA *= 0.9;
		tmpB *= 0.9;
		// The trigger is only true for the call in which a pressed touch lies inside the
		// rectangle; it is never latched.
		trigger = false;
		mul = 1f;
		
		for(index = 0;index < multiTouch.multiTouchDataList.size();++index)
		{
			if(multiTouch.multiTouchDataList.get(index).isSet)
			{
				if(multiTouch.multiTouchDataList.get(index).down)  //only if pressed
				{											
					tmpX = multiTouch.multiTouchDataList.get(index).x;				
					// Touch y is flipped against the display height, so it uses the same bottom-up
					// axis as the quad's position.
					tmpY = displayHeight - multiTouch.multiTouchDataList.get(index).y;
					
					if(tmpX >= xstart && tmpX <= xstop)
					{
						if(tmpY >= ystart && tmpY <= ystop)
						{
							trigger = true;
							mul = 0.85f;//Lower if on button
						}
					}	    			    					    			
				}
			}
			else
			{
				// The list is scanned only up to its first unset entry; touches after that entry
				// are ignored.
				break;
			}    				    		
		}   
		
	    meshButton.setXYZ(x+tmpA*width, y+tmpB*height, 0f);		    
	    // A pressed button shrinks to 85% of its normal drawn size.
	    meshButton.setScale( (width  * 0.75f) * mul, (height  * 0.75f) * mul, 1f);//Effective size
	    
	    meshButton.calcMatrixOrtho(mOrthoMatrix, displayWidth, displayHeight, 1f);
	}

	public void draw()
	{		
		if(once)
		{	
			shaderBak = GLES20Utils.LoadShaderProgramFromAssets(context, "Interface/textureNew.vs", "Interface/textureNew.fs");
					
			meshButton.addShaderProgram(shaderBak);
			
			once = false;
		}
		
		meshButton.draw(mOrthoMatrix);
	}
	
	public void deleteAll()
	{
		meshButton.deleteBuffers();
				
		GLES20.glDeleteProgram(shaderBak);
		once = true;
	}
}
