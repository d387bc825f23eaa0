/*
 * Runs each wallpaper engine's OpenGL ES 2.0 drawing on a GLThread. The engine's surface, size,
 * visibility and destroy callbacks only set fields on the thread under its monitor and notify it.
 * The thread's loop reads those fields under the same lock. It waits until there is a surface, the
 * wallpaper is visible, a non-zero size is known and no exit is requested; then it makes EGL
 * objects if needed and calls the Renderer. surfaceDestroyed and requestExitAndWait block their
 * caller until the thread has dropped the surface or ended.
 */
package com.melbelio.glwallpaperservice;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A WallpaperService whose engines render with OpenGL ES 2.0 on a thread of their own.
 */
public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * Draws the wallpaper; called on the GL thread.
	 */
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl);
	}

	/**
	 * Hands its surface and visibility to the GL thread that setRenderer starts.
	 */
	public class GLEngine extends Engine {
		private GLThread glThread;

		/**
		 * Must run before any other GLEngine callback, as each of them uses glThread.
		 */
		public void setRenderer(Renderer renderer) {
			glThread = new GLThread(renderer, new DefaultConfigChooser(), new DefaultContextFactory(), new DefaultWindowSurfaceFactory());
			glThread.start();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			glThread.setPaused(!visible);
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			glThread.surfaceCreated(holder);
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			glThread.onWindowResize(width, height);
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			glThread.surfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			glThread.requestExitAndWait();
			super.onDestroy();
		}
	}

	/**
	 * Starts EGL once it has a surface, then calls the renderer and swaps, continuously while
	 * visible. The context lives until the thread ends; a new surface only gets a new size.
	 */
	static class GLThread extends Thread {
		private final Renderer renderer;
		private final EGLConfigChooser configChooser;
		private final EGLContextFactory contextFactory;
		private final EGLWindowSurfaceFactory surfaceFactory;

		private SurfaceHolder holder;
		private boolean hasSurface;
		private boolean paused;
		private boolean done;
		private int width;
		private int height;
		private boolean sizeChanged;

		private EGL10 egl;
		private EGLDisplay display;
		private EGLConfig config;
		private EGLContext context;
		private EGLSurface surface;

		GLThread(Renderer renderer, EGLConfigChooser configChooser, EGLContextFactory contextFactory, EGLWindowSurfaceFactory surfaceFactory) {
			this.renderer = renderer;
			this.configChooser = configChooser;
			this.contextFactory = contextFactory;
			this.surfaceFactory = surfaceFactory;
			setName("GLThread");
		}

		@Override
		public void run() {
			try {
				while (true) {
					boolean changed;
					int w, h;
					synchronized (this) {
						// Width and height stay 0 until onWindowResize, so nothing is drawn before
						// the first surface size arrives.
						while (!done && (!hasSurface || paused || width == 0 || height == 0)) {
							// A surface lost while waiting is released here, and then
							// surfaceDestroyed, which waits on the same monitor, is woken.
							if (!hasSurface && surface != null) {
								destroySurface();
								notifyAll();
							}
							wait();
						}
						if (done)
							break;
						// A new surface counts as a size change, so the renderer gets
						// onSurfaceChanged after each recreation. w and h are copied under the
						// lock because the engine may change them while a frame is drawn.
						changed = sizeChanged || surface == null;
						sizeChanged = false;
						w = width;
						h = height;
					}
					// EGL, the config and the context are made once per thread, along with
					// onSurfaceCreated. Later surfaces only get a new window surface, so GL
					// objects the renderer made survive.
					if (context == null) {
						egl = (EGL10) EGLContext.getEGL();
						display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
						egl.eglInitialize(display, new int[2]);
						config = configChooser.chooseConfig(egl, display);
						context = contextFactory.createContext(egl, display, config);
						createSurface();
						renderer.onSurfaceCreated((GL10) context.getGL(), config);
					} else if (surface == null) {
						createSurface();
					}
					GL10 gl = (GL10) context.getGL();
					if (changed)
						renderer.onSurfaceChanged(gl, w, h);
					renderer.onDrawFrame(gl);
					egl.eglSwapBuffers(display, surface);
				}
			} catch (InterruptedException e) {
				// Ends the thread.
			} finally {
				// Also runs when the renderer or EGL throws; setting done and calling notifyAll
				// release callers blocked in surfaceDestroyed or join.
				synchronized (this) {
					if (surface != null)
						destroySurface();
					if (context != null) {
						contextFactory.destroyContext(egl, display, context);
						egl.eglTerminate(display);
						context = null;
					}
					done = true;
					notifyAll();
				}
			}
		}

		private void createSurface() {
			surface = surfaceFactory.createWindowSurface(egl, display, config, holder);
			// Binds the context to this thread and the new surface; before this, GL calls have no
			// current context.
			egl.eglMakeCurrent(display, surface, surface, context);
		}

		private void destroySurface() {
			// Unbinds the surface before destroying it, keeping the context.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, context);
			surfaceFactory.destroySurface(egl, display, surface);
			surface = null;
		}

		synchronized void surfaceCreated(SurfaceHolder holder) {
			this.holder = holder;
			hasSurface = true;
			notifyAll();
		}

		/**
		 * Returns once the thread no longer draws into the surface.
		 */
		synchronized void surfaceDestroyed() {
			hasSurface = false;
			notifyAll();
			// An interrupt restores the thread's flag and returns without waiting further.
			while (surface != null && !done) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		synchronized void onWindowResize(int width, int height) {
			this.width = width;
			this.height = height;
			sizeChanged = true;
			notifyAll();
		}

		synchronized void setPaused(boolean paused) {
			this.paused = paused;
			notifyAll();
		}

		void requestExitAndWait() {
			synchronized (this) {
				done = true;
				notifyAll();
			}
			try {
				// join runs outside the lock, which the thread's finally block needs.
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
