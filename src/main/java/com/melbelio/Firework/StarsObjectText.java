/*
 * Turns a 16 by 16 glyph atlas bitmap into point-sprite text. create scans each cell for bright
 * pixels and stores one GL_POINTS part per cell, together with a measured glyph width. drawText
 * walks a string, takes the part whose index equals each character code, and draws it with a
 * per-glyph offset uniform. The matrix, angle and alpha are shared by drawText and draw, and each
 * draw call advances angle, which makes the point sizes pulse. create must run before openGL_init,
 * which needs a live GL context, and the texture, camera and calcMatrix must be set before
 * drawing.
 */
package com.melbelio.Firework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Object3D2Part;
import com.melbelio.OpenGL.Vec3f;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public class StarsObjectText {
	
	/**
	 * Measured width of each cell in glyph units, indexed cy*16+cx like the parts of obj; 0 marks
	 * a cell with no lit pixel.
	 */
	Vector<Float> charsizes = new Vector<Float>();
	Vector<Object3D2> vectorObj = new Vector<Object3D2>();
	Object3D2 obj = new Object3D2();
	Object3D2Part objpart = new Object3D2Part();
	Object3D2Matrix matrix = new Object3D2Matrix();
	
	float scale = 1.0f;
	
	int shader = -1;
	int uniformMatDiffuse = -1;
	int uniformMVPMatrix = -1;
	int uniformModelMatrix = -1;
	int uniformAngle = -1;
	int uniformLightPos = -1;
	int uniformAlpha = -1;
	int uniformOff = -1;
	float angle = 0.0f;
	float alpha = 1.0f;
	
	/**
	 * Scratch state for drawText, kept as fields and reset at the start of each call.
	 */
	float lineWidth;
	float maxWidth;
	float penX;
	float lineOffsetY;
	int charCode;
	int charIndex;
	
	/**
	 * Fragment shader: brightness d is the mean of the point texture's RGB, so dark texels fade in
	 * both colour and alpha, and u_Alpha scales both.
	 */
	String strFS =
						"precision mediump float;"+
						"uniform sampler2D u_TextureA;"+
						"uniform vec4 u_MatDiffuse;"+
					    "uniform float u_Alpha;" +
						"void main(){" +
						"vec3 color;"+
						"color = texture2D(u_TextureA, gl_PointCoord).rgb;"+
						"float d= (color.r+color.g+color.b)/3.0;"+
						"gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d)*u_Alpha;"+
						"gl_FragColor.a = d*u_Alpha;"+
						"}";
	/**
	 * Vertex shader: u_Off shifts the glyph's points to its pen position. a_TexCoordinate.x holds
	 * a base point size and .y a phase rate; a non-negative rate makes the size swing between 0
	 * and the base with sin(u_Angle*rate). The size is scaled by u_LightPos.w over the distance to
	 * u_LightPos, so nearer points draw larger.
	 */
	String strVS =
					"precision mediump float;"+
		            "uniform mat4 u_MVPMatrix;"+
		            "uniform mat4 u_ModelMatrix;"+
		            "attribute vec3 a_Position;" +
		            "attribute vec2 a_TexCoordinate;" +
		            "uniform float u_Angle;" +
		            "uniform vec4 u_LightPos;" +
		            "uniform vec3 u_Off;" +
		            "const float pi = 3.14159265;" +
					"void main()" +
					"{" +
					"vec3 pos = a_Position+u_Off;" +
					"vec3 v = (u_ModelMatrix* vec4(pos,1.0)).xyz;"+
					"float l=distance(u_LightPos.xyz,v);"+					
					"if (a_TexCoordinate.y>=0.0) {"+
					   "gl_PointSize = ((sin(u_Angle*a_TexCoordinate.y)*0.5+0.5)*a_TexCoordinate.x)*u_LightPos.w/l;" +
					"} else {"+
					   "gl_PointSize = a_TexCoordinate.x*u_LightPos.w/l;" +
					"}"+
					"gl_Position = u_MVPMatrix *" +
								   "vec4(pos,1.0);"+
					"}";
	
	/**
	 * The asset is read as 16 by 16 equal square cells, each as wide as the bitmap width over 16;
	 * a pixel counts as lit when its red channel is at least 200.
	 */
	public void create(Context context, String filename, float scale, float starSize, float starVariance, int starsNr, float spreadScale){
		
		matrix.setScale(scale,scale,scale);
		
		Bitmap bitmap = null; 
		try {
			bitmap = GLES20Utils.GLES20_LoadBitmap(context.getAssets().open(filename), true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Vector<Float> verts = new Vector<Float>();
		Vector<Float> tex = new Vector<Float>();
		Random rnd = new Random();
				
		int x,y;
		float charstartX, charstartY;
		// A 512-pixel wide atlas gives 32-pixel cells and vertstep 0.0625, so a cell spans 2 units
		// across and y runs from 1 down to -1 plus vertstep.
		float charsize = bitmap.getWidth()/16.0f;
		float vertstep = 2.0f/charsize;
		int cx,cy;
		float lowest,highest;
		
		boolean isChar;
		for (cy = 0; cy < 16; cy++) {
			for (cx = 0; cx < 16; cx++) {
				
				charstartX = cx * charsize;
				charstartY = cy * charsize;

				//Find leftmost and rightmost lit columns of the character cell
				lowest  =10000;
				highest=-10000;
				// Example: with vertstep 0.0625 and lit columns 3 to 10, lowest becomes 0.1875 and
				// highest 0.625.
				for (y=0; y<charsize; y++) {
					for (x=0; x<charsize; x++) {
						if ( Color.red( bitmap.getPixel((int) (x+charstartX), (int) (y+charstartY))) >= 200.0 ) {
							if (x*vertstep < lowest) lowest = vertstep*x;
							if (x*vertstep > highest) highest = vertstep*x;
						}
					}
				}
				
				isChar = false;
				
				for (y=0; y<charsize; y++) {
					for (x=0; x<charsize; x++) {

						if ( Color.red( bitmap.getPixel((int) (x+charstartX), (int) (y+charstartY))) >= 200.0 ) {
							
							isChar = true;
							
							// Subtracting lowest puts the glyph's leftmost lit column at x 0, so
							// the pen position in drawText is its left edge.
							verts.add( vertstep*x - lowest );
							verts.add( 1.0f - vertstep*y );
							verts.add( 0.0f );
							
							// Base point size 30 to 60 and a phase rate 0 to 1 for the vertex
							// shader's pulse; rates are never negative, so every glyph point
							// pulses.
							tex.add(rnd.nextFloat()*30.0f+30.0f);
							tex.add(rnd.nextFloat());

						}

					}
				}
				
				// With the columns from the example above, the width is 0.625 - 0.1875 = 0.4375.
				if (isChar) {
					// Width runs from the leftmost to the rightmost lit column centre; a
					// one-column glyph gets one column's width, so it is not taken for empty.
					charsizes.add(Math.max(highest-lowest, vertstep));
				} else {
					// drawText reads this 0 to skip drawing the cell.
					charsizes.add(0.0f);
				}
			
				// A part is added for every cell, empty ones included, so the part index stays
				// equal to cy*16+cx, which drawText treats as the character code.
				objpart = new Object3D2Part();
				objpart.partBuffers.addBufferFloat(verts, 3, "a_Position");		
				objpart.partBuffers.addBufferFloat(tex, 2, "a_TexCoordinate");	
				objpart.drawMethod = GLES20.GL_POINTS;
				obj.addPart(objpart);
				
				verts.clear();
				tex.clear();
				
			}
		}

		// The bitmap is released once all 256 cells have been scanned.
		bitmap.recycle();
		
	}

	public void openGL_init () {

		// Needs a current GL context; the uniform locations below are looked up on this program
		// and stay -1 until this runs.
		shader = GLES20Utils.LoadProgram(strVS, strFS);
		obj.addShaderProgram(shader);
		obj.useBlend(true);
		// Source-alpha over additive blending: glyph points add light and overlapping points
		// brighten, and with depth test off no point hides another.
		obj.setBlendFunction(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE);
		obj.enableCullFace(false);
		obj.enableDepthTest(false);
		obj.setDrawElements(false);
		obj.setDrawWithBuffers(true);
		
		uniformMatDiffuse = obj.getUniformLocation(shader, "u_MatDiffuse");
		uniformMVPMatrix  = obj.getUniformLocation(shader, "u_MVPMatrix");
		uniformModelMatrix = obj.getUniformLocation(shader, "u_ModelMatrix");
		uniformAngle = 	   obj.getUniformLocation(shader, "u_Angle");
		uniformLightPos = 	   obj.getUniformLocation(shader, "u_LightPos");
		uniformAlpha = 	   obj.getUniformLocation(shader, "u_Alpha");
		uniformOff  =  obj.getUniformLocation(shader, "u_Off");			
		
	}
	
	/**
	 * text may hold only character codes below 256, since charsizes has 256 entries and Vector.get
	 * throws beyond them; codes below 32 other than newline are ignored.
	 */
	public void drawText(int screenWidth, int screenHeight, String text, float x, float y, float z, boolean euqalSpace) {
		
		lineWidth = 0.0f;
		lineOffsetY = 0.0f;
		maxWidth = 0.0f;
		
		// First pass finds maxWidth, the widest line. Equal spacing counts 0.75 per character,
		// newlines included, as one line; otherwise each glyph adds its width plus a 0.2 gap, a
		// space adds the width stored at cell 34, and a newline starts a new line.
		if (euqalSpace) {
			
			for (charIndex = 0; charIndex < text.length(); charIndex++) {
				lineWidth += 0.75f;
			}	
			maxWidth = lineWidth;
		
		} else {
			
			for (charIndex = 0; charIndex < text.length(); charIndex++) {
				charCode = text.charAt(charIndex);
				if (charCode==10) {
					if (lineWidth > maxWidth) maxWidth = lineWidth;
					lineWidth = 0.0f;
				} else if (charCode==32) {
					lineWidth += charsizes.get(34); 
				} else if (charCode>=32) {
					lineWidth += charsizes.get(charCode)+0.2f; 
					if (lineWidth > maxWidth) maxWidth = lineWidth;
				}	
			}
			
		}
		
		// Second pass draws. Subtracting maxWidth*0.5 centres the widest line on x, and every line
		// starts at that same left edge; e.g. glyphs of width 0.5 and 0.6 give maxWidth 1.5, so
		// they sit at x-0.75 and x-0.05.
		penX = 0.0f;
		
		for (charIndex = 0; charIndex < text.length(); charIndex++) {
			
			charCode = text.charAt(charIndex);

			if (charCode==10) {
				//newLine
				lineOffsetY += 1.5f;
				penX = 0.0f;
			} else if (charCode==32) {
				//space
				penX += charsizes.get(34);
			} else if (charCode>=32 && charsizes.get(charCode) != 0.0f) {

				// Glyphs whose cell had no lit pixel are neither drawn nor advance the pen; the
				// part index passed to prepare and draw is the character code itself.
				obj.prepare(charCode);
				obj.uniform1f(uniformAlpha, alpha);
				obj.uniformMatrix4fv(uniformMVPMatrix, matrix.mMVPMatrix);
				obj.uniformMatrix4fv(uniformModelMatrix, matrix.mModelMatrix);
				obj.uniform1f(uniformAngle,angle);
				
				//Orange
				obj.uniform4f(uniformMatDiffuse, 1.0f, 0.5f, 0.0f, 1.0f);
				
				//Set character position
				obj.uniform3f(uniformOff, penX+x-maxWidth*0.5f, y-lineOffsetY, z);
				
				// The w component is a quarter of width plus height, e.g. 750 on a 1080 by 1920
				// screen, so a point with base size 40 at distance 500 peaks at 60 pixels.
				obj.uniform4f(uniformLightPos, matrix.cameraEye.x,matrix.cameraEye.y,matrix.cameraEye.z,((float) (screenWidth+screenHeight)/2.0f)*0.5f);
				obj.draw(charCode);
				
				//Next character position 
				if (euqalSpace) {
					penX += 0.75f;
				} else {
					penX += charsizes.get(charCode)+0.2;
				}
			}
		}
		
		// Each call advances the pulse phase by 0.1, so the animation speed follows the frame
		// rate.
		angle += 0.1;

	}

	/**
	 * Draws only part 1, the cell at row 0, column 1, at zero offset, with the same uniforms as
	 * drawText.
	 */
	public void draw(int screenWidth, int screenHeight) {
		
		obj.prepare(1);
		obj.uniform1f(uniformAlpha, alpha);
		obj.uniformMatrix4fv(uniformMVPMatrix, matrix.mMVPMatrix);
		obj.uniformMatrix4fv(uniformModelMatrix, matrix.mModelMatrix);
		obj.uniform1f(uniformAngle,angle);
		
		//Orange
		obj.uniform4f(uniformMatDiffuse, 1.0f, 0.5f, 0.0f, 1.0f);
		
		obj.uniform3f(uniformOff, 0, 0, 0);
		
		obj.uniform4f(uniformLightPos, matrix.cameraEye.x,matrix.cameraEye.y,matrix.cameraEye.z,((float) (screenWidth+screenHeight)/2.0f)*0.5f);
		obj.draw(1);
		
		angle += 0.1;
		
	}

	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp) {
		matrix.setCamera(cameraEye, cameraCenter, cameraUp);		
	}
	
	public void setCameraEye(float x, float y, float z) {
		matrix.setCameraEye(x, y, z);		
	}
	
	public void calcMatrix(float[] projectionMatrix) {
    	matrix.calcMatrix(projectionMatrix,0,0);
	}
	
	public void setXYZ (float posX, float posY, float posZ) {
		matrix.setXYZ(posX, posY, posZ);
	}
	
	public void setRotationY (float ry) {
		matrix.ry = ry;
	}
	
	/**
	 * Replaces the scale given to create.
	 */
	public void setScale (float scale) {
		matrix.setScale(scale, scale, scale);
	}
	
	public void setAlpha (float alpha) {
		this.alpha = alpha;
	}
	
	/**
	 * Sets the texture that the fragment shader samples per point through gl_PointCoord.
	 */
	public void openGL_setTextureID(int textureID) {
		obj.setTextureID(0, textureID, false);
	}	
}
