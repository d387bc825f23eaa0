package com.melbelio.GLES20Wormhole.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.MotionEvent;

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
		float before = main.xscroll;
		engine.renderer.onDrawFrame(null);
		assertEquals(2.5f * 0.97f + 0.35f, main.xscroll - before, 1e-4f);

		PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("cbEnableTouch", false).commit();
		engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 580, 200, 0));
		before = main.xscroll;
		engine.renderer.onDrawFrame(null);
		assertEquals(0.35f, main.xscroll - before, 1e-4f);

		engine.onDestroy();
	}
}
