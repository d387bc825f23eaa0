/*
 * Holds the state of one moving game entity: identifier constants, position and target vectors,
 * angles, speed, score and hit counters, timers and flags, most of them public for other code to
 * read and change. Both methods here choose a new random target positionTo inside a box of width
 * by height by depth centred on the origin. newDirectionTime does so only when more than 10
 * seconds have passed since its last pick. newDirection does so on every call and also picks a new
 * target speed.
 */
package com.melbelio.aqua;

import com.melbelio.OpenGL.Object3D;
import com.melbelio.OpenGL.Rotation3D;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;

public class _SpaceFish
{    
	public Explosion2D explosion2D=null;

	    /**
	     * Each group of constants is its own code space, and values repeat across groups (1 is
	     * IDEnemy, IDTeamA and IDHumanCorvette), so compare a value only with constants of the
	     * same group.
	     */
	    public static final int IDWeapon=0;
	    public static final int IDEnemy=1;
	    public static final int IDFriend=2;
	    public static final int IDLaser=180;
	    public static final int IDUfo=190;
	    
	    public static final int IDTeamA=1;
	    public static final int IDTeamB=2;
	
	    public static final int IDHumanCorvette=1;
	    public static final int IDStarFighterA=2;
	    public static final int IDStarFighterB=3;
	
	    public static final int IDHead=4;

	    public static final float changeAngle=5.0F;
	    public static final float testAngle=5.0F;


	    public int id=0;
	    public Object3D object3D=new Object3D();
	    
	    public _SpaceFish fishFollowEnemy=null;
	    public _SpaceFish fishMissile=null;
	    public _SpaceFish fishShoother=null;
	    public long missileActiveTimer=-1;
	    public long missileWaitTimer=-1;
	    public long enemyWaitTimer=-1;
	    public Vec3f missileDir=new Vec3f();
	    
	    public int scoreValueHit=10;
	    public int scoreValueDeath=1000;
	    public int scoreCounter=0;
	    public int hitsToDeath=5;
	    public int hitsCounter=0;
	    
	    public boolean iAmDead=false;
	    public boolean iAmHit=false;
	    public boolean explosionTrigger=false;
	    
	    public boolean head=false;
	    public boolean headlasershoot=false;
	    public boolean headPlaySound=false;
	    public boolean explosionSoundTrigger=false;
        
        /**
         * Time in milliseconds of the last target picked by newDirectionTime; starting at 0 lets
         * the first call pick at once.
         */
        public long lastTimeXZ=0; 
        public long lastTimeY=0;
        
        public float changeLength=1;
	
	   public float angleY=0;
	   public float angleYTo=0;        
	   public float angleYTo2=0;
	   public float angleZTo2=0;
	   public float angleZ=0;
	   public float angleZTo=000;
	   public float angleX=0;
	   public float angleSaved=0;
	   public float angleXChangeV=0.2F;
       public boolean useAngleX=true;
       public boolean isEnabled=true;
       public float speed=1;
	   public float speedTo=1;
	   public float speedMul=1;
	   public float speedLow=1.5F;
	   public float speedRange=5;
	   public float avoidStrength=1;
	
        public Random rnd = new Random(); 	
        public float tmpA=0;
        public Vec3f position=new Vec3f();
        public Vec3f positionSort=new Vec3f();
        public Vec3f positionTo=new Vec3f();
        public Vec3f positionOld=new Vec3f();
        public Rotation3D rot3Ddir=new Rotation3D();
        
        /**
         * Size of the box that targets are drawn from; before clamping, the draws span plus or
         * minus half of each size.
         */
        public float depth=12000;
        public float height=5000;
        public float width=12000;
        
        public float positionYFloor=0;
        public float positionYMax=70;
        
        public float innerBorderXZ=300;
        public float enemyTimer=-1;
        public float releaseTimer=-1;
        
        public Vec3f diffuseColor=new Vec3f(1,1,1);

        public float radius=30;
        public float hitRadius=30;
        /**
         * Computed once from radius when the object is built (15 with the defaults); later changes
         * to radius do not update it.
         */
        public float fishWidthY=radius*0.5F;
        public float fishReactBorder=25;
        int[] collisionArray=new int[100];
        int collisionArrayCnt=0;        
        
        public float timeMul=0.15F;
        public float time=0;

        
        
        public boolean collision=false;
        public boolean hi=false;



        public void newDirectionTime()
        {
    		if (System.currentTimeMillis()-lastTimeXZ>10000)
    		{       			
    			lastTimeXZ=System.currentTimeMillis();
                	positionTo.x=(rnd.nextFloat()*width-(width*0.5F)); 
                    positionTo.z=(rnd.nextFloat()*depth-(depth*0.5F));
                    positionTo.y=(rnd.nextFloat()*height-(height*0.5F));
                    
                    
                    // Clamping to plus or minus 0.3 of the size, which is 3600 for width 12000,
                    // sets every draw outside that band to the limit itself, so about 40% of x
                    // values and of z values land exactly on a limit.
                    if (positionTo.x<(-width*0.3)) {positionTo.x=(-width*0.3F);}   	    	
                    if (positionTo.x>(width*0.3)) {positionTo.x=(width*0.3F);}   	    	

                    if (positionTo.z<(-depth*0.3)) {positionTo.z=(-depth*0.3F);}   	
                    if (positionTo.z>(depth*0.3)) {positionTo.z=(depth*0.3F);}  
                    
                    // y is limited to ±0.4 height, as in newDirection.
                    if (positionTo.y<(-height*0.4)) {positionTo.y=(-height*0.4F);}   	    	
                    if (positionTo.y>(height*0.4)) {positionTo.y=(height*0.4F);}  
                    
    		}
			
		}
        public void newDirection()
        {
        	positionTo.x=(rnd.nextFloat()*width-(width*0.5F)); 
            positionTo.z=(rnd.nextFloat()*depth-(depth*0.5F));
            // The result is unused, but the call advances the random sequence.
            rnd.nextBoolean();

            
            if (positionTo.x<(-width*0.3)) {positionTo.x=(-width*0.3F);}   	    	
            if (positionTo.x>(width*0.3)) {positionTo.x=(width*0.3F);}   	    	

            if (positionTo.z<(-depth*0.3)) {positionTo.z=(-depth*0.3F);}   	
            if (positionTo.z>(depth*0.3)) {positionTo.z=(depth*0.3F);}  
            
            // With the defaults, speedTo falls in [1.5, 6.5).
            speedTo=rnd.nextFloat()*speedRange+(speedLow);
            // Both branches draw y from [-height/2, height/2); the coin flip only consumes one
            // more value from rnd, keeping six draws per call in a fixed order.
            if (rnd.nextBoolean())
            {
                positionTo.y=(rnd.nextFloat()*height-(height*0.5F));
            }
            else
            {
                positionTo.y=(rnd.nextFloat()*height-(height*0.5F));
            }
            
            // With height 5000, the y clamp is plus or minus 2000.
            if (positionTo.y<(-height*0.4F)) {positionTo.y=(-height*0.4F);}   	    	
            if (positionTo.y>(height*0.4F)) {positionTo.y=(height*0.4F);}  
            

        }


}
