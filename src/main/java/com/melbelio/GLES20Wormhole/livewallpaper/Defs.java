/*
 * Holds the wallpaper's default settings as package-private static fields: a menu text, a store
 * URI, integer levels, on/off flags, RGBA color components and camera distance limits. None is
 * final, so any class in this package can read them or assign new values.
 */
package com.melbelio.GLES20Wormhole.livewallpaper;

public class Defs {
	
	static String defMainMenuText = "Wormhole 3D LWP, to set as live wallpaper press Set Wallpaper.";
	
	/**
	 * Joins a fixed prefix with a package id written out as a literal; it matches this file's
	 * package now but will not follow a rename of the package.
	 */
	static String market = "market://details?id=" + "com.melbelio.GLES20Wormhole.livewallpaper";
	
	//////////////////////////
	//Prefs Settings
	//////////////////////////
	
	static int sbSpeed = 350;
	static int sbPowSpec = 500;
	static int sbPowRays = 900;
	static int sbPowColor = 250;
	static int sbRaysDensity = 1000;
	static int sbSpecularPower = 500;
	static int sbIntensityLightrays = 300;
	static int sbCubesX = 6;
	static int sbCubesY = 6;
	static int sbCubesZ = 6;
	static int sbCubeSize = 30;
	static int sbCubeSpace = 80;
	static int sbSamplesLight = 160;
	static boolean cbEnableDome = false;
	static int sbCameraOffset = 250;
	static int sbRotSpeed = 500;
	static boolean cbEnableTouch = true;
	static boolean cbEnableShark = true;
	static boolean cbEnableManta = true;
	
	static String etL0 = "Custom";
	static String etL1 = "Text";
	
	static int sbIntensity = 250;
	static boolean cbEnableLightRays = true;

	static boolean cbFWTreeScene = true;
	static boolean cbFWClockScene = true;
	static boolean cbFWHeartScene = true;
	static boolean cbFWTextScene = true;
	static boolean cbFWNYCountDown = true;
	static boolean cbFWCMCountDown = true;


	/**
	 * The cbES flags repeat the six cbFW names one for one and add cbESFirework, and every flag in
	 * both groups defaults to true.
	 */
	static boolean cbESTreeScene = true;
	static boolean cbESClockScene = true;
	static boolean cbESHeartScene = true;
	static boolean cbESTextScene = true;
	static boolean cbESNYCountDown = true;
	static boolean cbESCMCountDown = true;
	static boolean cbESFirework = true;
	
	/**
	 * Each color is kept as separate R, G, B and A integers; every value shown lies in 0 to 255
	 * and each alpha is 255.
	 */
	static int defCubeColorR = 0;
	static int defCubeColorG = 137;
	static int defCubeColorB = 255;
	static int defCubeColorA = 255;

	static int defSpecColorR = 255;
	static int defSpecColorG = 255;
	static int defSpecColorB = 255;
	static int defSpecColorA = 255;

	static int defSpec2ColorR = 211;
	static int defSpec2ColorG = 116;
	static int defSpec2ColorB = 77;
	static int defSpec2ColorA = 255;
	
	static int defShine = 600;

	static int defResolution = 700;
	
	static int defCubeTimesSelf  = 3;
	static int defCubeTimesSelfMult = 150;
	
	static int defCubeColorIntensity = 1000;
	static int defCubeSpecIntensity = 750;
	
	static int defLightColorIntensity = 400;
	static int defLightSpecIntensity = 550;
	
	static int defColorIntensityA = 1000;
	static int defColorIntensityB = 1000;

	static int defLightMix = 200;

	static int defGlowAlpha = 300;
	static int defGlowBlur = 1000;
	static int defGlowDensity = 1000;
	static int defGlowDecay = 500;
	static boolean defGlow2x = true;

	static int defCameraDistanceX = 1000;
	static int defCameraDistanceY = 500;
	static int defCameraDistanceZ = 1000;

	/**
	 * These camera limits are floats, while the camera and speed defaults next to them are ints on
	 * another scale (1000, 500, 250); nothing in this class converts one to the other.
	 */
	static float defCameraDistanceMin = 6f;
	static float defCameraDistanceMax = 40f;
	static int defCameraDistanceIntMax = 500;
	static int defSpeed = 250;
	static int defDomeBrightness = 500;
	
	static int defColorMethod = 0;
	
	static int defSharkQuantity = 2;
	
	
}
