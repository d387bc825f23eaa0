/*
 * Runs game checks under Robolectric, with GLES20 calls recorded by a shadow. It checks that fish
 * fire lasers only at targets ahead, the bound on a fish's random target height, and the stick's
 * pitch per frame near upside down. It also checks that deleteAll on each drawable control deletes
 * its shader program, so the next draw builds a new one.
 */
package com.melbelio.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melbelio.OpenGL.RecordingGLES20;

import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class AquaTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Whether the shooter, at the origin heading along +z, fires a free laser at a target at (x, 0, z). */
	private static boolean fires(IFish shooter, IFish target, float x, float z) {
		FishLaser laser = new FishLaser();
		shooter.setActive(true);
		target.setActive(true);
		target.getPosition().x = x;
		target.getPosition().z = z;
		// The laser is reached only through the vector given to move, and the helper's answer is
		// the laser's active flag after that single move.
		shooter.move(new Vector<IFish>(List.of(shooter, target, laser)));
		return laser.isActive();
	}

	@Test
	public void fishFireOnlyWhenFacingTheirTarget() {
		// A target at (0, 1000) lies dead ahead along +z, while one at (1000, 0) is 90 degrees to
		// the side; each case is checked with either fish as the shooter.
		assertTrue(fires(new FishEnemy(), new FishFriend(), 0, 1000));
		assertFalse(fires(new FishEnemy(), new FishFriend(), 1000, 0));
		assertTrue(fires(new FishFriend(), new FishEnemy(), 0, 1000));
		assertFalse(fires(new FishFriend(), new FishEnemy(), 1000, 0));
	}

	@Test
	public void aNewTargetHeightIsLimitedToFourTenthsOfTheHeight() {
		_SpaceFish fish = new _SpaceFish();
		// Seeding the Random with 1 makes the 100 picks repeat on every run, and the zero
		// tolerance below needs some pick to land exactly on the limit.
		fish.rnd = new Random(1);
		float highest = 0;
		for (int pick = 0; pick < 100; pick++) {
			// lastTimeXZ goes back to 0 before every call, so each iteration starts from the same
			// timing.
			fish.lastTimeXZ = 0;
			fish.newDirectionTime();
			highest = Math.max(highest, Math.abs(fish.positionTo.y));
		}
		assertEquals(fish.height * 0.4f, highest, 0f);
	}

	@Test
	public void theStickTellsUpsideDownFromThePitchItLeft() {
		StearInterface stick = new StearInterface(context);
		stick.setOneXYSize(0.5f, 0.5f, 0.2f, 0.2f, 1000, 1000);
		MultiTouch touch = new MultiTouch();
		MultiTouchData top = touch.multiTouchDataList.get(0);
		top.isSet = top.down = true;
		top.x = 500;
		top.y = 400;
		// The top of the pad pitches by 1 degree a frame: 88.5 goes to 89.5, not yet upside down.
		stick.angleZ = 88.5f;
		// One inMultiTouch call with the touch held counts as one frame.
		stick.inMultiTouch(touch, 1000, 1000);
		assertEquals(89.5f, stick.outAngleZ(), 1e-4f);
		assertEquals(1, stick.invertUp());
	}

	/** draw, deleteAll, draw: the first program is deleted as a program and the second draw loads another. */
	private static void assertReloads(Runnable draw, Runnable deleteAll, IntSupplier program) {
		draw.run();
		int first = program.getAsInt();
		// Clearing the recorded calls first means the check below sees only the calls made by
		// deleteAll.
		RecordingGLES20.calls.clear();
		deleteAll.run();
		assertTrue(RecordingGLES20.calls.contains("deleteProgram " + first));
		draw.run();
		// A different id shows the second draw created a new program rather than reusing the
		// deleted one.
		assertNotEquals(first, program.getAsInt());
	}

	@Test
	public void deleteAllFreesTheShaderProgramAndDrawLoadsItAgain() {
		MultiTouch touch = new MultiTouch();
		Explosion2D explosion = new Explosion2D(context);
		assertReloads(explosion::draw, explosion::deleteAll, () -> explosion.shader);
		SpeedDownButtonInterface down = new SpeedDownButtonInterface(context);
		// Each control gets one inMultiTouch call with an untouched MultiTouch at 480 by 800
		// before its first draw. The explosion is drawn without one, and its program is read from
		// shader rather than shaderBak.
		down.inMultiTouch(touch, 480, 800);
		assertReloads(down::draw, down::deleteAll, () -> down.shaderBak);
		SpeedUpButtonInterface up = new SpeedUpButtonInterface(context);
		up.inMultiTouch(touch, 480, 800);
		assertReloads(up::draw, up::deleteAll, () -> up.shaderBak);
		FireButtonInterface fire = new FireButtonInterface(context);
		fire.inMultiTouch(touch, 480, 800);
		assertReloads(fire::draw, fire::deleteAll, () -> fire.shaderBak);
		StearInterface stick = new StearInterface(context);
		stick.inMultiTouch(touch, 480, 800);
		assertReloads(stick::draw, stick::deleteAll, () -> stick.shaderBak);
	}
}
