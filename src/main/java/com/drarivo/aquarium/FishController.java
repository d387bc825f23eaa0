/*
 * Simulates a tank of Fish objects inside a box centred on the origin, steering each one toward a
 * target point while keeping it apart from neighbours and away from the walls. collisionCollect
 * stores, for each fish, the list indices of nearby fish; collisionAvoid reads those indices to
 * adjust turn targets; fishBoundary eases speed and angles toward those targets and moves the
 * fish; updateMatrix copies the resulting pose into each fish's matrix. The loop counters and
 * scratch values are fields shared by every method, so calls must not overlap. Fish with a
 * negative id are not steered or moved but can still be recorded as neighbours.
 */
package com.drarivo.aquarium;

import com.melbelio.OpenGL.Rotation3D;
import com.melbelio.OpenGL.Vec3d;

import java.util.Random;
import java.util.Vector;

public class FishController 
{
	/**
	 * Order matters: collisionArray holds indices into this list, so reordering it with sortZ
	 * between collisionCollect and collisionAvoid makes the stored indices point at different
	 * fish.
	 */
	public Vector<Fish> fishes = new Vector<Fish>();
	Fish tmpFishA = new Fish();
	Fish tmpFishB = new Fish();
	
	Vec3d positionNew = new Vec3d();
	double distanceA = 0, distanceB = 0;
	double tmpA = 0, tmpB = 0, tmpAngleY, tmpAngleZ;
	
	Vec3d tmpVecA = new Vec3d();
	Vec3d tmpVecB = new Vec3d();
	
	Random rnd = new Random();
	Rotation3D rot3D = new Rotation3D();
	
	/**
	 * Food slot; active marks whether the slot holds a dropped piece.
	 */
	public class Food
	{
		public float x, y, z;
		public boolean active = false;
		
	}
	
	/**
	 * Field initializers run before this body whatever their place in the class, so foodList
	 * already exists and receives a fixed pool of six slots.
	 */
	public FishController()
	{
		x = 0;
		while (x<6)
		{
			foodList.add( new Food() );
			x++;
		}
		
	}
	
	/**
	 * Bubble sort by ascending z: passes repeat until one makes no swap, and the strict comparison
	 * leaves fish with equal z in their current order. With fewer than two fish the inner loop
	 * never runs.
	 */
	public void sortZ()
	{
		sort = true;
		while (sort)
		{
			sort = false;
			
		    for (i=0; i<fishes.size()-1; i++)
		    {
		    	tmpFishA = fishes.get(i);
		    	tmpFishB = fishes.get(i+1);
		    
		    	
		    	if (tmpFishA.position.z > tmpFishB.position.z)
		    	{
		    		fishes.set(i+1,tmpFishA);
		    		fishes.set(i,tmpFishB);
		    		sort = true;
		    	}
		    }
		}
	}
	
	
	
	/**
	 * The render yaw is offset by 90 degrees from the steering angle; the pitch goes to rsz
	 * unchanged.
	 */
	public void updateMatrix()
	{
		for (i=0; i<fishes.size(); i++)
		{
			tmpFishA = fishes.get(i);
			
			tmpFishA.matrix.pos.x = (float)tmpFishA.position.x;
			tmpFishA.matrix.pos.y = (float)tmpFishA.position.y;
			tmpFishA.matrix.pos.z = (float)tmpFishA.position.z;
			
			tmpFishA.matrix.ry = (float)tmpFishA.angleY+90;
			tmpFishA.matrix.rsz = (float)tmpFishA.angleZ;
		}
	}
	
	
	/**
	 * Each target coordinate is uniform over the box extent centred on zero, e.g. width 200 gives
	 * x in [-100, 100); the fish starts at its target with only y shifted by yoff.
	 */
	public void setup()
	{
		for (x=0; x<fishes.size(); x++)
		{
			tmpFishA = fishes.get(x);
			
			if (tmpFishA.id<0)continue;
			
			tmpFishA.positionTo.x = rnd.nextDouble ()*tmpFishA.width -tmpFishA.width*0.5;
			tmpFishA.positionTo.y = rnd.nextDouble ()*tmpFishA.height -tmpFishA.height*0.5;
			tmpFishA.positionTo.z = rnd.nextDouble ()*tmpFishA.depth -tmpFishA.depth*0.5;
			
			tmpFishA.position.x = tmpFishA.positionTo.x;
			tmpFishA.position.y = tmpFishA.positionTo.y +tmpFishA.yoff;
			tmpFishA.position.z = tmpFishA.positionTo.z;
		}
	}
	
	
	public Vector<Food> foodList = new Vector<Food>();
	Food tmpFood = null;
	boolean foodFound = false;
	int x = 0;
	
	/**
	 * Activates the first inactive slot; when all six are active the drop is ignored.
	 */
	public void dropFoodAtXYZ(float xpos, float ypos, float zpos)
	{
		foodFound = false;
		
		for (x=0; x<foodList.size(); x++)
		{
			tmpFood = foodList.get(x);
			
			if (tmpFood.active == false)
			{
				foodFound = true;
				break;	
			}
		}
		
		if (foodFound)
		{
			tmpFood.x = xpos;
			tmpFood.y = ypos;
			tmpFood.z = zpos;
			tmpFood.active = true;
		}
	}
	
	
	public void moveFood ()
	{
	}
	
	
	/**
	 * A fish within two scales of its target gets a new one. When lastHigh is set it is cleared,
	 * and if the vertical gap to the target is under 10 a new speedTo is drawn from [speedLow,
	 * speedLow + speedRange).
	 */
	public void updatePosition()
	{
		for (x=0; x<fishes.size(); x++)
		{
			tmpFishA = fishes.get(x);
			
			if (tmpFishA.id<0)continue;
				
			if (Vec3d.distance(tmpFishA.position, tmpFishA.positionTo) < tmpFishA.scale*2  )
			{
				tmpFishA.newPosition();
			}
			
			if (tmpFishA.lastHigh)
			{
				tmpFishA.lastHigh = false;
				
				tmpA = Math.abs(tmpFishA.positionTo.y - tmpFishA.position.y);
				
				if (tmpA<10)
				{	
					tmpFishA.speedTo = tmpFishA.speedLow +rnd.nextFloat ()*tmpFishA.speedRange;
				}
			}
			
			tmpFishA.newdirection();
		}
	}
	
	
	private double tmpC;
	int i, y;
	boolean sort;
	
	double fixAngleAngle;
	int fixAngleMul;
	
	/**
	 * Two-stage smoothing: angleYTo2 chases angleYTo at 0.9% per call and angleY chases angleYTo2
	 * at 0.6%, so with angleY 0 and angleYTo2 100 the heading moves by 0.6 degrees.
	 */
	public void fishBoundary() 
	{
		for (x=0; x<fishes.size(); x++)
		{
			tmpFishA = fishes.get(x);
			
			if (tmpFishA.id<0)continue;
			
			tmpFishA.speed += (tmpFishA.speedTo - tmpFishA.speed)*0.006f;
			
			tmpFishA.angleYTo2 += -(tmpFishA.angleYTo2 - tmpFishA.angleYTo)*0.009f;	
			tmpFishA.angleY += -(tmpFishA.angleY - tmpFishA.angleYTo2)*0.006f;	
			
			tmpFishA.angleZTo2 += -(tmpFishA.angleZTo2 - tmpFishA.angleZTo)*0.009f;	
			tmpFishA.angleZ += -(tmpFishA.angleZ - tmpFishA.angleZTo2)*0.006f;	
			
			
			tmpFishA.positionOld.x = tmpFishA.position.x;
			tmpFishA.positionOld.y = tmpFishA.position.y;
			tmpFishA.positionOld.z = tmpFishA.position.z;
			
			
			// Heading angleY lies in the XZ plane with x along sine and z along cosine; a positive
			// pitch angleZ lowers y. Step length is speed*0.01*speedMul*scale.
			tmpFishA.position.x += (float)Math.sin(Math.PI/180*tmpFishA.angleY)*tmpFishA.speed*0.01*tmpFishA.speedMul*tmpFishA.scale;
			tmpFishA.position.z += (float)Math.cos(Math.PI/180*tmpFishA.angleY)*tmpFishA.speed*0.01*tmpFishA.speedMul*tmpFishA.scale;
			tmpFishA.position.y -= (float)Math.sin(Math.PI/180*tmpFishA.angleZ)*tmpFishA.speed*0.01*tmpFishA.speedMul*tmpFishA.scale;
			
			
			
			
			for(y=0; y<fishes.size(); y++)
			{	
				if (x==y)continue;
			
				tmpFishB = fishes.get(y);
				
				// which fish pairs take part in separation
				if (tmpFishA.id==3 && tmpFishB.id != 3) continue;
				// Fish with id 3 react only to id 3, id 1 only to ids 1 and 3, and a fish with id
				// 2 is considered only by a fish with id 9.
				if (tmpFishA.id==1 && (tmpFishB.id != 1 && tmpFishB.id != 3) ) continue;
				if (tmpFishB.id==2 && tmpFishA.id != 9 ) continue;
				
						
				distanceA = Vec3d.distance (tmpFishA.position, tmpFishB.position);
				
				if ( (tmpFishA.radiusO+tmpFishB.radiusO) *1.5 > distanceA) 
				{
					// Inside 1.5 times the combined radii the target becomes the point twice B's
					// offset away on the far side of A.
					tmpFishA.positionTo.x = tmpFishA.position.x-(tmpFishB.position.x-tmpFishA.position.x)*2;
					tmpFishA.positionTo.y = tmpFishA.position.y-(tmpFishB.position.y-tmpFishA.position.y)*2;
					tmpFishA.positionTo.z = tmpFishA.position.z-(tmpFishB.position.z-tmpFishA.position.z)*2;
					
					tmpFishA.boundaryTo();
				}	
				
				if ((tmpFishA.radiusO+tmpFishB.radiusO)> distanceA)
				{	
					// Overlap fraction cubed: radii sum 10 and distance 5 give 0.5, so A moves an
					// eighth of the A-to-B vector away from B.
					tmpC =  ((tmpFishA.radiusO+tmpFishB.radiusO) - distanceA) / (tmpFishA.radiusO+tmpFishB.radiusO);
					
					tmpVecA.x = (tmpFishB.position.x - tmpFishA.position.x)*(tmpC*tmpC*tmpC);
					tmpVecA.y = (tmpFishB.position.y - tmpFishA.position.y)*(tmpC*tmpC*tmpC);
					tmpVecA.z = (tmpFishB.position.z - tmpFishA.position.z)*(tmpC*tmpC*tmpC);
					
					tmpFishA.position.x -= tmpVecA.x;
					tmpFishA.position.y -= tmpVecA.y;
					tmpFishA.position.z -= tmpVecA.z;
				}
			}
			
			
			distanceA = Vec3d.distance (tmpFishA.position, tmpFishA.positionOld); 
			// time falls by the distance travelled in body lengths times timeMul.
			tmpA = -distanceA/tmpFishA.scale *tmpFishA.timeMul;
			tmpFishA.time += tmpA;
				
			// For a nonzero scale this equals distance times 22.5, capped at 45.
			tmpFishA.finStrength = distanceA*tmpFishA.scale/tmpFishA.scale*0.5*45;
			if (tmpFishA.finStrength >45)tmpFishA.finStrength =45;
			
			// finTime advances 360 degrees per body length travelled, scaled by finMul.
			tmpFishA.finTime += distanceA/tmpFishA.scale*360 *tmpFishA.finMul;
		}
	}
	
	
	
	/**
	 * Every fish, including negative ids, resets its count and records the index of each other
	 * fish closer than their summed fishReactBorder values.
	 */
	public void collisionCollect()
	{
		for (x=0; x<fishes.size(); x++)
		{
			
			tmpFishA = fishes.get(x);
			tmpFishA.collisionArrayCnt = 0;
			
			for(y=0; y<fishes.size(); y++)
			{
				if (x==y)continue;
				
				tmpFishB = fishes.get(y);
				tmpA = Math.abs( Vec3d.distance(tmpFishA.position, tmpFishB.position) );
				tmpB = Math.abs(tmpFishA.position.y - tmpFishB.position.y);
				
				if (tmpFishA.fishReactBorder+tmpFishB.fishReactBorder > tmpA ) 
				{
					tmpFishA.collisionArray[tmpFishA.collisionArrayCnt] = y;
					tmpFishA.collisionArrayCnt++;
				}
			}
		}
	}
	
	
	public void collisionAvoid()
	{
		for (x=0; x<fishes.size(); x++)
		{
			
			tmpFishA = fishes.get(x);
			
			if (tmpFishA.id< 0 ) continue;
			
			for (y=0; y<tmpFishA.collisionArrayCnt; y++)
			{
				tmpFishB = fishes.get ( tmpFishA.collisionArray[y] );
				
				
				tmpA = Math.abs( Vec3d.distanceXZ(tmpFishA.position, tmpFishB.position) );
				// Probes points at the neighbour's XZ distance along headings 5 degrees either
				// side of angleYTo and turns 5 degrees toward whichever probe lands farther from
				// the neighbour, so repeated neighbours add up turns.
				tmpVecA.x = tmpFishA.position.x + (float)(Math.sin(Math.PI/180*(tmpFishA.angleYTo+5))*tmpA);
				tmpVecA.z = tmpFishA.position.z + (float)(Math.cos(Math.PI/180*(tmpFishA.angleYTo+5))*tmpA);
				
				distanceA = Math.abs( Vec3d.distanceXZ(tmpFishB.position, tmpVecA) );
				
				tmpVecA.x = tmpFishA.position.x + (float)(Math.sin(Math.PI/180*(tmpFishA.angleYTo-5))*tmpA);
				tmpVecA.z = tmpFishA.position.z + (float)(Math.cos(Math.PI/180*(tmpFishA.angleYTo-5))*tmpA);
				
				distanceB = Math.abs( Vec3d.distanceXZ(tmpFishB.position, tmpVecA) );
				
				
				if (distanceA > distanceB )
				{
					tmpFishA.angleYTo +=5;
				}
				if (distanceA < distanceB )
				{
					tmpFishA.angleYTo -=5;
				}
				
				
				
				
				tmpVecA.x = tmpFishA.position.x + (float)(Math.sin(Math.PI/180*(tmpFishA.angleY))*tmpA);
				tmpVecA.z = tmpFishA.position.z + (float)(Math.cos(Math.PI/180*(tmpFishA.angleY))*tmpA);
				
				tmpVecA.y = tmpFishA.position.y - (float)(Math.sin(Math.PI/180*tmpFishA.angleZTo+5)*tmpA);
				distanceA = Math.abs( Vec3d.distanceXZ(tmpVecA, tmpFishB.position) );
				
				tmpVecA.y = tmpFishA.position.y - (float)(Math.sin(Math.PI/180*tmpFishA.angleZTo-5)*tmpA);
				distanceB =  Math.abs( Vec3d.distanceXZ(tmpVecA, tmpFishB.position) );
				
				
			}
			
			tmpFishA.collision = false;
			
			// A wall collision is flagged once any coordinate leaves the central 60% of the box
			// extent on that axis.
			if (tmpFishA.position.x < -tmpFishA.width*0.3)
			{	
				tmpFishA.collision = true;
			}
			if (tmpFishA.position.x > +tmpFishA.width*0.3)
			{	
				tmpFishA.collision = true;
			}
			
			if (tmpFishA.position.z < -tmpFishA.depth*0.3)
			{	
				tmpFishA.collision = true;
			}
			if (tmpFishA.position.z > tmpFishA.depth*0.3)
			{	
				tmpFishA.collision = true;
			}
			
			if (tmpFishA.position.y < -tmpFishA.height*0.3)
			{	
				tmpFishA.collision = true;
			}
			if (tmpFishA.position.y > tmpFishA.height*0.3)
			{	
				tmpFishA.collision = true;
			}
			
			
			if (tmpFishA.collision)
			{	
				// Axes beyond 25% of the extent get an avoidance point half a fishReactBorder
				// further outward than the fish; other axes stay 0, and the same 5 degree probe
				// turns the heading away from that point.
				tmpVecB.x = tmpVecB.y = tmpVecB.z =0;
				
				if (tmpFishA.position.x < -tmpFishA.width*0.25)
				{	
					tmpVecB.x = tmpFishA.position.x + -tmpFishA.fishReactBorder*0.5;
				}
				if (tmpFishA.position.x > +tmpFishA.width*0.25)
				{	
					tmpVecB.x = tmpFishA.position.x + +tmpFishA.fishReactBorder*0.5;
				}
				
				if (tmpFishA.position.z < -tmpFishA.depth*0.25)
				{	
					tmpVecB.z = tmpFishA.position.z + -tmpFishA.fishReactBorder*0.5;
				}
				if (tmpFishA.position.z > tmpFishA.depth*0.25)
				{	
					tmpVecB.z = tmpFishA.position.z + +tmpFishA.fishReactBorder*0.5;
				}
				
				tmpA = Math.abs( Vec3d.distanceXZ(tmpFishA.position, tmpVecB) );
				tmpVecA.x = tmpFishA.position.x + (float)(Math.sin(Math.PI/180*(tmpFishA.angleYTo+5))*tmpA);
				tmpVecA.z = tmpFishA.position.z + (float)(Math.cos(Math.PI/180*(tmpFishA.angleYTo+5))*tmpA);
				
				distanceA = Math.abs( Vec3d.distanceXZ(tmpVecA, tmpVecB) );
				
				tmpVecA.x = tmpFishA.position.x + (float)(Math.sin(Math.PI/180*(tmpFishA.angleYTo-5))*tmpA);
				tmpVecA.z = tmpFishA.position.z + (float)(Math.cos(Math.PI/180*(tmpFishA.angleYTo-5))*tmpA);
				
				distanceB = Math.abs( Vec3d.distanceXZ(tmpVecA, tmpVecB) );
				
				
				if (distanceA > distanceB )
				{
					tmpFishA.angleYTo +=5;
				}
				if (distanceA < distanceB )
				{
					tmpFishA.angleYTo -=5;
				}
			}
			
			
			
			if (tmpFishA.collisionArrayCnt > 0 || tmpFishA.collision)
			{
				tmpA = Vec3d.distanceXZ (tmpFishA.positionTo, tmpFishA.position);
				// Pitch toward the target from the vertical gap and horizontal distance, in
				// degrees; wrapping the difference makes the fish turn the short way, e.g. angleZ
				// 170 and desired -170 give angleZTo 190.
				tmpB = (float)( Math.atan2( tmpFishA.position.y - tmpFishA.positionTo.y, tmpA ) *(180.0/Math.PI) );
				tmpAngleZ = fixAngle(  tmpB - fixAngle(tmpFishA.angleZ) );
				tmpFishA.angleZTo = tmpFishA.angleZ + tmpAngleZ;
				// angleYTo keeps the avoidance turns made above.
			}
			else
			{
				tmpA = Vec3d.distanceXZ (tmpFishA.positionTo, tmpFishA.position);
				tmpB = (float)( Math.atan2( tmpFishA.position.y - tmpFishA.positionTo.y, tmpA ) *(180.0/Math.PI) );
				tmpAngleZ = fixAngle(  tmpB - fixAngle(tmpFishA.angleZ) );
				tmpFishA.angleZTo = tmpFishA.angleZ + tmpAngleZ;
				
				
				// atan2 of dx over dz matches the sine/cosine heading convention used for
				// movement; yaw is retargeted only when nothing is being avoided.
				tmpA = ( float )( Math.atan2(tmpFishA.positionTo.x - tmpFishA.position.x, tmpFishA.positionTo.z - tmpFishA.position.z)*(180.0/Math.PI) );
				tmpAngleY = fixAngle(tmpA - fixAngle(tmpFishA.angleY));
				tmpFishA.angleYTo = tmpFishA.angleY + tmpAngleY;
			}
			
			
		}
	}

	
	/**
	 * Removes whole turns, truncated toward zero, then maps into (-180, 180]: 370 gives 10, 190
	 * gives -170, -190 gives 170 and -180 gives 180. Results pass through shared fields.
	 */
	public double fixAngle(double angleZ)
	{
		fixAngleMul = (int)(angleZ / 360);
		fixAngleAngle = (angleZ - fixAngleMul*360);
		
		if (fixAngleAngle>180)
		{
			fixAngleAngle = -(360-fixAngleAngle);
		}
		else if (fixAngleAngle<=-180)
		{
			fixAngleAngle = 360-Math.abs(fixAngleAngle);
		}
		
		return(fixAngleAngle);
	}
	
	
	
	
	
}
