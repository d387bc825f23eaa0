/*
 * Draws one textured manta ray mesh with a vertex shader that bends the mesh's outer parts up and
 * down over time, lit per pixel with a floor on the diffuse term. The intended order is create to
 * load the mesh, then openGL_init on the GL thread to load the texture, build the program and look
 * up its uniforms, then calcMatrix and draw on each frame. The setters only store values in fields
 * or in the shared Object3D2Matrix. draw reads those values and uploads them to the program, so a
 * change takes effect at the next draw.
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

public class FishMantaRay {
	
    /**
     * Stays null until create runs, and every method that touches obj throws a
     * NullPointerException before then. This includes setCausticTexID and openGL_init.
     */
    Object3D2 obj = null;
    
    /**
     * Holds position, rotation, scale and camera, plus the matrices that draw uploads. setMatrix
     * can swap it for an instance shared with other objects.
     */
    Object3D2Matrix matrix = new Object3D2Matrix();
         
    Texture texFish = new Texture();
    
    /**
     * The program handle and the uniform locations keep -1 until openGL_init fills them from the
     * program built out of strVSFish and strFSFish.
     */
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
     * Sent as u_LightPos with w = 1. The shader subtracts the eye-space vertex from it, so this
     * position is read in eye space.
     */
    Vec3f lightPos = new Vec3f(1000,1000,1000);
    
    Vec3f fenPos = new Vec3f(-0.2459f, 0.005262f, 0.0935f);
    float fenTime = 0f;
    float fenStrength = 0f;
    
    float time = 0.0f;
    /**
     * The lowest value the fragment shader allows for the N·L diffuse factor. At 0.5, faces turned
     * away from the light still show half the texture colour.
     */
    float minLight = 0.5f;
    
    /**
     * Vertices with |z| above body (0.03) move in y by (s + t) * blur, where y =
     * sin(pi*0.25*u_Time) repeats every 8 time units and d = |z| - body. Example at u_Time = 2: y
     * = 1, and a vertex at z = 0.53 has d = 0.5, so t = 0.5 and s = ((1 - sin(1.125pi))*0.2 - 0.2
     * + 0.25) ≈ 0.327. The vertex rises about 0.413. Then |newpos.y| * 0.45 pulls z toward the
     * centre, so a vertex that started at y = 0 ends near z = 0.344.
     */
    String strVSFish = 
    		"precision highp float;"+    		    		
    		"uniform mat4 u_MVPMatrix;"+
    		"uniform mat4 u_MVMatrix;"+
    		"uniform mat4 u_NormalMatrix;"+
    		"uniform float u_Time;"+
    	    "uniform vec4 u_LightPos;"+
    	    
    	    "attribute vec3 a_Position;"+     // Per-vertex position information we will pass in.
    	    "attribute vec3 a_Normal;"+       // Per-vertex normal information we will pass in.
    	    "attribute vec2 a_TexCoordinate;"+ // Per-vertex texture information we will pass in.

    	    "varying vec2 v_TexCoordinate;"+   // This will be passed into the fragment shader.
    	    "varying vec3 v_Normal;"+          // This will be passed into the fragment shader.
    	    "varying vec3 v_LightVec;"+
    	    "varying vec3 v_EyeVec;"+
    	    "const float pi = 3.14159;"+
    	    "const float body = 0.03;"+
    	    "const float blur = 0.5;"+
    	    
    	    
    	    "void main() {" +
    	      "float cx, cy, cz, sx, sy, sz;"+
    	      "vec4 newpos = vec4(a_Position,1.0);"+
    	      "float x;"+
    	      "float z;"+
    	   
    	      "float y = (sin(pi*0.25*u_Time));"+
              "if (abs(newpos.z)>body) {"+
              "float t=y*(abs(newpos.z)-body);"+
              "float s=((1.0-sin(pi*2.25*(abs(newpos.z)-body)))*0.20-0.20+((abs(newpos.z)-body)*0.5))*(y);"+
    	      "newpos.y = newpos.y+(s+t)*blur;"+
              "if (newpos.z>0.0) {"+
    	      "newpos.z = newpos.z-abs(newpos.y)*0.45;"+
    	      "}"+
    	      " else {"+
    	      "newpos.z = newpos.z+abs(newpos.y*0.45);"+
    	      "}"+
    	      "}"+
    	      
             // Pass through the texture coordinate.
    	      "v_TexCoordinate = a_TexCoordinate;"+
          
             // Transform the vertex into eye space.
    	      "vec4 mvVertex =  u_MVMatrix*(newpos);"+
    	      
             // Transform the normal's orientation into eye space.
    	      "v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));"+
             "v_LightVec = (u_LightPos.xyz-mvVertex.xyz);"+
             "v_EyeVec = (mvVertex.xyz);"+
             "gl_Position =  u_MVPMatrix * newpos;"+
             "}";
    
    
    /**
     * Multiplies texture A by the diffuse factor, clamped below at u_MinLight. It adds a grey
     * specular term with exponent 6 and texture B sampled by eye-space x and z times 0.001,
     * weighted 0.25, so 1000 eye units span one width of texture B. Alpha is forced to 1.
     */
    String strFSFish = 
    		"precision highp float;"+    		    		
    		"uniform sampler2D u_TextureA;"+
    		"uniform sampler2D u_TextureB;"+  
    		
    		"uniform vec4 u_MatDiffuse;"+
    		"uniform vec4 u_MatSpecular;"+
    		"uniform float u_MatShine;"+
    		"uniform float u_MinLight;"+
    	    
    	    "varying vec2 v_TexCoordinate;"+   // Passed in from the vertex shader.
    	    "varying vec3 v_Normal;"+          // Passed in from the vertex shader.
    	    "varying vec3 v_LightVec;"+
    	    "varying vec3 v_EyeVec;"+
    	    
    	    
    	    "void main() {" +
    		"vec3 L = normalize(v_LightVec);"+
    		"vec3 N=  normalize(v_Normal);"+
    		"vec3 E = normalize(-v_EyeVec);"+
    		"vec3 R = normalize(-reflect(L,N));"+
    		"vec3 h = normalize(L+E);"+
    		"float NdotL = max(dot(N,L),u_MinLight);"+
    		"vec4 color;"+
    		"float r = pow(max(dot(R,E),0.0),6.0);"+
    		"vec4 specularTerm = vec4(0.5,0.5,0.5,1.0) * r;"+
    		"vec4 colorB = texture2D(u_TextureB, v_EyeVec.xz*0.001)*0.25;"+
        	"color = texture2D(u_TextureA, v_TexCoordinate)*NdotL+specularTerm+colorB;"+
        	"gl_FragColor.rgb = color.rgb;"+
        	"gl_FragColor.a = 1.0;"+
        	"}";
     // Passthrough
    
    
    String strFS = 
    	"precision mediump float;"+
    	"uniform sampler2D u_TextureA;"+  
    	"uniform vec4 u_MatDiffuse;"+
    	"varying vec2 v_TexCoordinate;"+
    	"void main()"+
    	"{"+
    		"vec3 color;"+
    		"color = texture2D(u_TextureA, v_TexCoordinate).rgb;"+
    		"gl_FragColor.rgb = color.rgb;"+
    		"gl_FragColor.a = 1.0;"+
    	"}";

    String strVS =
   		"precision mediump float;"+ 
    	"uniform mat4 u_MVPMatrix;"+  
    	"attribute vec3 a_Position;"+  
    	"attribute vec2 a_TexCoordinate;"+
    	"varying vec2 v_TexCoordinate;"+          
		"void main(){"+ 
			"v_TexCoordinate = a_TexCoordinate;"+   
			"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);"+  
		"}";
    
    public void create(Context context){
    	// The mesh must exist before openGL_init, because that method reads uniform locations and
    	// sets draw state on obj.
    	obj = MeshFileHandler.readOBJ_To_Object3D2(context, "Fishes/MantaRay/mantaray");
    }
    
    public void setCausticTexID(int ID)
    {
    	// Puts the given texture id in texture slot 1 of the mesh, next to the fish texture that
    	// openGL_init places in slot 0. It needs create to have run first.
    	obj.setTextureID(1, ID, false);
    }
    
    public void setMinLight(float amount)
    {
    	minLight = amount;
    }
    
    public void setXYZ(float x, float y, float z)
    {
    	matrix.setXYZ(x,y,z);
    }
    
    public void setFenTime(float angle)
    {
    	fenTime = angle;
    }
    
    public void setFenStrength(float strength)
    {
    	fenStrength = strength;
    }
    
    public void setTime(float angle)
    {   	
    	time = angle;
    }
    
    public void setLightPos(float x, float y, float z)
    {
    	lightPos.x = x;
    	lightPos.y = y;
    	lightPos.z = z;
    }  
    
    public void setRotationY(float angle)
    {
    	matrix.ry = angle;
    }
    
    public void setRotationZ(float angle)
    {
    	matrix.rsz = angle;
    }
         
    public void setCamera(Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp)
    {
    	matrix.setCamera(cameraEye, cameraCenter, cameraUp);
    }
    
    public void setMatrix(Object3D2Matrix matrix)
    {
    	// Stores the reference without copying it. Later setXYZ, rotation, camera and calcMatrix
    	// calls therefore change the caller's object. The scale of 100 set in openGL_init only
    	// reaches whichever matrix is held at that moment.
    	this.matrix = matrix;
    }
    
    public void calcMatrix(float[] perspectiveMatrix)
    {
    	// Fills the matrices that draw uploads. Nothing in draw recomputes them, so call this
    	// after moving the fish or the camera.
    	matrix.calcMatrix(perspectiveMatrix,0,0);
    }
    
    public void openGL_init(Context context){     
    	
    	texFish.LoadAdd(context, "Fishes/MantaRay/texture.jpg",true,false);
         
    	// The program comes from the lit, animated shader pair only. The uniform lookups below
    	// depend on this handle.
    	shader0 = GLES20Utils.LoadProgram(strVSFish, strFSFish);
    	
    	fish0_u_MVPMatrix = obj.getUniformLocation(shader0, "u_MVPMatrix");
    	fish0_u_MVMatrix = obj.getUniformLocation(shader0, "u_MVMatrix");
    	fish0_u_NormalMatrix = obj.getUniformLocation(shader0, "u_NormalMatrix");
    	fish0_u_MatDiffuse = obj.getUniformLocation(shader0, "u_MatDiffuse");
    	fish0_u_LightPos = obj.getUniformLocation(shader0, "u_LightPos");
    	fish0_u_Time = obj.getUniformLocation(shader0, "u_Time");
    	fish0_u_MinLight = obj.getUniformLocation(shader0, "u_MinLight");
    	// The program is registered at index 0 on obj, and prepare, useProgram and draw later
    	// refer to it by that index.
    	obj.addShaderProgram(shader0);
         
    	obj.setDrawElements(false);
    	obj.setDrawWithBuffers(true);
    	  
    	// This sets the scale of 100 on the matrix object, overriding whatever scale the matrix
    	// held before.
    	matrix.setScale(100, 100, 100);
    	    	
    	obj.enableDepthTest(true);
    	obj.enableCullFace(true);
        obj.setCullFaceFunc(GLES20.GL_BACK);
  
        // The fish texture goes into slot 0, beside the optional caustic texture in slot 1.
        obj.setTextureID(0, texFish.getId(), false);   
	       	
    }
        
    public void draw(){         
    	  	    	    
    	// The program is made current first, so the uniform uploads below go to shader0.
    	GLES20.glUseProgram(shader0);   
    		
    	obj.prepare(0);
    
        obj.useProgram(0);
        // Uploads the matrix arrays as they stand after the last calcMatrix.
        obj.uniformMatrix4fv(fish0_u_MVPMatrix, matrix.mMVPMatrix);   
        obj.uniformMatrix4fv(fish0_u_MVMatrix, matrix.mMVMatrix);   
    	obj.uniformMatrix4fv(fish0_u_NormalMatrix, matrix.mNormalMatrix); 	
    	obj.uniform4f(fish0_u_MatDiffuse, 1.f, 1.f, 1.f, 1.f);
    	obj.uniform4f(fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1.0f);
    

    	// u_Time drives the flap phase in the vertex shader. A change of 8 in time makes one full
    	// wing cycle.
    	obj.uniform1f(fish0_u_Time, time);
    	obj.uniform1f(fish0_u_MinLight, minLight);
        
        obj.draw(0);

    }
}
