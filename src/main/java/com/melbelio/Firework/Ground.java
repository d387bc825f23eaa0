/*
 * Builds and draws a flat, textured ground grid with OpenGL ES 2.0. createTerrainPlane fills
 * vertex, texture-coordinate and index buffers into one part of obj. openGL_init compiles the
 * shader, sets render state and stores the uniform locations, so it must run before draw.
 * setCamera and calcMatrix update matrixA, and draw uploads its MVP matrix each frame together
 * with the colour and alpha set by setColor and setAlpha.
 */
package com.melbelio.Firework;

import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Object3D2Part;
import com.melbelio.OpenGL.Vec3f;

import java.util.Vector;

public class Ground
{
	Object3D2 obj = new Object3D2();
	Object3D2Part objpart = new Object3D2Part();
	Object3D2Matrix matrixA = new Object3D2Matrix();

	int shader=-1;
	int matDiffuseLocation=-1;
	int mvpMatrixLocation=-1;
	int alphaLocation=-1;

	float angle=0;
	Vec3f color = new Vec3f(1.0f,1.0f,1.0f);
	float alpha = 1;
	
	/**
	 * The texture colour is tinted by u_MatDiffuse, and u_Alpha multiplies both rgb and alpha, so
	 * lowering alpha darkens the ground as well as making it more transparent.
	 */
	String fragmentShaderSource =
		 "precision mediump float;"
		+"uniform sampler2D u_TextureA;"
		+"uniform vec4 u_MatDiffuse;"	
		+"uniform float u_Alpha;"	
		+"varying vec2 v_TexCoordinate;"
		+"void main()"
		+"{"
		+"vec4 color;"
		+"color = texture2D(u_TextureA, v_TexCoordinate);"
		+"gl_FragColor.rgb = color.rgb*u_MatDiffuse.rgb*u_Alpha;"
		+"gl_FragColor.a = u_Alpha*color.a;"
		+"}"
		;
	String vertexShaderSource =
		 "precision mediump float;"
		+"uniform mat4 u_MVPMatrix;"		
		+"attribute vec3 a_Position;"
		+"attribute vec2 a_TexCoordinate;"
		+"varying vec2 v_TexCoordinate;"
		+"const float pi = 3.14159265;"
		+"void main()"
		+"{"
		+"v_TexCoordinate = a_TexCoordinate;"
		+"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);"
		+"}"
		;

	public void openGL_init()
	{
		shader = GLES20Utils.LoadProgram(vertexShaderSource, fragmentShaderSource);	
		obj.addShaderProgram(shader);
		obj.useBlend(false);
		obj.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		obj.enableCullFace(false);
		obj.enableDepthTest(false);
		obj.setDrawElements(true);
		obj.setDrawWithBuffers(true);
		matDiffuseLocation = obj.getUniformLocation(shader,"u_MatDiffuse");
		mvpMatrixLocation = obj.getUniformLocation(shader,"u_MVPMatrix");
		alphaLocation = obj.getUniformLocation(shader,"u_Alpha");
	}
	public void draw(int screenWidth, int screenHeight)
	{
		obj.prepare(0);

		obj.uniform1f(alphaLocation,this.alpha);
		obj.uniformMatrix4fv(mvpMatrixLocation,matrixA.mMVPMatrix);
		// The fourth diffuse component is fixed at 1, and the fragment shader reads only the rgb
		// of u_MatDiffuse.
		obj.uniform4f(matDiffuseLocation,color.x,color.y,color.z,1);
		
		obj.draw(0);
		angle+=0.1;
	}

	public void setColor(float red, float green, float blue)
	{
		color.x = red;
		color.y = green;
		color.z = blue;
	}

	public void setAlpha(float newAlpha)
	{
		this.alpha = newAlpha;
	}

	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp)
	{
		matrixA.setCamera(cameraEye,cameraCenter,cameraUp);
	}
	public void calcMatrix(float[] projectionMatrix )
	{
		matrixA.calcMatrix(projectionMatrix, 0, 0);
	}
	public void openGL_setTextureID(int id)
	{
		obj.setTextureID(0, id, false);
	}
	/**
	 * Lays quadsHorizontal by quadsVertical quads on the plane y = 0, centred on the origin, with
	 * x spanning width and z spanning height. Each quad gets its own four corners, not shared with
	 * neighbours, so the grid holds 4·qh·qv vertices. Indices are cast to short, which keeps the
	 * grid within 8192 quads. With zero quads the loops never run and empty buffers are added.
	 */
	public void createTerrainPlane(	int quadsHorizontal, 
									int quadsVertical, 
									float width, 
									float height, 
									float textureFactor)
	{
		Vector<Short> indice = new Vector<Short>();
		Vector<Float> vertexCoord = new Vector<Float>();
		Vector<Float> texCoord = new Vector<Float>();

		// Example: width 10 with 2 quads gives xadd 5, so the first quad spans x -5..0 and the
		// second spans 0..5.
		float xadd = width/quadsHorizontal;
		float yadd = height/quadsVertical;

		float x1 = -width/2,x2 = x1+xadd,y1 = -height/2,y2 = y1+yadd;

		// Texture coordinates run from 0 to textureFactor across the whole grid. For example,
		// factor 4 with 2 quads gives txadd 2, so the two columns get 0..2 and 2..4.
		float txadd = 1.0f/quadsHorizontal*textureFactor;
		float tx1 = 0,tx2 = txadd;
		float tyadd = 1.0f/quadsVertical*textureFactor;
		float ty1 = 0,ty2 = tyadd;

		int indiceCnt = 0;
		for (int y = 0;y<quadsVertical;y++)
		{
			for (int x = 0;x<quadsHorizontal;x++)
			{
				// Corners go in the order (x1,y1), (x1,y2), (x2,y2), (x2,y1), with the loop's y
				// written as the z coordinate. The texture coordinates below follow the same
				// order.
				vertexCoord.add(x1);
				vertexCoord.add(0.0f);
				vertexCoord.add(y1);
				vertexCoord.add(x1);
				vertexCoord.add(0.0f);
				vertexCoord.add(y2);
				vertexCoord.add(x2);
				vertexCoord.add(0.0f);
				vertexCoord.add(y2);
				vertexCoord.add(x2);
				vertexCoord.add(0.0f);
				vertexCoord.add(y1);

				texCoord.add(tx1);
				texCoord.add(ty1);
				texCoord.add(tx1);
				texCoord.add(ty2);
				texCoord.add(tx2);
				texCoord.add(ty2);
				texCoord.add(tx2);
				texCoord.add(ty1);

				// Triangles 0-1-2 and 0-2-3 split the quad along its diagonal, and indiceCnt then
				// advances past the four vertices just added.
				indice.add((short) (indiceCnt+0) );
				indice.add((short) (indiceCnt+1) );
				indice.add((short) (indiceCnt+2) );
				indice.add((short) (indiceCnt+0) );
				indice.add((short) (indiceCnt+2) );
				indice.add((short) (indiceCnt+3) );
				indiceCnt+=4;

				x1+=xadd;
				x2+=xadd;
				tx1+=txadd;
				tx2+=txadd;
			}
			// next row: reset x and texture x, advance y
			x1 = -width/2;
			x2 = x1+xadd;
			y1+=yadd;
			y2+=yadd;
			tx1 = 0;
			tx2 = txadd;
			ty1+=tyadd;
			ty2+=tyadd;
		}

		objpart.partBuffers.addBufferFloat(vertexCoord, 3 ,"a_Position");
		objpart.partBuffers.addBufferFloat(texCoord, 2 ,"a_TexCoordinate");
		objpart.partBuffers.setBufferShort(indice, 1, "");

		obj.addPart(objpart);
	}
}
