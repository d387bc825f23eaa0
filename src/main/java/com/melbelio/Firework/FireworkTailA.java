/*
 * Draws a firework rocket's trail as a cloud of point sprites that flies in a straight line from a
 * random ground point to a random point above it, then marks itself done. create builds the point
 * buffers, and openGL_init must follow it on the GL thread to compile both shader programs and
 * cache uniform locations. Each frame, move places and orients matrixA along the flight path, and
 * draw uploads matrixA's MVP and model matrices as the last setCamera, calcMatrix and move calls
 * left them, then scrolls the points down the tail. reset clears the done flag so the next move
 * picks a fresh path.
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

public class FireworkTailA {
	/**
	 * Both objects stay null until create runs; openGL_init and draw dereference obj, and
	 * openGL_init also uses obj2.
	 */
	private Object3D2 obj = null;
	private Object3D2 obj2 = null;
	int screenWidth, screenHeight;
    /**
     * Makes openGL_init run its setup once; nothing here sets it back to true.
     */
    boolean init = true;
	
	
	private Object3D2Matrix matrixA = new Object3D2Matrix();

	class XYZ {
		boolean active = false;
		public void set(){
			active = true;
		}
		public void add(){
			
		}
	}
	
	Vector<XYZ> trails = new Vector<XYZ>();
	
	public FireworkTailA(){

		for (int i=0;i<1;i++){
			trails.add(new XYZ());	
		}
	}

	/**
	 * Used by newPosition; create declares its own local Random that shadows this field.
	 */
	Random rnd = new Random();

	// Create a Object
	public void create() {
		

		// Object Values
		float width = 60.0f;
		// Rows are height / starsY = 275 / 50 = 5.5 units apart, the same step draw adds to cntY
		// each frame.
		float height = 275.0f;
		int starsY = 50;
	
		
		Rotation3Df rot3Df = new Rotation3Df();

		// Temporary
		Random rnd = new Random(); // Init Random Generator

		// Vector for Object Vertex Data and Vertex Colors
		Vector<Float> VertexData = new Vector<Float>();
		Vector<Float> ColorData = new Vector<Float>();
		
		// Create Object Data
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < starsY; y++) {
				// Vertex
				rot3Df.position.x = rnd.nextFloat() * width;
				rot3Df.rotation.y = rnd.nextFloat() * 360;
				rot3Df.rotation.z = 0.0f;
				rot3Df.rotation.x = 0.0f;
				rot3Df.calc();
			
				VertexData.add(rot3Df.result.x);
				VertexData.add(rot3Df.result.y - height / starsY * y);
				VertexData.add(rot3Df.result.z);

				// a_Color.y (1.5 to 5.0) is each point's sine frequency in the vertex shader;
				// a_Color.z feeds v_Col.
				ColorData.add(rnd.nextFloat() * 500);
				ColorData.add(rnd.nextFloat() * 3.50f + 1.50f);
				ColorData.add(1.0f);
				ColorData.add(1.0f);
			}
		}
		
		// Load Object
		obj = new Object3D2();
		Object3D2Part obj3DPart = new Object3D2Part();
		
		// Buffer names match the shader attribute names, with 3 floats per vec3 position and 4 per
		// vec4 colour.
		obj3DPart.partBuffers.addBufferFloat(VertexData, 3, "a_Position");
		obj3DPart.partBuffers.addBufferFloat(ColorData, 4, "a_Color");
		
		obj3DPart.drawMethod = GLES20.GL_POINTS;
		obj.addPart(obj3DPart);
		
		
		// obj2 holds a single vertex at the model origin, which the second shader draws as one
		// large point.
		obj2 = new Object3D2();
		Object3D2Part obj3DPart2 = new Object3D2Part();
		
		VertexData = new Vector<Float>();
		VertexData.add(0f);VertexData.add(0f);VertexData.add(0f);
		obj3DPart2.partBuffers.addBufferFloat(VertexData, 3, "a_Position");
		obj3DPart2.partBuffers.addBufferFloat(ColorData, 4, "a_Color");
		
		obj3DPart2.drawMethod = GLES20.GL_POINTS;
		obj2.addPart(obj3DPart2);
	}

	int shader =-1;

	/**
	 * create must run first, since obj and obj2 are dereferenced here; tex goes to obj and tex2 to
	 * obj2, both on texture unit 0.
	 */
	public void openGL_init(Texture tex, Texture tex2) {
		if (init){
			init = false;
			
			shader = GLES20Utils.LoadProgram(strShaderVS,strShaderFS);
			obj.addShaderProgram(shader);
			obj.setDrawElements(false);			
			obj.setDrawWithBuffers(true);
			obj.useBlend(true);			
			obj.enableCullFace(false);
			obj.enableCullFaceBack(true);
			// With additive blending the draw order of points does not change the result, so depth
			// testing is not needed.
			obj.enableDepthTest(false);
			// GL_ONE as the destination factor: points add light onto what is already drawn.
			obj.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			obj.setTextureID(0,tex.getId(),false);
			
			p0_u_MVPMatrix = obj.getUniformLocation(shader, "u_MVPMatrix");
			p0_u_ModelMatrix = obj.getUniformLocation(shader, "u_ModelMatrix");
			p0_u_MatDiffuse = obj.getUniformLocation(shader, "u_MatDiffuse");
			p0_u_Alpha = obj.getUniformLocation(shader, "u_Alpha");
			p0_u_Angle = obj.getUniformLocation(shader, "u_Angle");
			p0_u_Time = obj.getUniformLocation(shader, "u_Time");
			p0_u_LightPos = obj.getUniformLocation(shader, "u_LightPos");		
			p0_u_Mod = obj.getUniformLocation(shader, "u_Mod");
			
			shader2 = GLES20Utils.LoadProgram(strShader2VS,strShader2FS);
			obj2.addShaderProgram(shader2);
			obj2.setDrawElements(false);			
			obj2.setDrawWithBuffers(true);
			obj2.useBlend(true);			
			obj2.enableCullFace(false);
			obj2.enableCullFaceBack(true);
			obj2.enableDepthTest(false);
			obj2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			obj2.setTextureID(0,tex2.getId(),false);
			
			p1_u_MVPMatrix = obj.getUniformLocation(shader2, "u_MVPMatrix");
			p1_u_ModelMatrix = obj.getUniformLocation(shader2, "u_ModelMatrix");
			p1_u_MatDiffuse = obj.getUniformLocation(shader2, "u_MatDiffuse");
			p1_u_LightPos = obj.getUniformLocation(shader2, "u_LightPos");	
			
		}
		
	}
	/**
	 * Uniform locations for the trail shader, -1 until openGL_init looks them up.
	 */
	int p0_u_MVPMatrix = -1;
	int p0_u_ModelMatrix = -1;
	int p0_u_MatDiffuse = -1;
	int p0_u_Alpha = -1;
	int p0_u_Angle = -1;
	int p0_u_LightPos = -1;
	int p0_u_Time = -1;
	int p0_u_Mod = -1;
	
	int p1_u_MVPMatrix = -1;
	int p1_u_ModelMatrix = -1;
	int p1_u_MatDiffuse = -1;
	int p1_u_LightPos = -1;	
	
	

	// Set Camera Data
	public void setCamera(Vec3f CameraEye,Vec3f CameraCenter,Vec3f CameraUp) {
		matrixA.setCamera(CameraEye, CameraCenter, CameraUp);
	}

	// Set Alpha for Object
	private float alpha = 1.0f;
	/**
	 * Multiplies into the trail's fragment alpha as u_Alpha, which the shader combines as v_Alpha
	 * * 1.5 * u_Alpha.
	 */
	public void setAlpha(float a) {
		alpha = a;
	}
	
	Vec3f color = new Vec3f();
	public void setColor(float r,float g,float b) {
		color.x = r;
		color.y = g;
		color.z = b;
	}
	
	public void calcMatrix(float[] projectionMatrix) {
		matrixA.calcMatrix(projectionMatrix,0,0);		
	}
	
	// Set Position for Object
	public void setXYZ(float x, float y, float z) {
		
		matrixA.setXYZ(x, y, z);
	}
	
	
	// Rotate Object
		public void setRotationS(float rsz) {
			matrixA.setRotationS(rsz);
		}
	public void setRotation(float rx, float ry, float rz) {
		matrixA.setRotation(rx, ry, rz);
	}

	
	ColorShiftRGB colorShift = new ColorShiftRGB();

	/**
	 * Brightness d is the mean of the texel's RGB; colour is texel * d/2 plus diffuse * d, all
	 * scaled by the alpha a. A grey 0.5 texel with white diffuse and a = 1 gives d = 0.5 and rgb
	 * 0.5*0.25 + 0.5 = 0.625.
	 */
	private String strShaderFS = 
			"precision mediump float;"
					+"uniform sampler2D u_TextureA;" // Texture data 0
				
	+"uniform vec4 u_MatDiffuse;" // Uniform Material Diffuse Color
	+"uniform float u_Alpha;" // Uniform Alpha for Object
	+"varying float v_Col;" // Color
	+"varying float v_Alpha;" // Alpha
				+ "void main(){"
			+"float a=v_Alpha*1.5*u_Alpha;"
			+"vec3 color = texture2D(u_TextureA, gl_PointCoord).rgb;"
	+"float d= (color.r+color.g+color.b)/3.0;"
	+"gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d)*a;"
	+"gl_FragColor.a = (d)*a;"
						+ "}"; 

	/**
	 * mod with the negative divisor -u_Mod keeps y in (-275, 0]: a point at -269.5 with u_Time 11
	 * becomes -280.5 and wraps to -5.5, the top. z = |y|/u_Mod scales x and z, so the cloud is
	 * narrow near y = 0 and widens downward. ss hides points too far out, size falls with camera
	 * distance (u_LightPos holds the eye), and alpha fades as distance from the origin nears
	 * u_Mod.
	 */
	private String strShaderVS = 
			"precision mediump float;"
	
				+"uniform mat4 u_MVPMatrix;" // Uniform Matrix4
				+"uniform mat4 u_ModelMatrix;" // Uniform Matrix4
				
				+"attribute vec3 a_Position;" // Vertex Position
				+"attribute vec4 a_Color;" // Vertex Color
				+"varying float v_Time;"
				
				+"varying float v_Col;" // Color
				+"varying float v_Alpha;" // Alpha
				
				+"uniform float u_Angle;"
			
				+"uniform float u_Time;" // Uniform for Time
				+"uniform float u_Mod;" // Tail length
				
				
				
				+"uniform vec4 u_LightPos;" // Light Position, w is the point size scale
				+ "const float pi = 3.14159265;"
				
				
				+ "void main(){"
				+ "v_Col = a_Color.z;"
				+ "vec3 pos=vec3(0.0);"
				+"pos = (vec3(a_Position.x,a_Position.y,a_Position.z));"
				
	
				+"pos.y=mod(pos.y-u_Time,-u_Mod);"
				+"float z = (abs(pos.y))/u_Mod;"
				
				+"pos.xz*=z;"
				+"float l2 = length(pos);"
				
				+"float l3 = length(pos.xz);"
				+"float p = l3/50.0;"
				+"float ss=1.0; if (l2+(p*u_Mod*0.5)>u_Mod) ss=0.0;"
				
				+"vec3 v = (u_ModelMatrix* vec4(pos,1.0)).xyz;"
				+"float l=distance(u_LightPos.xyz,v);"
				+ "gl_PointSize = (sin(u_Angle*a_Color.y)*0.5+0.5)*(20.0*(z+1.0))*(u_LightPos.w/l)*ss;"
				+"v_Alpha=(sin(u_Angle*a_Color.y*1.2)*0.5+0.5)*(1.0-(l2/u_Mod));"
				+ "gl_Position = u_MVPMatrix *vec4(pos,1.0);" + "}";
				
		
				
				
	int shader2 = -1;
		/**
		 * Dividing by 2.5 instead of 3 makes a white texel give d = 1.2; there is no u_Alpha term,
		 * so setAlpha does not change this shader's output.
		 */
		private String strShader2FS = 
				"precision mediump float;"
						+"uniform sampler2D u_TextureA;" // Texture data 0
											
						
		+"uniform vec4 u_MatDiffuse;" // Uniform Material Diffuse Color
					
					
	
					+ "void main(){"
				+"vec3 color = texture2D(u_TextureA, gl_PointCoord).rgb;"
		+"float d= (color.r+color.g+color.b)/2.5;"
		+"gl_FragColor.rgb = (color*(d*0.5)+u_MatDiffuse.rgb*d);"
		+"gl_FragColor.a = (d);"
							+ "}"; 

		/**
		 * A fixed base size of 100, scaled by u_LightPos.w over the distance to the camera, with
		 * no scrolling or tail shaping.
		 */
		private String strShader2VS = 
				"precision mediump float;"
		
					+"uniform mat4 u_MVPMatrix;" // Uniform Matrix4
					+"uniform mat4 u_ModelMatrix;" // Uniform Matrix4
					+"attribute vec3 a_Position;" // Vertex Position
												
						+"uniform float u_Density;"
					
					+"uniform vec4 u_LightPos;" // Light Position, w is the point size scale
					+ "const float pi = 3.14159265;"
					+ "void main(){"
					+ "vec3 pos=vec3(0.0);"
					+"pos = vec3(a_Position.x,a_Position.y,a_Position.z);"						
					+"vec3 v = (u_ModelMatrix* vec4(pos,1.0)).xyz;"
					+"float l=distance(u_LightPos.xyz,v);"
					+ "gl_PointSize = (100.0)*(u_LightPos.w/l);"
					
					+ "gl_Position = u_MVPMatrix *vec4(pos,1.0);" + "}";
					
	
	/**
	 * Set by move once the rocket reaches its target, and it stays true until reset is called.
	 */
	public boolean isDone() {
		return isDone;
	}
	
	public void reset() {
		isDone = false;
	}
	
	/**
	 * Returns the live field, so callers see it change on later move calls.
	 */
	public Vec3f getPos() {
		return position;
	}
	
	/***************************************************************************************************/

	float lightangle = 0.0f;
	float lightamp = 0.0f;
	float tmpFloat, tmpFloatA, tmpFloatB = 0.0f;

	float size = 0.0f;

	float length;
	float lengthNow;
	int cnt;
	float savedScale = 0.0f;

	float trailscnt = 0.0f;
	XYZ tmpXYZ;

	float cntA = 0.0f;
	float cntARange = 1000.0f;
	float cntAStop = 1500.0f;
	float fireSize = 500.0f;
	float cntB =0.0f;
	float cntY=0.0f;
	float width = 50.0f;
	/**
	 * Tail length: sent as u_Mod and used as cntY's wrap period, and equal to create's local
	 * height, so one scroll cycle covers the whole point column.
	 */
	float height = 275.0f;
	
	Vec3f position = new Vec3f();
	Vec3f fromPosition = new Vec3f(0.0f,0.0f,0.0f);
	
	
	/**
	 * Replaced on the first move, because newPosition starts true.
	 */
	Vec3f toPosition = new Vec3f(0.0f,900.0f,0.0f);
	Vec3f delta = new Vec3f();
	
	
	float frame2 = 0.0f;

	boolean isDone = false;
	boolean newPosition = true;
	
	float tmpA,tmpB;
	
	
	/**
	 * Target x and z fall in [-400, 400) and y in [700, 1000); the start is on y = 0 with x and z
	 * in [-1000, 1000). The path therefore always rises at least 700, so length is never zero.
	 */
	private void newPosition(){
		toPosition.x = rnd.nextFloat()*800-400;
		toPosition.y = rnd.nextFloat()*300+700;
		toPosition.z = rnd.nextFloat()*800-400;
		
		fromPosition.x = rnd.nextFloat()*2000-1000;
		fromPosition.z = rnd.nextFloat()*2000-1000;
		fromPosition.y = 0.0f;
	}
	/**
	 * frame is the count since launch, not a per-frame step: position lies frame*speed along the
	 * unit direction. With length 1000 and speed 10, the rocket arrives at frame 100.
	 */
	public void move(float frame,float speed) {
		
		if (!isDone){
		    if (newPosition){
		    
		    	newPosition();
		    	
					
				newPosition = false;
		    }
			length = Vec3f.distance(fromPosition, toPosition);
			delta.x = (toPosition.x-fromPosition.x)/length;
			delta.y = (toPosition.y-fromPosition.y)/length;
			delta.z = (toPosition.z-fromPosition.z)/length;
			position.x = fromPosition.x+delta.x*frame*(speed);
			position.y = fromPosition.y+delta.y*frame*(speed);
			position.z = fromPosition.z+delta.z*frame*(speed);
			
			lengthNow = Vec3f.distance(fromPosition, position);
		
			setXYZ(position.x, position.y, position.z);
			 tmpA = Vec3f.distanceXZ(fromPosition, toPosition);
			 // The start is below the target, so the angle is negative: a rise of 800 over a
			 // horizontal 600 gives atan2(-800, 600) ≈ -53.13°, and adding 90 passes 36.87 to
			 // setRotationS.
			 tmpB = (float) (Math.atan2(fromPosition.y-toPosition.y, tmpA)*(180/Math.PI));
			 setRotationS(tmpB+90.0f);
			// Heading around y from the x and z differences, offset by -90 degrees.
			tmpB = (float) (Math.atan2(fromPosition.x-toPosition.x, fromPosition.z-toPosition.z)*(180/Math.PI));
			setRotation(0.0f,tmpB-90.0f,0.0f);
			
			
			
			
			// Position is not clamped, so on the last call it can lie up to one frame's step past
			// toPosition; draw skips that frame because isDone is already true.
			if (lengthNow>=length){
				newPosition = true;
				isDone = true;
				
			}
			
			
		}
		
			
	}

	/**
	 * The parameters shadow the fields of the same names; the point scale w = (W + H)/2 * 0.5
	 * gives 750 for 1080 x 1920.
	 */
	public void draw(int screenWidth, int screenHeight) {
		if (!isDone){
		obj.prepare(0);
		
		
		// Because u_Angle is held at 0.15, sin(0.15 * a_Color.y) is fixed per point, giving each
		// point a steady size and alpha variation that does not change over time.
		lightangle = 0.15f;
		
		
		
		
		obj.uniformMatrix4fv(p0_u_MVPMatrix, matrixA.mMVPMatrix);
		obj.uniformMatrix4fv(p0_u_ModelMatrix, matrixA.mModelMatrix);
		obj.uniform1f(p0_u_Alpha,alpha);
		obj.uniform1f(p0_u_Time, cntY);
		obj.uniform1f(p0_u_Angle, lightangle);
		obj.uniform1f(p0_u_Mod, height);
		// The camera eye is passed as the light position, so point size shrinks with camera
		// distance.
		obj.uniform4f(p0_u_LightPos, matrixA.cameraEye.x,matrixA.cameraEye.y,matrixA.cameraEye.z, (screenWidth + screenHeight) / 2.0f * 0.5f);
		obj.uniform4f(p0_u_MatDiffuse, 1.0f, 1.0f, 1.0f, 1.0f);
		
		
		obj.draw(0);
		// The scroll runs at one row spacing per frame; cntY wraps at height as the shader's mod
		// does, so it stays small.
		cntY=(cntY+5.5f)%height;
		}
		
	}
	
}
