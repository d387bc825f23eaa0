/*
 * Runs the app by hand under Robolectric and prints what happens, and also supplies helpers that
 * the other tests use. start opens the launcher menu, then drives the wallpaper engine through the
 * platform's lifecycle order, a drag, hiding and destruction, sampling the renderer every 100 ms
 * as it goes. glThreadAfter needs a thread list taken before onCreateEngine; texts collects the
 * labels of a dialog.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app under Robolectric, its host here; the test run leaves it out. It shows the
 * launcher menu, then drives the wallpaper's engine as Android does, and prints what its GL thread
 * draws.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** The text views in view and below it, in order. */
	static List<TextView> texts(View view, List<TextView> found) {
		// A view is added before its children, so the list comes out in depth-first tree order.
		// The same list is filled and returned, so callers pass in a fresh one.
		if (view instanceof TextView)
			found.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	/** The GL thread that has started since threads were listed. */
	static Thread glThreadAfter(Set<Thread> threads) {
		// getAllStackTraces lists only live threads, so this throws if the engine started no
		// GLThread or if it has already ended.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("GLThread") && !threads.contains(thread))
				return thread;
		throw new IllegalStateException("No GL thread started");
	}

	/** Prints what the GL thread draws, every 100 ms, times times. */
	private static void show(LiveWallpaperRenderer renderer, int times) throws InterruptedException {
		// Reads the renderer's fields from this thread while the GL thread is writing them, so
		// each line shows whatever value was current at that moment.
		for (int i = 0; i < times; i++) {
			Thread.sleep(100);
			if (!renderer.main.loadObjects3Ds.loadingFinished)
				System.out.println("  loading screen");
			else
				System.out.printf("  wormhole, camera at path %.2f%n", renderer.main.xscroll);
		}
	}

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Menu:");
		for (TextView view : texts(activity.dialog.getWindow().getDecorView(), new ArrayList<TextView>()))
			System.out.println((view instanceof Button ? "  [" + view.getText() + "]" : "  " + view.getText()));

		ServiceController<LiveWallpaperService> service = Robolectric.buildService(LiveWallpaperService.class).create();
		// The snapshot must come before onCreateEngine, or the new GLThread would be in the set
		// and never found.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		LiveWallpaperService.WormholeEngine engine = (LiveWallpaperService.WormholeEngine) service.get().onCreateEngine();
		Thread glThread = glThreadAfter(threads);
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		engine.onVisibilityChanged(true);
		System.out.println("Wallpaper engine on a 480x800 surface, visible; the GL thread draws:");
		show(engine.renderer, 8);

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
		// A 120 px move to the left on a 480 px surface gives a quarter of the full-width
		// momentum, pushing the camera forward.
		engine.onTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, 120, 400, 0));
		System.out.println("Touch at (" + engine.renderer.main.touchX + ", " + engine.renderer.main.touchY + "), drag 120 px to the left");
		show(engine.renderer, 4);

		// While hidden, the printed camera position should stay the same from line to line.
		engine.onVisibilityChanged(false);
		System.out.println("Wallpaper hidden");
		show(engine.renderer, 3);

		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("Surface and engine destroyed; GL thread " + (glThread.isAlive() ? "still running" : "ended"));
		// The service is destroyed only after its engine, in the order the platform uses.
		service.destroy();
		System.out.println("Wallpaper service destroyed");
	}
}
