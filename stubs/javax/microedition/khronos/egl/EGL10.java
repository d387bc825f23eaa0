/*
 * A plain stand-in for the device's EGL, on the test class path only: under Robolectric the
 * framework's EGL10 can't load, since its EGL_NO_* objects are built on the native EGL. It holds
 * the members this project calls; EGLContext.getEGL() hands out the one that answers.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = new Object();
	EGLContext EGL_NO_CONTEXT = new EGLContext() {
		@Override
		public GL getGL() {
			return null;
		}
	};
	EGLSurface EGL_NO_SURFACE = new EGLSurface() {
	};

	EGLDisplay eglGetDisplay(Object native_display);

	boolean eglInitialize(EGLDisplay display, int[] major_minor);

	boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

	EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

	boolean eglDestroyContext(EGLDisplay display, EGLContext context);

	EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list);

	boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

	boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

	boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

	boolean eglTerminate(EGLDisplay display);
}
