/*
 * Checks how meshes are loaded, copied and built, across both MeshFileHandler and
 * MeshFileHandler2: OBJ faces with or without normals and texture coordinates, star meshes split
 * into two parts, null on missing assets, Z-plane texture layout, and the tangent frames from
 * TBN_Util and Object3DPart.
 */
package com.melbelio.OpenGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.nio.FloatBuffer;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Meshes as the engine loads, copies and builds them, with their tangent frames.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The size of part part's first float buffer, in floats, used to count vertices.
	 */
	private static int floats(Object3D2 obj, int part) {
		return obj.parts.get(part).partBuffers.bufferFloats.get(0).getBuffer().capacity();
	}

	@Test
	public void copyObject3DRefIsANewObjectOnTheSameBuffers() {
		Object3D obj = new Object3D();
		obj.createZPlaneCenter(context, 1, 1, 1, 1, 1);
		obj.setScale(2, 3, 4);
		// The copy is a new object that shares the part's vertex buffer but carries the original's
		// scale, so sy is 3.
		Object3D copy = new MeshFileHandler().copyObject3DRef(context, obj);
		assertNotSame(obj, copy);
		assertSame(obj.parts.get(0).vertexBuffer, copy.parts.get(0).vertexBuffer);
		assertEquals(3, copy.mainMatrix.sy, 0);
		assertEquals(3, new MeshFileHandler2().copyObject3DRef(context, obj).mainMatrix.sy, 0);
	}

	@Test
	public void objFacesMayLeaveOutNormalsAndTextureCoordinates() {
		// Mesh/plain has one face "f 1 2 3" and one "f 1/1 2/1 3/1".
		assertEquals(18, floats(MeshFileHandler.readOBJ_To_Object3D2(context, "Mesh/plain"), 0));
		assertEquals(18, floats(MeshFileHandler2.readOBJ_To_Object3D2(context, "Mesh/plain"), 0));
		assertEquals(18, new MeshFileHandler().readOBJ_To_Object3D(context, "Mesh/plain").parts.get(0).vertexBuffer.capacity());
		assertEquals(18, new MeshFileHandler2().readOBJ_To_Object3D(context, "Mesh/plain").parts.get(0).vertexBuffer.capacity());
	}

	@Test
	public void theSecondStarPartHoldsOnePointPerVertex() {
		// Mesh/stars has two vertices: 20 points each in the first part, one in the second.
		Object3D stars = new MeshFileHandler().readOBJVertices_To_Object3D_Stars(context, "Mesh/stars", 1, 1, 480, 800);
		// Two vertices × 20 points × 3 floats = 120 in the first part; the second part has one
		// point per vertex, 2 × 3 = 6.
		assertEquals(120, stars.parts.get(0).vertexBuffer.capacity());
		assertEquals(6, stars.parts.get(1).vertexBuffer.capacity());
		stars = new MeshFileHandler2().readOBJVertices_To_Object3D_Stars(context, "Mesh/stars", 1, 1, 480, 800);
		assertEquals(6, stars.parts.get(1).vertexBuffer.capacity());
	}

	@Test
	public void aMissingAssetLoadsNoObject() {
		MeshFileHandler2 handler = new MeshFileHandler2();
		// Each loader returns null for a missing asset instead of throwing.
		assertNull(handler.readOBJ_To_Object3D(context, "Mesh/none"));
		assertNull(handler.readFromAssetsToObject3D(context, "none.mesh"));
		assertNull(handler.readFromAssetsToObject3DIndexed(context, "none.mesh"));
		assertNull(MeshFileHandler2.readOBJ_To_Object3D2(context, "Mesh/none"));
	}

	@Test
	public void rowsOfAZPlaneStartAtTheSameTextureSpan() {
		Object3DPart part = new Object3DPart(context);
		part.createZPlaneZero(3, 2, 1, 1, 1);
		FloatBuffer uv = part.texCoordBuffer;
		// Eight floats a quad, three quads a row: the first quad of each row has the same U.
		assertEquals(uv.get(0), uv.get(24), 1e-6f);
		assertEquals(uv.get(4), uv.get(28), 1e-6f);
	}

	private static void assertVec(float x, float y, float z, Vector3f v) {
		assertEquals(x, v.x, 1e-5f);
		assertEquals(y, v.y, 1e-5f);
		assertEquals(z, v.z, 1e-5f);
	}

	@Test
	public void tangentFramesOfATriangleMappedAlongXAndY() {
		Vector3f v0 = new Vector3f(0, 0, 0), v1 = new Vector3f(1, 0, 0), v2 = new Vector3f(0, 1, 0);
		Vector2f t0 = new Vector2f(0, 0), t1 = new Vector2f(1, 0), t2 = new Vector2f(0, 1);
		// The UVs match the positions on a right triangle, so the frame is the plain x, y, z axes.
		TBN_vectors tbn = TBN_Util.GenerateTBN2(v0, v1, v2, t0, t1, t2);
		assertVec(1, 0, 0, tbn.InvTangent);
		assertVec(0, 1, 0, tbn.InvBinormal);
		assertVec(0, 0, 1, tbn.InvNormal);
		// The inputs are unchanged after the call, so GenerateTBN2 works on copies of its vectors.
		assertVec(1, 0, 0, v1);
		assertEquals(new Vector2f(1, 0), t1);

		assertVec(1, 0, 0, TBN_Util.GenerateTBN10(v0, v1, v2, t0, t1, t2).InvTangent);

		// Gram-Schmidt against a tilted normal, which stays as it was.
		Vector3f n = new Vector3f(0.6f, 0, 0.8f);
		// Gram-Schmidt gives T - (N·T)N = (1,0,0) - 0.6 × (0.6,0,0.8) = (0.64, 0, -0.48). This is
		// left at length 0.8 rather than normalised, and n itself stays as it was.
		assertVec(0.64f, 0, -0.48f, TBN_Util.GenerateTBN6(v0, v1, v2, t0, t1, t2, n).InvTangent);
		assertVec(0.6f, 0, 0.8f, n);

		// Edges of length 2: a unit frame all the same.
		Object3DPart part = new Object3DPart(context);
		// Doubling the positions while keeping unit UVs checks that generateTBNXX normalises: the
		// binormal's y and the normal's z both stay at 1.
		part.vertexBuffer = FloatBuffer.wrap(new float[] { 0, 0, 0, 2, 0, 0, 0, 2, 0 });
		part.texCoordBuffer = FloatBuffer.wrap(new float[] { 0, 0, 1, 0, 0, 1 });
		part.generateTBNXX();
		assertEquals(1, part.TBN_binormalBuffer.get(1), 1e-5f);
		assertEquals(1, part.TBN_normalBuffer.get(2), 1e-5f);
	}
}
