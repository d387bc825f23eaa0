/*
 * Draws a textured sphere mesh, tinted either by a colour cycle or by a fixed RGB value, and
 * converts between its position and screen coordinates. create loads the mesh and keeps the
 * Context. openGL_init then needs a live GL context to compile the shader, load the default
 * texture and set render state. Each frame, position, camera and rotation go in, calcMatrix runs,
 * then draw. Two matrices share position, scale and camera, but the addRotation methods touch only
 * matrix, so the projection helpers work on the unrotated copy.
 */
package com.melbelio.Firework;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.Vec3f;

public class DiscoBall {
	ColorShiftRGB rgb = new ColorShiftRGB();
	Object3D2 obj = null;
	Object3D2Matrix matrix = new Object3D2Matrix();
	/**
	 * Gets the same position, scale and camera as matrix but none of the rotation; its results are
	 * used only by gluProject and gluUnProject.
	 */
	Object3D2Matrix matrix2 = new Object3D2Matrix();
	Texture texBall = new Texture(); 
	int textureSel = 0;
	/**
	 * Valid setTexture offsets are 0 to 14, each prefixed with DiscoBall/; the texture loaded by
	 * openGL_init is not in this list.
	 */
	String[] strTexture = {
		"dots.jpg",
		"dots2.jpg",
		"dotscolors3.jpg",
		"dotscolors4.jpg",
		"dotssmall.jpg",
		"stars.jpg",
		"stars2.jpg",
		"heartsphere.jpg",
		"heartsphere2.jpg",
		"realstars.jpg",
		"heartspherecolors.jpg",
		"heartspherecolors2.jpg",
		"starscolors.jpg",
		"starscolors2.jpg",
		"starsgoldsilver2.jpg"
	};
	/**
	 * Program handle and uniform locations start at -1; openGL_init looks up only the MVP, MV,
	 * normal and diffuse locations.
	 */
	int shader0 = -1;
	int fish0_u_MVPMatrix = -1;  
	int fish0_u_MVMatrix = -1;  
	int fish0_u_NormalMatrix = -1;  
	int fish0_u_MatDiffuse = -1;	
	int fish0_u_LightPos = -1;
	int fish0_u_Time = -1;
	int fish0_u_MinLight = -1;  
	int fish0_u_Shine = -1;  
	int fish0_u_PowColor = -1;
	int fish0_u_PowSpec = -1;  
	Vec3f scale = new Vec3f(40,40,40);
	
	float time = 0;
	
	boolean loadOnce = true;
	Context context = null;
	/**
	 * Must run before openGL_init and setTexture, which dereference obj, and setTexture also
	 * reuses the stored context.
	 */
	public void create(Context context) {
		this.context = context;
		obj = MeshFileHandler.readOBJ_To_Object3D2(context, "DiscoBall/sphereseg48");
	}
	public void setXYZ(float x,float y,float z) {
		matrix.setXYZ(x, y, z);
		matrix2.setXYZ(x, y, z);
	}
	/**
	 * openGL_init sets matrix's scale to 10 but leaves matrix2 alone, so calling this afterwards
	 * keeps the two matrices in step.
	 */
	public void setScale(float s) {	
		matrix.scale.x = s;
		matrix.scale.y = s;
		matrix.scale.z = s;
		
		matrix2.scale.x = s;
		matrix2.scale.y = s;
		matrix2.scale.z = s;
	}
	public void setTime(float time) {
		this.time = time;
	}
	boolean bStaticColor=false;
	public void enableStaticColor(boolean b) {
		bStaticColor = b;
	}
	float r,g,b;
	public void setRGB(float r,float g,float b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
	/**
	 * Needs a current GL context; an offset outside 0..14 throws ArrayIndexOutOfBoundsException
	 * before any new texture is loaded, after DeleteTextures has already run.
	 */
	public void setTexture(int offset) {
		texBall.DeleteTextures();
		texBall.LoadAdd(context, "DiscoBall/"+strTexture[offset],true,true);
		obj.setTextureID(0, texBall.getId(),false);
	}
	public void addRotationX(float x) {
		matrix.rsx=matrix.rsx+x;
		matrix.enableDeltaRotate= true;
	}
	public void addRotationY(float y) {
		matrix.rsy=matrix.rsy+y;
		matrix.enableDeltaRotate= true;
	}
	public void addRotationZ(float z) {
		matrix.rsz=matrix.rsz+z;
	}
	public void setCamera(Vec3f cameraEye,Vec3f cameraCenter,Vec3f cameraUp) {
		matrix.setCamera(cameraEye, cameraCenter, cameraUp);
		matrix2.setCamera(cameraEye, cameraCenter, cameraUp);
	}
	public void calcMatrix(float[] projMatrix) {
		matrix.calcMatrix(projMatrix, 0, 0);
		matrix2.calcMatrix(projMatrix, 0, 0);	
	}
	/**
	 * Because matrix2 carries no rotation, spinning the ball does not move the projected point.
	 */
	public float[] gluProject(float[] projMatrix,int screenWidth,int screenHeight) {
		return matrix2.gluProject(projMatrix, 0, 0, -320, screenWidth, screenHeight);
	}
	public float[] gluUnProject(float winx,float winy,float[] projMatrix,int screenWidth, int screenHeight) {
		return matrix2.gluUnProject(winx, winy, 0, projMatrix, screenWidth, screenHeight);
	}
	String strVSFish = "precision highp float;uniform mat4 u_MVPMatrix;uniform mat4 u_MVMatrix;uniform mat4 u_NormalMatrix;uniform vec4 u_LightPos;attribute vec3 a_Position;attribute vec3 a_Normal;attribute vec2 a_TexCoordinate;varying vec2 v_TexCoordinate;varying vec3 v_Normal;varying vec3 v_LightVec;varying vec3 v_EyeVec;const float pi = 3.14159;void main() {vec4 newpos = vec4(a_Position,1.0);v_TexCoordinate = a_TexCoordinate;vec4 mvVertex =  (u_MVMatrix)*(newpos);v_Normal = normalize(vec3(u_MVMatrix*u_NormalMatrix*vec4(a_Normal,0.0)));v_LightVec = (u_LightPos.xyz-mvVertex.xyz);v_EyeVec = (mvVertex.xyz);gl_Position =  u_MVPMatrix * newpos;}";
	/**
	 * The output colour is the texel of u_TextureA multiplied by u_MatDiffuse, so the tint from
	 * draw scales each texture channel.
	 */
	String strFSFish = "precision highp float;uniform sampler2D u_TextureA;uniform vec4 u_MatDiffuse;varying vec2 v_TexCoordinate;varying vec3 v_Normal;varying vec3 v_LightVec;varying vec3 v_EyeVec;void main() {vec3 L = normalize(v_LightVec);vec3 N=  normalize(v_Normal);vec3 E = normalize(-v_EyeVec);vec3 R = normalize(-reflect(L,N));vec4 color;vec4 tex = texture2D(u_TextureA, v_TexCoordinate);;vec4 cubeColor = u_MatDiffuse*tex;color = cubeColor;gl_FragColor = color;}";
	String strFS = "precision mediump float;uniform sampler2D u_TextureA;uniform vec4 u_MatDiffuse;varying vec2 v_TexCoordinate;void main(){vec3 color;color = texture2D(u_TextureA, v_TexCoordinate).rgb;gl_FragColor.rgb = color.rgb;gl_FragColor.a = 1.0;}";
	String strVS = "precision mediump float;uniform mat4 u_MVPMatrix;attribute vec3 a_Position;attribute vec2 a_TexCoordinate;varying vec2 v_TexCoordinate;void main(){v_TexCoordinate = a_TexCoordinate;gl_Position = u_MVPMatrix *vec4(a_Position,1.0);}";
	/**
	 * Only the first call loads the texture, compiles the program and fetches uniform locations;
	 * the render state after the guard is reapplied on every call.
	 */
	public void openGL_init(Context context) {
		if(loadOnce){
			loadOnce=false;
			texBall.LoadAdd(context, "DiscoBall/dotscolors.jpg",true,true);

			shader0 = GLES20Utils.LoadProgram(strVSFish, strFSFish);
			fish0_u_MVPMatrix = obj.getUniformLocation(shader0, "u_MVPMatrix");
			fish0_u_MVMatrix = obj.getUniformLocation(shader0, "u_MVMatrix");
			fish0_u_NormalMatrix = obj.getUniformLocation(shader0, "u_NormalMatrix");
			fish0_u_MatDiffuse = obj.getUniformLocation(shader0, "u_MatDiffuse");
		}
		obj.addShaderProgram(shader0);
		obj.setDrawElements(false);
		obj.setDrawWithBuffers(true);

		matrix.setScale(10, 10, 10);

		obj.enableDepthTest(true);

		obj.enableCullFace(true);		
		obj.useBlend(false);
		obj.setBlendFunction(GLES20.GL_ONE,GLES20.GL_ONE);
		obj.setCullFaceFunc(GLES20.GL_BACK);
		obj.setTextureID(0, texBall.getId(),false);
	}
	public void deleteBuffers() {
		if(obj != null) obj.deleteBuffers();
		System.gc();
	}
	/**
	 * Uses the matrices from the last calcMatrix, so that must follow any camera, position or
	 * rotation change in the frame.
	 */
	public void draw() {
		obj.prepare(0);
		obj.useProgram(0);
		obj.uniformMatrix4fv(fish0_u_MVPMatrix, matrix.mMVPMatrix);	
		obj.uniformMatrix4fv(fish0_u_MVMatrix, matrix.mMVMatrix);	
		obj.uniformMatrix4fv(fish0_u_NormalMatrix, matrix.mNormalMatrix);
		if(bStaticColor){
			obj.uniform4f(fish0_u_MatDiffuse, r,g,b,1.0f);
		} else {
			obj.uniform4f(fish0_u_MatDiffuse, rgb.red,rgb.green,rgb.blue,1.0f);
		}
		obj.draw(0);
		// The colour cycle advances every frame, also while the static colour is shown.
		rgb.shift(0.05f);
	}
}
