/*
 * Holds the movement state of one swimming creature and picks random targets for it inside a box
 * centred on the origin. newdirection runs two wall-clock timers. One picks a new horizontal
 * target; the other picks a new target speed and, one time in four, a new height. newPosition
 * retargets at once. Both end in boundaryTo, which clamps the target into the box and forces top
 * speed for steep moves; current position, angles and speed are public fields these methods read
 * but never advance.
 */
package com.drarivo.aquarium;

import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Rotation3D;
import com.melbelio.OpenGL.Vec3d;

import java.util.Random;

public class Fish {

    /**
     * Positive ids mark swimming models and cameras, and negative ids mark skull, plant and
     * bubble. boundaryTo tests the literals 3 and 1, which equal IDShark and IDMantaRay.
     */
    public static final int IDMantaRay = 1;
    public static final int IDCamera = 2;
    public static final int IDShark = 3;
    public static final int IDBlueTang = 4;
    public static final int IDClownFish = 5;
    public static final int IDMoorisIdol = 6;
    public static final int IDYellowTang = 7;
    public static final int IDCamera2 = 9;
    public static final int IDATang = 11;
    public static final int IDBandedBut = 10;
    public static final int IDSkull = -150;
    public static final int IDPlant = -160;
    public static final int IDBubble = -170;

    public static final double changeAngle = 5.0;
    public static final double testAngle = 5.0;

    public int id=0;
    public Object3D2Matrix matrix = new Object3D2Matrix();

    public long lastTimeXZ = 0;
    public long lastTimeY = 0;
    public long lastTimeYcmp = 0;
    public long lastTimeXZcmp = 0;
    public boolean lastHigh = true;
    public double changeLength = 1;

    public double angleY = 0;
    public double angleYTo = 0;
    public double angleYTo2 = 0;
    public double angleZ = 0;
    public double angleZTo = 0;
    public double angleZTo2 = 0;

    public double scale = 40.0;
    public double yoff=0;
    public double speed = 1;
    public double speedTo = 1;
    public double speedMul = 1;
    public double speedLow = 1;
    public double speedRange = 2;
    public double finMul = 1;
    private double tmp;

    public Random rnd = new Random();
    private double tmpFloatA,tmpFloatB;

    public double tmpA = 0;

    public Vec3d position = new Vec3d();
    public Vec3d positionTo = new Vec3d();
    public Vec3d positionOld = new Vec3d();
    public Rotation3D rot3Ddir = new Rotation3D();

    public double depth = 20;
    public double height = 15;
    public double width = 40;

    public double positionYFloor = 0;
    public double positionYMax = 70;

    public double innerBorderXZ = 300;

    public double radius = 3;
    public double radiusI = 45 * 2;
    public double radiusO = 90 * 2;

    /**
     * Computed once from the initial radius of 3, giving 1.5; later changes to radius do not
     * update it.
     */
    public double fishWidthY = radius * 0.5;
    public double fishReactBorder = 25;

    int []collisionArray = new int[100];
    int collisionArrayCnt = 0;

    public double timeMul = 0.15f;
    public double time = 0;
    public boolean collision=false;

    public double bubbleX = 0;
    public double bubbleYoff = 0;
    public double bubbleSinAngle = 0;
    public double bubbleStartTimer = 0;
    public double bubbleSpeedLow = 0.1;
    public double bubbleSpeedRange = 0.5;
    public double bubbleSpeed = 0.5;
    public double bubbleSize = 1.0;
    public double xw = 1.0;
    public double bubbleSizeScaleCnt = 0;

    public double finStrength;
    public double finTime;

    public boolean hi=false;

    public void boundaryTo() {

        // Targets are held to the middle 80% of each dimension. With the default width of 40, x is
        // clamped to -16..16, and y is clamped around yoff rather than zero.
        if (positionTo.x<-width * 0.40) positionTo.x = -width * 0.40;
        if (positionTo.x>width * 0.40)  positionTo.x = width * 0.40;

        if (positionTo.z<-depth * 0.40) positionTo.z = -depth * 0.40;
        if (positionTo.z>depth * 0.40)  positionTo.z = depth * 0.40;

        if (positionTo.y<-height * 0.40+yoff) positionTo.y = -height * 0.40+yoff;
        if (positionTo.y>height * 0.40+yoff) positionTo.y = height * 0.40+yoff;

        tmpFloatB = Vec3d.distanceXZ(positionTo,position);

        // A zero horizontal distance becomes a tiny value so the slope ratio never divides by
        // zero; a purely vertical move then yields a huge ratio.
        if (tmpFloatB==0) tmpFloatB=0.000001;
        // Vertical gap over horizontal distance. A gap of 6 over 4 gives 1.5, which is at least 1,
        // so speedTo becomes 1 + 2 = 3 with the defaults.
        tmpFloatA=(Math.abs(positionTo.y-position.y))/tmpFloatB;

        // steep vertical target: move at full speed
        if (tmpFloatA>=1)
        {
            speedTo=speedLow+speedRange;
            // For ids 3 and 1, the target y moves to a quarter of the way from the current height
            // toward the clamped target.
            if (id==3) positionTo.y = position.y + (positionTo.y - position.y)*0.25;
            if (id==1) positionTo.y = position.y + (positionTo.y - position.y)*0.25;
        }

        if (Math.abs(positionTo.y-position.y)>5) {
                lastHigh = true;
            }


    }

    public void newPosition() {

        // Raw targets span the full width and depth, e.g. -20..20 for x, and boundaryTo pulls
        // values outside the 80% band to its edge.
        positionTo.x = (rnd.nextDouble()*width - width*0.5);
        positionTo.z = (rnd.nextDouble()*depth - depth*0.5);

        if (rnd.nextInt(4)==0) {
                lastHigh = true;
                tmp = positionTo.y;
                positionTo.y = (rnd.nextDouble()*height - height * 0.5+yoff);
        }

        boundaryTo();
    }

    public void newdirection()
    {

        // lastTimeXZ starts at 0, so the first call always retargets. After that, a new horizontal
        // target comes after a random wait of 0 to 59999 ms.
        if (System.currentTimeMillis()-lastTimeXZ>lastTimeXZcmp) {
            lastTimeXZ=System.currentTimeMillis();
            lastTimeXZcmp = rnd.nextInt(60000);
            positionTo.x = (rnd.nextDouble()*width - width*0.5);
            positionTo.z = rnd.nextDouble()*depth - depth*0.5;
        }

        if (System.currentTimeMillis()-lastTimeY>lastTimeYcmp) {
            lastTimeY=System.currentTimeMillis();
            // Waits 10000 to 69999 ms between firings, and each firing picks speedTo in [speedLow,
            // speedLow + speedRange), 1 to 3 by default.
            lastTimeYcmp = rnd.nextInt(60000)+10000;

            speedTo=rnd.nextDouble()*speedRange+speedLow;

            if (rnd.nextInt(4)==0) {
                // SET RANDOM Y
                tmp = positionTo.y;
                positionTo.y = (rnd.nextDouble()*height - height * 0.5+yoff);
            }

        }

        // Runs on every call even when no timer fired. A steep move keeps overriding the random
        // speedTo, and for ids 3 and 1 each call pulls the target height a quarter closer again.
        boundaryTo();
    }

}
