package com.melbelio.GLES20Wormhole.livewallpaper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melbelio.OpenGL.Vec3f;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app under Robolectric, its host here; the test run leaves it out. It shows the
 * launcher menu, then runs the wallpaper: here the GL thread can't reach EGL, so this calls the
 * renderer for its frames itself, as the GL thread does.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** The text views in view and below it, in order. */
	static List<TextView> texts(View view, List<TextView> found) {
		if (view instanceof TextView)
			found.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Menu:");
		for (TextView view : texts(activity.dialog.getWindow().getDecorView(), new ArrayList<TextView>()))
			System.out.println((view instanceof Button ? "  [" + view.getText() + "]" : "  " + view.getText()));

		ServiceController<LiveWallpaperService> service = Robolectric.buildService(LiveWallpaperService.class).create();
		LiveWallpaperService.WormholeEngine engine = (LiveWallpaperService.WormholeEngine) service.get().onCreateEngine();
		LiveWallpaperRenderer renderer = engine.renderer;
		Main main = renderer.main;
		renderer.onSurfaceChanged(null, 480, 800);
		System.out.println("Wallpaper engine on a 480x800 surface");

		for (int frame = 1; frame <= 12; frame++) {
			if (frame == 6) {
				engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
				engine.onTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, 120, 400, 0));
				System.out.println("Touch at (" + main.touchX + ", " + main.touchY + "), drag 120 px to the left");
			}
			boolean loading = !main.loadObjects3Ds.loadingFinished;
			renderer.onDrawFrame(null);
			if (loading) {
				System.out.println("frame " + frame + ": loading screen");
			} else {
				Vec3f eye = main.tunnel2.outCamera(main.xscroll);
				System.out.printf("frame %d: wormhole, camera at path %.2f (%.1f, %.1f, %.1f)%n", frame, main.xscroll, eye.x, eye.y, eye.z);
			}
			Thread.sleep(40);
		}

		engine.onDestroy();
		service.destroy();
		System.out.println("Wallpaper service destroyed");
	}
}
