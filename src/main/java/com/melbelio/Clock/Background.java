/*
 * Draws one large textured backdrop plane. create builds the mesh, openGL_init loads the sw.jpg
 * texture and compiles the plain textured program onto it, setCamera and calcMatrix feed
 * matrixWindow, and draw uploads matrixWindow.mMVPMatrix and renders. create replaces the window
 * object, so it must run before openGL_init; otherwise the shader, flags and texture are attached
 * to a mesh that is then thrown away.
 */
package com.melbelio.Clock;

import android.content.Context;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Vec3f;

public class Background {

	Object3D2 tmpObj = null;
	/**
	 * Placeholder only: create assigns a freshly generated plane here.
	 */
	Object3D2 window						= new Object3D2();
	Object3D2Matrix matrixWindow 			= new Object3D2Matrix();

	int shader_envir 						= -1;
	int envir_u_MVPMatrix					= -1;
	int envir_u_MatDiffuse	 				= -1;

	int textureID							= -1;
	int textureDiscID  						= -1;
	
	/**
	 * With scaleA at 1.0 the plane keeps the size the mesh builder gave it when openGL_init
	 * applies this scale.
	 */
	float scaleA=1.0f,scaleB=0.5f;
	Vec3f scale = new Vec3f(scaleA,scaleA,scaleA);

	long  timeSeconds=0;

	public void create(Context context) {
		// Large flat backdrop plane
		window = MeshFileHandler.createPlaneZCenter(1, 1, 6000.0f,6000.0f,4.0f);
	}

	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp) {
		// The position is reset to z = -480 on every call, just before the camera vectors are
		// applied.
		matrixWindow.setXYZ(0.0f, 0.0f, -480.f);
		matrixWindow.setCamera(cameraEye, cameraCenter, cameraUp);
	}

	/**
	 * Sphere-map shader: the fragment colour is half white plus half the sampled environment, both
	 * tinted by u_MatDiffuse.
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
	 * Positions are shifted by u_XYZOFF before both transforms; the normal uses w = 0 so the
	 * matrix translation does not move it.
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
	 * Here the environment term is scaled by 0.25 and weighted by the second texture's alpha, then
	 * added to half of that texture tinted by u_MatDiffuse.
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
	 * Output is the texel colour at a quarter brightness with opaque alpha. For example, a texel
	 * of 0.8 becomes 0.2.
	 */
	String strFS = 
		"precision mediump float;" +
		"uniform sampler2D u_TextureA;" +
		"uniform vec4 u_MatDiffuse;" +
		"varying vec2 v_TexCoordinate;" +
		"void main(){" +
			"vec3 color;" +
			"color = texture2D(u_TextureA, v_TexCoordinate).rgb;" +
			"gl_FragColor.rgb = color.rgb*0.25;" +
			"gl_FragColor.a = 1.0;" +
		"}";
	
	
	/**
	 * Passes texture coordinates through unchanged; only the MVP matrix transforms the vertex.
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
	    // The texture must load before setTextureID binds it to slot 0 further down.
	    textureID = GLES20Utils.GLES20_LoadTextureFromAssets(context, "Clock3D/sw.jpg", true, true);
		shader_envir = GLES20Utils.LoadProgram(strVS, strFS);

		// Uniform locations are looked up on the program just compiled, so they are valid only for
		// shader_envir.
		envir_u_MVPMatrix = window.getUniformLocation(shader_envir, "u_MVPMatrix");
		envir_u_MatDiffuse= window.getUniformLocation(shader_envir, "u_MatDiffuse"); 
		window.addShaderProgram(shader_envir);
		
		window.setDrawElements(true);
		window.setDrawWithBuffers(true); 
		// Depth testing is off for the backdrop, unlike CWindow, which enables it for its own
		// plane.
		window.enableDepthTest(false);
		window.enableCullFace(false);
		window.useBlend(false);
		matrixWindow.setScale(scale);
		window.setTextureID(0, textureID, false);
		
	}

	/**
	 * Relies on openGL_init having added the program at index 0 and on calcMatrix having run with
	 * the current projection.
	 */
	public void draw() 
	{
		window.prepare(0);
		
		window.uniformMatrix4fv(envir_u_MVPMatrix, matrixWindow.mMVPMatrix);
		// Full white keeps the texture colour untinted wherever u_MatDiffuse is applied.
		window.uniform4f(envir_u_MatDiffuse, 1.0f, 1.0f, 1.0f, 1.0f);
		window.draw(0);
	}
	
	public void calcMatrix(float[] projectionMatrix) 
	{
		// The projection array is passed on with the two further arguments fixed at zero.
		matrixWindow.calcMatrix(projectionMatrix, 0,0);
	}
}
