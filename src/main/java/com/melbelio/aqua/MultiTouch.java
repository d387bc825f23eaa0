/*
 * Creates a fixed pool of six empty touch slots that the on-screen controls scan each frame.
 */
package com.melbelio.aqua;

import java.util.Vector;

public class MultiTouch {

	public Vector<MultiTouchData> multiTouchDataList = new Vector<MultiTouchData>();
	public final int size = 6;
	/**
	 * Constructor loop counter kept as a field; it ends at 6.
	 */
	protected int i = 0;

	public MultiTouch() {
		while (i < size) {
			multiTouchDataList.add(new MultiTouchData());
			i++;
		}
	}
	
}
