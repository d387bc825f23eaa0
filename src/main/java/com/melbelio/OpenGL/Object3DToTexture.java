/*
 * Builds an offscreen render target: an RGBA texture and a 16-bit depth renderbuffer attached to
 * one framebuffer, so drawing while it is bound lands in the texture. setupRenderToTexture needs a
 * current GL context and must run before bind. bind and setToDeafaultFrameBuffer switch drawing
 * between this target and framebuffer 0, getTextureID exposes the color texture for sampling, and
 * release deletes the GL objects.
 */
package com.melbelio.OpenGL;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

public class Object3DToTexture {
	
	/**
	 * These are one-element arrays because the GLES20 gen and delete calls fill and read int
	 * arrays; zero means the object has not been created.
	 */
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

	public void release()
	{
		// Only nonzero names are deleted, so calling release before setup makes no GL calls.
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
	}

	public void setupRenderToTexture(int texW, int texH)
	{
		this.texW = texW;
		this.texH = texH;

		// * Texture
		GLES20.glGenTextures(1, renderTex, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderTex[0]);
		
		// Filtering is linear without mipmaps because only level 0 is allocated; a mipmap min
		// filter would leave the texture incomplete for sampling.
		GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,     GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,     GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );

		// Allocate storage for the currently bound texture.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, texW, texH, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

		// * Frame buffer
		GLES20.glGenFramebuffers(1, fb, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
		
		// Attach the texture (the renderTex) to the FBO's color attachment 0
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D, renderTex[0], 0);

		// * Renderbuffer

		/** (Low precision) depth */
		GLES20.glGenRenderbuffers(1, depthRb, 0);

		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRb[0] );

		// The depth size matches the texture, since ES 2.0 rejects framebuffers whose attachments
		// differ in size.
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, texW, texH );

		// * Depth buffer:

		GLES20.glBindRenderbuffer( GLES20.GL_RENDERBUFFER, depthRb[0] );

		// Framebuffer 0 is restored only when the status is complete; otherwise this FBO stays
		// bound when the method returns.
		GLES20.glFramebufferRenderbuffer( GLES20.GL_FRAMEBUFFER,
		                                GLES20.GL_DEPTH_ATTACHMENT,
		                                GLES20.GL_RENDERBUFFER,
		                                depthRb[0] );

		// * Check; when complete, unbind the framebuffer
		if(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE )
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}
	
	public void bind()
	{
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
	}
	public void setToDeafaultFrameBuffer(){ GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); }
}
