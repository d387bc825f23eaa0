/*
 * Robolectric tests, with GLES20 shadowed by RecordingGLES20, for fish steering, the shark's climb
 * limit and the water plane's texture binding.
 */
package com.drarivo.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melbelio.OpenGL.RecordingGLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class AquariumTest {

	/**
	 * Only id, x and z are set; the rest stays as new Fish() leaves it.
	 */
	private static Fish fish(int id, double x, double z) {
		Fish fish = new Fish();
		fish.id = id;
		fish.position.x = x;
		fish.position.z = z;
		return fish;
	}

	@Test
	public void fishSteerAwayFromNeighboursAndSeparateByKind() {
		// A heads along +z to its target, with B ahead and to the right: A turns its target
		// heading 5 degrees to the left, and keeps that turn.
		FishController controller = new FishController();
		Fish a = fish(Fish.IDBlueTang, 0, 0), b = fish(Fish.IDBlueTang, 2, 5);
		a.positionTo.z = 100;
		controller.fishes.add(a);
		controller.fishes.add(b);
		controller.collisionCollect();
		controller.collisionAvoid();
		assertEquals(-5, a.angleYTo, 1e-9);

		// A manta ray close to another aims away from it.
		controller.fishes.clear();
		Fish manta = fish(Fish.IDMantaRay, 0, 0);
		manta.positionTo.x = 5;
		controller.fishes.add(manta);
		controller.fishes.add(fish(Fish.IDMantaRay, 1, 0));
		controller.fishBoundary();
		assertTrue(manta.positionTo.x < 0);
	}

	@Test
	public void aSteepTargetOfASharkIsAQuarterOfTheWayUp() {
		Fish shark = fish(Fish.IDShark, 0, 0);
		shark.position.y = 2;
		shark.positionTo.x = 1;
		shark.positionTo.y = 5;
		// Worked numbers: going from y 2 toward 5, a quarter of the 3-unit rise gives 2.75.
		shark.boundaryTo();
		assertEquals(2.75, shark.positionTo.y, 1e-9);
	}

	@Test
	public void theWaterPlaneBindsItsSecondTexture() {
		Context context = RuntimeEnvironment.getApplication();
		WaterPlane water = new WaterPlane();
		water.create(context);
		water.openGL_init(context);
		water.setTextureID(7);
		water.calcMatrix(new float[16]);
		// Clears the calls that setup recorded, so only draw's calls are searched; the assertion
		// message lists them on failure.
		RecordingGLES20.calls.clear();
		water.draw();
		assertTrue(RecordingGLES20.calls.toString(), RecordingGLES20.calls.contains("texture 7"));
	}
}
