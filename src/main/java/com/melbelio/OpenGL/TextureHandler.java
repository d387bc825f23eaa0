/*
 * Registry of Texture objects; add returns the list index that get later takes.
 */
package com.melbelio.OpenGL;

import java.util.Vector;

public class TextureHandler {
	private Vector<Texture> textureVector = new Vector<Texture>();	
	public int add(Texture texture)
	{
		textureVector.add(texture);
		return textureVector.size()-1;
	}
	public Texture get(int id)
	{
		return textureVector.get(id);
	}
}
