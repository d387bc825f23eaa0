package com.melbelio.OpenGL;

import android.opengl.GLU;
import android.opengl.Matrix;

/**
 * The matrix of an Object3D: position, scale, rotation, screen rotation and camera, computed as
 * Object3D2Matrix computes its own.
 */
public class Object3DMatrix {
	public float x=0,y=0,z=0;
	public float sx=1,sy=1,sz=1;
	/**
	 * Angles in degrees, as Matrix.rotateM takes them.
	 */
	public float rx=0,ry=0,rz=0,rsx=0,rsy=0,rsz=0;
	public float scaleFactorY = 1f;
	public float eyeX=0,eyeY=0,eyeZ=0;
	public float centerX=0,centerY=0,centerZ=0;
	public float upX=0,upY=1,upZ=0;

	/**
	 * Column-major bias that maps clip coordinates from -1..1 to 0..1, for use as shadow-map
	 * texture coordinates.
	 */
	private float[] mBiasMatrix = { 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f,
			0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.5f, 0.5f, 0.5f, 1.0f };
	public float[] mModelMatrix = new float[16];
	public float[] mViewMatrix = new float[16];
	public float[] mMVMatrix = new float[16];
	public float[] mMVPMatrix = new float[16];
	public float[] mNormalMatrix = new float[16];
	public float[] mLightMVPMatrix = new float[16];
	private float[] mLightViewMatrix = new float[16];
	private float[] mLightTmpMatrix = new float[16];
	private float[] mRotationMatrix = new float[16];
	private float[] mTemporaryMatrix = new float[16];
	private int[] view = new int[4];
	public float[] win = { 0.0f, 0.0f, 0.0f };

	/**
	 * Model = translate * rotate (x, y, z) * screen rotation (z, x, y) * scale; view from the
	 * camera. Returns the window coordinates of the object's origin in a width by height viewport.
	 */
	public float[] calcMatrix(float[] mProjMatrix, int width, int height) {
		Matrix.setIdentityM(mRotationMatrix, 0);
		// rotateM multiplies on the right, so vertices are turned about y first, then x, then z.
		Matrix.rotateM(mRotationMatrix, 0, rsz, 0.0f, 0.0f, 1.0f);
		Matrix.rotateM(mRotationMatrix, 0, rsx, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mRotationMatrix, 0, rsy, 0.0f, 1.0f, 0.0f);

		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix, 0, x, y, z);
		Matrix.rotateM(mModelMatrix, 0, rx, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mModelMatrix, 0, ry, 0.0f, 1.0f, 0.0f);
		Matrix.rotateM(mModelMatrix, 0, rz, 0.0f, 0.0f, 1.0f);
		// Model times screen rotation: scale acts on vertices first, then screen rotation, then
		// rotation, then translation.
		Matrix.multiplyMM(mTemporaryMatrix, 0, mModelMatrix, 0, mRotationMatrix, 0);
		// multiplyMM's result must not share an array with an operand, hence the temporary.
		System.arraycopy(mTemporaryMatrix, 0, mModelMatrix, 0, 16);
		Matrix.scaleM(mModelMatrix, 0, sx, sy, sz);

		// Eye must differ from center and up must not be parallel to their difference; the
		// defaults have eye equal to center.
		Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
		Matrix.multiplyMM(mMVMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVMatrix, 0);

		// Inverse-transpose of the model-view keeps normals perpendicular under non-uniform scale.
		Matrix.invertM(mNormalMatrix, 0, mMVMatrix, 0);
		Matrix.transposeM(mTemporaryMatrix, 0, mNormalMatrix, 0);
		System.arraycopy(mTemporaryMatrix, 0, mNormalMatrix, 0, 16);

		view[0] = 0;
		view[1] = 0;
		view[2] = width;
		view[3] = height;
		// x and y in pixels from the bottom-left, z depth 0..1; an origin in the middle of clip
		// space in a 480 by 800 viewport gives (240, 400).
		GLU.gluProject(0, 0, 0, mMVMatrix, 0, mProjMatrix, 0, view, 0, win, 0);
		return win;
	}

	/**
	 * Uses the mModelMatrix from the last calcMatrix, so that must run first this frame.
	 */
	public void calcMatrixLight(float[] mProjMatrix, Vec3f lightEye, Vec3f lightCenter, Vec3f lightUp) {
		Matrix.setLookAtM(mLightViewMatrix, 0, lightEye.x, lightEye.y, lightEye.z, lightCenter.x, lightCenter.y, lightCenter.z, lightUp.x, lightUp.y, lightUp.z);
		Matrix.multiplyMM(mTemporaryMatrix, 0, mLightViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mLightTmpMatrix, 0, mProjMatrix, 0, mTemporaryMatrix, 0);
		// After the w divide each coordinate becomes c * 0.5 + 0.5: -1 maps to 0, 1 to 1.
		Matrix.multiplyMM(mLightMVPMatrix, 0, mBiasMatrix, 0, mLightTmpMatrix, 0);
	}

	/**
	 * Writes into mOrthoMatrix an ortho projection in pixel-like units (origin bottom-left, x
	 * 0..width, y 0..height, depth 0..1) and sets mMVPMatrix to it times translate * scale *
	 * rotation (x, y). As in Object3D2Matrix, the scale factor is not used.
	 */
	public void calcMatrixOrtho(float[] mOrthoMatrix, float width, float height, float scaleFactor) {
		// Near 0 and far 1 keep only eye z from 0 down to -1.
		Matrix.orthoM(mOrthoMatrix, 0, 0.0f, width, 0.0f, height, 0.0f, 1.0f);
		Matrix.setIdentityM(mRotationMatrix, 0);
		Matrix.rotateM(mRotationMatrix, 0, rx, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mRotationMatrix, 0, ry, 0.0f, 1.0f, 0.0f);
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix, 0, x, y, z);
		Matrix.scaleM(mModelMatrix, 0, sx, sy, sz);
		// translate * scale * rotation: rotation acts on vertices before scale, the other way from
		// calcMatrix.
		Matrix.multiplyMM(mTemporaryMatrix, 0, mModelMatrix, 0, mRotationMatrix, 0);
		System.arraycopy(mTemporaryMatrix, 0, mModelMatrix, 0, 16);
		// No view matrix: the ortho projection applies straight to the model.
		Matrix.multiplyMM(mMVPMatrix, 0, mOrthoMatrix, 0, mModelMatrix, 0);
	}
}
