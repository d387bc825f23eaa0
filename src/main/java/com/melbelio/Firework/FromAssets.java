/*
 * Reads the vertex ("v") lines from the asset "<filename>.obj" and turns each vertex into a small
 * cluster of spreadNr + 2 GL_POINTS vertices. Each emitted point also gets two attribute floats: a
 * random size (rand*starSize + starVariance) and a random value in [0, 1). The method returns null
 * when no vertex floats were read.
 */
package com.melbelio.Firework;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Part;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

public class FromAssets {
	
	
    public static Object3D2 points_readOBJVertices(Context context,String filename,float starSize,float starVariance,int spreadNr,float spreadScale){
            Object3D2 obj3D = new Object3D2();
            Object3D2Part obj3Dpart = new Object3D2Part();
            
            Vector<Float> VertexData = new Vector<Float>();
            Vector<Float> VertexData2 = new Vector<Float>();
            Vector<Float> tmpTextureData = new Vector<Float>();

        // Open the file:
    	InputStream is = null;
    	InputStreamReader inputreader = null;
		BufferedReader buffreader = null;
        try {
				is = context.getAssets()
						.open(filename + ".obj");
				//Read Lines and copy the Data in the arrays
				String TmpString;
				inputreader = new InputStreamReader(is);
				buffreader = new BufferedReader(inputreader);

				do {
					TmpString = buffreader.readLine();
					Log.d("ASSETLOG",":"+TmpString);
					if (TmpString == null)
						break;
					TmpString = TmpString.trim();

	                // Splitting on single spaces yields empty tokens for repeated spaces, which
	                // are skipped below; a token that isn't a number throws NumberFormatException,
	                // which the IOException handler does not catch.
	                String strokeArgs[] = TmpString.split(" ");
	                Log.d("ASSETLOG",":"+strokeArgs[0]);
	                // Read "v" - Vertice
	                if (strokeArgs.length >=4){
		                
		                if (strokeArgs[0].equalsIgnoreCase("v")) {
		                    for (int i=1;i<strokeArgs.length;i++){
		                    	if (!strokeArgs[i].equalsIgnoreCase("")){
		                		VertexData.add(Float.valueOf(strokeArgs[i]));
		                    	}
		                    }
		                }
	                }
	            } while(true);
			} catch (IOException e) {
				// Continue with the vertices read so far
				e.printStackTrace();
			} finally {
				try {
					if (is != null){
					is.close();
					}
					if (buffreader != null){
						buffreader.close();
					}
					if (inputreader != null){
						inputreader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Random rnd = new Random();
			Log.d("ASSETLOG",":"+VertexData.size());
			int cnt = 0;			
			if (VertexData.size()>0){
				// Reads floor(size/3) triples; leftover floats are ignored. Every emitted z is
				// multiplied by 0, so points lie at z = 0 plus any jitter.
				for (int i=0;i<VertexData.size()/3;i++){
							VertexData2.add(VertexData.get(i*3+0)+(rnd.nextFloat()*0.1f-0.05f)*(0));
							VertexData2.add(VertexData.get(i*3+1)+(rnd.nextFloat()*0.1f-0.05f)*(0));
							VertexData2.add(VertexData.get(i*3+2)*(0)+(rnd.nextFloat()*0.1f-0.05f)*(0));
							
							tmpTextureData.add(rnd.nextFloat()*starSize+starVariance);
							tmpTextureData.add(rnd.nextFloat());
					for (int ii=0;ii<spreadNr;ii++){
						
						// Jitter is (rand*0.1 - 0.05)*spreadScale, within ±0.05*spreadScale; the
						// first and last points of each cluster get none.
						VertexData2.add(VertexData.get(i*3+0)+(rnd.nextFloat()*0.1f-0.05f)*(spreadScale));
						VertexData2.add(VertexData.get(i*3+1)+(rnd.nextFloat()*0.1f-0.05f)*(spreadScale));
						VertexData2.add(VertexData.get(i*3+2)*(0)+(rnd.nextFloat()*0.1f-0.05f)*(spreadScale));
						
						tmpTextureData.add(rnd.nextFloat()*starSize+starVariance);
						tmpTextureData.add(rnd.nextFloat());
						cnt++;
					}
						
						VertexData2.add(VertexData.get(i*3+0)+(rnd.nextFloat()*0.1f-0.05f)*(0));
						VertexData2.add(VertexData.get(i*3+1)+(rnd.nextFloat()*0.1f-0.05f)*(0));
						VertexData2.add(VertexData.get(i*3+2)*(0)+(rnd.nextFloat()*0.1f-0.05f)*(0));
						
						// The closing point of each cluster gets twice the random size.
						tmpTextureData.add((rnd.nextFloat()*starSize+starVariance)*2.0f);
						tmpTextureData.add(rnd.nextFloat());
					}

				// Load into OpenGL
				obj3Dpart.partBuffers.addBufferFloat(VertexData2, 3, "a_Position");
				obj3Dpart.partBuffers.addBufferFloat(tmpTextureData, 2, "a_TexCoordinate");

				obj3Dpart.drawMethod = GLES20.GL_POINTS;
				obj3D.addPart(obj3Dpart);
				
				// Return Object
				return obj3D;
				
			} else {
				return null;
			}
			}

}
