package com.melbelio.OpenGL;

/**
 * Rotates position by rotation angles given in degrees and writes the rotated point into result.
 */
public class Rotation3D
{	
	private double sx, cx;								// 3D xRotation
	private double sy, cy;								// 3D yRotation
	private double sz, cz;								// 3D zRotation
	
	public Rotation3D()
	{
		position 	= new Vec3d(0.0f, 0.0f, 0.0f);
		rotation = new Vec3d(0.0f, 0.0f, 0.0f);	// Rotation angles
		result  = new Vec3d(0.0f, 0.0f, 0.0f);
	}
	
	
	public Vec3d position;		// Position coordinates
	public Vec3d rotation;	// Rotation angles
	public Vec3d result;		// Result coordinates
	
	/**
	 * Call after changing position or rotation; result is not updated otherwise.
	 */
	public void calc()
	{
		// Precalculate trigonometric values
		
		// sin for x angle
		sx = java.lang.Math.sin(rotation.x*(Math.PI/180));
		// cos for x angle
		cx = java.lang.Math.cos((rotation.x*(Math.PI/180) ));
		
		// sin for y angle
		sy = java.lang.Math.sin(rotation.y*(Math.PI/180));
		// cos for y angle
		cy = java.lang.Math.cos((rotation.y*(Math.PI/180) ));
		
		// sin for z angle
		sz = java.lang.Math.sin(rotation.z*(Math.PI/180));
		// cos for z angle
		cz = java.lang.Math.cos((rotation.z*(Math.PI/180) ));
		
		// Point transformation
		result.x = position.x*(cy*cz) +  position.y*(-cy*sz)  +   position.z*sy;
		result.y = position.x*(sx*sy*cz+cx*sz)  +  position.y*(-sx*sy*sz+cx*cz)  +  position.z*(-sx*cy);
		result.z = position.x*(-cx*sy*cz+sx*sz)  +  position.y*(cx*sy*sz+sx*cz)  +  position.z*(cx*cy);
	}
}
