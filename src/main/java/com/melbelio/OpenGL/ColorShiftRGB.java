package com.melbelio.OpenGL;

import java.util.Random;

/**
 * Cycles through rainbow colors from three sine waves offset by 0, 2 and 4 radians.
 */
public class ColorShiftRGB {

	// color values
	public float red = 0, green = 1.0f, blue = 0;

	// color random generator
	Random r = new Random();

	// global color values for rainbow colors = sine functions
	private float colorcnt = 0;
	private double length = 256;
	/**
	 * One period spans 256 steps, so the color repeats every 256 counter units.
	 */
	private double frequency = 2 * Math.PI / length;
	int i = 0;  
	// shift to next color with fps compensation time
	public void shift(final float fpstime) {
		// The counter is truncated to an int, so frame time below 1 moves the color only every few
		// frames.
		red = rainbowR((int)colorcnt);
		green = rainbowG((int)colorcnt);
		blue = rainbowB((int)colorcnt);
		// Wraps at one period, so the counter keeps its precision.
		colorcnt = (float)((colorcnt + fpstime) % length);
	}

	public float rainbowR(int index ){
	    // A negative index gives a negative remainder, which still yields a valid phase because
	    // sine is periodic.
	    i = (int)(index % length);
	    return (float)(Math.sin(frequency*i + 0) * 0.5 + 0.5);
	}

	public float rainbowG(int index ){
	    i = (int)(index % length);
	    return (float)(Math.sin(frequency*i + 2) * 0.5 + 0.5);
	}

	public float rainbowB(int index ){
	    i = (int)(index % length);
	    return (float)(Math.sin(frequency*i + 4) * 0.5 + 0.5);
	}	
}
