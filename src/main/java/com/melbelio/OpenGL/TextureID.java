/*
 * Describes a texture request. setTextureFileName records an asset name, clears the id and raises
 * isToLoadTexture. setTextureID stores the resulting GL id and cube-map flag and lowers that flag
 * again. The mipmap and repeat options keep their last values and start true.
 */
package com.melbelio.OpenGL;

import android.util.Log;

public class TextureID {
	public int textureID = -1;
	private String textureFileName = null;
	private boolean isToLoadTexture = false;
	public boolean isCubeMap = false;
	public int textureIDCubeMap = -1;
	boolean mipmap = true;
	boolean repeat  = true;
	public void setTextureFileName(String fileName)
	{
		this.textureFileName = fileName;
		// Resetting to -1 means getTextureID gives -1 from the moment a new file is requested
		// until setTextureID is called.
		this.textureID = -1;
		isToLoadTexture = true;
		Log.d("MELBELIO","setTextureFileName " + fileName);
	}

	public void setTextureFileName(String fileName,boolean mipmap, boolean repeat)
	{
		this.textureFileName = fileName;
		this.textureID = -1;
		isToLoadTexture = true;
		
		this.mipmap = mipmap;
		this.repeat = repeat;
		
		Log.d("MELBELIO","setTextureFileName " + fileName);
	}
	
	public String getTextureFileName()
	{
		return textureFileName;
	}

	public boolean isToLoadTexture()
	{
		return isToLoadTexture;
	}
	
	public void setIsToLoadTexture(boolean isToLoadTexture)
	{
		this.isToLoadTexture = isToLoadTexture;
	}
	
	public void setTextureID(int textureID, boolean isCubeMap)
	{
		this.textureID = textureID;
		this.isCubeMap = isCubeMap;
		// Storing an id ends the pending request, even when it comes without a file name.
		isToLoadTexture = false;
	}
	public int getTextureID()
	{
		return textureID;
	}
}
