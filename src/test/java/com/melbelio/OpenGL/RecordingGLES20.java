package com.melbelio.OpenGL;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric's GLES20 stand-in, also noting each draw call and each texture bound, as
 * "arrays MODE COUNT", "elements MODE COUNT", "texture NAME" and "deleteProgram NAME", the values of each
 * glUniform4f, and how many depth renderbuffers were attached.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
	/**
	 * This is static and kept across tests, so each test clears it or compares only what it adds.
	 */
	public static final List<String> calls = new ArrayList<String>();
	public static final List<List<Float>> uniform4f = new ArrayList<List<Float>>();
	/**
	 * The count is never reset, so tests compare it before and after.
	 */
	public static int depthAttachments;

	@Implementation
	protected static void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
		// Only depth attachments are counted; colour attachments are ignored.
		if (attachment == GLES20.GL_DEPTH_ATTACHMENT)
			depthAttachments++;
	}

	@Implementation
	protected static void glDeleteProgram(int program) {
		calls.add("deleteProgram " + program);
	}

	@Implementation
	protected static void glUniform4f(int location, float x, float y, float z, float w) {
		uniform4f.add(List.of(x, y, z, w));
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		// first is not recorded, only the mode and the count.
		calls.add("arrays " + mode + " " + count);
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
		// Both glDrawElements overloads record the same text, so tests do not depend on whether
		// indices come from a buffer or an offset.
		calls.add("elements " + mode + " " + count);
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		calls.add("elements " + mode + " " + count);
	}

	@Implementation
	protected static void glBindTexture(int target, int texture) {
		// The target is not recorded, so 2D and cube-map binds look alike.
		calls.add("texture " + texture);
	}
}
