/*
 * Renders into the six faces of one cube-map texture through one framebuffer and one shared depth
 * renderbuffer. setupRenderToTexture frees objects from an earlier call, then allocates every face
 * and the depth storage at the size scaled by textureFactor. Each bind(index) points the color
 * attachment at one face and attaches depth, so the faces are drawn one after another.
 * setToDeafaultFrameBuffer then restores framebuffer 0.
 */
package com.melbelio.OpenGL;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

public class Object3DToTextureCubeMap2
{
	int[] fb = new int[1], depthRb = new int[1], renderTex = new int[1];
	int texW = 0;
	int texH = 0;
	IntBuffer texBuffer;
	int[] buf;
	int status;

	public int getTextureID()
	{
		return renderTex[0];
	}
	public void initFirstFrame()
	{
		bFirstClear = true;
	}
	// Clear color
	private float clearColorR = 0.0f;
	private float clearColorG = 0.0f;
	private float clearColorB = 0.0f;
	private float clearColorA = 0.5f;
	private boolean bFirstClear = true;
	public void setClearColor(float r, float g, float b, float a)
	{
		clearColorR = r;
		clearColorG = g;
		clearColorB = b;
		clearColorA = a;
	}
	/**
	 * texW and texH keep the unscaled size, while GL storage uses (int)(size*textureFactor); for
	 * example, 512 with 0.5 gives 256 per side.
	 */
	public void setupRenderToTexture(int texW, int texH, float textureFactor)
	{
		// A repeat call first frees the old objects so the target can be rebuilt; on the first
		// call every name is zero and nothing is deleted.
		if(fb[0] != 0)
		{
			Log.d("GLRender", "Deleting framebuffer " + fb[0]);
			GLES20.glDeleteFramebuffers(1, fb, 0);
		}
		if(depthRb[0] != 0)
		{
			Log.d("GLRender", "Deleting renderbuffer " + depthRb[0]);
			GLES20.glDeleteRenderbuffers(1, depthRb, 0);
		}
		if(renderTex[0] != 0)
		{
			Log.d("GLRender", "Deleting texture " + renderTex[0]);
			GLES20.glDeleteTextures(1, renderTex, 0);
		}
		
		this.texW = texW;
		this.texH = texH;
		GLES20.glEnable(GLES20.GL_TEXTURE_CUBE_MAP);
		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		// * Texture
		GLES20.glGenTextures(1, renderTex, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, renderTex[0]);
		
		GLES20.glTexParameteri ( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S,     GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri ( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T,     GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri ( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri ( GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

		// Face targets are consecutive values starting at POSITIVE_X, in the order +X, -X, +Y, -Y,
		// +Z, -Z, so i from 0 to 5 covers all six.
		for (int i = 0; i < 6; i++)
		{
			// Allocate storage for each face of the currently bound cube map.
			GLES20.glTexImage2D( GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, GLES20.GL_RGBA, (int)(texW*textureFactor), (int)(texH*textureFactor), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null );
		}

		// * Frame buffer
		GLES20.glGenFramebuffers(1, fb, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
		
		// Attach the first cube map face to the FBO's color attachment 0
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, renderTex[0], 0);
		
		// * Renderbuffer
		GLES20.glGenRenderbuffers(1, depthRb, 0);

		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRb[0] );

		// The depth storage matches the face size but is attached to the framebuffer only in bind.
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, (int)(texW*textureFactor), (int)(texH*textureFactor) );

		// * Check (result is not used)
		GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
	}
	 
	/**
	 * The face is POSITIVE_X + index, so index must be 0 to 5; for example, 3 targets -Y. The
	 * framebuffer stays bound on return, and status records its completeness.
	 */
	public void bind(int index)
	{
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + index, renderTex[0], 0);
		// (Depth buffer) to frame buffer
		GLES20.glFramebufferRenderbuffer( GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, depthRb[0] );
		status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
	}
	
	public void setToDeafaultFrameBuffer(){ GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); }
}
