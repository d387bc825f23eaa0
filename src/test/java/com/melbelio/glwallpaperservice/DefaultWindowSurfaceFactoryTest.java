/*
 * Checks that when every EGL call throws, createWindowSurface passes the exception on to its
 * caller.
 */
package com.melbelio.glwallpaperservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;

import org.junit.Test;

public class DefaultWindowSurfaceFactoryTest {

	/**
	 * The 5-second timeout fails the test if the call keeps retrying instead of returning.
	 */
	@Test(timeout = 5000)
	public void anEGLErrorReachesTheCallerInsteadOfARetryForever() {
		EGL10 egl = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class },
				(proxy, method, args) -> {
					throw new IllegalArgumentException("invalid native window");
				});
		try {
			// Display, config and native window are null, as only the thrown exception matters
			// here.
			new DefaultWindowSurfaceFactory().createWindowSurface(egl, null, null, null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("invalid native window", e.getMessage());
		}
	}
}
