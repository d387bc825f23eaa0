/*
 * Draws 2000 twinkling point sprites that drift along z and wrap around, with additive blending
 * and a slowly shifting tint. create builds the point data on the CPU, and openGL_init compiles
 * the shader and fetches uniform locations. openGL_setTextureID supplies the sprite image. Each
 * frame, calcMatrix runs before openGL_Draw, which also advances the animation state.
 */
package com.melbelio.Clock;

import com.melbelio.OpenGL.ColorShiftRGB;
import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Object3D2Part;
import com.melbelio.OpenGL.Rotation3Df;
import com.melbelio.OpenGL.Vec3f;

import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class StarField
{
    private int shaderA=-1;
    Object3D2Matrix matrixA=new Object3D2Matrix();
    private Object3D2 obj=new Object3D2();
    int p0_u_MVPMatrix=-1;
    int p0_u_ModelMatrix=-1;
    int p0_u_Time=-1;
    int p0_u_YPos=-1;
    int p0_u_LightPos=-1;
    int p0_u_MatDiffuse=-1;

    private float u_YPos=0.0f;
    private float u_Time=0.0f;
    ColorShiftRGB colorShift=new ColorShiftRGB();

    public StarField(){}
    
    public void create()
    {
        // Positions fill a cube from -1000 to 1000 on each axis.
        float radius=1000.0f;
        float starsN=2000.0f;
        float starSize=40.0f; 
        float starVariance=1.0f;
        Vector<Float> vertex=new Vector<>();
        Vector<Float> vec2=new Vector<>();

        Rotation3Df rot3Df=new Rotation3Df();
        Random rnd=new Random();
        for(int y=0;y<starsN;y++)
        {
            rot3Df.result.x=radius*2*rnd.nextFloat()-radius;
            rot3Df.result.y=radius*2*rnd.nextFloat()-radius;
            rot3Df.result.z=radius*2*rnd.nextFloat()-radius;

            vertex.add(rot3Df.result.x);
            vertex.add(rot3Df.result.y);
            vertex.add(rot3Df.result.z);

            // Per star, a_TexCoordinate carries a base size in (39,40] and a twinkle rate in [0,
            // pi).
            vec2.add(starSize-rnd.nextFloat()*starVariance);
            vec2.add(rnd.nextFloat()*3.1415927f);
        }

        Object3D2Part objpart=new Object3D2Part();
        objpart.partBuffers.addBufferFloat(vertex,3,"a_Position");
        objpart.partBuffers.addBufferFloat(vec2,2,"a_TexCoordinate");
        obj.addPart(objpart);
        objpart.drawMethod=GL10.GL_POINTS;
    }
    
    public void openGL_init()
    {
        shaderA=GLES20Utils.LoadProgram(strVS,strFS);
        obj.addShaderProgram(shaderA);
        obj.enableCullFace(false);
        obj.enableDepthTest(false);
        obj.setDrawElements(false);
        obj.setDrawWithBuffers(true);
        obj.useBlend(true);
        // GL_ONE as the destination factor adds each star onto what is already drawn; with depth
        // testing off, draw order does not change the sum.
        obj.setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE);
        
        p0_u_MVPMatrix=obj.getUniformLocation(shaderA,"u_MVPMatrix");
        p0_u_ModelMatrix=obj.getUniformLocation(shaderA,"u_ModelMatrix");
        p0_u_Time=obj.getUniformLocation(shaderA,"u_Time");
        p0_u_YPos=obj.getUniformLocation(shaderA,"u_YPos");
        p0_u_LightPos=obj.getUniformLocation(shaderA,"u_LightPos");
        p0_u_MatDiffuse=obj.getUniformLocation(shaderA,"u_MatDiffuse");
    }
   
    /**
     * The sprite image goes on unit 0, sampled with gl_PointCoord; call before drawing.
     */
    public void openGL_setTextureID(int id)
    {
        obj.setTextureID(0,id,false);
    }
    public void setCamera(Vec3f eye,Vec3f center,Vec3f up)
    {
        matrixA.setCamera(eye,center,up);
    }
    public void calcMatrix(float[] proj)
    {
        matrixA.calcMatrix(proj,0,0);
    }
    
    public void openGL_Draw(int width,int height)
    {
        obj.prepare(0);
        obj.uniformMatrix4fv(p0_u_MVPMatrix,matrixA.mMVPMatrix);
        obj.uniformMatrix4fv(p0_u_ModelMatrix,matrixA.mModelMatrix);
        // w is the point-size gain, a quarter of width plus height: 1080 and 1920 give 750.
        obj.uniform4f(p0_u_LightPos,matrixA.cameraEye.x,matrixA.cameraEye.y,matrixA.cameraEye.z,(width+height)/2.0f*0.5f);
        obj.uniform1f(p0_u_YPos,u_YPos);
        obj.uniform1f(p0_u_Time,u_Time);
        obj.uniform4f(p0_u_MatDiffuse,colorShift.red,colorShift.green,colorShift.blue,1.0f);
        // Tint, u_YPos and u_Time advance after upload, so each change shows from the next frame,
        // and their speed follows the frame rate.
        colorShift.shift(0.1f);
        u_YPos-=2.1;
        u_Time+=0.1;
        obj.draw(0);
    }
    
    /**
     * d is the texel's channel sum over 2.5: a white texel gives d = 1.2, so rgb = 0.6 plus 1.2
     * times the tint, and dark texels add nothing.
     */
    String strFS="precision mediump float;"
        +"uniform sampler2D u_TextureA;"
        +"uniform vec4 u_MatDiffuse;"
        +"void main(){"
        +"vec3 color;"
        +"color = texture2D(u_TextureA, gl_PointCoord).rgb;"
        +"float d= (color.r+color.g+color.b)/2.5;"
        +"gl_FragColor.rgb = color*(d*0.5)+u_MatDiffuse.rgb*d;"
        +"gl_FragColor.a = d*u_MatDiffuse.a;}";

    /**
     * Point size swings between 0 and the base size with sin(u_Time*rate), scaled by gain over
     * distance from u_LightPos: size 40 at full swing, gain 750 and distance 1500 give 20 pixels.
     * z wraps into [-500,1500): z 0 with u_YPos 0 gives 500, and as u_YPos falls the stars move
     * toward +z.
     */
    String strVS="precision mediump float;"
        +"uniform mat4 u_MVPMatrix;"
        +"uniform mat4 u_ModelMatrix;"
        +"attribute vec3 a_Position;"
        +"attribute vec2 a_TexCoordinate;"
        +"uniform float u_Time;"
        +"uniform float u_YPos;"
        +"uniform vec4 u_LightPos;"
        +"const float pi = 3.14159265;"
        +"void main(){"
        +"vec3 v = (u_ModelMatrix* vec4(a_Position,1.0)).xyz;"
        +"float l=distance(u_LightPos.xyz,v);"
        +"gl_PointSize = ((sin(u_Time*a_TexCoordinate.y)*0.5+0.5)*a_TexCoordinate.x)*u_LightPos.w/l;"
        +"float z = mod(a_Position.z+1000.0-u_YPos,2000.0)-500.0;"
        +"gl_Position = u_MVPMatrix *vec4(a_Position.x,a_Position.y ,z,1.0);"
        +"}";
}
