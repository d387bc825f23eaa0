/*
 * Holds one direct float buffer in native byte order for a single vertex attribute, plus its
 * shader attribute name and component count, and uploads it into a GL array buffer. Data comes in
 * through createBuffer, which copies a Vector, or allocateBuffer, which leaves the buffer for the
 * caller to fill via getBuffer. openGL_genBindBuffer then creates a handle and uploads the buffer,
 * and drawing code reads back the handle and attribute location. deleteBuffer frees the GL buffer
 * and clears the fields.
 */
package com.melbelio.OpenGL;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

// Should be used for creating one float buffer & handle for each attribute
public class Object3D2BufferFloat {
	private int bufferHandle[] = new int[1];
	private FloatBuffer buffer = null;
	private int sizeOfFloats = 0;
	private String locationName = null;

	public int openGL_getLocationHandle(int programHandle) {
		return GLES20.glGetAttribLocation(programHandle, locationName);
	}
	
	public int openGL_getBufferHandle() {
		return bufferHandle[0];
	}
	
	public void deleteBuffer() {
		GLES20.glDeleteBuffers(1, bufferHandle,0);
		buffer = null;
		locationName = null;
		sizeOfFloats = 0;
	}

	/** Generate buffer handle and bind the full buffer to the handle, then unbind it again */
	public void openGL_genBindBuffer() {
		if (buffer != null) {
			GLES20.glGenBuffers(1, bufferHandle, 0);
			// Rewinds the buffer so the upload starts at the first float.
			buffer.position(0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle[0]);
			// Sizes the upload in bytes from the full capacity at 4 bytes per float: 30 floats
			// give 120 bytes, however many were actually put.
			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity()*4, buffer, GLES20.GL_STATIC_DRAW);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		}
	}

	public void position(int position) {
		buffer.position(position);
	}

	public int getSizeOfFloatsPerFetch() {
		return sizeOfFloats;
	}
	
	public FloatBuffer getBuffer() {
		return buffer;
	}
	
	public String getLocationName() {
		return locationName;
	}

	/** Allocate float buffer of size*float bytes length*/
	public void allocateBuffer(int size, int sizeOfFloats,String locationName) {
		this.sizeOfFloats = sizeOfFloats;
		this.locationName = locationName;
		ByteBuffer vvBuf = ByteBuffer.allocateDirect(size*4);
		// GL reads the raw bytes, so they must be in the platform's byte order.
		vvBuf.order(ByteOrder.nativeOrder());
		buffer = vvBuf.asFloatBuffer();
	}
	
	public void createBuffer(Vector<Float> floatvec,int sizeOfFloats,String locationName) {
		// Null or empty input returns early and keeps any earlier buffer and settings.
		if (floatvec == null || floatvec.size()<=0)
			return;
		
		this.sizeOfFloats = sizeOfFloats;
		this.locationName = locationName;
		ByteBuffer vvBuf = ByteBuffer.allocateDirect(floatvec.size()*4);
		vvBuf.order(ByteOrder.nativeOrder());
		buffer = vvBuf.asFloatBuffer();
		buffer.position(0);
		for (int i=0;i<floatvec.size();i++)
			buffer.put(floatvec.get(i));
		// Rewinds after filling so readers and the upload start at index 0.
		buffer.position(0);
	}
}
