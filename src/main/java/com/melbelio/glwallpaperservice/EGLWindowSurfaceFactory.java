package com.melbelio.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface the GL thread draws into, and destroys it.
 */
public interface EGLWindowSurfaceFactory {

	/**
	 * nativeWindow is the engine's SurfaceHolder, as GLThread passes it.
	 */
	EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);
	/**
	 * GLThread calls this only after making the surface no longer current.
	 */
	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
