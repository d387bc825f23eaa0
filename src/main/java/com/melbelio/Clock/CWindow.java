/*
 * Draws a single textured square, built from a unit plane and scaled up 1000 times, with the
 * cwin.jpg texture and depth testing on. create moves the plane's only part into window,
 * openGL_init compiles the plain textured program and sets render state on that object, and
 * setCamera plus calcMatrix prepare matrixWindow for draw. The call order matches Background:
 * create, then openGL_init, with calcMatrix ahead of each draw.
 */
package com.melbelio.Clock;

import android.content.Context;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Vec3f;

public class CWindow {

	Object3D2 tmpObj = null;
	/**
	 * Unlike Background, create keeps this instance and adds parts to it, so its render settings
	 * from openGL_init stay with the mesh.
	 */
	Object3D2 window						= new Object3D2();
	Object3D2Matrix matrixWindow 			= new Object3D2Matrix();

	int shader_envir 						= -1;
	int envir_u_MVPMatrix					= -1;
	int envir_u_MatDiffuse	 				= -1;

	int textureID							= -1;
	int textureDiscID  						= -1;
	
	/**
	 * scaleA of 1000 stretches the 1-by-1 plane from create to 1000 by 1000 units once openGL_init
	 * applies it.
	 */
	float scaleA=1000.0f,scaleB=500.0f;
	Vec3f scale = new Vec3f(scaleA,scaleA,scaleA);

	long  timeSeconds=0;

	public void create(Context context) {
		// Take the single part of a unit plane into the window object
		tmpObj = MeshFileHandler.createPlaneZCenter(1, 1, 1.0f,1.0f,1.0f);
		// Each call appends another part, so calling create twice leaves two parts in window.
		window.parts.add(tmpObj.parts.get(0));
		tmpObj = null;
	}

	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp) {
		// No position is set here, so matrixWindow keeps whatever translation it already holds.
		matrixWindow.setCamera(cameraEye, cameraCenter, cameraUp);
	}

	/**
	 * Sphere-map shader: the reflection vector is turned into 2D coordinates centred on 0.5, and
	 * the result is half white plus half environment, tinted by u_MatDiffuse.
	 */
	String strEnvirFS = 
		"precision mediump float;" +
		"uniform sampler2D u_TextureA;" +
		"uniform vec4 u_MatDiffuse;" +
		"varying vec3 v;" + // view vector in normalized camera coordinates
		"varying vec3 v_Normal;" +
		"void main() {" +
			"vec3 v = (v);" +
			"vec3 n = (v_Normal);" +
			"vec3 r = (reflect( v, n ));"+// reflection vector in normalized camera coordinates
			"float m = sqrt( 2.0* ( r.z+ 1.0) ) ;"+// sphere map scale factor
			"vec2 texCoord;" + // only a 2D vector is needed to access the 2D environment map
			"texCoord.s = r.x/m + 0.5;" +
			"texCoord.t = r.y/m + 0.5;" +
			"vec4 env = texture2D(u_TextureA, texCoord.st);" +// sample the environment map
			"gl_FragColor = vec4(vec3(1.0),1.0)*0.5*u_MatDiffuse+env*0.5*u_MatDiffuse;"+
		"}";
		
	/**
	 * The vertex is offset by u_XYZOFF; v is the normalized eye-space position that the fragment
	 * stage reflects.
	 */
	String strEnvirVS = 
		"precision mediump float;" +
		"uniform mat4 u_MVPMatrix;" +
		"uniform mat4 u_MVMatrix;" +
		"uniform mat4 u_NormalMatrix;" +
		"uniform vec4 u_XYZOFF;" +
		"attribute vec3 a_Position;" +
		"attribute vec3 a_Normal;" +
		"varying vec3 v;" +
		"varying vec3 v_Normal;" +
		"void main() {" +
			"vec3 position = vec3(a_Position.x+u_XYZOFF.x,a_Position.y+u_XYZOFF.y,a_Position.z+u_XYZOFF.z);" +
			"v =  normalize(vec3(u_MVMatrix*vec4(position,1.0)));" +
			"v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));" +
			"gl_Position =  u_MVPMatrix * vec4(position,1.0);" +
		"}";
	
	/**
	 * Mixes a quarter-strength environment, gated by the colour texture's alpha, with half the
	 * colour texture times u_MatDiffuse.
	 */
	String strEnvir2FS = 
			"precision mediump float;" +
			"uniform sampler2D u_TextureA;" +
			"uniform sampler2D u_TextureB;" +
			"uniform vec4 u_MatDiffuse;" +
			"varying vec3 v;" + // view vector in normalized camera coordinates
			"varying vec3 v_Normal;" +
			"varying vec2 v_TexCoordinate;" +
			"void main() {" +
				"vec3 v = (v);" +
				"vec3 n = (v_Normal);" +
				"vec3 r = (reflect( v, n ));"+// reflection vector in normalized camera coordinates
				"float m = sqrt( 2.0* ( r.z+ 1.0) ) ;"+// sphere map scale factor
				"vec2 texCoord;" + // only a 2D vector is needed to access the 2D environment map
				"texCoord.s = r.x/m + 0.5;" +
				"texCoord.t = r.y/m + 0.5;" +
				"vec4 env = texture2D(u_TextureA, texCoord.st);" +// sample the environment map
				"vec4 color = texture2D(u_TextureB, v_TexCoordinate.st);" +
				"gl_FragColor = (env*0.25)*color.a+color*0.5*u_MatDiffuse;"+
			"}";
			
	/**
	 * Same as strEnvirVS but also forwards a_TexCoordinate for the second sampler.
	 */
	String strEnvir2VS = 
			"precision mediump float;" +
			"uniform mat4 u_MVPMatrix;" +
			"uniform mat4 u_MVMatrix;" +
			"uniform mat4 u_NormalMatrix;" +
			"uniform vec4 u_XYZOFF;" +
			"attribute vec3 a_Position;" +
			"attribute vec2 a_TexCoordinate;" +
			"attribute vec3 a_Normal;" +
			"varying vec3 v;" +
			"varying vec3 v_Normal;" +
			"varying vec2 v_TexCoordinate;" +
			"void main() {" +
				"v_TexCoordinate = a_TexCoordinate;"+
				"vec3 position = vec3(a_Position.x,a_Position.y,a_Position.z);" +
				"position+=u_XYZOFF.xyz;"+
				"v =  normalize(vec3(u_MVMatrix*vec4(position,1.0)));" +
				"v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));" +
				"gl_Position =  u_MVPMatrix * vec4(position,1.0);" +
			"}";
	
	/**
	 * Unlike Background, the texel colour is written at full brightness, with alpha forced to 1.
	 */
	String strFS = 
		"precision mediump float;" +
		"uniform sampler2D u_TextureA;" +
		"uniform vec4 u_MatDiffuse;" +
		"varying vec2 v_TexCoordinate;" +
		"void main(){" +
			"vec3 color;" +
			"color = texture2D(u_TextureA, v_TexCoordinate).rgb;" +
			"gl_FragColor.rgb = color.rgb;" +
			"gl_FragColor.a = 1.0;" +
		"}";
	
	
	/**
	 * Transforms each vertex by the MVP matrix alone and passes the texture coordinate through.
	 */
	String strVS = 
		"precision mediump float;" +
	    "uniform mat4 u_MVPMatrix;" +
	    "attribute vec3 a_Position;" +
	    "attribute vec2 a_TexCoordinate;" +
	    "varying vec2 v_TexCoordinate;" +
	    "void main(){" +
			"v_TexCoordinate = a_TexCoordinate;" +
			"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);" +
	    "}";

	public void openGL_init(Context context) 
	{
	    // The two boolean flags differ from Background's second argument and are passed as they
	    // stand.
	    textureID = GLES20Utils.GLES20_LoadTextureFromAssets(context, "Clock3D/cwin.jpg", true, false);
		shader_envir = GLES20Utils.LoadProgram(strVS, strFS);

		// These lookups need the program just compiled; both are used in draw.
		envir_u_MVPMatrix = window.getUniformLocation(shader_envir, "u_MVPMatrix");
		envir_u_MatDiffuse= window.getUniformLocation(shader_envir, "u_MatDiffuse"); 
		window.addShaderProgram(shader_envir);
		
		window.setDrawElements(true);
		window.setDrawWithBuffers(true); 
		// Depth testing stays enabled so nearer geometry can hide this square.
		window.enableDepthTest(true);
		window.enableCullFace(false);
		window.useBlend(false);
		// Setting the scale once here is enough, because nothing else in this class changes it.
		matrixWindow.setScale(scale);
		window.setTextureID(0, textureID, false);
		
	}

	public void draw() 
	{
		// Relies on openGL_init having added the program at index 0.
		window.prepare(0);
		
		window.uniformMatrix4fv(envir_u_MVPMatrix, matrixWindow.mMVPMatrix);
		// A white u_MatDiffuse leaves the colour unchanged.
		window.uniform4f(envir_u_MatDiffuse, 1.0f, 1.0f, 1.0f, 1.0f);
		window.draw(0);
	}
	
	public void calcMatrix(float[] projectionMatrix) 
	{
		// Must follow any camera or projection change so the matrix that draw uploads is current.
		matrixWindow.calcMatrix(projectionMatrix, 0,0);
	}
}
