package com.melbelio.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		EGLSurface result = null;

		// This retries every 10 ms while EGL returns no surface; an error from EGL is passed on
		// to the GL thread. Interrupts don't end the loop.
		while (result==null)
		{
			try {
				result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
			} catch (Throwable e) {
				throw e;
			}

			try {
				
				if (result==null)
				{
					Thread.sleep(10);
				}
			
			} catch (InterruptedException e) {
			}
		}
		
		return result;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display,
			EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
