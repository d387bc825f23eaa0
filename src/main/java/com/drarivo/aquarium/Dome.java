/*
 * Draws a textured sphere mesh loaded from assets, with an animated overlay from a second texture
 * on its upper region. create loads the mesh. openGL_init loads the base texture, compiles the
 * program and sets render state. draw uploads the matrices, the time and the colorA switch. When
 * colorA is 0, only the overlay is drawn; otherwise the base texture shows with the overlay added
 * at 10%. setCamera and the time setters advance time, which drives the shader's sin and cos
 * wobble.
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

public class Dome {

    
	Object3D2 obj = null;
	Object3D2Matrix matrix = new Object3D2Matrix();

	Texture texDome = new Texture();

	int shader0 = -1;	
	int dome0_u_MVPMatrix = -1;	
	int dome0_u_ModelMatrix = -1;		
	int dome0_u_MatDiffuse = -1;
	int dome0_u_Time = -1;
	
	float time = 0;
	float colorA = 0.0f;

	int textureID = -1;	

	Vec3f scale = new Vec3f(2000,2000,2000);	
		
    /**
     * Computes a = (y − 0.35)/0.15, clamped at 0 below but not above, where y has already been
     * scaled by 1.5. For example, a model y of 0.3 gives 0.45, so a = 0.667, and anything below
     * about 0.233 gives a = 0. The overlay is sampled at x and z scaled by 5 plus small
     * time-driven offsets, then weighted by a.
     */
    String strFS =
	        "precision highp float;" +
	        "uniform sampler2D u_TextureA;" + 
	        "uniform sampler2D u_TextureB;" +		        
	        "uniform float u_MatDiffuse;" +	
	        "uniform float u_Time;" +	        	        
	        "varying vec2 v_TexCoordinate;" +
	        "varying vec3 v_ModelVertex;" +
	        "void main(){" +
		    "	vec3 color;" +    
	        "	color = texture2D(u_TextureA, v_TexCoordinate).rgb;" +
	        
	        "   float a = (v_ModelVertex.y-0.35)/0.15;" +
	        "   if (a<0.0) a=0.0;" +

	        "   float c = (color.r + color.g + color.b)/3.0;" +
	        
	        "   vec3 colorB = vec3(0.0);" +
	        "   if (a!=0.0) colorB = texture2D(u_TextureB, " +
	        "       vec2(v_ModelVertex.z+v_ModelVertex.z*4.0+sin(v_ModelVertex.x*0.125+u_Time)*0.15,v_ModelVertex.x+v_ModelVertex.x*4.0+cos(v_ModelVertex.z*0.125+u_Time)*0.15)).rgb*a;"+
	        
	        "	if (u_MatDiffuse==0.0) {"+
	        "		if (a==0.0) discard; else gl_FragColor.rgb = colorB;" +
	        "   }" +
	        "	else gl_FragColor.rgb = ((color-a*0.01*c)+colorB*0.10);" +
	        "	gl_FragColor.a = 1.0;" +
		    "}";    
    
    /**
     * v_ModelVertex is the untransformed position times 1.5, since the vec4 with w = 0 is only a
     * conversion. The fragment mask therefore follows the mesh rather than the camera.
     */
    String strVS = 
            "precision highp float;" +
            "uniform mat4 u_MVPMatrix;" +
            "uniform mat4 u_ModelMatrix;" +
            "attribute vec3 a_Position;" +
            "attribute vec2 a_TexCoordinate;" + 
            "varying vec2 v_TexCoordinate;" +
            "varying vec3 v_ModelVertex;" + 
            "void main(){" +
	    	"	v_TexCoordinate = a_TexCoordinate;" +
	    	"   v_ModelVertex = vec3(vec4(a_Position,0.0))*1.5;"+
	        "	gl_Position = u_MVPMatrix * vec4(a_Position,1.0);" +
		    "}";
 
    
    public void create(Context context){
        obj = MeshFileHandler.readOBJ_To_Object3D2(context,"Dome/spheredome");        
    	
    }
    
    /**
     * Fills the second texture slot; the base texture from openGL_init uses slot 0.
     */
    public void setCausticTexID(int id){
    	obj.setTextureID(1, id, false);    	
    }
    
    public void setTextureID(int id){
    	textureID = id;    	
    }    

    public void setColorA(float a){        
    	colorA = a;        
    }
    
    /**
     * Takes an int, so setTime and addTime move the clock in whole units, while setCamera adds
     * 0.01 per call.
     */
    public void setTime(int a){
    	time = a;
    }       

    
    public void addTime(int a){
    	time+=a;
    }    
    
    /**
     * Every camera update also advances the shader clock by 0.01.
     */
    public void setCamera(Vec3f eye,Vec3f center,Vec3f up){
    	matrix.setCamera(eye,center,up);    	
    	time+=0.01;
    }

    
    public void calcMatrix(float[] m){
    	matrix.calcMatrix(m,0,0);    	
    }   

    /**
     * Requires create first. Because front faces are culled, only back-facing triangles are drawn.
     */
    public void openGL_init(Context context){
    	texDome.LoadAdd(context, "Dome/punta006k2.jpg",true,false);
        
        shader0 = GLES20Utils.LoadProgram(strVS,strFS);        

        dome0_u_MVPMatrix = obj.getUniformLocation(shader0, "u_MVPMatrix");
        dome0_u_MatDiffuse = obj.getUniformLocation(shader0, "u_MatDiffuse");
        dome0_u_Time = obj.getUniformLocation(shader0, "u_Time");        
        dome0_u_ModelMatrix = obj.getUniformLocation(shader0, "u_ModelMatrix");

        obj.addShaderProgram(shader0);
        obj.setDrawElements(false);
        obj.setDrawWithBuffers(true);                
        matrix.setScale(scale);
        obj.enableDepthTest(false);            
        obj.enableCullFace(true);
        obj.setCullFaceFunc(GLES20.GL_FRONT);
        obj.setTextureID(0, texDome.getId(), false);
        
    }

    /**
     * Uploads colorA as u_MatDiffuse, which the shader uses only as a switch between zero and
     * non-zero.
     */
    public void draw(){
    	
        GLES20.glUseProgram(shader0);       
        obj.prepare(0);
        obj.useProgram(0);

        obj.uniformMatrix4fv(dome0_u_MVPMatrix, matrix.mMVPMatrix);
        obj.uniformMatrix4fv(dome0_u_ModelMatrix, matrix.mModelMatrix);        
        obj.uniform1f(dome0_u_Time, time);
        obj.uniform1f(dome0_u_MatDiffuse, colorA);                
        obj.draw(0);        
        
    }


}
