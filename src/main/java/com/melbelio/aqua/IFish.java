/*
 * Common contract for fish and laser shots, letting both live in one Vector<IFish>, the type move
 * receives. isEnemy, isFriend and isLaser tell the kinds apart. shoot, move, position, angle and
 * speed members drive motion, while getFollow and setFollow with positionTo cover targeting. Hit,
 * score and death counters keep the bookkeeping, and paired set/get flags raise explosion, sound
 * and hit events. getLaser/setLaser and getShooter/setShooter link a fish to its shot in both
 * directions.
 */
package com.melbelio.aqua;

import com.melbelio.OpenGL.Object3D;
import com.melbelio.OpenGL.Vec3f;

import java.util.Vector;

public interface IFish 
{
	void shoot(IFish s);
	boolean isActive();
	void move(Vector<IFish> fishes);
	void setPositionTo(float x, float y, float z);
	boolean isEnemy();
	boolean isFriend();
	boolean isLaser();
	IFish getShooter();
	Vec3f getPosition();
	void setActive(boolean b);
	float getHitRadius();
	void setHitRadius(float f);
	void setIAmHit(boolean b);
	boolean getIAmHit();
	void incHitCounter();
	void setHead(boolean b);
	boolean isHead();
	boolean isDead();
	void setExplosionTrigger(boolean b);
	void setExplosionSoundTrigger(boolean b);
	void addScore(int s);
	int getScoreHitValue();
	int getScoreDeathValue();
	IFish getFollow();
	IFish getLaser();
	void setLaser(IFish laser);
	float getAngleY();
	void setAngleY(float angleY);
	float getAngleZ();
	void setPlayLaserSoundTrigger(boolean b);
	boolean isTimeToSetNewFollow();
	void setFollow(IFish f);	
	void setNewRndPositionTo();
	float getSpeed();
	Vec3f getPositionTo();
	boolean getExplosionTrigger();
	boolean getExplosionSoundTrigger();
	void setSpeedTo(float f);
	void setAvoidRadius(float f);
	void setAngleZ(float f);
	void setAngleX(float f);
	void setHeadLaserTrigger(boolean b);
	boolean isToPlayLaserSound();
	float getAngleX();
	boolean iAmHit();
	void setIAmHitTrigger(boolean b);
	void setObject3D(Object3D o);
	Object3D getObject3D();
	int getScore();
	int getHits();
	int getHitsToDeath();
	void setShooter(IFish laser);
	void setExplosion2D(Explosion2D explosion2D);
	Explosion2D getExplosion2D();
}
