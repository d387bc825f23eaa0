/*
 * Drives one friend-side fish: each move call chases an enemy target, claims an idle laser from
 * the shared fish list, fires it when roughly facing the target, and checks enemy lasers against
 * its own hit radius. A head fish moves by its angles, fires one shot per setting of
 * headLaserTrigger and is clamped inside a 10000-unit cube. Other fish choose targets on a 10000
 * ms timer and wander to random points while they have none. fishDataHitScore holds the hit and
 * score counters, and fishDataPosition holds position, target point and angles. Helpers share loop
 * indices and temporaries through instance fields, so they run one after another as move calls
 * them.
 */
package com.melbelio.aqua;

import com.melbelio.OpenGL.Object3D;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

public class FishFriend implements IFish {

	/**
	 * Holds the hit radius, the hit count, the hits-to-death threshold and the hit, death and
	 * running score values used by the hit and score methods.
	 */
	_FishDataHitScore fishDataHitScore = new _FishDataHitScore();
	_FishDataPosition fishDataPosition = new _FishDataPosition();

	private Object3D object3D = null;
	private Explosion2D explosion2D = null;

	public void setObject3D(Object3D object3D) {
		this.object3D = object3D;
	}

	public Object3D getObject3D() {
		return object3D;
	}

	public float getHitRadius() {
		return fishDataHitScore.hitRadius;
	}

	public void setHitRadius(float hitRadius) {
		fishDataHitScore.hitRadius = hitRadius;
	}

	/**
	 * A head fish skips targeting and chasing, and move steers it by its angles.
	 */
	private boolean head = false;

	public boolean isActive() {
		return isActive;
	}

	public boolean isEnemy() {
		return false;
	}

	public boolean isFriend() {
		return true;
	}

	public boolean isLaser() {
		return false;
	}

	public IFish getShooter() {
		// Always null here, and setShooter in this class stores nothing.
		return null;
	}

	public Vec3f getPosition() {
		return fishDataPosition.position;
	}

	public void setActive(boolean t) {
		isActive = t;
	}

	public void setIAmHit(boolean t) {
		fishDataHitScore.iAmHit = t;
	}

	public boolean getIAmHit() {
		return fishDataHitScore.iAmHit;
	}

	public void incHitCounter() {
		fishDataHitScore.hitsCounter++;
	}

	public void setHead(boolean t) {
		this.head = t;
	}

	public boolean isHead() {
		return head;
	}

	public void addScore(int value) {
		fishDataHitScore.scoreCounter += value;
	}

	public int getScoreHitValue() {
		return fishDataHitScore.scoreValueHit;
	}

	public boolean isDead() {
		// Dead once hitsCounter reaches hitsToDeath; with hitsToDeath 3 the third hit makes this
		// true, and it stays true unless the counter is lowered.
		if (fishDataHitScore.hitsCounter >= fishDataHitScore.hitsToDeath) return true;
		return false;
	}

	public void setExplosionTrigger(boolean t) {
		explosionTrigger = t;
	}

	public void setExplosionSoundTrigger(boolean t) {
		explosionSoundTrigger = t;
	}

	public boolean getExplosionTrigger() {
		return explosionTrigger;
	}

	public boolean getExplosionSoundTrigger() {
		return explosionSoundTrigger;
	}

	public int getScoreDeathValue() {
		return fishDataHitScore.scoreValueDeath;
	}

	public IFish getFollow() {
		return follow;
	}

	public IFish getLaser() {
		return laser;
	}

	public void setLaser(IFish t) {
		laser = t;
	}

	public float getAngleY() {
		return fishDataPosition.angleY;
	}

	public void setAngleY(float t) {
		fishDataPosition.angleY = t;
	}

	public void shoot(IFish f) {
	}

	public float getAngleZ() {
		return fishDataPosition.angleZ;
	}

	public void setPlayLaserSoundTrigger(boolean t) {
		playLaserSoundTrigger = t;
	}

	public boolean isTimeToSetNewFollow() {
		// The start time begins at 0, so the first check passes at once; setFollow and findEnemy
		// restart it.
		if (System.currentTimeMillis() - newFollowTimerStartMillis >= newFollowTimerCompMillis)
			return true;
		return false;
	}

	public void setFollow(IFish t) {
		// Restarting the timer here covers both choosing a target and being made to follow one by
		// another fish.
		newFollowTimerStartMillis = System.currentTimeMillis();
		follow = t;
	}

	public void setNewRndPositionTo() {
		fishDataPosition.rndNewPositionTo();
	}

	public float getSpeed() {
		return fishDataPosition.speed;
	}

	public Vec3f getPositionTo() {
		return fishDataPosition.positionTo;
	}


	private boolean isActive = false;
	private boolean explosionTrigger = false;
	private boolean explosionSoundTrigger = false;
	private boolean playLaserSoundTrigger = false;

	/**
	 * Target and claimed laser; both are public, so other code may read or replace them directly.
	 */
	public IFish follow = null;
	public IFish laser = null;

	/**
	 * Full extents of the origin-centred box that a head fish is clamped to, so each coordinate
	 * stays within ±5000.
	 */
	private float width = 10000.0f;
	private float height = 10000.0f;
	private float depth = 10000.0f;

	private long newFollowTimerCompMillis = 10000;
	private long newFollowTimerStartMillis = 0;
	/**
	 * A friend may attempt a shot every 200 ms, against a 10000 ms retargeting period.
	 */
	private long waitToShootMillis = 200;
	private long waitToShootStartMillis = 0;

	Random rnd = new Random();

	public boolean clearToShoot() {
		// The test is strict, so a shot is allowed from 201 ms after the last attempt; the start
		// value of 0 lets the first shot through at once.
		if (System.currentTimeMillis() - waitToShootStartMillis > waitToShootMillis) {
			return true;
		}
		return false;
	}

	/**
	 * Scratch fields shared by the scanning helpers; y is the loop index and tmpFishA the last
	 * fish examined, so the helpers must not be nested.
	 */
	int x, y;
	IFish tmpFishA;
	private float tmpA, tmpB;

	/**
	 * Runs one step in a fixed order: target and chase, claim a laser, take laser hits, fire,
	 * retarget or wander, then move and clamp.
	 */
	public void move(Vector<IFish> fishes) {
		if (!isHead()) {
			findEnemy(fishes);
			followEnemy();
		}
		loadLaser(fishes);
		laserHitDetection(fishes);

		// Shoot the loaded laser when ready
		if (laser != null) {
			if (!laser.isActive() && follow != null && clearToShoot() && !isHead()) {
				if (laser.getShooter() == null) {
					// The cooldown restarts on every attempt, even when the angle test below
					// fails, so a misaligned fish retries after 200 ms.
					waitToShootStartMillis = System.currentTimeMillis();

					// Heading to the target in degrees from +z towards +x; dx 100 and dz 100 give
					// 45.
					tmpA = (float) (Math.atan2(getFollow().getPosition().x - getPosition().x, getFollow().getPosition().z - getPosition().z) * (180 / Math.PI));
					// Both angles are folded into (-180, 180]; with heading 45 and angleY 40 the
					// difference is 5, which fails the strict ±5 test, while angleY 41 passes.
					tmpB = fixAngle((tmpA - fixAngle(getAngleY())));

					if (tmpB < 5.0f && tmpB > -5.0f) {
						laser.shoot(this);
					}
				}
			} else if (!laser.isActive() && follow == null && clearToShoot() && isHead()) {
				if (laser.getShooter() == null) {
					waitToShootStartMillis = System.currentTimeMillis();
					if (headLaserTrigger) {
						laser.shoot(this);
						// Clearing the trigger limits a head to one shot each time
						// setHeadLaserTrigger(true) is called.
						headLaserTrigger = false;
					}
				}
			}
		}

		// Pick a new random target when close to the current one
		if (follow == null && !isHead()) {
			tmpA = Vec3f.distance(getPositionTo(), getPosition());
			// Wandering: once within 200 times the speed of positionTo (400 units at speed 2), a
			// new random destination is drawn.
			if (tmpA < 200.0f * getSpeed()) setNewRndPositionTo();
		}

		if ((follow != null) && !isHead()) {
			tmpA = Math.abs(Vec3f.distance(getPosition(), follow.getPosition()));
			// Drops the target inside 150 units without restarting the timer, so findEnemy may
			// choose again as soon as 10000 ms have passed since the last setFollow.
			if (tmpA < 150.0f) {
				follow = null;
			}
		}

		if (isHead()) {
			fishDataPosition.moveToNewPositionFromAngles();
		} else {
			fishDataPosition.moveToNewPositionFromPositionTo();
		}

		// Head can't go outside the bounds
		if (isHead()) {
			if (getPosition().x < -width / 2.0) getPosition().x = -width / 2f;
			if (getPosition().x > width / 2.0) getPosition().x = width / 2f;
			if (getPosition().z < -depth / 2.0) getPosition().z = -depth / 2f;
			if (getPosition().z > depth / 2.0) getPosition().z = depth / 2f;
			if (getPosition().y < -height / 2.0) getPosition().y = -height / 2f;
			if (getPosition().y > height / 2.0) getPosition().y = height / 2f;
		}
	}

	public void findEnemy(Vector<IFish> fishes) {
		if (!isActive()) return;
		if (isHead()) return;
		if (!isTimeToSetNewFollow()) return;

		// The timer restarts before the scan, so even when no fish qualifies, the next search
		// waits a full period.
		newFollowTimerStartMillis = System.currentTimeMillis();
		for (y = 0; y < fishes.size(); y++) {
			tmpFishA = fishes.get(y);
			if (this == tmpFishA) continue;
			if (!tmpFishA.isActive()) continue;
			if (isFriend() && tmpFishA.isFriend()) continue;
			if (isEnemy() && tmpFishA.isEnemy()) continue;
			// Takes the first active opponent in list order that is more than 400 units away, not
			// the nearest.
			tmpA = Math.abs(Vec3f.distance(tmpFishA.getPosition(), getPosition()));
			if (tmpA > 400) {
				setFollow(tmpFishA);
				// With even odds, the chosen target follows this fish back, unless the target is a
				// head.
				if (rnd.nextBoolean() && !tmpFishA.isHead())
					tmpFishA.setFollow(this);
				return;
			}
		}
	}

	// Loading laser
	public void loadLaser(Vector<IFish> fishes) {
		if (!isActive()) return;
		if (laser != null) return;

		// Unlike the firing branches, loading needs no target, so any active friend without a
		// laser claims the first inactive laser in the list.
		for (y = 0; y < fishes.size(); y++) {
			tmpFishA = fishes.get(y);
			if (this == tmpFishA) continue;
			if (tmpFishA.isActive()) continue;
			if (!tmpFishA.isLaser()) continue;
			setLaser(tmpFishA);
			break;
		}
	}

	public void followEnemy() {
		if (!isActive()) return;
		// isFriend is always true here, so tmpFishA, which may be stale or null, is never read.
		if (isFriend() || tmpFishA.isEnemy()) {
			if (getFollow() != null) {
				// Passes the target's current coordinates to setPositionTo on every step.
				setPositionTo(getFollow().getPosition().x, getFollow().getPosition().y, getFollow().getPosition().z);
			}
		}
	}

	public void laserHitDetection(Vector<IFish> fishes) {
		for (y = 0; y < fishes.size(); y++) {
			tmpFishA = fishes.get(y);
			if (this == tmpFishA) continue;
			if (!tmpFishA.isActive()) continue;
			if (!tmpFishA.isLaser()) continue;
			// Only live lasers fired by the other side count; idle lasers and this fish's own
			// shots are skipped.
			if (tmpFishA.getShooter() == null) continue;
			if (tmpFishA.getShooter() == this) continue;

			if (isEnemy() && tmpFishA.getShooter().isEnemy()) continue;
			if (isFriend() && tmpFishA.getShooter().isFriend()) continue;

			// Check laser intersect fish hit-radius
			tmpA = Vec3f.distance(getPosition(), tmpFishA.getPosition());
			tmpB = getHitRadius() + tmpFishA.getHitRadius();
			// A hit needs the centres closer than the summed radii; with radii 30 and 10, distance
			// 39 hits and 40 does not.
			if (tmpB > tmpA) {
				setIAmHit(true);
				incHitCounter();
				// The shooter gains the hit value on every hit, plus the death value whenever the
				// fish is dead after the hit.
				tmpFishA.getShooter().addScore(getScoreHitValue());

				if (isDead()) {
					setExplosionTrigger(true);
					setExplosionSoundTrigger(true);
					tmpFishA.getShooter().addScore(getScoreDeathValue());
				}

				// Destroy laser
				tmpFishA.setShooter(null);
				tmpFishA.setActive(false);
			}
		}
	}

	int fixAngleMul;
	float fixAngleAngle;

	/**
	 * Wraps an angle into (-180, 180]: 370 gives 10, 190 gives -170, -190 gives 170. It works
	 * through shared fields, so calls must not overlap.
	 */
	public float fixAngle(float fixAngle) {
		fixAngleMul = (int) (fixAngle / 360f);
		fixAngleAngle = fixAngle - (360 * fixAngleMul);
		if (fixAngleAngle > 180) fixAngleAngle = -(360f - fixAngleAngle);
		else if (fixAngleAngle <= -180) fixAngleAngle = 360f - Math.abs(fixAngleAngle);
		return fixAngleAngle;
	}

	public void setSpeedTo(float speed) {
		fishDataPosition.speedTo = speed;
	}


	@Override
	public void setAvoidRadius(float avoidRadius) {
	}

	@Override
	public void setAngleZ(float angle) {
		fishDataPosition.angleZ = angle;
	}

	@Override
	public void setAngleX(float angle) {
		fishDataPosition.angleX = angle;
	}

	@Override
	public void setHeadLaserTrigger(boolean headLaserTrigger) {
		this.headLaserTrigger = headLaserTrigger;
	}

	private boolean headLaserTrigger = false;

	@Override
	public boolean isToPlayLaserSound() {
		return playLaserSoundTrigger;
	}

	@Override
	public float getAngleX() {
		return fishDataPosition.angleX;
	}

	@Override
	public boolean iAmHit() {
		return fishDataHitScore.iAmHit;
	}

	@Override
	public void setIAmHitTrigger(boolean t) {
		fishDataHitScore.iAmHit = t;
	}

	@Override
	public void setPositionTo(float x, float y, float z) {
	}

	@Override
	public int getScore() {
		return fishDataHitScore.scoreCounter;
	}

	@Override
	public int getHits() {
		return fishDataHitScore.hitsCounter;
	}

	@Override
	public int getHitsToDeath() {
		return fishDataHitScore.hitsToDeath;
	}

	@Override
	public void setShooter(IFish t) {
	}

	@Override
	public void setExplosion2D(Explosion2D explosion2D) {
		this.explosion2D = explosion2D;
	}

	public Explosion2D getExplosion2D() {
		return explosion2D;
	}

}
