package com.melbelio.OpenGL;

import java.util.Random;

/**
 * Fades smoothly from the start color toward random bright colors, one step per frame scaled by
 * frame time.
 */
public class ColorShift {

	// start color
	private float startred, startgreen, startblue;

	// init with start color
	public ColorShift(final float startred, final float startgreen, final float startblue) {
		this.startred = startred;
		this.startgreen = startgreen;
		this.startblue = startblue;
		update = true;
	}

	// start with update
	private boolean update = true;
	// color speed
	private float colorspeed = 0.0005f;

	// color values
	public float red = 0, green = 1.0f, blue = 0;

	// next color
	private float redto = 0f, greento = 1.0f, blueto = 0;

	private float redspeed, greenspeed, bluespeed;
	// color random generator
	Random r = new Random();
	// update timer
	private float updatetime = 440, updatetimer = -1.0f;

	Vec3f color = new Vec3f();

	// shift to next color with fps compensation time
	public void shift(final float fpstime) {

		// The first call snaps the current color to the normalized start color.
		if (update) {
			update = false;
			// random values are replaced by the start color right away
			redto = r.nextFloat();
			blueto = r.nextFloat();
			greento = r.nextFloat();

			redto = startred;
			greento = startgreen;
			blueto = startblue;

			color.x = redto;
			color.y = greento;
			color.z = blueto;
			color.normalize();
			red = redto = color.x;
			green = greento = color.y;
			blue = blueto = color.z;
		}

		// setup gradient path from color to next color
		if (redto == red && greento == green && blueto == blue) {
			// pick a new random color, skipping dark ones
			do {
				redto = r.nextFloat();
				blueto = r.nextFloat();
				greento = r.nextFloat();
			} while (redto < 0.5f && greento < 0.5f && blueto < 0.5f);
			// normalize
			color.x = redto;
			color.y = greento;
			color.z = blueto;
			// After normalizing, the color has unit length; for example (1, 0, 0) stays (1, 0, 0),
			// and (1, 1, 0) becomes about (0.707, 0.707, 0).
			color.normalize();
			redto = color.x;
			greento = color.y;
			blueto = color.z;

			// calculate speeds
			redspeed = this.colorspeed * fpstime;
			if (redto < red) {
				redspeed = -redspeed;
			}
			greenspeed = this.colorspeed * fpstime;
			if (greento < green) {
				greenspeed = -greenspeed;
			}
			bluespeed = this.colorspeed * fpstime;
			if (blueto < blue) {
				bluespeed = -bluespeed;
			}
		}
		// gradient path
		red += redspeed;
		// Clamping to the target stops overshoot and lets the equality test above trigger a new
		// target.
		if (redspeed < 0) {
			if (red < redto) {
				red = redto;
			}
		} else {
			if (red > redto) {
				red = redto;
			}
		}
		green += greenspeed;
		if (greenspeed < 0) {
			if (green < greento) {
				green = greento;
			}
		} else {
			if (green > greento) {
				green = greento;
			}
		}
		blue += bluespeed;
		if (bluespeed < 0) {
			if (blue < blueto) {
				blue = blueto;
			}
		} else {
			if (blue > blueto) {
				blue = blueto;
			}
		}
	}
}
