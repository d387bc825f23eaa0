/*
 * Keeps an ordered list of OpenGL texture ids, loaded from assets or added directly, and picks one
 * of them as the current frame of a flipbook animation. The current frame is chosen by a float
 * pointer. getIdAnim returns the frame under the pointer and then moves the pointer on by
 * animSpeed, while anim only moves it. At the end the pointer goes back to 0, or stays on the last
 * frame when one-shot is on. DeleteTextures frees the GL names and empties the list.
 */
package com.melbelio.OpenGL;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.util.Vector;

public class Texture implements Cloneable{	
	private Vector<Data> vector_data = new Vector<Texture.Data>();
	private int id = -1;
	/**
	 * Single-slot array, because glDeleteTextures takes an array and an offset; it is reused for
	 * each id.
	 */
	private int[] ida = new int[1];
	private Data data = null;
	private int cnt = 0;
	private int index = 0;
		
	private boolean enableAnim = false;	
	private boolean enableOneShoot = false;
	
	/**
	 * Frame position as a float, so a speed below 1 holds a frame for several steps: with speed
	 * 0.25 each frame is returned for four calls, since the index is the truncated value.
	 */
	private float pointer_data = 0;
	private float animSpeed = 1f;
	
	public void add(int id)
	{
		if(id != -1)
		{
			this.data = new Data();
			this.data.id = id;
			this.data.filename = "";			
			vector_data.add(data);
		}
	}
	
	public void LoadAdd(Context context, String filename, boolean mipmap, boolean repeat)
	{
		id = GLES20Utils.GLES20_LoadTextureFromAssets(context, filename, mipmap, repeat);
		if(id != -1)
		{
			this.data = new Data();
			this.data.id = id;
			this.data.filename = filename;			
			vector_data.add(data);
		}
	}
	
	public boolean hasTextures()
	{
		if(vector_data.size() > 0)
		{
			return true;
		}
		return false;
	}
	
	public void DeleteTextures()
	{
		// Uses the index field as the loop counter, so that field changes on every call.
		for(index = 0;index < vector_data.size();++index)
		{
			ida[0] = vector_data.get(index).id;
			GLES20.glDeleteTextures(1, ida, 0);				
		}	
		if(vector_data.size() > 0)
		{						
			// After the list is replaced, getId and getIdAnim return -1 until textures are added
			// again.
			vector_data = new Vector<Texture.Data>();
		}
	}
	
	public void LoadSeqAdd(Context context, String filename, String filetype, boolean mipmap, boolean repeat )
	{
		cnt = 0;
		// Tries filename+cnt+"."+filetype from cnt 0 upward and stops at the first load that
		// returns -1; with "fx" and "png" it loads fx0.png, fx1.png and so on up to the first
		// missing number. Every entry stores only the prefix as its filename.
		while((id = GLES20Utils.GLES20_LoadTextureFromAssets(context, filename + Integer.toString(cnt) +"."+filetype, mipmap, repeat)) != -1)
		{			
			this.data = new Data();
			this.data.id = id;
			this.data.filename = filename;
			vector_data.add(data);
			cnt++;
			Log.d("MELBELIO",filename);
		}
	}
	
	public int getSize()
	{
		return vector_data.size();
	}
	
	public void setEnableAnim(boolean anim)
	{
		this.enableAnim = anim;
	}
	public void setEnableOneShoot(boolean anim)
	{
		this.enableOneShoot = anim;
	}
	public void resetAnim()
	{
		pointer_data = 0;
	}
	public void setAnimSpeed(float speed)
	{
		animSpeed = speed;
	}
	
	public int getId()
	{	
		// Any pointer outside the list, including any pointer on an empty list, gives -1; the id
		// field is overwritten either way.
		if(pointer_data >= 0 && pointer_data < vector_data.size())
		{			
			id = vector_data.get( (int)pointer_data).id;
		}
		else
		{
			id = -1;
		}
		return id;
	}
	
	public int getId(int index)
	{	
		if(index >= 0 && index < vector_data.size())
		{			
			id = vector_data.get(index).id;
		}
		else
		{
			id = -1;
		}
		return id;
	}
	
	public void anim()
	{
		if(pointer_data >= 0 && pointer_data < vector_data.size())
		{			
			if(enableAnim)
			{
				// Overshoot is dropped, not carried over: with 4 frames and speed 1.5, a pointer
				// of 3 becomes 4.5, which resets to 0 or, when one-shot, to 3.
				pointer_data = pointer_data + animSpeed;
				if(pointer_data >= vector_data.size())
				{		
					if(enableOneShoot)
					{
						pointer_data = vector_data.size() - 1;
					}
					else
					{
						pointer_data = 0;
					}
				}
			}
		}
	}
	
	public int getIdAnim()
	{	
		// The frame is read before the pointer advances, so the first call after resetAnim returns
		// frame 0.
		if(pointer_data >= 0 && pointer_data < vector_data.size())
		{			
			id = vector_data.get( (int)pointer_data).id;
			
			if(enableAnim)
			{
				pointer_data = pointer_data + animSpeed;
				if(pointer_data >= vector_data.size())
				{		
					if(enableOneShoot)
					{
						pointer_data = vector_data.size() - 1;
					}
					else
					{
						pointer_data = 0;
					}
				}
			}
		}
		else
		{
			id = -1;
		}
		return id;
	}
	
	@Override
	public Object clone(){
        Object o=this;
        try{
            // Object.clone copies fields shallowly, so the copy shares vector_data and the ida
            // array with this instance; on failure this same instance is returned.
            o=super.clone();
        }catch(CloneNotSupportedException e){
            System.out.println("Cloning not allowed.");
        }
        return o;
    }
	
	/**
	 * Pairs a GL texture id with the asset name it was loaded from; the name is empty for ids
	 * added with add.
	 */
	class Data
	{
		String filename = null;
		int id = -1;
	}
}
