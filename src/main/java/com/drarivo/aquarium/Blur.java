/*
 * Applies a two-pass blur by drawing a quad with one of two shaders. objA samples nine texels
 * along x and objB nine texels along y, spaced u_BlurSize apart in texture coordinates. create
 * builds both quads, and openGL_init then compiles both programs and caches their uniform
 * locations. setScreen or setCamera, followed by calcMatrix, fill the shared matrixWindow that
 * both draw methods upload. A source texture must be attached with setTextureAID or setTextureBID
 * before the matching draw call.
 */
package com.drarivo.aquarium;

import android.content.Context;
import android.opengl.GLES20;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Vec3f;

public class Blur {
	/**
	 * These instances are replaced by create. objA is the horizontal-pass quad, and both quads
	 * must exist before openGL_init reads uniform locations through them.
	 */
	Object3D2 objA = new Object3D2();
	Object3D2 objB = new Object3D2();
	/**
	 * Both passes share this matrix, so both quads are drawn with the same orthographic MVP.
	 */
	Object3D2Matrix matrixWindow = new Object3D2Matrix();
    
    /**
     * Program handles stay -1 until openGL_init runs. A pairs with the H shaders and B with the V
     * shaders, even though the V strings are declared first.
     */
    int shader_envirA = -1;
    int shader_envirB = -1;
    
	int grA_u_MVPMatrix = -1;
	int grA_u_BlurSize = -1;	
    
	int grB_u_MVPMatrix = -1;
	int grB_u_BlurSize = -1;	
	
    int textureID = -1;
    int textureDiscID = -1;

    /**
     * This is the distance between neighbouring taps in texture coordinates. With four taps on
     * each side, a pass reaches 4 × 0.029296875 ≈ 0.117 of the texture width or height from the
     * centre.
     */
    float u_BlurSize = 0.029296875f;
    
    String strVSBlurV =
            "precision highp float;" +
            "uniform mat4 u_MVPMatrix;" +
            "attribute vec4 a_Position;" +
            "attribute vec2 a_TexCoordinate;" + 
            "varying vec2 v_TexCoordinate;" +			
            "void main(){" +
	    	"	v_TexCoordinate = a_TexCoordinate;" +
	        "	gl_Position = u_MVPMatrix *a_Position;" +
		    "}";    

    /**
     * The nine weights sum to 0.98, not 1.0, so each pass darkens slightly: two chained passes
     * keep 0.98 × 0.98 ≈ 0.96 of the brightness. Only rgb is read from the source, and alpha is
     * forced to 1.0.
     */
    String strFSBlurV =
            "precision highp float;" +
            "uniform sampler2D u_TextureA;" + 		
            "uniform float u_BlurSize;" + 
            "varying vec2 v_TexCoordinate;" + 			
            "void main(){" +
            "	vec2 vTexCoord = v_TexCoordinate;" +
	    	"	float blurSize = u_BlurSize;" +
	    	"	vec3 sum = vec3(0.0);" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y - 4.0*blurSize)).rgb * 0.05;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y - 3.0*blurSize)).rgb * 0.09;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y - 2.0*blurSize)).rgb * 0.12;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y - blurSize)).rgb * 0.15;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y)).rgb * 0.16;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y + blurSize)).rgb * 0.15;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y + 2.0*blurSize)).rgb * 0.12;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y + 3.0*blurSize)).rgb * 0.09;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y + 4.0*blurSize)).rgb * 0.05;" +	    	
	        "	gl_FragColor.rgb = sum;" +	        
	        "	gl_FragColor.a = 1.0;" +
		    "}";   
    
    String strVSBlurH =
            "precision highp float;" +
            "uniform mat4 u_MVPMatrix;" +
            "attribute vec4 a_Position;" +
            "attribute vec2 a_TexCoordinate;" + 
            "varying vec2 v_TexCoordinate;" +			
            "void main(){" +
	    	"	v_TexCoordinate = a_TexCoordinate;" +
	        "	gl_Position = u_MVPMatrix *a_Position;" +
		    "}";    

    /**
     * Uses the same kernel and weights as the vertical pass but offsets x instead of y.
     */
    String strFSBlurH =
            "precision highp float;" +
            "uniform sampler2D u_TextureA;" + 			
            "uniform float u_BlurSize;" + 
            "varying vec2 v_TexCoordinate;" +			
            "void main(){" +
            "	vec2 vTexCoord = v_TexCoordinate;" +
	    	"	float blurSize = u_BlurSize;" +
	    	"	vec3 sum = vec3(0.0);" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x - 4.0*blurSize, vTexCoord.y)).rgb * 0.05;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x - 3.0*blurSize, vTexCoord.y)).rgb * 0.09;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x - 2.0*blurSize, vTexCoord.y)).rgb * 0.12;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x - blurSize, vTexCoord.y)).rgb * 0.15;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x, vTexCoord.y)).rgb * 0.16;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x + blurSize, vTexCoord.y)).rgb * 0.15;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x + 2.0*blurSize, vTexCoord.y)).rgb * 0.12;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x + 3.0*blurSize, vTexCoord.y)).rgb * 0.09;" +
	    	"	sum += texture2D(u_TextureA, vec2(vTexCoord.x + 4.0*blurSize, vTexCoord.y)).rgb * 0.05;" +
	        "	gl_FragColor.rgb = sum;" +	        
	        "	gl_FragColor.a = 1.0;" +	        
		    "}";       

    /**
     * The new size takes effect on the next drawH or drawV, because both upload it on every call.
     */
    public void setBlurSize(float size){
    	u_BlurSize = size;
    }

    /**
     * The context argument is not used. Call this before openGL_init, which reads uniform
     * locations through these quads.
     */
    public void create(Context context){                    
        objA = MeshFileHandler.createZeroAlignQuad();
        objB = MeshFileHandler.createZeroAlignQuad();
    }
    
    /**
     * Only x and y matter, because calcMatrix reads scale.x and scale.y as the ortho extents.
     * setScreen must therefore precede calcMatrix.
     */
    public void setScreen(int x, int y){
		matrixWindow.setScale(x, y, 0);        
    }
    
	public void setCamera(Vec3f eye,Vec3f center,Vec3f up){
		matrixWindow.setCamera(eye,center,up);
	}	    
    
    /**
     * Needs a current GL context and the quads from create. Both quads get identical state: no
     * depth test, no culling and no blending, so each draw overwrites the target with the blurred
     * colour.
     */
    public void openGL_init(Context context){
        shader_envirA = GLES20Utils.LoadProgram(strVSBlurH,strFSBlurH);       
        shader_envirB = GLES20Utils.LoadProgram(strVSBlurV,strFSBlurV);        

        grA_u_MVPMatrix = objA.getUniformLocation(shader_envirA, "u_MVPMatrix");
        grA_u_BlurSize = objA.getUniformLocation(shader_envirA, "u_BlurSize");        
        grB_u_MVPMatrix = objB.getUniformLocation(shader_envirB, "u_MVPMatrix");
        grB_u_BlurSize = objB.getUniformLocation(shader_envirB, "u_BlurSize");        
        
        objA.addShaderProgram(shader_envirA);
        objA.setDrawElements(true);
        objA.setDrawWithBuffers(true);        
        objA.enableDepthTest(false);
        objA.enableCullFace(false);
        objA.useBlend(false);
        objA.setBlendFunction(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE);
        
        objB.addShaderProgram(shader_envirB);
        objB.setDrawElements(true);
        objB.setDrawWithBuffers(true);        
        objB.enableDepthTest(false);
        objB.enableCullFace(false);
        objB.useBlend(false);
        objB.setBlendFunction(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE);
    }


    /**
     * Sets the source for the horizontal pass in texture slot 0. The two passes form a full
     * separable blur only when one pass's output is given as the other pass's texture.
     */
    public void setTextureAID(int id){
    	objA.setTextureID(0,id,false);    	
    }
    
    public void setTextureBID(int id){
    	objB.setTextureID(0,id,false);    	
    }
    
    /**
     * The MVP and blur size are uploaded on every call, because matrixWindow or u_BlurSize may
     * have changed since the previous draw.
     */
    public void drawH(){
        objA.prepare(0);        
        objA.uniformMatrix4fv(grA_u_MVPMatrix, matrixWindow.mMVPMatrix);        
        objA.uniform1f(grA_u_BlurSize, u_BlurSize);
        objA.draw(0);
    }    
    
    public void drawV(){
        objB.prepare(0);        
        objB.uniformMatrix4fv(grB_u_MVPMatrix, matrixWindow.mMVPMatrix);        
        objB.uniform1f(grB_u_BlurSize, u_BlurSize);
        objB.draw(0);
    }

	/**
	 * The array argument is ignored. The projection comes only from the scale set by setScreen,
	 * with a depth of 1.
	 */
	public void calcMatrix(float[] m){
		matrixWindow.calcMatrixOrtho(matrixWindow.scale.x, matrixWindow.scale.y, 1);    
	}
}
