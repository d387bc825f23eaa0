package com.melbelio.OpenGL;

/**
 * Double 3D vector, the double form of Vec3f.
 */
public class Vec3d
{
	public double x,y,z;

	public Vec3d()
	{

	}
	public Vec3d(double x,double y,double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static double distance(Vec3d a,Vec3d b)
	{
		double dx = a.x-b.x;
		double dy = a.y-b.y;
		double dz = a.z-b.z;
		return Math.sqrt(dx*dx+dy*dy+dz*dz);
	}

	/**
	 * Distance in the XZ plane, leaving y out.
	 */
	public static double distanceXZ(Vec3d a,Vec3d b)
	{
		// (0, 5, 0) to (3, -2, 4) gives 5, whatever the y values.
		double dx = a.x-b.x;
		double dz = a.z-b.z;
		return Math.sqrt(dx*dx+dz*dz);
	}
}
