/*
 * Builds and caches one object's model, view, model-view, projection, normal and light matrices
 * from public position, rotation, scale and camera fields, using android.opengl.Matrix. The
 * setters and public fields are filled in first; then calcMatrix (perspective) or calcMatrixOrtho
 * (2D) runs once per frame and writes the result arrays in place. gluProject, gluUnProject and
 * calcMatrixLight reuse the matrices that were last computed, so they depend on calcMatrix having
 * run. The view array and the win and obj arrays are shared outputs and are overwritten on each
 * call.
 */
package com.melbelio.OpenGL;

import android.opengl.GLU;
import android.opengl.Matrix;

public class Object3D2Matrix {
	public float scaleFactorY = 1f;
	public boolean enableDeltaRotate = false;
	public Vec3f pos = new Vec3f();
	/**
	 * Angles in degrees, as rotateM expects; rsx and rsy also serve as per-frame spin speeds when
	 * enableDeltaRotate is set.
	 */
	public float rx=0,ry=0,rz=0,rsx=0,rsy=0,rsz=0;
	public Vec3f scale = new Vec3f(1.0f,1.0f,1.0f);
	public Vec3f cameraEye;
	private Vec3f cameraCenter;
	private Vec3f cameraUp; 
	
	/**
	 * Column-major bias that maps clip range -1..1 to texture range 0..1 (x*0.5+0.5), so -1
	 * becomes 0 and 1 becomes 1, for shadow-map lookups.
	 */
	public float[] mBiasMatrix = { 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f,
			0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.5f, 0.5f, 0.5f, 1.0f };
	public float[] mInvModelMatrix = new float[16];
	public float[] mModelMatrix = new float[16];
	public float[] mViewMatrix = new float[16];

	// MVMatrix is the model view matrix, while MVPMatrix is the model view projection matrix
	public float[] mMVMatrix = new float[16];
	public float[] mMVPMatrix = new float[16];

	public float[] mLightViewMatrix = new float[16];
	public float[] mLightMVMatrix = new float[16];
	public float[] mLightMVPMatrix = new float[16];
	public float[] mLightProjMatrix = new float[16];
	public float[] mLightTmpMatrix = new float[16];
	public float[] mUnModelMatrix = new float[16];
	public float[] mUnViewMatrix = new float[16];
	public float[] mUnMVMatrix = new float[16];
	public float[] mRotationMatrix = new float[16];
	public float[] mNormalMatrix = new float[16];
	private float[] mTemporaryMatrix = new float[16];
	/**
	 * Sum of all delta rotations so far, which persists between calcMatrix calls.
	 */
	private float[] mAccumulatedRotationMatrix = new float[16];
	private float[] mCurrentRotationMatrix = new float[16];
	public int[] view = new int[4];
	public float[] win = { 0.0f, 0.0f, 0.0f };
	public float[] obj = { 0.0f, 0.0f, 0.0f ,0.0f };
	public float[] mOrthoMatrix = new float[16];

	Vec3f LightUp = new Vec3f(0.0f, 1.0f, 0.0f);
	Vec3f LightCenter = new Vec3f(0.0f, 0.0f, 0.0f);
	Vec3f LightEye = new Vec3f(0.0f, 0.0f, 0.0f);

	public Object3D2Matrix() {
		cameraEye = new Vec3f(0,0,0);
		cameraCenter = new Vec3f(0,0,0);
		cameraUp = new Vec3f(0,1.0f,0);
		// Starting from identity means the first delta rotation composes onto no rotation.
		Matrix.setIdentityM(mAccumulatedRotationMatrix, 0);
	}
	
	/**
	 * Orthographic pixel space from (0,0) to (width,height) with no view matrix; the model is
	 * translate*scale*rotate, so vertices rotate first, then scale, then move.
	 */
	public void calcMatrixOrtho(float width,float height,float scaleFactor) {
		Matrix.setIdentityM(mOrthoMatrix, 0);
		Matrix.orthoM(mOrthoMatrix,0,0.0f,width,0.0f,height,0.0f,1.0f);
		Matrix.setIdentityM(mRotationMatrix, 0); 
		Matrix.rotateM(mRotationMatrix, 0, rx, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mRotationMatrix, 0, ry, 0.0f, 1.0f, 0.0f);
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix,0,pos.x,pos.y,pos.z);		
		Matrix.scaleM(mModelMatrix, 0, scale.x, scale.y, scale.z);
		Matrix.setIdentityM(mTemporaryMatrix, 0);
		Matrix.multiplyMM(mTemporaryMatrix, 0, mModelMatrix, 0, mRotationMatrix, 0);
		System.arraycopy(mTemporaryMatrix, 0, mModelMatrix, 0, 16);
		Matrix.setIdentityM(mMVPMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mOrthoMatrix, 0, mModelMatrix, 0);

	}

	public void setXYZ(Vec3f a) { 
		pos.x = a.x; pos.y = a.y; pos.z = a.z; 
	}
	public void setXYZ(float x,float y,float z) { 
		pos.x = x; pos.y = y; pos.z = z; 
	}
	public void setScale(Vec3f a) {
		scale.x = a.x; scale.y = a.y; scale.z = a.z;
	}
	public void setScale(float x,float y,float z) {
		scale.x = x; scale.y = y; scale.z = z; 
	}
	public void setScale(float a) {
		scale.x = a; scale.y = a; scale.z = a; 
	}
	public void setCameraEye(float x,float y,float z) {
		cameraEye.x = x; cameraEye.y = y; cameraEye.z = z;
	}
	public void setLightEye(float x,float y,float z) {
		LightEye.x = x; LightEye.y = y; LightEye.z = z;
	}
	public void setCameraCenter(float x,float y,float z) {
		cameraCenter.x = x; cameraCenter.y = y; cameraCenter.z = z;
	}
	public void setCamera(Vec3f eye,Vec3f center,Vec3f up) {
		cameraEye.x = eye.x; cameraEye.y = eye.y; cameraEye.z = eye.z;
		cameraCenter.x = center.x; cameraCenter.y = center.y; cameraCenter.z = center.z;
		cameraUp.x = up.x; cameraUp.y = up.y; cameraUp.z = up.z;
	}

	/**
	 * In normal mode the model is translate*Rx*Ry*Rz*(Rz(rsz)*Rx(rsx))*scale; in delta mode it is
	 * translate*accumulated*scale. The method fills the model-view, MVP, inverse and normal
	 * matrices and returns the win array without changing it.
	 */
	public float[] calcMatrix(float[] mProjMatrix,int width,int height) {
		Matrix.setIdentityM(mRotationMatrix, 0); 
		if (!enableDeltaRotate) {
			Matrix.rotateM(mRotationMatrix, 0, rsz, 0.0f, 0.0f, 1.0f);
			Matrix.rotateM(mRotationMatrix, 0, rsx, 1.0f, 0.0f, 0.0f);
		}
		
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix,0,pos.x,pos.y,pos.z);

		if (!enableDeltaRotate) {
			Matrix.rotateM(mModelMatrix, 0, rx, 1.0f, 0.0f, 0.0f);
			Matrix.rotateM(mModelMatrix, 0, ry, 0.0f, 1.0f, 0.0f);
			Matrix.rotateM(mModelMatrix, 0, rz, 0.0f, 0.0f, 1.0f);
		}

		if (enableDeltaRotate) {
			Matrix.setIdentityM(mCurrentRotationMatrix, 0);
			Matrix.rotateM(mCurrentRotationMatrix, 0, rsx, 1.0f, 0.0f, 0.0f);
			Matrix.rotateM(mCurrentRotationMatrix, 0, rsy, 0.0f, 1.0f, 0.0f);
			// Damps the spin by 10% per call: rsx=10 gives steps of 10, 9, then 8.1 degrees,
			// fading toward zero.
			rsx *= 0.9f;
			rsy *= 0.9f;
			Matrix.setIdentityM(mTemporaryMatrix, 0);
			// The new step is multiplied on the left, so it is applied on top of the existing
			// orientation.
			Matrix.multiplyMM(mTemporaryMatrix, 0, mCurrentRotationMatrix, 0, mAccumulatedRotationMatrix, 0);
			System.arraycopy(mTemporaryMatrix, 0, mAccumulatedRotationMatrix, 0, 16);
			Matrix.multiplyMM(mTemporaryMatrix, 0, mModelMatrix, 0, mAccumulatedRotationMatrix, 0);
			System.arraycopy(mTemporaryMatrix, 0, mModelMatrix, 0, 16);
		}
		// In delta mode mRotationMatrix is still identity, so this multiply leaves the model
		// unchanged.
		Matrix.multiplyMM(mTemporaryMatrix, 0, mModelMatrix, 0, mRotationMatrix, 0);
		System.arraycopy(mTemporaryMatrix, 0, mModelMatrix, 0, 16);
		// Scale comes last, so vertices are scaled before they are rotated or translated.
		Matrix.scaleM(mModelMatrix, 0, scale.x, scale.y, scale.z);
		
		Matrix.setIdentityM(mViewMatrix, 0);
		Matrix.setLookAtM(mViewMatrix, 0, cameraEye.x, cameraEye.y, cameraEye.z,cameraCenter.x,cameraCenter.y,cameraCenter.z,cameraUp.x,cameraUp.y,cameraUp.z);
		Matrix.multiplyMM(mMVMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

		// The name says model, but this is the inverse of the full model-view matrix.
		System.arraycopy(mMVMatrix,0,mInvModelMatrix,0,16);
		Matrix.invertM(mInvModelMatrix,0,mInvModelMatrix,0);

		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVMatrix, 0);

		// The inverse-transpose of model-view keeps normals perpendicular to surfaces under
		// non-uniform scale.
		Matrix.setIdentityM(mNormalMatrix, 0);
		System.arraycopy(mMVMatrix, 0, mNormalMatrix,0, 16);
		Matrix.invertM(mNormalMatrix, 0, mNormalMatrix, 0);
		Matrix.transposeM(mTemporaryMatrix,0,mNormalMatrix,0);
		System.arraycopy(mTemporaryMatrix, 0, mNormalMatrix, 0, 16);
		return win;
	}
	
	public float[] gluProject(float[] mProjMatrix, float x,float y,float z,int width,int height) {
		// Projects the object's origin to window coordinates
		view[0] = 0;
		view[1] = 0;
		view[2] = width;
		view[3] = height;
		// Uses mMVMatrix from the last calcMatrix, so it must run after calcMatrix; win gets
		// window x, y and depth.
		GLU.gluProject(0, 0, 0, mMVMatrix, 0, mProjMatrix, 0, view, 0,win, 0);
		return win;
	}

	public float[] gluUnProject(float x, float y, float z, float[] mProjMatrix, int width, int height) {
		view[0] = 0;
		view[1] = 0;
		view[2] = width;
		view[3] = height;
		
		// Uses a fixed model scaled by 0.1 rather than this object's model, so returned
		// coordinates are 10 times world units: a world point at x=1 comes back as x=10.
		Matrix.setIdentityM(mUnModelMatrix, 0);
		Matrix.scaleM(mUnModelMatrix, 0, .1f, .1f, .1f);
		Matrix.translateM(mUnModelMatrix,0,0,0,0);
		
		Matrix.setIdentityM(mUnViewMatrix, 0);
		Matrix.setLookAtM(mUnViewMatrix, 0, cameraEye.x, cameraEye.y, cameraEye.z,cameraCenter.x,cameraCenter.y,cameraCenter.z,cameraUp.x,cameraUp.y,cameraUp.z);		
		// View times model, the same order as in calcMatrix.
		Matrix.multiplyMM(mUnMVMatrix, 0, mUnViewMatrix, 0, mUnModelMatrix, 0);

		// The viewport is (0,0,width,height); obj receives the unprojected point.
		GLU.gluUnProject(x, y, z, mUnMVMatrix, 0, mProjMatrix, 0, view, 0,obj, 0);
		return obj;
	}

	/**
	 * Reuses mModelMatrix from the last calcMatrix; the result is bias*proj*lightView*model,
	 * giving shadow-map texture coordinates.
	 */
	public void calcMatrixLight(float[] mProjMatrix) {
		Matrix.setIdentityM(mLightViewMatrix, 0);
		Matrix.setLookAtM(mLightViewMatrix, 0, LightEye.x, LightEye.y, LightEye.z,LightCenter.x,LightCenter.y,LightCenter.z,LightUp.x,LightUp.y,LightUp.z);
		Matrix.multiplyMM(mLightMVMatrix, 0, mLightViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mLightTmpMatrix, 0, mProjMatrix, 0, mLightMVMatrix, 0);
		Matrix.multiplyMM(mLightMVPMatrix, 0, mBiasMatrix, 0, mLightTmpMatrix, 0);
	}

	public void setRotationS(float rsz) {
		this.rsz = rsz;
	}
	public void setRotation(float x, float y, float z) {
		this.rx = x; this.ry = y; this.rz = z;
	}
}
