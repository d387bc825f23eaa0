/*
 * Draws a generated grid of cubes with a textured specular shader whose diffuse colour cycles
 * every frame. create builds the mesh. openGL_init loads the cube texture and the program once,
 * and re-applies render state on every call. draw uploads the matrices, light and material
 * uniforms, then draws. Output is blended additively (ONE, ONE), so black or discarded fragments
 * add nothing. The setters only store values, which reach the GPU on the next draw.
 */
package com.drarivo.aquarium;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Texture;
import com.melbelio.OpenGL.Vec3f;

public class Cubes {


	/**
	 * Supplies u_MatDiffuse. draw shifts it by 0.1 after every frame, so the tint keeps changing.
	 */
	ColorShiftRGB rgb = new ColorShiftRGB();
	float r,g,b;

	Object3D2 obj = null;
	/**
	 * setMatrix may swap this for a caller's instance. Later setters such as setXYZ, setRotationY
	 * and setCamera then mutate that shared object.
	 */
	Object3D2Matrix matrix = new Object3D2Matrix();

	Texture texCubes = new Texture();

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

	int textureID = -1;


	Vec3f scale = new Vec3f(40,40,40);	
	Vec3f lightPos = new Vec3f(1000,1000,1000);
	Vec3f fenPos = new Vec3f(-174.5f*0.001f,-122.1f*0.001f,83.15f*0.001f);
	float fenTime = 0;	
	float fenStrength = 0;

	float time = 0;    
	float minLight = 0.5f;

	/**
	 * Guards the texture load, the program compile and the uniform lookups, so repeated
	 * openGL_init calls only re-apply render state.
	 */
	boolean loadOnce = true;
	
    /**
     * Normals go through u_NormalMatrix and then u_MVMatrix with w = 0, so translation does not
     * affect them. Light and eye vectors are in eye space: v_EyeVec is the vertex position, so its
     * negation points back towards the origin.
     */
    String strVSFish = 
            "precision highp float;" +
            "uniform mat4 u_MVPMatrix;" +
            "uniform mat4 u_MVMatrix;" +
            "uniform mat4 u_NormalMatrix;" + 
            "uniform vec4 u_LightPos;" +           
            "attribute vec3 a_Position;" +
            "attribute vec3 a_Normal;" +            
            "attribute vec2 a_TexCoordinate;" +
            "varying vec2 v_TexCoordinate;" + 
            "varying vec3 v_Normal;" + 
            "varying vec3 v_LightVec;" + 
            "varying vec3 v_EyeVec;" +             
            "const float pi = 3.14159;" + 
            "void main() {" +
            "	vec4 newpos = vec4(a_Position,1.0);" +  
            "   v_TexCoordinate = a_TexCoordinate;" + 
            "   vec4 mvVertex =  (u_MVMatrix)*(newpos);" +            
            "	v_Normal = normalize(vec3(u_MVMatrix*u_NormalMatrix*vec4(a_Normal,0.0)));" +
            "	v_LightVec = (u_LightPos.xyz-mvVertex.xyz);" +
            "	v_EyeVec = (mvVertex.xyz);" +            
            "   gl_Position =  u_MVPMatrix * newpos;" +
        	"}";       

    /**
     * These are the defaults for u_Shine, u_PowColor and u_PowSpec, which draw sends every frame.
     */
    private float shine = 1.0f;
    private float powColor = 18.0f;    
    private float powSpec = 18.0f;
    
    /**
     * x, y, z, s and w go straight to the mesh generator. Call this before openGL_init,
     * setCausticTexID or draw, since all of them dereference obj.
     */
    public void create(Context context,int x,int y,int z,float s,float w){
        obj = MeshFileHandler.createCubes(x,y,z,s,w);	    	
    }	
    
    public void setCausticTexID(int id){
    	obj.setTextureID(1, id, false);
    }
    
	public void setShine(float a){
		shine = a;
	}    
    
    public void setPowColor(float a){    	
    	powColor = a;    	
    }    
      
    public void setPowSpec(float a){    	
    	powSpec = a;    	
    }      
    
	public void setMinLight(float a){
		minLight = a;
	}    
	
    public void setXYZ(float x,float y,float z){
    	matrix.setXYZ(x, y, z);    	
    }
    
    /**
     * The specular term r = max(R·E,0)^u_Shine is floored at u_MinLight. Each texel channel is
     * raised to u_PowColor, then scaled by 0.55 and by u_PowSpec. With the defaults, 0.9 becomes
     * 0.9^18 ≈ 0.150, then ×0.55 ≈ 0.083 and ×18 ≈ 1.49, while 0.5 falls to about 4e-5, so only
     * bright texels show. Fragments whose channel average is exactly 0 are discarded. The final
     * colour is colorB + r·colorA, because mix has weight r, and that result is squared.
     */
    String strFSFish =
	        "precision highp float;" +
	        "uniform sampler2D u_TextureA;" +        	        
	        "uniform vec4 u_MatDiffuse;" +	
	        "uniform vec4 u_MatSpecular;" +		                
	        "uniform float u_MinLight;" +	
	        "uniform float u_Shine;" +	        
	        "uniform float u_PowColor;" +	        
	        "uniform float u_PowSpec;" +	        	        
	        "varying vec2 v_TexCoordinate;" +
	        "varying vec3 v_Normal;" + 	        
	        "varying vec3 v_LightVec;" +
	        "varying vec3 v_EyeVec;" +	
	        "void main() {" +
	        
	        
		    "		vec3 L = normalize(v_LightVec);" +
		    "		vec3 N=  normalize(v_Normal);" +
		    "		vec3 E = normalize(-v_EyeVec);" +	        
  		    "		vec3 R = normalize(-reflect(L,N));" +
  		    "		float r = pow(max(dot(R,E),0.0),u_Shine);" +
  		    
  		    "		if (r<u_MinLight) r=u_MinLight;"+
		    
	        "   	vec3 texcol = texture2D(u_TextureA, v_TexCoordinate).rgb;" +
	        
		    "		texcol.r = (pow(texcol.r,u_PowColor));" +
		    "		texcol.g = (pow(texcol.g,u_PowColor));" +
		    "		texcol.b = (pow(texcol.b,u_PowColor));" +
		    		    
	        "   	texcol=texcol*0.55;" +
		    "		texcol.rgb = texcol.rgb * u_PowSpec;" +	        
		    
		    "		float tex = (texcol.r+texcol.g+texcol.b)/3.0;" +	      		       
		    "		if (tex==0.0) discard;" +
	        
		    "		float spec = (pow(tex*r,u_PowSpec));" +
		    "		float diff = (pow(tex,u_PowColor));" +
		    "		vec3 colorB = (u_MatDiffuse.rgb)*tex+tex*0.15*r;" +
		    "		vec3 colorA = (vec3(tex*0.85*r));" +
	        	     
		    "		vec3 color = mix(colorB,colorB+colorA,r);" +
		    
		    "		color=color*color;" +

		    
	        "	gl_FragColor.rgb = color;" +
	        "	gl_FragColor.a = 1.0;" +	        		    
	    "}";      
	
    String strFS =
	        "precision mediump float;" +
	        "uniform sampler2D u_TextureA;" + 
	        "uniform vec4 u_MatDiffuse;" +	        
	        "varying vec2 v_TexCoordinate;" +			
	        "void main(){" +	        		   
		    "	vec3 color;" +    
		    
	        "	color = texture2D(u_TextureA, v_TexCoordinate).rgb;" +
		    		  
	        "	gl_FragColor.rgb = color.rgb;" +
	        "	gl_FragColor.a = 1.0;" +
		    "}";     
    
    String strVS = 
            "precision mediump float;" +
            "uniform mat4 u_MVPMatrix;" +
            "attribute vec3 a_Position;" +
            "attribute vec2 a_TexCoordinate;" + 
            "varying vec2 v_TexCoordinate;" +			
            "void main(){" +
	    	"	v_TexCoordinate = a_TexCoordinate;" +
	        "	gl_Position = u_MVPMatrix *vec4(a_Position,1.0);" +
		    "}";
       
    public void setTime(float a){
    	time = a;
    }
    
    public void setRGB(float _r,float _g,float _b){
    	r = _r;
    	g = _g;
    	b = _b;
    }

    
    /**
     * Sent with w = 1 and subtracted from eye-space vertex positions, so the position must be
     * given in that same space.
     */
    public void setLightPos(float x,float y,float z){
    	lightPos.x = x;
    	lightPos.y = y;
    	lightPos.z = z;    	
    }
    
    public void setRotationY(float r){
    	matrix.ry = r;    	
    }
    
    public void setRotationZ(float r){
    	matrix.rsz = r;    	
    }    
    
    public void setCamera(Vec3f eye,Vec3f center,Vec3f up){
    	matrix.setCamera(eye,center,up);    	
    }

    /**
     * Keeps the reference, not a copy, so later changes to this matrix are shared with the caller.
     */
    public void setMatrix(Object3D2Matrix m){
    	matrix = m;    	
    }
    
    public void calcMatrix(float[] m){
    	matrix.calcMatrix(m,0,0);    	
    }       

    /**
     * Requires create first. The texture and program load only on the first call. The scale reset
     * to 500 runs every time, overriding any earlier setScale on the current matrix.
     */
    public void openGL_init(Context context){    	
    	
    	if (loadOnce){
    		loadOnce = false;
    		texCubes.LoadAdd(context, "Cubes/cube6.png",true,true);    		
        
    		shader0 = GLES20Utils.LoadProgram(strVSFish,strFSFish);        

    		fish0_u_MVPMatrix = obj.getUniformLocation(shader0, "u_MVPMatrix");
    		fish0_u_MVMatrix = obj.getUniformLocation(shader0, "u_MVMatrix");
    		fish0_u_NormalMatrix = obj.getUniformLocation(shader0, "u_NormalMatrix");        
    		fish0_u_MatDiffuse = obj.getUniformLocation(shader0, "u_MatDiffuse");
    		fish0_u_LightPos = obj.getUniformLocation(shader0, "u_LightPos");
    		fish0_u_Time = obj.getUniformLocation(shader0, "u_Time");
    		fish0_u_MinLight = obj.getUniformLocation(shader0, "u_MinLight");
    		fish0_u_Shine = obj.getUniformLocation(shader0, "u_Shine");        
    		fish0_u_PowColor = obj.getUniformLocation(shader0, "u_PowColor");
    		fish0_u_PowSpec = obj.getUniformLocation(shader0, "u_PowSpec");     
    	}
        
        obj.addShaderProgram(shader0);
        obj.setDrawElements(true);
        obj.setDrawWithBuffers(true);                
        matrix.setScale(500,500,500);
        obj.enableDepthTest(false);
        obj.enableCullFace(false);
        obj.useBlend(true);
        obj.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);

        obj.setCullFaceFunc(GLES20.GL_BACK);
        
        // The cube texture goes into slot 0 of the first part only, whereas setCausticTexID uses
        // slot 1 of the whole object.
        obj.parts.get(0).setTextureID(0, texCubes.getId(),false);
        
    }
    
    /**
     * The null check lets this run before create. System.gc only requests a collection.
     */
    public void deleteBuffers(){
    	if (obj!=null) obj.deleteBuffers();     	    	
    	System.gc();    	
    }

    /**
     * Computes no matrices itself; it uploads whatever mMVPMatrix, mMVMatrix and mNormalMatrix
     * currently hold, so calcMatrix should run first whenever the camera or position changes.
     */
    public void draw(){

    	obj.prepare(0);

        obj.useProgram(0);        

        obj.uniformMatrix4fv(fish0_u_MVPMatrix, matrix.mMVPMatrix);
        obj.uniformMatrix4fv(fish0_u_MVMatrix, matrix.mMVMatrix);        
        obj.uniformMatrix4fv(fish0_u_NormalMatrix, matrix.mNormalMatrix); 
        
        obj.uniform4f(fish0_u_MatDiffuse, rgb.red,rgb.green,rgb.blue,1);        
        obj.uniform4f(fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1.0f);        
        
        obj.uniform1f(fish0_u_Shine, shine);
        obj.uniform1f(fish0_u_PowColor, powColor);
        obj.uniform1f(fish0_u_PowSpec, powSpec);
        obj.uniform1f(fish0_u_MinLight, minLight);

        obj.draw(0);
        
        // The colour cycle advances after drawing, so the next frame uses the new tint.
        rgb.shift(0.1f);
    }

}
