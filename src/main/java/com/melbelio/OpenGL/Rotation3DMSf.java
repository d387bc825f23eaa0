package com.melbelio.OpenGL;

/**
 * Rotates position through a matrix built from rotation angles and writes it to result.
 */
public class Rotation3DMSf
{	
	private double sx, cx;								// 3D xRotation
	private double sy, cy;								// 3D yRotation
	private double sz, cz;								// 3D zRotation
	
	public Rotation3DMSf()
	{
		position 	= new Vec3f(0.0f, 0.0f, 0.0f);
		rotation = new Vec3f(0.0f, 0.0f, 0.0f);	// Rotation angles
		result  = new Vec3f(0.0f, 0.0f, 0.0f);
	}
	
	
	public Vec3f position;		// Position coordinates
	public Vec3f rotation;	// Rotation angles
	public Vec3f result;		// Result coordinates
	
	// Transform Matrix
	MyMatrix myMatrix = new MyMatrix();

	public float[] mRotationAMatrix = new float[16];
	public float[] mRotationBMatrix = new float[16];
	public float[] mRotationCMatrix = new float[16];

	public float[] mOutVec = new float[4];
	public float[] mInVec = new float[4];

	
	/**
	 * The w component is set to 1 so the point is treated as a position under the 4x4 multiply.
	 */
	public void calc()
	{
		mInVec[0] = position.x;
		mInVec[1] = position.y;
		mInVec[2] = position.z;
		mInVec[3] = 1;

		//* Rotate
		
		// Set mRotationAMatrix to identity matrix
		myMatrix.setIdentityM(mRotationAMatrix, 0);

		// Set mRotationBMatrix to identity matrix
		myMatrix.setIdentityM(mRotationBMatrix, 0);

		// Rotate A about x and z, B about y
		myMatrix.rotateM(mRotationAMatrix, 0, rotation.x, 1, 0, 0);
		myMatrix.rotateM(mRotationAMatrix, 0, rotation.z, 0, 0, 1);
		myMatrix.rotateM(mRotationBMatrix, 0, rotation.y, 0, 1, 0);

		// Multiply rotation matrices together into mRotationCMatrix
		myMatrix.multiplyMM(mRotationCMatrix, 0, mRotationBMatrix, 0, mRotationAMatrix, 0);
		//* Invert

		myMatrix.invertM(mRotationCMatrix, 0, mRotationCMatrix, 0);

		myMatrix.multiply(mRotationCMatrix, mInVec, mOutVec);
		
		result.x = mOutVec[0];
		result.y = mOutVec[1];
		result.z = mOutVec[2];
	}
}
