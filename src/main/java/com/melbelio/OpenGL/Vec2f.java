package com.melbelio.OpenGL;

import android.util.FloatMath;

public class Vec2f implements Cloneable
{
	public float x,y;
	public float tx,ty;
	
	public float _nx,_ny;

	public float _bx,_by;

	public float _tx,_ty;
	
	public Vec2f()
	{
		
	}
	public Vec2f(float x,float y)
	{
		this.x = x;
		this.y = y;
	}
	/**
	 * These operators write into this vector rather than allocating, and they return this so calls
	 * can be chained.
	 */
	public Vec2f sub(Vec2f a, Vec2f b)
	{
		x = a.x - b.x;
		y = a.y - b.y;		
		return this;
	}
	public Vec2f mul(Vec2f a, Vec2f b)
	{
		x = a.x * b.x;
		y = a.y * b.y;		
		return this;
	}
	public Vec2f mul(float m, Vec2f b)
	{
		x = m * b.x;
		y = m * b.y;		
		return this;
	}
	public Vec2f mul(Vec2f b,float m)
	{
		x = m * b.x;
		y = m * b.y;		
		return this;
	}
    public Vec2f subtract(Vec2f b) {
        this.x -= b.x;
        this.y -= b.y;
        return this;
    }
	
	/**
	 * A zero-length vector gives a scale of 1/0, so x and y become NaN.
	 */
	public Vec2f normalize() {
        return this.scale(1f / this.magnitude());
    }

    public Vec2f scale(float s) {
        x *= s;
        y *= s;
        return this;
    }
	
    /**
     * FloatMath is used here, while distance uses Math.sqrt with a cast.
     */
    private float magnitude() {
        return FloatMath.sqrt(x * x + y * y);
    }
    
	/**
	 * Shallow copy; all fields are primitive floats, so the clone is independent.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
		
	}
	/**
	 * Inverse le vecteur sur place
	 * 
	 * @return Ce vecteur, inversé
	 */
	public Vec2f invert(){
		x = -x;
		y = -y;
		return this;
	}
    /**
     * Calcul du produit scalaire.
     * 
     * @param v0
     *            Premier vecteur.
     * @param v1
     *            Second vecteur.
     * @return Produit scalaire des deux vecteurs.
     */
    public static float dot(Vec2f v0,Vec2f v1){
        return v0.x * v1.x + v0.y * v1.y;
    }
	/**
	 * Additionner deux vecteurs
	 * 
	 * @param orig
	 *            Premier vecteur.
	 * @param scale
	 *            Vecteur à additionner au premier.
	 * @return Un nouveau vecteur, somme des deux vecteurs.
	 */
    public static Vec2f sum(Vec2f orig,Vec2f scale){
        return new Vec2f(orig.x + scale.x, orig.y + scale.y);
    }
    
    /**
	 * Distance entre deux points.
	 * 
	 * @param a
	 *            Premier point
	 * @param b
	 *            Second point
	 * @return Distance entre les deux points.
	 */
    public static float distance(Vec2f a,Vec2f b)
    {
        float dx = a.x-b.x;
        float dy = a.y-b.y;
        return (float)Math.sqrt(dx*dx+dy*dy);    	
    }
    
}
