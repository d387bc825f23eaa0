/*
 * Draws one textured fish mesh whose vertex shader swings two mirrored fin regions and ripples the
 * body, lit by a diffuse-plus-specular fragment shader. create loads the mesh and must come before
 * openGL_init, which loads the texture, compiles strVSFish with strFSFish, looks up the uniforms
 * and sets the 100 scale and culling. Each frame the caller sets light, time, fin and rotation
 * values, calls calcMatrix, and draw uploads everything. draw turns fenTime and fenStrength into
 * one fin angle.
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

public class FishATang {

    Object3D2 obj = null;
    Object3D2Matrix matrix = new Object3D2Matrix();
    Texture texFish = new Texture();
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
     * Treated as an eye-space point: the vertex shader subtracts the model-view vertex from it,
     * and draw always sends w as 1.
     */
    Vec3f lightPos = new Vec3f(1000,1000,1000);
    /**
     * Pivot of the fin rotation in model units. The shader uses it as given for the positive-z
     * side and with z negated for the mirrored side.
     */
    Vec3f fenPos = new Vec3f(-0.1525f,-0.642f,0.1109f);
    float fenTime = 0.0f;
    float fenStrength = 0.0f;
    float time = 0.0f;
    /**
     * Lower bound on the diffuse factor, so faces turned away from the light still show half the
     * texture brightness by default.
     */
    float minLight = 0.5f;

    /**
     * Only vertices above y = -0.0878 and with z beyond +/-0.1109 (u_FenPos.z) move as fins. Each
     * is rotated about the pivot by u_FenAngle degrees around two axes and by a fixed 1 degree
     * around the third. The negative-z side uses the mirrored pivot and negates the angle on one
     * axis. Then every vertex shifts in z by sin(pi * x + u_Time) * 0.2, e.g. +0.2 at x = 0.5 when
     * u_Time is 0. Normals come straight from a_Normal, so lighting does not follow the bend.
     */
    String strVSFish =
            "precision highp float;" +

            "uniform mat4 u_MVPMatrix;" +
            "uniform mat4 u_MVMatrix;" +
            "uniform vec3 u_FenPos;" +
            "uniform float u_FenAngle;" +
            "uniform mat4 u_NormalMatrix;" +
            "uniform float u_Time;" +
            "uniform vec4 u_LightPos;" +

            "attribute vec3 a_Position;" +
            "attribute vec3 a_Normal;" +
            "attribute vec2 a_TexCoordinate;" +

            "varying vec2 v_TexCoordinate;" +
            "varying vec3 v_Normal;" +
            "varying vec3 v_LightVec;"+
            "varying vec3 v_EyeVec;"+

            "const float pi = 3.14159;" +

            "void main() {" +

            "float cx, cy, cz, sx, sy, sz;" +
            "vec4 newpos = vec4(a_Position,1.0);" +

            "float x;" +
            "float y;" +
            "float z;" +

            // Z
            "float zin = 0.0805;" +
            "float zout = 0.1191;" +

            // X
            "float xin = -0.3013;" +
            "float xout = -0.1356;" +

            "float xlen = abs(xout-xin);" +
            "float zlen = abs(zout-zin);" +
            "float cmpz = zin+zlen/xlen*(newpos.x-xin);" +

            // FEN
            "if (newpos.z>u_FenPos.z && newpos.y>-0.0878) {" +

                 "x = newpos.x-u_FenPos.x;" +
                 "y = newpos.y-u_FenPos.y;" +
                 "z = newpos.z-u_FenPos.z;" +

                 "sx =  (sin(pi/180.0));" +
                 "cx =  (cos(pi/180.0));" +
                 "sy =  (sin(pi/180.0*u_FenAngle));" +
                 "cy =  (cos(pi/180.0*u_FenAngle));" +
                 "sz =  (sin(pi/180.0*u_FenAngle));" +
                 "cz =  (cos(pi/180.0*u_FenAngle));" +

                "newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"+
                "newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"+
                "newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))+u_FenPos.z;"+

            "} else if (newpos.z<-u_FenPos.z && newpos.y>-0.0878) {" +
                    "x = newpos.x-u_FenPos.x;" +
                    "y = newpos.y-u_FenPos.y;" +
                    "z = newpos.z+u_FenPos.z;" +

                    "sx =  (sin(pi/180.0));" +
                    "cx =  (cos(pi/180.0));" +
                    "sy =  (sin(pi/180.0*(-u_FenAngle)));" +
                    "cy =  (cos(pi/180.0*(-u_FenAngle)));" +
                    "sz =  (sin(pi/180.0*u_FenAngle));" +
                    "cz =  (cos(pi/180.0*u_FenAngle));" +

                    "newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"+
                    "newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"+
                    "newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))-u_FenPos.z;"+

            "}" +

                "newpos.z = sin(pi*(a_Position.x)+u_Time)*0.2+newpos.z;" +

                "v_TexCoordinate = a_TexCoordinate;" +

                "vec4 mvVertex =  u_MVMatrix*(newpos);" +
                "v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));" +
                "v_LightVec = (u_LightPos.xyz-mvVertex.xyz);"+
                "v_EyeVec = (mvVertex.xyz);"+
                "gl_Position =  u_MVPMatrix * newpos;" +
            "}";

    /**
     * Diffuse is dot(N, L) floored at u_MinLight. A grey highlight of 0.5 * max(dot(R, E), 0)^6 is
     * added on top, and alpha is forced to 1.
     */
    String strFSFish =

            "precision highp float;" +

            "uniform sampler2D u_TextureA;" +
            "uniform vec4 u_MatDiffuse;" +
            "uniform vec4 u_MatSpecular;" +
            "uniform float u_MatShine;" +
            "uniform float u_MinLight;" +

            "varying vec2 v_TexCoordinate;" +
            "varying vec3 v_Normal;" +
            "varying vec3 v_LightVec;" +
            "varying vec3 v_EyeVec;" +

            // LIGHT
            "void main() {" +
            "vec3 L = normalize(v_LightVec);" +
            "vec3 N=  normalize(v_Normal);" +
            "vec3 E = normalize(-v_EyeVec);" +
            "vec3 R = normalize(-reflect(L,N));" +
            "vec3 h = normalize(L+E);" +
            "float NdotL = max(dot(N,L),u_MinLight);" +   // MIN LIGHT INTENSITY
            "vec4 color;" +
            "float r = pow(max(dot(R,E),0.0),6.0);"+
            "vec4 specularTerm = vec4(0.5,0.5,0.5,1.0) * r;"+
            "color = texture2D(u_TextureA, v_TexCoordinate)*NdotL+specularTerm;" +
            "gl_FragColor.rgb = color.rgb;" +
            "gl_FragColor.a = 1.0;" +
            "}";

    String strFS =
            "precision mediump float;" +

            "uniform sampler2D u_TextureA;" +
            "uniform vec4 u_MatDiffuse;" +
            "varying vec2 v_TexCoordinate;" +

            "void main(){" +
            "vec3 color;" +
            "color = texture2D(u_TextureA, v_TexCoordinate).rgb;" +

            "gl_FragColor.rgb = color.rgb;" +
            "gl_FragColor.a = 1.0;" +
            "}";

    String strVS =
            "precision mediump float;" +
            "uniform mat4 u_MVPMatrix;" +
            "attribute vec3 a_Position;" +
            "attribute vec2 a_TexCoordinate;" +
            "varying vec2 v_TexCoordinate;" +

            "void main(){" +
            "v_TexCoordinate = a_TexCoordinate;" +
            "gl_Position = u_MVPMatrix *vec4(a_Position,1.0);"+
            "}";

    public void create(Context context) {
        obj = MeshFileHandler.readOBJ_To_Object3D2(context, "Fishes/ATang/atang");
    }

    public void setMinLight(float val) {
        minLight = val;
    }
    public void setXYZ(float x,float y,float z) {
        matrix.setXYZ(x,y,z);
    }

    /**
     * draw reads fenTime as degrees when it builds the fin angle.
     */
    public void setFenTime(float time) {
        fenTime = time;
    }
    // clamped to 25 when drawn
    public void setFenStrength(float strength) {
        fenStrength = strength;
    }
    /**
     * Sent as u_Time, the phase of the body ripple in radians.
     */
    public void setTime(float a) {
        time = a;
    }

    public void setLightPos(float x,float y,float z) {
        lightPos.x = x;
        lightPos.y = y;
        lightPos.z = z;
    }
    public void setRotationY(float a) {
        matrix.ry = a;
    }
    public void setRotationZ(float a) {
        matrix.rsz = a;
    }
    public void setCamera(Vec3f eye,Vec3f center,Vec3f up) {
        matrix.setCamera(eye,center,up);
    }
    /**
     * Keeps the caller's instance, not a copy, so the matrix setters and calcMatrix then change
     * that shared object.
     */
    public void setMatrix(Object3D2Matrix matrix) {
        this.matrix = matrix;
    }
    public void calcMatrix(float []MatrixPMV) {
        matrix.calcMatrix(MatrixPMV,0,0);
    }

    public void openGL_init(Context context) {

        // LOAD TEXTURE
        texFish.LoadAdd(context, "Fishes/ATang/texture.jpg", true,false);

        shader0 = GLES20Utils.LoadProgram(strVSFish, strFSFish);
        fish0_u_MVPMatrix = obj.getUniformLocation(shader0, "u_MVPMatrix");
        fish0_u_MVMatrix = obj.getUniformLocation(shader0, "u_MVMatrix");
        fish0_u_NormalMatrix = obj.getUniformLocation(shader0, "u_NormalMatrix");
        fish0_u_MatDiffuse = obj.getUniformLocation(shader0, "u_MatDiffuse");
        fish0_u_FenPos = obj.getUniformLocation(shader0,"u_FenPos");
        fish0_u_FenAngle = obj.getUniformLocation(shader0,"u_FenAngle");
        fish0_u_LightPos = obj.getUniformLocation(shader0,"u_LightPos");
        fish0_u_Time = obj.getUniformLocation(shader0,"u_Time");
        fish0_u_MinLight = obj.getUniformLocation(shader0,"u_MinLight");
        obj.addShaderProgram(shader0);

        obj.setDrawElements(false);
        obj.setDrawWithBuffers(true);

        matrix.setScale(100.0f,100.0f,100.0f);

        // Unlike the dome, this mesh is depth tested and culls back faces.
        obj.enableDepthTest(true);
        obj.enableCullFace(true);

        obj.setCullFaceFunc(GLES20.GL_BACK);
        obj.setTextureID(0,texFish.getId(),false);
    }

    public void draw() {

        // Both program binds happen before the uniforms are sent, because glUniform calls apply to
        // the program currently in use.
        GLES20.glUseProgram(shader0);
        obj.prepare(0);
        obj.useProgram(0);
        obj.uniformMatrix4fv(fish0_u_MVPMatrix,matrix.mMVPMatrix);
        obj.uniformMatrix4fv(fish0_u_MVMatrix,matrix.mMVMatrix);
        obj.uniformMatrix4fv(fish0_u_NormalMatrix,matrix.mNormalMatrix);
        obj.uniform4f(fish0_u_MatDiffuse,1.0f,1.0f,1.0f,1.0f);
        obj.uniform4f(fish0_u_LightPos,lightPos.x,lightPos.y,lightPos.z,1.0f);
        obj.uniform3f(fish0_u_FenPos,fenPos.x,fenPos.y,fenPos.z);
        // The clamp writes back to the field, so a larger strength passed to setFenStrength is
        // lost after the first draw.
        if (fenStrength>25.0f) fenStrength=25.0f;
        // The angle is -(sin(fenTime degrees) + 1) * fenStrength, so it runs from -2 * fenStrength
        // to 0. With strength 25, fenTime 90 gives -50 and fenTime 270 gives 0.
        obj.uniform1f(fish0_u_FenAngle,(float) (-(Math.sin((Math.PI/180.0)*fenTime)+1.0)*fenStrength));
        obj.uniform1f(fish0_u_Time,time);
        obj.uniform1f(fish0_u_MinLight,minLight);
        obj.draw(0);
    }

}
