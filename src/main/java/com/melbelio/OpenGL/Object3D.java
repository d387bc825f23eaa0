/*
 * Groups Object3DPart meshes under one shared Object3DMatrix and passes most settings on to every
 * part. Each create method builds one new part with the matching Object3DPart generator and
 * appends it. The setters loop only over parts that already exist, so a setter called before parts
 * are added reaches none of them. Position, rotation, scale and camera values go into mainMatrix,
 * and a calcMatrix call computes it and hands that same matrix object to each part that lacks its
 * own. Buffers are shared between objects by copying part references by index. Every loop uses the
 * instance field i as its counter.
 */
package com.melbelio.OpenGL;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.util.Vector;

public class Object3D {
	Object3DPart tmpPart;
	public Vector<Object3DPart> parts = new Vector<Object3DPart>();
	public Object3DMatrix mainMatrix = new Object3DMatrix();

	/**
	 * Combined bounds over all parts, filled only by calcBoundary.
	 */
	public float xL=0,xH=0;
	public float zL=0,zH=0;
	public float yL=0,yH=0;
	/**
	 * Result of mainMatrix.calcMatrix, kept and returned by calcMatrix.
	 */
	public float win[] = {0,0,0};

	/**
	 * Set by setScreenSize or setViewPort already multiplied by the aspect factor, and passed to
	 * mainMatrix.calcMatrix.
	 */
	public int screenWidth;
	public int screenHeight;
	
	/**
	 * Loop counter shared by every method here, so one method's loop must finish before another
	 * runs on the same object.
	 */
	private int i;

	private int count=0;

	/**
	 * Computes mainMatrix with the stored screen size, then links it into the parts, so
	 * setScreenSize or setViewPort should run first.
	 */
	public float[] calcMatrix(float projectionMatrix[]) {
		win = mainMatrix.calcMatrix(projectionMatrix, screenWidth, screenHeight);
		//take the matrix from object3d to the part
		for (i = 0;i<parts.size(); i++) {
			// A part with its own matrix keeps it; only parts with a null matrix get a reference
			// to mainMatrix, which is shared, not copied.
			if (parts.get(i).matrix==null) {
				parts.get(i).mainMatrix = mainMatrix;
			}
		}

		return win;
	}
	
	/**
	 * Builds mainMatrix from the light's eye, center and up vectors instead of the camera, then
	 * links it into the parts the same way calcMatrix does.
	 */
	public float[] calcMatrixLight(float projectionMatrix[],Vec3f lightEye, Vec3f lightCenter,Vec3f lightUp) {
		mainMatrix.calcMatrixLight(projectionMatrix,lightEye,lightCenter,lightUp);
		
		for (i = 0;i<parts.size(); i++) {
			if (parts.get(i).matrix==null) {
				parts.get(i).mainMatrix = mainMatrix;
			}
		}

		return win;
	}
	
	/**
	 * Takes the screen size as floats straight from the caller and does not use or change the
	 * stored screenWidth and screenHeight.
	 */
	public void calcMatrixOrtho(float projectionMatrix[],float screenWidth,float screenHeight,float screenFactor) {
		mainMatrix.calcMatrixOrtho(projectionMatrix,screenWidth,screenHeight,screenFactor);
		for (i = 0;i<parts.size(); i++) {
			if (parts.get(i).matrix==null) {
				parts.get(i).mainMatrix = mainMatrix;
			}
		}
	}

	public void useBlend(boolean y) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).useBlend(y);
	}
	
	public void doItManual(boolean y) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).manual = y;
	}

	public void deleteBuffers() {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).deleteBuffers();
	}
	
	public void setName(String name) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).name = name;
	}
	
	public void setBlendFunction(int sfactor,int dfactor) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).setBlendFunction(sfactor,dfactor);
	}
	
	/**
	 * Appends N empty parts after any existing ones; N of zero or less adds none.
	 */
	public void addPartsN(Context context, int N) {
		for (i = 0;i<N; i++) {
			Object3DPart part=new Object3DPart(context);
			parts.add(part);
		}
	}
		
	public void useBufferVertex(boolean use) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).useBufferVertex = use;
	}
	
	public void useBufferTextureCoords(boolean use) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).useBufferTextureCoords = use;
	}
	
	public void useBufferNormals(boolean use) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).useBufferNormals = use;
	}
	
	public void setLoadVBO(boolean use) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).isToLoadVBO = use;
	}
	
	//use nr of buffers from object3D
	public void setBuffersFromObject3D(Object3D obj) {
		// Runs over obj's part count, so this object needs at least as many parts. Buffers are
		// generated on obj's part first so that its handles exist before they are copied.
		for (i = 0;i<obj.parts.size(); i++)		{
			obj.parts.get(i).genBindBuffers();
			
			parts.get(i).buffers = obj.parts.get(i).buffers;
			parts.get(i).drawSize = obj.parts.get(i).drawSize; 
			parts.get(i).useBufferTextureCoords = obj.parts.get(i).useBufferTextureCoords;
			parts.get(i).useBufferNormals = obj.parts.get(i).useBufferNormals;
			parts.get(i).useBufferColor = obj.parts.get(i).useBufferColor;
			parts.get(i).useBufferVertex = obj.parts.get(i).useBufferVertex;
			parts.get(i).useBufferTangent = obj.parts.get(i).useBufferTangent;
			
			// Stops this part from loading its own VBO, since it now draws from obj's buffers.
			parts.get(i).isToLoadVBO = false;
		}
	}	
	
	public void genBindBuffers() {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).genBindBuffers();
	}
	
	
	public void setDrawWithBuffers(boolean useDrawWithBuffers) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).useDrawWithBuffers = useDrawWithBuffers;
		}
	}
	
	
	public void setDrawElements(boolean useDrawElements) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).useDrawElements = useDrawElements;
		}
	}
	
	
	public void setDensity(float density) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).density = density;
	}
	
	/**
	 * Like the other create methods, adds one part holding the generated mesh without touching
	 * existing parts.
	 */
	public void createTerrainPlane(Context context, int cubeX, int cubeY, float w, float h, float scale) {
		Object3DPart part=new Object3DPart(context);
		
		part.createTerrainPlane(cubeX, cubeY, w, h, scale);
		
		parts.add(part);		
	}
	
	public void createZPlaneZero(Context context, int cubeX, int cubeY, float w, float h, float scale) {
		Object3DPart part=new Object3DPart(context);
		
		part.createZPlaneZero(cubeX, cubeY, w, h, scale);
		
		parts.add(part);		
	}
	
	public void createZPlaneZeroXY(Context context, int cubeX, int cubeY, float w, float h, float scale) {
		Object3DPart part=new Object3DPart(context);
		
		part.createZPlaneZeroXY(cubeX, cubeY, w, h, scale);
		
		parts.add(part);		
	}

	
	public void createZPlaneCenter(Context context, int cubeX, int cubeY, float w, float h, float scale) {
		Object3DPart part=new Object3DPart(context);
		
		part.createZPlaneCenter(cubeX, cubeY, w, h, scale);
		
		parts.add(part);		
	}
	
	public void createZeroAlignQuad(Context context) {
		Object3DPart part=new Object3DPart(context);
		
		part.createZeroAlignQuad();
		
		parts.add(part);		
	}
	
	public void createHorizontalLine(Context context, int resolution, float thickness) {
		Object3DPart part=new Object3DPart(context);
		
		part.createHorizontalLine(resolution, thickness);
		
		parts.add(part);		
	}
	
	public void createQuadGrid(Context context, int xn, int yn, int screenWidth,int screenHeight) {
		Object3DPart part=new Object3DPart(context);
		
		part.createQuadGrid(xn, yn, screenWidth, screenHeight);
		
		parts.add(part);		
	}	
	
	
	public void createStarField(Context context, int starsN, float xSize, float ySize, float zSize) {
		Object3DPart part=new Object3DPart(context);
		
		part.createStarField(starsN, xSize, ySize, zSize);
		
		parts.add(part);		
	}

	public void createSnow(Context context, int starsN, float boxRadius, float starSize, float variance, float starVariance) {
		Object3DPart part=new Object3DPart(context);
		
		part.createSnow(starsN, boxRadius, starSize, variance, starVariance);
		
		parts.add(part);		
	}
	
	public void createTopStar(Context context, float starSize, float y, float blink) {
		Object3DPart part=new Object3DPart(context);
		
		part.createTopStar(starSize, y, blink);
		
		parts.add(part);		
	}
	
	/**
	 * Returns the value that createChristTree2 gives for the part it builds.
	 */
	public float createTree(Context context, int starsN, float sphereRadius, float starSize, float variance, float starVariance, boolean topStar, float modulo, float equals, boolean spread, int spreadN) {
		Object3DPart part=new Object3DPart(context);
		
		float top = part.createChristTree2(starsN, sphereRadius, starSize, variance, starVariance, topStar, modulo, equals, spread, spreadN);
		
		parts.add(part);		
		
		return(top);
	}
	
	public void createFireWork(Context context, int starsN, float sphereRadius, float starSize, float variance, float starVariance) {
		Object3DPart part=new Object3DPart(context);
		
		part.createFireWork(starsN, sphereRadius, starSize, variance, starVariance);
		
		parts.add(part);		
	}
	
	
	
	public void addShaderProgram(int programHandle) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).addShaderProgram(programHandle);
	}

	public void loadShaderProgram(Context context, String vertexShader, String fragmentShader) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).loadShaderProgram(context,vertexShader, fragmentShader);
	}
		
	/**
	 * Only stores the index; each part picks its program when drawing.
	 */
	public void useProgram(int progIndex) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).programHandleSelect = progIndex;
		}		
	}
	
	public void setLightPosition(float x, float y, float z, float w) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).lightPosX=x;
			parts.get(i).lightPosY=y;
			parts.get(i).lightPosZ=z;
			parts.get(i).lightPosW=w;
		}		
	}
	
	
	
	
	
	public void setScale(float sx,float sy,float sz) {
		mainMatrix.sx = sx;
		mainMatrix.sy = sy;
		mainMatrix.sz = sz;
	}
	
	public void setScreenSize(int width, int height, float screenAspectFactor) {
		// Truncates toward zero, e.g. width 1081 with factor 0.5 gives 540.
		screenWidth=(int)(width*screenAspectFactor);
		screenHeight=(int)(height*screenAspectFactor);
	}
	
	public void setViewPort(int width, int height, float screenAspectFactor) {
		screenWidth=(int)(width*screenAspectFactor);
		screenHeight=(int)(height*screenAspectFactor);
		// Applies the scaled size to the GL viewport at once, unlike setScreenSize.
		GLES20.glViewport(0, 0, screenWidth, screenHeight);
	}
		
	/**
	 * Draws parts in list order, so later parts draw over earlier ones unless depth testing
	 * separates them.
	 */
	public void draw(float projectionMatrix[]) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).draw(projectionMatrix);
		}
	}
	
	public void setObject3DToTexture(Object3DToTexture obj) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).object3DToTexture = obj;
	}

	public void setObject3DToTextureCubeMap(Object3DToTexture obj) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).object3DToTextureCubeMap= obj;
	}

	public void setDiffuseColor(float openGLRed, float openGLGreen, float openGLBlue,float openGLAlpha) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).setDiffuseColor(openGLRed, openGLGreen, openGLBlue, openGLAlpha);
	}

	public void setAmbientColor(float openGLRed, float openGLGreen, float openGLBlue,float openGLAlpha) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).setAmbientColor(openGLRed, openGLGreen, openGLBlue, openGLAlpha);
	}

	public void setSpecularColor(float openGLRed, float openGLGreen, float openGLBlue,float openGLAlpha) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).setSpecularColor(openGLRed, openGLGreen, openGLBlue, openGLAlpha);
	}
	
	public void setShine(float materialShine) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).materialShine=materialShine;
	}
	
	/**
	 * Writes the same density field as setDensity.
	 */
	public void setFogDensity(float density) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).density = density;
	}

	public void setFogFar(float fogFar) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).fogFar = fogFar;
	}

	public void setFogColor(float fogColorR, float fogColorG, float fogColorB, float fogColorA) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).fogColorR = fogColorR;
			parts.get(i).fogColorG = fogColorG;
			parts.get(i).fogColorB = fogColorB;
			parts.get(i).fogColorA = fogColorA;
		}
	}
	
	public void setBlur(float blur) {
		for (i = 0;i<parts.size(); i++)
			parts.get(i).blur = blur;
	}
	
	/**
	 * idx must be a valid index into every part's textureID list.
	 */
	public void setTextureID(int idx, int TextureID,boolean isCubeMap) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).textureID.get(idx).setTextureID(TextureID,isCubeMap);
		}
	}
	
	/**
	 * The texture nr idx will get all the parameters in this method
	 * @param idx
	 */
	public void setTextureFilename(int idx, String TextureFileName,boolean hasMipMap, boolean isRepeat) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).textureID.get(idx).setTextureFileName(TextureFileName, hasMipMap, isRepeat);
		}
	}

	/**
	 * Changes one part only, leaving mipmap and repeat settings to the single-argument setter.
	 */
	public void setTextureFilename(int partNr, int idx, String TextureFileName) {
		parts.get(partNr).textureID.get(idx).setTextureFileName(TextureFileName);
	}

	
	//share the buffers of obj3D, creating the parts first if there are none
	public void copyBuffersAddRef(Context context, Object3D obj3D) {
		//first set up the buffer lists
		if (parts.size()==0) {
			// New parts are created only when this object has none; otherwise the existing parts
			// must number at least obj3D's.
			for (i = 0;i<obj3D.parts.size(); i++) {
				parts.add(new Object3DPart(context));
			}
		}
		//now add the buffers
		for (i = 0;i<obj3D.parts.size(); i++) {
			// Copies references, so both objects then use the same buffer objects.
			parts.get(i).vertexBuffer = obj3D.parts.get(i).vertexBuffer;
			parts.get(i).indiceBuffer = obj3D.parts.get(i).indiceBuffer;
			parts.get(i).texCoordBuffer = obj3D.parts.get(i).texCoordBuffer;
			parts.get(i).normalBuffer = obj3D.parts.get(i).normalBuffer;
			parts.get(i).colorBuffer = obj3D.parts.get(i).colorBuffer;
			parts.get(i).TBN_tangentBuffer = obj3D.parts.get(i).TBN_tangentBuffer;
		}
	}
	
	//use nr of buffers from object3D
	public void buffersAddRef(Object3D obj3D) {
		// Assumes this object already has at least as many parts as obj3D, and copies vertex,
		// index, texture coordinate, normal and color references.
		for (i = 0;i<obj3D.parts.size(); i++) {
			parts.get(i).vertexBuffer = obj3D.parts.get(i).vertexBuffer;
			parts.get(i).indiceBuffer = obj3D.parts.get(i).indiceBuffer;
			parts.get(i).texCoordBuffer = obj3D.parts.get(i).texCoordBuffer;
			parts.get(i).normalBuffer = obj3D.parts.get(i).normalBuffer;
			parts.get(i).colorBuffer = obj3D.parts.get(i).colorBuffer;
		}
	}
	
	
	public void loadTextures() {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).loadTextures();
		}
	}	
	
	public void enableDepthTest(boolean enableDepthTest) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).enableDepthTest=enableDepthTest;
		}
	}
	
	public void enableCullFace(boolean enableCullFace) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).enableCullFace=enableCullFace;
		}
	}
	
	public void enableCullFaceBack(boolean enableCullFaceBack) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).enableCullFaceBack=enableCullFaceBack;
		}
	}
	
	public void setTime(float time) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).time=time;
		}
	}
	
	
	/**
	 * The double is added to the float time field by compound assignment, which narrows it back to
	 * float.
	 */
	public void addTime(double smoothTimeValue) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).time+=smoothTimeValue;
		}
	}
	
	
	/**
	 * Replaces the angles; addRotation below adds to them instead, e.g. ry 10 plus
	 * addRotation(0,5,0) gives 15.
	 */
	public void setRotation(float x, float y, float z) {
		mainMatrix.rx = x;
		mainMatrix.ry = y;
		mainMatrix.rz = z;
	}
	
	public void setScaleFactorY(float scaleFactorY) {
		mainMatrix.scaleFactorY = scaleFactorY;
	}
	
	
	public void addRotation(float x, float y, float z) {
		mainMatrix.rx += x;
		mainMatrix.ry += y;
		mainMatrix.rz += z;
	}
	
	
	public void setRotationS(float x, float y, float z) {
		mainMatrix.rsx = x;
		mainMatrix.rsy = y;
		mainMatrix.rsz = z;
	}
	
	
	public void addRotationS(float x, float y, float z) {
		mainMatrix.rsx += x;
		mainMatrix.rsy += y;
		mainMatrix.rsz += z;
	}
	
	
	public void setCameraEye(float x, float y, float z) {
		mainMatrix.eyeX = x;
		mainMatrix.eyeY = y;
		mainMatrix.eyeZ = z;
	}
	
	
	public void setCameraCenter(float x, float y, float z) {
		mainMatrix.centerX = x;
		mainMatrix.centerY = y;
		mainMatrix.centerZ = z;
	}
	
	
	public void setCameraUp(float x, float y, float z) {
		mainMatrix.upX = x;
		mainMatrix.upY = y;
		mainMatrix.upZ = z;
	}
	
	
	public void setXYZ(float x, float y, float z) {
		mainMatrix.x = x;
		mainMatrix.y = y;
		mainMatrix.z = z;
	}

	
	/**
	 * Sets a per-part offset, unlike setXYZ, which moves the shared matrix.
	 */
	public void setXYZWOFF(float x, float y, float z, float w) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).offX=x;
			parts.get(i).offY=y;
			parts.get(i).offZ=z;
			parts.get(i).offW=w;
		}
	}
	
	
	public void setMipmap(boolean y) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).mipmap=y;
		}
	}

	public void setRepeat(boolean y) {
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).repeat=y;
		}
	}

	/**
	 * Changes only part n; n must be a valid part index.
	 */
	public void setMipmapN(int n,boolean y) {
		parts.get(n).mipmap=y;
	}
	
	public void addPart(Object3DPart part) {parts.add(part);}
	
	public Object3DPart getPartN(int idx) {return(parts.get(idx));}	
	
	//calculate xL xH yL yH zL zH
	public void calcBoundary() {
		
		// Each part computes its own bounds first, so the loop below reads fresh values.
		for (i = 0;i<parts.size(); i++) {
			parts.get(i).calcBoundary();
		}
		
		//xl xh
		for (i = 0;i<parts.size(); i++) {

			// The first part seeds all six bounds, so with no parts the previous values stay
			// unchanged.
			if (i==0) {
				xL=parts.get(i).xL;
				xH=parts.get(i).xH;
				
				yL=parts.get(i).yL;
				yH=parts.get(i).yH;

				zL=parts.get(i).zL;
				zH=parts.get(i).zH;
			}
			
			// Widens the bounds, e.g. parts with xL -1 and -3 give xL -3.
			if (xL>parts.get(i).xL)
				xL=parts.get(i).xL;

			if (xH<parts.get(i).xH)
				xH=parts.get(i).xH;
			
			if (yL>parts.get(i).yL)
				yL=parts.get(i).yL;
			
			if (yH<parts.get(i).yH)
				yH=parts.get(i).yH;
			
			if (zL>parts.get(i).zL)
				zL=parts.get(i).zL;

			if (zH<parts.get(i).zH)
				zH=parts.get(i).zH;
		}
		// Logs only the x and z bounds.
		Log.d("MELBELIO","xL:"+xL+" xH:"+xH);
		Log.d("MELBELIO","zL:"+zL+" zH:"+zH);
		
	}
}
