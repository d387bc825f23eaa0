package com.melbelio.GLES20Wormhole.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Vec3f;
import com.melbelio.glwallpaperservice.GLWallpaperService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Wallpaper renderer. It sets up Main, handles the trial timing, and passes touch, scroll and gyro
 * input to Main.
 */
public class LiveWallpaperRenderer implements GLWallpaperService.Renderer {
	
	float tmp;
	Context context;
	SharedPreferences prefs;
	
	boolean showlog = false; //Show or hide Debug Console.log
	
	/////////////////////////////////////////
	//Mesh loading and saving vars
	/////////////////////////////////////////
	MeshFileHandler meshfilehandler = new MeshFileHandler();
	
	////////////////////
	//Time variables
	////////////////////
	long updateTimer = 0;

	GL10 gl = null;
	
	////////////////////
	//Time to countdown periode
	////////////////////
	long trialTime = 0;
	long time = 0;
	/**
	 * 86,400,000 ms = 24 h.
	 */
	long trialPeriod = 86400000l; //86400000 = 1 day
	/**
	 * While this is false, both trial checks are false and loading always starts.
	 */
	boolean trialActive = false; //Set this to true to enable the trial period check.

	GL10 old_gl = null;
	
	//Screen dimensions
	int screenWidth = 0;
	int screenHeight = 0;
	float tmpFloat = 0f;

	String tmpString = "";

	//Touch && prefs
	boolean isTouched = false;

	float posX = 0f;
	float posY = 0f;
	float posXDiff = 0f;
	float posYDiff = 0f;

	/////////////////
	//Gyros
	/////////////////
	float sensorX = 0f;
	float sensorY = 0f;
	float sensorZ = 0f;
	Vec3f gyro = new Vec3f();

	int thumbcnt = 0;

	boolean initOnceTrialOver = true;
	boolean initOnceLoading = true;
	boolean initOnce = true;

	Integer tmpInt = 0;
	Main main = null;
	
	float xscroll = 0f;
	float yscroll = 0f;
	
	public LiveWallpaperRenderer(Context context) {
		this.context = context;

		main=new Main(context);
		
	////////////////////
	//Display
	///////////////////
	if (this.showlog||BuildConfig.DEBUG) Log.d("MELBELIO", "Start Renderer");
	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay();
    
	///////////////////
	//Calc ether trial period is over or not.
	///////////////////
	time = System.currentTimeMillis();
	
	//create file if it was not created. Used to get if trial is active or not
	File f = this.context.getFileStreamPath("trial.txt");
	// The first run stores the current time; later runs keep the stored value, so the trial counts
	// from the first start.
	if (!f.exists()){
		FileOutputStream fos;
		try {
			fos = context.openFileOutput("trial.txt", Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			try {
				dos.writeLong(time);
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	//Read from file data for time
	FileInputStream fis;
	try {
		fis = context.openFileInput("trial.txt");
		DataInputStream dis = new DataInputStream(fis);
		try {
			// If the read fails, trialTime stays 0, so with the trial active the period counts as
			// already over.
			trialTime = dis.readLong();
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	}

	///////////////////
	//Preferences
	///////////////////
	this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

	// Uses the same condition as onDrawFrame(). Objects are loaded only when the trial has not
	// expired, so drawTrialOver() is the only path that runs without loaded objects.
	if ((System.currentTimeMillis()>trialTime+trialPeriod)&&(trialActive)) { //Check if the trial period is over or not.
			//Trial period is over
	} else {
		//Trial is not over, or we turned off trial
		/////////////
		//Load 3D Objects class
		/////////////
		main.loadObjects3Ds.start();
	}
	}
	
	public void setGyroXYZ(float x, float y, float z) {
		main.setGyroXYZ(x,y,z);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (this.showlog||BuildConfig.DEBUG) Log.d("MELBELIO", "Surface Created");
		if (this.old_gl != gl) {
			this.old_gl = gl;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (this.showlog||BuildConfig.DEBUG) Log.d("MELBELIO", "SurfaceChanged");
		this.gl=gl;
		this.screenWidth = width;
		this.screenHeight = height;
		main.setScreenDimensions(this.screenWidth, this.screenHeight);
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		if ((System.currentTimeMillis()>trialTime+trialPeriod)&&(trialActive)) {//Check if the trial period is over.
			main.drawTrialOver();
		} else { //Trial is not over, or we turned off trial
			// Loading runs on its own thread; drawing waits on loadingFinished.
			if (!main.loadObjects3Ds.loadingFinished) {//Still loading, so draw the loading screen.
				main.drawLoading();
			} else { //Loading done. Lets draw our scene.
				// GL resources must be created on the GL thread after loading finishes, and only
				// once.
				if (this.initOnce) { //But first do init once
					this.initOnce=false;

					main.loadShaders();
					main.loadTextures();
					main.setupObject3Ds();
				}

				main.drawEveryting();

				// A touch is counted only if it landed at y < 500. Otherwise touch stays set until
				// a later touch qualifies.
				if ((touch)&&(sy<500f)) {
					thumbcnt++;
					touch=false;
				}
			}
		}
	}
	
	/**
	 * Written by setXY(), read and cleared in onDrawFrame().
	 */
	float sx=0f,sy=0f;
	boolean touch = false;
	public void setXYScroll(float xoff, float yoff) {
		main.setXYScroll(xoff, yoff);
	}
	public void setXY(float x, float y) {
		main.setXY(x, y);
		sx = x; 
		sy = y;
		touch = true;
	}
	
	
}
