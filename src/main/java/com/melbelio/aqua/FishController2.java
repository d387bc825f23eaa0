/*
 * Holds the fish list and drives it once per step. setup puts each FishEnemy at a random point in
 * a cube centred on the origin, with sides equal to its worldRadius, and sets position and
 * positionTo to the same point. move calls each fish's own move with the whole list. fixAngle
 * folds an angle in degrees into the range from -180 (exclusive) to 180 (inclusive).
 */
package com.melbelio.aqua;

import com.melbelio.OpenGL.Rotation3DMSf;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

public class FishController2 {

	public Vector<IFish> fishes = new Vector<IFish>();
	
	Vec3f positionNew = new Vec3f();
	
	float distanceA = 0;
	float distanceB = 0;
	float tmpA = 0;
	float tmpB = 0;
	
	Vec3f tmpVecA = new Vec3f();
	Vec3f tmpVecB = new Vec3f();
	
	boolean sort;
	float tmpAngleY;
	float tmpAngleZ;
	
	Random rnd = new Random();
	Rotation3DMSf rot3D = new Rotation3DMSf();
	
	Rotation3DMSf rot3Dsort = new Rotation3DMSf();
	
	Rotation3DMSf rot3DS = new Rotation3DMSf();
	Rotation3DMSf rot3DSLaserDir = new Rotation3DMSf();
	
	
	float fixAngleAngle;
	int fixAngleMul;
	
	IFish tmpFishA;
	IFish tmpFishB;
	
	int x;
	int y;
	
		
	public void setup()
	{		
		for(x = 0;x < fishes.size();++x)
		{
			tmpFishA = fishes.get(x);
			
							
			if(tmpFishA instanceof FishEnemy)
			{
				((FishEnemy)tmpFishA).fishDataPosition.position.x = ((FishEnemy)tmpFishA).fishDataPosition.positionTo.x =  (rnd.nextFloat() * ((FishEnemy)tmpFishA).fishDataPosition.worldRadius)  - ((FishEnemy)tmpFishA).fishDataPosition.worldRadius * 0.5f ;
				((FishEnemy)tmpFishA).fishDataPosition.position.y = ((FishEnemy)tmpFishA).fishDataPosition.positionTo.y = (rnd.nextFloat() * ((FishEnemy)tmpFishA).fishDataPosition.worldRadius)  - ((FishEnemy)tmpFishA).fishDataPosition.worldRadius * 0.5f ;
				((FishEnemy)tmpFishA).fishDataPosition.position.z = ((FishEnemy)tmpFishA).fishDataPosition.positionTo.z = (rnd.nextFloat() * ((FishEnemy)tmpFishA).fishDataPosition.worldRadius)  - ((FishEnemy)tmpFishA).fishDataPosition.worldRadius * 0.5f ;
			}
		}		
	}
	
    public void move()
	{		
    	for(x = 0;x < fishes.size();++x)
		{
			tmpFishA = fishes.get(x);		
			
			tmpFishA.move(fishes);			
		}			
	}
	
	
	public float fixAngle(float angle)
	{
		//Fix angle
		fixAngleMul = (int)(angle / 360f);
		// The cast truncates toward zero, so the remainder keeps the input's sign: 530 gives 170
		// and -190 gives -190.
		fixAngleAngle = angle - fixAngleMul * 360;
						
		if(fixAngleAngle > 180f)
	 	{
			// 200 becomes -160; exactly 180 is left as it is.
			fixAngleAngle = -(360f - fixAngleAngle);
	 	}
	 	else if(fixAngleAngle <= -180f)
	 	{
	 		// -190 becomes 170, and -180 becomes 180, so -180 is never returned.
	 		fixAngleAngle = 360f - Math.abs(fixAngleAngle);
	 	}
		return fixAngleAngle;
	}
}
