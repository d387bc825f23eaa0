/*
 * Checks the wallpaper engine under Robolectric. Touch events go through the engine to Main, and a
 * drag's momentum is added to each frame's scroll until cbEnableTouch is turned off. The engine's
 * GL thread draws only while visible, picks up a new surface size, and ends with the engine. The
 * first test drives the renderer by hand on the test thread; the second lets the real GL thread
 * draw and polls its results.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	@Test
	public void touchAndDragReachMainThroughTheEngineWhileTouchIsOn() throws InterruptedException {
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		LiveWallpaperService.WormholeEngine engine = (LiveWallpaperService.WormholeEngine) service.onCreateEngine();
		Main main = engine.renderer.main;
		// Waiting for the loader makes the frames below draw the scene, where the scroll moves.
		main.loadObjects3Ds.join();
		engine.renderer.onSurfaceChanged(null, 480, 800);

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		assertEquals(100, main.touchX, 0);
		assertEquals(200, main.touchY, 0);
		// Half the screen's width to the right is half of the full-width momentum of 5.
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 340, 200, 0));
		assertEquals(-2.5f, main.xscroll2, 1e-6f);

		// Each frame adds the drag's momentum to the speed's 0.35 (sbSpeed 350).
		engine.renderer.onDrawFrame(null);
		// One frame has already run since the drag. The expected 2.5 × 0.97 means the momentum is
		// scaled by 0.97 before this measured frame adds it to the 0.35 speed step.
		float before = main.xscroll;
		engine.renderer.onDrawFrame(null);
		assertEquals(2.5f * 0.97f + 0.35f, main.xscroll - before, 1e-4f);

		PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("cbEnableTouch", false).commit();
		engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 580, 200, 0));
		before = main.xscroll;
		engine.renderer.onDrawFrame(null);
		// Exactly 0.35 means that neither the new drag nor momentum left over from the earlier one
		// reaches the scroll once touch is off.
		assertEquals(0.35f, main.xscroll - before, 1e-4f);

		// Destroying the engine ends the GL thread that onCreateEngine started, so it does not
		// outlive the test.
		engine.onDestroy();
	}

	/** Waits up to 10 s for done. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 10 s, then asserts, so a condition that never holds fails
		// the test instead of hanging it.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void theGLThreadDrawsWhileVisibleTakesANewSizeAndEndsWithTheEngine() throws InterruptedException {
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		// The thread list is taken before onCreateEngine so that glThreadAfter can tell the
		// engine's new GLThread from older ones.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		LiveWallpaperService.WormholeEngine engine = (LiveWallpaperService.WormholeEngine) service.onCreateEngine();
		Thread glThread = Start.glThreadAfter(threads);
		LiveWallpaperRenderer renderer = engine.renderer;
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The calls follow the platform's order: create, surface created, surface sized, then
		// visible. Drawing is expected only after the last of these.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		engine.onVisibilityChanged(true);
		// A scroll above 1 needs several scene frames, which shows the thread is drawing
		// repeatedly and not just once.
		await(() -> renderer.main.loadObjects3Ds.loadingFinished && renderer.main.xscroll > 1f);
		assertEquals(480, renderer.screenWidth);

		engine.onVisibilityChanged(false);
		// The first sleep lets any frame already under way finish. An unchanged scroll over the
		// second 200 ms then shows that drawing has stopped.
		Thread.sleep(200);
		float still = renderer.main.xscroll;
		Thread.sleep(200);
		assertEquals(still, renderer.main.xscroll, 0f);

		// The new size arrives while the wallpaper is hidden, and must reach the renderer once it
		// is visible again.
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
		engine.onVisibilityChanged(true);
		await(() -> renderer.screenWidth == 800 && renderer.screenHeight == 480 && renderer.main.xscroll > still);

		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		// The assertion runs with no waiting, so onDestroy must not return before the GL thread
		// has ended.
		assertFalse(glThread.isAlive());
	}
}
