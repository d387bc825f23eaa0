package com.melbelio.OpenGL;

/**
 * Float variant of Rotation3D using the same formulas; angles are in degrees.
 */
public class Rotation3Df
{	
	private float sx, cx;// 3D xRotation
	private float sy, cy;// 3D yRotation
	private float sz, cz;// 3D zRotation

	public Rotation3Df()
	{
		position 	= new Vec3f(0.0f, 0.0f, 0.0f);
		rotation 	= new Vec3f(0.0f, 0.0f, 0.0f);	// Rotation angles
		result  	= new Vec3f(0.0f, 0.0f, 0.0f);
	}
	
	
	public Vec3f position;		// Position coordinates
	public Vec3f rotation;		// Rotation angles
	public Vec3f result;		// Result coordinates
	
	public void calc()
	{
		// Precalculate trigonometric values
		
		// sin for x angle
		sx = (float) java.lang.Math.sin((double) rotation.x*(Math.PI/180));
		// cos for x angle
		cx = (float) java.lang.Math.cos(((double) rotation.x*(Math.PI/180) ));
		
		// sin for y angle
		sy = (float) java.lang.Math.sin((double) rotation.y*(Math.PI/180));
		// cos for y angle
		cy = (float) java.lang.Math.cos(((double) rotation.y*(Math.PI/180) ));
		
		// sin for z angle
		sz = (float) java.lang.Math.sin((double) rotation.z*(Math.PI/180));
		// cos for z angle
		cz = (float) java.lang.Math.cos(((double) rotation.z*(Math.PI/180) ));
		
		// Point transformation
		result.x = position.x*(cy*cz) +  position.y*(-cy*sz)  +   position.z*sy;
		result.y = position.x*(sx*sy*cz+cx*sz)  +  position.y*(-sx*sy*sz+cx*cz)  +  position.z*(-sx*cy);
		result.z = position.x*(-cx*sy*cz+sx*sz)  +  position.y*(cx*sy*sz+sx*cz)  +  position.z*(cx*cy);
	}
}
