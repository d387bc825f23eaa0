package com.melbelio.OpenGL;

import java.util.Vector;

/**
 * Objects by handle; nothing is ever removed, so a handle stays valid.
 */
public class Object3DHandler {
	private Vector<Object3D> objectVector = new Vector<Object3D>();
	/**
	 * Returns the index of the added object, which is the handle get expects.
	 */
	public int add(Object3D object3D)
	{
		objectVector.add(object3D);
		return objectVector.size()-1;
	}
	public Object3D get(int id)
	{
		// An id never returned by add throws.
		return objectVector.get(id);
	}
}
