/*
 * Holds one drawable piece of a mesh for OpenGL ES 2.0. It keeps direct buffers of positions,
 * normals, texture coordinates, colors, tangent vectors and indices, plus material, light, fog and
 * texture settings that are sent as shader uniforms. Builder methods fill the buffers
 * procedurally, and several methods derive per-vertex tangents from them. Shader programs are
 * registered first, and each stores a block of attribute and uniform locations. draw then uses the
 * program at programHandleSelect, sets GL state, feeds the buffers through one-time VBO uploads or
 * client arrays, binds textures, uploads uniforms and issues the draw call. Every GLES20 call here
 * needs the GL context to be current.
 */
package com.melbelio.OpenGL;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;
import java.util.Vector;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

////////////////////////////////////////////////
//
// Class Object3DPart
//
////////////////////////////////////////////////

public class Object3DPart {

	public boolean hej = false;

	/**
	 * Primitive mode passed to glDrawArrays or glDrawElements. The point-cloud builders below
	 * switch it to GL_POINTS, while the grid and quad builders leave whatever value it already
	 * has.
	 */
	public int drawMethod = GLES20.GL_TRIANGLES;

	/**
	 * Needed by loadTextures to open texture files from the app's assets; it is set once by the
	 * constructor.
	 */
	private Context context = null;

	/**
	 * Used in the shown code only as a label in log output, to tell parts apart.
	 */
	public String name = "";
	/**
	 * When false, draw returns at once without touching GL state or issuing any call.
	 */
	public boolean enabled = true;
	public String fragmentShader = null;
	public String vertexShader = null;
	public boolean mipmap=true;
	public boolean repeat=true;
	/**
	 * When true, drawbuffers leaves depth test, face culling and blending as the caller set them.
	 * drawregular ignores this flag and sets all three itself every time.
	 */
	public boolean manual=false;

	/**
	 * Per-part matrix set. When it is null, setUniformValues takes every matrix uniform except the
	 * projection from mainMatrix instead.
	 */
	public Object3DMatrix matrix = null;
	/**
	 * Shared scene matrix set. The camera uniforms read it on every draw, so it must be non-null
	 * before any draw, even when matrix is set.
	 */
	public Object3DMatrix mainMatrix = null;

	public Object3DToTexture object3DToTexture = null;
	public Object3DToTexture object3DToTextureCubeMap = null;

	boolean isToLoadShaderProgram = true;
	boolean isToLoadLocationHandles = true;
	/**
	 * Cleared by the first genBindBuffers, so VBOs are generated and filled only once. Setting it
	 * to true again makes the next VBO draw generate and fill a fresh set of eight buffers from
	 * the current client buffers.
	 */
	boolean isToLoadVBO = true;

	/**
	 * VBO names from glGenBuffers. Slot 0 is positions, 1 normals, 2 texture coordinates, 3
	 * tangents, 4 colors, 5 binormals, 6 tangent-space normals and 7 indices.
	 */
	int[] buffers= null;

	/**
	 * When true, the draw paths call glDrawElements and read indiceBuffer from client memory
	 * instead of calling glDrawArrays. indiceBuffer must then be non-null. It is false by default.
	 */
	boolean useDrawElements=false;
	/**
	 * Chooses the path: drawbuffers (uploaded VBOs) when true, which is the default, or
	 * drawregular (client-side arrays) when false.
	 */
	boolean useDrawWithBuffers=true;

	/**
	 * Narrowed to float when it is sent as u_Time, so fine detail is lost once the value grows
	 * large.
	 */
	public double time = 0.0;

	// Light specifics
	public float lightPosX=0f;
	public float lightPosY=0f;
	public float lightPosZ=0f;
	public float lightPosW=0f;

	/**
	 * The fog color goes to u_FogColor as one vec4. density and fogFar go to u_Density and
	 * u_FogFar unchanged, so what they mean is decided by the shader.
	 */
	public float fogColorR=0f;
	public float fogColorG=0f;
	public float fogColorB=0f;
	public float fogColorA=0f;
	public float density = 4.5f;
	public float fogFar = 300f;

	/**
	 * The four offsets are sent together as the vec4 u_XYZOFF in x, y, z, w order.
	 */
	public float offX=0f;
	public float offY=0f;
	public float offZ=0f;
	public float offW=0f;

	/**
	 * Sent unchanged as u_Blur when the program declares it.
	 */
	public float blur=0f;

	/**
	 * Toggles GL_BLEND for this part. On the VBO path it only takes effect while manual is false.
	 */
	public boolean mUseBlend = false;

	/**
	 * The default factors give standard alpha blending: result = src*srcAlpha + dst*(1-srcAlpha).
	 * For example, a source alpha of 0.25 keeps 75% of the color already in the framebuffer.
	 */
	public int mBlendFunctionSrc =  GLES20.GL_SRC_ALPHA;
	public int mBlendFunctionDst =  GLES20.GL_ONE_MINUS_SRC_ALPHA;

	// Depth test and face culling
	public boolean enableDepthTest=true;
	public boolean enableCullFace=true;
	/**
	 * true culls back faces and false culls front faces. It only matters while enableCullFace is
	 * true.
	 */
	public boolean enableCullFaceBack=true;

	// Programs (fragment and vertex shaders using OpenGL ES 2.0)
	public Vector<Integer> programHandles = new Vector<Integer>();
	/**
	 * This is an index into programHandles, not a GL program id. It also picks the block in
	 * handlesList, so it must be below the number of programs added, or Vector.get throws.
	 */
	public int programHandleSelect=0; // Choose shader program to use!

	// ProgramHandle indexes
	private int mPositionHandleIdx = 0;
	/**
	 * These are slot offsets inside one program's block of handlesList. Slots 0 to 31 are used out
	 * of the 40 that handlesSize reserves, so new locations can take 32 to 39 without shifting any
	 * other program's block.
	 */
	private int mNormalsHandleIdx = 1;
	private int mTexCoordinateHandleIdx = 2;
	private int mTBN_TangentsHandleIdx = 3;
	private int mColorHandleIdx = 4;
	private int mTextureAHandleIdx = 5;
	private int mTextureBHandleIdx = 6;
	private int mTextureCHandleIdx = 7;
	private int mMVPMatrixHandleIdx = 8;
	private int mMVMatrixHandleIdx = 9;
	private int mNormalMatrixHandleIdx = 10;
	private int mModelMatrixHandleIdx = 11;
	private int mRotationMatrixHandleIdx = 12;
	private int mViewMatrixHandleIdx = 13;
	private int mProjectionMatrixHandleIdx = 14;
	private int mLightPosHandleIdx = 15;
	private int mCameraPosHandleIdx = 16;
	private int mXYZOFFHandleIdx = 17;
	private int mCameraPosLengthHandleIdx = 18;
	private int mMatAmbientHandleIdx = 19;
	private int mMatDiffuseHandleIdx = 20;
	private int mMatSpecularHandleIdx = 21;
	private int mMatShininessHandleIdx = 22;
	private int mTextureIDHandleIdx = 23;
	private int mTimeHandleIdx = 24;
	private int mFogColorHandleIdx = 25;
	private int mDensityHandleIdx = 26;
	private int mFogFarHandleIdx = 27;
	private int mBlurHandleIdx = 28;
	private int mTBN_BiNormalHandleIdx = 29;
	private int mTBN_NormalHandleIdx = 30;
	private int mMVPLightMatrixHandleIdx = 31;

	/**
	 * Flat list of GL locations, with one block of handlesSize entries per program in the order
	 * the programs were added. The value -1, which glGetAttribLocation and glGetUniformLocation
	 * return for a missing name, marks a name the program lacks.
	 */
	private Vector<Integer> handlesList = new Vector< Integer >();
	/**
	 * Block stride. For example, the a_Normal location of the program at index 2 sits at 40*2+1 =
	 * 81.
	 */
	private int handlesSize = 40;

	private int[] tex = new int[1];

	/**
	 * Cleared after the first loadTextures, so textures are read from assets only once per part.
	 * Set it to true again to rerun loading.
	 */
	public boolean isToLoadTextures = true;

	/**
	 * Vertex count from the last VBO upload, computed as the position capacity divided by three.
	 */
	int drawSize = 0;

	/**
	 * genBindBuffers sets one flag for each client buffer that was non-null at upload time.
	 * drawbuffers enables only attributes whose flag is set, so a buffer assigned after the first
	 * upload is ignored on the VBO path.
	 */
	boolean useBufferVertex=false;
	boolean useBufferTextureCoords=false;
	boolean useBufferColor=false;
	boolean useBufferNormals=false;
	boolean useBufferTangent=false;
	boolean useBufferBiNormal=false;
	boolean useBufferNormal=false;
	boolean useBufferIndice=false;

	/**
	 * Stores the context and creates six texture slots. textureID already exists at this point
	 * because Java runs field initializers before the constructor body, even when they are
	 * declared further down the class.
	 */
	public Object3DPart( Context context)
	{
		this.context = context;

		// Set default 6 textureids
		for (i= 0; i<6; i++)
		{
			textureID.add( new TextureID() );
		}
	}

	/**
	 * Takes glBlendFunc factors. They apply only while mUseBlend is true and, on the VBO path,
	 * while manual is false.
	 */
	public void setBlendFunction(int src, int dst)
	{
		mBlendFunctionSrc=src;
		mBlendFunctionDst=dst;
	}

	public void useBlend(boolean b)
	{
		mUseBlend=b;
	}


	/**
	 * Texture slots. bindTextures binds slot n to texture unit n, and setUniformValues points
	 * u_TextureA, u_TextureB and u_TextureC at units 0, 1 and 2, so those samplers read slots 0, 1
	 * and 2.
	 */
	public Vector<TextureID> textureID = new Vector<TextureID>();

	/**
	 * idx must be below textureID.size(), which is six unless more slots were added, or Vector.get
	 * throws ArrayIndexOutOfBoundsException. bindTextures and loadTextures later branch on the
	 * slot's isCubeMap field.
	 */
	public void setTextureID(int idx, int id, boolean isCubeMap)
	{
		textureID.get(idx).setTextureID(id, isCubeMap);
	}

	/**
	 * The material colors are RGBA and go to u_MatAmbient, u_MatDiffuse and u_MatSpecular;
	 * materialShine goes to u_MatShine.
	 */
	public float[] materialAmbientColor   = {0.0f,0.0f,0.0f,1.0f};
	public float[] materialDiffuseColor   = {1.0f,1.0f,1.0f,1.0f};
	public float[] materialSpecularColor  = {1.0f,1.0f,1.0f,1.0f};
	public float materialShine = 50;
	/**
	 * Read and written by getAlpha and setAlpha. setUniformValues does not send it, so any alpha a
	 * shader sees comes from the color arrays.
	 */
	private float materialAlpha = 1.0f;

	/**
	 * Client-side vertex data. The create and allocate methods below make these buffers direct and
	 * in native byte order. Floats are tightly packed: 3 per position, normal or tangent vector, 2
	 * per texture coordinate, and 4 per color.
	 */
	public FloatBuffer vertexBuffer = null;
	public ShortBuffer indiceBuffer = null;
	public FloatBuffer texCoordBuffer = null;
	public FloatBuffer normalBuffer = null;
	public FloatBuffer colorBuffer = null;
	public FloatBuffer TBN_tangentBuffer = null;
	public FloatBuffer TBN_binormalBuffer = null;
	public FloatBuffer TBN_normalBuffer = null;


	/**
	 * Requires genBindBuffers to have run, because buffers is null before that. isToLoadVBO stays
	 * false afterwards, so new buffers are only generated if that flag is set back to true.
	 */
	public void deleteBuffers()
	{
		// Delete the VBO buffers
		GLES20.glDeleteBuffers(8,buffers,0);
	}

	/**
	 * Appends a new block of handlesSize entries set to -1, then writes this program's locations
	 * at offset handlesSize*programIndex. Each call appends exactly one block, so the offsets line
	 * up only when programIndex equals the number of earlier calls. Both callers ensure this by
	 * passing programHandles.size() taken before the add. Example: the second program gets index
	 * 1, the list grows from 40 to 80 entries, and its locations land in slots 40 to 71.
	 */
	public void loadLocationHandles( int programIndex, int programHandle)
	{
		int i;

		// Fill the vector list with default handles
		for (i=0; i<handlesSize; i++)
		{
			handlesList.add(-1);
		}

		// Shader program index offset
		i = handlesSize*programIndex;

		// Set the offset for the handles
		// That way multiple shader programs can use the same handle indices for readability
		handlesList.set(mPositionHandleIdx+i,		GLES20.glGetAttribLocation(programHandle, "a_Position"));
		handlesList.set(mNormalsHandleIdx+i,		GLES20.glGetAttribLocation(programHandle, "a_Normal"));
		handlesList.set(mTexCoordinateHandleIdx+i,	GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate"));
		handlesList.set(mTBN_TangentsHandleIdx+i,	GLES20.glGetAttribLocation(programHandle, "a_TBN_Tangent"));
		handlesList.set(mTBN_BiNormalHandleIdx+i,	GLES20.glGetAttribLocation(programHandle, "a_TBN_BiNormal"));
		handlesList.set(mTBN_NormalHandleIdx+i,		GLES20.glGetAttribLocation(programHandle, "a_TBN_Normal"));
		handlesList.set(mColorHandleIdx+i,			GLES20.glGetAttribLocation(programHandle, "a_Color"));

		// These are sampler uniforms. setUniformValues later sets them to texture units 0, 1 and
		// 2, not to texture ids.
		handlesList.set(mTextureAHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_TextureA"));
		handlesList.set(mTextureBHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_TextureB"));
		handlesList.set(mTextureCHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_TextureC"));

		handlesList.set(mMVPMatrixHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix"));
		handlesList.set(mMVMatrixHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_MVMatrix"));
		handlesList.set(mNormalMatrixHandleIdx+i,	GLES20.glGetUniformLocation(programHandle, "u_NormalMatrix"));
		handlesList.set(mModelMatrixHandleIdx+i,	GLES20.glGetUniformLocation(programHandle, "u_ModelMatrix"));
		handlesList.set(mRotationMatrixHandleIdx+i,	GLES20.glGetUniformLocation(programHandle, "u_RotationMatrix"));
		handlesList.set(mViewMatrixHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_ViewMatrix"));
		handlesList.set(mProjectionMatrixHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_ProjectionMatrix"));
		// Locations are looked up by the exact names used in the shader source. A name that is
		// missing, or that the compiler removed, stays -1, and every upload for it is then
		// skipped.
		handlesList.set(mMVPLightMatrixHandleIdx+i,	GLES20.glGetUniformLocation(programHandle, "u_LightMVPMatrix"));

		handlesList.set(mLightPosHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_LightPos"));
		handlesList.set(mCameraPosHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_CameraPos"));
		handlesList.set(mXYZOFFHandleIdx+i,			GLES20.glGetUniformLocation(programHandle, "u_XYZOFF"));
		handlesList.set(mCameraPosLengthHandleIdx+i,GLES20.glGetUniformLocation(programHandle, "u_CameraPosLength"));

		handlesList.set(mMatAmbientHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_MatAmbient"));
		handlesList.set(mMatDiffuseHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_MatDiffuse"));
		handlesList.set(mMatSpecularHandleIdx+i,	GLES20.glGetUniformLocation(programHandle, "u_MatSpecular"));
		handlesList.set(mMatShininessHandleIdx+i,	GLES20.glGetUniformLocation(programHandle, "u_MatShine"));

		handlesList.set(mTextureIDHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_TextureID"));
		handlesList.set(mTimeHandleIdx+i,			GLES20.glGetUniformLocation(programHandle, "u_Time"));

		handlesList.set(mFogColorHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_FogColor"));
		handlesList.set(mDensityHandleIdx+i,		GLES20.glGetUniformLocation(programHandle, "u_Density"));
		handlesList.set(mFogFarHandleIdx+i,			GLES20.glGetUniformLocation(programHandle, "u_FogFar"));
		handlesList.set(mBlurHandleIdx+i,			GLES20.glGetUniformLocation(programHandle, "u_Blur"));

		for (int d=i; d<i+handlesSize; d++)
		{
		}
	}

	/**
	 * Block base of the selected program, used by drawbuffers and drawregular. It is kept as a
	 * field rather than a local variable.
	 */
	int index=0;
	/**
	 * Writes every uniform the selected program has and skips any whose location is -1, so one
	 * method serves shaders that use only some of the names. glUniform calls act on the program
	 * made current by glUseProgram, so callers must switch program first, as both draw paths do.
	 * Its block base goes into the shared field i.
	 */
	public void setUniformValues(float[] mProjectionMatrix)
	{
		// Set the offset for the handles
		// That way multiple shader programs can use the same handle indices for readability
		i = handlesSize*programHandleSelect;

		// Sampler uniforms take texture unit numbers. The values 0, 1 and 2 match the units that
		// bindTextures uses for slots 0 to 2.
		if (handlesList.get(i+mTextureAHandleIdx)!=-1)
		{
		GLES20.glUniform1i(handlesList.get(i+mTextureAHandleIdx),0);
		}
		if (handlesList.get(i+mTextureBHandleIdx)!=-1)
		{
		GLES20.glUniform1i(handlesList.get(i+mTextureBHandleIdx),1);
		}
		if (handlesList.get(i+mTextureCHandleIdx)!=-1)
		{
		GLES20.glUniform1i(handlesList.get(i+mTextureCHandleIdx),2);
		}

		// Selected input texture at index 0 for now!
		if (handlesList.get(i+mTextureIDHandleIdx)!=-1)
		{
			// u_TextureID receives the GL id stored in slot 0 as a plain int, not a texture unit
			// number.
			GLES20.glUniform1i(handlesList.get(i+mTextureIDHandleIdx), textureID.get(0).textureID);
		}

		// Matrix
		if (matrix==null)
		{
			// Pass in the combined matrix.
			// use main matrix
			if (handlesList.get(i+mMVPMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mMVPMatrixHandleIdx), 1, false, mainMatrix.mMVPMatrix, 0);
			}

			// Pass in the model view matrix
			if (handlesList.get(i+mMVMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mMVMatrixHandleIdx), 1, false, mainMatrix.mMVMatrix, 0);
			}

			// Pass in the normal matrix
			if (handlesList.get(i+mNormalMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mNormalMatrixHandleIdx), 1, false, mainMatrix.mNormalMatrix, 0);
			}

			if (handlesList.get(i+mViewMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mViewMatrixHandleIdx), 1, false, mainMatrix.mViewMatrix, 0);
			}

			if (handlesList.get(i+mModelMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mModelMatrixHandleIdx), 1, false, mainMatrix.mModelMatrix, 0);
			}

			if (handlesList.get(i+mProjectionMatrixHandleIdx)!=-1)
			{
			// In both branches the projection matrix comes from the caller, not from the matrix
			// objects.
			GLES20.glUniformMatrix4fv(handlesList.get(i+mProjectionMatrixHandleIdx), 1, false, mProjectionMatrix, 0);
			}

			if (handlesList.get(i+mMVPLightMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mMVPLightMatrixHandleIdx), 1, false, mainMatrix.mLightMVPMatrix, 0);
			}
		}
		else
		{
			// Pass in the combined matrix.
			if (handlesList.get(i+mMVPMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mMVPMatrixHandleIdx), 1, false, matrix.mMVPMatrix, 0);
			}

			// Pass in the model view matrix
			if (handlesList.get(i+mMVMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mMVMatrixHandleIdx), 1, false, matrix.mMVMatrix, 0);
			}

			// Pass in the normal matrix
			if (handlesList.get(i+mNormalMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mNormalMatrixHandleIdx), 1, false, matrix.mNormalMatrix, 0);
			}

			if (handlesList.get(i+mViewMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mViewMatrixHandleIdx), 1, false, matrix.mViewMatrix, 0);
			}

			if (handlesList.get(i+mModelMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mModelMatrixHandleIdx), 1, false, matrix.mModelMatrix, 0);
			}

			if (handlesList.get(i+mProjectionMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mProjectionMatrixHandleIdx), 1, false, mProjectionMatrix, 0);
			}

			if (handlesList.get(i+mMVPLightMatrixHandleIdx)!=-1)
			{
			GLES20.glUniformMatrix4fv(handlesList.get(i+mMVPLightMatrixHandleIdx), 1, false, matrix.mLightMVPMatrix, 0);
			}
		}

		// Pass in the light position.
		if (handlesList.get(i+mLightPosHandleIdx)!=-1)
		{
		GLES20.glUniform4f(handlesList.get(i+mLightPosHandleIdx), lightPosX, lightPosY, lightPosZ, lightPosW);
		}

		// The camera distance is measured from mainMatrix's x, y, z to its eye point, even when
		// the part has its own matrix. Example: eye (0, 3, 4) with x, y, z at the origin gives
		// length 5.
		tmpvec3f.x = mainMatrix.eyeX - mainMatrix.x;
		tmpvec3f.y = mainMatrix.eyeY - mainMatrix.y;
		tmpvec3f.z = mainMatrix.eyeZ - mainMatrix.z;
		// Pass in camera position length.
		if (handlesList.get(i+mCameraPosLengthHandleIdx)!=-1)
		{
			GLES20.glUniform1f(handlesList.get(i+mCameraPosLengthHandleIdx), tmpvec3f.length());
		}
		// Pass in the camera position
		if (handlesList.get(i+mCameraPosHandleIdx)!=-1)
		{
		GLES20.glUniform3f(handlesList.get(i+mCameraPosHandleIdx), mainMatrix.eyeX, mainMatrix.eyeY, mainMatrix.eyeZ);
		}

		if (handlesList.get(i+mXYZOFFHandleIdx)!=-1)
		{
		GLES20.glUniform4f(handlesList.get(i+mXYZOFFHandleIdx), offX, offY, offZ, offW);
		}

		// Pass in the material colors
		if (handlesList.get(i+mMatAmbientHandleIdx)!=-1)
		{
		// The arrays are read at upload time, so changes made through the arrays returned by the
		// getters show up on the next draw.
		GLES20.glUniform4f(handlesList.get(i+mMatAmbientHandleIdx), getAmbientColor()[0], getAmbientColor()[1], getAmbientColor()[2],getAmbientColor()[3]);
		}

		if (handlesList.get(i+mMatDiffuseHandleIdx)!=-1)
		{
		GLES20.glUniform4f(handlesList.get(i+mMatDiffuseHandleIdx), getDiffuseColor()[0], getDiffuseColor()[1], getDiffuseColor()[2], getDiffuseColor()[3]);
		}

		if (handlesList.get(i+mMatSpecularHandleIdx)!=-1)
		{
		GLES20.glUniform4f(handlesList.get(i+mMatSpecularHandleIdx), getSpecularColor()[0], getSpecularColor()[1], getSpecularColor()[2], getSpecularColor()[3]);
		}

		if (handlesList.get(i+mMatShininessHandleIdx)!=-1)
		{
		GLES20.glUniform1f(handlesList.get(i+mMatShininessHandleIdx), getShine());
		}

		// Pass in time
		if (handlesList.get(i+mTimeHandleIdx)!=-1)
		{
		// time is a double and is narrowed to float here.
		GLES20.glUniform1f(handlesList.get(i+mTimeHandleIdx), (float)time);
		}

		// Pass in fog color
		if (handlesList.get(i+mFogColorHandleIdx)!=-1)
		{
		GLES20.glUniform4f(handlesList.get(i+mFogColorHandleIdx), fogColorR, fogColorG, fogColorB, fogColorA);
		}

		// Density
		if (handlesList.get(i+mDensityHandleIdx)!=-1)
		{
		GLES20.glUniform1f(handlesList.get(i+mDensityHandleIdx), density);
		}

		// Fog far
		if (handlesList.get(i+mFogFarHandleIdx)!=-1)
		{
		GLES20.glUniform1f(handlesList.get(i+mFogFarHandleIdx), fogFar);
		}

		// Blur
		if (handlesList.get(i+mBlurHandleIdx)!=-1)
		{
		GLES20.glUniform1f(handlesList.get(i+mBlurHandleIdx), blur);
		}
	}

	public void delTextures()
	{
	}

	/**
	 * Runs once while isToLoadTextures is true. For each non-cube-map slot that reports a pending
	 * load, it reads the file from assets using that slot's own mipmap and repeat settings. It
	 * then stores the returned GL id back into the slot as a 2D texture. Cube-map slots are
	 * skipped, so their ids have to be supplied through setTextureID.
	 */
	public void loadTextures()
	{
		if (isToLoadTextures)
		{
			for (int d=0; d<textureID.size(); d++)
			{
				if (textureID.get(d).isCubeMap==false)
				{
					// Load texture from assets
					if (textureID.get(d).isToLoadTexture()==true)
					{
						textureID.get(d).setTextureID( GLES20Utils.GLES20_LoadTextureFromAssets(context, textureID.get(d).getTextureFileName(), textureID.get(d).mipmap, textureID.get(d).repeat), false);
					}
				}
			}

			// Cleared after one pass whatever was loaded, so a later change to a slot needs this
			// flag set back to true.
			isToLoadTextures=false;
		}
	}

	/**
	 * Called by both draw paths before bindTextures, so slot ids exist before they are bound.
	 */
	public void partLoadTextures()
	{
		loadTextures();
	}



	/**
	 * Binds slot n to texture unit GL_TEXTURE0+n, choosing the cube-map or 2D target from the
	 * slot's flag. Slots holding -1 are skipped and leave whatever that unit already had bound.
	 * The loop uses the shared field i as its counter.
	 */
	public void bindTextures()
	{
		for (i=0; i<textureID.size(); i++)
		{
			if (textureID.get(i).isCubeMap==true)
			{
				if (textureID.get(i).getTextureID()!= -1)
				{
					// Bind the cube map to texture unit i
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0+i);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureID.get(i).getTextureID());
				}
			}
			else // Not cube map
			{
				if (textureID.get(i).getTextureID()!= -1)
				{
					// Bind the 2D texture to texture unit i
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0+i);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID.get(i).getTextureID() );
				}
			}
		}
	}

	public void bindTexturesCubeMap()
	{
	}

	// Add shader program
	// with existing shader programhandle id
	public void addShaderProgram( int id )
	{
		Log.d("GLPART", "ShaderProgramHandle="+id);
		// programHandles
		int s = programHandles.size();
		// The size taken before the add becomes this program's index. That is the value
		// programHandleSelect must hold to draw with it, so the first program added is 0.
		programHandles.add( id );
		loadLocationHandles( s, id );
	}
	
	// Load shader programs
	public void loadShaderProgram( Context context, String vertexShader, String fragmentShader )
	{
		// Reads both shader sources from assets, links them through GLES20Utils.LoadProgram and
		// registers the result the same way addShaderProgram does. A missing asset only prints a
		// stack trace, and the empty source text is still passed on. The vertexShader and
		// fragmentShader parameters hide the fields with the same names.
		Log.d("GLPART", "Loading shader program!");

		// Load vertex shader
		String strV2Shader = new String();
		try
		{
			// AssetManager.open takes a path relative to the app's assets folder.
			strV2Shader = GLES20Utils.readTextFile2(context.getAssets().open(vertexShader));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Load fragment shader
		String strF2Shader = new String();
		try
		{
			strF2Shader = GLES20Utils.readTextFile2(context.getAssets().open(fragmentShader));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		Log.d("GLPART", "Name: "+this.name);
		Log.d("GLPART", "VertexShader="+vertexShader);
		Log.d("GLPART", "FragmentShader="+fragmentShader);

		// Load Program
		int p = GLES20Utils.LoadProgram(strV2Shader,strF2Shader);
		Log.d("GLPART", "ShaderProgramHandle="+p);

		// programHandles
		int s = programHandles.size();
		// Same registration order as addShaderProgram: the index is taken before the program is
		// added.
		programHandles.add( p );

		loadLocationHandles( s, p );
	}

	/**
	 * Per-frame entry point. mProjectionMatrix is passed through to u_ProjectionMatrix unchanged.
	 */
	public void draw(float[] mProjectionMatrix)
	{
		if (enabled)
		{
			if (useDrawWithBuffers)
				drawbuffers(mProjectionMatrix);
			else
				drawregular(mProjectionMatrix);
		}
	}


	/**
	 * Runs once per part while isToLoadVBO is true. It generates eight buffer names and copies
	 * each non-null client buffer into its slot with GL_STATIC_DRAW, recording which ones were
	 * present in the useBuffer flags. Byte sizes are capacity*4 for floats and capacity*2 for
	 * shorts; for example, 12 position floats upload 48 bytes and give drawSize 4.
	 */
	public void genBindBuffers()
	{
		if ( isToLoadVBO )
		{
			isToLoadVBO=false;

			buffers = new int[8];

			GLES20.glGenBuffers(8, buffers, 0);

			Log.d("GLPART", "Name: "+this.name);

			for (int i=0; i<6; i++)
				Log.d("GLPART", "Buffers"+i+"="+buffers[i]);

			// GL_ARRAY_BUFFER
			if (getVertexBuffer()!=null)
			{
				// VBO Executed once, reload modified vertex buffer data
				getVertexBuffer().position(0);
				// The Android glBufferData binding reads from the buffer's current position, so
				// the position(0) call above uploads the whole buffer even after a builder
				// advanced it. Unbinding right afterwards keeps later client-array calls from
				// being read as offsets into this buffer.
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getVertexBuffer().capacity() * 4, getVertexBuffer(), GLES20.GL_STATIC_DRAW);

				Log.d("GLPART", "VertexCapacity="+getVertexBuffer().capacity()*4);

				// Reset the bindings
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				// Three floats per vertex; a capacity that is not a multiple of three drops the
				// remainder, so 10 floats give 3.
				drawSize=getVertexBuffer().capacity()/3;

				useBufferVertex=true;
			}

			// GL_ARRAY_BUFFER
			if (getNormalBuffer()!=null)
			{
				// VBO Executed once, reload modified vertex buffer data
				getNormalBuffer().position(0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getNormalBuffer().capacity() * 4, getNormalBuffer(), GLES20.GL_STATIC_DRAW);

				Log.d("GLPART", "NormalsCapacity="+getNormalBuffer().capacity()*4);

				// Reset the bindings
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				useBufferNormals=true;
			}

			// GL_ARRAY_BUFFER
			if (getTexCoordBuffer()!=null)
			{
				// VBO Executed once, reload modified vertex buffer data
				getTexCoordBuffer().position(0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[2]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getTexCoordBuffer().capacity() * 4, getTexCoordBuffer(), GLES20.GL_STATIC_DRAW);

				Log.d("GLPART", "TexCapacity="+getTexCoordBuffer().capacity()*4);

				// Reset the bindings
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				useBufferTextureCoords=true;
			}

			// GL_ARRAY_BUFFER
			if (getTBN_TangentBuffer()!=null)
			{
				// VBO Executed once, reload modified vertex buffer data
				getTBN_TangentBuffer().position(0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[3]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getTBN_TangentBuffer().capacity() * 4, getTBN_TangentBuffer(), GLES20.GL_STATIC_DRAW);

				Log.d("GLPART", "TangentCapacity="+getTBN_TangentBuffer().capacity()*4);

				// Reset the bindings
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				useBufferTangent=true;
			}

			// GL_ARRAY_BUFFER
			if (getColorBuffer()!=null)
			{
				// VBO Executed once, reload modified vertex buffer data
				getColorBuffer().position(0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[4]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getColorBuffer().capacity() * 4, getColorBuffer(), GLES20.GL_STATIC_DRAW);

				Log.d("GLPART", "ColorCapacity="+getColorBuffer().capacity()*4);

				// Reset the bindings
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				useBufferColor=true;
			}




			// GL_ARRAY_BUFFER
			if (getTBN_BiNormalBuffer()!=null)
			{
				// VBO Executed once, reload modified vertex buffer data
				getTBN_BiNormalBuffer().position(0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[5]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getTBN_BiNormalBuffer().capacity() * 4, getTBN_BiNormalBuffer(), GLES20.GL_STATIC_DRAW);

				Log.d("GLPART", "TangentCapacity="+getTBN_BiNormalBuffer().capacity()*4);

				// Reset the bindings
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				useBufferBiNormal=true;
			}

			// GL_ARRAY_BUFFER
			if (getTBN_NormalBuffer()!=null)
			{
				// VBO Executed once, reload modified vertex buffer data
				getTBN_NormalBuffer().position(0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[6]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getTBN_NormalBuffer().capacity() * 4, getTBN_NormalBuffer(), GLES20.GL_STATIC_DRAW);

				Log.d("GLPART", "TangentCapacity="+getTBN_NormalBuffer().capacity()*4);

				// Reset the bindings
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

				useBufferNormal=true;
			}


			// GL_ELEMENT_ARRAY_BUFFER
			// Draws by indices
			if (getIndiceBuffer()!=null)
			{
				// VBO Executed once, reload modified vertex buffer data
				getIndiceBuffer().position(0);
				// The index data is uploaded to slot 7. Neither draw path binds that slot before
				// glDrawElements, so the indices drawn come from indiceBuffer in client memory.
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[7]);
				GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, getIndiceBuffer().capacity() * 2, getIndiceBuffer(), GLES20.GL_STATIC_DRAW);

				Log.d("GLPART", "IndiceCapacity="+getIndiceBuffer().capacity()*2);

				// Reset the bindings
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

				useBufferIndice=true;
			}
		}
	}


	// Draw using VBO
	public void drawbuffers(float[] mProjectionMatrix)
	{
		// Counter-clockwise winding marks front faces, and the plane builders' index order matches
		// it. In createZPlaneZeroXY the first triangle of a 1 by 1 quad runs (0,0), (0,-1),
		// (1,-1). Its signed area is 0*(-1) - (-1)*1 = 1, which is positive, so it faces +z and
		// survives back-face culling.
		GLES20.glFrontFace(GLES20.GL_CCW);

		// Dithering is turned off on every draw. With manual false, depth test, culling and
		// blending are set from this part's flags, so each part draws with its own state whatever
		// the previous part left behind.
		GLES20.glDisable(GLES20.GL_DITHER);
		if (manual==false)
			if (enableDepthTest==true)
				GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			else
				GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		if (manual==false)
			if (enableCullFace==true)
			{
				GLES20.glEnable(GLES20.GL_CULL_FACE);
				if (enableCullFaceBack==true)
	                GLES20.glCullFace(GLES20.GL_BACK);
				else
	                GLES20.glCullFace(GLES20.GL_FRONT);
			}
			else
				GLES20.glDisable(GLES20.GL_CULL_FACE);


		// This must come before the attribute and uniform setup, because glUniform calls apply to
		// the program in use.
		GLES20.glUseProgram( programHandles.get(programHandleSelect) );

		if (manual==false)
			if (mUseBlend)
			{
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(mBlendFunctionSrc,mBlendFunctionDst);
			}
			else
				GLES20.glDisable(GLES20.GL_BLEND);



		// Generate vertex attributes using buffers object
		genBindBuffers();




		// 1: Position Attribute     : 3 (x,y,z)
		// 2: Normal Attribute       : 3 (x,y,z)
		// 3: Texture Attribute      : 2 (x,y)
		// 4: TangentBinormal Attrib : 3 (x,y,z)
		// 5: Color Attribute        : 4 (x,y,z,a)

		// Prepare the triangle data for the shader

		index = handlesSize*programHandleSelect;

		// With a VBO bound, the last argument of glVertexAttribPointer is a byte offset into it;
		// offset 0 and stride 0 mean tightly packed data from the start. Unlike the other
		// attributes, the position location is not compared with -1, so every program drawn this
		// way needs an a_Position input.
		if (useBufferVertex)
		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mPositionHandleIdx));
			GLES20.glVertexAttribPointer(handlesList.get(index+mPositionHandleIdx), 3, GLES20.GL_FLOAT, false, 0, 0);
		}
		
		// The remaining attributes are bound only when their buffer was uploaded and the program
		// declares them. Their component counts of 3, 2, 3, 4, 3 and 3 must match how the client
		// data was packed.
		if ((useBufferNormals)&&(handlesList.get(index+mNormalsHandleIdx)!=-1))
		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mNormalsHandleIdx));
			GLES20.glVertexAttribPointer(handlesList.get(index+mNormalsHandleIdx), 3, GLES20.GL_FLOAT, false, 0, 0);
		}
		
		if ((useBufferTextureCoords)&&(handlesList.get(index+mTexCoordinateHandleIdx)!=-1))
		{
			GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, buffers[2]);
			GLES20.glEnableVertexAttribArray( handlesList.get(index+mTexCoordinateHandleIdx) );
			GLES20.glVertexAttribPointer( handlesList.get(index+mTexCoordinateHandleIdx), 2, GLES20.GL_FLOAT, false, 0, 0 );
		}
		
		if ((useBufferTangent) && (handlesList.get(index+mTBN_TangentsHandleIdx)!=-1) )
		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[3]);
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mTBN_TangentsHandleIdx));
			GLES20.glVertexAttribPointer(handlesList.get(index+mTBN_TangentsHandleIdx), 3, GLES20.GL_FLOAT, false, 0, 0);
		}
		
		if ((useBufferColor) && (handlesList.get(index+mColorHandleIdx)!=-1) )
		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[4]);
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mColorHandleIdx));
			GLES20.glVertexAttribPointer(handlesList.get(index+mColorHandleIdx), 4, GLES20.GL_FLOAT, false, 0, 0);
		}



		if ((useBufferBiNormal) && (handlesList.get(index+mTBN_BiNormalHandleIdx)!=-1) )
		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[5]);
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mTBN_BiNormalHandleIdx));
			GLES20.glVertexAttribPointer(handlesList.get(index+mTBN_BiNormalHandleIdx), 3, GLES20.GL_FLOAT, false, 0, 0);
		}

		if ((useBufferNormal) && (handlesList.get(index+mTBN_NormalHandleIdx)!=-1) )
		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[6]);
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mTBN_NormalHandleIdx));
			GLES20.glVertexAttribPointer(handlesList.get(index+mTBN_NormalHandleIdx), 3, GLES20.GL_FLOAT, false, 0, 0);
		}


		// Load in textures to gpu
		partLoadTextures();

		// Bind textures
		bindTextures();

		setUniformValues(mProjectionMatrix);

		if (useDrawElements)
		{
			getIndiceBuffer().position(0);
			// The index count is the whole capacity of indiceBuffer, so every stored index is
			// drawn, and GL reads the values as unsigned shorts.
			GLES20.glDrawElements(drawMethod, getIndiceBuffer().capacity(), GLES20.GL_UNSIGNED_SHORT, getIndiceBuffer());		
		}
		else
		{
			// Otherwise the vertex count is capacity/3. For example, a star field of 500 points
			// holds 1500 floats and draws 500 points.
			GLES20.glDrawArrays(drawMethod, 0, getVertexBuffer().capacity()/3 );
		}

		// Reset bindings
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		// Both targets are unbound so that a later client-array draw passes real pointers rather
		// than offsets.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	// Draw using regular method
	public void drawregular(float[] mProjectionMatrix)
	{
		// Client-array path that uses no VBOs. Depth, cull and blend state are set from the flags
		// whatever manual says. Attribute pointers take the Java buffers directly, so they are
		// specified again from position 0 on every draw.
		GLES20.glFrontFace(GLES20.GL_CCW);

		GLES20.glDisable(GLES20.GL_DITHER);
		if (enableDepthTest)
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		else
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		if (enableCullFace)
		{
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			if (enableCullFaceBack)
                GLES20.glCullFace(GLES20.GL_BACK);
			else
                GLES20.glCullFace(GLES20.GL_FRONT);
		}
		else
			GLES20.glDisable(GLES20.GL_CULL_FACE);



		GLES20.glUseProgram( programHandles.get(programHandleSelect) );


		// Enable use of blend
		// Blend the textures, actually need to do bottom up order!!!
		if (mUseBlend)
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(mBlendFunctionSrc,mBlendFunctionDst);
		}
		else
		{
			GLES20.glDisable(GLES20.GL_BLEND);
		}


		// Load in textures to gpu
		partLoadTextures();

		// Bind textures
		bindTextures();

		// Prepare the triangle data for the shader
		// 1: Position Attribute     : 3 (x,y,z)
		// 2: Normal Attribute       : 3 (x,y,z)
		// 3: Texture Attribute      : 2 (x,y)
		// 4: TangentBinormal Attrib : 3 (x,y,z)
		// 5: Color Attribute        : 4 (x,y,z,a)

		setUniformValues(mProjectionMatrix);



		// Block base of the selected program, set separately from the i that setUniformValues
		// uses.
		index = handlesSize*programHandleSelect;

		if (getVertexBuffer()!=null)
		{
			// Resetting the position matters because the GL binding starts reading at the buffer's
			// current position, and builders leave it at the end after their puts. A 12-byte
			// stride is 3 floats, the same as tight packing.
			getVertexBuffer().position(0);
			// Xyz is 3 values long, no stride , FloatBuffer
			GLES20.glVertexAttribPointer(handlesList.get(index+mPositionHandleIdx), 3, GLES20.GL_FLOAT, false, 12, getVertexBuffer());
			// Enable the generic vertex attribute array
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mPositionHandleIdx));
		}
		

		
		// Unlike drawbuffers, this path sets no binormal or tangent-space normal attribute.
		if ((getNormalBuffer()!=null)&&(handlesList.get(index+mNormalsHandleIdx)!=-1))
		{
			getNormalBuffer().position(0);
			// Xyz is 3 values long, no stride , FloatBuffer
			GLES20.glVertexAttribPointer(handlesList.get(index+mNormalsHandleIdx), 3, GLES20.GL_FLOAT, false, 12, getNormalBuffer());
			// Enable the generic vertex attribute array
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mNormalsHandleIdx));
		}

		
		
		if ((getTexCoordBuffer()!=null)&&(handlesList.get(index+mTexCoordinateHandleIdx)!=-1))
		{
			getTexCoordBuffer().position(0);
			// UVuv is 2 values long, no stride , FloatBuffer
			GLES20.glVertexAttribPointer(handlesList.get(index+mTexCoordinateHandleIdx), 2, GLES20.GL_FLOAT, false, 8, getTexCoordBuffer());
			// Enable the generic vertex attribute array
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mTexCoordinateHandleIdx));
		}
		

		
		if ((getTBN_TangentBuffer()!=null) && (handlesList.get(index+mTBN_TangentsHandleIdx)!=-1) )
		{
			getTBN_TangentBuffer().position(0);
			// Xyz is 3 values long, no stride , FloatBuffer
			GLES20.glVertexAttribPointer(handlesList.get(index+mTBN_TangentsHandleIdx), 3, GLES20.GL_FLOAT, false, 12, getTBN_TangentBuffer());
			// Enable the generic vertex attribute array
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mTBN_TangentsHandleIdx));
		}
		
		if ((getColorBuffer()!=null) && (handlesList.get(index+mColorHandleIdx)!=-1) )
		{
			getColorBuffer().position(0);
			// rgba is 4 values long, no stride , FloatBuffer
			GLES20.glVertexAttribPointer(handlesList.get(index+mColorHandleIdx), 4, GLES20.GL_FLOAT, false, 16, getColorBuffer());
			// Enable the generic vertex attribute array
			GLES20.glEnableVertexAttribArray(handlesList.get(index+mColorHandleIdx));
		}


		if (useDrawElements)
		{
			getIndiceBuffer().position(0);
			GLES20.glDrawElements(drawMethod, getIndiceBuffer().capacity(), GLES20.GL_UNSIGNED_SHORT, getIndiceBuffer());		
		}
		else
		{
			GLES20.glDrawArrays(drawMethod, 0, getVertexBuffer().capacity()/3 );
		}

		// Logs glGetError and the vertex count on every draw. A non-zero code may come from any GL
		// call made since the previous glGetError, not only from this draw.
		Log.d("GLPART", "Error: "+GLES20.glGetError()+"v:"+getVertexBuffer().capacity()/3);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}


	/**
	 * Scratch fields shared by many methods. i in particular is the loop counter of bindTextures,
	 * calcBoundary and the builders, and the block base in setUniformValues, so its value does not
	 * survive a call to any of them.
	 */
	float tmpFloat;
	int i;
	int tmp;
	/**
	 * Reused by setUniformValues for the eye-to-target vector, so no vector is allocated per draw.
	 */
	private Vector3f tmpvec3f = new Vector3f();

	//////////////////////////////
	//
	// Material Properties
	//
	//////////////////////////////

	public void setAmbientColor( float r, float g, float b, float a)
	{
		// Setters overwrite the array in place, so any reference obtained from the getter sees the
		// new values.
		materialAmbientColor[0]= r;
		materialAmbientColor[1]= g;
		materialAmbientColor[2]= b;
		materialAmbientColor[3]= a;
	}

	public float[] getAmbientColor()
	{
		// Returns the live array rather than a copy; writing into it changes what the next draw
		// uploads.
		return materialAmbientColor;
	}

	public void setDiffuseColor( float r, float g, float b, float a)
	{
		materialDiffuseColor[0]= r;
		materialDiffuseColor[1]= g;
		materialDiffuseColor[2]= b;
		materialDiffuseColor[3]= a;
	}

	public float[] getDiffuseColor()
	{
		return materialDiffuseColor;
	}

	public void setSpecularColor( float r, float g, float b, float a)
	{
		materialSpecularColor[0]= r;
		materialSpecularColor[1]= g;
		materialSpecularColor[2]= b;
		materialSpecularColor[3]= a;
	}

	public float[] getSpecularColor()
	{
		return materialSpecularColor;
	}


	public float getAlpha() {
		return materialAlpha;
	}

	public void setAlpha(float alpha) {
		this.materialAlpha = alpha;
	}
	
	public float getShine() {
		return materialShine;
	}

	public void setShine(float shine) {
		this.materialShine = shine;
	}











	// Boundary
	public float xL=0;
	/**
	 * Axis-aligned bounds filled by calcBoundary: xL/xH, yL/yH and zL/zH are the minimum and
	 * maximum on each axis. xx, yy and zz hold the last vertex read.
	 */
	public float xH=0;
	public float yL=0;
	public float yH=0;
	public float zL=0;
	public float zH=0;
	public float xx=0;
	public float yy=0;
	public float zz=0;

	// Call after the part is generated
	public void calcBoundary()
	{
		// Scans positions three floats at a time by absolute index, so the buffer's position is
		// left as it was. The first vertex seeds both bounds; after that a value can only lower
		// the minimum or raise the maximum, which is why else-if is enough. Example: vertices
		// (1,2,3) and (-1,5,0) give x -1..1, y 2..5 and z 0..3. An empty buffer leaves the bounds
		// unchanged, and a null one throws.
		for (i=0; i<vertexBuffer.capacity(); i+=3)
		{
			xx = getVertexBuffer().get(i+0);
			yy = getVertexBuffer().get(i+1);
			zz = getVertexBuffer().get(i+2);

			if (i==0)
			{
				xL=xx;
				yL=yy;
				zL=zz;
				xH=xx;
				yH=yy;
				zH=zz;
			}

			if ( xx < xL )
				xL = xx;
			else if (xx > xH )
				xH = xx;

			if ( yy < yL)
				yL = yy;
			else if (yy > yH)
				yH = yy;

			if ( zz < zL)
				zL=zz;
			else if (zz > zH)
				zH = zz;
		}
	}


























	// Stars
	Random rnd = new Random();

	/**
	 * Places nrStars points uniformly in a box centred on the origin. nextFloat lies in [0,1), so
	 * x lies in [-xSize/2, xSize/2); xSize 10 gives -5 up to just under 5. Every color is opaque
	 * white, and the part switches to GL_POINTS. Buffer positions are left at the end, and the
	 * draw paths reset them.
	 */
	public void createStarField(int nrStars, float xSize, float ySize, float zSize)
	{
		// Three floats per star for position and four for color. These sizes must match what the
		// loop puts, or put throws BufferOverflowException.
		allocateVertexBuffer(nrStars*3);
		allocateColorBuffer(nrStars*4);

		vertexBuffer.position(0);
		colorBuffer.position(0);

		for (i=0; i<nrStars; i++)
		{
			vertexBuffer.put( rnd.nextFloat()*xSize-xSize/2 );
			vertexBuffer.put( rnd.nextFloat()*ySize-ySize/2 );
			vertexBuffer.put( rnd.nextFloat()*zSize-zSize/2 );

			tmpFloat = rnd.nextFloat();
			// Set simple white
			tmpFloat = 1f;

			colorBuffer.put( tmpFloat );
			colorBuffer.put( tmpFloat );
			colorBuffer.put( tmpFloat );
			colorBuffer.put( 1f );
		}

		drawMethod = GLES20.GL_POINTS;
	}



	/**
	 * Builds a strip of resolution quads from x = -0.5 to 0.5, each 2*thickness tall. u runs from
	 * 0 to 1 along the strip, and v is 1 on the top edge and 0 on the bottom. Example: resolution
	 * 2 gives res 0.5, quads [-0.5, 0] and [0, 0.5], and u ranges 0..0.5 and 0.5..1. The shared
	 * fields res, x, x1 and y serve as the cursors.
	 */
	public void createHorizontalLine(int resolution, float thickness)
	{
		res = (1f/(float)resolution);
		x = -0.5f;
		x1 = 0f;

		// Per quad: 4 vertices of 3 floats, 4 texture pairs, and 6 indices forming triangles
		// base+0,1,2 and base+0,2,3, with base stepping by 4.
		allocateVertexBuffer(resolution*12);
		allocateTexCoordBuffer(resolution*8);
		allocateIndiceBuffer(resolution*6);

		vertexBuffer.position(0);
		texCoordBuffer.position(0);
		indiceBuffer.position(0);

		y = 0;
		for (i=0; i<resolution; i++)
		{
			vertexBuffer.put( x ); vertexBuffer.put( thickness ); vertexBuffer.put( 0 );
			texCoordBuffer.put( x1 ); texCoordBuffer.put( 1 );

			vertexBuffer.put( x ); vertexBuffer.put( -thickness ); vertexBuffer.put( 0 );
			texCoordBuffer.put( x1 ); texCoordBuffer.put( 0 );

			vertexBuffer.put( x+res ); vertexBuffer.put( -thickness ); vertexBuffer.put( 0 );
			texCoordBuffer.put( x1+res ); texCoordBuffer.put( 0 );

			vertexBuffer.put( x+res ); vertexBuffer.put( thickness ); vertexBuffer.put( 0 );
			texCoordBuffer.put( x1+res ); texCoordBuffer.put( 1 );

			indiceBuffer.put( (short)(y+0) );
			indiceBuffer.put( (short)(y+1) );
			indiceBuffer.put( (short)(y+2) );

			indiceBuffer.put( (short)(y+0) );
			indiceBuffer.put( (short)(y+2) );
			indiceBuffer.put( (short)(y+3) );

			y+=4;
			x+=res;
			x1+=res;
		}
	}


	///////////////////////////////////
	//
	// ZPlane Zero xy Left Corner
	//
	///////////////////////////////////

	public void createZPlaneZeroXY(int quadsHorizontal, int quadsVertical, float width, float height, float textureFactor)
	{
		// 0-1-2
		// 0-2-3
		allocateIndiceBuffer(quadsHorizontal*quadsVertical*6);
		// Grid whose top-left corner sits at the origin, with rows going down in -y and columns
		// going right in +x, all at z = 0. Quads share no vertices, so there are
		// quadsHorizontal*quadsVertical*4 of them. The short cast keeps the low 16 bits, which
		// glDrawElements reads as unsigned, so indices reach up to 65535, or 16384 quads. The
		// color buffer is allocated but not written, so it stays zero-filled.
		allocateVertexBuffer(quadsHorizontal*quadsVertical*12);
		allocateColorBuffer(quadsHorizontal*quadsVertical*16);
		allocateTexCoordBuffer(quadsHorizontal*quadsVertical*8);

		// Quad size; for example, width 4 with 2 columns gives xadd 2.
		float xadd = width/(float)quadsHorizontal;
		float yadd = height/(float)quadsVertical;

		float x1 = 0;
		float x2 = xadd;
		float y1 = 0;
		float y2 = y1-yadd;

		// Texture step per quad. The u written below is width - tx, where tx starts at 1 and falls
		// by txadd per column. With width 1, two columns and textureFactor 1, the columns get u
		// 0..0.5 and 0.5..1. v starts at 0 and rises by tyadd per row.
		float txadd = (1f/(float)quadsHorizontal)*textureFactor;
		float tx1 = 1f;
		float tx2 = tx1-txadd;

		float tyadd = (1f/(float)quadsVertical)*textureFactor;
		float ty1 = 0;
		float ty2 = tyadd;

		int indiceCnt=0;

		for (int y=0; y<quadsVertical; y++)
		{
			for (int x=0; x<quadsHorizontal; x++)
			{
				vertexBuffer.put(x1); vertexBuffer.put(y1); vertexBuffer.put(0f);
				vertexBuffer.put(x1); vertexBuffer.put(y2); vertexBuffer.put(0f);
				vertexBuffer.put(x2); vertexBuffer.put(y2); vertexBuffer.put(0f);
				vertexBuffer.put(x2); vertexBuffer.put(y1); vertexBuffer.put(0f);

				texCoordBuffer.put(width-tx1); texCoordBuffer.put(ty1);
				texCoordBuffer.put(width-tx1); texCoordBuffer.put(ty2);
				texCoordBuffer.put(width-tx2); texCoordBuffer.put(ty2);
				texCoordBuffer.put(width-tx2); texCoordBuffer.put(ty1);

				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+1) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+3) );

				indiceCnt+=4;

				x1 += xadd;
				x2 += xadd;

				tx1 -= txadd;
				tx2 -= txadd;
			}

			// At each new row the column cursors rewind while the row cursors move down one step.
			x1 = 0f;
			x2 = xadd;
			y1 -= yadd;
			y2 -= yadd;

			tx1 = 1f;
			tx2 = tx1-txadd;
			ty1 += tyadd;
			ty2 += tyadd;
		}
	}



	// TreeParts
	float res;
	/**
	 * Scratch cursors for createHorizontalLine; r holds the reciprocal UV determinant in
	 * calcTangentSpace.
	 */
	float x;
	float x1;
	float y;
	float r;

	/**
	 * Scatters starsN points uniformly in the cube [-radius, radius) on each axis; rot3Df.result
	 * only holds the coordinates, and calc is not called. Each point gets two texture floats: a
	 * size equal to starSize minus up to starVariance, and a random value in [0, π). The part then
	 * draws as GL_POINTS.
	 */
	public void createSnow(int starsN, float radius, float starSize, float variance, float starVariance)
	{
		allocateVertexBuffer(starsN*3);
		allocateTexCoordBuffer(starsN*2);

		Rotation3Df rot3Df = new Rotation3Df();
		Random rnd = new Random();

		for (int y=0; y<starsN; y++)
		{
			rot3Df.result.x = radius*2*rnd.nextFloat()-radius;
			rot3Df.result.y = radius*2*rnd.nextFloat()-radius;
			rot3Df.result.z = radius*2*rnd.nextFloat()-radius;

			vertexBuffer.put( rot3Df.result.x );
			vertexBuffer.put( rot3Df.result.y);
			vertexBuffer.put( rot3Df.result.z);

			// With starSize 4 and starVariance 1, sizes fall in (3, 4].
			texCoordBuffer.put ( starSize-rnd.nextFloat()*starVariance );
			texCoordBuffer.put ( rnd.nextFloat()*(float)Math.PI );
		}

		drawMethod = GLES20.GL_POINTS;
	}

	/**
	 * Builds starsN points from rot3Df after calc, with position.x set to a value in [1.0, 1.1)
	 * and three random angles in [0, 360). Colors hold red in [0, 500), green in [0, 5), and blue
	 * and alpha of 1. Data is gathered in Vectors and copied into fresh direct buffers, so starsN
	 * 0 leaves the previous buffers in place.
	 */
	public void createFireWork(int starsN, float sphereRadius, float starSize, float variance, float starVariance)
	{
		Rotation3Df rot3Df = new Rotation3Df();
		Random rnd = new Random();

		Vector<Float> vertexCoord = new Vector<Float>();
		Vector<Float> colorData = new Vector<Float>();

		for (int y=0; y<starsN; y++)
		{
			rot3Df.position.x = (rnd.nextFloat()*0.1f)+1.0f; // A shell large
			rot3Df.rotation.y = (rnd.nextFloat()*360);
			rot3Df.rotation.z = (rnd.nextFloat()*360);
			rot3Df.rotation.x = (rnd.nextFloat()*360);
			rot3Df.calc();

			vertexCoord.add(rot3Df.result.x);
			vertexCoord.add(rot3Df.result.y);
			vertexCoord.add(rot3Df.result.z);

			colorData.add((rnd.nextFloat())*500f);
			colorData.add((rnd.nextFloat())*5f);
			colorData.add( 1f );
			colorData.add( 1f );
		}

		createVertexBuffer(vertexCoord);
		createColorBuffer(colorData);

		drawMethod = GLES20.GL_POINTS;
	}


	/**
	 * Steps rot3Df.rotation.y upward until it reaches 360*spin = 4320 degrees, emitting points on
	 * each step whose counter satisfies cnt % modulo == equals. After the first turn, the radius
	 * factor circle falls linearly from 1 at 360 degrees to 0 at 4320. The step ydeg =
	 * 360/(starsN*circle) widens as the radius shrinks, so one turn holds starsN*circle steps.
	 * Returns the final yoff, the height the spiral reached.
	 */
	public float createChristTree2(int starsN, float sphereRadius, float starSize, float variance, float starVariance, boolean topStar, float modulo, float equals, boolean spread, int spreadN)
	{
		float ydeg;

		Vector<Float> vertexCoord = new Vector<Float>();
		Vector<Float> texCoord = new Vector<Float>();

		Rotation3Df rot3Df = new Rotation3Df();
		Rotation3Df rot23Df = new Rotation3Df();
		
		Random rnd = new Random();

		float circle=1f;
		float cnt=0f;
		float spin=12f;

		float yoff=0f;
		float yoffplus=70f;

		// Needs starsN > 0: a negative count makes ydeg negative, and the angle never reaches the
		// break. A modulo of 0 makes the float remainder NaN, so no point is emitted and the
		// buffers keep their previous contents.
		while (true)
		{
			if (rot3Df.rotation.y > 360f)
			{
				// Example: at rotation.y 2340, halfway from 360 to 4320, circle = 1 - 1980/3960 =
				// 0.5, so the radius is half of sphereRadius.
				circle=1f-(rot3Df.rotation.y-360f)/((360f*spin)-360f);
				rot3Df.position.x = sphereRadius*circle;
			}
			else
			{
				circle=1f;
				rot3Df.position.x = sphereRadius;
			}
			// calc runs before the angle step, so each point uses the angle from before this
			// iteration's increment.
			rot3Df.calc();

			// Dividing by circle keeps the arc length per step at 2π*sphereRadius/starsN, because
			// the radius shrinks by the same factor as the number of steps per turn. Example:
			// starsN 100 and circle 0.5 give 7.2-degree steps, 50 per turn.
			ydeg = 360/(starsN*circle);
			rot3Df.rotation.y += ydeg;

			if ((cnt % modulo)==equals)
			{
				if (spread)
				{
					for (int c=0; c<spreadN; c++)
					{
						// Each spread copy adds an offset built from a length below
						// 0.07*sphereRadius and three random angles, giving spreadN points per
						// kept step.
						rot23Df.position.x = rnd.nextFloat()*sphereRadius*0.07f;// Loose spread around the sphere area
						rot23Df.rotation.x = rnd.nextFloat()*360;
						rot23Df.rotation.y = rnd.nextFloat()*360;
						rot23Df.rotation.z = rnd.nextFloat()*360;
						rot23Df.calc();

						vertexCoord.add( rot3Df.result.x + rot23Df.result.x);
						vertexCoord.add( rot3Df.result.y + yoff + rot23Df.result.y);
						vertexCoord.add( rot3Df.result.z + rot23Df.result.z);

						// The first texture float is a size between starSize - starVariance and
						// starSize; the second is a random value in [0, 1).
						texCoord.add ( starSize-rnd.nextFloat()*starVariance );
						texCoord.add ( rnd.nextFloat());
					}
				}
				else
				{
					vertexCoord.add( rot3Df.result.x );
					vertexCoord.add( rot3Df.result.y+yoff );
					vertexCoord.add( rot3Df.result.z );

					texCoord.add ( starSize-rnd.nextFloat()*starVariance );
					texCoord.add ( rnd.nextFloat());
				}
			}

			cnt++;

			if (rot3Df.rotation.y >= 360f*spin)
				break;

			// After the first turn, the height rises by ydeg/360*yoffplus per step, which is 70
			// per full turn. The eleven shrinking turns therefore add about 770.
			if (rot3Df.rotation.y > 360f)
				yoff+=( ydeg/360f )*yoffplus; // Raise the stars on the next turn
		}

		createVertexBuffer(vertexCoord);
		createTexCoordBuffer(texCoord);

		drawMethod = GLES20.GL_POINTS;

		// Return the top y offset star
		return yoff;
	}


	/**
	 * A single point at (0, y, 0) whose texture pair carries starSize and blink straight through
	 * to the shader.
	 */
	public void createTopStar(float starSize, float y, float blink)
	{
		Vector<Float> vertexCoord = new Vector<Float>();
		Vector<Float> texCoord = new Vector<Float>();

		// Star on top
		vertexCoord.add( 0f );
		vertexCoord.add( y );
		vertexCoord.add( 0f );

		texCoord.add ( starSize); // Size
		texCoord.add ( blink); // Blink

		createVertexBuffer(vertexCoord);
		createTexCoordBuffer(texCoord);

		drawMethod = GLES20.GL_POINTS;
	}


	/**
	 * Same spiral walk as createChristTree2, without spread and without returning the height. With
	 * topStar set, one more point is added at the last calc result raised by the final yoff, with
	 * three times starSize and -1 as its second texture value.
	 */
	public void createChristTree(int starsN, float sphereRadius, float starSize, float variance, float starVariance, boolean topStar, float modulo, float equals)
	{
		Vector<Float> vertexCoord = new Vector<Float>();
		Vector<Float> texCoord = new Vector<Float>();

		Rotation3Df rot3Df = new Rotation3Df();
		Random rnd = new Random();

		float circle=1f;
		float cnt=0f;
		float spin=12f;

		float yoff=0f;
		float yoffplus=70f;

		while (true)
		{
			if (rot3Df.rotation.y > 360f)
			{
				circle=1f-(rot3Df.rotation.y-360f)/((360f*spin)-360f);
				rot3Df.position.x = sphereRadius*circle;
			}
			else
			{
				circle=1f;
				rot3Df.position.x = sphereRadius;
			}
			rot3Df.calc();

			float ydeg = 360/(starsN*circle);
			rot3Df.rotation.y += ydeg;

			if ((cnt % modulo)==equals)
			{
				vertexCoord.add( rot3Df.result.x );
				vertexCoord.add( rot3Df.result.y+yoff );
				vertexCoord.add( rot3Df.result.z );

				texCoord.add ( starSize-rnd.nextFloat()*starVariance );
				texCoord.add ( rnd.nextFloat());
			}

			cnt++;

			if (rot3Df.rotation.y >= 360f*spin)
				break;

			if (rot3Df.rotation.y > 360f)
				yoff+=( ydeg/360f )*yoffplus; // Raise the stars on the next turn
		}

		// Star on top
		if (topStar)
		{
			vertexCoord.add( rot3Df.result.x );
			vertexCoord.add( rot3Df.result.y+yoff );
			vertexCoord.add( rot3Df.result.z );
			texCoord.add ( 3*starSize);
			texCoord.add ( -1f); // -1 marks the top star
		}

		createVertexBuffer(vertexCoord);
		createTexCoordBuffer(texCoord);

		drawMethod = GLES20.GL_POINTS;
	}


	/**
	 * Fills two interleaved spirals of starsN points each into preallocated buffers: 6*starsN
	 * position floats and 4*starsN texture floats, plus one point when topStar is set. ydeg =
	 * 360*9/starsN spreads each spiral over nine turns, and yoffplus = 700/starsN raises each
	 * point after the first turn. Example: starsN 360 gives 9-degree steps and about 1.94 units of
	 * rise per point. Unlike the ChristTree builders, the angle is stepped before calc.
	 */
	public void createTree(int starsN, float sphereRadius, float starSize, float variance, float starVariance, boolean topStar)
	{
		if (topStar)
		{
			allocateVertexBuffer(starsN*3*2+3);
			allocateTexCoordBuffer(starsN*2*2+2);
		}
		else
		{
			allocateVertexBuffer(starsN*3*2);
			allocateTexCoordBuffer(starsN*2*2);
		}


		Rotation3Df rot3Df = new Rotation3Df();
		Random rnd = new Random();

		float spin = 9f;
		float ydeg = (360f*spin)/(float)starsN;

		float yoff = 0;
		float yoffplus = 700f/(float)starsN;

		for (float y=0; y<starsN; y++)
		{
			if (rot3Df.rotation.y > 360)
            {
                // a falls from 1 at 360 degrees to 0 at 3240 degrees, the end of the nine turns.
                float a = 1-(rot3Df.rotation.y-360)/((360*spin)-360); // Decrease radius factor (1.0-0.0)
                rot3Df.position.x = sphereRadius * a;
            }
            else
            	rot3Df.position.x = sphereRadius;

            rot3Df.rotation.y += ydeg;
			rot3Df.calc();

			vertexBuffer.put( rot3Df.result.x );
			vertexBuffer.put( rot3Df.result.y+yoff);
			vertexBuffer.put( rot3Df.result.z );

			if (rot3Df.rotation.y > 360)
				yoff +=  yoffplus;

			texCoordBuffer.put ( starSize-rnd.nextFloat()*starVariance );
			texCoordBuffer.put ( rnd.nextFloat());
		}

		// The second spiral restarts its height at 0, starts half a step ahead and uses 90% of the
		// radius, so its points sit at angles between those of the first.
		yoff = 0;
		rot3Df.rotation.y = ydeg/2;
		for (float y=0; y<starsN; y++)
		{
			if (rot3Df.rotation.y > 360)
				rot3Df.position.x = 0.9f*sphereRadius * (1-(rot3Df.rotation.y-360)/((360*spin)-360)); // Decrease radius factor (1.0-0.0)
			else
				rot3Df.position.x = 0.9f*sphereRadius;

			rot3Df.rotation.y += ydeg;
			rot3Df.calc();

			vertexBuffer.put( rot3Df.result.x );
			vertexBuffer.put( rot3Df.result.y+yoff );
			vertexBuffer.put( rot3Df.result.z );

			if (rot3Df.rotation.y > 360)
				yoff +=  yoffplus;

			texCoordBuffer.put ( starSize-rnd.nextFloat()*starVariance );
			texCoordBuffer.put ( rnd.nextFloat());
		}

		// Star on top
		if (topStar)
		{
			// The top star reuses the last point of the second spiral at its final height, with
			// twice starSize and -1 as its second texture value.
			vertexBuffer.put( rot3Df.result.x );
			vertexBuffer.put( rot3Df.result.y+yoff );
			vertexBuffer.put( rot3Df.result.z );
			texCoordBuffer.put ( 2*starSize);
			texCoordBuffer.put ( -1f);
		}

		drawMethod = GLES20.GL_POINTS;
	}




	/**
	 * Same quad layout and texture mapping as createZPlaneZeroXY, but centred on the origin: x
	 * spans -width/2 to width/2, and y runs from height/2 down to -height/2. Example: width 2,
	 * height 2 and one quad give corners (-1,1), (-1,-1), (1,-1) and (1,1).
	 */
	public void createZPlaneCenter(int quadsHorizontal, int quadsVertical, float width, float height, float textureFactor)
	{
		// 0-1-2
		// 0-2-3
		allocateIndiceBuffer(quadsHorizontal*quadsVertical*6);
		allocateVertexBuffer(quadsHorizontal*quadsVertical*12);
		allocateColorBuffer(quadsHorizontal*quadsVertical*16);
		allocateTexCoordBuffer(quadsHorizontal*quadsVertical*8);

		float xadd = width/(float)quadsHorizontal;
		float yadd = height/(float)quadsVertical;

		float x1 = -width/2;
		float x2 = x1+xadd;
		float y1 = height/2;
		float y2 = y1-yadd;

		float txadd = (1f/(float)quadsHorizontal)*textureFactor;
		float tx1 = 1f;
		float tx2 = tx1-txadd;

		float tyadd = (1f/(float)quadsVertical)*textureFactor;
		float ty1 = 0;
		float ty2 = tyadd;

		int indiceCnt=0;

		for (int y=0; y<quadsVertical; y++)
		{
			for (int x=0; x<quadsHorizontal; x++)
			{
				vertexBuffer.put(x1); vertexBuffer.put(y1); vertexBuffer.put(0f);
				vertexBuffer.put(x1); vertexBuffer.put(y2); vertexBuffer.put(0f);
				vertexBuffer.put(x2); vertexBuffer.put(y2); vertexBuffer.put(0f);
				vertexBuffer.put(x2); vertexBuffer.put(y1); vertexBuffer.put(0f);

				texCoordBuffer.put(width-tx1); texCoordBuffer.put(ty1);
				texCoordBuffer.put(width-tx1); texCoordBuffer.put(ty2);
				texCoordBuffer.put(width-tx2); texCoordBuffer.put(ty2);
				texCoordBuffer.put(width-tx2); texCoordBuffer.put(ty1);

				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+1) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+3) );

				indiceCnt+=4;

				x1 += xadd;
				x2 += xadd;

				tx1 -= txadd;
				tx2 -= txadd;
			}

			x1 = -width/2;
			x2 = x1+xadd;
			y1 -= yadd;
			y2 -= yadd;

			tx1 = 1f;
			tx2 = tx1-txadd;
			ty1 += tyadd;
			ty2 += tyadd;
		}
	}

	///////////////////////////////////
	//
	// ZPlane Zero
	//
	///////////////////////////////////

	public void createZPlaneZero(int quadsHorizontal, int quadsVertical, float width, float height, float textureFactor)
	{
		// 0-1-2
		// 0-2-3
		allocateIndiceBuffer(quadsHorizontal*quadsVertical*6);
		// Grid centred in x whose rows run from y = height down to 0, so the bottom edge sits on
		// the x axis. Here tx grows per column instead of falling. With width 1, two columns and
		// textureFactor 1, column 0 gets u 0..0.5 and column 1 gets u -0.5..0.
		allocateVertexBuffer(quadsHorizontal*quadsVertical*12);
		allocateColorBuffer(quadsHorizontal*quadsVertical*16);
		allocateTexCoordBuffer(quadsHorizontal*quadsVertical*8);

		float xadd = width/(float)quadsHorizontal;
		float yadd = height/(float)quadsVertical;

		float x1 = -width/2;
		float x2 = x1+xadd;
		float y1 = height;
		float y2 = y1-yadd;

		float txadd = (1f/(float)quadsHorizontal)*textureFactor;
		float tx1 = 1f;
		float tx2 = tx1-txadd;

		float tyadd = (1f/(float)quadsVertical)*textureFactor;
		float ty1 = 0;
		float ty2 = tyadd;

		int indiceCnt=0;

		for (int y=0; y<quadsVertical; y++)
		{
			for (int x=0; x<quadsHorizontal; x++)
			{
				vertexBuffer.put(x1); vertexBuffer.put(y1); vertexBuffer.put(0f);
				vertexBuffer.put(x1); vertexBuffer.put(y2); vertexBuffer.put(0f);
				vertexBuffer.put(x2); vertexBuffer.put(y2); vertexBuffer.put(0f);
				vertexBuffer.put(x2); vertexBuffer.put(y1); vertexBuffer.put(0f);

				texCoordBuffer.put(width-tx1); texCoordBuffer.put(ty1);
				texCoordBuffer.put(width-tx1); texCoordBuffer.put(ty2);
				texCoordBuffer.put(width-tx2); texCoordBuffer.put(ty2);
				texCoordBuffer.put(width-tx2); texCoordBuffer.put(ty1);

				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+1) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+3) );

				indiceCnt+=4;

				x1 += xadd;
				x2 += xadd;

				tx1 += txadd;
				tx2 += txadd;
			}

			x1 = -width/2;
			x2 = x1+xadd;
			y1 -= yadd;
			y2 -= yadd;

			tx1 = 1f;
			tx2 = tx1-txadd;
			ty1 += tyadd;
			ty2 += tyadd;
		}
	}


	///////////////////////////////////
	//
	// TerrainPlane
	//
	///////////////////////////////////

	public void createTerrainPlane(int quadsHorizontal, int quadsVertical, float width, float height, float textureFactor)
	{
		// 0-1-2
		// 0-2-3
		allocateIndiceBuffer(quadsHorizontal*quadsVertical*6);
		// Flat grid in the xz plane at y = 0, centred on the origin, with rows advancing in +z. u
		// and v start at 0 and grow to textureFactor across the grid, so textureFactor 4 repeats a
		// texture four times when its wrap mode is GL_REPEAT. No color buffer is made.
		allocateVertexBuffer(quadsHorizontal*quadsVertical*12);
		allocateTexCoordBuffer(quadsHorizontal*quadsVertical*8);

		float xadd = width/(float)quadsHorizontal;
		float yadd = height/(float)quadsVertical;

		float x1 = -width/2;
		float x2 = x1+xadd;
		float y1 = -height/2;
		float y2 = y1+yadd;

		float txadd = (1f/(float)quadsHorizontal)*textureFactor;
		float tx1 = 0f;
		float tx2 = txadd;

		float tyadd = (1f/(float)quadsVertical)*textureFactor;
		float ty1 = 0;
		float ty2 = tyadd;

		int indiceCnt=0;

		for (int y=0; y<quadsVertical; y++)
		{
			for (int x=0; x<quadsHorizontal; x++)
			{
				vertexBuffer.put(x1); vertexBuffer.put(0); vertexBuffer.put(y1);
				vertexBuffer.put(x1); vertexBuffer.put(0); vertexBuffer.put(y2);
				vertexBuffer.put(x2); vertexBuffer.put(0); vertexBuffer.put(y2);
				vertexBuffer.put(x2); vertexBuffer.put(0); vertexBuffer.put(y1);

				texCoordBuffer.put(tx1); texCoordBuffer.put(ty1);
				texCoordBuffer.put(tx1); texCoordBuffer.put(ty2);
				texCoordBuffer.put(tx2); texCoordBuffer.put(ty2);
				texCoordBuffer.put(tx2); texCoordBuffer.put(ty1);

				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+1) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+3) );

				indiceCnt+=4;

				x1 += xadd;
				x2 += xadd;

				tx1 += txadd;
				tx2 += txadd;
			}

			x1 = -width/2;
			x2 = x1+xadd;
			y1 += yadd;
			y2 += yadd;

			tx1 = 0f;
			tx2 = txadd;
			ty1 += tyadd;
			ty2 += tyadd;
		}
	}


	///////////////////////////////////
	//
	// ZeroAlignQuad
	//
	///////////////////////////////////

	public void createZeroAlignQuad()
	{
		// 0-1-2
		// 0-2-3
		allocateIndiceBuffer(6);
		// Unit quad from (0,0) to (1,1) at z = 0, whose texture coordinates equal its x and y. Its
		// six indices form two triangles that share the 0-2 diagonal.
		allocateVertexBuffer(12);
		allocateTexCoordBuffer(8);

		vertexBuffer.position(0);
		texCoordBuffer.position(0);
		indiceBuffer.position(0);

		vertexBuffer.put(0f); vertexBuffer.put(0f); vertexBuffer.put(0f);
		texCoordBuffer.put(0f); texCoordBuffer.put(0f);

		vertexBuffer.put(0f); vertexBuffer.put(1f); vertexBuffer.put(0f);
		texCoordBuffer.put(0f); texCoordBuffer.put(1f);

		vertexBuffer.put(1f); vertexBuffer.put(1f); vertexBuffer.put(0f);
		texCoordBuffer.put(1f); texCoordBuffer.put(1f);

		vertexBuffer.put(1f); vertexBuffer.put(0f); vertexBuffer.put(0f);
		texCoordBuffer.put(1f); texCoordBuffer.put(0f);

		indiceBuffer.put( (short)0 );
		indiceBuffer.put( (short)1 );
		indiceBuffer.put( (short)2 );
		indiceBuffer.put( (short)0 );
		indiceBuffer.put( (short)2 );
		indiceBuffer.put( (short)3 );
	}

	///////////////////////////////////
	//
	//	QuadGrid
	//
	///////////////////////////////////

	public void createQuadGrid(int quadsHorizontal, int quadsVertical, int screenWidth, int screenHeight)
	{
		// 0-1-2
		// 0-2-3
		allocateIndiceBuffer(quadsHorizontal*quadsVertical*6);
		// Grid of flat-colored quads starting at (0,0), with y increasing by one row at a time.
		// Each quad gets one random RGB color with alpha 1 on all four vertices, drawn from the
		// shared rnd and the tmpa..tmpc fields. No texture coordinates are made.
		allocateVertexBuffer(quadsHorizontal*quadsVertical*12);
		allocateColorBuffer(quadsHorizontal*quadsVertical*16);

		// The integer division happens before conversion to float, so leftover pixels are dropped:
		// 1080 across 7 quads gives xadd 154, which covers 1078.
		float xadd = screenWidth/quadsHorizontal;
		float yadd = screenHeight/quadsVertical;

		float x1 = 0;
		float x2 = xadd;
		float y1 = 0;
		float y2 = yadd;

		int indiceCnt=0;

		for (int y=0; y<quadsVertical; y++)
		{
			for (int x=0; x<quadsHorizontal; x++)
			{
				vertexBuffer.put(x1); vertexBuffer.put(y1); vertexBuffer.put(0f); // UpperLeft
				vertexBuffer.put(x1); vertexBuffer.put(y2); vertexBuffer.put(0f); // LowerLeft
				vertexBuffer.put(x2); vertexBuffer.put(y2); vertexBuffer.put(0f); // LowerRight
				vertexBuffer.put(x2); vertexBuffer.put(y1); vertexBuffer.put(0f); // UpperRight

				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+1) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+0) );
				indiceBuffer.put( (short)(indiceCnt+2) );
				indiceBuffer.put( (short)(indiceCnt+3) );

				indiceCnt+=4;

				tmpa = rnd.nextFloat();
				tmpb = rnd.nextFloat();
				tmpc = rnd.nextFloat();

				colorBuffer.put(tmpa); colorBuffer.put(tmpb); colorBuffer.put(tmpc); colorBuffer.put(1f);
				colorBuffer.put(tmpa); colorBuffer.put(tmpb); colorBuffer.put(tmpc); colorBuffer.put(1f);
				colorBuffer.put(tmpa); colorBuffer.put(tmpb); colorBuffer.put(tmpc); colorBuffer.put(1f);
				colorBuffer.put(tmpa); colorBuffer.put(tmpb); colorBuffer.put(tmpc); colorBuffer.put(1f);

				x1 += xadd;
				x2 += xadd;
			}

			x1 = 0f;
			x2 = xadd;
			y1 += yadd;
			y2 += yadd;
		}
	}

	float tmpa = 0;
	float tmpb = 0;
	float tmpc = 0;

	/**
	 * Replaces indiceBuffer with a direct, native-order buffer holding exactly the given indices,
	 * then rewinds it. The GLES20 Java bindings need direct buffers, and native order makes the
	 * bytes match what the driver reads. Unlike the float creators, it has no null or empty check:
	 * null throws, and an empty vector yields a zero-capacity buffer.
	 */
	public void createIndiceBuffer(Vector<Short> indices)
	{
		indiceBuffer = ByteBuffer.allocateDirect(indices.size() * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		indiceBuffer.put(toPrimitiveArrayS(indices));
		indiceBuffer.position(0);
	}

	/**
	 * Copies the vector element by element into a new direct buffer sized at 4 bytes per float,
	 * then rewinds it. A null or empty vector leaves the current vertexBuffer untouched, so a
	 * buffer cannot be cleared this way.
	 */
	public void createVertexBuffer(Vector<Float> vertices)
	{
		if (vertices!=null)
		if (vertices.size()>0)
		{
			ByteBuffer vvBuf = ByteBuffer.allocateDirect(vertices.size() * 4);
			vvBuf.order(ByteOrder.nativeOrder());
			vertexBuffer = vvBuf.asFloatBuffer();
			vertexBuffer.position(0);

			for(int i=0; i<vertices.size(); i++)
			{
				vertexBuffer.put(vertices.get(i));
			}

			vertexBuffer.position(0);
		}
	}

	/**
	 * Same pattern as createVertexBuffer, for normals.
	 */
	public void createNormalBuffer(Vector<Float> normals)
	{
		if (normals!=null)
		if (normals.size()>0)
		{
			ByteBuffer nBuf = ByteBuffer.allocateDirect(normals.size() * 4);
			nBuf.order(ByteOrder.nativeOrder());
			normalBuffer = nBuf.asFloatBuffer();
			normalBuffer.position(0);

			for(int i=0; i<normals.size(); i++)
			{
				normalBuffer.put(normals.get(i));
			}

			normalBuffer.position(0);
		}
	}

	/**
	 * Same pattern as createVertexBuffer, for texture coordinates; an empty vector keeps the old
	 * buffer.
	 */
	public void createTexCoordBuffer(Vector<Float> texCoords)
	{
		if (texCoords!=null)
		if (texCoords.size()>0)
		{
			ByteBuffer nBuf = ByteBuffer.allocateDirect(texCoords.size() * 4);
			nBuf.order(ByteOrder.nativeOrder());
			texCoordBuffer= nBuf.asFloatBuffer();
			texCoordBuffer.position(0);

			for(int i=0; i<texCoords.size(); i++)
			{
				texCoordBuffer.put(texCoords.get(i));
			}

			texCoordBuffer.position(0);
		}
	}

	/**
	 * Same rules as createVertexBuffer, but it bulk-copies through toPrimitiveArrayF.
	 */
	public void createColorBuffer(Vector<Float> colorValues)
	{
		if (colorValues!=null)
		if (colorValues.size()>0)
		{
			ByteBuffer nBuf = ByteBuffer.allocateDirect(colorValues.size() * 4);
			nBuf.order(ByteOrder.nativeOrder());
			colorBuffer = nBuf.asFloatBuffer();
			colorBuffer.put(toPrimitiveArrayF(colorValues));
			colorBuffer.position(0);
		}
	}


	/**
	 * Allocates size shorts (size*2 bytes), zero-filled with position 0, without writing any data.
	 * The builders then fill it with relative puts. size counts elements, not bytes.
	 */
	public void allocateIndiceBuffer(int size)
	{
		ByteBuffer fBuf = ByteBuffer.allocateDirect(size*2);
		fBuf.order(ByteOrder.nativeOrder());
		indiceBuffer = fBuf.asShortBuffer();
	}

	/**
	 * Allocates size floats, zero-filled with position 0. A builder that puts more than size
	 * values throws BufferOverflowException.
	 */
	public void allocateVertexBuffer(int size)
	{
		ByteBuffer vvBuf = ByteBuffer.allocateDirect(size*4);
		vvBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = vvBuf.asFloatBuffer();
	}

	public void allocateTexCoordBuffer(int size)
	{
		texCoordBuffer = ByteBuffer.allocateDirect(size*4 ).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void allocateNormalBuffer(int size)
	{
		ByteBuffer nBuf = ByteBuffer.allocateDirect(size*4);
		nBuf.order(ByteOrder.nativeOrder());
		normalBuffer = nBuf.asFloatBuffer();
	}

	public void allocateColorBuffer(int size)
	{
		ByteBuffer nBuf = ByteBuffer.allocateDirect(size*4);
		nBuf.order(ByteOrder.nativeOrder());
		colorBuffer = nBuf.asFloatBuffer();
	}


	/**
	 * These methods overwrite from index 0 and then rewind. An array longer than the buffer's
	 * capacity throws BufferOverflowException, while a shorter one leaves the tail as it was. The
	 * target buffer must already exist.
	 */
	public void putArrayInIndiceBuffer( short[] indiceArray )
	{
		indiceBuffer.position(0);
		indiceBuffer.put( indiceArray );
		indiceBuffer.position(0);
	}

	public void putArrayInVertexBuffer( float[] vertexArray )
	{
		vertexBuffer.position(0);
		vertexBuffer.put( vertexArray );
		vertexBuffer.position(0);
	}

	public void putArrayInNormalBuffer( float[] normalArray )
	{
		normalBuffer.position(0);
		normalBuffer.put( normalArray );
		normalBuffer.position(0);
	}

	public void putArrayInTexCoordBuffer( float[] texCoordArray )
	{
		texCoordBuffer.position(0);
		texCoordBuffer.put( texCoordArray );
		texCoordBuffer.position(0);
	}

	public void putArrayInColorBuffer( float[] colorArray )
	{
		colorBuffer.position(0);
		colorBuffer.put( colorArray );
		colorBuffer.position(0);
	}





	public ShortBuffer getIndiceBuffer()
	{
		return indiceBuffer;
	}

	public FloatBuffer getVertexBuffer()
	{
		return vertexBuffer;
	}

	public FloatBuffer getNormalBuffer()
	{
		return normalBuffer;
	}

	public FloatBuffer getTexCoordBuffer()
	{
		return texCoordBuffer;
	}

	public FloatBuffer getColorBuffer()
	{
		return colorBuffer;
	}

	public FloatBuffer getTBN_TangentBuffer()
	{
		return TBN_tangentBuffer;
	}

	public FloatBuffer getTBN_BiNormalBuffer()
	{
		return TBN_binormalBuffer;
	}

	public FloatBuffer getTBN_NormalBuffer()
	{
		return TBN_normalBuffer;
	}


	/**
	 * Replacing a buffer after the first VBO upload has no effect on drawbuffers until isToLoadVBO
	 * is set to true again.
	 */
	public void setIndiceBuffer(ShortBuffer indiceBuffer)
	{
		this.indiceBuffer = indiceBuffer;
	}

	public void setVertexBuffer(FloatBuffer vertexBuffer)
	{
		this.vertexBuffer =vertexBuffer;
	}

	public void setNormalBuffer(FloatBuffer normalBuffer)
	{
		this.normalBuffer = normalBuffer;
	}

	public void setTexCoordBuffer(FloatBuffer texCoordBuffer)
	{
		this.texCoordBuffer = texCoordBuffer;
	}

	public void setColorBuffer(FloatBuffer colorBuffer)
	{
		this.colorBuffer = colorBuffer;
	}

	/**
	 * Returns the capacity, that is, the allocated size, not the number of indices actually
	 * written.
	 */
	public int getIndiceCount()
	{
		return indiceBuffer.capacity();
	}



	/**
	 * Unboxes each element; a null element throws NullPointerException.
	 */
	private static short[] toPrimitiveArrayS( Vector<Short> vector )
	{
		short[] s = new short[ vector.size() ];
		for (int i=0; i<vector.size();i++)
		{
			s[i]=vector.get(i);
		}
	    return s;
	}

	private static float[] toPrimitiveArrayF( Vector<Float> vector )
	{
		float[] s = new float[ vector.size() ];
		for (int i=0; i<vector.size();i++)
		{
			s[i]=vector.get(i);
		}
	    return s;
	}




	// TBN Stuff
	Vec3f v21 = new Vec3f();
	/**
	 * Scratch vectors and the result holders tbnout and tbn are fields, so each tangent-space call
	 * replaces the previous triangle's results.
	 */
	Vec3f v31 = new Vec3f();
	Vec3f st21 = new Vec3f();
	Vec3f st31 = new Vec3f();
	Vec3f mNormal = new Vec3f();
	Vec3f sdir = new Vec3f();
	Vec3f tmp0 = new Vec3f();
	Vec3f tmp1 = new Vec3f();
	Vec3f tdir = new Vec3f();
	Vec3f mTangent = new Vec3f();
	TBNOUT tbnout = new TBNOUT();
	TBN tbn = new TBN();

	/**
	 * Solves one triangle's frame into tbnout. The face normal is the normalized cross product of
	 * its two edges. sdir and tdir are the edges weighted by the texture-coordinate deltas and
	 * scaled by r. The tangent is sdir minus its part along the normal, and the binormal is normal
	 * cross tangent. Only x and y of st0..st2 are read. Example: positions (0,0,0), (1,0,0),
	 * (0,1,0) with UVs (0,0), (1,0), (0,1) give r 1, normal (0,0,1), tangent (1,0,0) and binormal
	 * (0,1,0).
	 */
	public void calcTangentSpace( Vec3f v0, Vec3f v1, Vec3f v2, Vec3f st0, Vec3f st1, Vec3f st2 )
	{
		v21.sub( v1, v0 );
		v31.sub( v2, v0 );

		st21.sub( st1, st0 );
		st31.sub( st2, st0 );

		tbnout.normal = Vec3f.cross( v21, v31 );
		tbnout.normal.normalize();

		// A zero determinant, where the three UVs lie on one line, falls back to r = 1 instead of
		// dividing by zero, which keeps the directions finite.
		r = st21.x*st31.y-st31.x*st21.y;
		if (r!=0)
			r=1.0f/r;
		else
			r=1.0f;

		// Calc sdir
		tmp0.mul( v21, st31.y);
		tmp1.mul( v31, st21.y);
		sdir.sub( tmp0, tmp1);
		sdir.scale( r );

		// Calc tdir
		tmp0.mul( v31, st21.x);
		tmp1.mul( v21, st31.x);
		tdir.sub( tmp0, tmp1);
		tdir.scale( r );

		// Calc tangent
		tmp0.mul(tbnout.normal, Vec3f.dot(tbnout.normal, sdir));
		tbnout.tangent.sub( sdir, tmp0);
		tbnout.tangent.normalize();

		// Calc binormal
		tbnout.binormal = Vec3f.cross( tbnout.normal, tbnout.tangent);

		// The sign check keeps the binormal on the same side as tdir, which covers mirrored
		// texture mapping.
		if (Vec3f.dot(tbnout.binormal, tdir) < 0.0)
			tbnout.binormal.scale(-1f);
	}


	/**
	 * Writes only tbn.tangent, computed as (edge1*(-dv2) + edge2*dv1)/cp. Example: with the unit
	 * right triangle above, cp = 0*0 - 1*1 = -1 and the tangent comes out as (1,0,0). When cp is
	 * 0, the tangent keeps the previous triangle's value.
	 */
	public void computeTriangleTangentSpace(Vec3f v0, Vec3f v1, Vec3f v2, Vec2f t0, Vec2f t1, Vec2f t2)
	{
		Vec3f edge1 = v1.subtract(v0);
		Vec3f edge2 = v2.subtract(v0);
		
		Vec2f edge1uv = t1.subtract(t0);
		Vec2f edge2uv = t2.subtract(t0);
		
		float cp = edge1uv.y * edge2uv.x - edge1uv.x * edge2uv.y;
		
		if (cp != 0.0f)
		{
			float mul = 1.0f / cp;
			tbn.tangent = (edge1.mul(-edge2uv.y).add(edge2.mul(edge1uv.y))).mul(mul);
			
			tbn.tangent.normalize();
		}
	}





















	// BufferShort

	public class BufferShort
	{
		/**
		 * Pairs one direct short buffer with its own GL buffer name. openGL_createBufferHandle
		 * must run, with a GL context current, before openGL_bindBuffer. openGL_bindBuffer uploads
		 * the whole buffer to GL_ARRAY_BUFFER and then unbinds it, so nothing stays bound
		 * afterwards.
		 */
		private int[] bufferHandle = new int[1];
		private ShortBuffer buffer = null;
		private int sizeOfShorts=0; // 3 if vertex or normal, 2 if texcoord, 4 if color
		private int locationHandle = -1;
		private String locationName=null;

		public void openGL_createBufferHandle()
		{
			GLES20.glGenBuffers( 1, bufferHandle, 0);
		}

		public int openGL_getBufferHandle()
		{
			return bufferHandle[0];
		}

		public void openGL_bindBuffer()
		{
			// Upload the buffer data
			if (buffer!=null)
			{
				buffer.position(0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle[0]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 2, buffer, GLES20.GL_STATIC_DRAW);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			}
		}

		public int getSizeOfShorts()
		{
			return sizeOfShorts;
		}

		public ShortBuffer getBuffer()
		{
			return buffer;
		}

		/**
		 * size counts shorts. The new buffer is zero-filled at position 0, and sizeOfShorts
		 * records how many components one vertex uses.
		 */
		public void allocateBuffer(int size, int sizeOfShorts, String locationName)
		{
			this.sizeOfShorts=sizeOfShorts;
			this.locationName=locationName;

			ByteBuffer vvBuf = ByteBuffer.allocateDirect(size*2);
			vvBuf.order(ByteOrder.nativeOrder());
			buffer = vvBuf.asShortBuffer();
		}

		/**
		 * A null or empty vector leaves the existing buffer, sizeOfShorts and locationName
		 * unchanged.
		 */
		public void createBuffer(Vector<Short> vec, int sizeOfShorts, String locationName)
		{
			if (vec!=null)
			if (vec.size()>0)
			{
				this.sizeOfShorts=sizeOfShorts;
				this.locationName=locationName;

				ByteBuffer vvBuf = ByteBuffer.allocateDirect(vec.size() * 2);
				vvBuf.order(ByteOrder.nativeOrder());
				buffer = vvBuf.asShortBuffer();
				buffer.position(0);

				for(int i=0; i<vec.size(); i++)
				{
					buffer.put(vec.get(i));
				}

				buffer.position(0);
			}
		}
	}

	/**
	 * Float counterpart of BufferShort. It uploads capacity*4 bytes, and sizeOfFloats records how
	 * many components one vertex uses.
	 */
	public class BufferFloat
	{
		private int[] bufferHandle = new int[1];
		private FloatBuffer buffer = null;
		private int sizeOfFloats=0; // 3 if vertex or normal, 2 if texcoord, 4 if color
		private int locationHandle = -1;
		private String locationName=null;

		public void openGL_createBufferHandle()
		{
			GLES20.glGenBuffers( 1, bufferHandle, 0);
		}

		public int openGL_getBufferHandle()
		{
			return bufferHandle[0];
		}

		public void openGL_bindBuffer()
		{
			// Upload the buffer data
			if (buffer!=null)
			{
				buffer.position(0);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle[0]);
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			}
		}

		public int getSizeOfFloats()
		{
			return sizeOfFloats;
		}

		public FloatBuffer getBuffer()
		{
			return buffer;
		}

		public void allocateBuffer(int size, int sizeOfFloats, String locationName)
		{
			this.sizeOfFloats=sizeOfFloats;
			this.locationName=locationName;

			ByteBuffer vvBuf = ByteBuffer.allocateDirect(size*4);
			vvBuf.order(ByteOrder.nativeOrder());
			buffer = vvBuf.asFloatBuffer();
		}

		public void createBuffer(Vector<Float> floatvec, int sizeOfFloats, String locationName)
		{
			if (floatvec!=null)
			if (floatvec.size()>0)
			{
				this.sizeOfFloats=sizeOfFloats;
				this.locationName=locationName;

				ByteBuffer vvBuf = ByteBuffer.allocateDirect(floatvec.size() * 4);
				vvBuf.order(ByteOrder.nativeOrder());
				buffer = vvBuf.asFloatBuffer();
				buffer.position(0);

				for(int i=0; i<floatvec.size(); i++)
				{
					buffer.put(floatvec.get(i));
				}

				buffer.position(0);
			}
		}
	}


	public class Uniform
	{
		// Unused atm.
		private float value0;
		private float value1;
		private float value2;
		private float value3;
		private int nrOfFloats=0;

		public void openGL_loadUniform()
		{

		}
	}

	/**
	 * Result holder for calcTangentSpace. Its values belong to the last triangle processed, so
	 * readers take them before the next call, as generateTBNXX does by writing them straight into
	 * buffers.
	 */
	class TBNOUT
	{
		Vec3f tangent = new Vec3f();
		Vec3f binormal = new Vec3f();
		Vec3f normal = new Vec3f();
	};

	/**
	 * Result holder for the tangent that computeTriangleTangentSpace produces.
	 */
	class TBN
	{
		Vec3f tangent = new Vec3f();
	};

	/**
	 * Computes a flat per-face tangent, binormal and normal for non-indexed triangle lists. Every
	 * 9 position floats and 6 texture floats form one triangle, and its vectors are written three
	 * times, once per vertex. It needs a vertex capacity that is a multiple of 9 and two texture
	 * floats per vertex, or a relative get throws BufferUnderflowException. The source buffers and
	 * outputs end positioned at their ends.
	 */
	public void generateTBNXX()
	{
		Vec3f v0 = new Vec3f();
		Vec3f v1 = new Vec3f();
		Vec3f v2 = new Vec3f();
		
		Vec3f t0 = new Vec3f();
		Vec3f t1 = new Vec3f();
		Vec3f t2 = new Vec3f();
		
		Vec3f v2v0 = new Vec3f();
		Vec3f v1v0 = new Vec3f();

		// Instantiate new tangent, binormal and normal float buffers for OpenGL

		ByteBuffer buf = ByteBuffer.allocateDirect(vertexBuffer.capacity() * 4);
		// Each output buffer matches the vertex buffer's size, 3 floats per vertex, so the three
		// copies per triangle fill it exactly.
		buf.order(ByteOrder.nativeOrder());
		TBN_tangentBuffer = buf.asFloatBuffer();
		TBN_tangentBuffer.position(0);

		buf = ByteBuffer.allocateDirect(vertexBuffer.capacity() * 4);
		buf.order(ByteOrder.nativeOrder());
		TBN_binormalBuffer = buf.asFloatBuffer();
		TBN_binormalBuffer.position(0);

		buf = ByteBuffer.allocateDirect(vertexBuffer.capacity() * 4);
		buf.order(ByteOrder.nativeOrder());
		TBN_normalBuffer = buf.asFloatBuffer();
		TBN_normalBuffer.position(0);

		vertexBuffer.position(0);
		texCoordBuffer.position(0);

		Vec3f v1v0cp = new Vec3f();

		for( int i=0; i<vertexBuffer.capacity(); i+=9 )
		{
			// Vertex coords
			v0.x = vertexBuffer.get(); v0.y = vertexBuffer.get(); v0.z=vertexBuffer.get();
			v1.x = vertexBuffer.get(); v1.y = vertexBuffer.get(); v1.z=vertexBuffer.get();
			v2.x = vertexBuffer.get(); v2.y = vertexBuffer.get(); v2.z=vertexBuffer.get();

			// Texture coords
			// Get the 6 floats for the 3 vertices
			t0.x = texCoordBuffer.get(); t0.y = texCoordBuffer.get();
			t1.x = texCoordBuffer.get(); t1.y = texCoordBuffer.get();
			t2.x = texCoordBuffer.get(); t2.y = texCoordBuffer.get();

			calcTangentSpace( v0, v1, v2, t0, t1, t2 );

			TBN_tangentBuffer.put( tbnout.tangent.x );
			TBN_tangentBuffer.put( tbnout.tangent.y );
			TBN_tangentBuffer.put( tbnout.tangent.z );
			TBN_tangentBuffer.put( tbnout.tangent.x );
			TBN_tangentBuffer.put( tbnout.tangent.y );
			TBN_tangentBuffer.put( tbnout.tangent.z );
			TBN_tangentBuffer.put( tbnout.tangent.x );
			TBN_tangentBuffer.put( tbnout.tangent.y );
			TBN_tangentBuffer.put( tbnout.tangent.z );

			TBN_binormalBuffer.put( tbnout.binormal.x );
			TBN_binormalBuffer.put( tbnout.binormal.y );
			TBN_binormalBuffer.put( tbnout.binormal.z );
			TBN_binormalBuffer.put( tbnout.binormal.x );
			TBN_binormalBuffer.put( tbnout.binormal.y );
			TBN_binormalBuffer.put( tbnout.binormal.z );
			TBN_binormalBuffer.put( tbnout.binormal.x );
			TBN_binormalBuffer.put( tbnout.binormal.y );
			TBN_binormalBuffer.put( tbnout.binormal.z );

			TBN_normalBuffer.put( tbnout.normal.x );
			TBN_normalBuffer.put( tbnout.normal.y );
			TBN_normalBuffer.put( tbnout.normal.z );
			TBN_normalBuffer.put( tbnout.normal.x );
			TBN_normalBuffer.put( tbnout.normal.y );
			TBN_normalBuffer.put( tbnout.normal.z );
			TBN_normalBuffer.put( tbnout.normal.x );
			TBN_normalBuffer.put( tbnout.normal.y );
			TBN_normalBuffer.put( tbnout.normal.z );
		}
	  }

	/**
	 * Same triangle walk as generateTBNXX, but using computeTriangleTangentSpace. Only
	 * TBN_tangentBuffer is written, so the binormal and normal buffers stay zero-filled. A
	 * triangle with degenerate UVs repeats the previous triangle's tangent.
	 */
	public void generateTBNXXX()
	{
		Vec3f v0 = new Vec3f();
		Vec3f v1 = new Vec3f();
		Vec3f v2 = new Vec3f();

		Vec2f t0 = new Vec2f();
		Vec2f t1 = new Vec2f();
		Vec2f t2 = new Vec2f();
		
		// Instantiate new tangent, binormal and normal float buffers for OpenGL

		ByteBuffer buf = ByteBuffer.allocateDirect(vertexBuffer.capacity() * 4);
		buf.order(ByteOrder.nativeOrder());
		TBN_tangentBuffer = buf.asFloatBuffer();
		TBN_tangentBuffer.position(0);

		buf = ByteBuffer.allocateDirect(vertexBuffer.capacity() * 4);
		buf.order(ByteOrder.nativeOrder());
		TBN_binormalBuffer = buf.asFloatBuffer();
		TBN_binormalBuffer.position(0);

		buf = ByteBuffer.allocateDirect(vertexBuffer.capacity() * 4);
		buf.order(ByteOrder.nativeOrder());
		TBN_normalBuffer = buf.asFloatBuffer();
		TBN_normalBuffer.position(0);

		vertexBuffer.position(0);
		texCoordBuffer.position(0);

		for( int i=0; i<vertexBuffer.capacity(); i+=9 )
		{
			// Vertex coords
			v0.x = vertexBuffer.get(); v0.y = vertexBuffer.get(); v0.z=vertexBuffer.get();
			v1.x = vertexBuffer.get(); v1.y = vertexBuffer.get(); v1.z=vertexBuffer.get();
			v2.x = vertexBuffer.get(); v2.y = vertexBuffer.get(); v2.z=vertexBuffer.get();

			// Texture coords
			// Get the 6 floats for the 3 vertices
			t0.x = texCoordBuffer.get(); t0.y = texCoordBuffer.get();
			t1.x = texCoordBuffer.get(); t1.y = texCoordBuffer.get();
			t2.x = texCoordBuffer.get(); t2.y = texCoordBuffer.get();

			computeTriangleTangentSpace( v0, v1, v2, t0, t1, t2 );

			TBN_tangentBuffer.put( tbn.tangent.x );
			TBN_tangentBuffer.put( tbn.tangent.y );
			TBN_tangentBuffer.put( tbn.tangent.z );
			TBN_tangentBuffer.put( tbn.tangent.x );
			TBN_tangentBuffer.put( tbn.tangent.y );
			TBN_tangentBuffer.put( tbn.tangent.z );
			TBN_tangentBuffer.put( tbn.tangent.x );
			TBN_tangentBuffer.put( tbn.tangent.y );
			TBN_tangentBuffer.put( tbn.tangent.z );
		}
	  }


	/**
	 * Per-face tangent from T = f*(dv2*E1 - dv1*E2) with f = 1/(du1*dv2 - du2*dv1), written once
	 * for each of the triangle's three vertices and then normalized in a second pass. Example: the
	 * unit right triangle with matching UVs gives f = 1 and T = (1,0,0). A zero UV determinant
	 * makes f infinite in float arithmetic rather than throwing.
	 */
	public void generateTBNX()
	{
		Vec3f v0 = new Vec3f();
		Vec3f v1 = new Vec3f();
		Vec3f v2 = new Vec3f();

		Vec3f t0 = new Vec3f();
		Vec3f t1 = new Vec3f();
		Vec3f t2 = new Vec3f();

		Vec3f Edge1 = new Vec3f();
		Vec3f Edge2 = new Vec3f();

		// Instantiate new tangent float buffer for OpenGL

		ByteBuffer buf = ByteBuffer.allocateDirect(vertexBuffer.capacity() * 4);
		buf.order(ByteOrder.nativeOrder());
		TBN_tangentBuffer = buf.asFloatBuffer();
		TBN_tangentBuffer.position(0);

		vertexBuffer.position(0);
		texCoordBuffer.position(0);

		for( int i=0; i<vertexBuffer.capacity(); i+=9 )
		{
			// Vertex coords
			v0.x = vertexBuffer.get(); v0.y = vertexBuffer.get(); v0.z=vertexBuffer.get();
			v1.x = vertexBuffer.get(); v1.y = vertexBuffer.get(); v1.z=vertexBuffer.get();
			v2.x = vertexBuffer.get(); v2.y = vertexBuffer.get(); v2.z=vertexBuffer.get();

			// Texture coords
			// Get the 6 floats for the 3 vertices
			t0.x = texCoordBuffer.get(); t0.y = texCoordBuffer.get();
			t1.x = texCoordBuffer.get(); t1.y = texCoordBuffer.get();
			t2.x = texCoordBuffer.get(); t2.y = texCoordBuffer.get();

			Edge1.x = v1.x - v0.x;
			Edge1.y = v1.y - v0.y;
			Edge1.z = v1.z - v0.z;

			Edge2.x = v2.x - v0.x;
			Edge2.y = v2.y - v0.y;
			Edge2.z = v2.z - v0.z;

			float DeltaU1 = t1.x - t0.x;
			float DeltaV1 = t1.y - t0.y;
			float DeltaU2 = t2.x - t0.x;
			float DeltaV2 = t2.y - t0.y;

			float f = 1.0f / (DeltaU1 * DeltaV2 - DeltaU2 * DeltaV1);

			Vector3f Tangent = new Vector3f();
			Vector3f Bitangent = new Vector3f();

			Tangent.x = f * (DeltaV2 * Edge1.x - DeltaV1 * Edge2.x);
			Tangent.y = f * (DeltaV2 * Edge1.y - DeltaV1 * Edge2.y);
			Tangent.z = f * (DeltaV2 * Edge1.z - DeltaV1 * Edge2.z);

			Bitangent.x = f * (-DeltaU2 * Edge1.x - DeltaU1 * Edge2.x);
			Bitangent.y = f * (-DeltaU2 * Edge1.y - DeltaU1 * Edge2.y);
			Bitangent.z = f * (-DeltaU2 * Edge1.z - DeltaU1 * Edge2.z);

			TBN_tangentBuffer.put( Tangent.x );
			TBN_tangentBuffer.put( Tangent.y );
			TBN_tangentBuffer.put( Tangent.z );
			TBN_tangentBuffer.put( Tangent.x );
			TBN_tangentBuffer.put( Tangent.y );
			TBN_tangentBuffer.put( Tangent.z );
			TBN_tangentBuffer.put( Tangent.x );
			TBN_tangentBuffer.put( Tangent.y );
			TBN_tangentBuffer.put( Tangent.z );
		}

		// Normalize the tangents
		for (int i=0; i<vertexBuffer.capacity(); i+=3)
		{
			// Absolute get and put leave the buffer position unchanged, so this pass can rewrite
			// in place what the first pass put.
			v0.x = TBN_tangentBuffer.get(i);
			v0.y = TBN_tangentBuffer.get(i+1);
			v0.z = TBN_tangentBuffer.get(i+2);

			v0.normalize();

			TBN_tangentBuffer.put(i,v0.x);
			TBN_tangentBuffer.put(i+1,v0.y);
			TBN_tangentBuffer.put(i+2,v0.z);
		}
	  }


	/**
	 * Same non-indexed triangle walk, storing the InvTangent that TBN_Util.GenerateTBN11 returns
	 * for each triangle on all three of its vertices. Only the tangent buffer is replaced.
	 */
	public void generateTBN()
	{
		Log.d("GLPART", "generateT");

		Vec3f v0 = new Vec3f();

		Vec3f v1 = new Vec3f();
		Vec3f v2 = new Vec3f();
		Vec3f v3 = new Vec3f();

		Vec3f t1 = new Vec3f();
		Vec3f t2 = new Vec3f();
		Vec3f t3 = new Vec3f();

		Log.d("GLPART","vercapacity = " + Integer.toString(vertexBuffer.capacity()));
		Log.d("GLPART","texcapacity = " + Integer.toString(texCoordBuffer.capacity()));

		// Instantiate new tangent float buffer for OpenGL

		ByteBuffer buf = ByteBuffer.allocateDirect(vertexBuffer.capacity() * 4);
		buf.order(ByteOrder.nativeOrder());
		TBN_tangentBuffer = buf.asFloatBuffer();
		TBN_tangentBuffer.position(0);

		vertexBuffer.position(0);
		texCoordBuffer.position(0);

		Log.d("GLPART","tancapacity = " + Integer.toString(TBN_tangentBuffer.capacity()));

		for( int i=0; i<vertexBuffer.capacity(); i+=9 )
		{
			// Vertex coords
			v1.x = vertexBuffer.get(); v1.y = vertexBuffer.get(); v1.z=vertexBuffer.get();
			v2.x = vertexBuffer.get(); v2.y = vertexBuffer.get(); v2.z=vertexBuffer.get();
			v3.x = vertexBuffer.get(); v3.y = vertexBuffer.get(); v3.z=vertexBuffer.get();

			// Texture coords
			// Get the 6 floats for the 3 vertices
			t1.x = texCoordBuffer.get(); t1.y = texCoordBuffer.get();
			t2.x = texCoordBuffer.get(); t2.y = texCoordBuffer.get();
			t3.x = texCoordBuffer.get(); t3.y = texCoordBuffer.get();

			TBN_vectors TBN = TBN_Util.GenerateTBN11(v1, v2, v3, t1, t2, t3);

			TBN_tangentBuffer.put( TBN.InvTangent.x );
			TBN_tangentBuffer.put( TBN.InvTangent.y );
			TBN_tangentBuffer.put( TBN.InvTangent.z );
			TBN_tangentBuffer.put( TBN.InvTangent.x );
			TBN_tangentBuffer.put( TBN.InvTangent.y );
			TBN_tangentBuffer.put( TBN.InvTangent.z );
			TBN_tangentBuffer.put( TBN.InvTangent.x );
			TBN_tangentBuffer.put( TBN.InvTangent.y );
			TBN_tangentBuffer.put( TBN.InvTangent.z );
		}
	  }

	/**
	 * Indexed version. For every three indices it reads the referenced positions and UVs by
	 * absolute index and gets face vectors from TBN_Util.GenerateTBN5. It adds InvTangent into the
	 * slot of each of the three vertices, so a vertex shared by two triangles gets the sum of
	 * both. The arrays hold three floats per index, so every index must be below the index count.
	 * The sums are stored without normalizing.
	 */
	public void generateTBN2()
	{
		Log.d("GLPART2", "Generating TBN");

		// Allocate new buffer using internal indice info
		// Allocate a 3 times bigger buffer than the internal indice buffer is

		ByteBuffer buf = ByteBuffer.allocateDirect(indiceBuffer.capacity() * 4*3);
		buf.order(ByteOrder.nativeOrder());
		TBN_tangentBuffer = buf.asFloatBuffer();
		TBN_tangentBuffer.position(0);


		float []tangents = new float[indiceBuffer.capacity()*3];
		float []binormals = new float[indiceBuffer.capacity()*3];
		for (int i = 0; i<tangents.length; i++)
		{
			tangents[i] = 0;
			binormals[i] = 0;
		}



		Vector3f v0 = new Vector3f();
		Vector3f v1 = new Vector3f();
		Vector3f v2 = new Vector3f();

		Vector2f t0 = new Vector2f();
		Vector2f t1 = new Vector2f();
		Vector2f t2 = new Vector2f();

		Vector3f n0 = new Vector3f();

		for (int i=0; i<indiceBuffer.capacity(); i+=3)
		{
			int index;

			// Indices are Java shorts, so a stored value above 32767 reads back negative here;
			// meshes must stay below that vertex count.
			index = indiceBuffer.get(i+0)*3;
			v0.x = vertexBuffer.get(index+0);
			v0.y = vertexBuffer.get(index+1);
			v0.z = vertexBuffer.get(index+2);

			index = indiceBuffer.get(i+1)*3;
			v1.x = vertexBuffer.get(index+0);
			v1.y = vertexBuffer.get(index+1);
			v1.z = vertexBuffer.get(index+2);

			index = indiceBuffer.get(i+2)*3;
			v2.x = vertexBuffer.get(index+0);
			v2.y = vertexBuffer.get(index+1);
			v2.z = vertexBuffer.get(index+2);

			index = indiceBuffer.get(i+0)*2;
			t0.x = texCoordBuffer.get(index+0);
			t0.y = texCoordBuffer.get(index+1);

			index = indiceBuffer.get(i+1)*2;
			t1.x = texCoordBuffer.get(index+0);
			t1.y = texCoordBuffer.get(index+1);

			index = indiceBuffer.get(i+2)*2;
			t2.x = texCoordBuffer.get(index+0);
			t2.y = texCoordBuffer.get(index+1);

			index = indiceBuffer.get(i+0)*3;
			n0.x = normalBuffer.get(index+0);
			n0.y = normalBuffer.get(index+1);
			n0.z = normalBuffer.get(index+2);

			TBN_vectors TBN = TBN_Util.GenerateTBN5(v0, v1, v2, t0, t1, t2);

			index = indiceBuffer.get(i+0)*3;
			tangents[index+0]+=TBN.InvTangent.x;
			tangents[index+1]+=TBN.InvTangent.y;
			tangents[index+2]+=TBN.InvTangent.z;

			index = indiceBuffer.get(i+1)*3;
			tangents[index+0]+=TBN.InvTangent.x;
			tangents[index+1]+=TBN.InvTangent.y;
			tangents[index+2]+=TBN.InvTangent.z;

			index = indiceBuffer.get(i+2)*3;
			tangents[index+0]+=TBN.InvTangent.x;
			tangents[index+1]+=TBN.InvTangent.y;
			tangents[index+2]+=TBN.InvTangent.z;




			index = indiceBuffer.get(i+0)*3;
			binormals[index+0]+=TBN.InvBinormal.x;
			binormals[index+1]+=TBN.InvBinormal.y;
			binormals[index+2]+=TBN.InvBinormal.z;

			index = indiceBuffer.get(i+1)*3;
			binormals[index+0]+=TBN.InvBinormal.x;
			binormals[index+1]+=TBN.InvBinormal.y;
			binormals[index+2]+=TBN.InvBinormal.z;

			index = indiceBuffer.get(i+2)*3;
			binormals[index+0]+=TBN.InvBinormal.x;
			binormals[index+1]+=TBN.InvBinormal.y;
			binormals[index+2]+=TBN.InvBinormal.z;

			Log.d("GLPART2", Float.toString(TBN.InvTangent.x)+","+Float.toString(TBN.InvTangent.y)+","+Float.toString(TBN.InvTangent.z) );
		}

		// Only the tangent sums reach the GL-side buffer, and its position is left at the end.
		TBN_tangentBuffer.position(0);
		TBN_tangentBuffer.put(tangents);
	  }




	/**
	 * Indexed accumulation in two passes. First, each triangle's sdir and tdir (UV-weighted edge
	 * combinations divided by the UV determinant) are added to tan1 and tan2 at every vertex the
	 * triangle uses. Then each vertex's summed sdir is made perpendicular to its normal by
	 * subtracting n*(n·t). This needs one normal per vertex and an index count at least equal to
	 * the vertex count, because tangents is sized by indices but filled up to the vertex capacity.
	 */
	public void generateTBN7()
	{
		Log.d("GLPART2", "Generating TBN");

		// Allocate new buffer using internal indice info
		// Allocate a 3 times bigger buffer than the internal indice buffer is

		ByteBuffer buf = ByteBuffer.allocateDirect(indiceBuffer.capacity() * 4*3);
		buf.order(ByteOrder.nativeOrder());
		TBN_tangentBuffer = buf.asFloatBuffer();
		TBN_tangentBuffer.position(0);


		float []tangents = new float[indiceBuffer.capacity()*3];
		float []binormals = new float[indiceBuffer.capacity()*3];
		for (int i = 0; i<tangents.length; i++)
		{
			tangents[i] = 0;
			binormals[i] = 0;
		}


		Vector3f v0 = new Vector3f();
		Vector3f v1 = new Vector3f();
		Vector3f v2 = new Vector3f();

		Vector2f t0 = new Vector2f();
		Vector2f t1 = new Vector2f();
		Vector2f t2 = new Vector2f();

		Vector3f n0 = new Vector3f();


		float []tan1 = new float[indiceBuffer.capacity()*3];
		float []tan2 = new float[indiceBuffer.capacity()*3];


		for (int i=0; i<indiceBuffer.capacity(); i+=3)
		{
			int index;

			index = indiceBuffer.get(i+0)*3;
			v0.x = vertexBuffer.get(index+0);
			v0.y = vertexBuffer.get(index+1);
			v0.z = vertexBuffer.get(index+2);

			index = indiceBuffer.get(i+1)*3;
			v1.x = vertexBuffer.get(index+0);
			v1.y = vertexBuffer.get(index+1);
			v1.z = vertexBuffer.get(index+2);

			index = indiceBuffer.get(i+2)*3;
			v2.x = vertexBuffer.get(index+0);
			v2.y = vertexBuffer.get(index+1);
			v2.z = vertexBuffer.get(index+2);

			index = indiceBuffer.get(i+0)*2;
			t0.x = texCoordBuffer.get(index+0);
			t0.y = texCoordBuffer.get(index+1);

			index = indiceBuffer.get(i+1)*2;
			t1.x = texCoordBuffer.get(index+0);
			t1.y = texCoordBuffer.get(index+1);

			index = indiceBuffer.get(i+2)*2;
			t2.x = texCoordBuffer.get(index+0);
			t2.y = texCoordBuffer.get(index+1);


			// calculate the edges of the triangle
			// vector side from v0 to v1,v2
		    float x1 = v1.x - v0.x;
		    float x2 = v2.x - v0.x;
		    float y1 = v1.y - v0.y;
		    float y2 = v2.y - v0.y;
		    float z1 = v1.z - v0.z;
		    float z2 = v2.z - v0.z;

			// calculate the edges of the triangle - the UV stuff
			// vector side from v0 to v1,v2 uv coordinates
		    float s1 = t1.x - t0.x;
		    float s2 = t2.x - t0.x;
		    float tt1 = t1.y - t0.y;
		    float tt2 = t2.y - t0.y;

		    // A degenerate UV triangle makes r infinite, and its sdir and tdir then carry
		    // infinities or NaN into every vertex it touches.
		    float r = 1.0F / (s1 * tt2 - s2 * tt1);

			// Sdir is part of the solvation of the tangent vector matrix
		    Vector3f sdir = new Vector3f((tt2 * x1 - tt1 * x2) * r, (tt2 * y1 - tt1 * y2) * r, (tt2 * z1 - tt1 * z2) * r);
			// Tdir is part of the solvation of the tangent vector matrix
		    Vector3f tdir = new Vector3f((s1 * x2 - s2 * x1) * r, (s1 * y2 - s2 * y1) * r, (s1 * z2 - s2 * z1) * r);


		    // solve the TBN matrix tangent and bitangent vectors
			index = indiceBuffer.get(i+0)*3;
		    tan1[index+0] += sdir.x;
		    tan1[index+1] += sdir.y;
		    tan1[index+2] += sdir.z;
			index = indiceBuffer.get(i+1)*3;
		    tan1[index+0] += sdir.x;
		    tan1[index+1] += sdir.y;
		    tan1[index+2] += sdir.z;
			index = indiceBuffer.get(i+2)*3;
		    tan1[index+0] += sdir.x;
		    tan1[index+1] += sdir.y;
		    tan1[index+2] += sdir.z;

			index = indiceBuffer.get(i+0)*3;
		    tan2[index+0] += tdir.x;
		    tan2[index+1] += tdir.y;
		    tan2[index+2] += tdir.z;
			index = indiceBuffer.get(i+1)*3;
		    tan2[index+0] += tdir.x;
		    tan2[index+1] += tdir.y;
		    tan2[index+2] += tdir.z;
			index = indiceBuffer.get(i+2)*3;
		    tan2[index+0] += tdir.x;
		    tan2[index+1] += tdir.y;
		    tan2[index+2] += tdir.z;
		}



	    Vector3f t = new Vector3f();

	    Vector3f n = new Vector3f();
	    

	    // Example: normal (0,0,1) and summed tangent (1,0,0.5) give n·t = 0.5, n scaled to
	    // (0,0,0.5), and tangent (1,0,0). The result is not normalized. n is reloaded on each
	    // iteration, so scaling it in place affects only this vertex.
	    for (int a = 0; a < vertexBuffer.capacity(); a += 3)
        {
            // Normal and accumulated tangent of this vertex
            n.x = normalBuffer.get(a+0);
            n.y = normalBuffer.get(a+1);
            n.z = normalBuffer.get(a+2);

            t.x = tan1[a+0];
            t.y = tan1[a+1];
            t.z = tan1[a+2];

            new Vector3f();

            new Vector3f();
            new Vector3f();

            n.dot(t);
            n.scale(n.dot(t));
            t.sub(n);

            tangents[a+0] = t.x;
            tangents[a+1] = t.y;
            tangents[a+2] = t.z;
        }


        TBN_tangentBuffer.position(0);
        TBN_tangentBuffer.put(tangents);
	  }

}
