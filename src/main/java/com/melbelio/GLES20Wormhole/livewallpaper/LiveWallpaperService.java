/*
 * Connects the wallpaper engine's input to LiveWallpaperRenderer. Each WormholeEngine makes its
 * own renderer and hands it to GLEngine, which starts the GL thread that draws it. The engine then
 * forwards touch positions, drag deltas and gyroscope rates to that renderer. The gyroscope
 * listener runs only from a visible notice until a hidden or destroyed one.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.melbelio.glwallpaperservice.GLWallpaperService;

/**
 * The wallpaper: each engine draws with a LiveWallpaperRenderer and hands it touches, drags and,
 * while visible, the gyroscope's readings.
 */
public class LiveWallpaperService extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WormholeEngine();
	}

	class WormholeEngine extends GLEngine implements SensorEventListener {
		LiveWallpaperRenderer renderer;
		private SensorManager sensorManager;
		/**
		 * Coordinates of the previous touch event of any action, so a drag's delta is measured
		 * from the last down or move: a down at (100, 200) and then a move to (130, 190) sends
		 * (30, -10).
		 */
		private float lastX, lastY;

		WormholeEngine() {
			renderer = new LiveWallpaperRenderer(LiveWallpaperService.this);
			setRenderer(renderer);
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		/**
		 * A touch gives its position; a drag the pixels moved since the last event.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				renderer.setXY(event.getX(), event.getY());
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
				renderer.setXYScroll(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			super.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			// Listens only while visible and only if the device has a gyroscope; hiding the
			// wallpaper stops the readings.
			if (visible && gyroscope != null)
				sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
			else
				sensorManager.unregisterListener(this);
		}

		@Override
		public void onDestroy() {
			sensorManager.unregisterListener(this);
			super.onDestroy();
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0..2] are the rotation rates about the device's x, y and z axes, in radians
			// per second.
			renderer.setGyroXYZ(event.values[0], event.values[1], event.values[2]);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
