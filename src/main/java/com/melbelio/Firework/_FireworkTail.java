/*
 * Draws a glowing firework tail as two point-sprite objects that get the same camera, light, color
 * and position. create() builds 300 fixed points in 50 rows plus one point at the origin,
 * initOpenGL() compiles a shader for each, and draw() renders both every frame. The motion comes
 * from the vertex shader, which wraps a per-frame offset along the tail and tapers the points into
 * a cone, so no vertex buffer changes after create(). Call create, then initOpenGL on the GL
 * thread, then draw.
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

public class _FireworkTail {
	ColorShiftRGB colorShift = new ColorShiftRGB();
	private Object3D obj; //Fire point sprite
	private Object3D obj2; //Point sprite color center
	class XYZ {
		boolean active=false;
		public void set(){active=true;};
		public void add(){}
	}
	
	Vector<XYZ> trails = new Vector<XYZ>();
    Random rnd = new Random();
	
    float tmpFloatA;

    //////////////////////////////////
    //TMP
    //////////////////////////////////
	int screenWidth,screenHeight;
	float tmpFloat;
	XYZ tmpXYZ;
	
	
	/**
	 * width caps each point's random radius, and height is the tail length, so the 50 rows sit
	 * 275/50 = 5.5 units apart, from y = 0 down to y = -269.5.
	 */
	float width = 50*1f;
	float height = 275*1f;
	
	boolean init = true;
	int i=0;
	
	float lightangle=0;
	float lightamp=0;
	float tmpFloatB=0;
	float size=0;
	int cnt = 0;
	float savedScale = 0;
	
	float trailscnt=0;
	
	float cntA=0;
	float cntARange=1000;
	float cntAStop=cntARange+500;
	float fireSize=500;
	
	float cntB=0;
	
	float cntY=0;
	
	////////////////////
	//Shader 1
	////////////////////
	int shader = -1;
	
	/**
	 * Weights each texel by its mean brightness d and scales both color and alpha by
	 * v_Alpha*1.5*u_Blur, so a black texel gives d = 0 and adds nothing under the additive blend.
	 */
	private String strShaderFS = 
    "precision mediump float;" +
    "uniform sampler2D u_TextureA;" + // The input texture.
    "uniform vec4 u_MatDiffuse;"+
	
	"uniform float u_Blur;"+
	"varying float v_Col;"+
	"varying float v_Alpha;"+

    "void main()"+
    "{"+
    "float a=v_Alpha*1.5*u_Blur;"+
    "vec3 color = texture2D(u_TextureA, gl_PointCoord).rgb;"+
    "float d= (color.r+color.g+color.b)/3.0;"+

    "gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d)*a;"+
    "gl_FragColor.a = (d)*a;"+

    "}";
	
	/**
	 * A mod with a negative divisor keeps y in (-length, 0]. With length 275 and offset 11, a
	 * point at -269.5 gives -280.5, which wraps to -5.5, so points slide down and come back in at
	 * the top. z = |y|/length widens x and z from nothing at the top to full at the bottom, ss
	 * hides points reaching past the length, size shrinks with distance to u_LightPos scaled by
	 * its w, and alpha fades as length(pos) nears the tail length.
	 */
	private String strShaderVS = 
    "precision mediump float;" +
    "uniform mat4 u_MVPMatrix;" +
    "uniform mat4 u_ModelMatrix;" +
    "attribute vec3 a_Position;" +
    "attribute vec4 a_Color;" +
    "varying float v_Time;" +
    "varying float v_Col;" +
    "varying float v_Alpha;" +
    "uniform float u_Density;" +
    "uniform float u_Time;" +
    "uniform vec4 u_LightPos;" +
    "uniform vec4 u_XYZOFF;" +
    "const float pi = 3.14159265;" +
    "void main()" +
    "{" +
    "v_Col = a_Color.z;" +
    "vec3 pos=vec3(0.0);" +
    "float time=0.0;" +
    "float t=(u_Time);" +
    "time=t;" +
    "pos = (vec3(a_Position.x,a_Position.y,a_Position.z));" +
    // Wrap the points along the tail length and widen them towards the end
    "pos.y=mod(pos.y-u_XYZOFF.y,-u_XYZOFF.z);" +
    "float z = (abs(pos.y))/u_XYZOFF.z;" +
    "pos.xz*=z;" +
    "float l2 = length(pos);" +
    "float l3 = length(pos.xz);" +
    "float p = l3/50.0;" +
    "float ss=1.0; " +
    "if (l2+(p*u_XYZOFF.z*0.5)>u_XYZOFF.z) ss=0.0;" +
    "vec3 v = (u_ModelMatrix* vec4(pos,1.0)).xyz;" +
    "float l=distance(u_LightPos.xyz,v);" +
    "if (a_Color.y>=0.0 ) {" +
    "gl_PointSize = (sin(u_Density*a_Color.y)*0.5+0.5)*(20.0*(z+1.0))*(u_LightPos.w/l)*ss;" +
    "v_Alpha=(sin(u_Density*a_Color.y*1.2)*0.5+0.5)*(1.0-(l2/u_XYZOFF.z));" +
    "} else {" +
    "gl_PointSize = 100.0*(u_LightPos.w/l);" +
    "}" +
    "gl_Position = u_MVPMatrix *vec4(pos,1.0);" +
    "}";
	
	////////////////////
	//Shader 2
	////////////////////
	int shader2 = -1;

	/**
	 * Uses the same weighting without the alpha fade and divides by 2.5 instead of 3, so a white
	 * texel gives d = 1.2.
	 */
	private String strShader2FS = 
		    "precision mediump float;" +
		    "uniform sampler2D u_TextureA;" + // The input texture.
		    "uniform vec4 u_MatDiffuse;"+
		    "void main()" +
		    "{" +
		    "vec3 color = texture2D(u_TextureA, gl_PointCoord).rgb;"+
		    "float d= (color.r+color.g+color.b)/2.5;"+
		    "gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d);"+
		    "gl_FragColor.a = (d);"+
		    "}";
	
	/**
	 * Moves the single point by u_XYZOFF.xyz and sizes it at 100 times u_LightPos.w over its
	 * distance to the light; with w = 750 at distance 1500 that is 50 pixels.
	 */
	private String strShader2VS = 
		    "precision mediump float;" +
		    "uniform mat4 u_MVPMatrix;" +
		    "uniform mat4 u_ModelMatrix;" +
		    "attribute vec3 a_Position;" + // Per-vertex position information we will pass in.
		    "uniform float u_Density;"+
		    "uniform vec4 u_LightPos;"+
		    "uniform vec4 u_XYZOFF;"+
		    "const float pi = 3.14159265;" + 
		    "void main()" +
		    "{" + 
		    "vec3 pos=vec3(0.0);"+
		    "pos = vec3(a_Position.x,a_Position.y,a_Position.z);"+

			"pos = pos+u_XYZOFF.xyz;"+

			"vec3 v = (u_ModelMatrix* vec4(pos,1.0)).xyz;"+
			"float l=distance(u_LightPos.xyz,v);"+
		    "gl_PointSize = (100.0)*(u_LightPos.w/l);"+
		    "gl_Position = u_MVPMatrix *vec4(pos,1.0);" +
		    "}";

	public _FireworkTail() {
		for (int i=0;i<1;i++) trails.add(new XYZ());
	}
	
	/**
	 * Returns only obj; obj2 is built here as well but is drawn through draw(). Each tail point
	 * gets 3 position floats and 4 color floats: a value below 500, a value from 1.5 to 5.0 that
	 * is never negative, so the shader always takes its a_Color.y >= 0 branch, and then 1 and 1.
	 */
	public Object3D create(Context context) {
		int x,y;
		int starsX=6,starsY=50;
		
		Rotation3Df rot3Df = new Rotation3Df();
		Random rnd = new Random();
		Vector<Float> vertexCoord = new Vector<Float>();
		Vector<Float> colorData = new Vector<Float>();
		
		for (x=0;x<starsX;x++) {
			for (y=0;y<starsY;y++) {
				// position.x sets the radius (0 to 50) and rotation.y a random angle; after calc()
				// the x and z of result are stored, and the row offset is taken from its y, so row
				// 10 sits 55 units lower.
				rot3Df.position.x=rnd.nextFloat()*width;
				rot3Df.rotation.y=(rnd.nextFloat()*360f);
				rot3Df.rotation.z=0f;
				rot3Df.rotation.x=0f;
				rot3Df.calc();
				vertexCoord.add(rot3Df.result.x);
				vertexCoord.add(rot3Df.result.y-(height/starsY)*y);
				vertexCoord.add(rot3Df.result.z);
				
				colorData.add(rnd.nextFloat()*500.0f);
				colorData.add(1.5f+rnd.nextFloat()*3.5f);
				colorData.add(1f);
				colorData.add(1f);
			}
		}

		obj = new Object3D();

		Object3DPart part = new Object3DPart(context);
		part.createVertexBuffer(vertexCoord);  
		part.createColorBuffer(colorData);
		part.drawMethod = GLES20.GL_POINTS;
		obj.addPart(part);
		
		////////////////////
		//Obj 2
		////////////////////
		obj2 = new Object3D();

		Object3DPart part2 = new Object3DPart(context);
		// A fresh vector keeps the tail's 900 coordinates out of obj2's single vertex.
		vertexCoord= new Vector<Float>();
		vertexCoord.add(0f);vertexCoord.add(0f);vertexCoord.add(0f);
		part2.createVertexBuffer(vertexCoord);  
		part2.drawMethod = GLES20.GL_POINTS;
		obj2.addPart(part2);
		
		return obj;
	}
	
	/**
	 * The init flag lets the body run only once. It needs create() to have run and a current GL
	 * context for LoadProgram. Blending with GL_SRC_ALPHA, GL_ONE while depth testing is off makes
	 * overlapping sprites add up whatever their order; the diffuse color stays green until
	 * setColor.
	 */
	public void initOpenGL(Texture texA, Texture texGlowPoints) {
		if (this.init) {
			this.init=false;
			
			shader = GLES20Utils.LoadProgram(strShaderVS, strShaderFS);
			obj.addShaderProgram(shader);
			
			obj.setDrawElements(false);
			obj.setDrawWithBuffers(true);
			obj.setScale(1f, 1f, 1f);
			obj.useBlend(true);
			obj.enableCullFace(false);
			obj.enableCullFaceBack(true);
			obj.enableDepthTest(false);
			
			obj.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			
			obj.setDiffuseColor(0f, 1f, 0f, 1f);
			
			obj.setScale(1f,1f,1f);
			
			obj.setTextureID(0, texA.getId(), false);


			shader2 = GLES20Utils.LoadProgram(strShader2VS, strShader2FS);
			obj2.addShaderProgram(shader2);
			
			obj2.setDrawElements(false);
			obj2.setDrawWithBuffers(true);
			obj2.setScale(1f, 1f, 1f);
			obj2.useBlend(true);
			obj2.enableCullFace(false);
			obj2.enableCullFaceBack(true);
			obj2.enableDepthTest(false);
			obj2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			
			obj2.setDiffuseColor(0f, 1f, 0f, 1f);
			
			obj2.setScale(1f,1f,1f);
			obj2.setTextureID(0, texGlowPoints.getId(), false);
		}
	}
	
	public void setCamera(Vec3f CameraEye,Vec3f CameraCenter,Vec3f CameraUp) {
		obj.setCameraEye(CameraEye.x,CameraEye.y,CameraEye.z);
		obj.setCameraCenter(CameraCenter.x,CameraCenter.y,CameraCenter.z);
		obj.setCameraUp(CameraUp.x,CameraUp.y,CameraUp.z);
		obj2.setCameraEye(CameraEye.x,CameraEye.y,CameraEye.z);
		obj2.setCameraCenter(CameraCenter.x,CameraCenter.y,CameraCenter.z);
		obj2.setCameraUp(CameraUp.x,CameraUp.y,CameraUp.z);
	}
	
	/**
	 * w is half the mean screen side: 1080 by 1920 gives (3000/2)*0.5 = 750, the value both
	 * shaders divide by the light distance to size points.
	 */
	public void setExtra(int screenWidth, int screenHeight,float x, float y, float z) {
		obj.setLightPosition(x, y, z, ((float)(screenWidth+screenHeight)/2f)*0.5f);
		obj2.setLightPosition(x, y, z, ((float)(screenWidth+screenHeight)/2f)*0.5f);
		
	}
	public void setColor(float r,float g,float b) {
		obj.setDiffuseColor(r, g, b, 1f);
		obj2.setDiffuseColor(r, g, b, 1f);
	}
	public void calcMatrix(float[] projectionMatrix) {
		obj.calcMatrix(projectionMatrix);
		obj2.calcMatrix(projectionMatrix);
	}
	public void setXYZ(float x,float y,float z) {
		obj.setXYZ(x, y, z);
		obj2.setXYZ(x, y, z);
	}
	/**
	 * Both rotation setters act on obj only, so the center point never turns; setRotation passes
	 * ry alone and drops rx and rz.
	 */
	public void setRotationS(float rsz) {
		obj.setRotationS(0f, 0f, rsz);
	}
	public void setRotation(float rx, float ry, float rz) {
		obj.setRotation(0f, ry, 0f);
	}
	
	/**
	 * Always returns false. Density is fixed at 0.15, so the per-point sine terms stay the same
	 * from frame to frame, and XYZWOFF carries the scroll cntY in y and the tail length in z.
	 */
	public boolean draw(float[] projectionMatrix) {
		
		lightangle = 0.15f;
		
	obj.setBlur(1f);
	obj.setTime(1f);
	obj.setXYZWOFF(1f,cntY,height,1f);
		obj.setDensity(lightangle);
			
			obj.draw(projectionMatrix);
			// The step equals the 5.5-unit row spacing, so each frame shifts the pattern exactly
			// one row. cntY wraps at height as the shader's mod does, so it stays small.
			cntY=(cntY+5.5f)%height;
			
			// Resets obj's translation after its draw; obj2 keeps the position given through
			// setXYZ.
			obj.setXYZ(0f, 0f, 0f);
			obj2.draw(projectionMatrix);
     
		return false;
	}
	

	
}
