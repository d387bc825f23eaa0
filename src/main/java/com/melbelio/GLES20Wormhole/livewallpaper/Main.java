/*
 * Renders an animated OpenGL ES 2.0 scene in which the camera flies along a tunnel, with a blurred
 * copy of the tunnel drawn over it. The host passes screen size, touch, scroll and gyroscope input
 * into fields. Each frame, drawEveryting builds the projection and calls updateBeforeDraw, which
 * reads preferences and moves the camera along the tunnel path. It then renders the tunnel into a
 * small texture, blurs it horizontally and vertically, and draws the full-size tunnel with the
 * blurred texture on a quad on top. A background thread creates the heavy objects while
 * drawLoading shows a sprite until its volatile flag is set.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.drarivo.aquarium.Blur;
import com.drarivo.aquarium.Fish;
import com.drarivo.aquarium.FishController;
import com.drarivo.aquarium.Quad;
import com.drarivo.aquarium.Quad2;
import com.melbelio.Firework.Tunnel2;
import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3DHandler;
import com.melbelio.OpenGL.Object3DToTexture;
import com.melbelio.OpenGL.Rotation3D;
import com.melbelio.OpenGL.Rotation3DMSf;
import com.melbelio.OpenGL.Rotation3Df;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.TextureHandler;
import com.melbelio.OpenGL.Vec3f;
import com.melbelio.aqua.MultiTouch;

import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

class Main {
	private Context context;

	SharedPreferences prefs = null;	
		
	public class MyDate
	{
		public int year=0;
		public int month=0;
		public int days=0;
		public int hour=0;
		public int minute=0;
		public int second=0;
	}
	
	
	/**
	 * Splits a millisecond timestamp into year, zero-based month and zero-based day of month using
	 * plain day arithmetic; the results stay in the public fields after mydate returns.
	 */
	public class MyDateTime
	{	protected double toYears;
		protected long fourYearBlocks;
		protected long yearsOver;
		public long dayYear=0;
		protected int cnt=0;
		public long year=0;
		public int dayofmonth=0;
		public int month=0;
		/**
		 * Each four-year block counted from 1970 holds three common years and one leap year, with
		 * the leap year third (1972, 1976, ...).
		 */
		final static int daysPerFourYears=1461;//365*4+1
		public String mydate(long startInTimeInMsec)
		{
			long daysSinceEpoch=0;
			// whole days since the epoch in local time
			daysSinceEpoch=(TimeZone.getDefault().getOffset(startInTimeInMsec)+startInTimeInMsec)/1000L/60L/60L/24L;
			toYears=(double)daysSinceEpoch;
			// Example: day 800 gives 0 blocks with 800 days over; the year steps below take 365
			// and 365, leaving 70 with cnt 2, so year is 1972.
			fourYearBlocks=(long)(toYears/daysPerFourYears);
			yearsOver=(long)(toYears%daysPerFourYears);
			dayYear=yearsOver;
			cnt=0;
			// Year lengths are taken in the order 365, 365, 366, matching 1970, 1971, 1972;
			// whatever remains after that is a day of the block's fourth year.
			if(dayYear >= 365){cnt++; dayYear-=365;
				if(dayYear >= 365){cnt++; dayYear-=365;
					if(dayYear >= 366){cnt++; dayYear-=366;};};};

			year=(int)(cnt+fourYearBlocks*4+1970);
			dayofmonth=(int)dayYear;
			month=0;
			// A year divisible by 4 counts as leap, so February takes 29 days; continuing the day
			// 800 example, 70 minus 31 is 39, minus 29 is 10, giving month 2 and day 10, that is
			// March 11.
			boolean isLeap=(year%4)==0;
			// The steps are nested, so counting stops at the first month longer than the days
			// left; month and dayofmonth are both zero-based.
			if(dayofmonth >= 31){  month++; dayofmonth-=31;  // jan
			if(dayofmonth >= 0+28+(isLeap?1:0)){  month++; dayofmonth-=28+(isLeap?1:0);  // feb 
			if(dayofmonth >= 31){  month++; dayofmonth-=31;  //mar
			if(dayofmonth >= 30){  month++; dayofmonth-=30;  //apr
			if(dayofmonth >= 31){  month++; dayofmonth-=31;  //may
			if(dayofmonth >= 30){  month++; dayofmonth-=30;  //jun
			if(dayofmonth >= 31){  month++; dayofmonth-=31;  //jul 
			if(dayofmonth >= 31){  month++; dayofmonth-=31;  //aug
			if(dayofmonth >= 30){  month++; dayofmonth-=30;  //sep
			if(dayofmonth >= 31){  month++; dayofmonth-=31;  //oct
			if(dayofmonth >= 30){  month++; dayofmonth-=30;  //nov
			if(dayofmonth >= 31){  month++; dayofmonth-=31;  //dec
			}}}}}}}}}}}}
		// Returns a colon-separated string of the intermediate values; the block count passes
		// through Double.toString, so 0 appears as 0.0.
		return Double.toString(fourYearBlocks)+":"+(fourYearBlocks*4+cnt+1970)+":"+yearsOver+":"+dayYear+":"+dayofmonth+":dd"+yearsOver+":"+month;
	}
		public void calcDays(MyDate date0, MyDate date1)
		{
			
		}
	}

	/**
	 * Keeps the context for asset loading and opens the default shared preferences, which
	 * updateBeforeDraw and getFishQValues read on each call.
	 */
	Main(Context context) {
		this.context = context;
	    prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Overwrites the touch slot at index in place and marks it set; the slot must already exist in
	 * multiTouchDataList.
	 */
	public void action_multi(int index, float x, float y, boolean down)
	{
		multiTouch.multiTouchDataList.get(index).x=x;
		multiTouch.multiTouchDataList.get(index).y=y;
		multiTouch.multiTouchDataList.get(index).down=down;
		multiTouch.multiTouchDataList.get(index).isSet=true;
	}
	
	/**
	 * Half-height of the frustum at the near plane; left and right come from the aspect ratio in
	 * setScreenDimensions.
	 */
	private static final float     bottom = -1.0f;
	private static final float   top = 1.0f;
	private static final float   near = 1.5f;
	private static final float    far = 250000.0f;
	private float[] obj=null;
	private int i=0;
	private int cnt=0;
	private float left;
	private float right;
	private float ratio;

	private float tmpA;
	private float tmpB;

	public void loadTextures()
	{
	}
	
	public void loadShaders()
	{
	}

	/**
	 * Sets the starting result of the up-vector rotation to (0, 0, -1), runs the GL-side setup of
	 * the blur, both quads and the tunnel, and loads the star texture that updateBeforeDraw hands
	 * to the tunnel each frame.
	 */
	public void setupObject3Ds()
	{
		rot3DA.result.x=0.0f;		rot3DA.result.y=0.0f;		rot3DA.result.z=-1.0f;
		blur.openGL_init(context);
		quad2.openGL_init(context);
		quad.openGL_init(context);
		tunnel2.openGL_init();
		textureStar.LoadAdd(context, "StarField/dot128.jpg", true, true);
		
		createFishes();
	}
	
	public void createFishes()
	{
	}
	
		
	private float[] mProjectionMatrix = new float[16];

	private Vec3f CameraEye = new Vec3f();
	private Vec3f CameraCenter = new Vec3f();
	private Vec3f CameraUp = new Vec3f();

	private Object3DHandler object3DHandler = new Object3DHandler();
	private TextureHandler textureHandler = new TextureHandler();

	Rotation3D rot3dgyro = new Rotation3D();

	/**
	 * Off-screen render targets. Only toTextureForBlur and toTextureBlur get 64x64 storage in
	 * updateBeforeDraw; toTextureGodRays is used only to switch back to the default framebuffer.
	 */
	Object3DToTexture toTextureGodRays = new Object3DToTexture();	
	Object3DToTexture toTextureToGodRays= new Object3DToTexture();	
	Object3DToTexture toTextureBlur= new Object3DToTexture();	
	Object3DToTexture toTextureForBlur= new Object3DToTexture();	

	float cameraOffset=0.0f;
	float sbCameraOffset=0.0f;

	/**
	 * Its position vector is turned by the pitch, heading and z angle set in updateBeforeDraw, and
	 * its result is copied into CameraUp after calc.
	 */
	Rotation3DMSf rot3DA=new Rotation3DMSf();
	Rotation3DMSf rot3DB=new Rotation3DMSf();
	Rotation3Df rotTunnel=  new Rotation3Df();

	Rotation3DMSf rot3DUp = new Rotation3DMSf();

	Vec3f tmpVecA = new Vec3f();
	Vec3f tmpVecB = new Vec3f();
	Vec3f tmpVecC = new Vec3f();
	Vec3f tmpVecD = new Vec3f();
	float xscrollOld=0,yscrollOld=0;
	boolean setupRenderToLightRays=true;
	Tunnel2 tunnel2 = new Tunnel2();
	Texture textureStar = new Texture();	
	Blur blur = new Blur();	
	Quad quad = new Quad();	
	Quad2 quad2 = new Quad2();	

	private int spriteLoadID=-1;
	private int spriteOverID=-1;
	private int textureLoadID=-1;
	private int textureOverID=-1;
	private Vector<Integer> shaderVector = new Vector<Integer>();
	private int shaderLoadID=-1;
	private int shaderOverID=-1;

	ColorShiftRGB colorshiftSnow=new ColorShiftRGB();
	ColorShiftRGB colorshift2=new ColorShiftRGB();
	FishController fishController = new FishController();
	float finangle=0.0f;
	
	Fish tmpFish=null;
	
	private ColorShiftRGB colorshift=new ColorShiftRGB();
	private float alphapower=0;
	private float mainpower=0;
	/**
	 * Scene cycle length in draw calls: 30*60 = 1800, which is 30 seconds at 60 calls per second.
	 */
	private float scenechangeset=30*60;
	private float scenechangetimer=scenechangeset;
	private float sceneselect=0;
	
	public LoadObjects3Ds loadObjects3Ds = new LoadObjects3Ds();
	// loads the scene objects in the background
	class LoadObjects3Ds extends Thread 
	{
		/**
		 * Volatile, so the render thread polling it in drawLoading sees the write made by this
		 * thread.
		 */
		public volatile boolean loadingFinished = false;

		/**
		 * Runs on its own thread and only calls create on the objects; their GL setup is done in
		 * setupObject3Ds. The flag is set last, after garbage collection, so drawLoading keeps
		 * drawing until every object is created.
		 */
		public void run() 
		{
			loadingFinished = false;

  		  	quad.create(context);
  		 	quad2.create(context);
  		  	blur.create(context);
  		  	tunnel2.create();
			System.gc();
			loadingFinished = true;
		}
	}	

	private MeshFileHandler meshfilehandler = new MeshFileHandler();
	private MultiTouch multiTouch= new MultiTouch();
	private boolean multiTouchData=false;
	
	//for Gyroscope
	float scaleFactor=2.0f;
	float omegaMagnitude= 0.0f;
	private Vec3f gyro= new Vec3f();
	Vec3f normGyro = new Vec3f();
	String str=null;
	static float EPSILON = 0.000000001f;
	private int screenWidth=0;
	private int screenHeight=0;
	Vec3f tmpVec3f=new Vec3f(0.0f,-1000.0f,1000.0f);
	Vec3f lightPos=new Vec3f(0.0f,2000.0f,0.0f);
	/**
	 * Stores the latest angular rate sample and derives its speed and unit axis; for example (3,
	 * 0, 4) gives omegaMagnitude 5 and normGyro (0.6, 0, 0.8).
	 */
	public void setGyroXYZ(float x, float y, float z) 
	{
		gyro.x=x;
		gyro.y=y;
		gyro.z=z;

		//Calculate the angular speed of the sample
		omegaMagnitude = (float)Math.sqrt((gyro.x*gyro.x) + (gyro.y*gyro.y) + (gyro.z*gyro.z));

		//Normalize the rotation vector to get the axis
		if (omegaMagnitude > EPSILON)
		{
			// Below EPSILON the axis is undefined and would mean dividing by nearly zero, so
			// normGyro keeps its previous value.
			normGyro.x = gyro.x / omegaMagnitude;
			normGyro.y = gyro.y / omegaMagnitude;
			normGyro.z = gyro.z / omegaMagnitude;
		}
	}
	/**
	 * Ratio is width over height, so 1080x1920 gives left -0.5625 and right 0.5625, while bottom
	 * and top stay at -1 and 1.
	 */
	public void setScreenDimensions(int width, int height)
	{
		screenWidth=width;
		screenHeight=height;
		
		ratio = (float)width / height;
	    left=-ratio;
	    right=ratio;
	}	

    Rotation3DMSf rot = new Rotation3DMSf();
    float xscroll2 = 0,yscroll2 = 0;

	/**
	 * Draws one frame. The camera fields reset here are overwritten by updateBeforeDraw, which
	 * must run after the projection is built because it passes mProjectionMatrix to the quad, blur
	 * and tunnel.
	 */
	public void drawEveryting()
	{
	    CameraEye.x=0;
	    CameraEye.y=0;
	    CameraEye.z=0;
	    CameraCenter.x=0;
	    CameraCenter.y=0;
	    CameraCenter.z=0;
	    CameraUp.x=0;
	    CameraUp.y=1.0f;
	    CameraUp.z=0;

    	Matrix.setIdentityM(mProjectionMatrix, 0);

	    // The frustum's half-height is 1, so near 1 in portrait gives a 90 degree vertical field
	    // of view and near 2 in landscape about 53 degrees.
	    if(screenWidth<screenHeight)  //turn to portrait
        	Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, top, 100000.0f);
        else	//landscape
        	Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, 2.0f, 100000.0f);
        updateBeforeDraw();

	    {
	    	// First pass renders the tunnel into toTextureForBlur at the 64x64 size its storage
	    	// was created with.
	    	GLES20.glViewport(0, 0, 64, 64);	   // write to texture 64x64

	    	toTextureForBlur.bind();
	        GLES20.glClearColor(aqFogColorR, aqFogColorG, aqFogColorB, 1.0f);
	        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	        GLES20.glDepthMask(true);
	        tunnel2.openGL_Draw(128,128);
	    	GLES20.glDepthMask(true);

	    	GLES20.glViewport(0, 0, 64, 64);	   // write to texture 64x64
            
	    	// The second pass reads toTextureForBlur and writes the horizontal blur into
	    	// toTextureBlur; the third reads toTextureBlur and writes the vertical blur back into
	    	// toTextureForBlur, so neither target is read while it is bound for writing.
	    	toTextureBlur.bind();
	        GLES20.glClearColor(aqFogColorR, aqFogColorG, aqFogColorB, 1.0f);
	        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	        GLES20.glDepthMask(true);
	        blur.setTextureAID(toTextureForBlur.getTextureID());
	        blur.drawH();
	        
	    	toTextureForBlur.bind();
	    	blur.setTextureBID(toTextureBlur.getTextureID());
	        blur.drawV();
	    	GLES20.glDepthMask(true);
			
	    	// Final pass goes to the screen at full size: the sharp tunnel first, then the quad
	    	// with the blurred texture, which must come after the clear and the tunnel to land on
	    	// top.
	    	toTextureGodRays.setToDeafaultFrameBuffer();
      	    GLES20.glViewport(0, 0, screenWidth, screenHeight);
	        GLES20.glClearColor(aqFogColorR, aqFogColorG, aqFogColorB, 1.0f);
	        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			tunnel2.openGL_Draw(screenWidth,screenHeight);
			quad.setTextureID(toTextureForBlur.getTextureID());
			quad.draw();
	    }
	}
	
	/**
	 * All fog color parts are zero, so every pass clears to black.
	 */
	private static float aqFogColorR=0, aqFogColorG = 0, aqFogColorB = 0;
	private static float aqFogFar=2250.0f;
	int tmpInt;
	long tmpLong;
	float[] win;
	
	int daysPerYear;
	float sbSpeed;
	boolean cbEnableTouch;
	
	float d;
	float deg1,deg2,deg3;

	Random rnd = new Random();
	Time today = new Time(Time.getCurrentTimezone());
	Time tmpTime = new Time(Time.getCurrentTimezone());
	Time tmpTime1 = new Time(Time.getCurrentTimezone());
	float frame=0;
	float idx=0;

	/**
	 * Preferences are read on every frame, so changes take effect at once; a stored sbSpeed of 100
	 * becomes 100/1000*10 = 1.0, moving xscroll by 0.1 and yscroll by 0.5 per frame.
	 */
	public void updateBeforeDraw()
	{
		cbEnableTouch=prefs.getBoolean("cbEnableTouch", Defs.cbEnableTouch);
		sbSpeed=prefs.getInt("sbSpeed", Defs.sbSpeed)/1000.0f*10.0f;

		// Creates the two 64x64 render targets on the first frame only; clearing the flag makes
		// later frames reuse them.
		if(setupRenderToLightRays)
		{
			toTextureBlur.setupRenderToTexture(64, 64);
			toTextureForBlur.setupRenderToTexture(64, 64);
			setupRenderToLightRays=false;
		}
		
		if(cbEnableTouch)
		{
			// The absolute value means a horizontal drag in either direction moves the camera
			// forward, never back.
			xscroll += Math.abs(xscroll2);
			yscroll += -yscroll2;
		}
		xscroll+=0.1*sbSpeed;
		yscroll+=0.5*sbSpeed;
		
		tmpVecA.x=0;
    	tmpVecA.y=0;
    	tmpVecA.z=0;

		xscrollOld=xscroll;
		yscrollOld=yscroll;
		
		tmpFloat=xscroll;
		// The eye sits on the tunnel path at position xscroll and looks at the point one unit
		// further along, so the camera faces down the tunnel.
		CameraEye.x=tunnel2.outCamera(tmpFloat).x;
		CameraEye.y=tunnel2.outCamera(tmpFloat).y;
		CameraEye.z=tunnel2.outCamera(tmpFloat).z;

		CameraCenter.x=tunnel2.outCamera(tmpFloat+1.0f).x;  //Look forward
		CameraCenter.y=tunnel2.outCamera(tmpFloat+1.0f).y;
		CameraCenter.z=tunnel2.outCamera(tmpFloat+1.0f).z;

		// Direction from the look point back to the eye; with a path running along +z it is (0, 0,
		// -1).
		tmpVecA.x=CameraEye.x - CameraCenter.x;
    	tmpVecA.y=CameraEye.y - CameraCenter.y;
    	tmpVecA.z=CameraEye.z - CameraCenter.z;
    	    	
		tmpVecB.x=0;
    	tmpVecB.y=0;
    	tmpVecB.z=0;
    	
    	// Horizontal length of that direction, measured against the zero vector in tmpVecB.
    	tmpA=Vec3f.distanceXZ(tmpVecA,tmpVecB);
    	
    	// pitch and heading of the view direction in degrees
    	tmpA=(float) (Math.atan2(tmpVecA.y,tmpA)*(180.0/Math.PI));
    	tmpB=(float) (Math.atan2(tmpVecA.z,tmpVecA.x)*(180.0/Math.PI));
    	
		rot3DA.position.x=0;
		rot3DA.position.y=1;
		rot3DA.position.z=0;
	    		          				
		// In the +z example, horizontal length 1 gives pitch atan2(0, 1) = 0 and heading atan2(-1,
		// 0) = -90, so the y angle is -(-90+90) = 0. The z angle grows by a fixed step every
		// frame, so the computed up vector keeps turning.
		rot3DA.rotation.x=tmpA;
		rot3DA.rotation.y=-(tmpB+90);
		rot3DA.rotation.z+=0.12415123f;
		
		rot3DA.calc();
		CameraUp.x=rot3DA.result.x;
		CameraUp.y=rot3DA.result.y;
		CameraUp.z=rot3DA.result.z;
	
		// Touch velocity decays by 3 percent per frame, so a drag coasts to a stop; 1.0 falls to
		// about 0.05 after 100 frames.
		xscroll2*=0.97f;
		yscroll2*=0.97f;

		quad.setScreen(screenWidth, screenHeight);
		quad.calcMatrix(mProjectionMatrix);
		// The blur works at the render-target size, not the screen size.
		blur.setScreen(64, 64);
		blur.calcMatrix(mProjectionMatrix);
		tunnel2.openGL_setTextureID(textureStar.getId());
		tunnel2.setCamera(CameraEye, CameraCenter, CameraUp);
		tunnel2.calcMatrix(mProjectionMatrix);
		tmpFloat=xscroll;
}
	
	private float tmpFloat=0;	
	/**
	 * Advances the fade values once per call: mainpower rises by 0.01 to a cap of 1 after 100
	 * calls. While scenechangetimer counts down, alphapower fades in. After the timer goes
	 * negative, alphapower fades out, and once it drops under zero the timer restarts at 1800 and
	 * sceneselect steps on, wrapping past 6 back to 0.
	 */
	public void draw(int distance)
	{	
		mainpower+=0.01;
		mainpower=mainpower>=1.0f?1.0f:mainpower;

		if(scenechangetimer<0)
		{
			alphapower-=0.01f;
			if (alphapower<0)
			{alphapower=0;
				scenechangetimer=scenechangeset;
				sceneselect++;
			}
			if (sceneselect>6)
				sceneselect=0;
			
		}
		else
		{scenechangetimer--;
			alphapower+=0.01;
			alphapower=alphapower>1.0f?1.0f:alphapower;		
		}		
   }
  
    /**
     * Draws only until the loader thread finishes. The first such call builds the sprite from the
     * plane mesh, the loading texture and a shader; later calls only redraw it, with addRotation
     * applied on every call.
     */
    public void drawLoading()
    {
    	if (loadObjects3Ds.loadingFinished == false) 
        {
    		if (initLoading)
    		{
    			initLoading=false;
    			
		    	spriteLoadID = object3DHandler.add(meshfilehandler.readFromAssetsToObject3D(context, "plane.mesh"));

			    textureLoadID = textureHandler.add(new Texture());
			    textureHandler.get(textureLoadID).LoadAdd(context, "loading.png", true, false);	
			    
			    shaderLoadID=GLES20Utils.LoadShaderProgramFromAssets(context, "textureNew.vs", "textureNew.fs");
     			shaderVector.add(shaderLoadID);	

     			object3DHandler.get(spriteLoadID).addShaderProgram(shaderLoadID);	
     			object3DHandler.get(spriteLoadID).setTextureID(0,textureHandler.get(textureLoadID).getId(),false);
     			object3DHandler.get(spriteLoadID).setScale(3.0f, 3.0f, 1.0f);
     			object3DHandler.get(spriteLoadID).useBlend(true);     			
     			object3DHandler.get(spriteLoadID).setDrawElements(false);
    			object3DHandler.get(spriteLoadID).setDrawWithBuffers(true);
    		}
    		
    		{
    		    Matrix.setIdentityM(mProjectionMatrix, 0);
    		    // The near plane is top (1) and the far plane is the 250000 constant.
    		    Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, top, far);

    			GLES20.glViewport(0, 0, screenWidth, screenHeight);
    			GLES20.glClearColor(0, 0, 0, 1.0f);
    	        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    	        
     			object3DHandler.get(spriteLoadID).setCameraEye(0,0,3.0f);     			
     			object3DHandler.get(spriteLoadID).addRotation(0,0,-2.0f);
     			object3DHandler.get(spriteLoadID).calcMatrix(mProjectionMatrix);		
     			object3DHandler.get(spriteLoadID).draw(mProjectionMatrix);
    		}
        }
    }

	private boolean initLoading=true;
	private boolean initOnceTrialOver=true;
	
    /**
     * Uses the same one-time lazy setup as drawLoading, with its own flag, IDs and image, but adds
     * no rotation and draws on every call whatever the loading state.
     */
    public void drawTrialOver()
    {	

    	if (initOnceTrialOver)
		{
			initOnceTrialOver=false;
			spriteOverID = object3DHandler.add(meshfilehandler.readFromAssetsToObject3D(context, "plane.mesh"));
			textureOverID = textureHandler.add(new Texture());
			textureHandler.get(textureOverID).LoadAdd(context, "trial.jpg", true, false);	
			shaderOverID=GLES20Utils.LoadShaderProgramFromAssets(context, "textureNew.vs", "textureNew.fs");
 			shaderVector.add(shaderOverID);	
 			object3DHandler.get(spriteOverID).addShaderProgram(shaderOverID);	
 			object3DHandler.get(spriteOverID).setTextureID(0,textureHandler.get(textureOverID).getId(),false);
 			object3DHandler.get(spriteOverID).useBlend(true); 
 			object3DHandler.get(spriteOverID).setCameraEye(0,0,5.0f); 			
 			object3DHandler.get(spriteOverID).setScale(5.0f, 5.0f, 5.0f);
  			object3DHandler.get(spriteOverID).setDrawWithBuffers(true);
  			object3DHandler.get(spriteOverID).setDrawElements(false);
 		}
 		Matrix.setIdentityM(mProjectionMatrix, 0);
 		Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, top, far);

 		GLES20.glViewport(0, 0, screenWidth, screenHeight);
 		GLES20.glClearColor(0, 0, 0, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

 		object3DHandler.get(spriteOverID).calcMatrix(mProjectionMatrix);		
 		object3DHandler.get(spriteOverID).draw(mProjectionMatrix);

    }
 
    float xscroll=0,yscroll=0;
    float touchX=0,touchY=0;
    /**
     * Turns a scroll distance in pixels into a velocity scaled by screen size: 216 pixels on a
     * 1080-wide screen subtracts 1.0 from xscroll2; updateBeforeDraw adds and damps these values.
     */
    public void setXYScroll(float x, float y)
    {
    	xscroll2-=x/screenWidth*5.0f;
    	yscroll2+=y/screenHeight*5.0f;
    }
    
    public void setXY(float x, float y)
    {
    	touchX=x;
    	touchY=y;
    }
    
   	int thumbcnt=0;
   	
   	MyDateTime mydatetime = new MyDateTime();
  	
	public void onDestroy()
	{
	}
	
	public void onPause()
	{
	}
	
	public void onResume()
	{
	}
	
	int OldQBlueTang=-1;
	int OldQYellowTang=-1;
	int OldQClownFish=-1;
	int	OldQCopperBand=-1;
	int	OldQMoorisIdol=-1;
	int	OldQuantity=-1;
	boolean OldEnableShark=true;
	boolean OldEnableManta=true;
	
	int QBlueTang=0;
	int QYellowTang=0;
	int QClownFish=0;
	int	QCopperBand=0;
	int	QMoorisIdol=0;
	int	Quantity=0;
	int	QuantitySB=0;
	boolean EnableShark=true;
	boolean EnableManta=true;
	boolean quantityChanged=true;
	
    /**
     * Recomputes the total fish count and sets quantityChanged when any count or the shark or
     * manta preference differs from the value stored on the previous call, then stores the new
     * value. The Old fields start at -1 and true, so with counts of 0 the first call reports a
     * change.
     */
    public void getFishQValues()
    {
    	quantityChanged=false;
    	QuantitySB=QBlueTang+QYellowTang+QClownFish+QCopperBand+QMoorisIdol;
    	
    	EnableShark=prefs.getBoolean("cbEnableShark", Defs.cbEnableShark);
    	EnableManta=prefs.getBoolean("cbEnableManta", Defs.cbEnableManta);
    	if (OldEnableShark!=EnableShark){OldEnableShark=EnableShark;quantityChanged=true;}
    	if (OldEnableManta!=EnableManta){OldEnableManta=EnableManta;quantityChanged=true;}
      	if (OldQuantity!=Quantity){OldQuantity=Quantity;quantityChanged=true;}
    	if (OldQBlueTang!=QBlueTang){OldQBlueTang=QBlueTang;quantityChanged=true;}
     	if (OldQYellowTang!=QYellowTang){OldQYellowTang=QYellowTang;quantityChanged=true;}
     	if (OldQClownFish!=QClownFish){OldQClownFish=QClownFish;quantityChanged=true;}
 		if (OldQCopperBand!=QCopperBand){OldQCopperBand=QCopperBand;quantityChanged=true;}
 		if (OldQMoorisIdol!=QMoorisIdol){OldQMoorisIdol=QMoorisIdol;quantityChanged=true;}
    }
}
