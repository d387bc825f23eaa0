package com.melbelio.OpenGL;

import android.opengl.GLES20;

/**
 * Keeps six framebuffers and six depth renderbuffers, one per cube face, sharing a single cube map
 * texture.
 */
public class Object3DToTextureCubeMap
{
	int[] fb = new int[6], depthRb = new int[6], renderTex = new int[1];
	int texW = 0;
	int texH = 0;

	private float textureFactor;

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

	public float getTextureFactor(){ return textureFactor; }
	/**
	 * Faces are sized by truncating texW and texH times iTextureFactor; for example 512 by 0.5
	 * gives 256-pixel faces.
	 */
	public void setupRenderToTexture(int texW, int texH, float iTextureFactor)
	{
		this.textureFactor = iTextureFactor;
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

		// All six framebuffer and renderbuffer names are generated before the loops, so each index
		// i maps to one face.
		GLES20.glGenFramebuffers(6, fb, 0);
		GLES20.glGenRenderbuffers(6, depthRb, 0);
		
		for (int i = 0; i < 6; i++)
		{
			// Allocate storage for each face of the currently bound cube map.
			GLES20.glTexImage2D( GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, GLES20.GL_RGBA, (int)(texW*textureFactor), (int)(texH*textureFactor), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null );
		}

		for (int i = 0; i < 6; i++)
		{
			// Frame buffer
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[i]);
			
			// Attach the cube map face to the FBO's color attachment 0
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, renderTex[0], 0);
			
			// (Depth buffer)
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRb[i] );

			// Allocates the face's depth storage and attaches it to the face's framebuffer.
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, (int)(texW*textureFactor), (int)(texH*textureFactor) );
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, depthRb[i]);
			
			// Check (result is not used)
			GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		}
		for (int i = 0; i < 6; i++)
		{
			// Checks only the framebuffer still bound, which is fb[5].
			GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		}
		for (int i = 0; i < 6; i++)
		{
		}

		// Unbind and go back to actual frame buffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
	}

	/**
	 * index must be 0 to 5, as fb and depthRb hold six entries; any other value throws.
	 */
	public void bind(int index)
	{
		// Set the active texture unit to texture unit 0.
		GLES20.glEnable(GLES20.GL_TEXTURE_CUBE_MAP);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, renderTex[0]);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[index]);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRb[index]);
	}
	
	public void useFrameBuffer(int i){ GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[i]); }
	public void setToDeafaultFrameBuffer(){ GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); }
}
