/*
 * Moves a laser shot in a straight line for a fixed time. shoot() copies the firing fish's
 * position and yaw/pitch. It rotates a forward offset of length speedTo through those angles to
 * get a fixed per-call step. Each move() then adds that step until 2000 ms have passed since the
 * shot; the laser then goes inactive and forgets its shooter. Call setSpeedTo before shoot,
 * because shoot reads speedTo as the step length. Most other IFish members do nothing or return
 * fixed false, 0 or null values, so a laser can be held alongside fish.
 */
package com.melbelio.aqua;

import com.melbelio.OpenGL.Object3D;
import com.melbelio.OpenGL.Rotation3DMSf;
import com.melbelio.OpenGL.Vec3f;

import java.util.Vector;

public class FishLaser implements IFish {
	/**
	 * Holds the laser's position, angles and speeds; speedTo, set through setSpeedTo, becomes the
	 * length of each step.
	 */
	_FishDataPosition fishDataPosition = new _FishDataPosition();
	Object3D object3D = null;
	/**
	 * Stays 0 until setHitRadius is called.
	 */
	private float hitRadius = 0.f;
	/**
	 * Displacement added on every move() call, fixed at shoot time; it is not scaled by elapsed
	 * time, so distance per second depends on how often move() is called.
	 */
	private Vec3f moveDir = new Vec3f(); 
	public IFish shooter = null;
	/**
	 * Lifetime of a shot, e.g. shot at 10000 ms, the first move() at or after 12000 ms deactivates
	 * it.
	 */
	private long timeToDisableMillis = 2000;
	private long timerStartMillis = 0;
	private boolean isActive = false;
	/**
	 * Scratch rotation reused by every shoot() to turn the forward offset into a direction.
	 */
	Rotation3DMSf rot3D = new Rotation3DMSf();

	/**
	 * The shooter must be non-null, since its position and angles are read at once. The shooter is
	 * also changed: its laser sound flag is raised and its laser reference is cleared.
	 */
	public void shoot(IFish shooter) {
		this.shooter = shooter; 
		this.timerStartMillis = System.currentTimeMillis();
		// Passes the three components as scalars rather than handing over the shooter's Vec3f.
		this.fishDataPosition.setPosition(shooter.getPosition().x, shooter.getPosition().y, shooter.getPosition().z); // Laser from Shooter
		// The X angle is zeroed, so the laser carries only the shooter's Y and Z angles.
		this.fishDataPosition.setAngles(0.f, shooter.getAngleY(), shooter.getAngleZ());
		// Offset along z only, of length speedTo; the shooter's Z angle feeds rotation.x and its Y
		// angle feeds rotation.y.
		this.rot3D.position.z = this.fishDataPosition.speedTo;
		this.rot3D.rotation.x = shooter.getAngleZ();
		this.rot3D.rotation.y = shooter.getAngleY();
		this.rot3D.calc();
		// Copied out of rot3D.result, so later reuse of rot3D leaves the step unchanged.
		this.moveDir.x = this.rot3D.result.x;
		this.moveDir.y = this.rot3D.result.y;
		this.moveDir.z = this.rot3D.result.z;
		shooter.setPlayLaserSoundTrigger(true);		
		shooter.setLaser(null); // Remove Reference
		// Activated last; until shoot runs, move() leaves the position untouched.
		this.isActive = true;
	}

	/**
	 * Restarts the lifetime window; shoot sets the same field directly.
	 */
	private void initDisableTimer() {
		this.timerStartMillis = System.currentTimeMillis();
	}
	
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Expiry is checked before stepping, so the call that reaches 2000 ms elapsed moves nothing.
	 * An inactive laser is never moved.
	 */
	public void move(Vector<IFish> fishes) {
		if (isActive() && ((System.currentTimeMillis() - this.timerStartMillis) >= this.timeToDisableMillis)) {
			this.isActive = false;
			this.shooter = null;
		}
		if (isActive()) {
			this.fishDataPosition.position.x += this.moveDir.x;
			this.fishDataPosition.position.y += this.moveDir.y;
			this.fishDataPosition.position.z += this.moveDir.z;
		}
	}

	@Override
	public void setPositionTo(float x, float y, float z) {}
	@Override
	public boolean isEnemy() { return false; }
	@Override
	public boolean isFriend() { return false; }
	@Override
	public boolean isLaser() { return true; }
	@Override
	public IFish getShooter() { return shooter; }
	/**
	 * Returns the live vector, so a caller that changes it moves the laser.
	 */
	@Override
	public Vec3f getPosition() { return fishDataPosition.position; }
	/**
	 * Ignored; activity changes only through shoot and the expiry in move.
	 */
	@Override
	public void setActive(boolean b) {}
	@Override
	public float getHitRadius() { return hitRadius; }
	@Override
	public void setHitRadius(float radius) { this.hitRadius = radius; }
	@Override
	public void setIAmHit(boolean b) {}
	@Override
	public boolean getIAmHit() { return false; }
	@Override
	public void incHitCounter() {}
	@Override
	public void setHead(boolean b) {}
	@Override
	public boolean isHead() { return false; }	
	@Override
	public int getScoreHitValue() { return 0; }	
	@Override
	public boolean isDead() { return false; }
	@Override
	public void setExplosionTrigger(boolean b) {}	
	@Override	
	public void setExplosionSoundTrigger(boolean b) {}	
	@Override
	public void addScore(int s) {}	
	@Override
	public int getScoreDeathValue() { return 0; }
	@Override
	public IFish getFollow() { return null; }
	@Override
	public IFish getLaser() { return null; }
	@Override
	public void setLaser(IFish laser) {}
	@Override
	public float getAngleY() { return fishDataPosition.angleY; }
	@Override
	public void setAngleY(float y) { fishDataPosition.angleY = y; }
	@Override
	public float getAngleZ() { return  fishDataPosition.angleZ; }
	@Override
	public void setPlayLaserSoundTrigger(boolean b) {}
	@Override
	public boolean isTimeToSetNewFollow() { return false; }
	@Override
	public void setFollow(IFish follow) {}
	@Override
	public void setNewRndPositionTo() {}
	@Override
	public float getSpeed() { return fishDataPosition.speed; }
	@Override
	public Vec3f getPositionTo() { return fishDataPosition.positionTo; }
	@Override
	public boolean getExplosionTrigger() { return false; }
	@Override
	public boolean getExplosionSoundTrigger() { return false; }
	@Override
	public void setSpeedTo(float speed) { fishDataPosition.speedTo = speed; }
	@Override
	public void setAvoidRadius(float avoidRadius) {}
	@Override
	public void setAngleZ(float z) { fishDataPosition.angleZ = z; }
	@Override
	public void setAngleX(float x) { fishDataPosition.angleX = x; }
	@Override
	public void setHeadLaserTrigger(boolean b) {}
	@Override
	public boolean isToPlayLaserSound() { return false; }
	@Override
	public float getAngleX() { return 0.f; }
	@Override
	public boolean iAmHit() { return false;	}
	@Override
	public void setIAmHitTrigger(boolean b) {}
	@Override
	public void setObject3D(Object3D object3D) { this.object3D = object3D; }
	@Override
	public Object3D getObject3D() {	return object3D; }
	@Override
	public int getScore() { return 0; }
	@Override
	public int getHits() { return 0; }
	@Override	
	public int getHitsToDeath() { return 0; }	
	@Override
	public void setShooter(IFish shooter) { this.shooter = shooter; }	
	@Override
	public void setExplosion2D(Explosion2D explosion2D) {}	
	@Override
	public Explosion2D getExplosion2D() { return null; }
}
