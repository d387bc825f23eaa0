/*
 * Checks the wallpaper renderer under Robolectric, with GLES20 calls written to the static
 * RecordingGLES20.calls list. The tests cover the loading frame against the scene frame, the
 * camera's advance per frame taken from the stored sbSpeed, the trial stamp file, and Main's date,
 * gyro and fish-count bookkeeping. The list is shared by every test, so each one clears it just
 * before the frame it inspects.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.melbelio.OpenGL.RecordingGLES20;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class LiveWallpaperRendererTest {

	/**
	 * Drops the "texture NAME" entries and keeps only the draw entries, so the scene's expected
	 * sequence does not depend on which textures were bound or how often.
	 */
	private static List<String> drawCalls() {
		return RecordingGLES20.calls.stream().filter(call -> !call.startsWith("texture")).collect(Collectors.toList());
	}

	@Test
	public void loadingScreenThenTheWormholeAtTheStoredSpeed() throws InterruptedException {
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		// The speed is stored before the engine is created. At 200 the expected step is 200 / 100
		// / 10 = 0.2 per frame.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putInt("sbSpeed", 200).commit();
		LiveWallpaperRenderer renderer = ((LiveWallpaperService.WormholeEngine) service.onCreateEngine()).renderer;
		Main main = renderer.main;
		// The GL argument is null, which the renderer must tolerate. The 480x800 size has to be
		// set before any frame is drawn.
		renderer.onSurfaceChanged(null, 480, 800);

		// While the loader works, the frame is the plane.mesh sprite with loading.png bound.
		main.loadObjects3Ds.join();
		// The loader has already finished after the join, so setting the flag back to false makes
		// the next frame take the loading branch every time.
		main.loadObjects3Ds.loadingFinished = false;
		RecordingGLES20.calls.clear();
		renderer.onDrawFrame(null);
		// The backreference \1 requires the same texture name twice, followed by one glDrawArrays
		// of 6 vertices as GL_TRIANGLES, which is two triangles for the sprite.
		assertTrue(RecordingGLES20.calls.toString(), RecordingGLES20.calls.toString().matches("\\[texture (\\d+), texture \\1, arrays " + GLES20.GL_TRIANGLES + " 6\\]"));

		// Then the scene: the points into the 64x64 target, the two blur passes, the points full
		// size and the glow over them.
		main.loadObjects3Ds.loadingFinished = true;
		RecordingGLES20.calls.clear();
		renderer.onDrawFrame(null);
		// Drawing the first scene frame must have left the star texture with a real name rather
		// than -1.
		assertNotEquals(-1, main.textureStar.getId());
		// 4320 is the vertex count of the single points draw, and each quad is 6 indices drawn as
		// triangles.
		String points = "arrays " + GLES20.GL_POINTS + " 4320", quad = "elements " + GLES20.GL_TRIANGLES + " 6";
		// The order matters: small points, blur, blur, full-size points, glow.
		assertEquals(List.of(points, quad, quad, points, quad), drawCalls());

		// The camera moves along the path by a tenth of sbSpeed / 100 each frame.
		float before = main.xscroll;
		renderer.onDrawFrame(null);
		assertEquals(0.2f, main.xscroll - before, 1e-4f);
		// The speed changes on the same renderer with no recreation, so the step can only change
		// if the renderer reads the preference again on each frame.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putInt("sbSpeed", 400).commit();
		before = main.xscroll;
		renderer.onDrawFrame(null);
		// 400 / 100 / 10 = 0.4; a value cached at creation would still give 0.2.
		assertEquals(0.4f, main.xscroll - before, 1e-4f);
	}

	@Test
	public void theTrialStampIsWrittenOnTheFirstStartAndKeptAfter() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// The time is taken before the constructor, so the stored stamp must fall between this and
		// the time read after.
		long before = System.currentTimeMillis();
		new LiveWallpaperRenderer(context);
		// The stamp is read back as one 8-byte big-endian long through DataInputStream.
		try (DataInputStream in = new DataInputStream(context.openFileInput("trial.txt"))) {
			long stamp = in.readLong();
			assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
		}

		// Overwriting the file with 1234 stands for an earlier start; the next renderer must read
		// this value rather than write a fresh stamp.
		try (DataOutputStream out = new DataOutputStream(context.openFileOutput("trial.txt", Context.MODE_PRIVATE))) {
			out.writeLong(1234L);
		}
		assertEquals(1234L, new LiveWallpaperRenderer(context).trialTime);
	}

	@Test
	public void mainsDateGyroAxisAndFishCountChanges() {
		Main main = new LiveWallpaperRenderer(RuntimeEnvironment.getApplication()).main;

		// 1 July 2020, 00:30 summer time in Berlin, is still 30 June in UTC and in winter time.
		TimeZone zone = TimeZone.getDefault();
		// The default zone is process-wide, so the finally block restores it even if mydate
		// throws, and later tests keep the original zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			main.mydatetime.mydate(1593556200000L);
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals(List.of(2020L, 6, 0), List.of(main.mydatetime.year, main.mydatetime.month, main.mydatetime.dayofmonth));

		// A gyroscope at rest keeps the last axis.
		main.setGyroXYZ(0, 2, 0);
		main.setGyroXYZ(0, 0, 0);
		assertEquals(1f, main.normGyro.y, 0f);

		// The first read after construction counts as a change, an identical second read clears
		// the flag, and changing QBlueTang sets it again.
		main.getFishQValues();
		assertTrue(main.quantityChanged);
		main.getFishQValues();
		assertFalse(main.quantityChanged);
		main.QBlueTang = 3;
		main.getFishQValues();
		assertTrue(main.quantityChanged);
	}
}
