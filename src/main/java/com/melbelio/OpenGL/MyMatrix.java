package com.melbelio.OpenGL;

import android.opengl.Matrix;

/**
 * The 4x4 column-major matrix operations Rotation3DMSf uses, as android.opengl.Matrix has them.
 */
public class MyMatrix {
	/**
	 * Each matrix is 16 floats starting at its offset.
	 */
	public void setIdentityM(float[] sm, int smOffset)
	{
		Matrix.setIdentityM(sm, smOffset);
	}
	public void rotateM(float[] m, int mOffset, float a, float x, float y, float z)
	{
		Matrix.rotateM(m, mOffset, a, x, y, z);
	}
	public void multiplyMM(float[] result, int resultOffset, float[] lhs, int lhsOffset, float[] rhs, int rhsOffset)
	{
		Matrix.multiplyMM(result, resultOffset, lhs, lhsOffset, rhs, rhsOffset);
	}
	/**
	 * False when m has no inverse.
	 */
	public boolean invertM(float[] mInv, int mInvOffset, float[] m, int mOffset)
	{
		return Matrix.invertM(mInv, mInvOffset, m, mOffset);
	}
	/**
	 * out = m * in, for the 4-vector in.
	 */
	public void multiply(float[] m, float[] in, float[] out)
	{
		// in and out are 4 floats and m 16, all from index 0.
		Matrix.multiplyMV(out, 0, m, 0, in, 0);
	}
}
