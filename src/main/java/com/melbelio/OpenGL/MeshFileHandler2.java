/*
 * Builds renderable meshes from Android asset files and writes them back out in a compact binary
 * form. The text readers parse Wavefront OBJ vertex, texture-coordinate, normal and face lines,
 * plus MTL material lines. They expand the faces into flat, non-indexed arrays that go into
 * Object3DPart or Object3D2Part buffers, while the two star readers turn OBJ vertex positions into
 * randomized GL_POINTS clouds instead. saveObject3DToSDCard and readFromAssetsToObject3D write and
 * read the same layout: a version int and a part count, then per part three length-prefixed float
 * arrays, two UTF strings, a shine value and three RGBA colors, and
 * readFromAssetsToObject3DIndexed expects an extra length-prefixed short index array after the
 * texture coordinates. copyObject3DRef makes a second Object3D that points at the source's
 * buffers, and since the class has no fields every method works only on its arguments and locals.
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
 * Declares no fields, so one instance can serve any number of loads, and calls on it do not affect
 * each other.
 */
public class MeshFileHandler2 {
	
	/**
	 * Opens filename plus ".obj" from the assets and keeps only "v" lines as a flat x,y,z list,
	 * returning null if none were read. Each vertex whose z is above zero becomes one point with u
	 * in [10, 110) and v in [0, 1), and the points go into a GL_POINTS part, which is followed by
	 * a second GL_POINTS part.
	 */
	public Object3D readOBJVertices_To_Object3D_Stars2(Context context, String filename, float starSize, float starVariance, float screenWidth, float screenHeight){
		Object3D obj3D = new Object3D();
		
		Vector<Float> allvertices = new Vector<Float>();		
		Vector<Float> vertices = new Vector<Float>();
		Vector<Float> texturecoordinate = new Vector<Float>();
		
		BufferedReader bufIn = null;
		InputStream stream = null;
		InputStreamReader reader=null;
		
		try {
			stream = context.getAssets().open(filename+".obj");
			reader=new InputStreamReader(stream);
			bufIn = new BufferedReader(reader);

			String text = null;
			while (true) {
				text = bufIn.readLine();
				// Logs every raw line, including the final null just before the loop stops.
				Log.d("MELBELIO", ":"+text);
				if (text == null) break;
				// Runs of spaces leave empty tokens, which the inner filter skips; "v  1 2 3"
				// gives ["v","","1","2","3"], so three floats are added. The length check counts
				// those empty tokens too, and a malformed number throws NumberFormatException,
				// which the IOException handler does not catch.
				String[] tokens = text.trim().split(" ");
				Log.d("MELBELIO", ":"+tokens[0]);
				if( tokens.length >=4 && tokens[0].equalsIgnoreCase("v")){
					for(int i=1; i < tokens.length; i++){
						if( ! tokens[i].equalsIgnoreCase("")){
							allvertices.add(Float.valueOf(tokens[i]));
						}
					}
				}
				
				
			} // end while
		} catch (IOException e) {
			// A missing or unreadable asset is only printed, so the method goes on with whatever
			// was collected and returns null below if that is nothing.
			e.printStackTrace();
		} finally {
			// Any failure while closing is printed and swallowed, so the parsed data is still
			// used.
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}

				if (bufIn != null) {
					bufIn.close();
					bufIn = null;
				}

				if (reader != null) {
					reader.close();
					reader = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// create the vertices
		Random rnd = new Random();
		
		Log.d("MELBELIO", ":"+allvertices.size());
		
		int t, c;
		// Integer division drops a trailing incomplete vertex; with 7 floats read, 7/3 gives 2
		// points.
		if(allvertices.size() > 0){
			for(t=0; t < allvertices.size()/3; t++){
				
				for(c=0; c < 1; c++){
						// - create the vertex
						// - create the texture
					if(allvertices.get((t*3)+2) > 0){
						vertices.add(allvertices.get((t*3)+0) + ((rnd.nextFloat()*0.1f)-0.05f)*0.0f); // x
						vertices.add(allvertices.get((t*3)+1) + ((rnd.nextFloat()*0.1f)-0.05f)*0.0f); // y
						vertices.add(allvertices.get((t*3)+2)*0.00f + ((rnd.nextFloat()*0.1f)-0.05f)*0.0f); // z
						// nextFloat is in [0, 1), so r = 0.5 gives u = 10 + 50 = 60.
						texturecoordinate.add(10.0f + (rnd.nextFloat()*100.0f)); // texture u
						texturecoordinate.add(rnd.nextFloat()); // texture v
					}
				}
			}
			// Builds the part from the lists and sets it to draw each vertex as a separate point
			// rather than as triangles.
			Object3DPart part = new Object3DPart(context);
			part.createVertexBuffer(vertices);
			part.createTexCoordBuffer(texturecoordinate);
			part.drawMethod = GLES20.GL_POINTS;
			
			obj3D.parts.add(part);
			
			for(t=0; t < allvertices.size()/3; t++){
				
				for(c=0; c < 0; c++){
						// - create the vertex
						// - create the texture
					if(allvertices.get((t*3)+2) > 0){
						vertices.add(allvertices.get((t*3)+0) + ((rnd.nextFloat()*0.1f)-0.05f)*0.0f); // x
						vertices.add(allvertices.get((t*3)+1) + ((rnd.nextFloat()*0.1f)-0.05f)*0.0f); // y
						vertices.add(allvertices.get((t*3)+2)*0.00f + ((rnd.nextFloat()*0.1f)-0.05f)*0.0f); // z
						texturecoordinate.add(175.0f - (rnd.nextFloat()*10.0f)); // texture u
						texturecoordinate.add(rnd.nextFloat()); // texture v
					}
				}
			}
			Object3DPart part2 = new Object3DPart(context);
			part2.createVertexBuffer(vertices);
			part2.createTexCoordBuffer(texturecoordinate);
			part2.drawMethod = GLES20.GL_POINTS;
			
			obj3D.parts.add(part2);
			
		} else {
			// Callers must handle null, which is returned when the asset was missing or held no
			// usable "v" line.
			return null;
		}
		
		
		
		return obj3D;
	}
	
	
	/**
	 * Gives the new object one fresh part for each source part and copies the blend, cull-face and
	 * depth-test settings. The vertex, index, normal, texture-coordinate, color and tangent buffer
	 * references are assigned rather than duplicated, so both objects render from the same buffer
	 * objects, and a change to one buffer shows in both.
	 */
	public Object3D copyObject3DRef(Context context, Object3D obj3d){
		Object3D obj3dnew = new Object3D();
		
		for(int k=0; k < obj3d.parts.size(); k++){
		
			// Relies on addPart putting the new part at index k of parts, because the following
			// lines reach it through parts.get(k).
			obj3dnew.addPart(new Object3DPart(context));
			
			obj3dnew.parts.get(k).mUseBlend = obj3d.parts.get(k).mUseBlend;
			obj3dnew.parts.get(k).mBlendFunctionSrc = obj3d.parts.get(k).mBlendFunctionSrc;
			obj3dnew.parts.get(k).mBlendFunctionDst = obj3d.parts.get(k).mBlendFunctionDst;
			
			obj3dnew.parts.get(k).vertexBuffer = obj3d.parts.get(k).vertexBuffer;
			obj3dnew.parts.get(k).indiceBuffer = obj3d.parts.get(k).indiceBuffer;
			obj3dnew.parts.get(k).normalBuffer = obj3d.parts.get(k).normalBuffer;
			obj3dnew.parts.get(k).texCoordBuffer = obj3d.parts.get(k).texCoordBuffer;
			obj3dnew.parts.get(k).colorBuffer = obj3d.parts.get(k).colorBuffer;
			obj3dnew.parts.get(k).TBN_tangentBuffer = obj3d.parts.get(k).TBN_tangentBuffer;
			
			obj3dnew.parts.get(k).enableCullFace = obj3d.parts.get(k).enableCullFace;
			obj3dnew.parts.get(k).enableDepthTest = obj3d.parts.get(k).enableDepthTest;
			obj3dnew.parts.get(k).enableCullFaceBack = obj3d.parts.get(k).enableCullFaceBack;
			
			// Every new part gets the new object's own mainMatrix, so all of its parts share one
			// matrix and the three scale writes land on that shared matrix. The source's scale is
			// copied, but its other matrix fields are not.
			obj3dnew.parts.get(k).mainMatrix = obj3dnew.mainMatrix;
			obj3dnew.parts.get(k).mainMatrix.sx = obj3d.mainMatrix.sx;
			obj3dnew.parts.get(k).mainMatrix.sy = obj3d.mainMatrix.sy;
			obj3dnew.parts.get(k).mainMatrix.sz = obj3d.mainMatrix.sz;
	
			// Appends the source's texture entries after whatever the new part's list already
			// holds, so both parts refer to the same entry objects.
			for(int h=0; h < obj3d.parts.get(k).textureID.size(); h++){
				obj3dnew.parts.get(k).textureID.add(obj3d.parts.get(k).textureID.get(h));
			}
		}
		
		
		return obj3dnew;
	}
	
	/**
	 * Parses the ".obj" asset as the first star reader does, but keeps every vertex. Each vertex
	 * gives 20 jittered points with u in (50, 60] in the first part and one jittered point with u
	 * in (165, 175] in the second part. For example, 100 vertices yield 2000 points and 100
	 * points, and the method returns null when no vertex was read.
	 */
	public Object3D readOBJVertices_To_Object3D_Stars(Context context, String filename, float starSize, float starVariance, float screenWidth, float screenHeight){
		Object3D obj3D = new Object3D();
		
		Vector<Float> allvertices = new Vector<Float>();		
		Vector<Float> vertices = new Vector<Float>();
		Vector<Float> texturecoordinate = new Vector<Float>();
		
		BufferedReader bufIn = null;
		InputStream stream = null;
		InputStreamReader reader=null;
		
		try {
			stream = context.getAssets().open(filename+".obj");
			reader=new InputStreamReader(stream);
			bufIn = new BufferedReader(reader);

			String text = null;
			while (true) {
				text = bufIn.readLine();
				Log.d("MELBELIO", ":"+text);
				if (text == null) break;
				String[] tokens = text.trim().split(" ");
				Log.d("MELBELIO", ":"+tokens[0]);
				if( tokens.length >=4 && tokens[0].equalsIgnoreCase("v")){
					for(int i=1; i < tokens.length; i++){
						if( ! tokens[i].equalsIgnoreCase("")){
							allvertices.add(Float.valueOf(tokens[i]));
						}
					}
				}
				
				
			} // end while
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}

				if (bufIn != null) {
					bufIn.close();
					bufIn = null;
				}

				if (reader != null) {
					reader.close();
					reader = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// create the vertices
		Random rnd = new Random();
		
		Log.d("MELBELIO", ":"+allvertices.size());
		
		int t, c;
		if(allvertices.size() > 0){
			for(t=0; t < allvertices.size()/3; t++){
				
				for(c=0; c < 20; c++){
						// - create the vertex
						// - create the texture
					vertices.add(allvertices.get((t*3)+0) + ((rnd.nextFloat()*0.1f)-0.05f)); // x
					// rnd.nextFloat()*0.1f-0.05f lies in [-0.05, 0.05) on each axis; r = 0.8
					// shifts the coordinate by +0.03.
					vertices.add(allvertices.get((t*3)+1) + ((rnd.nextFloat()*0.1f)-0.05f)); // y
					vertices.add(allvertices.get((t*3)+2) + ((rnd.nextFloat()*0.1f)-0.05f)); // z
					// u = 60 - r*10, so r = 0.0 gives 60 and r = 0.99 gives 50.1.
					texturecoordinate.add(60.0f - (rnd.nextFloat()*10.0f)); // texture u
					texturecoordinate.add(rnd.nextFloat()); // texture v
				}
			}
			Object3DPart part = new Object3DPart(context);
			part.createVertexBuffer(vertices);
			part.createTexCoordBuffer(texturecoordinate);
			part.drawMethod = GLES20.GL_POINTS;
			
			obj3D.parts.add(part);
			// The same two lists feed the second part, so they are emptied here; without this,
			// part2 would also carry the first pass's 20 points per vertex.
			vertices.clear();
			texturecoordinate.clear();
			
			for(t=0; t < allvertices.size()/3; t++){
				
				for(c=0; c < 1; c++){
						// - create the vertex
						// - create the texture
					vertices.add(allvertices.get((t*3)+0) + ((rnd.nextFloat()*0.1f)-0.05f)); // x
					vertices.add(allvertices.get((t*3)+1) + ((rnd.nextFloat()*0.1f)-0.05f)); // y
					vertices.add(allvertices.get((t*3)+2) + ((rnd.nextFloat()*0.1f)-0.05f)); // z
					texturecoordinate.add(175.0f - (rnd.nextFloat()*10.0f)); // texture u
					texturecoordinate.add(rnd.nextFloat()); // texture v
				}
			}
			Object3DPart part2 = new Object3DPart(context);
			part2.createVertexBuffer(vertices);
			part2.createTexCoordBuffer(texturecoordinate);
			part2.drawMethod = GLES20.GL_POINTS;
			
			obj3D.parts.add(part2);
			
		} else {
			return null;
		}
		
		
		
		return obj3D;
	}
	
	// ----------------------------------
	public Object3D readOBJ_To_Object3D(Context context, String filename){
		
		// Holds the values read from one newmtl block of the MTL file; fields not present in the
		// file stay at zero or empty.
		class material{
			String name = "";
			float Ns = 0.0f;
			float[] Ka = {0.0f, 0.0f, 0.0f};
			float[] Kd = {0.0f, 0.0f, 0.0f};
			float[] Ks = {0.0f, 0.0f, 0.0f};
			float Ni = 0.0f;
			float d = 0.0f;
			String mapKd = "";
		};
		
		Vector<material> materials = new Vector<material>();
		
		// Records the name from an "o" line and the material named by a later usemtl line.
		class data{
			String name = "";
			String usemtl = "";
		};
		
		// Flat per-part arrays that are built corner by corner from face lines and flushed into a
		// part when an object ends.
		Vector<data> parts = new Vector<data>();

		Vector<Float> vertices = new Vector<Float>();
		Vector<Float> normals = new Vector<Float>();
		Vector<Float> texturecoordinate = new Vector<Float>();
		
		// Global pools of every v, vt and vn value in the file, which face indices point into
		// across object boundaries.
		Vector<Float> allvertices = new Vector<Float>();
		Vector<Float> allnormals = new Vector<Float>();
		Vector<Float> alltexturecoordinate = new Vector<Float>();
		
		Object3D obj3D = new Object3D();

		BufferedInputStream bufIn = null;
		InputStream stream = null;
		DataInputStream dataIn = null;

		
		// READ THE MTL FILE -------------------------------------
		try {
			stream = context.getAssets().open(filename + ".mtl");
			bufIn = new BufferedInputStream(stream);
			dataIn = new DataInputStream(bufIn);
			String text = null;
			// Splitting on a single space means a line with leading whitespace gets an empty first
			// token and matches no keyword. A property line that comes before any newmtl calls
			// get(-1) and throws ArrayIndexOutOfBoundsException, which escapes the method.
			while ((text = dataIn.readLine()) != null) {
				String[] info = text.split(" ");
				if(info[0].compareToIgnoreCase("newmtl")==0){
					materials.add(new material());
					materials.get(materials.size()-1).name = info[1];
				}
				if(info[0].compareToIgnoreCase("Ns")==0){
					materials.get(materials.size()-1).Ns = Float.valueOf(info[1]);
				}
				if(info[0].compareToIgnoreCase("Ka")==0){
					materials.get(materials.size()-1).Ka[0] = Float.valueOf(info[1]);
					materials.get(materials.size()-1).Ka[1] = Float.valueOf(info[2]);
					materials.get(materials.size()-1).Ka[2] = Float.valueOf(info[3]);
				}
				if(info[0].compareToIgnoreCase("Kd")==0){
					materials.get(materials.size()-1).Kd[0] = Float.valueOf(info[1]);
					materials.get(materials.size()-1).Kd[1] = Float.valueOf(info[2]);
					materials.get(materials.size()-1).Kd[2] = Float.valueOf(info[3]);
				}
				if(info[0].compareToIgnoreCase("Ks")==0){
					materials.get(materials.size()-1).Ks[0] = Float.valueOf(info[1]);
					materials.get(materials.size()-1).Ks[1] = Float.valueOf(info[2]);
					materials.get(materials.size()-1).Ks[2] = Float.valueOf(info[3]);
				}
				if(info[0].compareToIgnoreCase("Ni")==0){
					materials.get(materials.size()-1).Ni = Float.valueOf(info[1]);
				}
				if(info[0].compareToIgnoreCase("d")==0){
					materials.get(materials.size()-1).d = Float.valueOf(info[1]);
				}
				if(info[0].compareToIgnoreCase("map_Kd")==0){
					materials.get(materials.size()-1).mapKd = info[1];
				}

			} // end while
		} catch (IOException e) {
			// A missing MTL asset is only printed, and the OBJ pass below still runs.
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}

				if (bufIn != null) {
					bufIn.close();
					bufIn = null;
				}

				if (dataIn != null) {
					dataIn.close();
					dataIn = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
			
		obj3D.parts.clear();
			
		
		// READ THE OBJ FILE
		
		boolean hasFaces = false;
			
		try {
			stream = context.getAssets().open(filename + ".obj");
			bufIn = new BufferedInputStream(stream);
			dataIn = new DataInputStream(bufIn);
			String text = null;
			while ((text = dataIn.readLine()) != null) {
				String[] info = text.split(" ");
				if(info[0].compareToIgnoreCase("o")==0){
					
					// hasFaces records whether any "f" line arrived since the last "o". An object
					// with no faces produces no part, and a buffer is created only for a list that
					// has data, so faces without "vt" indices leave the part without texture
					// coordinates.
					if(hasFaces == true) {
						Object3DPart part_bl = new Object3DPart(context);
						if(vertices.size() > 0) part_bl.createVertexBuffer(vertices);
						if(normals.size() > 0)part_bl.createNormalBuffer(normals);
						if(texturecoordinate.size() > 0) part_bl.createTexCoordBuffer(texturecoordinate);
						
						obj3D.parts.add(part_bl);
					
						// The flat lists are reset so that the next object starts empty, while the
						// global pools are kept because later faces can index earlier vertices.
						normals.clear();
						vertices.clear();
						texturecoordinate.clear();
					}
					hasFaces = false;
					
					parts.add(new data());
					parts.get(parts.size()-1).name = info[1];
				}
				if(info[0].compareToIgnoreCase("v")==0){
					allvertices.add(Float.valueOf(info[1]));
					allvertices.add(Float.valueOf(info[2]));
					allvertices.add(Float.valueOf(info[3]));
				}
				if(info[0].compareToIgnoreCase("vt")==0){
					alltexturecoordinate.add(Float.valueOf(info[1]));
					// Stores 1 minus v, so a file value of 0.25 is kept as 0.75.
					alltexturecoordinate.add(1 - Float.valueOf(info[2]));
				}
				if(info[0].compareToIgnoreCase("vn")==0){
					allnormals.add(Float.valueOf(info[1]));
					allnormals.add(Float.valueOf(info[2]));
					allnormals.add(Float.valueOf(info[3]));
				}
				if(info[0].compareToIgnoreCase("usemtl")==0){
					// A usemtl line before any "o" line calls get(-1) and throws.
					parts.get(parts.size()-1).usemtl = info[1];
				}
				if(info[0].compareToIgnoreCase("f")==0){
					
					hasFaces = true;
					
					// Reads corners 1 to 3 of the face line. "7/3/5" splits to ["7","3","5"],
					// "7//5" to ["7","","5"], "7/3" to length 2 and "7" to length 1, and the
					// length and empty checks choose which pools are read.
					for(int c=1; c < 4; c++){
						String[] tdata = info[c].split("/");
					
						for(int i=0; i < tdata.length; i++){
						}
						String s;
						if(! tdata[0].isEmpty()){
							s = tdata[0];
							// OBJ indices start at 1, so index 5 reads pool entries 12, 13 and 14.
							// Zero, negative or out-of-range indices make Vector.get throw.
							vertices.add(allvertices.get((Integer.valueOf(s)-1)*3+0));
							vertices.add(allvertices.get((Integer.valueOf(s)-1)*3+1));
							vertices.add(allvertices.get((Integer.valueOf(s)-1)*3+2));
						}
						if(tdata.length > 2 && ! tdata[2].isEmpty()){
							s = tdata[2];
							normals.add(allnormals.get((Integer.valueOf(s)-1)*3+0));
							normals.add(allnormals.get((Integer.valueOf(s)-1)*3+1));
							normals.add(allnormals.get((Integer.valueOf(s)-1)*3+2));
						}
						if(tdata.length > 1 && ! tdata[1].isEmpty()){
							s = tdata[1];
							// Texture pairs have two floats, so index 3 reads entries 4 and 5.
							texturecoordinate.add(alltexturecoordinate.get((Integer.valueOf(s)-1)*2+0));
							texturecoordinate.add(alltexturecoordinate.get((Integer.valueOf(s)-1)*2+1));
						}
					
					}
				}
				
			} // end while
			
			// store the last object at end of file
			if(hasFaces == true) {
				// The last object has no following "o" line to trigger its flush, so it is stored
				// here.
				Object3DPart part_bl = new Object3DPart(context);
				if(vertices.size() > 0) part_bl.createVertexBuffer(vertices);
				if(normals.size() > 0)part_bl.createNormalBuffer(normals);
				if(texturecoordinate.size() > 0) part_bl.createTexCoordBuffer(texturecoordinate);
				
				obj3D.parts.add(part_bl);
			
				normals.clear();
				vertices.clear();
				texturecoordinate.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Unlike the MTL pass, a read failure here discards everything and returns null.
			return null;
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}

				if (bufIn != null) {
					bufIn.close();
					bufIn = null;
				}

				if (dataIn != null) {
					dataIn.close();
					dataIn = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return obj3D;
	}
	
	// ----------------------------------
	public boolean saveObject3DToSDCard(String filename, Object3D object3D){

		FileOutputStream fos;
		try {
			fos = new FileOutputStream("/mnt/sdcard/" + filename);
		
			DataOutputStream dos = new DataOutputStream(fos);
		
			try {
				dos.writeInt(1); // version number
				dos.writeInt(object3D.parts.size());
				for(int k=0; k < object3D.parts.size(); k++){
					Object3DPart part = object3D.parts.get(k);
	
					int size = 0;
					
					// capacity counts floats, so each whole buffer is written no matter where its
					// position is, and a null buffer is written as a zero count. The absolute
					// get(c) leaves the buffer's position unchanged.
					if(part.vertexBuffer != null) size = part.vertexBuffer.capacity();
					dos.writeInt(size);
					for(int c=0; c < size; c++){
						dos.writeFloat(part.getVertexBuffer().get(c));
					}
					size = 0;
					if(part.normalBuffer != null) size = part.normalBuffer.capacity();
					dos.writeInt(size);
					for(int c=0; c < size; c++){
						dos.writeFloat(part.normalBuffer.get(c));
					}

					size = 0;
					if(part.texCoordBuffer != null) size = part.texCoordBuffer.capacity();
					dos.writeInt(size);
					for(int c=0; c < size; c++){
						dos.writeFloat(part.texCoordBuffer.get(c));
					}
					
					// These two strings fill the slots that the readers load as texture file
					// names.
					dos.writeUTF("");
					dos.writeUTF("");
					
					// After the strings, each part ends with 13 floats: shine, then RGBA ambient,
					// diffuse and specular.
					dos.writeFloat(part.materialShine);
					
					dos.writeFloat(part.materialAmbientColor[0]);
					dos.writeFloat(part.materialAmbientColor[1]);
					dos.writeFloat(part.materialAmbientColor[2]);
					dos.writeFloat(part.materialAmbientColor[3]);
					
					dos.writeFloat(part.materialDiffuseColor[0]);
					dos.writeFloat(part.materialDiffuseColor[1]);
					dos.writeFloat(part.materialDiffuseColor[2]);
					dos.writeFloat(part.materialDiffuseColor[3]);
					
					dos.writeFloat(part.materialSpecularColor[0]);
					dos.writeFloat(part.materialSpecularColor[1]);
					dos.writeFloat(part.materialSpecularColor[2]);
					dos.writeFloat(part.materialSpecularColor[3]);
					
				}
				
				dos.close();
				return true;
				} catch (IOException e) {
					e.printStackTrace();
					// Only the file stream is closed on this path, and the method then falls
					// through to return false.
					fos.close();
				}
				
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return false;
	}

	// ----------------------------------
	public Object3D readFromAssetsToObject3D(Context context, String filename){
		
		Object3D object3D = new Object3D();

		BufferedInputStream bufIn = null;
		InputStream stream = null;
		DataInputStream dataIn = null;
		
		try {
			stream = context.getAssets().open(filename);
			bufIn = new BufferedInputStream(stream);
			dataIn = new DataInputStream(bufIn);
		
			dataIn.readInt(); // version number
			
			int numberofparts = dataIn.readInt();

			int campacity = 0;
			
			object3D.parts.clear();
			
			for(int q=0; q < numberofparts; q++){
				Object3DPart part = new Object3DPart(context);
				
				// part buffers
				campacity = dataIn.readInt();
				if(campacity > 0){
					// A stored count of 9 allocates 36 bytes, which is 9 floats or three x,y,z
					// vertices.
					part.vertexBuffer = ByteBuffer.allocateDirect(campacity*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					part.vertexBuffer.position(0);
					
					for(int g=0; g < campacity; g++){
						part.vertexBuffer.put(dataIn.readFloat());
					}
				} else {
					part.vertexBuffer = null;
				}
				
				campacity = dataIn.readInt();
				if(campacity > 0){
					part.normalBuffer = ByteBuffer.allocateDirect(campacity*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					part.normalBuffer.position(0);
					
					
					for(int g=0; g < campacity; g++){
						part.normalBuffer.put(dataIn.readFloat());
					}

				} else {
					part.normalBuffer = null;
				}

				campacity = dataIn.readInt();
				if(campacity > 0){
					part.texCoordBuffer = ByteBuffer.allocateDirect(campacity*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					part.texCoordBuffer.position(0);
					
					for(int g=0; g < campacity; g++){
						part.texCoordBuffer.put(dataIn.readFloat());
					}
					
				} else {
					part.texCoordBuffer = null;
				}
				
				// Assumes the Object3DPart constructor already placed at least two entries in
				// textureID. The names are set, and the entries are marked so they are not loaded.
				part.textureID.get(0).setTextureFileName(dataIn.readUTF());
				part.textureID.get(0).setIsToLoadTexture(false);
				
				part.textureID.get(1).setTextureFileName(dataIn.readUTF());
				part.textureID.get(1).setIsToLoadTexture(false);
				
				part.materialShine = dataIn.readFloat();
				
				part.materialAmbientColor[0] = dataIn.readFloat();
				part.materialAmbientColor[1] = dataIn.readFloat();
				part.materialAmbientColor[2] = dataIn.readFloat();
				part.materialAmbientColor[3] = dataIn.readFloat();

				part.materialDiffuseColor[0] = dataIn.readFloat();
				part.materialDiffuseColor[1] = dataIn.readFloat();
				part.materialDiffuseColor[2] = dataIn.readFloat();
				part.materialDiffuseColor[3] = dataIn.readFloat();
				
				part.materialSpecularColor[0] = dataIn.readFloat();
				part.materialSpecularColor[1] = dataIn.readFloat();
				part.materialSpecularColor[2] = dataIn.readFloat();
				part.materialSpecularColor[3] = dataIn.readFloat();
				
				object3D.addPart(part);
				
				System.gc();
			}
			
		
		
		} catch (IOException e) {
			e.printStackTrace();
			// A truncated file ends in an EOFException, which is an IOException, so the parts read
			// so far are dropped and null is returned.
			return null;
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}

				if (bufIn != null) {
					bufIn.close();
					bufIn = null;
				}

				if (dataIn != null) {
					dataIn.close();
					dataIn = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		


		
		return object3D;
	}

	
	// ----------------------------------
	public Object3D readFromAssetsToObject3DIndexed(Context context, String filename){
		
		Object3D object3D = new Object3D();


		BufferedInputStream bufIn = null;
		InputStream stream = null;
		DataInputStream dataIn = null;

		try {
			stream = context.getAssets().open(filename);
			bufIn = new BufferedInputStream(stream);
			dataIn = new DataInputStream(bufIn);
		
			dataIn.readInt(); // version number
			
			int numberofparts = dataIn.readInt();

			int campacity = 0;
			
			for(int q=0; q < numberofparts; q++){

				// create part
				Object3DPart part = new Object3DPart(context);
				
				// part buffers
				campacity = dataIn.readInt();
				if(campacity > 0){
					part.vertexBuffer = ByteBuffer.allocateDirect(campacity*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					part.vertexBuffer.position(0);
					
					for(int g=0; g < campacity; g++){
						part.vertexBuffer.put(dataIn.readFloat());
					}
				} else {
					part.vertexBuffer = null;
				}
				
				campacity = dataIn.readInt();
				if(campacity > 0){
					part.normalBuffer = ByteBuffer.allocateDirect(campacity*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					part.normalBuffer.position(0);
					
					
					for(int g=0; g < campacity; g++){
						part.normalBuffer.put(dataIn.readFloat());
					}

				} else {
					part.normalBuffer = null;
				}

				campacity = dataIn.readInt();
				if(campacity > 0){
					part.texCoordBuffer = ByteBuffer.allocateDirect(campacity*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
					part.texCoordBuffer.position(0);
					
					for(int g=0; g < campacity; g++){
						part.texCoordBuffer.put(dataIn.readFloat());
					}
					
				} else {
					part.texCoordBuffer = null;
				}
				
				
				campacity = dataIn.readInt();
				if(campacity > 0){
					// Each index takes 2 bytes, so a count of 6 allocates 12 bytes for two
					// triangles' worth of indices.
					part.indiceBuffer = ByteBuffer.allocateDirect(campacity*2).order(ByteOrder.nativeOrder()).asShortBuffer();
					part.indiceBuffer.position(0);
					
					for(int g=0; g < campacity; g++){
						part.indiceBuffer.put(dataIn.readShort());
					}
					
				} else {
					part.indiceBuffer = null;
				}				
				
				
				part.textureID.get(0).setTextureFileName(dataIn.readUTF());
				part.textureID.get(0).setIsToLoadTexture(false);
				
				part.textureID.get(1).setTextureFileName(dataIn.readUTF());
				part.textureID.get(1).setIsToLoadTexture(false);
				
				part.materialShine = dataIn.readFloat();
				
				part.materialAmbientColor[0] = dataIn.readFloat();
				part.materialAmbientColor[1] = dataIn.readFloat();
				part.materialAmbientColor[2] = dataIn.readFloat();
				part.materialAmbientColor[3] = dataIn.readFloat();

				part.materialDiffuseColor[0] = dataIn.readFloat();
				part.materialDiffuseColor[1] = dataIn.readFloat();
				part.materialDiffuseColor[2] = dataIn.readFloat();
				part.materialDiffuseColor[3] = dataIn.readFloat();
				
				part.materialSpecularColor[0] = dataIn.readFloat();
				part.materialSpecularColor[1] = dataIn.readFloat();
				part.materialSpecularColor[2] = dataIn.readFloat();
				part.materialSpecularColor[3] = dataIn.readFloat();
				
				object3D.addPart(part);
				
				System.gc();
			}
			
		
		
		} catch (IOException e) {
			e.printStackTrace();
			// A short or malformed file returns null rather than a partial object.
			return null;
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}

				if (bufIn != null) {
					bufIn.close();
					bufIn = null;
				}

				if (dataIn != null) {
					dataIn.close();
					dataIn = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		
		
		return object3D;
	}
	
	
	
	/**
	 * Static, so no instance is needed. It parses MTL and OBJ the same way readOBJ_To_Object3D
	 * does but fills an Object3D2. Each part stores its data as named float buffers with a
	 * component count: 3 for "a_Position" and "a_Normal", 2 for "a_TexCoordinate".
	 */
	public static Object3D2 readOBJ_To_Object3D2(Context context, String filename){
		
		class material{
			String name = "";
			float Ns = 0.0f;
			float[] Ka = {0.0f, 0.0f, 0.0f};
			float[] Kd = {0.0f, 0.0f, 0.0f};
 			float[] Ks = {0.0f, 0.0f, 0.0f};
			float Ni = 0.0f;
			float d = 0.0f;
			String mapKd = "";
		};
		
		Vector<material> materials = new Vector<material>();
		
		class data{
			String name = "";
			String usemtl = "";
		};
		
		Vector<data> parts = new Vector<data>();

		Vector<Float> vertices = new Vector<Float>();
		Vector<Float> normals = new Vector<Float>();
		Vector<Float> texturecoordinate = new Vector<Float>();
		
		Vector<Float> allvertices = new Vector<Float>();
		Vector<Float> allnormals = new Vector<Float>();
		Vector<Float> alltexturecoordinate = new Vector<Float>();
		
		Object3D2 obj3D = new Object3D2();

		BufferedInputStream bufIn = null;
		InputStream stream = null;
		DataInputStream dataIn = null;

		// READ THE MTL FILE -------------------------------------
		try {
			// Any failure in this MTL pass is printed, and parsing moves on to the OBJ file.
			stream = context.getAssets().open(filename + ".mtl");
			bufIn = new BufferedInputStream(stream);
			dataIn = new DataInputStream(bufIn);
			String text = null;
			while ((text = dataIn.readLine()) != null) {
				String[] info = text.split(" ");
				if(info[0].compareToIgnoreCase("newmtl")==0){
					materials.add(new material());
					materials.get(materials.size()-1).name = info[1];
				}
				if(info[0].compareToIgnoreCase("Ns")==0){
					materials.get(materials.size()-1).Ns = Float.valueOf(info[1]);
				}
				if(info[0].compareToIgnoreCase("Ka")==0){
					materials.get(materials.size()-1).Ka[0] = Float.valueOf(info[1]);
					materials.get(materials.size()-1).Ka[1] = Float.valueOf(info[2]);
					materials.get(materials.size()-1).Ka[2] = Float.valueOf(info[3]);
				}
				if(info[0].compareToIgnoreCase("Kd")==0){
					materials.get(materials.size()-1).Kd[0] = Float.valueOf(info[1]);
					materials.get(materials.size()-1).Kd[1] = Float.valueOf(info[2]);
					materials.get(materials.size()-1).Kd[2] = Float.valueOf(info[3]);
				}
				if(info[0].compareToIgnoreCase("Ks")==0){
					materials.get(materials.size()-1).Ks[0] = Float.valueOf(info[1]);
					materials.get(materials.size()-1).Ks[1] = Float.valueOf(info[2]);
					materials.get(materials.size()-1).Ks[2] = Float.valueOf(info[3]);
				}
				if(info[0].compareToIgnoreCase("Ni")==0){
					materials.get(materials.size()-1).Ni = Float.valueOf(info[1]);
				}
				if(info[0].compareToIgnoreCase("d")==0){
					materials.get(materials.size()-1).d = Float.valueOf(info[1]);
				}
				if(info[0].compareToIgnoreCase("map_Kd")==0){
					materials.get(materials.size()-1).mapKd = info[1];
				}

			} // end while
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}

				if (bufIn != null) {
					bufIn.close();
					bufIn = null;
				}

				if (dataIn != null) {
					dataIn.close();
					dataIn = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
			
		obj3D.parts.clear();
			
		
		// READ THE OBJ FILE
		
		boolean hasFaces = false;
			
		try {
			stream = context.getAssets().open(filename + ".obj");
			bufIn = new BufferedInputStream(stream);
			dataIn = new DataInputStream(bufIn);
			String text = null;
			while ((text = dataIn.readLine()) != null) {
				String[] info = text.split(" ");
				if(info[0].compareToIgnoreCase("o")==0){
					
					if(hasFaces == true) {
						// Unlike Object3DPart, this part is built without a Context.
						Object3D2Part part_bl = new Object3D2Part();
						// The component counts tell the part how to step through the flat data; a
						// single triangle adds 9 position floats and 6 texture floats.
						if(vertices.size() > 0) part_bl.partBuffers.addBufferFloat(vertices, 3, "a_Position");
						if(normals.size() > 0) part_bl.partBuffers.addBufferFloat(normals, 3, "a_Normal");
						if(texturecoordinate.size() > 0) part_bl.partBuffers.addBufferFloat(texturecoordinate, 2, "a_TexCoordinate");
						
						obj3D.parts.add(part_bl);
					
						normals.clear();
						vertices.clear();
						texturecoordinate.clear();
					}
					hasFaces = false;
					
					parts.add(new data());
					parts.get(parts.size()-1).name = info[1];
				}
				if(info[0].compareToIgnoreCase("v")==0){
					allvertices.add(Float.valueOf(info[1]));
					allvertices.add(Float.valueOf(info[2]));
					allvertices.add(Float.valueOf(info[3]));
				}
				if(info[0].compareToIgnoreCase("vt")==0){
					alltexturecoordinate.add(Float.valueOf(info[1]));
					alltexturecoordinate.add(1 - Float.valueOf(info[2]));
				}
				if(info[0].compareToIgnoreCase("vn")==0){
					allnormals.add(Float.valueOf(info[1]));
					allnormals.add(Float.valueOf(info[2]));
					allnormals.add(Float.valueOf(info[3]));
				}
				if(info[0].compareToIgnoreCase("usemtl")==0){
					parts.get(parts.size()-1).usemtl = info[1];
				}
				if(info[0].compareToIgnoreCase("f")==0){
					
					hasFaces = true;
					
					// Takes corners 1 to 3 of the face line with the same splitting rules as the
					// Object3D reader.
					for(int c=1; c < 4; c++){
						String[] tdata = info[c].split("/");
					
						for(int i=0; i < tdata.length; i++){
						}
						String s;
						if(! tdata[0].isEmpty()){
							s = tdata[0];
							vertices.add(allvertices.get((Integer.valueOf(s)-1)*3+0));
							vertices.add(allvertices.get((Integer.valueOf(s)-1)*3+1));
							vertices.add(allvertices.get((Integer.valueOf(s)-1)*3+2));
						}
						if(tdata.length > 2 && ! tdata[2].isEmpty()){
							s = tdata[2];
							normals.add(allnormals.get((Integer.valueOf(s)-1)*3+0));
							normals.add(allnormals.get((Integer.valueOf(s)-1)*3+1));
							normals.add(allnormals.get((Integer.valueOf(s)-1)*3+2));
						}
						if(tdata.length > 1 && ! tdata[1].isEmpty()){
							s = tdata[1];
							texturecoordinate.add(alltexturecoordinate.get((Integer.valueOf(s)-1)*2+0));
							texturecoordinate.add(alltexturecoordinate.get((Integer.valueOf(s)-1)*2+1));
						}
					
					}
				}
				
			} // end while
			
			// store the last object at end of file
			if(hasFaces == true) {
				// Stores the final object, which has no following "o" line to flush it.
				Object3D2Part part_bl = new Object3D2Part();
				if(vertices.size() > 0) part_bl.partBuffers.addBufferFloat(vertices, 3, "a_Position");
				if(normals.size() > 0) part_bl.partBuffers.addBufferFloat(normals, 3, "a_Normal");
				if(texturecoordinate.size() > 0) part_bl.partBuffers.addBufferFloat(texturecoordinate, 2, "a_TexCoordinate");
				
				obj3D.parts.add(part_bl);
			
				normals.clear();
				vertices.clear();
				texturecoordinate.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null on an OBJ read failure, dropping any parts already built.
			return null;
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}

				if (bufIn != null) {
					bufIn.close();
					bufIn = null;
				}

				if (dataIn != null) {
					dataIn.close();
					dataIn = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return obj3D;
	}
	
	
}
