/*
 * Animates one firework at a time: a rising spark, then a burst of 600 point sprites drawn as
 * several delayed, fading copies that form trails, then a random pause and a new colour. create()
 * builds both point objects and must run before initOpenGL(), which compiles the two shader
 * programs once. setCamera(), setExtra() and calcMatrix() feed both objects before any drawing.
 * draw3() is the per-frame entry point: a two-state machine on drawSelect that counts frame2 up by
 * one per call. State 0 runs drawFireUp() until the spark reaches toPosition; the other state runs
 * draw() until the burst ends.
 */
package com.melbelio.Firework;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D;
import com.melbelio.OpenGL.Object3DPart;
import com.melbelio.OpenGL.Rotation3Df;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

public class _FireworkB {
	
	 /**
	  * Both are null until create() runs.
	  */
	 private Object3D starObj, fireUpObj;
	float length, lengthNow;
	int screenHeight, screenWidth, shaderProgram = -1;
	/**
	 * Only the newest trail copy (index 0) may twinkle.
	 */
	boolean isFirstTrail;
	float trailFrame, ratio;
	XYZ spareXYZ;

	ColorShiftRGB colorShift = new ColorShiftRGB();

	Vector<XYZ> trails = new Vector<XYZ>();
	Random rnd = new Random();
	/**
	 * Guards initOpenGL() so the shader programs are loaded only once.
	 */
	boolean init = true;
	int trailIndex = 0;
	float lightangle = 0, lightamp = 0, amount = 0, size = 0, counter = 0, savedScale = 0.0f, trailscnt = 0.0f;
	
	/**
	 * cntA grows by 10 per frame: the burst expands up to cntARange and ends once cntA passes
	 * cntAStop. fireSize scales the burst radius.
	 */
	float cntA = 0.0f, 
			cntARange = 1000.0f, cntAStop = 1500.0f, 
			fireSize = 500.0f, cntB = 0.0f, cntY = 0.0f;

	
	public _FireworkB() 
	{
		int n;
		for (n=0;n<1;n++)
			trails.add(new XYZ());
	
	}
	public Object3D create(Context context) {
		int starsN = 600;

		Rotation3Df rot3Df = new Rotation3Df();
		Random rnd = new Random();

		Vector<Float> vertexCoord = new Vector<Float>();

		Vector<Float> colorData = new Vector<Float>();

		int y;

		for (y = 0; y < starsN; y++) {

			// Each star sits at distance 1 to 1.1 in a random direction. The shader multiplies it
			// by a time value, so the burst grows outward from its centre.
			rot3Df.position.x = (1.0f+rnd.nextFloat()*0.1f);
			rot3Df.rotation.y = (rnd.nextFloat() * 360.0f);
			rot3Df.rotation.z = (rnd.nextFloat() * 360.0f);
			rot3Df.rotation.x = (rnd.nextFloat() * 360.0f);
			
			rot3Df.calc();

			vertexCoord.add(rot3Df.result.x);
			vertexCoord.add(rot3Df.result.y);
			vertexCoord.add(rot3Df.result.z);
		
			// y is a twinkle rate in [1.5, 5); because it is never negative, the shader always
			// takes its sized and faded branch.
			colorData.add(rnd.nextFloat()*500.0f);
			colorData.add(1.5f+rnd.nextFloat()*3.5f);
			colorData.add(1.0f);
			colorData.add(1.0f);
		}
	
			
			starObj = new Object3D();
			Object3DPart starPart = new Object3DPart(context);
			starPart.createVertexBuffer(vertexCoord);
			starPart.createColorBuffer(colorData);
		
			starPart.drawMethod = GLES20.GL_POINTS;
			starObj.addPart(starPart);
			
			// The spark is a single vertex at the origin; its on-screen position comes from the
			// u_XYZOFF offset in its shader.
			fireUpObj = new Object3D();
			Object3DPart fireUpPart = new Object3DPart(context);
			vertexCoord = new Vector<Float>();
			vertexCoord.add(0.0f);
			vertexCoord.add(0.0f);
			vertexCoord.add(0.0f);
			fireUpPart.createVertexBuffer(vertexCoord);
		
			fireUpPart.drawMethod = GLES20.GL_POINTS;
			fireUpObj.addPart(fireUpPart);

			// Only starObj is returned; fireUpObj stays reachable only through this class.
			return starObj;
	
		

		
	}
		/**
		 * Alpha is v_Alpha·1.5·u_Blur, so the blur value dims the whole star, both colour and
		 * alpha.
		 */
		private String fragmentShaderSource = "precision mediump float;"
				+ "uniform sampler2D u_TextureA;"
				+ "uniform vec4 u_MatDiffuse;" + "uniform float u_Blur;"
				+ "varying float v_Col;" + "varying float v_Alpha;" + "void main()"
				+ "{"
				+ "float a=v_Alpha*1.5*u_Blur;"
				+ "vec3 color = texture2D(u_TextureA, gl_PointCoord).rgb;"
				+ "float d= (color.r+color.g+color.b)/3.0;"

				+ "gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d)*a;"
				+ "gl_FragColor.a = (d)*a;" +

				"}";

		/**
		 * Each star position is a_Position·u_Time, so u_Time acts as the burst radius, and
		 * u_XYZOFF.y lowers the whole burst. Point size is scaled by u_XYZOFF.x and by w over the
		 * distance to the eye.
		 */
		private String vertexShaderSource = 

"precision mediump float;" 
				+ "uniform mat4 u_MVPMatrix;"
				+ "uniform mat4 u_ModelMatrix;"
				+ "attribute vec3 a_Position;" 
				+ "attribute vec4 a_Color;"   
				+ "varying float v_Time;" 
				+ "varying float v_Col;"
				+ "varying float v_Alpha;" 
				+ "uniform float u_Density;"
				+ "uniform float u_Time;"
				+ "uniform vec4 u_LightPos;"
				+ "uniform vec4 u_XYZOFF;" 
				+ "const float pi = 3.14159265;"
    			+"const float randseed = 1.0;"
				+"float rand2(float f) {"
			    +"    return fract(456.789*sin(789.123*f*randseed)*(1.0+f));"
			    +"}"   
			    +"float rand(vec2 co){return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);}"
					+ "void main()"
					+ "{"
					+ "v_Col = a_Color.z;"

					+"vec3 pos=vec3(0.0);"
					+"float time=0.0;"
				     +"float t=(u_Time);"
								    
								     +"time=t;" 
					+ "float r= rand(a_Position.xy)*10.0;" 
                    +"pos = (vec3(a_Position.x,a_Position.y,a_Position.z))*(time);" 
                    +"pos.y=pos.y-u_XYZOFF.y;" 

					+ "float l2 = length(pos);" 
					+ "vec3 v = (u_ModelMatrix* vec4(pos,1.0)).xyz;" 
					+ "float l=distance(u_LightPos.xyz,v);"
							+ "if (a_Color.y>=0.0 ) {"
							+ "gl_PointSize = (sin(u_Density*a_Color.y)*0.5+0.5)*(60.0)*u_XYZOFF.x*(u_LightPos.w/l);"
							+ "v_Alpha=(sin(u_Density*a_Color.y*1.2)*0.5+0.5);"
							+ "} else {"
							+ "gl_PointSize = 100.0*(u_LightPos.w/l);"
							+ "}"
						+ "gl_Position = u_MVPMatrix *vec4(pos,1.0);" + "}";  	
		
	
	public void initOpenGL(Texture tex1, Texture tex2) {

		if (init) {init=false;
			shaderProgram = GLES20Utils.LoadProgram(vertexShaderSource,
					fragmentShaderSource);

			starObj.addShaderProgram(shaderProgram);

			starObj.setDrawElements(false);
			starObj.setDrawWithBuffers(true);
			starObj.setScale(1.0f, 1.0f, 1.0f);
			starObj.useBlend(true);
			starObj.enableCullFace(false);
			starObj.enableCullFaceBack(true);
			starObj.enableDepthTest(false);
			// SRC_ALPHA/ONE blending adds each star weighted by its alpha, so dim trail copies
			// stay faint.
			starObj.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			starObj.setDiffuseColor(0.0f, 1.0f, 0.0f, 1.0f);

			starObj.setScale(1.0f, 1.0f, 1.0f);
			starObj.setTextureID(0, tex1.getId(), false);
			
						fireUpShaderProgram = GLES20Utils.LoadProgram(fireUpVertexSource,
					fireUpFragmentSource);
			
			fireUpObj.addShaderProgram(fireUpShaderProgram);

			fireUpObj.setDrawElements(false);
			fireUpObj.setDrawWithBuffers(true);
			fireUpObj.setScale(1.0f, 1.0f, 1.0f);
			fireUpObj.useBlend(true);
			fireUpObj.enableCullFace(false);
			fireUpObj.enableCullFaceBack(true);
			fireUpObj.enableDepthTest(false);
			fireUpObj.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			fireUpObj.setDiffuseColor(0.0f, 1.0f, 0.0f, 1.0f);

			fireUpObj.setScale(1.0f, 1.0f, 1.0f);
			fireUpObj.setTextureID(0,tex2.getId(), false);
		}
	}
	
	
	
	public void setCamera(Vec3f CameraEye, Vec3f CameraCenter, Vec3f CameraUp){
		starObj.setCameraEye(CameraEye.x, CameraEye.y, CameraEye.z);
		starObj.setCameraCenter(CameraCenter.x, CameraCenter.y, CameraCenter.z);
		starObj.setCameraUp(CameraUp.x,CameraUp.y,CameraUp.z);  
		
		fireUpObj.setCameraEye(CameraEye.x, CameraEye.y, CameraEye.z);
		fireUpObj.setCameraCenter(CameraCenter.x, CameraCenter.y, CameraCenter.z);
		fireUpObj.setCameraUp(CameraUp.x,CameraUp.y,CameraUp.z);   		
	}
	

	public void setExtra(int screenWidth, int screenHeight, float cameraEyeX, float cameraEyeY, float cameraEyeZ){
		// w is half the mean screen side; for 1080×1920 that is 1500·0.5 = 750.
		starObj.setLightPosition(cameraEyeX, cameraEyeY, cameraEyeZ,((screenWidth+screenHeight)/2.0f)*0.5f );	
		fireUpObj.setLightPosition(cameraEyeX, cameraEyeY, cameraEyeZ,((screenWidth+screenHeight)/2.0f)*0.5f );	
	}
	
	public void setColor(float r, float g, float b){
		starObj.setDiffuseColor(r,g,b,1.0f);	
		fireUpObj.setDiffuseColor(r,g,b,1.0f);	
	}
	

	
	float trailBrightness=0;
	int nroftrails = 20;
	
	Vec3f position = new Vec3f();
	Vec3f fromPosition = new Vec3f(0.0f, 0.0f, 0.0f);
	/**
	 * Starting target for the first spark; draw3() picks a new random target after each launch.
	 */
	Vec3f toPosition = new Vec3f(0.0f, 900.0f, 0.0f);
	Vec3f delta = new Vec3f();

	public void calcMatrix(float[] projectionMatrix) {
		starObj.calcMatrix(projectionMatrix);
		fireUpObj.calcMatrix(projectionMatrix);
	}	
	
	public boolean draw2(float[] projectionMatrix, float frame, boolean twinkle,
			float alpha) {

		// All three counters are linear in frame; at frame 100 they are cntY 500, cntA 1000 and
		// cntB 0.5.
		cntY=5.0f*frame;
		cntA=10.0f*frame;
		cntB=0.005f*frame;
	
		
		// Twinkling starts only after cntA passes 100 (frame 10), and only on the first trail.
		if (cntA>cntARange*0.1&&twinkle)lightangle=0.15f*frame; else lightangle=0;
	
		
		starObj.setBlur(alpha);
	

		// Past cntAStop (frame 150) this copy is finished and nothing is drawn.
		if (cntA > cntAStop)

		{
			return true;
		}

		else {

			// The ratio runs from 1 down to 0 over cntARange, and the cosine turns it into an
			// ease-out from 0 to 1. At cntA 500 the ratio is 0.5 and amount is cos(π/4), about
			// 0.707.
			ratio = (float) (1.0 - cntA / cntARange);

			amount = (float) Math.cos((Math.PI / 2.0) * ratio);

			// Holds the expansion at full size once cntARange is passed.
			if (cntA > cntARange)
				amount = 1.0f;

			// cntB adds a slow extra growth after the easing ends. At frame 50 the value is
			// (0.707+0.25)·500, about 478.
			starObj.setTime((amount +cntB)*fireSize);
			starObj.setXYZWOFF(1.0f, cntY, 0.0f, 1.0f);

			starObj.setDensity(lightangle);

			// From cntA 700 to cntAStop the size factor falls linearly from 1 to 0. At cntA 1100
			// the ratio is 400/800 = 0.5, so amount is 0.5.
			if (cntA > cntARange * 0.7) {
				ratio = (cntA - cntARange * 0.7f) / (cntAStop - cntARange * 0.7f);
				amount = 1.0f - ratio;

				starObj.setXYZWOFF(amount, cntY, 0.0f, 1.0f);
			}

			starObj.draw(projectionMatrix);
			return false;
		}

	}
	
	
	/**
	 * Copies are drawn oldest first, each 2 frames behind the next, and copies with a negative
	 * frame are skipped. The brightness grows by 1/(n·0.75) at each step, so with 20 copies the
	 * newest gets 20/15, about 1.33. Index 0 has the largest frame, so it reaches the end first
	 * and ends the burst.
	 */
	public boolean draw(float[] projectionMatrix, float frame) {

		trailBrightness = 0;

		for (trailIndex = nroftrails - 1; trailIndex >= 0; trailIndex--) {

			trailBrightness += 1.0 / (nroftrails * 0.75);

			trailFrame = frame - (2.0f * trailIndex);

			if (trailFrame >= 0) {

				if (trailIndex == 0) {
					isFirstTrail = true;
				} else {
					isFirstTrail = false;
				}

				if (draw2(projectionMatrix, trailFrame, isFirstTrail, trailBrightness)) {
					// The next burst uses either 1 or 17 copies.
					nroftrails =  rnd.nextInt(2)*16 +1;
					return true;
				}
			}
		}
		return false;
	}
	

	float frame2 = 0.0f;
	int drawSelect = 0;
	float wait = 0.0f;
	

	
	/**
	 * While wait is above zero, each call only counts it down, so nothing is drawn during the
	 * pause.
	 */
	public void draw3(float[] projectionMatrix) {
		if (wait > 0)
			wait--;
		else {
			switch (drawSelect) {

			case 0:
				if (drawFireUp(projectionMatrix, frame2, 0.05f)) {
					
					frame2 = 0;
					// The burst is placed where the spark finished.
					starObj.setXYZ(position.x, position.y, position.z);
					drawSelect++;

							// The next target has x and z in [0, 700) and y in [500, 1000).
							toPosition.x = rnd.nextFloat()*700.0f;;
							toPosition.y = rnd.nextFloat()*500.0f+500.0f;

					toPosition.z = rnd.nextFloat()*700.0f;

				} else
					frame2++;
				break;

			default: {
				

				if (draw(projectionMatrix, frame2)) {
					{
					drawSelect=0;
					frame2 = 0;
	
					
					// trailFrame is reused here as a random rainbow index from 0 to 255 to pick
					// the next colour.
					wait = rnd.nextFloat()*60;
					trailFrame=rnd.nextFloat()*256;
					setColor(colorShift.rainbowR((int)trailFrame), colorShift.rainbowG((int)trailFrame), colorShift.rainbowB((int)trailFrame));
					}
					
				} else
					frame2++;
				break;

			}

			}
		}
	}
	
	
	
	// fireUp
	
		private String fireUpFragmentSource = "precision mediump float;"
				+ "uniform sampler2D u_TextureA;"
			
				+ "uniform vec4 u_MatDiffuse;" 
				+ "void main()"
				+ "{"
				+ "vec3 color = texture2D(u_TextureA, gl_PointCoord).rgb;"
				+ "float d= (color.r+color.g+color.b)/3.0;"

				+ "gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d);"
				+ "gl_FragColor.a = (d);" 

				+ "}";
		
		
		/**
		 * The spark vertex is moved by u_XYZOFF.xyz and drawn at 160·w/l pixels.
		 */
		private String fireUpVertexSource = 

					"precision mediump float;"
				
			    +"uniform mat4 u_MVPMatrix;"
				+ "uniform mat4 u_ModelMatrix;"
				+ "attribute vec3 a_Position;" 
	

			+ "uniform float u_Density;"
	
				+ "uniform vec4 u_LightPos;"
				+ "uniform vec4 u_XYZOFF;" 

				+ "const float pi = 3.14159265;"

					+ "void main()"
					+ "{"
			
					+"vec3 pos=vec3(0.0);"
					
			
					+ "pos = vec3(a_Position.x,a_Position.y,a_Position.z);" 
					+ "pos = pos+u_XYZOFF.xyz;"
   
					+ "vec3 v = (u_ModelMatrix* vec4(pos,1.0)).xyz;" 
					+ "float l=distance(u_LightPos.xyz,v);"

							+ "gl_PointSize = (160.0)*(u_LightPos.w/l);"
							+ "gl_Position = u_MVPMatrix *vec4(pos,1.0);" + "}";  	
				
		
		int fireUpShaderProgram = -1;
		
		/**
		 * The position grows linearly with frame·speed, and the method returns true once its
		 * distance from fromPosition reaches length. From the origin to (0, 900, 0) at speed 0.05,
		 * y is 45·frame, so the spark arrives at frame 20.
		 */
		public boolean drawFireUp(float[] projectionMatrix, float frame, float speed) {

			length = Vec3f.distance(fromPosition, toPosition);
	
			delta.x = toPosition.x - fromPosition.x / length;
			delta.y = toPosition.y - fromPosition.y / length;
			delta.z = toPosition.z - fromPosition.z / length;

			position.x = delta.x * frame * speed;
			position.y = delta.y * frame * speed;
			position.z = delta.z * frame * speed;
	
			lengthNow = Vec3f.distance(fromPosition, position);

			if (lengthNow >= length) {
				return true;
			} else {

				// The fourth value is 0 here, while the star burst calls pass 1.
				fireUpObj.setXYZWOFF(position.x, position.y, position.z,0.0f);
				fireUpObj.draw(projectionMatrix);
				return false;

			}

		}
	
	
	
	
	class XYZ {
		boolean active = false;

		public void set() {

			active = true;
		}

		public void add() {

		}
	}

}
