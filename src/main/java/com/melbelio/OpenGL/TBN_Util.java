/*
 * Computes tangent-space vectors for one triangle from its three vertex positions and their
 * texture coordinates, in several independent variants that share no state and can be called in
 * any order. Most variants form two edge vectors from the first vertex (GenerateTBN uses the
 * third) and the matching UV deltas, then solve the 2x2 UV system through its determinant. Results
 * come back as a single Vec3f, as a TBN_vectors whose preallocated fields are filled or replaced,
 * or, in computeTangentSpaceMatrix, as fields written onto the first vertex. Variants differ in
 * how they treat a zero determinant, whether they normalize, and whether they derive the normal by
 * cross product or orthogonalize against a given one.
 */
package com.melbelio.OpenGL;

import android.util.Log;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

/**
 * Every member is static and the only field is a constant.
 */
public class TBN_Util {

    /**
     * Threshold below which GenerateTBN2 and GenerateTBN3 treat the UV determinant as zero, using
     * a factor of 1 and normalizing tangent and binormal instead of dividing by it.
     */
    private static final float ZERO_TOLERANCE=0.0000001F;

    /**
     * Returns only the normalized tangent, and tuVector and tvVector are filled from the x and y
     * position deltas, so only vertex positions are read.
     */
    public static Vec3f CalculateTangentBinormal(Vec3f vertex1, Vec3f vertex2, Vec3f vertex3) {
		//Calculate the two vectors for this face.
		float vector1[] = new float[3];
		float vector2[] = new float[3];
		float tuVector[] = new float[2];
		float tvVector[] = new float[2];
        Vec3f tangent = new Vec3f();
        Vec3f binormal = new Vec3f();

		vector1[0] = vertex2.x - vertex1.x;
		vector1[1] = vertex2.y - vertex1.y;
		vector1[2] = vertex2.z - vertex1.z;
		vector2[0] = vertex3.x - vertex1.x;
		vector2[1] = vertex3.y - vertex1.y;
		vector2[2] = vertex3.z - vertex1.z;

		// Example: for (0,0,0), (1,0,0), (0,1,0), tu is (1,0) and tv is (0,1), so den is 1 and the
		// tangent is (1,0,0); if the xy-projected area is zero, float division makes den infinite.
		tuVector[0] = vertex2.x - vertex1.x;
		tvVector[0] = vertex2.y - vertex1.y;

		tuVector[1] = vertex3.x - vertex1.x;
		tvVector[1] = vertex3.y - vertex1.y;

		//Calculate the denominator of the tangent/binormal equation.
		float den = 1.0f / (tuVector[0] * tvVector[1] - tuVector[1] * tvVector[0]);

		//Calculate the cross products and multiply by the coefficient to get the tangent and binormal.
        tangent.x = (tvVector[1] * vector1[0] - tvVector[0] * vector2[0]) * den;
        tangent.y = (tvVector[1] * vector1[1] - tvVector[0] * vector2[1]) * den;
        tangent.z = (tvVector[1] * vector1[2] - tvVector[0] * vector2[2]) * den;

        binormal.x = (tuVector[0] * vector2[0] - tuVector[1] * vector1[0]) * den;
        binormal.y = (tuVector[0] * vector2[1] - tuVector[1] * vector1[1]) * den;
        binormal.z = (tuVector[0] * vector2[2] - tuVector[1] * vector1[2]) * den;

		//Calculate the length of the tangent.
        float fLength;
        // If the tangent is the zero vector, this length is 0 and the divisions below give NaN
        // components.
        fLength = (float)Math.sqrt((tangent.x * tangent.x) + (tangent.y * tangent.y) + (tangent.z * tangent.z));

		//Normalize the tangent.
        tangent.x = tangent.x / fLength;
        tangent.y = tangent.y / fLength;
        tangent.z = tangent.z / fLength;

		//Calculate the length of the binormal.
		fLength = (float)Math.sqrt((binormal.x * binormal.x) + (binormal.y * binormal.y) + (binormal.z * binormal.z));

		//Normalize the binormal.
        binormal.x = binormal.x / fLength;
        binormal.y = binormal.y / fLength;
        binormal.z = binormal.z / fLength;

        return tangent;
	}

    /**
     * Takes edge vectors and UV deltas directly rather than vertices; only x and y of st1 and st2
     * are read, and the tangent is returned unnormalized.
     */
    public static Vec3f GenerateTBN30(Vec3f v1, Vec3f v2, Vec3f st1, Vec3f st2) {
        // Reciprocal of the UV determinant; a zero determinant gives infinity, so the tangent
        // components become infinite or NaN.
        float coef = 1 / (st1.x * st2.y - st2.x * st1.y);
        Vec3f tangent = new Vec3f();
        tangent.x = (v1.x * st2.y + v2.x * -st1.y) * coef;
        tangent.y = (v1.y * st2.y + v2.y * -st1.y) * coef;
        tangent.z = (v1.z * st2.y + v2.z * -st1.y) * coef;
        return tangent;
    }

    /**
     * Solves for the UV-derived tangent (sdir) and bitangent (tdir), then subtracts from the
     * tangent its projection onto n; only InvTangent of the result is set, and it is not
     * normalized.
     */
    public static TBN_vectors GenerateTBN6(Vector3f v0, Vector3f v1, Vector3f v2, Vector2f t0, Vector2f t1, Vector2f t2, Vector3f n) {
        float x1 = v1.x - v0.x;
        float x2 = v2.x - v0.x;
        float y1 = v1.y - v0.y;
        float y2 = v2.y - v0.y;
        float z1 = v1.z - v0.z;
        float z2 = v2.z - v0.z;

        float s1 = t1.x - t0.x;
        float s2 = t2.x - t0.x;
        float t1a = t1.y - t0.y;
        float t2a = t2.y - t0.y;

        float r = 1.0F / (s1 * t2a - s2 * t1a);
        Vector3f sdir = new Vector3f((t2a * x1 - t1a * x2) * r, (t2a * y1 - t1a * y2) * r,
                (t2a * z1 - t1a * z2) * r);
        Vector3f tdir = new Vector3f((s1 * x2 - s2 * x1) * r, (s1 * y2 - s2 * y1) * r,
                (s1 * z2 - s2 * z1) * r);

        // t, tans and sdir refer to one object and dot refers to n, so nothing here is copied and
        // the subtraction on tans changes sdir in place.
        Vector3f t = sdir;
        Vector3f b = new Vector3f();
        // Gram-Schmidt orthogonalize
        Vector3f scaled = new Vector3f();
        Vector3f dot = new Vector3f();
        dot = n;
        dot.dot(t);
        scaled.set(n);
        // scaled becomes n times (n·t), the component of t along n when n has unit length.
        scaled.scale(dot.dot(t));
        Vector3f tans = sdir;
        tans.sub(scaled);

        TBN_vectors TBN = new TBN_vectors();
        TBN.InvTangent = tans;
        return TBN;

    }

    /**
     * Reads only the first edge and its u delta: the edge divided by u1, then normalized, so a
     * negative u1 points the tangent toward increasing u and a zero u1 gives infinite or NaN
     * components; v2 and t2 are not read.
     */
    public static TBN_vectors GenerateTBN5(Vector3f v0, Vector3f v1, Vector3f v2, Vector2f t0, Vector2f t1, Vector2f t2) {
        // Per triangle data
        float x1 = v1.x - v0.x;
        float y1 = v1.y - v0.y;
        float z1 = v1.z - v0.z;
        float u1 = t1.x - t0.x;
        Vector3f tangentToUse = new Vector3f();
        tangentToUse.x = x1 / u1;
        tangentToUse.y = y1 / u1;
        tangentToUse.z = z1 / u1;
        tangentToUse.normalize();

        TBN_vectors TBN = new TBN_vectors();
        TBN.InvTangent = tangentToUse;
        return TBN;
    }


    public static TBN_vectors GenerateTBN4(Vector3f v0, Vector3f v1, Vector3f v2, Vector2f t0, Vector2f t1, Vector2f t2) {
        Vector3f normal = new Vector3f();
        Vector3f tangent = new Vector3f();
        Vector3f binormal = new Vector3f();

        Vector3f p21 = new Vector3f();
        Vector3f p31 = new Vector3f();
        float f;

        Vector2f uv21 = new Vector2f();
        Vector2f uv31 = new Vector2f();

        p21.sub(v1, v0);
        p31.sub(v2, v0);
        uv21.sub(t1, t0);
        uv31.sub(t2, t0);

        f = uv21.getX() * uv31.getY() - uv21.getY() * uv31.getX();

        // An exactly zero UV determinant is replaced by a factor of 1, so a degenerate mapping
        // still yields finite, unscaled combinations of the edges.
        if (f == 0.0f) {
            f = 1.0f;
        } else
            f = 1.0f / f;

        tangent.x = (p21.x * uv31.y + p31.x * -uv21.y) * f;
        tangent.y = (p21.y * uv31.y + p31.y * -uv21.y) * f;
        tangent.z = (p21.z * uv31.y + p31.z * -uv21.y) * f;

        binormal.x = (p31.x * uv21.x + p21.x * -uv31.x) * f;
        binormal.y = (p31.y * uv21.x + p21.y * -uv31.x) * f;
        binormal.z = (p31.z * uv21.x + p21.z * -uv31.x) * f;

        // Normal is tangent × binormal and is not normalized, so its length grows with both
        // inputs.
        normal.cross(tangent, binormal);

        TBN_vectors TBN = new TBN_vectors();
        TBN.InvTangent = tangent;
        TBN.InvBinormal = binormal;
        TBN.InvNormal = normal;

        return TBN;
    }

    public static TBN_vectors GenerateTBN2(Vector3f v0, Vector3f v1, Vector3f v2, Vector2f t0, Vector2f t1, Vector2f t2) {
        Vector3f edge1 = new Vector3f();
        Vector3f edge2 = new Vector3f();
        Vector2f edge1uv = new Vector2f();
        Vector2f edge2uv = new Vector2f();
        Vector3f tangent = new Vector3f();
        Vector3f binormal = new Vector3f();
        Vector3f normal = new Vector3f();

        edge1uv.sub(t1, t0);
        edge2uv.sub(t2, t0);

        float cp = edge1uv.x * edge2uv.y - edge1uv.y * edge2uv.x;
        boolean bInverted = false;
        // A near-zero determinant is treated as degenerate: the factor becomes 1 and bInverted
        // later normalizes tangent and binormal so their raw edge-combination lengths do not carry
        // into the result.
        if (Math.abs(cp) <  ZERO_TOLERANCE) {
            bInverted = true;
            cp = 1.0f;
        }

        edge1.sub(v1, v0);
        edge2.sub(v2, v0);

        tangent.set(edge1);
        tangent.normalize();
        binormal.set(edge2);
        binormal.normalize();

        float dp = Math.abs(tangent.dot(binormal));
        dp = Math.abs(dp - 1.0F);

        float mul = 1.0F / cp;
        // These assignments overwrite the normalized edges set above; when the UV mapping is not
        // degenerate, tangent and binormal keep their solved lengths.
        tangent.x = (edge2uv.y * edge1.x - edge1uv.y * edge2.x) * mul;
        tangent.y = (edge2uv.y * edge1.y - edge1uv.y * edge2.y) * mul;
        tangent.z = (edge2uv.y * edge1.z - edge1uv.y * edge2.z) * mul;
        if (bInverted)
            tangent.normalize();

        binormal.x = (edge1uv.x * edge2.x - edge2uv.x * edge1.x) * mul;
        binormal.y = (edge1uv.x * edge2.y - edge2uv.x * edge1.y) * mul;
        binormal.z = (edge1uv.x * edge2.z - edge2uv.x * edge1.z) * mul;
        if (bInverted)
            binormal.normalize();
        // generate update the normal
        normal.cross(tangent, binormal);
        normal.normalize();

        TBN_vectors TBN = new TBN_vectors();
        TBN.InvTangent = tangent;
        TBN.InvBinormal = binormal;
        TBN.InvNormal = normal;

        return TBN;
    }

    /**
     * Same solve and degenerate handling as GenerateTBN2, without the edge normalization steps
     * before it.
     */
    public static TBN_vectors GenerateTBN3(Vector3f v0, Vector3f v1, Vector3f v2, Vector2f t0, Vector2f t1, Vector2f t2) {
        Vector3f tangent = new Vector3f();
        Vector3f binormal = new Vector3f();
        Vector3f normal = new Vector3f();
        Vector3f edge1 = new Vector3f();
        Vector3f edge2 = new Vector3f();
        Vector2f edge1uv = new Vector2f();
        Vector2f edge2uv = new Vector2f();

        edge1uv.sub(t1, t0);
        edge2uv.sub(t2, t0);

        float cp = edge1uv.x * edge2uv.y - edge1uv.y * edge2uv.x;
        boolean bInverted = false;
        if (Math.abs(cp) < ZERO_TOLERANCE) {
            bInverted = true;
            cp = 1.0f;
        }


        edge1.sub(v1, v0);
        edge2.sub(v2, v0);


        float mul = 1.0F / cp;

        tangent.x = (edge2uv.y * edge1.x - edge1uv.y * edge2.x) * mul;
        tangent.y = (edge2uv.y * edge1.y - edge1uv.y * edge2.y) * mul;
        tangent.z = (edge2uv.y * edge1.z - edge1uv.y * edge2.z) * mul;
        if (bInverted)
            tangent.normalize();

        binormal.x = (edge1uv.x * edge2.x - edge2uv.x * edge1.x) * mul;
        binormal.y = (edge1uv.x * edge2.y - edge2uv.x * edge1.y) * mul;
        binormal.z = (edge1uv.x * edge2.z - edge2uv.x * edge1.z) * mul;

        if (bInverted)
            binormal.normalize();


        // generate update the normal
        normal.cross(tangent, binormal);
        normal.normalize();

        TBN_vectors TBN = new TBN_vectors();
        TBN.InvTangent = tangent;
        TBN.InvBinormal = binormal;
        TBN.InvNormal = normal;

        return TBN;
    }

    public static TBN_vectors tangent_basis(Vec3f v0, Vec3f v1, Vec3f v2, Vec3f t0, Vec3f t1, Vec3f t2) {
        TBN_vectors TBN = new TBN_vectors();
        Vec3f crossproduct = new Vec3f();
        Vec3f edge0 = new Vec3f();
        Vec3f edge1 = new Vec3f();

        // Each edge packs one position coordinate with the u and v deltas. Example: for (0,0,0),
        // (1,0,0), (0,1,0) with UVs (0,0), (1,0), (0,1), the x pass gives cross (1,-1,0) and a
        // tangent x of 1, and the y and z passes give 0, so the tangent is (1,0,0).
        edge0.x = v1.x - v0.x;
        edge0.y = t1.x - t0.x;
        edge0.z = t1.y - t0.y;
        edge1.x = v2.x - v0.x;
        edge1.y = t2.x - t0.x;
        edge1.z = t2.y - t0.y;

        crossproduct.x = edge0.y*edge1.z - edge0.z*edge1.y;
        crossproduct.y = edge0.z*edge1.x - edge0.x*edge1.z;
        crossproduct.z = edge0.x*edge1.y - edge0.y*edge1.x;
        // -cy/cx is the rate of change of this position coordinate with u at fixed v; cx equals
        // the UV determinant, so a zero UV area divides by zero. The InvTangent vector is
        // preallocated in TBN_vectors, so writing its components here works.
        TBN.InvTangent.x = -crossproduct.y * (1.0f/crossproduct.x);

        // Only the position slot changes between passes; the u and v slots of edge0 and edge1 are
        // reused.
        edge0.x = v1.y - v0.y;
        edge1.x = v2.y - v0.y;
        crossproduct.x = edge0.y*edge1.z - edge0.z*edge1.y;
        crossproduct.y = edge0.z*edge1.x - edge0.x*edge1.z;
        crossproduct.z = edge0.x*edge1.y - edge0.y*edge1.x;
        TBN.InvTangent.y = -crossproduct.y * (1.0f/crossproduct.x);


        edge0.x = v1.z - v0.z;
        edge1.x = v2.z - v0.z;
        crossproduct.x = edge0.y*edge1.z - edge0.z*edge1.y;
        crossproduct.y = edge0.z*edge1.x - edge0.x*edge1.z;
        crossproduct.z = edge0.x*edge1.y - edge0.y*edge1.x;
        TBN.InvTangent.z = -crossproduct.y * (1.0f/crossproduct.x);
        return TBN;
    }

    public static TBN_vectors GenerateTBN11(Vec3f v0, Vec3f v1, Vec3f v2, Vec3f t0, Vec3f t1, Vec3f t2) {
        TBN_vectors TBN = new TBN_vectors();
        // calculate tangent and binormal for a triangle
        float v1x = v1.x - v0.x;
        float v1y = v1.y - v0.y;
        float v1z = v1.z - v0.z;
        float v2x = v2.x - v0.x;
        float v2y = v2.y - v0.y;
        float v2z = v2.z - v0.z;
        float u1x = t1.x - t0.x;
        float u1y = t1.y - t0.y;
        float u2x = t2.x - t0.x;
        float u2y = t2.y - t0.y;

        // A zero det makes every component below infinite or NaN.
        float det = u1x * u2y - u2x * u1y;

        TBN.InvTangent.x = (v1x * u2y - v2x * u1y) / det;
        TBN.InvTangent.y = (v1y * u2y - v2y * u1y) / det;
        TBN.InvTangent.z = (v1z * u2y - v2z * u1y) / det;

        TBN.InvBinormal.x = (-v1x * u2x + v2x * u1x) / det;
        TBN.InvBinormal.y = (-v1y * u2x + v2y * u1x) / det;
        TBN.InvBinormal.z = (-v1z * u2x + v2z * u1x) / det;

        // Normal is binormal × tangent, not normalized. Example: for (0,0,0), (1,0,0), (0,1,0)
        // with UVs (0,0), (1,0), (0,1), det is 1, the tangent is (1,0,0), the binormal is (0,1,0)
        // and the normal is (0,0,-1).
        TBN.InvNormal.x = TBN.InvBinormal.y * TBN.InvTangent.z - TBN.InvBinormal.z * TBN.InvTangent.y;
        TBN.InvNormal.y = TBN.InvBinormal.z * TBN.InvTangent.x - TBN.InvBinormal.x * TBN.InvTangent.z;
        TBN.InvNormal.z = TBN.InvBinormal.x * TBN.InvTangent.y - TBN.InvBinormal.y * TBN.InvTangent.x;
        return TBN;

    }



    public static TBN_vectors GenerateTBN(Vector3f v0, Vector3f v1, Vector3f v2, Vector2f TexCoords0, Vector2f TexCoords1, Vector2f TexCoords2) {
        TBN_vectors TBN = new TBN_vectors();
        Vector3f T = new Vector3f();
        Vector3f B = new Vector3f();
        Vector3f N = new Vector3f();
        // Edges are taken relative to v2: v2v1 = v0 − v2 and v3v1 = v1 − v2, with UV deltas formed
        // the same way; the copy constructors keep the in-place sub from altering the inputs.
        Vector3f v2v1 = new Vector3f(v0);
        Vector3f v3v1 = new Vector3f(v1);


        v2v1.sub(v2);
        v3v1.sub(v2);

        // Tangent and Binormal
        float c2c1_T = TexCoords0.x - TexCoords2.x;
        float c2c1_B = TexCoords0.y - TexCoords2.y;
        float c3c1_T = TexCoords1.x - TexCoords2.x;
        float c3c1_B = TexCoords1.y - TexCoords2.y;
        float fDenominator = c2c1_T * c3c1_B - c3c1_T * c2c1_B;
        // Logs the UV determinant under the tag GLDEBUG2 on every call.
        Log.d("GLDEBUG2", Float.toString(fDenominator));

        // Only an exactly zero determinant returns the identity basis; near-zero values fall
        // through and produce very large T and B before normalization.
        if (fDenominator == 0.0f) {
            TBN.InvTangent = new Vector3f(1.0f, 0.0f, 0.0f);
            TBN.InvBinormal = new Vector3f(0.0f, 1.0f, 0.0f);
            TBN.InvNormal = new Vector3f(0.0f, 0.0f, 1.0f);
        } else {
            float fScale1 = 1.0f / fDenominator;
            T = new Vector3f((v2v1.x * c3c1_B - v3v1.x * c2c1_B) * fScale1,
                    (v2v1.y * c3c1_B - v3v1.y * c2c1_B) * fScale1,
                    (v2v1.z * c3c1_B - v3v1.z * c2c1_B) * fScale1);
            B = new Vector3f((-c3c1_T * v2v1.x + v3v1.x * c2c1_T) * fScale1,
                    (-c3c1_T * v2v1.y + v3v1.y * c2c1_T) * fScale1,
                    (-c3c1_T * v2v1.z + v3v1.z * c2c1_T) * fScale1);
            // N is B × T here, not T × B.
            N.cross(B, T);

            // Inverted Tangent Space Basis
            float fScale2 = 1.0f / (T.x * B.y * N.z - T.z * B.y * N.x + (B.x * N.y * T.z - B.z * N.y * T.x) + (N.x * T.y * B.z - N.z * T.y * B.x));
            // Tangent Space Basis
            Vector3f invT = new Vector3f(T);
            // fScale2 is the reciprocal of T·(B×N), the determinant of the basis; since every
            // output below is normalized, a finite nonzero fScale2 affects only each vector's
            // sign.
            invT.scale(-1.0f);
            Vector3f invB = new Vector3f(B);
            invB.scale(-1.0f);
            Vector3f invN = new Vector3f(N);
            invN.scale(-1.0f);
            Vector3f cross_BN = new Vector3f();
            cross_BN.cross(B, N);
            Vector3f cross_NT = new Vector3f();
            cross_NT.cross(N, T);
            Vector3f cross_TB = new Vector3f();
            cross_TB.cross(T, B);
            Vector3f cross_intNT = new Vector3f();
            cross_intNT.cross(invN, T);
            Vector3f cross_invBN = new Vector3f();
            cross_invBN.cross(invB, N);
            Vector3f cross_invTB = new Vector3f();
            cross_invTB.cross(invT, B);

            // Each output takes one component (x for InvTangent, y for InvBinormal, z for
            // InvNormal) from three cross products and fills the preallocated field through set.
            TBN.InvTangent.set(cross_BN.x * fScale2, cross_intNT.x * fScale2, cross_TB.x * fScale2);
            TBN.InvTangent.normalize();
            TBN.InvBinormal.set(cross_invBN.y * fScale2, cross_NT.y * fScale2, cross_invTB.y * fScale2);
            TBN.InvBinormal.normalize();
            TBN.InvNormal.set(cross_BN.z * fScale2, cross_intNT.z * fScale2, cross_TB.z * fScale2);
            TBN.InvNormal.normalize();
        }
        return TBN;
    }

    /**
     * Only InvTangent of the result is filled.
     */
    public static TBN_vectors GenerateTBN10(Vector3f v0, Vector3f v1, Vector3f v2, Vector2f t0, Vector2f t1, Vector2f t2) {
        TBN_vectors TBN = new TBN_vectors();
        Vector3f T = new Vector3f();
        Vector3f B = new Vector3f();
        Vector3f N = new Vector3f();
        Vector3f tmp1 = new Vector3f();
        Vector3f tmp2 = new Vector3f();
        Vector3f side0 = new Vector3f();
        Vector3f side1 = new Vector3f();
        Vector3f tc = new Vector3f();
        side0.sub(v1, v0);
        side1.sub(v2, v0);

        // side0 and side1 end up as v0 − v1 and v0 − v2; the UV deltas below are formed in the
        // same t0-first order, so the signs match.
        side0.sub(v0, v1);
        side1.sub(v0, v2);
        N.cross(side0, side1);
        N.normalize();

        float deltaV0 = t0.y - t1.y;
        float deltaV1 = t0.y - t2.y;
        // T = dv1·side0 − dv0·side1, the tangent solve without the determinant factor, then
        // normalized.
        tmp1.scale(deltaV1, side0);
        tmp2.scale(deltaV0, side1);
        T.sub(tmp1, tmp2);
        T.normalize();

        float deltaU0 = t0.x - t1.x;
        float deltaU1 = t0.x - t2.x;
        tmp1.scale(deltaU1, side0);
        tmp2.scale(deltaU0, side1);
        B.sub(tmp1, tmp2);
        B.normalize();

        tc.cross(T, B);
        tc.normalize();

        Vector3f debug = new Vector3f();
        debug = tc;
        debug.dot(N);
        if (debug.dot(N) > 0.0f) {
            B.sub(B);
        }

        // InvTangent is replaced by the T object itself, not copied into the preallocated vector.
        TBN.InvTangent = T;
        TBN.InvTangent.normalize();

        return TBN;
    }

    public static TBN_vectors GenerateTBN20(Vec3f v0, Vec3f v1, Vec3f v2, Vec3f t0, Vec3f t1, Vec3f t2) {
        TBN_vectors TBN = new TBN_vectors();
         // calculate tangent and binormal for a triangle
        float v1x = v1.x - v0.x;
        float v1y = v1.y - v0.y;
        float v1z = v1.z - v0.z;
        float v2x = v2.x - v0.x;
        float v2y = v2.y - v0.y;
        float v2z = v2.z - v0.z;
        float u1x = t1.x - t0.x;
        float u1y = t1.y - t0.y;
        float u2x = t2.x - t0.x;
        float u2y = t2.y - t0.y;

        // r is the reciprocal UV determinant; a zero determinant gives infinity, and the
        // normalization below then yields NaN.
        float r = 1.0F / (u1x * u2y - u1y * u2x);

        TBN.InvTangent.x = (v1x * u2y - v2x * u1y) * r;
        TBN.InvTangent.y = (v1y * u2y - v2y * u1y) * r;
        TBN.InvTangent.z = (v1z * u2y - v2z * u1y) * r;
        // The tangent is normalized before the cross product below and the binormal is not, so the
        // normal's length equals the binormal's length times the sine of the angle between them.
        TBN.InvTangent.normalize();

        TBN.InvBinormal.x = (v2x * u1x - v1x * u2x) * r;
        TBN.InvBinormal.y = (v2y * u1x - v1y * u2x) * r;
        TBN.InvBinormal.z = (v2z * u1x - v1z * u2x) * r;

        TBN.InvNormal.x = TBN.InvBinormal.y * TBN.InvTangent.z - TBN.InvBinormal.z * TBN.InvTangent.y;
        TBN.InvNormal.y = TBN.InvBinormal.z * TBN.InvTangent.x - TBN.InvBinormal.x * TBN.InvTangent.z;
        TBN.InvNormal.z = TBN.InvBinormal.x * TBN.InvTangent.y - TBN.InvBinormal.y * TBN.InvTangent.x;
        return TBN;
    }

    // Tangent space matrix computation; stores tangent, binormal and normal of the triangle on p0
static void computeTangentSpaceMatrix ( Vec3f p0, Vec3f p1, Vec3f p2 ) {
    float v1x = p1.x - p0.x;
    float v1y = p1.y - p0.y;
    float v1z = p1.z - p0.z;
    float v2x = p2.x - p0.x;
    float v2y = p2.y - p0.y;
    float v2z = p2.z - p0.z;
    // tx and ty on each vertex supply its texture coordinates; only p0 is written, into its _t, _b
    // and _n fields.
    float u1x = p1.tx - p0.tx;
    float u1y = p1.ty - p0.ty;
    float u2x = p2.tx - p0.tx;
    float u2y = p2.ty - p0.ty;
    // A zero det makes every stored component infinite or NaN.
    float det = u1x * u2y - u2x * u1y;
    p0._tx = (v1x * u2y - v2x * u1y) / det;
    p0._ty = (v1y * u2y - v2y * u1y) / det;
    p0._tz = (v1z * u2y - v2z * u1y) / det;
    p0._bx = (-v1x * u2x + v2x * u1x) / det;
    p0._by = (-v1y * u2x + v2y * u1x) / det;
    p0._bz = (-v1z * u2x + v2z * u1x) / det;
    // Normal is binormal × tangent, built from the values just stored on p0, so these lines must
    // come after the six above.
    p0._nx = p0._by * p0._tz - p0._bz * p0._ty;
    p0._ny = p0._bz * p0._tx - p0._bx * p0._tz;
    p0._nz = p0._bx * p0._ty - p0._by * p0._tx;
}
}
