/*
 * Draws one textured Moorish idol fish mesh with a vertex shader that does two things. It swings
 * vertices in two fin regions around a pivot and sends a sideways wave along the body. The
 * intended order is create to load the mesh, then openGL_init on the GL thread to load the
 * texture, build the program and look up its uniforms, then calcMatrix and draw on each frame. The
 * setters store values in fields or in the shared Object3D2Matrix. draw turns fenTime and
 * fenStrength into a fin angle in degrees and uploads it along with the matrices, light and time.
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

public class FishMoorisIdol {
	
    /**
     * Stays null until create runs, and every method that touches obj throws a
     * NullPointerException before then.
     */
    Object3D2 obj = null;
    
    /**
     * Holds position, rotation, scale and camera, plus the matrices that draw uploads. setMatrix
     * can replace it with a shared instance.
     */
    Object3D2Matrix matrix = new Object3D2Matrix();
         
    Texture texFish = new Texture();
    
    /**
     * The program handle and the uniform locations keep -1 until openGL_init looks them up in the
     * program built from strVSFish and strFSFish.
     */
    int shader0 = -1;
    int fish0_u_MVPMatrix = -1;
    int fish0_u_MVMatrix = -1;
    int fish0_u_NormalMatrix = -1;
    int fish0_u_MatDiffuse = -1;
    int fish0_u_FenPos = -1;
    int fish0_u_FenAngle = -1;
    int fish0_u_LightPos = -1;
    int fish0_u_Time = -1;    
    int fish0_u_MinLight = -1;    
   
    int textureID = -1;
    
    Vec3f scale = new Vec3f(40,40,40);
    
    /**
     * Sent as u_LightPos with w = 1 and compared in the shader with eye-space vertex positions, so
     * it is read as an eye-space position.
     */
    Vec3f lightPos = new Vec3f(1000,1000,1000);
    
    /**
     * The fin pivot in model space, sent as u_FenPos. The shader's second branch mirrors its z for
     * vertices on the negative-z side.
     */
    Vec3f fenPos = new Vec3f(-0.1823f, -0.0564f, 0.0635f);
    /**
     * The phase in degrees, converted to radians in draw before taking the sine.
     */
    float fenTime = 0f;
    /**
     * Sets how far the fin angle swings. draw multiplies it by 1.5, so a strength of 10 gives ±15
     * degrees around the base offset of -15.
     */
    float fenStrength = 0f;
    
    float time = 0.0f;
    /**
     * Lower bound for the diffuse factor in the fragment shader. Unlit faces keep at least this
     * share of the texture colour.
     */
    float minLight = 0.5f;
    
    /**
     * Vertices with z > 0.0623 and x > -0.2125 are moved to the pivot, rotated, and moved back.
     * The rotation's X angle is u_FenAngle + 90 degrees, and its Y and Z angles are fixed at 1
     * degree. Vertices with z < -0.0623 and the same x rule use the mirror image: the pivot at
     * -u_FenPos.z and the negated angle. Example: u_FenAngle = 0 gives an X rotation of 90
     * degrees. After the fins, every vertex shifts in z by 0.2*sin(pi*a_Position.x + u_Time). This
     * uses the unrotated x, so a vertex at x = 0.5 moves +0.2 when u_Time = 0.
     */
    String strVSFish = 
    		"precision highp float;"+    		    		
    		"uniform mat4 u_MVPMatrix;"+
    		"uniform mat4 u_MVMatrix;"+
    		"uniform vec3 u_FenPos;"+
    	    "uniform float u_FenAngle;"+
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
    	    "void main() {" +
    	      "float cx, cy, cz, sx, sy, sz;"+
    	      "vec4 newpos = vec4(a_Position,1.0);"+
    	      "float x;"+
    	      "float y;"+
    	      "float z;"+
    	    
    	     "if (newpos.z>0.0623 && newpos.x>-0.2125) {"+
  	            "x = newpos.x-u_FenPos.x;"+
  	            "y = newpos.y-u_FenPos.y;"+
  		    	"z = newpos.z-u_FenPos.z;"+
  		    	"sx =  (sin(pi/180.0*(u_FenAngle+90.0)));"+
  		    	"cx =  (cos(pi/180.0*(u_FenAngle+90.0)));"+
  		    	"sy =  (sin(pi/180.0));"+
  		    	"cy =  (cos(pi/180.0));"+
  		    	"sz =  (sin(pi/180.0));"+
  		    	"cz =  (cos(pi/180.0));"+
  		           
  		    	"newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"+                  
  		    	"newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"+
  		    	"newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))+u_FenPos.z;"+
    	      "}"+
    	      " else if (newpos.z<-0.0623 && newpos.x>-0.2125) {"+
    		 		    "x = newpos.x-u_FenPos.x;"+
    		    	    "y = newpos.y-u_FenPos.y;"+
        			    "z = newpos.z+u_FenPos.z;"+
        			    "sx =  (sin(pi/180.0*(-u_FenAngle-90.0)));"+
        			    "cx =  (cos(pi/180.0*(-u_FenAngle-90.0)));"+
        			    "sy =  (sin(pi/180.0));"+
        			    "cy =  (cos(pi/180.0));"+
        			    "sz =  (sin(pi/180.0));"+
        			    "cz =  (cos(pi/180.0));"+
        			           
        			    "newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"+                  
        			    "newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"+
        			    "newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))-u_FenPos.z;"+
        		   "}"+

    	      
    	         "newpos.z = sin(pi*(a_Position.x)+u_Time)*0.2+newpos.z;"+
    	                       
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
     * specular term with exponent 6 and texture B, sampled by eye-space x and z times 0.001 and
     * weighted 0.5. Alpha is always written as 1.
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
    		"vec4 colorB = texture2D(u_TextureB, v_EyeVec.xz*0.001)*0.5;"+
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
    	// The mesh must be loaded before openGL_init, which reads uniform locations and sets draw
    	// state on obj.
    	obj = MeshFileHandler.readOBJ_To_Object3D2(context, "Fishes/MoorisIdol/moorishidol2");
    }
    
    public void setCausticTexID(int ID)
    {
    	// Places the given texture id in slot 1 of the mesh, alongside the fish texture in slot 0.
    	// It requires create to have run first.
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
    	// Keeps the reference the caller passes. Later position, rotation, camera and calcMatrix
    	// calls act on that shared object. Only the matrix held when openGL_init runs gets the
    	// scale of 100.
    	this.matrix = matrix;
    }
    
    public void calcMatrix(float[] perspectiveMatrix)
    {
    	// Computes the matrices that draw uploads. draw never recomputes them, so call this after
    	// any move of the fish or the camera.
    	matrix.calcMatrix(perspectiveMatrix,0,0);
    }
    
    public void openGL_init(Context context){     
    	
    	texFish.LoadAdd(context, "Fishes/MoorisIdol/texture.jpg",true,false);
         
    	// Only the animated, lit shader pair is compiled here. Every uniform lookup below reads
    	// from this handle.
    	shader0 = GLES20Utils.LoadProgram(strVSFish, strFSFish);
    	
    	fish0_u_MVPMatrix = obj.getUniformLocation(shader0, "u_MVPMatrix");
    	fish0_u_MVMatrix = obj.getUniformLocation(shader0, "u_MVMatrix");
    	fish0_u_NormalMatrix = obj.getUniformLocation(shader0, "u_NormalMatrix");
    	fish0_u_MatDiffuse = obj.getUniformLocation(shader0, "u_MatDiffuse");
    	// The two fin uniforms are looked up here. draw must send both on every frame, or the
    	// shader uses whatever values the program last held.
    	fish0_u_FenPos = obj.getUniformLocation(shader0, "u_FenPos");
    	fish0_u_FenAngle = obj.getUniformLocation(shader0, "u_FenAngle");
    	fish0_u_LightPos = obj.getUniformLocation(shader0, "u_LightPos");
    	fish0_u_Time = obj.getUniformLocation(shader0, "u_Time");
    	fish0_u_MinLight = obj.getUniformLocation(shader0, "u_MinLight");
    	// Registered as program index 0, the index that prepare, useProgram and draw use later.
    	obj.addShaderProgram(shader0);
         
    	obj.setDrawElements(false);
    	obj.setDrawWithBuffers(true);
    	  
    	// Sets the scale of 100 on the matrix object that is current when this method runs.
    	matrix.setScale(100, 100, 100);
    	    	
    	obj.enableDepthTest(true);
    	obj.enableCullFace(true);
        obj.setCullFaceFunc(GLES20.GL_BACK);
  
        // The fish texture takes slot 0, and setCausticTexID fills slot 1.
        obj.setTextureID(0, texFish.getId(), false);   
	       	
    }
        
    public void draw(){         
    	  	    	    
    	// Makes shader0 current first, so the uniform uploads that follow reach it.
    	GLES20.glUseProgram(shader0);   
    		
    	obj.prepare(0);
    
        obj.useProgram(0);
        // Uploads the matrix arrays as the last calcMatrix left them.
        obj.uniformMatrix4fv(fish0_u_MVPMatrix, matrix.mMVPMatrix);   
        obj.uniformMatrix4fv(fish0_u_MVMatrix, matrix.mMVMatrix);   
    	obj.uniformMatrix4fv(fish0_u_NormalMatrix, matrix.mNormalMatrix); 	
    	obj.uniform4f(fish0_u_MatDiffuse, 1.f, 1.f, 1.f, 1.f);
    	obj.uniform4f(fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1.0f);
    	
    	// The pivot is sent each frame from fenPos. Changing that field moves the hinge used by
    	// both fin branches.
    	obj.uniform3f(fish0_u_FenPos, fenPos.x, fenPos.y, fenPos.z);
    	// Angle = sin(fenTime in degrees) * fenStrength * 1.5 - 15. With fenTime = 90 and
    	// fenStrength = 10, this gives 15 - 15 = 0, and the shader then turns the fin by 90
    	// degrees about X. With fenStrength 0, the angle stays at -15.
    	obj.uniform1f(fish0_u_FenAngle,(float) (Math.sin(fenTime*(Math.PI/180.0))*fenStrength*1.5)-15.f);
    	
    	// u_Time is the phase of the body wave. An increase of about 6.28 makes one full cycle at
    	// each x.
    	obj.uniform1f(fish0_u_Time, time);
    	obj.uniform1f(fish0_u_MinLight, minLight);
        
        obj.draw(0);

    }
}
