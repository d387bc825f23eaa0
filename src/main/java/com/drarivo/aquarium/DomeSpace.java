/*
 * Draws a very large textured sphere mesh around the scene with its own shader pair. create must
 * run first, because openGL_init reads uniform locations and sets render state through the loaded
 * mesh. openGL_init then loads the star texture, compiles the program, applies the 4000 scale and
 * sets up culling. Each frame the caller sets the camera and calls calcMatrix, then draw uploads
 * the matrices, the time value and colorA before drawing.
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

public class DomeSpace {

    /**
     * The vertex shader passes on the object-space position scaled by 1.5, so a vertex at y 0.3
     * reaches the fragment shader as y 0.45.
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
            "v_TexCoordinate = a_TexCoordinate;" +
            "v_ModelVertex = vec3(vec4(a_Position,0.0))*1.5;" +
            "gl_Position = u_MVPMatrix * vec4(a_Position,1.0);"+
            "}";

    /**
     * The fragment shader computes a = (y - 0.35) / 0.15, floored at zero, so y 0.45 gives a =
     * 0.667. When u_MatDiffuse is exactly 0, fragments whose a is zero are discarded and the rest
     * are painted black. Any other value darkens the texture colour by a * 0.01 * its average
     * brightness.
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
            "vec3 color;" +
            "color = texture2D(u_TextureA, v_TexCoordinate).rgb;" +
            "float a = (v_ModelVertex.y-0.35)/0.15;" +
            "if (a<0.0) a=0.0;" +
            "float c = (color.r + color.g + color.b)/3.0;" +
            "vec3 colorB = vec3(0.0);" +
            "if (u_MatDiffuse==0.0) {" +
            "if (a==0.0) " +
            "discard; else " +
            "gl_FragColor.rgb = colorB;" +
            "}else " +
            "gl_FragColor.rgb = ((color-a*0.01*c)+colorB*0.10);" +
            "gl_FragColor.a = 1.0;" +
            "}";

    Object3D2 obj = null;
    Object3D2Matrix matrix = new Object3D2Matrix();
    Texture texDome = new Texture();
    int shader0 = -1;
    int locMVPMatrix = -1;
    int locModelMatrix = -1;
    int locMatDiffuse = -1;
    int locTime = -1;
    float time = 0.0f;
    float colorA = 0.0f;
    int textureID = -1;
    Vec3f scale = new Vec3f(4000,4000,4000);

    public DomeSpace() {

    }

    public void create(Context context) {
        obj = MeshFileHandler.readOBJ_To_Object3D2(context, "Dome/spheredome");
    }

    /**
     * Binds the texture on slot 1 of the mesh; obj is null until create has run.
     */
    public void setCausticTexID(int val) {
        obj.setTextureID(1,val,false);
    }

    public void setTextureID(int val) {
        textureID = val;
    }

    public void setColorA(float a) {
        colorA = a;
    }

    public void setTime(int ms) {
        time = ms;
    }

    public void addTime(int ms) {
        time += ms;
    }

    public void setCamera(Vec3f eye,Vec3f center,Vec3f up) {
        matrix.setCamera(eye,center,up);
        // Each camera update also advances the time uniform by 0.01, apart from setTime and
        // addTime.
        time+=0.01;
    }

    public void calcMatrix(float []MatrixPMV) {
        matrix.calcMatrix(MatrixPMV,0,0);
    }

    public void openGL_init(Context context) {

        // Texture
        texDome.LoadAdd(context, "Dome/stars0.jpg", true,false);

        shader0 = GLES20Utils.LoadProgram(strVS, strFS);
        locMVPMatrix = obj.getUniformLocation(shader0, "u_MVPMatrix");

        locMatDiffuse=obj.getUniformLocation(shader0,"u_MatDiffuse");
        locTime = obj.getUniformLocation(shader0, "u_Time");
        locModelMatrix = obj.getUniformLocation(shader0, "u_ModelMatrix");
        obj.addShaderProgram(shader0);
        obj.setDrawElements(false);
        obj.setDrawWithBuffers(true);
        matrix.setScale(scale);

        // Front faces are culled and depth testing is off, so only faces wound as back-facing from
        // the camera are drawn, such as the inside of an outward-wound sphere seen from within.
        obj.enableDepthTest(false);
        obj.enableCullFace(true);
        obj.setCullFaceFunc(GLES20.GL_FRONT);


        obj.setTextureID(0,texDome.getId(),false);
    }

    public void draw() {

        GLES20.glUseProgram(shader0);
        obj.prepare(0);
        obj.useProgram(0);
        obj.uniformMatrix4fv(locMVPMatrix,matrix.mMVPMatrix);
        obj.uniformMatrix4fv(locModelMatrix,matrix.mModelMatrix);
        obj.uniform1f(locTime,time);
        // colorA picks the fragment shader branch: 0 gives the black-and-discard mode, and any
        // other value gives the darkened texture.
        obj.uniform1f(locMatDiffuse,colorA);

        obj.draw(0);
    }

}
