/*
 * Groups three preallocated vectors: one triangle's tangent, binormal and normal.
 */
package com.melbelio.OpenGL;

import javax.vecmath.Vector3f;

public class TBN_vectors {
    Vector3f InvNormal = new Vector3f();
    Vector3f InvTangent = new Vector3f();
    Vector3f InvBinormal = new Vector3f();

}
