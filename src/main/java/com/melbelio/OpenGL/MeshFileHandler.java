/*
 * Builds Object3D and Object3D2 meshes for OpenGL ES 2.0 drawing. The text loaders read .obj and
 * .mtl files from the app assets and pool every position, texture coordinate and normal. They then
 * copy the values each triangle corner references into flat per-group arrays that become part
 * buffers. The star loaders keep only 'v' lines and emit GL_POINTS parts with random per-point
 * values. A binary writer and two readers move part buffers and material colors through one fixed
 * field order, while static builders generate indexed planes, cube grids, a strip and a unit quad;
 * IOExceptions are printed, not rethrown.
 */
package com.melbelio.OpenGL;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;
import java.util.Vector;

/**
 * Holds no fields; the asset loaders need a Context to open files, while the geometry builders
 * need none.
 */
public class MeshFileHandler 
{
	/**
	 * Builds a new Object3D whose parts share the source parts' buffer objects. Vertex, index,
	 * normal, texture coordinate, color and tangent buffers are assigned by reference, so a write
	 * into one object's buffer data shows in the other. Blend, cull and depth settings and the
	 * main matrix scale are copied as values, reading the source part by part in index order.
	 */
	public Object3D copyObject3DRef(Context context, Object3D obj3d)
	{
		Object3D obj3dnew = new Object3D();
		
		for (int i = 0; i < obj3d.parts.size(); i++)
		{
			// The new part is read back with parts.get(i), so this relies on addPart appending it
			// at index i and on the copy starting with no parts.
			obj3dnew.addPart(new Object3DPart(context));
			
			obj3dnew.parts.get(i).mUseBlend = obj3d.parts.get(i).mUseBlend;
			obj3dnew.parts.get(i).mBlendFunctionSrc = obj3d.parts.get(i).mBlendFunctionSrc;
			obj3dnew.parts.get(i).mBlendFunctionDst = obj3d.parts.get(i).mBlendFunctionDst;
			obj3dnew.parts.get(i).vertexBuffer = obj3d.parts.get(i).vertexBuffer;
			obj3dnew.parts.get(i).indiceBuffer = obj3d.parts.get(i).indiceBuffer;
			obj3dnew.parts.get(i).normalBuffer = obj3d.parts.get(i).normalBuffer;
			obj3dnew.parts.get(i).texCoordBuffer = obj3d.parts.get(i).texCoordBuffer;
			obj3dnew.parts.get(i).colorBuffer = obj3d.parts.get(i).colorBuffer;
			obj3dnew.parts.get(i).TBN_tangentBuffer = obj3d.parts.get(i).TBN_tangentBuffer;
			obj3dnew.parts.get(i).enableCullFace = obj3d.parts.get(i).enableCullFace;
			obj3dnew.parts.get(i).enableDepthTest = obj3d.parts.get(i).enableDepthTest;
			obj3dnew.parts.get(i).enableCullFaceBack = obj3d.parts.get(i).enableCullFaceBack;
			
			// All parts of the copy get the same matrix object, the copy's own mainMatrix, so the
			// scale writes below land on that one object on every pass; only sx, sy and sz come
			// from the source matrix.
			obj3dnew.parts.get(i).mainMatrix = obj3dnew.mainMatrix;
			obj3dnew.parts.get(i).mainMatrix.sx = obj3d.mainMatrix.sx;
			obj3dnew.parts.get(i).mainMatrix.sy = obj3d.mainMatrix.sy;
			obj3dnew.parts.get(i).mainMatrix.sz = obj3d.mainMatrix.sz;
			
			// Entries are appended after any the Object3DPart constructor created (the binary
			// readers use entries 0 and 1 of a fresh part), and the entry objects are shared with
			// the source part rather than duplicated.
			for (int h = 0; h < obj3d.parts.get(i).textureID.size(); h++)
			{
				obj3dnew.parts.get(i).textureID.add(obj3d.parts.get(i).textureID.get(h));
			}
		}
		
		return obj3dnew;
	}
	
	/**
	 * Reads only the 'v' lines of the asset filename + ".obj" and returns an Object3D with two
	 * GL_POINTS parts, or null when no coordinate was read. Each vertex with z above zero becomes
	 * one point at its x and y on the z = 0 plane. The point gets a first texture value in [10,
	 * 110) and a second in [0, 1). Example: a file with five vertices, three of them at positive
	 * z, gives a first part of three points.
	 */
	public Object3D readOBJVertices_To_Object3D_Stars2(Context context, String filename, float starSize, float starVariance, float screenWidth, float screenHeight)
	{
		Object3D obj3D = null;
		
		obj3D = new Object3D();
		
		Vector<Float> vertices = new Vector<Float>();
    	Vector<Float> vertices2 = new Vector<Float>();
        Vector<Float> texcoord = new Vector<Float>(); 
        
        String tmpString = "";
        
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		
		try 
		{
			is = context.getAssets().open(filename + ".obj");
			
			isr = new InputStreamReader(is);
			
			reader = new BufferedReader(isr);
			
			// Reads until readLine returns null at end of file; every line is logged, the final
			// null included.
			while(true) 
			{
				tmpString = reader.readLine();
				
				Log.d("MESHFILE", ":" + tmpString);
				
				if (tmpString != null)
				{
					// trim drops outer whitespace, but splitting on one space still gives empty
					// tokens where spaces repeat, e.g. "v 1  2 3" yields an empty token between 1
					// and 2; the loop below skips them.
					String[] array = tmpString.trim().split(" ");
					
					Log.d("MESHFILE", ":" + array[0]);
		            
					// array.length counts empty tokens too. Every non-empty value after the tag is
					// appended, so a "v x y z w" line adds four floats and shifts the grouping of
					// every later triple.
					if ((array.length >= 4) && (array[0].equalsIgnoreCase("v")))
							for (int i = 1; i < array.length; i++) 
				            {
								if (array[i].equalsIgnoreCase(""))
								{
									
								}
								else
								{
									// A token that is not a number throws NumberFormatException,
									// which the IOException handler below does not catch, so it
									// leaves the method.
									vertices.add(Float.valueOf( array[i] ));
								}
				            }
				}
				else
				{
					break;
				}
	        }
		} 
		catch (IOException e) 
		{
			// A missing asset is only printed; the code then carries on with an empty list and
			// returns null below.
			e.printStackTrace();
		} 
		finally
		{
			// Runs after success or failure; the null checks cover an open that threw before any
			// stream existed.
			try 
			{
				if (is != null)
				{
					is.close();
				}
				
				if (reader != null)
				{
					reader.close();
				}
				if (isr != null)
				{
					isr.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	
		}
		
    	Random rnd = new Random();
    
		Object3DPart obj3Dpart = null;

		Log.d("MESHFILE", ":" + vertices.size());
		
		int cnt = 0;
        
        if (vertices.size() > 0)
        {	
        	float vx = 0.0f, vy = 0.0f, vz = 0.0f;
        	float srandNumber = 0.0f;
        	
        	// Integer division drops a trailing incomplete triple, e.g. 10 floats give 3 vertices.
        	for (int i = 0; i < vertices.size() / 3; i++)
    	    {
        		for (int g = 0; g < 1; g++) // duplicates
        		{	
	    	    	// Vertices at z 0 or below are skipped by continue, which ends this one-pass
	    	    	// inner loop.
	    	    	if (vertices.get(i * 3 + 2) > 0.0f)
	    	    	{
	    	    		// Jitter is scaled to zero, the depth is flattened
	    		    	vx = (rnd.nextFloat() * 0.1f - 0.05f) * 0.0f;
	    		    	vy = (rnd.nextFloat() * 0.1f - 0.05f) * 0.0f;
	    		    	vz = (rnd.nextFloat() * 0.1f - 0.05f) * 0.0f;
	    		    	
	    		    	vertices2.add( Float.valueOf( vertices.get(i * 3 + 0) + vx ));
	    	    		vertices2.add( Float.valueOf( vertices.get(i * 3 + 1) + vy ));
	    	            vertices2.add( Float.valueOf( vertices.get(i * 3 + 2) * 0.0f + vz ));
	    	    		
			    		// Example: nextFloat 0.5 gives 0.5 * 100 + 10 = 60; values lie in [10,
			    		// 110) and become the first texture value of the point.
			    		srandNumber = (rnd.nextFloat()) * 100.0f + 10.0f;
	    	    		
	    	    		// Zoom blend diameter
	    	    		texcoord.add( Float.valueOf( srandNumber ));
		            	// Second texture value, uniform in [0, 1), so texcoord keeps two floats
		            	// for every three in vertices2.
		            	texcoord.add( Float.valueOf( rnd.nextFloat() ));
		            	
		            	cnt++;
	    	    	}
	    	    	else
	    	    	{
	    	    		continue;
	    	    	}
        		}
    	    }
			
    		// drawMethod GL_POINTS makes each xyz triple one point rather than a triangle corner.
    		obj3Dpart = new Object3DPart(context);
    		
			obj3Dpart.createVertexBuffer(  vertices2 );
			obj3Dpart.createTexCoordBuffer( texcoord );
			
			obj3Dpart.drawMethod = GLES20.GL_POINTS;
			
			obj3D.parts.add( obj3Dpart );
			
			for (int i = 0; i < vertices.size() / 3; i++)
    	    {
        		for (int g = 0; g < 0; g++) // duplicates
        		{	
    	    		if (vertices.get(i * 3 + 2) > 0.0f)
    	    		{
				    	vx = (rnd.nextFloat() * 0.1f - 0.05f) * 0.0f;
				    	vy = (rnd.nextFloat() * 0.1f - 0.05f) * 0.0f;
				    	vz = (rnd.nextFloat() * 0.1f - 0.05f) * 0.0f;
				    	
				    	vertices2.add( Float.valueOf( vertices.get(i * 3 + 0) + vx ));
			    		vertices2.add( Float.valueOf( vertices.get(i * 3 + 1) + vy ));
			            vertices2.add( Float.valueOf( vertices.get(i * 3 + 2) * 0.0f + vz ));
			    		
			    		// Zoom blend diameter
						texcoord.add( Float.valueOf( 175.0f - (rnd.nextFloat()) * 10.0f ));
				    	texcoord.add( Float.valueOf( rnd.nextFloat() ));
	    			}
        		}
    		}
			
    		obj3Dpart = new Object3DPart(context);
    		
			obj3Dpart.createVertexBuffer(  vertices2 );
			obj3Dpart.createTexCoordBuffer( texcoord );
			
			obj3Dpart.drawMethod = GLES20.GL_POINTS;
			
			obj3D.parts.add( obj3Dpart );
			
			return obj3D;
    	}
        
        // Reached when no coordinate was read, including when the asset could not be opened.
        return null;
	}
	
	/**
	 * Reads 'v' lines of filename + ".obj" the same way as readOBJVertices_To_Object3D_Stars2 and
	 * returns two GL_POINTS parts, or null when no coordinate was read. Every source vertex is
	 * used whatever its z. The first part scatters 20 jittered points around each vertex, each
	 * with a first texture value in (50, 60]. The second holds a separately jittered point per
	 * vertex with a first texture value in (165, 175]. Second texture values are uniform in [0,
	 * 1).
	 */
	public Object3D readOBJVertices_To_Object3D_Stars(Context context, String filename, float starSize, float starVariance, float screenWidth, float screenHeight)
	{
		Object3D obj3D = null;
		
		obj3D = new Object3D();
		
		Vector<Float> vertices = new Vector<Float>();
    	Vector<Float> vertices2 = new Vector<Float>();
        Vector<Float> texcoord = new Vector<Float>(); 
        
        String tmpString = "";
        
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		
		try 
		{
			is = context.getAssets().open(filename + ".obj");
			
			isr = new InputStreamReader(is);
			
			reader = new BufferedReader(isr);
			
			while(true) 
			{
				tmpString = reader.readLine();
				
				Log.d("MESHFILE", ":" + tmpString);
				
				if (tmpString != null)
				{
					String[] array = tmpString.trim().split(" ");
					
					Log.d("MESHFILE", ":" + array[0]);
		            
					// Same tokenising as the method above; empty tokens from repeated spaces are
					// skipped.
					if ((array.length >= 4) && (array[0].equalsIgnoreCase("v")))
							for (int i = 1; i < array.length; i++) 
				            {
								if (array[i].equalsIgnoreCase(""))
								{
									
								}
								else
								{
									// A NumberFormatException from a bad token is not caught here
									// and leaves the method.
									vertices.add(Float.valueOf( array[i] ));
								}
				            }
				}
				else
				{
					break;
				}
	        }
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if (is != null)
				{
					is.close();
				}
				
				if (reader != null)
				{
					reader.close();
				}
				if (isr != null)
				{
					isr.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	
		}
		
    	Random rnd = new Random();
    
		Object3DPart obj3Dpart = null;
        
        Log.d("MESHFILE", ":" + vertices.size());
        
        if (vertices.size() > 0)
        {	
        	float vx = 0.0f, vy = 0.0f, vz = 0.0f;
        	
        	// Example: 100 source vertices give 2,000 points in the first part, so vertices2 grows
        	// to 6,000 floats and texcoord to 4,000.
        	for (int i = 0; i < vertices.size() / 3; i++)
    	    {
        		for (int g = 0; g < 20; g++) // duplicates
        		{
    	    		// Randomize the stars to create lights effect
			    	vx = (rnd.nextFloat() * 0.1f - 0.05f);
			    	vy = (rnd.nextFloat() * 0.1f - 0.05f);
			    	vz = (rnd.nextFloat() * 0.1f - 0.05f);
			    	
			    	// Jitter is added on all three axes and z is kept, unlike the other star
			    	// loader, which flattens z to 0.
			    	vertices2.add( Float.valueOf( vertices.get(i * 3 + 0) + vx ));
		    		vertices2.add( Float.valueOf( vertices.get(i * 3 + 1) + vy ));
		            vertices2.add( Float.valueOf( vertices.get(i * 3 + 2) + vz ));
		    		
		    		// Zoom blend diameter
					texcoord.add( Float.valueOf( 60.0f - (rnd.nextFloat()) * 10.0f ));
			    	texcoord.add( Float.valueOf( rnd.nextFloat() ));
        		}
    		}
        	
    		obj3Dpart = new Object3DPart(context);
    		
			obj3Dpart.createVertexBuffer(  vertices2 );
			obj3Dpart.createTexCoordBuffer( texcoord );
			
			obj3Dpart.drawMethod = GLES20.GL_POINTS;
			
			obj3D.parts.add( obj3Dpart );
			// Clearing after the first part is created makes the second part hold only the points
			// added by the loop below.
			vertices2.clear();
			texcoord.clear();
			
			// The second part holds one more point per vertex.
			for (int i = 0; i < vertices.size() / 3; i++)
    	    {
        		for (int g = 0; g < 1; g++) // duplicates
        		{
			    		// Randomize the stars to create lights effect
				    	vx = (rnd.nextFloat() * 0.1f - 0.05f);
				    	vy = (rnd.nextFloat() * 0.1f - 0.05f);
				    	vz = (rnd.nextFloat() * 0.1f - 0.05f);
				    	
				    	vertices2.add( Float.valueOf( vertices.get(i * 3 + 0) + vx ));
			    		vertices2.add( Float.valueOf( vertices.get(i * 3 + 1) + vy ));
			            vertices2.add( Float.valueOf( vertices.get(i * 3 + 2) + vz ));
			    		
			    		// Zoom blend diameter
						texcoord.add( Float.valueOf( 175.0f - (rnd.nextFloat()) * 10.0f ));
				    	texcoord.add( Float.valueOf( rnd.nextFloat() ));
        		}
    		}
			
    		// With 1,000 source vertices this part has 1,000 points.
    		obj3Dpart = new Object3DPart(context);
    		
			obj3Dpart.createVertexBuffer(  vertices2 );
			obj3Dpart.createTexCoordBuffer( texcoord );
			
			obj3Dpart.drawMethod = GLES20.GL_POINTS;
			
			obj3D.parts.add( obj3Dpart );
			
			return obj3D;
    	}
        
        return null;
	}
	
	/**
	 * Parses filename + ".mtl" into a local material list, then filename + ".obj" into
	 * Object3DPart objects, one per run of 'f' lines ended by an 'o' line or by end of file. Each
	 * triangle corner copies its referenced position, normal and texture values into flat
	 * per-group arrays, so the parts are non-indexed triangle lists. IOExceptions are printed and
	 * the object is returned anyway; malformed numbers or out-of-range indices throw out of the
	 * method.
	 */
	public Object3D readOBJ_To_Object3D(Context context, String filename)
	{
		Object3D obj3D = null;
		
		obj3D = new Object3D();
        
        // Holds one newmtl block; each keyword line below fills the most recently added entry, so
        // newmtl has to come before the properties it owns.
        class material
        {
        	String name = "";
        	
        	float Ns = 0.0f;
        	
        	float Ka[] = new float[]{0.0f, 0.0f, 0.0f};
        	float Kd[] = new float[]{0.0f, 0.0f, 0.0f};
        	float Ks[] = new float[]{0.0f, 0.0f, 0.0f};
        	
        	float Ni = 0.0f;
        	float d = 0.0f;
        	
        	String mapKd = "";
        }
        
        Vector<material> materials = new Vector<material>(); 

        // Records one 'o' group's name and the usemtl that follows it.
        class data
        {
        	String name = "";
        	
        	String usemtl = "";
        }
        
        // Grows on every 'o' line, including groups that end up with no part.
        Vector<data> parts = new Vector<data>(); 
        
        // Corner arrays of the group being read; emptied each time a part is created from them.
        Vector<Float> vertices = new Vector<Float>();
        Vector<Float> normals = new Vector<Float>();
        Vector<Float> texcoords = new Vector<Float>();
        
        // Pools of every v, vn and vt value in file order; face indices, counted from 1, point
        // into them across all groups.
        Vector<Float> allvertices = new Vector<Float>();
        Vector<Float> allnormals = new Vector<Float>();
        Vector<Float> alltexturecoords = new Vector<Float>();
        
		InputStream is = null;
		BufferedInputStream bufferedIn = null;
		DataInputStream dataIn = null;

		try 
		{
			is = context.getAssets().open(filename + ".mtl");
			
			bufferedIn = new BufferedInputStream(is);
			
			dataIn = new DataInputStream(bufferedIn);
			
			while(true) 
			{
				String tmpString = dataIn.readLine();
				
				if (tmpString != null)
				{
					// Splitting on one space means the keyword must be the very first token: a
					// line indented with spaces or tabs matches nothing and is ignored.
					String[] array = tmpString.split(" ");
		            
		            if (array[0].compareToIgnoreCase("newmtl") == 0)
		            {
		            	materials.add(new material());
		            	// A property line before the first newmtl calls get(-1), which throws
		            	// ArrayIndexOutOfBoundsException out of the method.
		            	materials.get(materials.size()-1).name = array[1];
		            }
		            
		            if (array[0].compareToIgnoreCase("Ns") == 0)
		            {
		            	materials.get(materials.size()-1).Ns = Float.valueOf( array[1] );
		            }
		            
		            // Ka, Kd and Ks need three numbers after the keyword; fewer throw
		            // ArrayIndexOutOfBoundsException.
		            if (array[0].compareToIgnoreCase("Ka") == 0)
		            {
		            	materials.get(materials.size()-1).Ka[0] = Float.valueOf( array[1] );
		            	materials.get(materials.size() - 1).Ka[1] = Float.valueOf( array[2] );
		            	materials.get(materials.size() - 1).Ka[2] = Float.valueOf( array[3] );
		            }
		            
		            if (array[0].compareToIgnoreCase("Kd") == 0)
		            {
		            	materials.get(materials.size()-1).Kd[0] = Float.valueOf( array[1] );
		            	materials.get(materials.size() - 1).Kd[1] = Float.valueOf( array[2] );
		            	materials.get(materials.size() - 1).Kd[2] = Float.valueOf( array[3] );
		            }
		            
		            if (array[0].compareToIgnoreCase("Ks") == 0)
		            {
		            	materials.get(materials.size()-1).Ks[0] = Float.valueOf( array[1] );
		            	materials.get(materials.size() - 1).Ks[1] = Float.valueOf( array[2] );
		            	materials.get(materials.size() - 1).Ks[2] = Float.valueOf( array[3] );
		            }
		            
		            if (array[0].compareToIgnoreCase("Ni") == 0)
		            {
		            	materials.get(materials.size()-1).Ni = Float.valueOf( array[1] );
		            }
		            
		            if (array[0].compareToIgnoreCase("d") == 0)
		            {
		            	materials.get(materials.size()-1).d = Float.valueOf( array[1] );
		            }
		            
		            if (array[0].compareToIgnoreCase("map_Kd") == 0)
		            {
		            	// Only the first token after map_Kd is kept, so a file name containing a
		            	// space is cut short.
		            	materials.get(materials.size()-1).mapKd = array[1];
		            }
				}
				else
				{
					break;
				}
	        }
		} 
		catch (IOException e) 
		{
			// A missing .mtl is only printed; parsing the .obj still goes ahead with no materials.
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if (is != null)
				{
					is.close();
				}
				if (bufferedIn != null)
				{
					bufferedIn.close();
				}
				if (dataIn != null)
				{
					dataIn.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	
		}
		
		
		int partCount = 0;
		String tmpString = null;
		Object3DPart obj3Dpart = null;
		// Starts from an empty part list; parts are only appended below.
		obj3D.parts.clear();
        
		// True once the current run has faces whose corner data has not yet become a part; checked
		// on each 'o' line and at end of file.
		boolean isAddedPartWithoutData = false;
		
		is = null;
		// The stream variables are reused for the .obj file; the .mtl streams were closed in the
		// finally above.
		bufferedIn = null;
		dataIn = null;

		try 
		{
			is = context.getAssets().open(filename + ".obj");
			
			bufferedIn = new BufferedInputStream(is);
			
			dataIn = new DataInputStream(bufferedIn);
			
			while(true) 
			{
				tmpString = dataIn.readLine();
				
				if (tmpString != null)
				{
					String[] array = tmpString.split(" ");
		            
		            // An 'o' line first turns pending faces into a part; a group without faces
		            // adds nothing, so obj3D.parts can be shorter than the local parts list.
		            if (array[0].compareToIgnoreCase("o") == 0)
		            {
		            	if (isAddedPartWithoutData)
		            	{
		            		obj3Dpart = new Object3DPart(context);
			            	
			            	// Buffers are only made for arrays that received data; e.g. faces
			            	// written as "v//vn" leave the part without a texture coordinate
			            	// buffer.
			            	if (vertices.size() > 0)
			            	{
			            		obj3Dpart.createVertexBuffer( vertices );
			            	}
							if (normals.size() > 0)
							{
								obj3Dpart.createNormalBuffer( normals );
							}
				            if (texcoords.size() > 0)
				            {
				            	obj3Dpart.createTexCoordBuffer( texcoords );
				            }
				            
				            obj3D.parts.add( obj3Dpart );
				            // Cleared only after the part was created from them, so the next group
				            // starts empty.
				            normals.clear();
			            	vertices.clear();
							texcoords.clear();	
		            	}
		            	
		            	isAddedPartWithoutData = false;
		            	
		            	parts.add( new data() );
		            	partCount++;
		            	// An 'o' line with no name after it throws ArrayIndexOutOfBoundsException.
		            	parts.get( partCount-1 ).name = array[1];
		            }
		            if (array[0].compareToIgnoreCase("v") == 0)
		            {
		            	// A 'v' line needs three numbers; any fourth value is ignored, so the pool
		            	// holds exactly three floats per position.
		            	allvertices.add(  Float.valueOf( array[1] ) );
		            	allvertices.add(  Float.valueOf( array[2] ) );
		            	allvertices.add(  Float.valueOf( array[3] ) );
		            }
		            if (array[0].compareToIgnoreCase("vt") == 0)
		            {
		            	alltexturecoords.add( Float.valueOf( array[1] ) );
		            	// The second coordinate is flipped: an OBJ value of 0.25 is stored as
		            	// 0.75, moving the origin from the bottom to the top of the image.
		            	alltexturecoords.add( 1.0f - Float.valueOf( array[2] ) );
		            }
		            if (array[0].compareToIgnoreCase("vn") == 0)
		            {
		            	allnormals.add( Float.valueOf( array[1] ) );
		            	allnormals.add( Float.valueOf( array[2] ) );
		            	allnormals.add( Float.valueOf( array[3] ) );
		            }
		            if (array[0].compareToIgnoreCase("usemtl") == 0)
		            {
		            	// Sets usemtl on the latest group; a usemtl line before any 'o' calls
		            	// get(-1) and throws.
		            	parts.get( parts.size()-1 ).usemtl = array[1];
		            }
		            if (array[0].compareToIgnoreCase("f") == 0)
		            {
		            	// Any face marks the current run as having data to flush.
		            	isAddedPartWithoutData = true;
		            	
		            	// Only corners 1 to 3 are read, so faces must be triangles: a quad's
		            	// fourth corner is dropped and a face with fewer than three corners
		            	// throws.
		            	for (int c = 1; c < 4; c++)
		            	{
		            		// Examples: "7" gives [7], "7/3" gives [7, 3], "7//2" gives [7, "", 2]
		            		// and "7/3/2" gives [7, 3, 2].
		            		String[] tmpArray = array[c].split("/");
		            		
		            		for (int i = 0; i < tmpArray.length; i++)
		            		{
		            		}
		            		
		            		if (tmpArray[0].isEmpty() == false)
		            		{
		            			// OBJ indices start at 1. Example: index 7 becomes 6 and reads
		            			// allvertices 18, 19 and 20. A negative relative index makes get
		            			// throw.
		            			int index = Integer.valueOf( tmpArray[0] ) - 1;
		            			
		            			vertices.add( allvertices.get( index * 3 + 0 ) );
		            			vertices.add( allvertices.get( index * 3 + 1 ) );
		            			vertices.add( allvertices.get( index * 3 + 2 ) );
		            		}
		            		// The normal is the third field; the length check keeps "7" and "7/3"
		            		// from reading past the array.
		            		if (tmpArray.length > 2 && tmpArray[2].isEmpty() == false)
		            		{
		            			int index = Integer.valueOf( tmpArray[2] ) - 1;
		            			
		            			normals.add( allnormals.get( index * 3 + 0 ) );
		            			normals.add( allnormals.get( index * 3 + 1 ) );
		            			normals.add( allnormals.get( index * 3 + 2 ) );
		            		}
		            		if (tmpArray.length > 1 && tmpArray[1].isEmpty() == false)
		            		{
		            			// Texture index 2 becomes 1 and reads alltexturecoords 2 and 3,
		            			// two floats per entry. Each attribute is added only when present,
		            			// so mixing corner formats in one group leaves the arrays with
		            			// different vertex counts.
		            			int index = Integer.valueOf( tmpArray[1] ) - 1;
		            			
		            			texcoords.add( alltexturecoords.get( index * 2 + 0 ) );
		            			texcoords.add( alltexturecoords.get( index * 2 + 1 ) );
		            		}
		            	}
		            }
				}
				else
				{
					// End of file flushes the last run of faces the same way an 'o' line does,
					// then leaves the loop.
					if (isAddedPartWithoutData)
	            	{
	            		obj3Dpart = new Object3DPart(context);
		            	
		            	if (vertices.size() > 0)
		            	{
		            		obj3Dpart.createVertexBuffer( vertices );
		            	}
						if (normals.size() > 0)
						{
							obj3Dpart.createNormalBuffer( normals );
						}
			            if (texcoords.size() > 0)
			            {
			            	obj3Dpart.createTexCoordBuffer( texcoords );
			            }
			            
			            obj3D.parts.add( obj3Dpart );
			            normals.clear();
		            	vertices.clear();
						texcoords.clear();	
	            	}
					break;
				}
	        }
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if (is != null)
				{
					is.close();
				}
				if (bufferedIn != null)
				{
					bufferedIn.close();
				}
				if (dataIn != null)
				{
					dataIn.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	
		}
        
        // Returned even when an asset failed to open, in which case the part list may be empty.
        return obj3D;		
	}
	
	/**
	 * Writes a part list in the binary layout that readFromAssetsToObject3D reads back; the field
	 * order here and there has to stay the same. Returns whether the whole file was written.
	 */
	public boolean saveObject3DToSDCard(String filename, Object3D object3D)
    {
    	FileOutputStream fos = null;
    	DataOutputStream dos = null;
    	try {
			// Opening fails with FileNotFoundException, an IOException caught by the outer
			// handler, when the path cannot be created or written.
			fos = new FileOutputStream("/mnt/sdcard/" + filename);
			dos = new DataOutputStream(fos);
			
			// Format word written first; both readers read it back before the part count.
			int type = 1;
			
			try 
			{
				dos.writeInt( type );
				dos.writeInt( object3D.parts.size() );
				
				for (int i = 0; i < object3D.parts.size(); i++)
				{
					Object3DPart obj3Dpart = object3D.parts.get(i);
					
					// Each buffer is written as a count followed by that many floats; a null
					// buffer writes a count of 0, which the readers turn back into null. Example:
					// 2 triangles of positions write 18, then 18 floats.
					int sizeOfVBO = 0;
					
					if (obj3Dpart.vertexBuffer != null)
					{
						// capacity() sets the count, so the whole buffer is written whatever its
						// position, and the absolute get(a) below leaves the position untouched.
						sizeOfVBO = obj3Dpart.vertexBuffer.capacity();
					}
					
					dos.writeInt( sizeOfVBO );
					
					for (int a = 0; a < sizeOfVBO; a++)
					{
						dos.writeFloat( obj3Dpart.getVertexBuffer().get( a ) );
					}
					
					sizeOfVBO = 0;
					
					if (obj3Dpart.normalBuffer != null)
					{
						sizeOfVBO = obj3Dpart.normalBuffer.capacity();
					}
					
					dos.writeInt( sizeOfVBO );
					
					for (int a = 0; a < sizeOfVBO; a++)
					{
						dos.writeFloat( obj3Dpart.normalBuffer.get( a ) );
					}
					
					sizeOfVBO = 0;
					
					if (obj3Dpart.texCoordBuffer != null)
					{
						sizeOfVBO = obj3Dpart.texCoordBuffer.capacity();
					}
					
					dos.writeInt( sizeOfVBO );
					
					for (int a = 0; a < sizeOfVBO; a++)
					{
						dos.writeFloat( obj3Dpart.texCoordBuffer.get( a ) );
					}
					
					// Two empty strings fill the slots the readers load as the file names of
					// textureID entries 0 and 1.
					dos.writeUTF( "" );
					dos.writeUTF( "" );
					
					// Material block: shine, then RGBA for ambient, diffuse and specular, 13
					// floats per part; each color array needs at least four entries.
					dos.writeFloat( obj3Dpart.materialShine );
					
					dos.writeFloat( obj3Dpart.materialAmbientColor[0] );
					dos.writeFloat( obj3Dpart.materialAmbientColor[1] );
					dos.writeFloat( obj3Dpart.materialAmbientColor[2] );
					dos.writeFloat( obj3Dpart.materialAmbientColor[3] );
					
					dos.writeFloat( obj3Dpart.materialDiffuseColor[0] );
					dos.writeFloat( obj3Dpart.materialDiffuseColor[1] );
					dos.writeFloat( obj3Dpart.materialDiffuseColor[2] );
					dos.writeFloat( obj3Dpart.materialDiffuseColor[3] );
					
					dos.writeFloat( obj3Dpart.materialSpecularColor[0] );
					dos.writeFloat( obj3Dpart.materialSpecularColor[1] );
					dos.writeFloat( obj3Dpart.materialSpecularColor[2] );
					dos.writeFloat( obj3Dpart.materialSpecularColor[3] );
				}
			
				// Closing the DataOutputStream also closes the FileOutputStream under it. A failed
				// write closes the file below and reports false.
				dos.close();
				return true;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				// Only the FileOutputStream is closed after a failed write; the method then falls
				// through to return false.
				fos.close();
			}
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
		}
    	// Reached after either handler; a partly written file may stay on storage.
    	return false;
    }
    
    /**
     * Reads the binary layout of saveObject3DToSDCard from the asset named exactly filename, with
     * no extension added, and returns an Object3D with one Object3DPart per stored part. The
     * stream is read strictly in order, so any change to the writer's field order has to be made
     * here too. An IOException, including EOFException on a short file, stops reading and returns
     * the parts added so far.
     */
    public Object3D readFromAssetsToObject3D(Context context, String filename)
    {
    	Object3D object3D = new Object3D();
    	
    	InputStream is = null;
		BufferedInputStream bufferedIn = null;
		DataInputStream dataIn = null;

		try 
		{
			is = context.getAssets().open(filename);
			
			bufferedIn = new BufferedInputStream(is);
			
			dataIn = new DataInputStream(bufferedIn);
			
			// Format word, read before the part count as the saver wrote it.
			int type = dataIn.readInt();
			
			int numberOfParts = dataIn.readInt();
			
			// Clears whatever parts the new Object3D starts with, so the result holds only the
			// parts read here.
			object3D.parts.clear();
			
			for (int i = 0; i < numberOfParts; i++)
			{
				Object3DPart obj3Dpart = new Object3DPart( context );
				
				// Counts are in floats. Example: 18 floats allocate 18 * 4 = 72 bytes below.
				int sizeOfVBO = dataIn.readInt();
				
				if (sizeOfVBO > 0)
				{
					// DataInputStream decodes big-endian values as DataOutputStream wrote them;
					// native order only sets how the direct buffer stores them.
					obj3Dpart.vertexBuffer = ByteBuffer.allocateDirect(sizeOfVBO * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					obj3Dpart.vertexBuffer.position( 0 );
					
					for (int a = 0; a < sizeOfVBO; a++)
					{
						obj3Dpart.vertexBuffer.put( dataIn.readFloat() );
					}
				}
				else
				{
					// A count of 0 or less leaves the buffer null, matching a null buffer at save
					// time.
					obj3Dpart.vertexBuffer = null;
				}
				
				sizeOfVBO = dataIn.readInt();
				
				if (sizeOfVBO > 0)
				{
					obj3Dpart.normalBuffer = ByteBuffer.allocateDirect(sizeOfVBO * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					obj3Dpart.normalBuffer.position( 0 );
					
					for (int a = 0; a < sizeOfVBO; a++)
					{
						obj3Dpart.normalBuffer.put( dataIn.readFloat() );
					}
				}
				else
				{
					obj3Dpart.normalBuffer = null;
				}
				
				sizeOfVBO = dataIn.readInt();
				
				if (sizeOfVBO > 0)
				{
					obj3Dpart.texCoordBuffer = ByteBuffer.allocateDirect(sizeOfVBO * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					obj3Dpart.texCoordBuffer.position( 0 );
						
					for (int a = 0; a < sizeOfVBO; a++)
					{
						obj3Dpart.texCoordBuffer.put( dataIn.readFloat() );
					}
				}
				else
				{
					obj3Dpart.texCoordBuffer = null;
				}
				
				// Needs at least two textureID entries on a fresh part; both names are stored and
				// setIsToLoadTexture is given false for each.
				obj3Dpart.textureID.get(0).setTextureFileName( dataIn.readUTF() );
				obj3Dpart.textureID.get(0).setIsToLoadTexture( false );
				obj3Dpart.textureID.get(1).setTextureFileName( dataIn.readUTF() );
				obj3Dpart.textureID.get(1).setIsToLoadTexture( false );
				
				obj3Dpart.materialShine = dataIn.readFloat();
				
				obj3Dpart.materialAmbientColor[0] = dataIn.readFloat();
				obj3Dpart.materialAmbientColor[1] = dataIn.readFloat();
				obj3Dpart.materialAmbientColor[2] = dataIn.readFloat();
				obj3Dpart.materialAmbientColor[3] = dataIn.readFloat();
				
				obj3Dpart.materialDiffuseColor[0] = dataIn.readFloat();
				obj3Dpart.materialDiffuseColor[1] = dataIn.readFloat();
				obj3Dpart.materialDiffuseColor[2] = dataIn.readFloat();
				obj3Dpart.materialDiffuseColor[3] = dataIn.readFloat();
				
				obj3Dpart.materialSpecularColor[0] = dataIn.readFloat();
				obj3Dpart.materialSpecularColor[1] = dataIn.readFloat();
				obj3Dpart.materialSpecularColor[2] = dataIn.readFloat();
				obj3Dpart.materialSpecularColor[3] = dataIn.readFloat();
				
				object3D.addPart( obj3Dpart );
			
				// Asks for a garbage collection after every part; the JVM may ignore the request.
				System.gc();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if (is != null)
				{
					is.close();
				}
				if (bufferedIn != null)
				{
					bufferedIn.close();
				}
				if (dataIn != null)
				{
					dataIn.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	
		}
    	
		return object3D;
    }
    
    /**
     * Reads the same layout as readFromAssetsToObject3D plus one more count-prefixed block after
     * the texture coordinates: 16-bit indices read with readShort into a native-order ShortBuffer.
     * Files written by saveObject3DToSDCard carry no such block and follow the non-indexed layout
     * instead. Parts are added to the new Object3D without clearing its list first.
     */
    public Object3D readFromAssetsToObject3DIndexed(Context context, String filename)
    {
    	Object3D object3D = new Object3D();
    	
    	InputStream is = null;
		BufferedInputStream bufferedIn = null;
		DataInputStream dataIn = null;

		try 
		{
			is = context.getAssets().open(filename);
			
			bufferedIn = new BufferedInputStream(is);
			
			dataIn = new DataInputStream(bufferedIn);
			
			int type = dataIn.readInt();
			
			int numberOfParts = dataIn.readInt();
			
			for (int i = 0; i < numberOfParts; i++)
			{
				Object3DPart obj3Dpart = new Object3DPart( context );
				
				int sizeOfVBO = dataIn.readInt();
				
				if (sizeOfVBO > 0)
				{
					obj3Dpart.vertexBuffer = ByteBuffer.allocateDirect(sizeOfVBO * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					obj3Dpart.vertexBuffer.position( 0 );
					
					for (int a = 0; a < sizeOfVBO; a++)
					{
						obj3Dpart.vertexBuffer.put( dataIn.readFloat() );
					}
				}
				else
				{
					obj3Dpart.vertexBuffer = null;
				}
				
				sizeOfVBO = dataIn.readInt();
				
				if (sizeOfVBO > 0)
				{
					obj3Dpart.normalBuffer = ByteBuffer.allocateDirect(sizeOfVBO * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					obj3Dpart.normalBuffer.position( 0 );
					
					for (int a = 0; a < sizeOfVBO; a++)
					{
						obj3Dpart.normalBuffer.put( dataIn.readFloat() );
					}
				}
				else
				{
					obj3Dpart.normalBuffer = null;
				}
				
				sizeOfVBO = dataIn.readInt();
				
				if (sizeOfVBO > 0)
				{
					obj3Dpart.texCoordBuffer = ByteBuffer.allocateDirect(sizeOfVBO * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					obj3Dpart.texCoordBuffer.position( 0 );
						
					for (int a = 0; a < sizeOfVBO; a++)
					{
						obj3Dpart.texCoordBuffer.put( dataIn.readFloat() );
					}
				}
				else
				{
					obj3Dpart.texCoordBuffer = null;
				}
				
				// Index block count, in shorts rather than floats.
				sizeOfVBO = dataIn.readInt();
				
				if (sizeOfVBO > 0)
				{
					// Two bytes per index; e.g. 36 indices allocate 72 bytes.
					obj3Dpart.indiceBuffer = ByteBuffer.allocateDirect(sizeOfVBO * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
					obj3Dpart.indiceBuffer.position( 0 );
						
					for (int a = 0; a < sizeOfVBO; a++)
					{
						obj3Dpart.indiceBuffer.put( dataIn.readShort() );
					}
				}
				else
				{
					obj3Dpart.indiceBuffer = null;
				}
				
				obj3Dpart.textureID.get(0).setTextureFileName( dataIn.readUTF() );
				obj3Dpart.textureID.get(0).setIsToLoadTexture( false );
				obj3Dpart.textureID.get(1).setTextureFileName( dataIn.readUTF() );
				obj3Dpart.textureID.get(1).setIsToLoadTexture( false );
				
				obj3Dpart.materialShine = dataIn.readFloat();
				
				obj3Dpart.materialAmbientColor[0] = dataIn.readFloat();
				obj3Dpart.materialAmbientColor[1] = dataIn.readFloat();
				obj3Dpart.materialAmbientColor[2] = dataIn.readFloat();
				obj3Dpart.materialAmbientColor[3] = dataIn.readFloat();
				
				obj3Dpart.materialDiffuseColor[0] = dataIn.readFloat();
				obj3Dpart.materialDiffuseColor[1] = dataIn.readFloat();
				obj3Dpart.materialDiffuseColor[2] = dataIn.readFloat();
				obj3Dpart.materialDiffuseColor[3] = dataIn.readFloat();
				
				obj3Dpart.materialSpecularColor[0] = dataIn.readFloat();
				obj3Dpart.materialSpecularColor[1] = dataIn.readFloat();
				obj3Dpart.materialSpecularColor[2] = dataIn.readFloat();
				obj3Dpart.materialSpecularColor[3] = dataIn.readFloat();
				
				object3D.addPart( obj3Dpart );
			
				System.gc();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if (is != null)
				{
					is.close();
				}
				if (bufferedIn != null)
				{
					bufferedIn.close();
				}
				if (dataIn != null)
				{
					dataIn.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	
		}
    	
		return object3D;
    }
    
    /**
     * Static version of readOBJ_To_Object3D that builds Object3D2Part objects. Each group's arrays
     * go into partBuffers as a_Position with 3 floats per vertex, a_Normal with 3 and
     * a_TexCoordinate with 2. The .mtl parsing, the 1-based face lookups, the flipped second
     * texture coordinate and the rule that parts come only from faces pending at an 'o' line or
     * end of file are the same. The Context is used only to open the assets.
     */
    public static Object3D2 readOBJ_To_Object3D2(Context context, String filename)
	{
		Object3D2 obj3D = null;
		
		obj3D = new Object3D2();
        
        class material
        {
        	String name = "";
        	
        	float Ns = 0.0f;
        	
        	float Ka[] = new float[]{0.0f, 0.0f, 0.0f};
        	float Kd[] = new float[]{0.0f, 0.0f, 0.0f};
        	float Ks[] = new float[]{0.0f, 0.0f, 0.0f};
        	
        	float Ni = 0.0f;
        	float d = 0.0f;
        	
        	String mapKd = "";
        }
        
        Vector<material> materials = new Vector<material>(); 

        class data
        {
        	String name = "";
        	
        	String usemtl = "";
        }
        
        Vector<data> parts = new Vector<data>(); 
        
        Vector<Float> vertices = new Vector<Float>();
        Vector<Float> normals = new Vector<Float>();
        Vector<Float> texcoords = new Vector<Float>();
        
        Vector<Float> allvertices = new Vector<Float>();
        Vector<Float> allnormals = new Vector<Float>();
        Vector<Float> alltexturecoords = new Vector<Float>();
        
		InputStream is = null;
		BufferedInputStream bufferedIn = null;
		DataInputStream dataIn = null;

		try 
		{
			is = context.getAssets().open(filename + ".mtl");
			
			bufferedIn = new BufferedInputStream(is);
			
			dataIn = new DataInputStream(bufferedIn);
			
			while(true) 
			{
				String tmpString = dataIn.readLine();
				
				if (tmpString != null)
				{
					// Same single-space split as the other parser, so indented keywords are
					// ignored.
					String[] array = tmpString.split(" ");
		            
		            if (array[0].compareToIgnoreCase("newmtl") == 0)
		            {
		            	materials.add(new material());
		            	materials.get(materials.size()-1).name = array[1];
		            }
		            
		            if (array[0].compareToIgnoreCase("Ns") == 0)
		            {
		            	materials.get(materials.size()-1).Ns = Float.valueOf( array[1] );
		            }
		            
		            if (array[0].compareToIgnoreCase("Ka") == 0)
		            {
		            	materials.get(materials.size()-1).Ka[0] = Float.valueOf( array[1] );
		            	materials.get(materials.size() - 1).Ka[1] = Float.valueOf( array[2] );
		            	materials.get(materials.size() - 1).Ka[2] = Float.valueOf( array[3] );
		            }
		            
		            if (array[0].compareToIgnoreCase("Kd") == 0)
		            {
		            	materials.get(materials.size()-1).Kd[0] = Float.valueOf( array[1] );
		            	materials.get(materials.size() - 1).Kd[1] = Float.valueOf( array[2] );
		            	materials.get(materials.size() - 1).Kd[2] = Float.valueOf( array[3] );
		            }
		            
		            if (array[0].compareToIgnoreCase("Ks") == 0)
		            {
		            	materials.get(materials.size()-1).Ks[0] = Float.valueOf( array[1] );
		            	materials.get(materials.size() - 1).Ks[1] = Float.valueOf( array[2] );
		            	materials.get(materials.size() - 1).Ks[2] = Float.valueOf( array[3] );
		            }
		            
		            if (array[0].compareToIgnoreCase("Ni") == 0)
		            {
		            	materials.get(materials.size()-1).Ni = Float.valueOf( array[1] );
		            }
		            
		            if (array[0].compareToIgnoreCase("d") == 0)
		            {
		            	materials.get(materials.size()-1).d = Float.valueOf( array[1] );
		            }
		            
		            if (array[0].compareToIgnoreCase("map_Kd") == 0)
		            {
		            	materials.get(materials.size()-1).mapKd = array[1];
		            }
				}
				else
				{
					break;
				}
	        }
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if (is != null)
				{
					is.close();
				}
				if (bufferedIn != null)
				{
					bufferedIn.close();
				}
				if (dataIn != null)
				{
					dataIn.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	
		}
		
		
		int partCount = 0;
		String tmpString = null;
		Object3D2Part obj3Dpart = null;
		obj3D.parts.clear();
        
		// Same pending-faces flag as readOBJ_To_Object3D: set by 'f', cleared when an 'o' line
		// starts a group.
		boolean isAddedPartWithoutData = false;
		
		is = null;
		bufferedIn = null;
		dataIn = null;

		try 
		{
			is = context.getAssets().open(filename + ".obj");
			
			bufferedIn = new BufferedInputStream(is);
			
			dataIn = new DataInputStream(bufferedIn);
			
			while(true) 
			{
				tmpString = dataIn.readLine();
				
				if (tmpString != null)
				{
					String[] array = tmpString.split(" ");
		            
		            if (array[0].compareToIgnoreCase("o") == 0)
		            {
		            	if (isAddedPartWithoutData)
		            	{
		            		obj3Dpart = new Object3D2Part();
			            	
			            	if (vertices.size() > 0)
			            	{
			            		// Element sizes 3, 3 and 2 give the floats per vertex of each
			            		// named array; arrays that stayed empty are not added.
			            		obj3Dpart.partBuffers.addBufferFloat(   vertices, 3, "a_Position" );
			            	}
							if (normals.size() > 0)
							{
								obj3Dpart.partBuffers.addBufferFloat( normals, 3, "a_Normal" );
							}
				            if (texcoords.size() > 0)
				            {
				            	obj3Dpart.partBuffers.addBufferFloat( texcoords, 2, "a_TexCoordinate" );
				            }
				            
				            obj3D.parts.add( obj3Dpart );
				            normals.clear();
			            	vertices.clear();
							texcoords.clear();	
		            	}
		            	
		            	isAddedPartWithoutData = false;
		            	
		            	parts.add( new data() );
		            	partCount++;
		            	// The group name comes from array[1]; an unnamed 'o' line throws.
		            	parts.get( partCount-1 ).name = array[1];
		            }
		            if (array[0].compareToIgnoreCase("v") == 0)
		            {
		            	allvertices.add(  Float.valueOf( array[1] ) );
		            	allvertices.add(  Float.valueOf( array[2] ) );
		            	allvertices.add(  Float.valueOf( array[3] ) );
		            }
		            if (array[0].compareToIgnoreCase("vt") == 0)
		            {
		            	alltexturecoords.add( Float.valueOf( array[1] ) );
		            	// Flipped as in the other parser: 0.25 is stored as 0.75.
		            	alltexturecoords.add( 1.0f - Float.valueOf( array[2] ) );
		            }
		            if (array[0].compareToIgnoreCase("vn") == 0)
		            {
		            	allnormals.add( Float.valueOf( array[1] ) );
		            	allnormals.add( Float.valueOf( array[2] ) );
		            	allnormals.add( Float.valueOf( array[3] ) );
		            }
		            if (array[0].compareToIgnoreCase("usemtl") == 0)
		            {
		            	parts.get( parts.size()-1 ).usemtl = array[1];
		            }
		            // Corners are "v", "v/vt", "v//vn" or "v/vt/vn" triangles, as in readOBJ_To_Object3D.
		            if (array[0].compareToIgnoreCase("f") == 0)
		            {
		            	isAddedPartWithoutData = true;
		            	
		            	for (int c = 1; c < 4; c++)
		            	{
		            		String[] tmpArray = array[c].split("/");
		            		
		            		for (int i = 0; i < tmpArray.length; i++)
		            		{
		            		}
		            		
		            		if (tmpArray[0].isEmpty() == false)
		            		{
		            			// One-based index; 1 reads allvertices 0, 1 and 2.
		            			int index = Integer.valueOf( tmpArray[0] ) - 1;
		            			
		            			vertices.add( allvertices.get( index * 3 + 0 ) );
		            			vertices.add( allvertices.get( index * 3 + 1 ) );
		            			vertices.add( allvertices.get( index * 3 + 2 ) );
		            		}
		            		if (tmpArray.length > 2 && tmpArray[2].isEmpty() == false)
		            		{
		            			int index = Integer.valueOf( tmpArray[2] ) - 1;
		            			
		            			normals.add( allnormals.get( index * 3 + 0 ) );
		            			normals.add( allnormals.get( index * 3 + 1 ) );
		            			normals.add( allnormals.get( index * 3 + 2 ) );
		            		}
		            		if (tmpArray.length > 1 && tmpArray[1].isEmpty() == false)
		            		{
		            			int index = Integer.valueOf( tmpArray[1] ) - 1;
		            			
		            			texcoords.add( alltexturecoords.get( index * 2 + 0 ) );
		            			texcoords.add( alltexturecoords.get( index * 2 + 1 ) );
		            		}
		            	}
		            }
				}
				else
				{
					// Flushes faces still pending at end of file.
					if (isAddedPartWithoutData)
	            	{
	            		obj3Dpart = new Object3D2Part();
		            	
		            	if (vertices.size() > 0)
		            	{
		            		obj3Dpart.partBuffers.addBufferFloat(   vertices, 3, "a_Position" );
		            	}
						if (normals.size() > 0)
						{
							obj3Dpart.partBuffers.addBufferFloat( normals, 3, "a_Normal" );
						}
			            if (texcoords.size() > 0)
			            {
			            	obj3Dpart.partBuffers.addBufferFloat( texcoords, 2, "a_TexCoordinate" );
			            }
			            
			            obj3D.parts.add( obj3Dpart );
			            normals.clear();
		            	vertices.clear();
						texcoords.clear();	
	            	}
					break;
				}
	        }
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if (is != null)
				{
					is.close();
				}
				if (bufferedIn != null)
				{
					bufferedIn.close();
				}
				if (dataIn != null)
				{
					dataIn.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	
		}
		
        // Returned even if an asset failed to open.
        return obj3D;		
	}
    
    /**
     * Builds a flat grid on the XZ plane at y = 0, centred on the origin, of quadsHorizontal by
     * quadsVertical quads in one indexed part. Every quad has its own four vertices and two
     * triangles, so neighbours don't share vertices. Rows begin at z = height / 2 and step towards
     * negative z, and the texture repeats textureFactor times in each direction. Example: 2 by 2
     * quads of width 10 give x edges -5, 0 and 5, 16 vertices and 24 indices.
     */
    public static Object3D2 createTerrainPlane(int quadsHorizontal, int quadsVertical, float width, float height, float textureFactor)
    {
    	Vector<Float> vertices = new Vector<Float>();
    	Vector<Float> texCoords = new Vector<Float>();
    	Vector<Short> indices = new Vector<Short>();
    	
    	// Zero quads in either direction divides by zero and gives infinite steps; the loops then
    	// add nothing and the part gets empty arrays.
    	float xadd = width / quadsHorizontal;
    	float yadd = height / quadsVertical;
    	
    	float x1 = -width / 2.0f;
    	float x2 = x1 + xadd;
    	float y1 = height / 2.0f;
    	float y2 = y1 - yadd;
    	
    	// Example: 4 quads with textureFactor 2 give txadd 0.5, so across a row U runs 0, 0.5, 1,
    	// 1.5 and 2.
    	float txadd = (1.0f / (float) quadsHorizontal) * textureFactor; 
    	float tx1 = 1.0f;
    	float tx2 = tx1 - txadd; 
    	
    	float tyadd = (1.0f / (float) quadsVertical) * textureFactor; 
    	float ty1 = 0.0f;
    	float ty2 = ty1 + tyadd; 
    	
    	
    	// First vertex index of the current quad. Past 32767 it wraps negative in the Java short
    	// but keeps the same 16 bits, so up to 16,384 quads (65,536 vertices) stay distinct.
    	int indiceCnt = 0;
    	
    	for (int y = 0; y < quadsVertical; y++)
    	{
    		for (int x = 0; x < quadsHorizontal; x++)
        	{
	    		// Corners go (x1, y1), (x1, y2), (x2, y2), (x2, y1) with y used as z; indices
	    		// 0,1,2 and 0,2,3 split the quad along the diagonal from the first to the third
	    		// corner.
	    		vertices.add( Float.valueOf( x1 ) );
	    		vertices.add( Float.valueOf( 0.0f ) );
	    		vertices.add( Float.valueOf( y1 ) );
	    		
    			vertices.add( Float.valueOf( x1 ) );
    			vertices.add( Float.valueOf( 0.0f ) );
	    		vertices.add( Float.valueOf( y2 ) );
	    		
	    		vertices.add( Float.valueOf( x2 ) );
	    		vertices.add( Float.valueOf( 0.0f ) );
	    		vertices.add( Float.valueOf( y2 ) );
	    		
	    		vertices.add( Float.valueOf( x2 ) );
	    		vertices.add( Float.valueOf( 0.0f ) );
	    		vertices.add( Float.valueOf( y1 ) );
	    		
	    		// U is stored as 1 - tx, so stepping tx down makes U rise from 0 left to right; V
	    		// rises row by row from 0.
	    		texCoords.add( Float.valueOf( 1.0f - tx1 ) );
	    		texCoords.add( Float.valueOf( ty1 ) );
	    		
	    		texCoords.add( Float.valueOf( 1.0f - tx1 ) );
	    		texCoords.add( Float.valueOf( ty2 ) );
	    		
	    		texCoords.add( Float.valueOf( 1.0f - tx2 ) );
	    		texCoords.add( Float.valueOf( ty2 ) );
	    		
	    		texCoords.add( Float.valueOf( 1.0f - tx2 ) );
	    		texCoords.add( Float.valueOf( ty1 ) );
	    		
	    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
	    		indices.add( Short.valueOf( (short) (1 + indiceCnt) ) );
	    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
	    		
	    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
	    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
	    		indices.add( Short.valueOf( (short) (3 + indiceCnt) ) );
	    		
	    		
	    		
	    		// Each quad adds four vertices, so the next quad's indices start four higher.
	    		indiceCnt += 4;
	    		
	    		
	    		x1 += xadd;
	        	x2 += xadd;
	        	
	        	tx1 -= txadd;
	        	tx2 -= txadd;
        	}
    		
    		// Each new row resets x and U to the left edge while y and V move on one step.
    		x1 = -width / 2.0f;
    		x2 = x1 + xadd;
    		
    		tx1 = 1.0f;
	    	tx2 = tx1 - txadd; 
	    	
    		y1 -= yadd;
    		y2 -= yadd;
    		
    		ty1 += tyadd;
	    	ty2 += tyadd;
    	}
    	
    	Object3D2 obj = new Object3D2();
		Object3D2Part part = new Object3D2Part();
		part.partBuffers.addBufferFloat( vertices, 3, "a_Position"  );
		part.partBuffers.addBufferFloat( texCoords, 2, "a_TexCoordinate" );
		part.partBuffers.setBufferShort( indices, 1, "" );
		obj.parts.add( part );
		obj.setDrawElements( true );
    	
    	return obj;
    }
    
    /**
     * Same grid, texture and index layout as createTerrainPlane, but on the XY plane at z = 0,
     * with the first row at y = height / 2 and rows stepping downwards. Example: one quad of width
     * 2 and height 2 gives corners (-1, 1), (-1, -1), (1, -1), (1, 1), with U and V running from 0
     * to textureFactor.
     */
    public static Object3D2 createPlaneZCenter(int quadsHorizontal, int quadsVertical, float width, float height, float textureFactor)
    {
    	Vector<Float> vertices = new Vector<Float>();
    	Vector<Float> texCoords = new Vector<Float>();
    	Vector<Short> indices = new Vector<Short>();
    	
    	float xadd = width / quadsHorizontal;
    	float yadd = height / quadsVertical;
    	
    	float x1 = -width / 2.0f;
    	float x2 = x1 + xadd;
    	float y1 = height / 2.0f;
    	float y2 = y1 - yadd;
    	
    	float txadd = (1.0f / (float) quadsHorizontal) * textureFactor; 
    	float tx1 = 1.0f;
    	float tx2 = tx1 - txadd; 
    	
    	float tyadd = (1.0f / (float) quadsVertical) * textureFactor; 
    	float ty1 = 0.0f;
    	float ty2 = ty1 + tyadd; 
    	
    	
    	// Same 16-bit index range as createTerrainPlane: up to 16,384 quads stay distinct.
    	int indiceCnt = 0;
    	
    	for (int y = 0; y < quadsVertical; y++)
    	{
    		for (int x = 0; x < quadsHorizontal; x++)
        	{
    			vertices.add( Float.valueOf( x1 ) );
    			vertices.add( Float.valueOf( y1 ) );
	    		vertices.add( Float.valueOf( 0.0f ) );
	    		
    			vertices.add( Float.valueOf( x1 ) );
    			vertices.add( Float.valueOf( y2 ) );
	    		vertices.add( Float.valueOf( 0.0f ) );
	    		
	    		vertices.add( Float.valueOf( x2 ) );
	    		vertices.add( Float.valueOf( y2 ) );
	    		vertices.add( Float.valueOf( 0.0f ) );
	    		
	    		vertices.add( Float.valueOf( x2 ) );
	    		vertices.add( Float.valueOf( y1 ) );
	    		vertices.add( Float.valueOf( 0.0f ) );
	    		
	    		texCoords.add( Float.valueOf( 1.0f - tx1 ) );
	    		texCoords.add( Float.valueOf( ty1 ) );
	    		
	    		texCoords.add( Float.valueOf( 1.0f - tx1 ) );
	    		texCoords.add( Float.valueOf( ty2 ) );
	    		
	    		texCoords.add( Float.valueOf( 1.0f - tx2 ) );
	    		texCoords.add( Float.valueOf( ty2 ) );
	    		
	    		texCoords.add( Float.valueOf( 1.0f - tx2 ) );
	    		texCoords.add( Float.valueOf( ty1 ) );
	    		
	    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
	    		indices.add( Short.valueOf( (short) (1 + indiceCnt) ) );
	    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
	    		
	    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
	    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
	    		indices.add( Short.valueOf( (short) (3 + indiceCnt) ) );
	    		
	    		
	    		
	    		indiceCnt += 4;
	    		
	    		
	    		x1 += xadd;
        		x2 += xadd;
	        	
	        	tx1 -= txadd;
	        	tx2 -= txadd;
        	}
    		
    		x1 = -width / 2.0f;
    		x2 = x1 + xadd;
    		
    		tx1 = 1.0f;
	    	tx2 = tx1 - txadd; 
	    	
    		y1 -= yadd;
    		y2 -= yadd;
    		
    		ty1 += tyadd;
	    	ty2 += tyadd;
    	}
    	
    	Object3D2 obj = new Object3D2();
		Object3D2Part part = new Object3D2Part();
		 
		part.partBuffers.addBufferFloat( vertices, 3, "a_Position"  );
		part.partBuffers.addBufferFloat( texCoords, 2, "a_TexCoordinate" );
		part.partBuffers.setBufferShort( indices, 1, "" );
		
		obj.parts.add( part );
		obj.setDrawElements( true );
    	
    	return obj;
    }
    
    /**
     * Builds a cubesX by cubesY by cubesZ grid of axis-aligned cubes of edge sizeCube, separated
     * by gap space and centred on the origin, all in one indexed part. Each cube has six faces of
     * four vertices with their own flat normal and 0 to 1 texture coordinates, so it adds 24
     * vertices and 36 indices. Example: 2 by 2 by 2 cubes give 192 vertices and 288 indices; with
     * 16-bit indices the total stays distinct up to 2,730 cubes.
     */
    public static Object3D2 createCubes(int cubesX, int cubesY, int cubesZ, float sizeCube, float space)
    {
    	Vector<Float> vertices = new Vector<Float>();
    	Vector<Float> texCoords = new Vector<Float>();
    	Vector<Float> normals = new Vector<Float>();
    	Vector<Short> indices = new Vector<Short>();
    	
    	int indiceCnt = 0;
    	
    	// Offsets of one cube's faces from its own centre: x1, y1 and z1 are the -x, +y and +z
    	// sides, and x2, y2 and z2 the opposite ones.
    	float x1 = -sizeCube / 2.0f;
    	float y1 = sizeCube / 2.0f;
    	float z1 = sizeCube / 2.0f;
    	
    	float x2 = sizeCube / 2.0f;
		float y2 = -sizeCube / 2.0f;
		float z2 = -sizeCube / 2.0f;
		
		float startZ = 0.0f;
		
		if (cubesZ > 1)
		{
			// Centring offset of the first cube. Example: size 1, space 0.5 and 3 cubes give -(0.5
			// + 0.25) * 2 = -1.5, so the step of 1.5 puts centres at -1.5, 0 and 1.5.
			startZ = -((sizeCube / 2.0f) + (space / 2.0f)) * (cubesZ - 1);
		}
		
		for (int z = 0; z < cubesZ; z++)
		{
			// startY restarts for every layer and startX for every row, while startZ only moves
			// forward, so the grid fills layer by layer.
			float startY = 0.0f;

			if (cubesY > 1)
			{
				startY = ((sizeCube / 2.0f) + (space / 2.0f)) * (cubesY - 1);
			}
    	
			for (int y = 0; y < cubesY; y++)
			{
				float startX = 0.0f;
				
				if (cubesX > 1)
				{
					startX = -((sizeCube / 2.0f) + (space / 2.0f)) * (cubesX - 1);
				}
			
				for (int x = 0; x < cubesX; x++)
				{
					// -Z face
					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );
					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( -1.0f ) );

					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );
					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( -1.0f ) );

					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );
					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( -1.0f ) );

					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );
					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( -1.0f ) );
		    		
		    		// Every face uses the index pattern 0,1,2 and 0,2,3 of its own four vertices,
		    		// offset by indiceCnt.
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (1 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (3 + indiceCnt) ) );

		        	indiceCnt += 4;
		        	
		        	// +X face
		        	vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );

					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
	
					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );

					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
	
					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );

					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
	
					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );

					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (1 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (3 + indiceCnt) ) );
	
		        	indiceCnt += 4;
		        	
		          	// +Z face
		        	vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );

					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 1.0f ) );
		    		
					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );

					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 1.0f ) );
	
					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );

					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 1.0f ) );
	
					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );

					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 1.0f ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (1 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (3 + indiceCnt) ) );
	
		        	indiceCnt += 4;
		        	
		        	// -X face
		        	vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );

					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( -1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
	
					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );

					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( -1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
					
					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );

					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( -1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
	
					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );

					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( -1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (1 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (3 + indiceCnt) ) );
	
		        	indiceCnt += 4;
		        	
		        	// +Y face
		        	vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );
					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );

					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );
					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );

					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );
					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );

					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y1 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );
					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (1 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (3 + indiceCnt) ) );
	
		        	indiceCnt += 4;
		        	
		        	// -Y face
		        	vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );
					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( -1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );

					vertices.add( Float.valueOf( x1 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );
					texCoords.add( Float.valueOf( 0.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( -1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );

					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z1 + startZ ) );
					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( -1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );

					vertices.add( Float.valueOf( x2 + startX ) );
					vertices.add( Float.valueOf( y2 + startY ) );
					vertices.add( Float.valueOf( z2 + startZ ) );
					texCoords.add( Float.valueOf( 1.0f ) );
		    		texCoords.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		normals.add( Float.valueOf( -1.0f ) );
		    		normals.add( Float.valueOf( 0.0f ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (1 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		
		    		indices.add( Short.valueOf( (short) (0 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (2 + indiceCnt) ) );
		    		indices.add( Short.valueOf( (short) (3 + indiceCnt) ) );
	
		        	indiceCnt += 4;
		        	
					// Steps to the next cube by one edge plus the gap; the outer loops step y
					// downwards and z forwards by the same amount.
					startX += sizeCube + space;
				}
    		
				startY -= sizeCube + space;
			}
    	
			startZ += sizeCube + space;
		}
    	
    	
    	Object3D2 obj = new Object3D2();
		Object3D2Part part = new Object3D2Part();
		// Position, texture and normal arrays line up one entry per vertex: 3, 2 and 3 floats.
		part.partBuffers.addBufferFloat( vertices, 3, "a_Position"  );
		part.partBuffers.addBufferFloat( texCoords, 2, "a_TexCoordinate" );
		part.partBuffers.addBufferFloat( normals, 3, "a_Normal" );
		
		part.partBuffers.setBufferShort( indices, 1, "" );
		
		obj.parts.add( part );
		obj.setDrawElements( true );
    	
    	return obj;
    }
    
    /**
     * Builds a strip along x from -0.5 to 0.5 at z = 0, split into resolution segments, each a
     * quad from y = -thickness to +thickness, so the total height is 2 * thickness. U runs 0 to 1
     * along the strip, and V is 1 on the top edge and 0 on the bottom. Example: resolution 4 gives
     * segments 0.25 wide, 16 vertices and 24 indices.
     */
    public static Object3D2 createHorizontalLine(int resolution, float thickness)
    {
    	Vector<Float> vertices = new Vector<Float>();
    	Vector<Float> texCoords = new Vector<Float>();
    	Vector<Short> indices = new Vector<Short>();
    	
    	// Resolution 0 makes res infinite and the loop adds nothing, leaving empty arrays.
    	float res = 1.0f / resolution; 
    	float x = -0.5f;
    	float x1 = 0.0f;
    	// Index offset of the current segment, not a coordinate; it grows by four per segment.
    	int y = 0;
    	
    	for (int i = 0; i < resolution; i++)
    	{
    		// Vertices go top-left, bottom-left, bottom-right, top-right, matching V values 1, 0,
    		// 0, 1 below.
    		vertices.add( Float.valueOf( x ) );
    		vertices.add( Float.valueOf( thickness ) );
    		vertices.add( Float.valueOf( 0.0f ) );
    		
    		vertices.add( Float.valueOf( x ) );
    		vertices.add( Float.valueOf( -thickness ) );
    		vertices.add( Float.valueOf( 0.0f ) );
    		
    		vertices.add( Float.valueOf( x + res ) );
    		vertices.add( Float.valueOf( -thickness ) );
    		vertices.add( Float.valueOf( 0.0f ) );
    		
    		vertices.add( Float.valueOf( x + res ) );
    		vertices.add( Float.valueOf( thickness ) );
    		vertices.add( Float.valueOf( 0.0f ) );
    		
    		texCoords.add( Float.valueOf( x1 ) );
    		texCoords.add( Float.valueOf( 1.0f ) );
    		
    		texCoords.add( Float.valueOf( x1 ) );
    		texCoords.add( Float.valueOf( 0.0f ) );
    		
    		texCoords.add( Float.valueOf( x1 + res ) );
    		texCoords.add( Float.valueOf( 0.0f ) );
    		
    		texCoords.add( Float.valueOf( x1 + res ) );
    		texCoords.add( Float.valueOf( 1.0f ) );
    		
    		indices.add( Short.valueOf( (short) (0 + y) ) );
    		indices.add( Short.valueOf( (short) (1 + y) ) );
    		indices.add( Short.valueOf( (short) (2 + y) ) );
    		
    		indices.add( Short.valueOf( (short) (0 + y) ) );
    		indices.add( Short.valueOf( (short) (2 + y) ) );
    		indices.add( Short.valueOf( (short) (3 + y) ) );
    		
    		y += 4;
    		
    		// x and x1 move together, so U equals x + 0.5 across the strip, up to float rounding.
    		x += res;
    		x1 += res;
    	}
    	
    	Object3D2 obj = new Object3D2();
		Object3D2Part part = new Object3D2Part();
		part.partBuffers.addBufferFloat( vertices, 3, "a_Position"  );
		part.partBuffers.addBufferFloat( texCoords, 2, "a_TexCoordinate" );
		part.partBuffers.setBufferShort( indices, 1, "" );
		obj.parts.add( part );
    	
    	return obj;
    }
    
    /**
     * Builds a unit square from (0, 0) to (1, 1) on the XY plane with a corner, not the centre, at
     * the origin. Each vertex's texture coordinate equals its own x and y.
     */
    public static Object3D2 createZeroAlignQuad()
    {	
    	Vector<Float> vertices = new Vector<Float>();
    	Vector<Float> texCoords = new Vector<Float>();
    	Vector<Short> indices = new Vector<Short>();
    	
    	vertices.add( Float.valueOf( 0.0f ) );
    	vertices.add( Float.valueOf( 0.0f ) );
    	vertices.add( Float.valueOf( 0.0f ) );
    	texCoords.add( Float.valueOf( 0.0f ) );
    	texCoords.add( Float.valueOf( 0.0f ) );
    	
    	vertices.add( Float.valueOf( 0.0f ) );
    	vertices.add( Float.valueOf( 1.0f ) );
    	vertices.add( Float.valueOf( 0.0f ) );
    	texCoords.add( Float.valueOf( 0.0f ) );
    	texCoords.add( Float.valueOf( 1.0f ) );
    	
    	vertices.add( Float.valueOf( 1.0f ) );
    	vertices.add( Float.valueOf( 1.0f ) );
    	vertices.add( Float.valueOf( 0.0f ) );
    	texCoords.add( Float.valueOf( 1.0f ) );
    	texCoords.add( Float.valueOf( 1.0f ) );
    	
    	vertices.add( Float.valueOf( 1.0f ) );
    	vertices.add( Float.valueOf( 0.0f ) );
    	vertices.add( Float.valueOf( 0.0f ) );
    	texCoords.add( Float.valueOf( 1.0f ) );
    	texCoords.add( Float.valueOf( 0.0f ) );
    	
    	// Two triangles sharing the diagonal from (0, 0) to (1, 1).
    	indices.add( Short.valueOf( (short) 0 ) );
		indices.add( Short.valueOf( (short) 1 ) );
		indices.add( Short.valueOf( (short) 2 ) );

		indices.add( Short.valueOf( (short) 0 ) );
		indices.add( Short.valueOf( (short) 2 ) );
		indices.add( Short.valueOf( (short) 3 ) );
    	
    	
    	Object3D2 obj = new Object3D2();
		Object3D2Part part = new Object3D2Part();
		part.partBuffers.addBufferFloat( vertices, 3, "a_Position"  );
		part.partBuffers.addBufferFloat( texCoords, 2, "a_TexCoordinate" );
		
		part.partBuffers.setBufferShort( indices, 1, "" );
		
		obj.parts.add( part );

    	return obj;
    }
}
