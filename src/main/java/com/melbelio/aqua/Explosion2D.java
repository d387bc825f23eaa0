/*
 * Plays a 16-frame explosion from a 4x4 sprite sheet on one textured quad. explosionCnt starts at
 * 16, which means idle. Raising the trigger flag restarts it at 0; isActive or calcMatrix consumes
 * the flag and reports or positions the quad. Each draw shows frame (int)explosionCnt and adds
 * 0.2, so a full play lasts 80 draws. The shader program loads on the first draw and is freed by
 * deleteAll, which makes the next draw load it again.
 */
package com.melbelio.aqua;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D;

public class Explosion2D {

	protected Object3D meshExplosion = null;
	protected float[] mOrthoMatrix = new float[16];
	
	protected boolean once = true;
	
	public float scale = 1f;
	public float screenWidth;
	public float screenHeight;
	public float explosionCnt = 16f;
	
	protected Trigger trigger = new Trigger();
		 
	protected Context context;
	
	int shader = -1;
	
	public Explosion2D(Context context)
	{
		this.context = context;
		
		meshExplosion = new Object3D();		
		// The last argument is 0.25, one cell of the 4x4 sheet; this matches the 0.25 texture
		// offsets chosen in draw.
		meshExplosion.createZPlaneCenter(context, 1, 1, 1f, 1f, 0.25f);		
		meshExplosion.setDrawWithBuffers(true);
		meshExplosion.setDrawElements(true);
		meshExplosion.enableCullFace(false);
		meshExplosion.useBlend(false);
		meshExplosion.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); 
	}
	
	public Trigger getTrigger()
	{
		return trigger;
	}
	
	public Object3D getObject3D()
	{
		return meshExplosion;
	}
	
	public void setTextureID(int textureID)
	{
		meshExplosion.setTextureID(0, textureID, false);
	}
	
	public void setCamera(float x, float y, float z, float centerX, float centerY, float centerZ, float upX, float upY, float upZ)
	{
		meshExplosion.setCameraEye(x, y, z);
		meshExplosion.setCameraCenter(centerX, centerY, centerZ);
		meshExplosion.setCameraUp(upX, upY, upZ);
	}
	
	public boolean isActive(){
		boolean active = false;
		// A pending trigger restarts the animation, even one already running, and is cleared here,
		// so a later calcMatrix in the same frame does not restart it again.
		if(trigger.trigger)
		{
			explosionCnt = 0f;
		}
		trigger.trigger = false;

	    if(explosionCnt >= 0f && explosionCnt < 16f)
	    {	    	
	    	active = true;
	    }
	    return active;
	}
	
	public void calcMatrix(float[] orthoMatrix,float scale, float x, float y, float z, float screenWidth, float screenHeight){
		
		if(trigger.trigger)
		{
			explosionCnt = 0f;
		}
		trigger.trigger = false;

	    if(explosionCnt >= 0f && explosionCnt < 16f)
	    {	    	
	    	this.scale = scale;
	  		this.screenWidth = screenWidth;
	  		this.screenHeight = screenHeight;
	  			  		
	    	meshExplosion.setXYZ(x, y, z);
			meshExplosion.setScale(scale, scale, 1f);				
			// The matrix is updated only while the animation runs, so an idle explosion keeps its
			// last transform.
			meshExplosion.calcMatrix(orthoMatrix);
	    }
	}
	
	public void setRotation(float angleX,float angleZ)
	{		
		meshExplosion.setRotationS(0f, 0f, angleZ);
		meshExplosion.setRotation(0f, angleX, 0f);
	}
	
	public void draw()
	{		
		if(once)
		{	
			shader = GLES20Utils.LoadShaderProgramFromAssets(context, "Explosion/textureXYNew.vs", "Explosion/textureXYNew.fs");
						
			meshExplosion.addShaderProgram(shader);
									
			once = false;
		}
		
		// Column is frame mod 4 and row is frame div 4, each times 0.25; frame 6 gives offsets 0.5
		// and 0.25.
		if(explosionCnt >= 0f && explosionCnt < 16f)
	    {		
			//FRAME ANIM			
			meshExplosion.setXYZWOFF(0f, 0f, (((float)((int)explosionCnt % 4))* 0.25f) ,(((float)((int)(explosionCnt / 4)))*0.25f) );			
			//DRAW
	    	meshExplosion.draw(mOrthoMatrix);
	    			  		
	    	//explosion animation
	    	explosionCnt += 0.2;
			// Reaching 16 ends the animation, and the Trigger's disable flag is set.
			if(explosionCnt >= 16f)
	  		{
	  			trigger.disable = true;
	  		}
	    }		
	}
	
	public void deleteAll()
	{
		meshExplosion.deleteBuffers();
				
		GLES20.glDeleteProgram(shader);
		once = true;
	}
}
