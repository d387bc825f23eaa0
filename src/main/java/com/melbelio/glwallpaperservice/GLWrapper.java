package com.melbelio.glwallpaperservice;

import javax.microedition.khronos.opengles.GL;

/**
 * The interface is package-private, so only classes in this package can supply a wrapper.
 */
interface GLWrapper {
	/**
	 * Wraps a gl interface in another gl interface.
	 * 
	 * @param gl
	 *            a GL interface that is to be wrapped.
	 * @return either the input argument or another GL object that wraps the
	 *         input argument.
	 */
	GL wrap(GL gl);
}
