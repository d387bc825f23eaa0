/*
 * Draws twinkling points as additively blended point sprites in a fixed orange tint. The points
 * come either from an asset mesh or from the bright pixels of one cell in a bitmap. create
 * replaces obj wholesale with a point object from FromAssets, while create2 builds buffers into
 * objpart and adds that part to obj. openGL_init then compiles the shader and reads the uniform
 * locations. draw uploads the matrices, angle, alpha and camera position, then advances angle each
 * frame.
 */
package com.melbelio.Firework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Object3D2Part;
import com.melbelio.OpenGL.Vec3f;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public class StarsObject
{
	Object3D2 obj = new Object3D2();
	Object3D2Part objpart = new Object3D2Part();
	Object3D2Matrix matrixA = new Object3D2Matrix();
	float scale = 1.0f;	

	int shader =-1;
	int matDiffuseLocation = -1;
	int mvpMatrixLocation=-1;
	int modelMatrixLocation=-1;
	int angleLocation=-1;
	int lightPosLocation=-1;
	int alphaLocation = -1;

	float angle=0;
	float alpha=1;

	/**
	 * The channel average d weights both colour and alpha, and u_Alpha scales both, so setAlpha(0)
	 * makes the points fully invisible under the additive blend.
	 */
	String fragmentShaderSource =
		 "precision mediump float;"
		+"uniform sampler2D u_TextureA;"
		+"uniform vec4 u_MatDiffuse;"	
		+"uniform float u_Alpha;"
		+"void main()"
		+"{"
		+"vec3 color;"
		+"color = texture2D(u_TextureA, gl_PointCoord).rgb;"
		+"float d= (color.r+color.g+color.b)/3.0;"
		+"gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d)*u_Alpha;"
		+"gl_FragColor.a = d*u_Alpha;"
		+"}"
		;	
	/**
	 * A non-negative a_TexCoordinate.y acts as a pulse rate, so the size swings between 0 and
	 * a_TexCoordinate.x; a negative value gives a steady size. Either way the size is scaled by
	 * u_LightPos.w divided by the distance from the camera eye to the point after the model
	 * matrix.
	 */
	String vertexShaderSource =
		 "precision mediump float;"
		+"uniform mat4 u_MVPMatrix;"	
		+"uniform mat4 u_ModelMatrix;"	
		+"attribute vec3 a_Position;"
		+"attribute vec2 a_TexCoordinate;"
		+"uniform float u_Angle;"
		+"uniform vec4 u_LightPos;"
		+"const float pi = 3.14159265;"
		+"void main()"
		+"{"
			+"vec3 v = (u_ModelMatrix* vec4(a_Position,1.0)).xyz;"
			+"float l=distance(u_LightPos.xyz,v);"
			+"if (a_TexCoordinate.y>=0.0) {"
				+"gl_PointSize = ((sin(u_Angle*a_TexCoordinate.y)*0.5+0.5)*a_TexCoordinate.x)*u_LightPos.w/l;"
			+"} else {"
				+"gl_PointSize = a_TexCoordinate.x*u_LightPos.w/l;"
			+"}"
			+"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);"
		+"}"
		;

	public void create(Context ctx, String filename,
			float scale,
			float starSize, 
			float randomOffset, 
			int starsNr,
			float spreadScale)
	{
		matrixA.setScale(scale, scale, scale);
		// obj is replaced here, so objpart goes unused on this path and any shader or state set on
		// the old obj is lost. openGL_init has to run after this call.
		obj = FromAssets.points_readOBJVertices(ctx, filename, starSize, randomOffset, starsNr, spreadScale);
	}
	public void create2(Context ctx, String filename, 
						float scale, 
						float starSize, 
						float randomOffset, 
						int starsNr, 
						float spreadScale)
	{
		matrixA.setScale(scale, scale, scale);
		Bitmap bitmap = null;

		try {
			bitmap = GLES20Utils.GLES20_LoadTexture(ctx.getAssets().open(filename),true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Vector<Float> verts = new Vector<Float>();
		Vector<Float> tex = new Vector<Float>();
		Random rnd = new Random();
		
		// The image is treated as a 10-column grid of square cells. For a 640-pixel-wide bitmap,
		// charsize is 64 and the sampled cell starts at pixel (512, 128), which is column 8, row
		// 2.
		float charsize = bitmap.getWidth()/10f;
		
		Log.d("MELBELIO", "CWIDTH = "+charsize);
		
		float charstartX = charsize*8f;
		float charstartY = charsize*2f;

		// vertstep maps the cell onto one unit. x runs from -0.5 to just under 0.5, and y runs
		// from 1 down to just above 0, so the image's top is up. Sampling every second pixel gives
		// at most (charsize/2)² points, which is 1024 for charsize 64.
		float vertstep = 1f/charsize;
		// sample every second pixel of the glyph cell and emit a point where it is bright
		for (int y=0; y<charsize; y+=2)
		for (int x=0; x<charsize; x+=2)
		{
			// Only the red channel is tested: a pixel counts as lit when its red value is 200 or
			// more.
			if (Color.red( bitmap.getPixel((int)(charstartX+x), (int)(charstartY+y)) )>=200)
			{
				verts.add(-0.5f+vertstep*x);
				verts.add(1f-vertstep*y);
				verts.add(0.0f);
				// Size ranges from 30 to 60, and the rate lies in [0, 1). The rate is never
				// negative, so these points always take the shader's pulsing branch.
				tex.add( 30f + rnd.nextFloat()*30f );
				tex.add( rnd.nextFloat() ); // Angle(value)
			}
		}

		objpart.partBuffers.addBufferFloat( verts,3,"a_Position" );
		objpart.partBuffers.addBufferFloat( tex,2,"a_TexCoordinate" );
		
		objpart.drawMethod = GLES20.GL_POINTS;

		obj.addPart(objpart);
	}
	
	
	public void openGL_init()
	{
		shader = GLES20Utils.LoadProgram(vertexShaderSource,fragmentShaderSource);
		obj.addShaderProgram(shader);
		obj.useBlend(true);
		obj.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		obj.enableCullFace(false);
		obj.enableDepthTest(false);
		obj.setDrawElements(false);
		obj.setDrawWithBuffers(true);
		matDiffuseLocation = obj.getUniformLocation(shader,"u_MatDiffuse");
		mvpMatrixLocation = obj.getUniformLocation(shader,"u_MVPMatrix");
		modelMatrixLocation = obj.getUniformLocation(shader,"u_ModelMatrix");
		angleLocation = obj.getUniformLocation(shader,"u_Angle");
		lightPosLocation = obj.getUniformLocation(shader,"u_LightPos");
		alphaLocation = obj.getUniformLocation(shader,"u_Alpha");
	}
	public void draw(int screenWidth, int screenHeight)
	{
		obj.prepare(0);

		obj.uniform1f(alphaLocation,this.alpha);
		obj.uniformMatrix4fv(mvpMatrixLocation,matrixA.mMVPMatrix);
		obj.uniformMatrix4fv(modelMatrixLocation,matrixA.mModelMatrix);
		obj.uniform1f(angleLocation,angle);
		// The tint is fixed at (1, 0.5, 0), and the fragment shader ignores its alpha component.
		obj.uniform4f(matDiffuseLocation,1,0.5f,0,1);
		obj.uniform4f(lightPosLocation,	matrixA.cameraEye.x, matrixA.cameraEye.y,matrixA.cameraEye.z,
										(screenWidth+screenHeight)/2.0f*0.5f); // point size scale
		
		obj.draw(0);
		// angle starts at 0 and is uploaded before this increment, so frame n draws with angle
		// 0.1·n.
		angle+=0.1;
	}
	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp)
	{
		matrixA.setCamera(cameraEye, cameraCenter, cameraUp);
	}
	public void setCameraEye(float x, float y, float z)
	{
		matrixA.setCameraEye(x,y,z);
	}
	public void calcMatrix(float[] projectionMatrix )
	{
		matrixA.calcMatrix(projectionMatrix, 0, 0);
	}

	public void setAlpha(float newAlpha)
	{
		this.alpha = newAlpha;
	}
	public void openGL_setTextureID(int id)
	{
		obj.setTextureID(0, id, false);
	}
}
