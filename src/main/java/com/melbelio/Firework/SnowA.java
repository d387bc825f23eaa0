/*
 * Renders a field of falling, colour-cycling points as additively blended point sprites. create
 * scatters 450 random points through a cube and gives each a size and a pulse rate. openGL_init
 * compiles the shaders and looks up the uniforms. openGL_Draw uploads the matrices, camera
 * position, fall offset, time and current colour, then advances those per-frame values. The vertex
 * shader moves and wraps each point, so the buffers are never rewritten after create.
 */
package com.melbelio.Firework;

import android.opengl.GLES20;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Object3D2Part;
import com.melbelio.OpenGL.Rotation3Df;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

public class SnowA 
{
	   private int shaderA = -1;
	   Object3D2Matrix matrixA = new Object3D2Matrix();
	   private Object3D2 obj = new Object3D2();
	   int mvpMatrixLocation = -1;
	   int modelMatrixLocation = -1;
	   int timeLocation = -1;
	   int yPosLocation = -1;
	   int lightPosLocation = -1;
	   int matDiffuseLocation = -1;

	    private float u_YPos = 0;
	    private float u_Time = 0;
	    
		ColorShiftRGB colorShift = new ColorShiftRGB();
	    
	   /**
	    * Brightness d is the texel's channel sum divided by 2.5, so a white texel gives 1.2. d
	    * scales both the tinted colour and the alpha, so dark areas of the texture vanish under
	    * the additive blend.
	    */
	   String fragmentShaderSource =
			    "precision mediump float;"
			   +"uniform sampler2D u_TextureA;"
			   +"uniform vec4 u_MatDiffuse;"	
			   +"void main()"
			   +"{"
			   +"vec3 color;"
				+"color = texture2D(u_TextureA, gl_PointCoord).rgb;"
				+"float d= (color.r+color.g+color.b)/2.5;"
				
				+"gl_FragColor.rgb = color*(d*0.5)+u_MatDiffuse.rgb*d;"
				+"gl_FragColor.a = d*u_MatDiffuse.a;"
			   +"}"
			   ;
	   
	   /**
	    * Point size is the per-point size times a 0..1 pulse from sin(u_Time·rate), scaled by
	    * u_LightPos.w over the distance to the camera. Height wraps with period 2000 and is
	    * clamped at 0. For a_Position.y 0: u_YPos 0 gives y 500, u_YPos 600 gives -100, clamped to
	    * 0, and just past u_YPos 1000 the point jumps to about 1500. Flakes therefore settle at y
	    * 0 before reappearing at the top.
	    */
	   String vertexShaderSource =
		    "precision mediump float;"
		   +"uniform mat4 u_MVPMatrix;"	
		   +"uniform mat4 u_ModelMatrix;"	
		   +"attribute vec3 a_Position;"
		   +"attribute vec2 a_TexCoordinate;"
		   
			+"uniform float u_Time;"
			+"uniform float u_YPos;"
		   
		   +"uniform vec4 u_LightPos;"
		   +"const float pi = 3.14159265;"
		   
		   +"void main()"
		   +"{"
			+"vec3 v = (u_ModelMatrix* vec4(a_Position,1.0)).xyz;"

	      +"float l=distance(u_LightPos.xyz,v);"
			+"gl_PointSize = ((sin(u_Time*a_TexCoordinate.y)*0.5+0.5)*a_TexCoordinate.x)*u_LightPos.w/l;"
			
			+"float y = mod(a_Position.y+1000.0-u_YPos,2000.0)-500.0;"
			+"if (y<0.0) y = 0.0;"
		   +"gl_Position = u_MVPMatrix *vec4(a_Position.x,y ,a_Position.z,1.0);"
		   +"}"
		   ;	    
	    public void create()
	    {
			float	radius = 1000;
			float	starsN = 450;
			float   starSize = 90;
			float   starVariance  = 1;
	    	
			Vector<Float> vertex = new Vector<Float>();
			Vector<Float> vec2 = new Vector<Float>();
			Rotation3Df rot3Df = new Rotation3Df();
			Random rnd = new Random();
			for (int y=0;y<starsN;y++)
			{
				// Each coordinate is uniform in [-1000, 1000); rot3Df.result serves only as
				// scratch storage here.
				rot3Df.result.x = (radius*2f)*rnd.nextFloat()-radius;
				rot3Df.result.y = (radius*2f)*rnd.nextFloat()-radius;
				rot3Df.result.z = (radius*2f)*rnd.nextFloat()-radius;
				vertex.add(rot3Df.result.x);vertex.add(rot3Df.result.y);vertex.add(rot3Df.result.z);
					
				// Size falls in (89, 90]. The second value, in [0, π), is the rate the vertex
				// shader multiplies u_Time by.
				vec2.add(starSize - rnd.nextFloat()*starVariance); // Size
				vec2.add(rnd.nextFloat()*3.1415927f);
			}
			
			Object3D2Part objpart = new Object3D2Part();
			objpart.partBuffers.addBufferFloat(vertex, 3, "a_Position");
			objpart.partBuffers.addBufferFloat(vec2, 2, "a_TexCoordinate");
			obj.addPart(objpart);

			
			// No index buffer is built, which matches setDrawElements(false) in openGL_init, and
			// each vertex is drawn as one point.
			objpart.drawMethod = GLES20.GL_POINTS;
	    }

		public void openGL_init()
		{
			shaderA = GLES20Utils.LoadProgram(vertexShaderSource, fragmentShaderSource);	
			obj.addShaderProgram(shaderA);
			
			
			obj.enableCullFace(false);
			obj.enableDepthTest(false);
			obj.setDrawElements(false);
			obj.setDrawWithBuffers(true);
			obj.useBlend(true);
			obj.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);

			
			mvpMatrixLocation = obj.getUniformLocation(shaderA,"u_MVPMatrix");
			modelMatrixLocation = obj.getUniformLocation(shaderA,"u_ModelMatrix");
			timeLocation = obj.getUniformLocation(shaderA,"u_Time");
			yPosLocation = obj.getUniformLocation(shaderA,"u_YPos");
			lightPosLocation = obj.getUniformLocation(shaderA,"u_LightPos");
			matDiffuseLocation = obj.getUniformLocation(shaderA,"u_MatDiffuse");
		}

		public void openGL_setTextureID(int id)
		{
			obj.setTextureID(0, id, false);
		}

		public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp)
		{
			matrixA.setCamera(cameraEye,cameraCenter,cameraUp);
		}
		public void calcMatrix(float[] projectionMatrix )
		{
			matrixA.calcMatrix(projectionMatrix, 0, 0);
		}
		
		
		public void openGL_Draw(int screenWidth, int screenHeight)
		{
			obj.prepare(0);

			obj.uniformMatrix4fv(mvpMatrixLocation,matrixA.mMVPMatrix);
			obj.uniformMatrix4fv(modelMatrixLocation,matrixA.mModelMatrix);
			// w carries the point-size scale. A 1080×1920 screen gives (3000/2)·0.5 = 750, so a
			// size-90 flake at full pulse, 750 units from the eye, is 90 pixels across.
			obj.uniform4f(lightPosLocation,	matrixA.cameraEye.x, 
			matrixA.cameraEye.y,matrixA.cameraEye.z,
			(screenWidth+screenHeight)/2.0f*0.5f); // point size scale
			
			obj.uniform1f(yPosLocation,u_YPos);			
			obj.uniform1f(timeLocation,u_Time);			

			// This uploads the colour from before this frame's shift, so each frame draws the
			// previous step's colour.
			obj.uniform4f(matDiffuseLocation,colorShift.red,colorShift.green,colorShift.blue, 1.0f);

			colorShift.shift(0.1f);
			
			// Both values advance after their uniforms are set, so the change shows on the next
			// frame. At 1.1 per frame the 2000-unit wrap repeats about every 1818 frames.
			u_YPos+=1.1;
			u_Time+=0.1;
			obj.draw(0);
		}

}
