/*
 * Loads a multi-part shark mesh and draws it with a vertex shader that ripples the body over time
 * and a fragment shader that combines a texture, a clamped diffuse term, a grey highlight and a
 * second texture sampled by eye-space position. create must run before openGL_init, because
 * openGL_init dereferences obj. openGL_init needs a current GL context and must run before draw.
 * Each frame the caller sets position, rotation, camera, time and light, calls calcMatrix with the
 * projection, and then draw uploads those values for each of the three parts.
 */
package com.drarivo.aquarium;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.Vec3f;

public class FishShark
{
	/**
	 * Stays null until create loads the mesh, so setCausticTexID, openGL_init or draw called
	 * earlier throw a NullPointerException.
	 */
	Object3D2 obj = null;
	Object3D2Matrix matrix = new Object3D2Matrix();
	Texture texFish0 = new Texture();
	Texture texFish1 = new Texture();
	
	int shader0 = -1;
	int fish0_u_MVPMatrix = -1;
	int fish0_u_MVMatrix = -1;
	int fish0_u_NormalMatrix = -1;
	int fish0_u_MatDiffuse = -1;
	int fish0_u_LightPos = -1;
	int fish0_u_Time = -1;
	int fish0_u_MinLight = -1;
	
	int textureID = -1;
	
	Vec3f scale = new Vec3f(40,40,40);
	/**
	 * This is sent unchanged as u_LightPos and the shader subtracts the model-view vertex from it,
	 * so it must be given in that eye space.
	 */
	Vec3f lightPos = new Vec3f(1000,1000,1000);
	Vec3f fenPos = new Vec3f(-0.1745f, -0.1221f, 0.08315f);
	float fenTime = 0;
	float fenStrength = 0;
	
	float time = 0;
		
	/**
	 * Floor for the diffuse factor: with 0.5, faces turned away from the light still keep half
	 * their texture colour.
	 */
	float minLight = 0.5f;
	
	public FishShark()
	{
		
	}
	
	public void create(Context context)
	{
		obj =  MeshFileHandler.readOBJ_To_Object3D2(context, "Fishes/Shark/shark");
	}
	
	
	/**
	 * Hands id to obj under index 1, while openGL_init assigns the colour textures per part under
	 * index 0.
	 */
	public void setCausticTexID(int id)
	{
		obj.setTextureID(1, id, false);
	}
	
	public void setMinLight(float v)
	{
		minLight = v;
	}
	
	public void setXYZ(float x, float y, float z)
	{
		matrix.setXYZ(x, y, z);
	}
	
	public void setFenTime(float time)
	{
		this.fenTime = time;
	}
	
	public void setFenStrength(float s)
	{
		this.fenStrength = s;
	}
	
	/**
	 * The value becomes u_Time, a phase in radians inside the body wave's sine, so adding 2π gives
	 * the same pose.
	 */
	public void setTime(float angle)
	{
		this.time = angle;
	}
	
	public void setLightPos(float x, float y, float z)
	{
		lightPos.x = x;
		lightPos.y = y;
		lightPos.z = z;
	}

	public void setRotationY(float y)
	{
		matrix.ry = y;
	}
	
	public void setRotationZ(float z)
	{
		matrix.rsz = z;
	}
	
	public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp)
	{
		matrix.setCamera(cameraEye, cameraCenter, cameraUp);
	}

	/**
	 * Stores the caller's object rather than a copy, so later setters change it. If this runs
	 * after openGL_init, the 100x scale set there stays on the old matrix.
	 */
	public void setMatrix(Object3D2Matrix mat)
	{
		matrix = mat;
	}
	
	/**
	 * draw only uploads the matrix arrays as they are, so call this after moving, rotating or
	 * changing the camera, and before draw.
	 */
	public void calcMatrix(final float[] mProjMatrix)
	{
		matrix.calcMatrix(mProjMatrix,0,0);
	}
	
    /**
     * Shifts each vertex along z by 0.2·sin(π/1.2·x + u_Time) in model space before transforming
     * it. For example, at u_Time 0 a vertex at x = 0.6 gets π/2 inside the sine and moves by +0.2,
     * while x = 0 stays put.
     */
    String strVSFish = 
        "precision highp float;" +
        "uniform mat4 u_MVPMatrix;" +		// A constant representing the combined model/view/projection matrix.
        "uniform mat4 u_MVMatrix;" +
        "uniform mat4 u_NormalMatrix;" +
        "uniform float u_Time;" +			// Time	
        "uniform vec4 u_LightPos;" +        // Position of the light source
        "attribute vec3 a_Position;" + 		// Per-vertex position information we will pass in.
        "attribute vec3 a_Normal;" + 
        "attribute vec2 a_TexCoordinate;" +
        "varying vec2 v_TexCoordinate;" +   // This will be passed into the fragment shader.   
        "varying vec3 v_Normal;" +
        "varying vec3 v_LightVec;" +
		"varying vec3 v_EyeVec;" +
        "const float pi = 3.14159;" +    
        "void main() {" +
        "float cx, cy, cz, sx, sy, sz;" +
        "vec4 newpos = vec4(a_Position,1.0);" +
        "float x;" +
        "float y;" +
        "float z;" +
        "newpos.z = sin(pi/1.2*(a_Position.x)+u_Time)*0.2+newpos.z;"+
        "v_TexCoordinate = a_TexCoordinate;" +
        "vec4 mvVertex =  u_MVMatrix*(newpos);" +
	    "v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));" +
	    "v_LightVec = (u_LightPos.xyz-mvVertex.xyz);" +
	    "v_EyeVec = (mvVertex.xyz);" +
        "gl_Position =  u_MVPMatrix * newpos;" +  
        "}";
    
	/**
	 * Diffuse is u_TextureA times max(N·L, u_MinLight). Added to it are a grey highlight
	 * 0.5·pow(max(R·E,0),6), where R is the light reflected about N, and u_TextureB sampled at
	 * eye-space xz·0.001 at quarter strength. Alpha is forced to 1.
	 */
	String strFSFish =
        "precision highp float;" +
        "uniform sampler2D u_TextureA;" +	// The input texture.
        "uniform sampler2D u_TextureB;" +
        "uniform vec4 u_MatDiffuse;" +
        "uniform vec4 u_MatSpecular;" +
        "uniform float u_MatShine;" +
        "uniform float u_MinLight;" +
        "varying vec2 v_TexCoordinate;" +	// Interpolated texture coordinate per fragment.
		"varying vec3 v_Normal;" +
		"varying vec3 v_LightVec;" +
		"varying vec3 v_EyeVec;" +
		"void main() {" +
        "vec3 L = normalize(v_LightVec);" +
        "vec3 N=  normalize(v_Normal);" +
        "vec3 E = normalize(-v_EyeVec);" +
        "vec3 R = normalize(-reflect(L,N));" + 
        "vec3 h = normalize(L+E);" +
	    "float NdotL = max(dot(N,L),u_MinLight);" +	    
	    "vec4 color;" +    
		"float r = pow(max(dot(R,E),0.0),6.0);" +
	    "vec4 specularTerm = vec4(0.5,0.5,0.5,1.0) * r;" +
	    "vec4 colorB = texture2D(u_TextureB, v_EyeVec.xz*0.001)*0.25;" +
		"color = texture2D(u_TextureA, v_TexCoordinate)*NdotL+specularTerm+colorB;" +
	    "gl_FragColor.rgb = color.rgb;" +
	    "gl_FragColor.a = 1.0;" +
	    "}";
    
 	String strFS =
        "precision mediump float;" +
        "uniform sampler2D u_TextureA;" +	// The input texture.
        "uniform vec4 u_MatDiffuse;" +
        "varying vec2 v_TexCoordinate;" +	// Interpolated texture coordinate per fragment.
		"void main(){" +
		"vec3 color;" +
		"color = texture2D(u_TextureA, v_TexCoordinate).rgb;" +
		"gl_FragColor.rgb = color.rgb;" +
		"gl_FragColor.a = 1.0;" +
		"}";
	
	String strVS =
		"precision mediump float;" +
		"uniform mat4 u_MVPMatrix;" +		// A constant representing the combined model/view/projection matrix.
		"attribute vec3 a_Position;" + 		// Per-vertex position information we will pass in.
		"attribute vec2 a_TexCoordinate;" +
		"varying vec2 v_TexCoordinate;" +   // This will be passed into the fragment shader.   
		"void main(){" +
		"v_TexCoordinate = a_TexCoordinate;" +
		"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);" +  
		"}";
	
	/**
	 * Loads both textures and builds the lit program. It caches each uniform location once so draw
	 * does no lookups, then sets the draw mode, a 100x scale, depth test and back-face culling.
	 */
	public void openGL_init(Context context)
	{
		texFish0.LoadAdd(context, "Fishes/Shark/shark.jpg", true, true);
		texFish1.LoadAdd(context, "Fishes/Shark/greatwhiteshark_teeth.jpg", true, true);
		
		shader0 = GLES20Utils.LoadProgram(strVSFish, strFSFish);
		fish0_u_MVPMatrix = obj.getUniformLocation(shader0, "u_MVPMatrix");
		fish0_u_MVMatrix = obj.getUniformLocation(shader0, "u_MVMatrix");
		fish0_u_NormalMatrix = obj.getUniformLocation(shader0, "u_NormalMatrix");
		fish0_u_MatDiffuse = obj.getUniformLocation(shader0, "u_MatDiffuse");
		fish0_u_LightPos = obj.getUniformLocation(shader0, "u_LightPos");
		fish0_u_Time = obj.getUniformLocation(shader0, "u_Time");
		fish0_u_MinLight = obj.getUniformLocation(shader0, "u_MinLight");
		
		obj.addShaderProgram(shader0);

		obj.setDrawElements(false);			// If we want GLES to draw with glDrawElements.
		obj.setDrawWithBuffers(true);
		
		matrix.setScale(100, 100, 100);
				
		obj.enableDepthTest(true);
		obj.enableCullFace(true);
		obj.setCullFaceFunc(GLES20.GL_BACK);
		
		// Parts are indexed directly, so the mesh needs at least three. Part 2 gets shark.jpg and
		// part 0 gets the teeth image, while part 1 gets no index-0 texture here.
		obj.parts.get(2).setTextureID(0, texFish0.getId(), false);
		obj.parts.get(0).setTextureID(0, texFish1.getId(), false);
	}

	/**
	 * Each of the three blocks selects program 0 and re-sends every uniform before drawing its
	 * part, so all parts share one matrix, light, wave phase and light floor.
	 */
	public void draw()
	{	
		obj.prepare(0);	
		obj.useProgram(0);
		obj.uniformMatrix4fv(fish0_u_MVPMatrix, matrix.mMVPMatrix);		
		obj.uniformMatrix4fv(fish0_u_MVMatrix, matrix.mMVMatrix);		
		obj.uniformMatrix4fv(fish0_u_NormalMatrix, matrix.mNormalMatrix);
		obj.uniform4f(fish0_u_MatDiffuse,1,1,1,1);
		obj.uniform4f(fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1);
		obj.uniform1f(fish0_u_Time, time);
		obj.uniform1f(fish0_u_MinLight, minLight);
		obj.draw(0);
		
		obj.prepare(1);	
		obj.useProgram(0);
		obj.uniformMatrix4fv(fish0_u_MVPMatrix, matrix.mMVPMatrix);		
		obj.uniformMatrix4fv(fish0_u_MVMatrix, matrix.mMVMatrix);		
		obj.uniformMatrix4fv(fish0_u_NormalMatrix, matrix.mNormalMatrix);
		obj.uniform4f(fish0_u_MatDiffuse,1,1,1,1);
		obj.uniform4f(fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1);
		obj.uniform1f(fish0_u_Time, time);
		obj.uniform1f(fish0_u_MinLight, minLight);
		obj.draw(1);
		

		obj.prepare(2);	
		obj.useProgram(0);
		obj.uniformMatrix4fv(fish0_u_MVPMatrix, matrix.mMVPMatrix);		
		obj.uniformMatrix4fv(fish0_u_MVMatrix, matrix.mMVMatrix);		
		obj.uniformMatrix4fv(fish0_u_NormalMatrix, matrix.mNormalMatrix);
		obj.uniform4f(fish0_u_MatDiffuse,1,1,1,1);
		obj.uniform4f(fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1);
		obj.uniform1f(fish0_u_Time, time);
		obj.uniform1f(fish0_u_MinLight, minLight);
		obj.draw(2);
	}
}
