/*
 * Loads a clown fish mesh and draws it with OpenGL ES 2.0, using a vertex shader that swings the
 * fins and waves the body and a fragment shader that adds lighting and a caustic overlay. The
 * required order is create, which reads the mesh, then openGL_init on the GL thread, which loads
 * the texture, compiles the shader, looks up uniforms and configures obj. Each frame, the caller
 * sets position, rotation, light, time and fin state, calls calcMatrix with the view matrix, then
 * calls draw. draw uploads those fields as uniforms.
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

public class FishClownFish {

	public FishClownFish() {
	}
	
	
	
    /**
     * Null until create runs; setCausticTexID, openGL_init and draw all dereference it.
     */
    Object3D2 obj = null;
    
    /**
     * setMatrix swaps this reference for the caller's object, so later setXYZ, rotation and camera
     * calls write into that shared object.
     */
    Object3D2Matrix matrix = new Object3D2Matrix();
    
    Texture texFish = new Texture();
    
    // Shaders
    int shader0 = -1;
    
    // Uniform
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
    
    Vec3f scale         = new Vec3f( 40.0f, 40.0f, 40.0f );
    Vec3f lightPos      = new Vec3f( 1000.0f, 1000.0f, 1000.0f );

    /**
     * Fin pivot in mesh coordinates. The vertex shader rotates vertices beyond +z and -z of this
     * point around a vertical axis through it, mirroring the rotation for the negative-z side.
     */
    Vec3f fenPos         = new Vec3f( -0.1745f, -0.1221f, 0.08315f );
    /**
     * Fed to sin as degrees in draw, so a full fin beat takes 360 units of fenTime.
     */
    float fenTime     = 0.0f;
    /**
     * Amplitude in degrees around the -45 degree base. For example, fenTime 90 and strength 20
     * give an angle of -45 + 20 = -25.
     */
    float fenStrength = 0.0f;
    /**
     * Phase of the body wave in the vertex shader; it is added directly to an angle in radians.
     */
    float time          = 0.0f;
    /**
     * Floor for the diffuse factor in the fragment shader. With 0.5, a face turned away from the
     * light still shows half its texture colour.
     */
    float minLight      = 0.5f;
    
    public void create( Context context )
    {
        obj = MeshFileHandler.readOBJ_To_Object3D2( context, "Fishes/ClownFish/clownfish" );
    }

    public void setCausticTexID( int texID )
    {
        // Fills texture slot 1, next to the fish texture that openGL_init puts in slot 0; requires
        // create to have run.
        obj.setTextureID( 1, texID, false );
    }
    
    public void setMinLight( float minLight )
    {
        this.minLight = minLight;
    }
    
    public void setXYZ( float x, float y, float z )
    {
        matrix.setXYZ( x, y, z );
    }

    public void setFenTime( float time )
    {
        fenTime = time;
    }
    
    public void setFenStrength( float strength )
    {
        fenStrength = strength;
    }    
    
    public void setTime( float t )
    {
        time = t;
    }            
    
    public void setLightPos( float x, float y, float z )
    {
        lightPos.x = x;
        lightPos.y = y;
        lightPos.z = z;
    }
    
    public void setRotationY( float y )
    {
        matrix.ry = y;
    }
    
    public void setRotationZ( float z )
    {
        matrix.rsz = z;
    }        
    
    public void setCamera( Vec3f pos, Vec3f center, Vec3f up )
    {
        matrix.setCamera( pos, center, up );
    }
    
    public void setMatrix( Object3D2Matrix m )
    {
        matrix = m;
    }
    
    public void calcMatrix( float[] view )
    {
        // draw uploads mMVPMatrix, mMVMatrix and mNormalMatrix exactly as they are, so this must
        // run after any change to position, rotation or camera for that frame.
        matrix.calcMatrix( view, 0, 0 );
    }
    
    public void openGL_init( Context context) 
    {
        texFish.LoadAdd( context, "Fishes/ClownFish/texture.jpg", true, false );
        
        // Compiles strVSFish with strFSFish; the uniform lookups below depend on this program id.
        shader0 = GLES20Utils.LoadProgram( strVSFish, strFSFish );
        
        fish0_u_MVPMatrix    = obj.getUniformLocation( shader0, "u_MVPMatrix" );
        fish0_u_MVMatrix     = obj.getUniformLocation( shader0, "u_MVMatrix" );
        fish0_u_NormalMatrix = obj.getUniformLocation( shader0, "u_NormalMatrix" );
        fish0_u_MatDiffuse   = obj.getUniformLocation( shader0, "u_MatDiffuse" );
        fish0_u_FenPos       = obj.getUniformLocation( shader0, "u_FenPos" );
        fish0_u_FenAngle     = obj.getUniformLocation( shader0, "u_FenAngle" );
        fish0_u_LightPos     = obj.getUniformLocation( shader0, "u_LightPos" );
        fish0_u_Time         = obj.getUniformLocation( shader0, "u_Time" );
        fish0_u_MinLight     = obj.getUniformLocation( shader0, "u_MinLight" );
        
        obj.addShaderProgram( shader0 );
        obj.setDrawElements( false );
        obj.setDrawWithBuffers( true );
        
        // A uniform scale of 100 on each axis, applied through the matrix rather than the scale
        // field.
        matrix.setScale( 100.0f, 100.0f, 100.0f );
        obj.enableDepthTest( true );
        
        // Back faces are culled and depth testing is on, so the closed mesh's inner faces never
        // overwrite its outer ones.
        obj.enableCullFace( true );
        obj.setCullFaceFunc( GLES20.GL_BACK );
        obj.setTextureID( 0, texFish.getId(), false );
    }

    public void draw()
    {
        GLES20.glUseProgram( shader0 );

        obj.prepare( 0 );
        
        obj.useProgram( 0 );
        
        obj.uniformMatrix4fv( fish0_u_MVPMatrix, matrix.mMVPMatrix );
        obj.uniformMatrix4fv( fish0_u_MVMatrix, matrix.mMVMatrix );
        obj.uniformMatrix4fv( fish0_u_NormalMatrix, matrix.mNormalMatrix );
        
        obj.uniform4f( fish0_u_MatDiffuse, 1.0f, 1.0f, 1.0f, 1.0f );
        // w is 1, but the shader only reads xyz and subtracts the eye-space vertex position, so
        // the light position must be given in eye space.
        obj.uniform4f( fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1.0f );
        obj.uniform3f( fish0_u_FenPos, fenPos.x, fenPos.y, fenPos.z );
        // Fin angle swings sinusoidally around a -45 degree base
        obj.uniform1f( fish0_u_FenAngle, -45.0f + (float)( Math.sin( Math.PI / 180.0 * (double)( fenTime ) ) * (double)( fenStrength ) ) );
        // The shader adds this raw value to pi times the vertex x, so it acts as a phase in
        // radians.
        obj.uniform1f( fish0_u_Time, time );
        obj.uniform1f( fish0_u_MinLight, minLight );
        
        obj.draw( 0 );
    }
    
    /**
     * Only vertices above y = -0.2 move as fins, rotated by u_FenAngle about the y axis; the x and
     * z angles are fixed at zero, so the sx, sz, cx and cz terms reduce to 0 or 1. Every vertex
     * then shifts in z by 0.2 times sin(pi*x + u_Time): at x = 0.5 and time 0 that adds 0.2.
     * Normals are not rotated with the fins.
     */
    String strVSFish = 
    "precision highp float;"
    + "uniform mat4 u_MVPMatrix;"
    + "uniform mat4 u_MVMatrix;"
    + "uniform vec3 u_FenPos;"
    + "uniform float u_FenAngle;"
    + "uniform mat4 u_NormalMatrix;"
    + "uniform float u_Time;"
    + "uniform vec4 u_LightPos;"

    + "attribute vec3 a_Position;"
    + "attribute vec3 a_Normal;"
    + "attribute vec2 a_TexCoordinate;"

    + "varying vec2 v_TexCoordinate;"
    + "varying vec3 v_Normal;"
    + "varying vec3 v_LightVec;"
    + "varying vec3 v_EyeVec;"

    + "const float pi = 3.14159;"

    + "void main() {"
        + "float cx, cy, cz, sx, sy, sz;"
        + "vec4 newpos = vec4(a_Position,1.0);"
        + "float x;"
        + "float y;"
        + "float z;"
        + "if (newpos.z>u_FenPos.z && newpos.y>-0.2) {"
            + "x = newpos.x-u_FenPos.x;"
            + "y = newpos.y-u_FenPos.y;"
            + "z = newpos.z-u_FenPos.z;"
            + "sx =  (sin(pi/180.0*0.0));"
            + "cx =  (cos(pi/180.0*0.0));"
            + "sy =  (sin(pi/180.0*u_FenAngle));"
            + "cy =  (cos(pi/180.0*u_FenAngle));"
            + "sz =  (sin(pi/180.0*0.0));"
            + "cz =  (cos(pi/180.0*0.0));"
            + "newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"
            + "newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"
            + "newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))+u_FenPos.z;"
        + "} else if (newpos.z<-u_FenPos.z && newpos.y>-0.2) {"
           + "x = newpos.x-u_FenPos.x;"
            + "y = newpos.y-u_FenPos.y;"
            + "z = newpos.z+u_FenPos.z;"
            + "sx =  (sin(pi/180.0*0.0));"
            + "cx =  (cos(pi/180.0*0.0));"
            + "sy =  (sin(pi/180.0*(-u_FenAngle)));"
            + "cy =  (cos(pi/180.0*(-u_FenAngle)));"
            + "sz =  (sin(pi/180.0*0.0));"
            + "cz =  (cos(pi/180.0*0.0));"
            + "newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"
            + "newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"
            + "newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))-u_FenPos.z;"
        + "}"
        + "newpos.z = sin(pi*(a_Position.x)+u_Time)*0.2+newpos.z;"
        + "v_TexCoordinate = a_TexCoordinate;"
        + "vec4 mvVertex =  u_MVMatrix*(newpos);"
        + "v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));"
        + "v_LightVec = (u_LightPos.xyz-mvVertex.xyz);"
        + "v_EyeVec = (mvVertex.xyz);"
        + "gl_Position =  u_MVPMatrix * newpos;"
    + "}";
   
    /**
     * The diffuse factor is max(N·L, u_MinLight), so N·L = 0.2 with a floor of 0.5 gives 0.5. The
     * specular term is a grey reflection raised to the power 6. u_TextureB is sampled at eye-space
     * xz scaled by 0.001 and added at a quarter strength. Alpha is forced to 1.
     */
    String strFSFish = 
            "precision highp float;"
            + "uniform sampler2D u_TextureA;"
            + "uniform sampler2D u_TextureB;"
            + "uniform vec4 u_MatDiffuse;"
            + "uniform vec4 u_MatSpecular;"
            + "uniform float u_MatShine;"
            + "uniform float u_MinLight;"
            + "varying vec2 v_TexCoordinate;"
            + "varying vec3 v_Normal;"
            + "varying vec3 v_LightVec;"
            + "varying vec3 v_EyeVec;"
            + "void main() {"
                + "vec3 L = normalize(v_LightVec);"
                + "vec3 N=  normalize(v_Normal);"
                + "vec3 E = normalize(-v_EyeVec);"
                + "vec3 R = normalize(-reflect(L,N));"
                + "vec3 h = normalize(L+E);"
 
                + "float NdotL = max(dot(N,L),u_MinLight);"
                + "vec4 color;"
                 + "float r = pow(max(dot(R,E),0.0),6.0);"
                 + "vec4 specularTerm = vec4(0.5,0.5,0.5,1.0) * r;"

                + "vec4 colorB = texture2D(u_TextureB, v_EyeVec.xz*0.001)*0.25;"
                
                + "color = texture2D(u_TextureA, v_TexCoordinate)*NdotL+specularTerm+colorB;"
                + "gl_FragColor.rgb = color.rgb;"
                + "gl_FragColor.a = 1.0;"
                
               + "}";
    
    /**
     * A minimal fragment shader that outputs u_TextureA's colour with no lighting and opaque
     * alpha.
     */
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
 
/**
 * A matching minimal vertex shader that passes texture coordinates through and transforms
 * positions by u_MVPMatrix only.
 */
String strVS =
        "precision mediump float;" +
        "uniform mat4 u_MVPMatrix;" +
        "attribute vec3 a_Position;" +
        "attribute vec2 a_TexCoordinate;" +
        "varying vec2 v_TexCoordinate;" +
        "void main(){" +
        "v_TexCoordinate = a_TexCoordinate;" +
        "gl_Position = u_MVPMatrix *vec4(a_Position,1.0);" +
        "}";    
}
