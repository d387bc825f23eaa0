/*
 * Checks the rotation helpers and the Vec3f and Vec3d rules that Main's camera uses. Each Rotation
 * class turns its position by rotation angles in degrees into result when calc runs, and the float
 * and double versions differ on the same input.
 */
package com.melbelio.OpenGL;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rotations and vector rules Main's camera rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RotationTest {

	private static void assertVec(float x, float y, float z, Vec3f v) {
		assertEquals(x, v.x, 1e-5f);
		assertEquals(y, v.y, 1e-5f);
		assertEquals(z, v.z, 1e-5f);
	}

	@Test
	public void rotation3DMSfTurnsTheUpVectorByTheInverseOfYAfterXAndZ() {
		Rotation3DMSf rot = new Rotation3DMSf();
		rot.position.y = 1;
		rot.rotation.x = 90;
		rot.rotation.y = 90;
		rot.calc();
		// Up (0, 1, 0) with x and y both at 90 degrees comes out as (0, 0, -1).
		assertVec(0, 0, -1, rot.result);

		rot.rotation.x = 0;
		rot.rotation.y = 0;
		rot.rotation.z = 90;
		rot.calc();
		// With only z at 90 degrees, up (0, 1, 0) turns to (1, 0, 0).
		assertVec(1, 0, 0, rot.result);
	}

	@Test
	public void rotation3DfAndRotation3DRotateByDegrees() {
		Rotation3Df rotf = new Rotation3Df();
		rotf.position.x = 1;
		rotf.rotation.z = 90;
		rotf.calc();
		assertVec(0, 1, 0, rotf.result);

		Rotation3D rotd = new Rotation3D();
		rotd.position.y = 1;
		rotd.rotation.x = 90;
		rotd.rotation.y = 90;
		rotd.calc();
		assertEquals(0, rotd.result.x, 1e-9);
		assertEquals(0, rotd.result.y, 1e-9);
		// The same input as the Rotation3DMSf case gives (0, 0, 1) here, the opposite sign on z.
		assertEquals(1, rotd.result.z, 1e-9);
	}

	@Test
	public void distanceXZLeavesHeightOutAndCrossFollowsTheRightHandRule() {
		// Main takes the camera's pitch from the view direction's length in the XZ plane.
		assertEquals(5f, Vec3f.distanceXZ(new Vec3f(3, 100, 4), new Vec3f()), 1e-6f);
		assertEquals(5.0, Vec3d.distanceXZ(new Vec3d(3, -7, 4), new Vec3d()), 1e-9);
		assertVec(0, 0, 1, Vec3f.cross(new Vec3f(1, 0, 0), new Vec3f(0, 1, 0)));
		// Swapping the operands flips the sign of the result.
		assertVec(0, 0, -1, Vec3f.cross(new Vec3f(0, 1, 0), new Vec3f(1, 0, 0)));
	}
}
