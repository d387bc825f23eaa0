/*
 * Animates one firework burst as 600 point sprites built in create from randomly rotated offsets.
 * The vertex shader multiplies each point by u_Time to spread it, lowers it by u_YPos and sizes
 * and fades it with a per-point twinkle. initOpenGL compiles the program once, move advances the
 * burst clock and flags completion, and draw renders the burst several times at earlier clock
 * values, so older copies trail faintly behind the newest. Position, camera and colour come from
 * outside before calcMatrix and draw.
 */
package com.melbelio.Firework;

import android.opengl.GLES20;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Object3D2Part;
import com.melbelio.OpenGL.Rotation3Df;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

public class FireworkA {
	ColorShiftRGB colorShift = new ColorShiftRGB();
	Vector<XYZ> trails = new Vector<XYZ>(); 
	Random rnd = new Random();
	boolean init = true;
	Object3D2Matrix matrixA = new Object3D2Matrix();

	int screenHeight;
	int screenWidth;
	XYZ tmpXYZ;
	float tmpFloat,tmpFloatA;
	
	int p0_u_LightPos=-1;
	int p0_u_MatDiffuse=-1;
	int p0_u_Alpha=-1;
	int p0_u_Time=-1;
	int p0_u_LightAngle=-1;
	int p0_u_MVPMatrix=-1;  // A constant representing the combined model/view/projection matrix.
	int p0_u_ModelMatrix=-1;	
	int p0_u_YPos=-1;
	int p0_u_Size=-1;
	Vec3f color = new Vec3f(0,0,0);
	
	int i = 0;
	float lightangle = 0;
	float lightamp = 0;
	float tmpFloatB = 0;
	float size = 0;
	int cnt = 0;

	float savedScale = 0;
	float trailscnt = 0;

	float cntA = 0;
	float cntARange = 1000;
	float cntAStop = 1500;
	float fireSize = 250;
	float cntB = 0;
	float cntY = 0;
	int shader = -1;

	private Object3D2 obj;

	/**
	 * Field initialisers run before this body, so nroftrails is already 20 and the list gets 20
	 * entries; move later picks only 1 or 17, which stay within it.
	 */
	public FireworkA() {
		for(int i=0; i<nroftrails; i++){
			trails.add(new XYZ());
		}
	}	
	/**
	 * lightangle is a random starting phase in [0, 10) that draw2 adds to the twinkle angle of
	 * that copy.
	 */
	class XYZ {
		public XYZ() {
			lightangle = rnd.nextFloat()*10;		
		}
		boolean active = false;
		float lightangle = 0;		
		public void set() {
			active = true;
		}
		public void add() {
		}
	}
	public Object3D2 create(){
		int starsN = 600;
		Rotation3Df rot3Df = new Rotation3Df();
		Random rnd = new Random();

		Vector<Float> vertexCoord = new Vector<Float>();
		Vector<Float> colorData = new Vector<Float>();

		// Each point starts as x in [1.0, 1.1) turned by random angles in [0, 360) about three
		// axes; calc yields the vertex that the shader later scales by u_Time.
		for(int y=0; y<starsN; y++){	
			rot3Df.position.x = rnd.nextFloat()*0.1f+1.0f;
			rot3Df.rotation.y = rnd.nextFloat()*360;
			rot3Df.rotation.z = rnd.nextFloat()*360;
			rot3Df.rotation.x = rnd.nextFloat()*360;	
			rot3Df.calc();
			vertexCoord.add(rot3Df.result.x);
			vertexCoord.add(rot3Df.result.y);
			vertexCoord.add(rot3Df.result.z);
			// a_Color: x random in [0, 500), y in [1.5, 5.0) as the twinkle frequency multiplied
			// with u_LightAngle in the shader, z copied to v_Col, w 1.
			colorData.add(rnd.nextFloat()*500);
			colorData.add(rnd.nextFloat()*3.5f+1.5f);	
			colorData.add(1.0f);
			colorData.add(1.0f);
		}	
		obj = new Object3D2();
		Object3D2Part part = new Object3D2Part();
		part.partBuffers.addBufferFloat(vertexCoord, 3, "a_Position");
		part.partBuffers.addBufferFloat(colorData, 4, "a_Color");
		part.drawMethod=GLES20.GL_POINTS;
		obj.addPart(part);
		return obj;

	}		
	/**
	 * Runs once. Blending is additive (GL_SRC_ALPHA, GL_ONE) with depth test and culling off, so
	 * overlapping points brighten instead of hiding each other.
	 */
	public void initOpenGL(Texture texture,Texture textureA) {
		if(init){
			init = false;
			shader = GLES20Utils.LoadProgram(strShaderVS, strShaderFS);
			obj.addShaderProgram(shader);
			p0_u_LightPos = obj.getUniformLocation(shader, "u_LightPos");
			p0_u_MatDiffuse = obj.getUniformLocation(shader, "u_MatDiffuse");
			p0_u_Alpha = obj.getUniformLocation(shader, "u_Alpha");
			p0_u_Time = obj.getUniformLocation(shader, "u_Time");
			p0_u_Size = obj.getUniformLocation(shader, "u_Size");
			p0_u_LightAngle = obj.getUniformLocation(shader, "u_LightAngle");
			p0_u_MVPMatrix = obj.getUniformLocation(shader, "u_MVPMatrix");
			p0_u_ModelMatrix = obj.getUniformLocation(shader, "u_ModelMatrix");
			p0_u_YPos = obj.getUniformLocation(shader, "u_YPos");

			obj.setDrawElements(false);			
			obj.setDrawWithBuffers(true);
		
			matrixA.setScale(new Vec3f(1,1,1));
	
			obj.useBlend(true);

			obj.enableCullFace(false);					
			obj.enableCullFaceBack(false);					
			obj.enableDepthTest(false);	

			obj.setBlendFunction(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE);			
			obj.setTextureID(0, texture.getId(),false);
		}
	}		
	public void setCamera(Vec3f CameraEye,Vec3f CameraCenter,Vec3f CameraUp) {
		matrixA.setCamera(CameraEye, CameraCenter, CameraUp);
	}
	public void setColor(float r,float g,float b) {	
		color.x = r;
		color.y = g;
		color.z = b;		
	}
	public void setXYZ(float x,float y,float z) {
		matrixA.setXYZ(x, y, z);		
	}
	public void calcMatrix(float[] projMatrix) {
		matrixA.calcMatrix(projMatrix, 0, 0);		
	}
	
	/**
	 * d, the texel's channel sum over 2.5, serves as both brightness and alpha, so dark sprite
	 * areas add nothing; a combines the twinkle, the per-copy trail alpha and setAlpha.
	 */
	private String strShaderFS = "precision mediump float;uniform sampler2D u_TextureA;uniform vec4 u_MatDiffuse;uniform float u_Alpha;varying float v_Col;varying float v_Alpha;void main(){float a=v_Alpha*1.5*u_Alpha;vec3 color = texture2D(u_TextureA, gl_PointCoord).rgb;float d= (color.r+color.g+color.b)/2.5;gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d)*a;gl_FragColor.a = (d)*a;}";
	/**
	 * Point size is (sin(u_LightAngle*a_Color.y)*0.5+0.5)*50*u_Size*u_LightPos.w divided by the
	 * distance from u_LightPos to the model-transformed point; at angle 0 the sine factor is 0.5.
	 */
	private String strShaderVS = "precision mediump float;uniform mat4 u_MVPMatrix;uniform mat4 u_ModelMatrix;attribute vec3 a_Position;attribute vec4 a_Color;varying float v_Time;varying float v_Col;varying float v_Alpha;uniform float u_LightAngle;uniform float u_YPos;uniform float u_Time;uniform vec4 u_LightPos;uniform float u_Size;const float pi = 3.14159265;void main(){v_Col = a_Color.z;vec3 pos=vec3(0.0);float time=0.0;float t=(u_Time);time=t;pos = (vec3(a_Position.x,a_Position.y,a_Position.z))*(time);pos.y=pos.y-u_YPos;float l2 = length(pos);vec3 v = (u_ModelMatrix* vec4(pos,1.0)).xyz;float l=distance(u_LightPos.xyz,v);gl_PointSize = (sin(u_LightAngle*a_Color.y)*0.5+0.5)*(50.0)*u_Size*(u_LightPos.w/l);v_Alpha=(sin(u_LightAngle*a_Color.y*1.2)*0.5+0.5);gl_Position = u_MVPMatrix *vec4(pos,1.0);}";
	float c = 0;
	int nroftrails = 20;
	
	private boolean isDone = false;
	float frame = 0;
	public boolean isDone() {
		return isDone;
	}
	public void reset(){
		isDone = false;		
	}
	
	/**
	 * cntA is ten times the frame, so the burst is done once frame passes 150; from then on the
	 * trail count becomes 1 or 17, since nextInt(2) gives 0 or 1.
	 */
	public void move(float frame) {
		this.frame = frame;
		cntA = 10*frame;	
		if(cntA>cntAStop) isDone = true;	
		if(isDone) {
			nroftrails = rnd.nextInt(2)*16+1;
		}
	}
	private float alpha = 1.0f;
	boolean tmpBoolean;
	public void setAlpha(float a) {
		this.alpha = a;
	}
	/**
	 * Copy i is drawn at clock frame - i and skipped while that is negative. c grows by
	 * 1/(0.75*nroftrails) each step, skipped or not: with 20 trails copy 19 gets alpha about 0.067
	 * and copy 0, the newest, about 1.33.
	 */
	public void draw(int screenWidth,int screenHeight) {
		c = 0;
		for(i=nroftrails-1; i>=0; i--){		
			c+=1/((double)nroftrails*0.75);
			tmpFloat = frame-1.0f*i;
			if(tmpFloat>=0){			
				if(i==0) tmpBoolean = true;
				else tmpBoolean = false;
				draw2(screenWidth,screenHeight,tmpFloat,tmpBoolean,c,i);
			}
		}
	}
	float u_Time = 0;
	float u_Size = 0;
	private boolean draw2(int screenWidth,int screenHeight,float frame,boolean twinkle,float alpha,int nr) {
		// Fall offset grows by 2.5 units per frame with fireSize 250.
		cntY = fireSize*frame*0.01f;
		cntA = 10*frame;
		cntB = 0.005f*frame;
		// Only the newest copy twinkles, starting after frame 10 (cntA 100); the others keep angle
		// 0, giving a steady half-size, half-alpha point.
		if(cntA>(cntARange*0.1) && twinkle) {
			lightangle = trails.get(nr).lightangle+0.15f*frame;
		} else {
			lightangle = 0;
		}
		
		if(cntA>cntAStop) {		
			return true;
		} else {
			// Ease-out spread: cos(pi/2*(1-cntA/1000)) rises from 0 at frame 0 to 1 at frame 100
			// and then holds at 1, while cntB adds slow growth. Frame 50: 0.707 plus 0.25, times
			// 250, gives u_Time about 239.
			tmpFloatA = 1-cntA/cntARange;
			tmpFloatB = (float)Math.cos((Math.PI/2)*tmpFloatA);
			if(cntA>cntARange) tmpFloatB = 1;
			u_Time = (tmpFloatB+cntB)*fireSize;
			
			// i is the loop field from draw and equals nr, so the newest copy gets size 1.0 and
			// the rest 0.5.
			if(i==0)
				u_Size = 2.0f*(fireSize/500);
			else
				u_Size = 1.0f*(fireSize/500);
			
			// From frame 70 to 150 every copy shrinks linearly from 1.0 to 0; at frame 110 the
			// size is 0.5.
			if(cntA>cntARange*0.7) {
				tmpFloatA = (cntA-cntARange*0.7f)/(cntAStop-cntARange*0.7f);
				tmpFloatB = 1-tmpFloatA;
				u_Size = 2.0f*tmpFloatB*(fireSize/500);
			}
			
		}
		obj.prepare(0);
		
		obj.uniform1f(p0_u_Alpha, alpha*this.alpha);

		obj.uniform1f(p0_u_Size, u_Size);
		obj.uniform1f(p0_u_Time, u_Time);

		obj.uniform1f(p0_u_LightAngle, lightangle);
		obj.uniform1f(p0_u_YPos,cntY);
		// w, half the mean of the screen sides, is the numerator of the shader's distance scaling;
		// at 1920 by 1080 it is 750.
		obj.uniform4f(p0_u_LightPos, matrixA.cameraEye.x,matrixA.cameraEye.y,matrixA.cameraEye.z,(((screenWidth+screenHeight)/(float)2)*0.5f));
		obj.uniform4f(p0_u_MatDiffuse, color.x,color.y,color.z,1.0f);

		obj.uniformMatrix4fv(p0_u_MVPMatrix, matrixA.mMVPMatrix);	
		obj.uniformMatrix4fv(p0_u_ModelMatrix, matrixA.mModelMatrix);	
		obj.draw(0);

		return false;
				
	}
}
