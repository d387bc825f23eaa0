package com.melbelio.OpenGL;

/**
 * Chains two Rotation3Df stages: x and y rotation first, then z rotation.
 */
public class Rotation3DSf
{	
	private Rotation3Df rot3DA = new Rotation3Df();
	private Rotation3Df rot3DB = new Rotation3Df();
	
	public Rotation3DSf()
	{
		position 	= new Vec3f(0.0f, 0.0f, 0.0f);
		rotation 	= new Vec3f(0.0f, 0.0f, 0.0f);	// Rotation angles
		result  	= new Vec3f(0.0f, 0.0f, 0.0f);
		
		//*Connect objects
		rot3DA.position = position;
		// Sharing the same Vec3f objects links the stages, so A's output feeds B without copying.
		rot3DB.position = rot3DA.result;
		// Result
		result = rot3DB.result;
	}
	
	
	public Vec3f position;		// Position coordinates
	public Vec3f rotation;		// Rotation angles
	public Vec3f result;		// Result coordinates
	
	public void calc()
	{
		// Rotation about x and y
		rot3DA.rotation.x = rotation.x;
		rot3DA.rotation.y = rotation.y;
		
		rot3DA.calc();
		
		// Rotation about z
		rot3DB.rotation.z = rotation.z;
		
		rot3DB.calc();		
	}
}
