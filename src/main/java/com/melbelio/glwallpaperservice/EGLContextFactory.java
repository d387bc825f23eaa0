/*
 * Declares how an EGL context is obtained for a display and chosen config, and how it is later
 * released on that same display.
 */
package com.melbelio.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EGLContextFactory {

	EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);
	void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
