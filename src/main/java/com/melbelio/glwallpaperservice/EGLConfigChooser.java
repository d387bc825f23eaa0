package com.melbelio.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The interface is public, so implementations outside this package can decide which EGL
 * configuration a display uses.
 */
public interface EGLConfigChooser {

	/**
	 * Choose a configuration for the given display.
	 * 
	 * @param egl the EGL10 for the current display.
	 * @param display the current display.

	 * @return the chosen configuration.
	 */
	EGLConfig chooseConfig(EGL10 egl,EGLDisplay display);
}
