/*
 * Renders an analog clock with OpenGL ES 2.0: hour, minute and second hands and a numeral ring
 * shaded with a sphere-mapped environment texture, plus a translucent textured face plane.
 * loadMesh gathers the mesh parts into one object. openGL_init then loads textures, compiles the
 * shaders and fetches uniform locations. After that, setCamera sets the view, and each frame
 * calcMatrix runs before draw, drawFace or drawBlack. calcMatrix turns local wall-clock time into
 * z rotations for the three hand matrices, and the draw methods upload each matrix set to its
 * part.
 */
package com.melbelio.Clock;

import android.content.Context;

import com.melbelio.OpenGL.GLES20Utils;
import com.melbelio.OpenGL.MeshFileHandler;
import com.melbelio.OpenGL.Object3D2;
import com.melbelio.OpenGL.Object3D2Matrix;
import com.melbelio.OpenGL.Vec3f;

import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

public class Clock3D
{
    /**
     * Scratch holder for each loaded mesh; only its first part is kept, and it is set back to null
     * once loading ends.
     */
    Object3D2 tmpObj=null;
    /**
     * Holds every drawable part, with indices fixed by loadMesh: 0 hour hand, 1 minute hand, 2
     * second hand, 3 numerals, 4 face plane, 5 cog.
     */
    Object3D2 clock=new Object3D2();
    Object3D2 clock_disc=new Object3D2();
    /**
     * One transform per drawn part, so each hand can rotate on its own while all share the same
     * camera and projection.
     */
    Object3D2Matrix matrixSec=new Object3D2Matrix();
    Object3D2Matrix matrixMin=new Object3D2Matrix();
    Object3D2Matrix matrixHour=new Object3D2Matrix();
    Object3D2Matrix matrixNum=new Object3D2Matrix();
    Object3D2Matrix matrixWin=new Object3D2Matrix();
    /**
     * Program handles and uniform locations stay -1 until openGL_init fills them; envir_ locations
     * belong to shader_envir and envir2_ locations to shader_envir2.
     */
    int shader_envir=-1;
    int shader_envir2=-1;
    int envir_u_MVPMatrix=-1;
    int envir_u_MVMatrix=-1;
    int envir_u_NormalMatrix=-1;
    int envir_u_MatDiffuse=-1;
    int envir_u_MatAmbient=-1; 
    int envir_u_XYZOFF=-1; 
    int envir2_u_MVPMatrix=-1;
    int envir2_u_MVMatrix=-1;
    int envir2_u_NormalMatrix=-1;
    int envir2_u_MatDiffuse=-1;
    int envir2_u_MatAmbient=-1; 
    int envir2_u_XYZOFF=-1; 

    int shader=-1;
    int u_MVPMatrix=-1;
    int u_MatDiffuse=-1;
    
    /**
     * textureID is the environment map on unit 0, sampled as u_TextureA; textureDiscID is the face
     * image bound on unit 1.
     */
    int textureID=-1;
    int textureDiscID=-1;
    float[] win;
    float scaleA=1250.0f;
    float scaleB=scaleA*0.5f; 
    Vec3f scale1=new Vec3f(scaleA,scaleA,scaleA);
    Vec3f scale2=new Vec3f(scaleB,scaleB,scaleB);
    long timeSeconds=0;

    /**
     * The add order sets the indices that the draw methods pass to prepare and draw, so reordering
     * these calls changes what each pass renders.
     */
    public void loadMesh(Context context)
    {
        tmpObj=MeshFileHandler.readOBJ_To_Object3D2(context,"Clock3D/clockhour");
        clock.parts.add(tmpObj.parts.get(0));
        tmpObj=MeshFileHandler.readOBJ_To_Object3D2(context,"Clock3D/clockmin");
        clock.parts.add(tmpObj.parts.get(0));
        tmpObj=MeshFileHandler.readOBJ_To_Object3D2(context,"Clock3D/clocksec");
        clock.parts.add(tmpObj.parts.get(0));
        tmpObj=MeshFileHandler.readOBJ_To_Object3D2(context,"Clock3D/numbers");
        clock.parts.add(tmpObj.parts.get(0));
        // The face plane is built in code rather than read from a file and becomes index 4.
        tmpObj=MeshFileHandler.createPlaneZCenter(1,1,1.1f,1.1f,1.0f);
        clock.parts.add(tmpObj.parts.get(0));
        tmpObj=MeshFileHandler.readOBJ_To_Object3D2(context,"Clock3D/cognew20Rx10");
        clock.parts.add(tmpObj.parts.get(0));
        tmpObj=null;
    }

    /**
     * Every matrix gets the same camera so all parts share one viewpoint; call before calcMatrix.
     */
    public void setCamera(Vec3f eye,Vec3f center,Vec3f up)
    {
        matrixSec.setCamera(eye,center,up);
        matrixMin.setCamera(eye,center,up);
        matrixHour.setCamera(eye,center,up);
        matrixNum.setCamera(eye,center,up);
        matrixWin.setCamera(eye,center,up);
    }


    /**
     * Needs a current GL context. Programs are added in the order envir, envir2, plain, and the
     * face pass selects useProgram(1) while uploading envir2 uniform locations, matching the
     * second program added.
     */
    public void openGL_init(Context context)
    {
        textureID=GLES20Utils.GLES20_LoadTextureFromAssets(context,"Clock3D/map6.jpg",true,true);
        textureDiscID=GLES20Utils.GLES20_LoadTextureFromAssets(context,"Clock3D/wj.png",true,false);
        
        shader_envir=GLES20Utils.LoadProgram(strEnvirVS,strEnvirFS);
        envir_u_MVPMatrix=clock.getUniformLocation(shader_envir,"u_MVPMatrix");
        envir_u_MVMatrix=clock.getUniformLocation(shader_envir,"u_MVMatrix");
        envir_u_NormalMatrix=clock.getUniformLocation(shader_envir,"u_NormalMatrix");
        envir_u_MatDiffuse=clock.getUniformLocation(shader_envir,"u_MatDiffuse");
        envir_u_MatAmbient=clock.getUniformLocation(shader_envir,"u_MatAmbient");
        envir_u_XYZOFF=clock.getUniformLocation(shader_envir,"u_XYZOFF");

        shader_envir2=GLES20Utils.LoadProgram(strEnvir2VS,strEnvir2FS);
        envir2_u_MVPMatrix=clock.getUniformLocation(shader_envir2,"u_MVPMatrix");
        envir2_u_MVMatrix=clock.getUniformLocation(shader_envir2,"u_MVMatrix");
        envir2_u_NormalMatrix=clock.getUniformLocation(shader_envir2,"u_NormalMatrix");
        envir2_u_MatDiffuse=clock.getUniformLocation(shader_envir2,"u_MatDiffuse");
        envir2_u_MatAmbient=clock.getUniformLocation(shader_envir2,"u_MatAmbient");
        envir2_u_XYZOFF=clock.getUniformLocation(shader_envir2,"u_XYZOFF");

        shader=GLES20Utils.LoadProgram(strVS,strFS);
        u_MVPMatrix=clock.getUniformLocation(shader,"u_MVPMatrix");
        u_MatDiffuse=clock.getUniformLocation(shader,"u_MatDiffuse");
        
        clock.addShaderProgram(shader_envir);
        clock.addShaderProgram(shader_envir2);
        clock.addShaderProgram(shader);

        // Hands and numerals draw without index buffers or blending; the face pass turns both on
        // for part 4 alone.
        clock.setDrawElements(false);
        clock.setDrawWithBuffers(true);
        clock.enableDepthTest(true);
        clock.enableCullFace(true);
        clock.useBlend(false);
        
        matrixSec.setScale(scale1);
        matrixMin.setScale(scale1);
        matrixHour.setScale(scale1);
        matrixNum.setScale(scale1);
        // Hands and numerals share scale 1250, while the face uses 1400.
        matrixWin.setScale(1400.0f,1400.0f,1400.0f);
    }
    
    /**
     * XYZOFF shifts each part along z in mesh units before the matrices apply: hour -0.005, minute
     * -0.0025, second 0, numerals -0.013. This separates the overlapping parts in depth. Diffuse
     * colors are yellow for the hour and minute hands, red for the second hand and green for the
     * numerals.
     */
    public void draw()
    {
        clock.setTextureID(0,textureID,false);
        clock.prepare(0);
        clock.uniformMatrix4fv(envir_u_MVPMatrix,matrixHour.mMVPMatrix);
        clock.uniformMatrix4fv(envir_u_MVMatrix,matrixHour.mMVMatrix);
        clock.uniformMatrix4fv(envir_u_NormalMatrix,matrixHour.mNormalMatrix);
        clock.uniform4f(envir_u_MatDiffuse,1.0f,1.0f,0.0f,1.0f);
        clock.uniform4f(envir_u_XYZOFF,0.0f,0.0f,-0.005f,0.0f);
        clock.draw(0);
        
        clock.prepare(1);
        clock.uniformMatrix4fv(envir_u_MVPMatrix,matrixMin.mMVPMatrix);
        clock.uniformMatrix4fv(envir_u_MVMatrix,matrixMin.mMVMatrix);
        clock.uniformMatrix4fv(envir_u_NormalMatrix,matrixMin.mNormalMatrix);
        clock.uniform4f(envir_u_MatDiffuse,1.0f,1.0f,0.0f,1.0f);
        clock.uniform4f(envir_u_XYZOFF,0.0f,0.0f,-0.0025f,0.0f);
        clock.draw(1);
        
        clock.prepare(2);
        clock.uniformMatrix4fv(envir_u_MVPMatrix,matrixSec.mMVPMatrix);
        clock.uniformMatrix4fv(envir_u_MVMatrix,matrixSec.mMVMatrix);
        clock.uniformMatrix4fv(envir_u_NormalMatrix,matrixSec.mNormalMatrix);
        clock.uniform4f(envir_u_MatDiffuse,1.0f,0.0f,0.0f,1.0f);
        clock.uniform4f(envir_u_MatAmbient,0.0f,0.0f,0.0f,0.0f);
        clock.uniform4f(envir_u_XYZOFF,0.0f,0.0f,-0.0f,0.0f);
        clock.draw(2);
        
        clock.prepare(3);
        clock.uniformMatrix4fv(envir_u_MVPMatrix,matrixNum.mMVPMatrix);
        clock.uniformMatrix4fv(envir_u_MVMatrix,matrixNum.mMVMatrix);
        clock.uniformMatrix4fv(envir_u_NormalMatrix,matrixNum.mNormalMatrix);
        clock.uniform4f(envir_u_MatDiffuse,0.0f,1.0f,0.0f,1.0f);
        clock.uniform4f(envir_u_XYZOFF,0.0f,0.0f,-0.013f,0.0f);
        clock.draw(3);
        
        // The face goes last, blended by source alpha, with the disc texture on unit 1 beside the
        // environment map on unit 0.
        clock.useProgram(1);
        clock.parts.get(4).useBlend(true);
        clock.parts.get(4).setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
        clock.parts.get(4).setTextureID(1,textureDiscID,false);
        clock.parts.get(4).useDrawElements(true);
        clock.prepare(4);
        clock.uniformMatrix4fv(envir2_u_MVPMatrix,matrixWin.mMVPMatrix);
        clock.uniformMatrix4fv(envir2_u_MVMatrix,matrixWin.mMVMatrix);
        clock.uniformMatrix4fv(envir2_u_NormalMatrix,matrixWin.mNormalMatrix);
        clock.uniform4f(envir2_u_MatDiffuse,1.0f,1.0f,1.0f,0.6f);
        clock.uniform4f(envir2_u_XYZOFF,0.0f,0.0f,-0.08f,0.0f);
        clock.draw(4);
        // Restores program 0 and non-indexed drawing for part 4, so the next frame's hand passes
        // start from the state they use.
        clock.useProgram(0);
        clock.parts.get(4).useDrawElements(false);

    }
    /**
     * Draws only the translucent face. It rebinds the environment map on unit 0 itself because
     * envir2 samples it, and draw, which otherwise sets it, is not called here.
     */
    public void drawFace()
    {
        clock.setTextureID(0,textureID,false);
        clock.useProgram(1);
        clock.parts.get(4).useBlend(true);
        clock.parts.get(4).setBlendFunction(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
        clock.parts.get(4).setTextureID(1,textureDiscID,false);
        clock.parts.get(4).useDrawElements(true);
        clock.prepare(4);
        clock.uniformMatrix4fv(envir2_u_MVPMatrix,matrixWin.mMVPMatrix);
        clock.uniformMatrix4fv(envir2_u_MVMatrix,matrixWin.mMVMatrix);
        clock.uniformMatrix4fv(envir2_u_NormalMatrix,matrixWin.mNormalMatrix);
        clock.uniform4f(envir2_u_MatDiffuse,1.0f,1.0f,1.0f,0.6f);
        clock.uniform4f(envir2_u_XYZOFF,0.0f,0.0f,-0.08f,0.0f);
        clock.draw(4);
        clock.useProgram(0);
        clock.parts.get(4).useDrawElements(false);

    }

    
    
    /**
     * Same geometry and offsets as the hand pass in draw, but with zero diffuse the envir fragment
     * shader yields 0.5*0 + env*0.5*0. Every fragment is therefore (0,0,0,0), and only the shape
     * and depth of the hands and numerals remain.
     */
    public void drawBlack()
    {
        clock.setTextureID(0,textureID,false);
        clock.prepare(0);
        clock.uniformMatrix4fv(envir_u_MVPMatrix,matrixHour.mMVPMatrix);
        clock.uniformMatrix4fv(envir_u_MVMatrix,matrixHour.mMVMatrix);
        clock.uniformMatrix4fv(envir_u_NormalMatrix,matrixHour.mNormalMatrix);
        clock.uniform4f(envir_u_MatDiffuse,0.0f,0.0f,0.0f,0.0f);
        clock.uniform4f(envir_u_XYZOFF,0.0f,0.0f,-0.005f,0.0f);
        clock.draw(0);
        
        clock.prepare(1);
        clock.uniformMatrix4fv(envir_u_MVPMatrix,matrixMin.mMVPMatrix);
        clock.uniformMatrix4fv(envir_u_MVMatrix,matrixMin.mMVMatrix);
        clock.uniformMatrix4fv(envir_u_NormalMatrix,matrixMin.mNormalMatrix);
        clock.uniform4f(envir_u_MatDiffuse,0.0f,0.0f,0.0f,0.0f);
        clock.uniform4f(envir_u_XYZOFF,0.0f,0.0f,-0.0025f,0.0f);
        clock.draw(1);
        
        clock.prepare(2);
        clock.uniformMatrix4fv(envir_u_MVPMatrix,matrixSec.mMVPMatrix);
        clock.uniformMatrix4fv(envir_u_MVMatrix,matrixSec.mMVMatrix);
        clock.uniformMatrix4fv(envir_u_NormalMatrix,matrixSec.mNormalMatrix);
        clock.uniform4f(envir_u_MatDiffuse,0.0f,0.0f,0.0f,0.0f);
        clock.uniform4f(envir_u_XYZOFF,0.0f,0.0f,-0.0f,0.0f);
        clock.draw(2);
        
        clock.prepare(3);
        clock.uniformMatrix4fv(envir_u_MVPMatrix,matrixNum.mMVPMatrix);
        clock.uniformMatrix4fv(envir_u_MVMatrix,matrixNum.mMVMatrix);
        clock.uniformMatrix4fv(envir_u_NormalMatrix,matrixNum.mNormalMatrix);
        clock.uniform4f(envir_u_MatDiffuse,0.0f,0.0f,0.0f,0.0f);
        clock.uniform4f(envir_u_XYZOFF,0.0f,0.0f,-0.013f,0.0f);
        clock.draw(3);

    }
    
    /**
     * Projects the point (0,0,-0.16*625), which is (0,0,-100), through matrixWin into window
     * coordinates for the given viewport; call after calcMatrix so matrixWin is current.
     */
    public float[] gluProject(float[] projMatrix,int width,int height)
    {
        return matrixWin.gluProject(projMatrix,0,0,-0.16f*scaleB,width,height);
    }
    public void calcMatrix(float[] proj)
    {
        // local time in milliseconds; the hour hand turns twice per day
        timeSeconds=System.currentTimeMillis()+TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // At 15:00 local, 54,000,000/86,400,000 = 0.625, times -720 gives -450 degrees, the same
        // position as -90.
        matrixHour.setRotation(0,0,(float)((timeSeconds%(1000*60*60*24))/(24*60*60*1000.0)*-360.0*2.0));
        // At 30 minutes past the hour, 1,800,000/3,600,000 = 0.5, giving -180 degrees.
        matrixMin.setRotation(0,0,(float)((timeSeconds%(1000*60*60))/(60*60*1000.0)*-360.0));
        // At 15 s, 15,000/60,000 = 0.25, giving -90 degrees; milliseconds are included, so the
        // hand sweeps smoothly instead of stepping.
        matrixSec.setRotation(0,0,(float)((timeSeconds%(1000*60))/(60*1000.0)*-360.0));

        // Rotations are set first so each matrix rebuilt here reflects the current time; numerals
        // and face get no rotation here.
        matrixHour.calcMatrix(proj,0,0);
        matrixMin.calcMatrix(proj,0,0);
        matrixSec.calcMatrix(proj,0,0);
        matrixNum.calcMatrix(proj,0,0);
        matrixWin.calcMatrix(proj,0,0);
    }

        /**
         * r is the eye vector v reflected about the normal, divided by m = sqrt(2(r.z+1)) and
         * shifted by 0.5 to index the environment map. The color is half diffuse plus half
         * environment times diffuse, so yellow diffuse under env 0.4 gray gives (0.7,0.7,0,1).
         */
        String strEnvirFS=
"precision mediump float;"
+"uniform sampler2D u_TextureA;"
+"uniform vec4 u_MatDiffuse;"

+"varying vec3 v;"
+"varying vec3 v_Normal;"
+"void main() {"
    +"vec3 v = (v);"
    +"vec3 n = (v_Normal);"
    +"vec3 r = (reflect( v, n ));"
        +"float m = sqrt( 2.0* ( r.z+ 1.0) ) ;"
        +"vec2 texCoord;"
        +"texCoord.s = r.x/m + 0.5;"
        +"texCoord.t = r.y/m + 0.5;"
    +"vec4 env = texture2D(u_TextureA, texCoord.st);"
    +"gl_FragColor = vec4(vec3(1.0),1.0)*0.5*u_MatDiffuse+env*0.5*u_MatDiffuse;"
+"}";

/**
 * Adds u_XYZOFF before transforming. v is the normalized eye-space position, used as the view
 * direction, and normals use w=0 so translation does not affect them.
 */
String strEnvirVS=
"precision mediump float;"
+"uniform mat4 u_MVPMatrix;"
+"uniform mat4 u_MVMatrix;"
+"uniform mat4 u_NormalMatrix;"
+"uniform vec4 u_XYZOFF;"

+"attribute vec3 a_Position;"
+"attribute vec3 a_Normal;"

+"varying vec3 v;"
+"varying vec3 v_Normal;"
+"void main() {"
    +"vec3 position = vec3(a_Position.x+u_XYZOFF.x,a_Position.y+u_XYZOFF.y,a_Position.z+u_XYZOFF.z);"
    +"v =  normalize(vec3(u_MVMatrix*vec4(position,1.0)));"
    +"v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));"
+"gl_Position =  u_MVPMatrix * vec4(position,1.0);"
+"}";

    /**
     * (env+0.25) times the disc texel times diffuse: a white texel with env 0.5 and white diffuse
     * gives 0.75. Output alpha is replaced by the texel alpha, so the 0.6 in u_MatDiffuse.a does
     * not reach blending.
     */
    String strEnvir2FS=
"precision mediump float;"
+"uniform sampler2D u_TextureA;"
+"uniform sampler2D u_TextureB;"
+"uniform vec4 u_MatDiffuse;"
+"varying vec3 v;"
+"varying vec3 v_Normal;"
+"varying vec2 v_TexCoordinate;"
+"void main() {"
    +"vec3 v = (v);"
    +"vec3 n = (v_Normal);"
    +"vec3 r = (reflect( v, n ));"
        +"float m = sqrt( 2.0* ( r.z+ 1.0) ) ;"
        +"vec2 texCoord;"
        +"texCoord.s = r.x/m + 0.5;"
        +"texCoord.t = r.y/m + 0.5;"
    +"vec4 env = texture2D(u_TextureA, texCoord.st);"
    +"vec4 color = texture2D(u_TextureB, v_TexCoordinate.st);"
    +"float c = (color.r+color.g+color.b)/2.5;"
    +"gl_FragColor = (env+0.25)*(color*u_MatDiffuse);"
    +"gl_FragColor.a = color.a;"
+"}";
String strEnvir2VS=
"precision mediump float;"
+"uniform mat4 u_MVPMatrix;"
+"uniform mat4 u_MVMatrix;"
+"uniform mat4 u_NormalMatrix;"
+"uniform vec4 u_XYZOFF;"
+"attribute vec3 a_Position;"

+"attribute vec2 a_TexCoordinate;"
+"attribute vec3 a_Normal;"
+"varying vec3 v;"
+"varying vec3 v_Normal;"
+"varying vec2 v_TexCoordinate;"
+"void main() {"
+"v_TexCoordinate = a_TexCoordinate;"
+"vec3 position = vec3(a_Position.x,a_Position.y,a_Position.z);"
+"position+=u_XYZOFF.xyz;"
+"v =  normalize(vec3(u_MVMatrix*vec4(position,1.0)));"
+"v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));"
+"gl_Position =  u_MVPMatrix * vec4(position,1.0);"
+"}";
    
/**
 * Plain textured program with opaque output, third in the program list at index 2.
 */
String strFS=
"precision mediump float;"
+"uniform sampler2D u_TextureA;"
+"uniform vec4 u_MatDiffuse;"
+"varying vec2 v_TexCoordinate;"
+"void main()"
+"{"
+"vec3 color;"
+"color = texture2D(u_TextureA, v_TexCoordinate).rgb;"
+"gl_FragColor.rgb = color.rgb;"
+"gl_FragColor.a = 1.0;"
+"}";

String strVS=
"precision mediump float;"
+"uniform mat4 u_MVPMatrix;"
+"attribute vec3 a_Position;"
+"attribute vec2 a_TexCoordinate;"
+"varying vec2 v_TexCoordinate;"
+"void main()"
+"{"
+"v_TexCoordinate = a_TexCoordinate;"
+"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);"
+"}";
    
    
}
