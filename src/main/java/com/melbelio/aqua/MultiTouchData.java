/*
 * One touch slot: screen coordinates, whether the finger is down, and whether the slot holds data.
 */
package com.melbelio.aqua;

public class MultiTouchData {

	public float x = 0.f;
	public float y = 0.f;
	public boolean down = false;
	
	/**
	 * The controls stop scanning at the first slot where this is false.
	 */
	public boolean isSet = false;
	
}
