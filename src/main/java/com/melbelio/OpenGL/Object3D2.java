/*
 * Holds a list of Object3D2Part meshes and a shared Object3D2Matrix, and passes state settings and
 * program choices to every part. Drawing goes one part at a time through prepare and draw by
 * index, so the caller controls the order. Thin GLES20 wrappers set uniforms on whichever program
 * is current in GL.
 */
package com.melbelio.OpenGL;

import android.opengl.GLES20;

import java.util.Vector;

public class Object3D2 {
	public Vector<Object3D2Part> parts=new Vector<Object3D2Part>();
	public Object3D2Matrix matrix=new Object3D2Matrix();
	
	/**
	 * Loop counter shared by every method here.
	 */
	private int i;
	
	public void useBlend(boolean useBlend) {
		for (i=0; i<parts.size(); i++) 
			parts.get(i).useBlend(useBlend);
	}
	public void setCullFaceFunc(int backfront) {
		for (i=0; i<parts.size(); i++) 
			parts.get(i).setCullFaceFunc(backfront);
	}

	/**
	 * Pairs with restoreCullFaceValues, which brings back what each part saved here.
	 */
	public void saveCullFaceValues() {
		for (i=0; i<parts.size(); i++) 
			parts.get(i).saveCullFaceValues();
	}

	public void restoreCullFaceValues() {
		for (i=0; i<parts.size(); i++) 
			parts.get(i).restoreSavedCullFaceValues();
	}
	
	public void enableManual(boolean manual) {
		for (i=0; i<parts.size(); i++) 
			parts.get(i).enableManual(manual);
	}

	public void deleteBuffers() {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).deleteBuffers();
	}

	
	public void setName(String name) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).name = name;
	}
	
	public void setBlendFunction(int sfactor,int dfactor) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).setBlendFunction(sfactor,dfactor);
	}
	
	public void addPartsN(int N) {
		for (i = 0;i<N; i++) {
			Object3D2Part part = new Object3D2Part();
			parts.add(part);
		}
	}
	
	public void setLoadVBO(boolean use) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).isToLoadVBO = use;
	}
	
	public void setDrawWithBuffers(boolean useDrawWithBuffers) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).useDrawWithBuffers = useDrawWithBuffers;
		}
	}
	
	public void setDrawElements(boolean useDrawElements) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).useDrawElements = useDrawElements;
		}
	}
	
	
	
	public void addShaderProgram(int programHandle) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).addProgram(programHandle);
	}
	
	public void useProgram(int progIndex) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).useProgram(progIndex);
		}		
	}
	
	/**
	 * partIndex must be below getNrOfParts; prepare runs before draw for the same part.
	 */
	public void prepare(int partIndex) {
		parts.get(partIndex).prepare();
	}

	
	public void draw(int partIndex) {
		parts.get(partIndex).draw();
	}
	
	public int getNrOfParts() {
		return(parts.size());
	}
	
	public void setTextureID(int idx, int textureID,boolean isCubeMap) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).textureID.get(idx).setTextureID(textureID,isCubeMap);
		}		
	}

	
	public void enableDepthTest(boolean enableDepthTest) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).enableDepthTest=enableDepthTest;
		}
	}

	public void enableCullFace(boolean enableCullFace) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).enableCullFace=enableCullFace;
		}
	}

	public void enableCullFaceBack(boolean enableCullFaceBack) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).enableCullFaceBack=enableCullFaceBack;
		}
	}

	
	
		
	public void addPart(Object3D2Part part) {parts.add(part);}
	
	public Object3D2Part getPartN(int idx) {return(parts.get(idx));}
	
	/**
	 * Sends one 4x4 matrix untransposed from offset 0, so v needs at least 16 floats. It affects
	 * the program in use in GL.
	 */
	public void uniformMatrix4fv(int location,float v[]) {
		GLES20.glUniformMatrix4fv(location, 1, false, v, 0);
	}
	
	
	public void uniform1f(int location,float x) {
		GLES20.glUniform1f(location, x);
	}

	public void uniform2f(int location,float x, float y) {
		GLES20.glUniform2f(location, x,y);
	}

	public void uniform3f(int location,float x, float y, float z) {
		GLES20.glUniform3f(location, x,y,z);
	}

	public void uniform4f(int location,float x, float y, float z, float w) {
		GLES20.glUniform4f(location, x,y,z,w);
	}

	/**
	 * GL returns -1 when the name is not an active uniform in the program.
	 */
	public int getUniformLocation(int programHandle, String location) {
		return(GLES20.glGetUniformLocation(programHandle, location));
	}
	
}
