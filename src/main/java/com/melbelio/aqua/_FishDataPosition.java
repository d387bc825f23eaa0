/*
 * Steers one point toward a target point through 3D space, easing heading and speed rather than
 * snapping them. Callers set position and positionTo, or let rndNewPositionTo pick a target, then
 * call moveToNewPositionFromPositionTo once per step. That method turns the direction to the
 * target into a heading for angleY and an elevation for angleZ, and eases both angles toward those
 * values. It then adds to position the offset that rot3D computes from speed and the two angles.
 * moveToNewPositionFromAngles moves along the current angles without steering.
 */
package com.melbelio.aqua;

import com.melbelio.OpenGL.Rotation3DMSf;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;

public class _FishDataPosition 
{
    public float angleChangeValue=0.025F;
    public float speed=10;
    public float speedTo=10;

    public boolean useAngleX=true;
    public float angleY=0;
    public float angleYTo=0;
    private float angleYTo2=0;
    public float angleZ=0;
    public float angleZTo=0;
    private float angleZTo2=0;
    public float angleX=0;
    private float angleYSaved=0;

    public Vec3f position=new Vec3f();
    public Vec3f positionTo=new Vec3f();
    private Rotation3DMSf rot3D=new Rotation3DMSf();
    public float worldRadius=20000;
    Random rnd = new Random(); 

    public _FishDataPosition(){}
    public void rndNewPositionTo()
    {
        // The sine of an angle in [0, π) keeps x in [0, worldRadius], while the cosines give z and
        // y in (-worldRadius, worldRadius]; a draw of 0.5 gives x = 20000 with the default radius.
        tmpA=(float)Math.sin(rnd.nextFloat()*(Math.PI/180) *180)*worldRadius;
        tmpB=(float)Math.cos(rnd.nextFloat()*(Math.PI/180) *180)*worldRadius;
        tmpC=(float)Math.cos(rnd.nextFloat()*(Math.PI/180) *180)*worldRadius;
        positionTo.x=tmpA;
        positionTo.z=tmpB;
        positionTo.y=tmpC;
    }
    public void setPositionTo(float x,float y,float z)
    {
        positionTo.x=x;
        positionTo.y=y;
        positionTo.z=z;
    }
    public void setPosition(float x,float y,float z)
    {
        position.x=x;
        position.y=y;
        position.z=z;
    }
    public void setAngles(float x,float y,float z)
    {
        angleX=x;
        angleY=y;
        angleZ=z;
    }


    public void moveToNewPositionFromPositionTo()
    {
        updatePositionToAnglesTo();
        updateAnglesFromAnglesTo();

        rot3D.position.z=speed;
        rot3D.rotation.x=angleZ;
        rot3D.rotation.y=angleY;
        rot3D.calc();

        position.x+=rot3D.result.x;
        position.z+=rot3D.result.z;
        position.y+=rot3D.result.y;

    }
    public void moveToNewPositionFromAngles()
    {
        speed+=(speedTo-speed)*0.01F;


        rot3D.position.z=speed;
        rot3D.rotation.x=angleZ;
        rot3D.rotation.y=angleY;
        rot3D.calc();

        position.x+=rot3D.result.x;
        position.z+=rot3D.result.z;
        position.y+=rot3D.result.y;

    }
    public void updatePositionToAnglesTo()
    {
        tmpA=Vec3f.distanceXZ(positionTo, position);
        tmpB=(float)(( Math.atan2(position.y-positionTo.y, tmpA) )*(180/Math.PI));
        // Adding the wrapped difference to angleZ picks the target nearest the current unwrapped
        // angle: angleZ 350 and an elevation of -5 give fixAngle(-5 - -10) = 5, so angleZTo is 355
        // rather than -5 and the turn takes the short way.
        angleZTo=angleZ+fixAngle(tmpB-fixAngle(angleZ));

        tmpA=(float)(( Math.atan2(positionTo.x-position.x, positionTo.z-position.z) )*(180/Math.PI));

        angleYTo=angleY+fixAngle(tmpA-fixAngle(angleY));
    }
    public void updateAnglesFromAnglesTo()
    {
        speed+=(speedTo-speed)*0.01F;

        float nolMul=10;

        // Two-stage easing with the defaults (0.25, then 0.025 per call): with angleYTo at 100 and
        // both others at 0, one call moves angleYTo2 to 25 and angleY to 0.625.
        angleYTo2+=-(angleYTo2-angleYTo)*(angleChangeValue*nolMul);
        angleY+=-(angleY-angleYTo2)*angleChangeValue;

        angleZTo2+=-(angleZTo2-angleZTo)*(angleChangeValue*nolMul);
        angleZ+=-(angleZ-angleZTo2)*angleChangeValue;
        

    	
        if (useAngleX)
        {
        	// angleX becomes the last step's change in angleY, damped by 0.97; angleYSaved keeps
        	// the previous angleY for the next call.
        	angleX=angleY-angleYSaved;
        	angleYSaved=angleY;
        	angleX*=0.97;
        }

    }
    // Wraps an angle into the range (-180, 180].
    private float fixAngle(float angle)
    {
    	fixAngleMul=(int)(angle/360);
    	fixAngleAngle=angle-fixAngleMul*360;
    	// For example, 190 wraps to -170, 540 to 180 and -540 to 180; the int cast truncates
    	// toward zero.
    	if (fixAngleAngle>180)
    	{
    		fixAngleAngle=-(360-fixAngleAngle);
    	}
    	else if (fixAngleAngle<=-180)
    	{
    		fixAngleAngle=360-Math.abs(fixAngleAngle);
    	}
		
    	return fixAngleAngle;
    }
    
    private float fixAngleAngle;
    private int fixAngleMul;
    private float tmpA=0;
    private float tmpB=0;
    private float tmpC=0;    

}
