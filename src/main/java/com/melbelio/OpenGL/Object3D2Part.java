package com.melbelio.OpenGL;

import android.opengl.GLES20;

import java.util.Vector;

/**
 * One drawable part of an Object3D2: a float buffer per attribute, an optional index buffer, its
 * programs, textures and GL state. prepare() sets everything up for the selected program; the
 * caller then sets its uniforms and calls draw().
 */
public class Object3D2Part {
	/**
	 * The primitive draw() passes to glDrawArrays or glDrawElements.
	 */
	public int drawMethod = GLES20.GL_TRIANGLES;
	public String name = "";

	/**
	 * Cleared once the buffers are uploaded; set it again to upload changed buffers.
	 */
	public boolean isToLoadVBO = true;
	/**
	 * Draw from uploaded buffers (true) or straight from the client buffers.
	 */
	public boolean useDrawWithBuffers = true;
	/**
	 * Draw over the index buffer; otherwise every vertex is drawn in order.
	 */
	public boolean useDrawElements = false;

	public boolean enableDepthTest = true;
	public boolean enableCullFace = true;
	public boolean enableCullFaceBack = true;
	/**
	 * Hold only the two cull flags, for restoreSavedCullFaceValues.
	 */
	private boolean savedEnableCullFace = true;
	private boolean savedEnableCullFaceBack = true;

	/**
	 * When true, prepare leaves depth test, face culling and blending as the caller set them.
	 */
	private boolean manual = false;

	private boolean mUseBlend = false;
	private int mBlendFunctionSrc = GLES20.GL_SRC_ALPHA;
	private int mBlendFunctionDst = GLES20.GL_ONE_MINUS_SRC_ALPHA;

	private Vector<Integer> programHandles = new Vector<Integer>();
	/**
	 * An index into programHandles, not a GL name; prepare throws while no program has been added.
	 */
	private int programHandleSelect = 0;

	/**
	 * Six texture slots; slot d is bound to texture unit d.
	 */
	public Vector<TextureID> textureID = new Vector<TextureID>();

	public PartBuffers partBuffers = new PartBuffers();

	/**
	 * Sampler d reads texture unit d; slots 3 to 5 are bound but no uniform name here points at
	 * them.
	 */
	private static final String[] samplers = { "u_TextureA", "u_TextureB", "u_TextureC" };

	public Object3D2Part() {
		// A slot is bound only while its id is not -1.
		for (int i = 0; i < 6; i++)
			textureID.add(new TextureID());
	}

	/**
	 * The vertex data: one Object3D2BufferFloat per attribute, and the index buffer.
	 */
	public class PartBuffers {
		public Vector<Object3D2BufferFloat> bufferFloats = new Vector<Object3D2BufferFloat>();
		public Object3D2BufferShort bufferShort = new Object3D2BufferShort();

		public void addBufferFloat(Vector<Float> floatvec, int sizeOfFloats, String locationName) {
			Object3D2BufferFloat buffer = new Object3D2BufferFloat();
			buffer.createBuffer(floatvec, sizeOfFloats, locationName);
			bufferFloats.add(buffer);
		}

		public void setBufferShort(Vector<Short> vec, int sizeOfShorts, String locationName) {
			bufferShort.createBuffer(vec, sizeOfShorts, locationName);
		}
	}

	public void setTextureID(int idx, int id, boolean isCubeMap) {
		textureID.get(idx).setTextureID(id, isCubeMap);
	}

	public void useBlend(boolean b) {
		mUseBlend = b;
	}

	public void setBlendFunction(int src, int dst) {
		mBlendFunctionSrc = src;
		mBlendFunctionDst = dst;
	}

	/**
	 * GL_BACK culls back faces, any other value front faces.
	 */
	public void setCullFaceFunc(int backfront) {
		// Any other value, GL_FRONT_AND_BACK included, culls front faces.
		enableCullFaceBack = backfront == GLES20.GL_BACK;
	}

	public void saveCullFaceValues() {
		savedEnableCullFace = enableCullFace;
		savedEnableCullFaceBack = enableCullFaceBack;
	}

	public void restoreSavedCullFaceValues() {
		enableCullFace = savedEnableCullFace;
		enableCullFaceBack = savedEnableCullFaceBack;
	}

	public void enableManual(boolean manual) {
		this.manual = manual;
	}

	public void useDrawElements(boolean useDrawElements) {
		this.useDrawElements = useDrawElements;
	}

	public void deleteBuffers() {
		for (int i = 0; i < partBuffers.bufferFloats.size(); i++)
			partBuffers.bufferFloats.get(i).deleteBuffer();
		partBuffers.bufferShort.deleteBuffer();
	}

	public void addProgram(int programHandle) {
		programHandles.add(programHandle);
	}

	public void useProgram(int progIndex) {
		programHandleSelect = progIndex;
	}

	public void prepare() {
		int program = programHandles.get(programHandleSelect);
		GLES20.glUseProgram(program);

		// Uploads once; clearing the flag first means a second prepare doesn't upload again.
		// Client-buffer drawing never uploads.
		if (useDrawWithBuffers && isToLoadVBO) {
			isToLoadVBO = false;
			for (int i = 0; i < partBuffers.bufferFloats.size(); i++)
				partBuffers.bufferFloats.get(i).openGL_genBindBuffer();
			partBuffers.bufferShort.openGL_genBindBuffer();
		}

		for (int i = 0; i < textureID.size(); i++) {
			if (textureID.get(i).getTextureID() != -1) {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
				GLES20.glBindTexture(textureID.get(i).isCubeMap ? GLES20.GL_TEXTURE_CUBE_MAP : GLES20.GL_TEXTURE_2D, textureID.get(i).getTextureID());
			}
		}
		// Looked up on every prepare; a sampler the program lacks gives -1 and is skipped.
		for (int i = 0; i < samplers.length; i++) {
			int location = GLES20.glGetUniformLocation(program, samplers[i]);
			if (location != -1)
				GLES20.glUniform1i(location, i);
		}

		if (!manual) {
			if (enableDepthTest)
				GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			else
				GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			if (enableCullFace) {
				GLES20.glEnable(GLES20.GL_CULL_FACE);
				GLES20.glCullFace(enableCullFaceBack ? GLES20.GL_BACK : GLES20.GL_FRONT);
			} else
				GLES20.glDisable(GLES20.GL_CULL_FACE);
			if (mUseBlend) {
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(mBlendFunctionSrc, mBlendFunctionDst);
			} else
				GLES20.glDisable(GLES20.GL_BLEND);
		}

		for (int i = 0; i < partBuffers.bufferFloats.size(); i++) {
			Object3D2BufferFloat buffer = partBuffers.bufferFloats.get(i);
			// Attributes the program doesn't use are skipped, so one buffer set can serve several
			// programs.
			int location = buffer.openGL_getLocationHandle(program);
			if (location == -1)
				continue;
			if (useDrawWithBuffers) {
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer.openGL_getBufferHandle());
				GLES20.glVertexAttribPointer(location, buffer.getSizeOfFloatsPerFetch(), GLES20.GL_FLOAT, false, 0, 0);
			} else {
				// glVertexAttribPointer reads from the buffer's position, so it is rewound.
				buffer.position(0);
				GLES20.glVertexAttribPointer(location, buffer.getSizeOfFloatsPerFetch(), GLES20.GL_FLOAT, false, 0, buffer.getBuffer());
			}
			GLES20.glEnableVertexAttribArray(location);
		}
		// With a buffer left bound, a later client-side glVertexAttribPointer would take its
		// pointer as an offset into that buffer.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Draws drawMethod over the index buffer when useDrawElements, else over all vertices of the
	 * first buffer.
	 */
	public void draw() {
		if (useDrawElements) {
			Object3D2BufferShort indices = partBuffers.bufferShort;
			if (useDrawWithBuffers) {
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.openGL_getBufferHandle());
				// Draws every index in the buffer; indices are unsigned 16-bit, so at most 65536
				// vertices can be addressed.
				GLES20.glDrawElements(drawMethod, indices.getBuffer().capacity(), GLES20.GL_UNSIGNED_SHORT, 0);
				// Unbound so a later client-side glDrawElements reads memory, not an offset.
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			} else {
				indices.position(0);
				GLES20.glDrawElements(drawMethod, indices.getBuffer().capacity(), GLES20.GL_UNSIGNED_SHORT, indices.getBuffer());
			}
		} else {
			Object3D2BufferFloat vertices = partBuffers.bufferFloats.get(0);
			// Vertex count from the first buffer: 300 floats at 3 per vertex draw 100 vertices.
			// bufferFloats must not be empty.
			GLES20.glDrawArrays(drawMethod, 0, vertices.getBuffer().capacity() / vertices.getSizeOfFloatsPerFetch());
		}
	}
}
