/*
 * Runs a repeating launch cycle kept in drawSelect: state 0 moves and draws the rising tail, state
 * 1 moves and draws the burst at the tail's final position in a random rainbow colour, and state 2
 * draws nothing while a random pause counts down. move must run once per tick to advance frame2
 * and the state, and draw renders only the current state.
 */
package com.melbelio.Firework;

import android.content.Context;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.Object3DHandler;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

public class FireworkSelector {
	Vector<Object> fireworkList = new Vector<Object>();
	FireworkA fireworkA = new FireworkA();
	FireworkTailA fireworkTail = new FireworkTailA();	
	ColorShiftRGB colorShift = new ColorShiftRGB();
	Random rnd = new Random();
	Vec3f position = new Vec3f();
	
	Vec3f fromPosition = new Vec3f(0,0,0);
	Vec3f toPosition = new Vec3f(0,900,0);
	Vec3f delta = new Vec3f();
	
	float tmpFloat,tmpA,tmpB;
	float length,lengthNow;
	int tmpInt;
	float frame2 = 0;
	int drawSelect = 0;
	float wait = 0;
	
	public void create(Context context, Object3DHandler obj3DHandler) {	
		fireworkA.create();
		fireworkTail.create();
	}
	public void initOpenGL(Texture texture,Texture textureA) {
		fireworkA.initOpenGL(texture,textureA);
		fireworkTail.openGL_init(texture, textureA);
	}
	public void setCamera(Vec3f CameraEye,Vec3f CameraCenter,Vec3f CameraUp) {
		fireworkA.setCamera(CameraEye,CameraCenter, CameraUp);
		fireworkTail.setCamera(CameraEye,CameraCenter, CameraUp);
	}
	public void setAlpha(float a) {
		fireworkA.setAlpha(a);
		fireworkTail.setAlpha(a);
	}
	public void calcMatrix(float[] projMatrix) {
		//fireworkA
		fireworkA.calcMatrix(projMatrix);
		//fireworkTail
		fireworkTail.calcMatrix(projMatrix);
	}
	/**
	 * The first two checks are separate ifs, so on the tick the tail finishes, the burst already
	 * gets move(0) and frame2 becomes 0.67.
	 */
	public void move() {
		if(drawSelect==0) {
			fireworkTail.move(frame2,10);
			frame2+=1;
			if(fireworkTail.isDone()) {
				fireworkTail.reset();
				drawSelect++;
				frame2 = 0;
				fireworkA.setXYZ(fireworkTail.getPos().x,fireworkTail.getPos().y,fireworkTail.getPos().z);
				tmpInt = rnd.nextInt(256);
				fireworkA.setColor(
					colorShift.rainbowR(tmpInt),
					colorShift.rainbowG(tmpInt),
					colorShift.rainbowB(tmpInt)
				);
			}
		}
		if(drawSelect==1) {
			fireworkA.move(frame2);
			// At 0.67 per tick the burst passes frame 150, and so finishes, after about 225 ticks.
			frame2+=0.67f;
			if(fireworkA.isDone()) {
				fireworkA.reset();
				drawSelect++;
				frame2 = 0;
				fireworkTail.move(frame2,10);
			}
		} else if(drawSelect==2) {
			// wait starts at 0, so the first cycle relaunches at once; later pauses last up to 420
			// ticks.
			if(wait>0) {
				wait-=1;
			} else {
				drawSelect=0;
				wait = rnd.nextFloat()*420;
			}
		}
	}
	public void draw(int screenWidth,int screenHeight) {
		if(drawSelect==0) {
			fireworkTail.draw(screenWidth,screenHeight);
		} else
		if(drawSelect==1) {
			fireworkA.draw(screenWidth,screenHeight);
		}
	}
}
