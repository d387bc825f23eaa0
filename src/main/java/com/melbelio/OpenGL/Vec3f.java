package com.melbelio.OpenGL;

/**
 * Float 3D vector. Like Vec2f, the operators write into this vector and return this, so calls can
 * be chained.
 */
public class Vec3f
{
	public float x,y,z;
	public float tx,ty;

	public float _nx,_ny,_nz;

	public float _tx,_ty,_tz;

	public float _bx,_by,_bz;

	public Vec3f()
	{

	}
	public Vec3f(float x,float y,float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
	/**
	 * Each component reads only its own components, so this may be a or b.
	 */
	public Vec3f sub(Vec3f a, Vec3f b)
	{
		x = a.x - b.x;
		y = a.y - b.y;
		z = a.z - b.z;
		return this;
	}
	/**
	 * this = m * b, leaving b unchanged; mul(float) scales this instead.
	 */
	public Vec3f mul(Vec3f b,float m)
	{
		x = m * b.x;
		y = m * b.y;
		z = m * b.z;
		return this;
	}
	public Vec3f mul(float m)
	{
		return scale(m);
	}
	public Vec3f add(Vec3f b) {
		this.x += b.x;
		this.y += b.y;
		this.z += b.z;
		return this;
	}
	public Vec3f subtract(Vec3f b) {
		this.x -= b.x;
		this.y -= b.y;
		this.z -= b.z;
		return this;
	}

	/**
	 * A zero-length vector gives a scale of 1/0, so x, y and z become NaN.
	 */
	public Vec3f normalize() {
		return this.scale(1f / (float)Math.sqrt(x * x + y * y + z * z));
	}

	public Vec3f scale(float s) {
		x *= s;
		y *= s;
		z *= s;
		return this;
	}

	public static float dot(Vec3f v0,Vec3f v1){
		return v0.x * v1.x + v0.y * v1.y + v0.z * v1.z;
	}

	/**
	 * A new vector, v0 x v1.
	 */
	public static Vec3f cross(Vec3f v0,Vec3f v1){
		// The operands are unchanged; (1, 0, 0) x (0, 1, 0) gives (0, 0, 1).
		return new Vec3f(v0.y * v1.z - v0.z * v1.y, v0.z * v1.x - v0.x * v1.z, v0.x * v1.y - v0.y * v1.x);
	}

	public static float distance(Vec3f a,Vec3f b)
	{
		float dx = a.x-b.x;
		float dy = a.y-b.y;
		float dz = a.z-b.z;
		return (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
	}

	/**
	 * Distance in the XZ plane, leaving y out.
	 */
	public static float distanceXZ(Vec3f a,Vec3f b)
	{
		// (0, 9, 0) to (3, 0, 4) gives 5; y is not used.
		float dx = a.x-b.x;
		float dz = a.z-b.z;
		return (float)Math.sqrt(dx*dx+dz*dz);
	}
}
