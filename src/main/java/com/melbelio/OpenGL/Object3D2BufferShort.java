/*
 * Holds one direct short buffer in native byte order, with a name and a per-fetch count, and
 * uploads it as a GL element array (index) buffer. The buffer is filled by createBuffer from a
 * Vector or allocated empty by allocateBuffer and filled through getBuffer. openGL_genBindBuffer
 * must run after that, because it uploads only when a buffer exists. deleteBuffer frees the GL
 * handle and resets state only when a buffer is present.
 */
package com.melbelio.OpenGL;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Vector;

public class Object3D2BufferShort {
	private int bufferHandle[] = new int[1];
	private ShortBuffer buffer = null;
	private int sizeOfShorts = 0;
	private String locationName = null;

	public int openGL_getLocationHandle(int programHandle) {
		return GLES20.glGetAttribLocation(programHandle, locationName);
	}

	public void deleteBuffer() {
		// Without a buffer nothing was set up, so the call does nothing.
		if (buffer != null) {
			GLES20.glDeleteBuffers(1, bufferHandle,0);
			buffer = null;
			locationName = null;
			sizeOfShorts = 0;
		}
	}
	
	public int openGL_getBufferHandle() {
		return bufferHandle[0];
	}

	public void openGL_genBindBuffer() {
		if (buffer != null) {
			GLES20.glGenBuffers(1, bufferHandle, 0);		// Only use 1 buffer for each attribute
			buffer.position(0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferHandle[0]);
			// Sizes the upload at 2 bytes per short: 36 indices give 72 bytes.
			GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer.capacity()*2, buffer, GLES20.GL_STATIC_DRAW);
			// Unbinds so later element-array calls do not write into this handle.
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}

	public int getSizeOfShortsPerFetch() {
		return sizeOfShorts;
	}
	
	public ShortBuffer getBuffer() {
		return buffer;
	}
	
	public void position(int position) {
		buffer.position(position);
	}
	
	public String getLocationName() {
		return locationName;
	}
	
	public void allocateBuffer(int size, int sizeOfShorts,String locationName) {
		this.sizeOfShorts = sizeOfShorts;
		this.locationName = locationName;
		ByteBuffer vvBuf = ByteBuffer.allocateDirect(size*2);
		vvBuf.order(ByteOrder.nativeOrder());
		buffer = vvBuf.asShortBuffer();
	}
	
	
	public void createBuffer(Vector<Short> vec,int sizeOfShorts,String locationName) {
		// Null or empty input keeps the earlier state unchanged.
		if (vec == null || vec.size()<=0)
			return;
		
		this.sizeOfShorts = sizeOfShorts;
		this.locationName = locationName;
		ByteBuffer vvBuf = ByteBuffer.allocateDirect(vec.size()*2);
		vvBuf.order(ByteOrder.nativeOrder());
		buffer = vvBuf.asShortBuffer();
		buffer.position(0);
		for (int i=0;i<vec.size();i++)
			buffer.put(vec.get(i));
		// Rewinds so the buffer is read from its first index.
		buffer.position(0);
	}
}
