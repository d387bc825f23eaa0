/*
 * A plain stand-in for the device's EGL, on the test class path only: under Robolectric the
 * framework's EGLContext can't load, since it builds the native EGL. getEGL() hands out an EGL10
 * that answers as a working one with a single config; its contexts have no GL object, as this
 * project draws through GLES20's static calls, and a swap takes one 60 Hz frame, as a display's.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = new StandInEGL();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();

	private static class StandInEGL implements EGL10 {
		private static final long FRAME_MILLIS = 16;

		@Override
		public EGLDisplay eglGetDisplay(Object native_display) {
			return new EGLDisplay() {
			};
		}

		@Override
		public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
			if (major_minor != null) {
				major_minor[0] = 1;
				major_minor[1] = 4;
			}
			return true;
		}

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
			// The attribute list is ignored and one config always matches, where a real EGL
			// returns only configs that meet it.
			if (configs != null && config_size > 0)
				configs[0] = new EGLConfig() {
				};
			num_config[0] = 1;
			return true;
		}

		@Override
		public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
			return new EGLContext() {
				@Override
				public GL getGL() {
					return null;
				}
			};
		}

		@Override
		public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
			return true;
		}

		@Override
		public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
			return new EGLSurface() {
			};
		}

		@Override
		public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
			return true;
		}

		@Override
		public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
			return true;
		}

		@Override
		public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			try {
				Thread.sleep(FRAME_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return true;
		}

		@Override
		public boolean eglTerminate(EGLDisplay display) {
			return true;
		}
	}
}
