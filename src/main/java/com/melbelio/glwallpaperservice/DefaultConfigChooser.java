/*
 * Picks the EGL config that GLThread builds its context and surface from, by asking EGL for a
 * single match to minimum channel sizes, a depth size and ES 2.0 renderability.
 */
package com.melbelio.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The first config that renders OpenGL ES 2.0 with RGB 565 or better and a 16-bit depth buffer.
 */
class DefaultConfigChooser implements EGLConfigChooser {
	private static final int EGL_OPENGL_ES2_BIT = 4;

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] spec = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Throws when EGL fails or matches nothing, instead of returning a null config.
		if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0)
			throw new IllegalArgumentException("No OpenGL ES 2.0 config");
		return configs[0];
	}
}
