/*
 * Renders a fish mesh with OpenGL ES 2.0 in three steps. create loads the mesh into obj,
 * openGL_init loads the texture, compiles the fish shader pair and stores uniform locations, and
 * draw sends the current fields as uniforms and draws. Setters store values in fields or in the
 * Object3D2Matrix, and draw also clamps fenStrength in place. In the vertex shader, fin vertices
 * beyond a slanted line in the x/z plane pivot around fenPos while the whole body waves along z.
 * The fragment shader combines floored diffuse light, a grey highlight and a second texture
 * sampled from eye-space position.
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

public class FishBlueTang {
	
	
	/**
	 * Null until create runs; openGL_init, setCausticTexID and draw all dereference it.
	 */
	Object3D2 obj = null;
	/**
	 * Holds position, rotations, scale and camera; draw uploads only its mMVPMatrix, mMVMatrix and
	 * mNormalMatrix arrays.
	 */
	Object3D2Matrix matrix = new Object3D2Matrix();
	Texture texFish = new Texture();
	int shader0 = -1;
	/**
	 * Uniform locations set by openGL_init; they stay -1 until it runs.
	 */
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
	Vec3f scale = new Vec3f( 40, 40, 40 );
	Vec3f lightPos = new Vec3f( 1000.0f, 1000.0f, 1000.0f );
	/**
	 * Pivot of both fin rotations; the second side uses it with z negated.
	 */
	Vec3f fenPos = new Vec3f( -0.2561f,0.0014f,0.06074f );
	/**
	 * Phase in degrees; draw multiplies it by PI/180 before taking the sine.
	 */
	float fenTime = 0.0f;
	/**
	 * Swing amplitude in degrees; draw cuts it to 25 and writes the result back here.
	 */
	float fenStrength = 0.0f;
	float time = 0.0f;
	/**
	 * Floor for the diffuse factor; at 0.5, faces turned away from the light keep half brightness.
	 */
	float minLight = 0.5f;
	
	/**
	 * cmpz is the line through (xin,zin) and (xout,zout) with slope 0.0386/0.1657: x=-0.3013 gives
	 * 0.0805 and x=-0.1356 gives 0.1191, and the line keeps extending past both ends. Vertices
	 * with z above cmpz, or below -cmpz, and y above -0.2 count as fin. Each is turned about the
	 * pivot by u_FenAngle on both the y and z axes with the x angle zero; the mirrored side
	 * negates only the y angle and the pivot z. Then every vertex gets z += 0.2*sin(pi*x +
	 * u_Time).
	 */
	String strVSFish = 
		    "precision highp float;"
			+"uniform mat4 u_MVPMatrix;"
			+"uniform mat4 u_MVMatrix;"
			+"uniform vec3 u_FenPos;"
			+"uniform float u_FenAngle;"
			+"uniform mat4 u_NormalMatrix;"
			+"uniform float u_Time;"
			+"uniform vec4 u_LightPos;"
			+"attribute vec3 a_Position;"
			+"attribute vec3 a_Normal;"
			+"attribute vec2 a_TexCoordinate;"
			+"varying vec2 v_TexCoordinate;"
			+"varying vec3 v_Normal;"
			+"varying vec3 v_LightVec;"
			+"varying vec3 v_EyeVec;"
			+"const float pi = 3.14159;"
			+"void main() {"

			  +"float cx, cy, cz, sx, sy, sz;"
			  +"vec4 newpos = vec4(a_Position,1.0);"
			  +"float x;"
			  +"float y;"
			  +"float z;"

			 // fin boundary: a line in the x/z plane from (xin,zin) to (xout,zout)
			 +"float zin = 0.0805;"
			 +"float zout = 0.1191;"

			 +"float xin = -0.3013;"
			 +"float xout = -0.1356;"

			 +"float xlen = abs(xout-xin);"
			 +"float zlen = abs(zout-zin);"

			 +"float cmpz = zin+zlen/xlen*(newpos.x-xin);"

			 		  
			  											
			  // ANIMATION
			  +"if (newpos.z>cmpz && newpos.y>-0.2) {"
			  	+"x = newpos.x-u_FenPos.x;"
		    	+"y = newpos.y-u_FenPos.y;"
			    +"z = newpos.z-u_FenPos.z;"
			    +"sx =  (sin(pi/180.0*0.0));"

			    +"cx =  (cos(pi/180.0*0.0));"

			    +"sy =  (sin(pi/180.0*u_FenAngle));"

			    +"cy =  (cos(pi/180.0*u_FenAngle));"

			    +"sz =  (sin(pi/180.0*u_FenAngle));"
	  
			    +"cz =  (cos(pi/180.0*u_FenAngle));"
	  
			    
    			+"newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"
			    +"newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"
			    +"newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))+u_FenPos.z;"
			    
			  +"} else if (newpos.z<-cmpz && newpos.y>-0.2) {"
			    +"x = newpos.x-u_FenPos.x;"
			    +"y = newpos.y-u_FenPos.y;"
			    +"z = newpos.z+u_FenPos.z;"
			    +"sx =  (sin(pi/180.0*0.0));"

			    +"cx =  (cos(pi/180.0*0.0));"

			    +"sy =  (sin(pi/180.0*(-u_FenAngle)));"

			    +"cy =  (cos(pi/180.0*(-u_FenAngle)));"

			    +"sz =  (sin(pi/180.0*u_FenAngle));"
	  
			    +"cz =  (cos(pi/180.0*u_FenAngle));"
	  
			    
			    // OTHER SIDE
			    +"newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"
			    +"newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"
			    +"newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))-u_FenPos.z;"
			  +"}"		  
			  
			  // IN BODY ANIMATION
			    +"newpos.z = sin(pi*(a_Position.x)+u_Time)*0.2+newpos.z;"
	  		    
			// MAIN
			+"v_TexCoordinate = a_TexCoordinate;"
			  +"vec4 mvVertex =  u_MVMatrix*(newpos);"

			  +"v_Normal = normalize(vec3(u_NormalMatrix*vec4(a_Normal,0.0)));"

			  +"v_LightVec = (u_LightPos.xyz-mvVertex.xyz);"
			  +"v_EyeVec = (mvVertex.xyz);"

			  +"gl_Position =  u_MVPMatrix * newpos;"
			  +"}";



	  /**
	   * Diffuse is dot(N,L) floored at u_MinLight, plus a 0.5 grey highlight from (R·E)^6.
	   * u_TextureB is sampled at eye-space x and y times 0.001 and added at quarter strength. No
	   * ambient uniform is read, so the texture is scaled only by the diffuse factor. Alpha is
	   * always 1.
	   */
	  String strFSFish =
	   
			  "precision highp float;"
			  +"uniform sampler2D u_TextureA;"
			  +"uniform sampler2D u_TextureB;"

			  +"uniform vec4 u_MatDiffuse;"
			  +"uniform vec4 u_MatSpecular;"
			  +"uniform float u_MatShine;"
	    
			  +"uniform float u_MinLight;"

			  +"varying vec2 v_TexCoordinate;"
			  +"varying vec3 v_Normal;"
			  +"varying vec3 v_LightVec;"
			  +"varying vec3 v_EyeVec;"
	    
			  +"void main() {"

			  +"vec3 L = normalize(v_LightVec);"
			  +"vec3 N=  normalize(v_Normal);"
			  +"vec3 E = normalize(-v_EyeVec);"
			  +"vec3 R = normalize(-reflect(L,N));"
			  +"vec3 h = normalize(L+E);"
	    
			  +"float NdotL = max(dot(N,L),u_MinLight);"

			  +"vec4 color;"

			  +"float r = pow(max(dot(R,E),0.0),6.0);"
			  +"vec4 specularTerm = vec4(0.5,0.5,0.5,1.0) * r;"


		      +"vec4 colorB = texture2D(u_TextureB, v_EyeVec.xy*0.001)*0.25;"
			  
			  +"color = texture2D(u_TextureA, v_TexCoordinate)*NdotL+specularTerm+colorB;"
		   
	    
			  +"gl_FragColor.rgb = color.rgb;"
			  +"gl_FragColor.a = 1.0;"
			  +"}";




	  /**
	   * Unlit fragment stage that writes the u_TextureA colour with alpha 1.
	   */
	  String strFS =

			   "precision mediump float;"
			  +"uniform sampler2D u_TextureA;"
			  +"uniform vec4 u_MatDiffuse;"
			  +"varying vec2 v_TexCoordinate;"
	    
			  +"void main(){"
			  +"vec3 color;"
			  +"color = texture2D(u_TextureA, v_TexCoordinate).rgb;"


			  +"gl_FragColor.rgb = color.rgb;"
			  +"gl_FragColor.a = 1.0;"
			  +"}";


	/**
	 * Matching vertex stage that applies only u_MVPMatrix and passes texture coordinates through.
	 */
	String strVS =
			   
			   
			  "precision mediump float;"
			    
			 +"uniform mat4 u_MVPMatrix;"

			 +"attribute vec3 a_Position;"
			 +"attribute vec2 a_TexCoordinate;"
			 +"varying vec2 v_TexCoordinate;"
			 
			 +"void main(){"
						    
			  +"v_TexCoordinate = a_TexCoordinate;"
			  +"gl_Position = u_MVPMatrix *vec4(a_Position,1.0);"

			    +"}";
				

	  /**
	   * Loads the OBJ mesh from app assets into obj; this must happen before openGL_init and draw.
	   */
	  public void create( Context context )
	  {	
		  // open obj
		  obj = MeshFileHandler.readOBJ_To_Object3D2( context, "Fishes/BlueTang/bluetang3" );
		  
		} 
		
		/**
		 * Puts id in texture slot 1 of the mesh, beside the fish texture placed in slot 0 by
		 * openGL_init.
		 */
		public void setCausticTexID( int id )
		{
			obj.setTextureID( 1, id, false );
		}
		public void setMinLight( float f )
		{
			minLight = f;
		}
	    public void setXYZ( float x, float y, float z )
	    {

	    	matrix.setXYZ( x, y, z );
	    	
	    }
	    public void setFenTime( float f )
	    {
	    	fenTime = f;
	    }
	    public void setFenStrength( float f )
	    {
	    	fenStrength = f;
	    }
	    public void setTime( float f )
	    {
	    	time = f;
	    }
	    public void setLightPos( float x, float y, float z )
	    {
	    	lightPos.x = x;
	    	lightPos.y = y;
	    	lightPos.z = z;
	    }
	    public void setRotationY( float d )
	    {
	    	matrix.ry = d;
	    }
	    public void setRotationZ( float rz )
	    {
	    	matrix.rsz = rz;
	    }
	    public void setCamera( Vec3f cameraEye, Vec3f cameraCenter, Vec3f cameraUp )
	    {
	    	matrix.setCamera( cameraEye, cameraCenter, cameraUp );
	    }
	    /**
	     * Replaces the matrix by reference, so setters and the setScale in openGL_init then act on
	     * the caller's object.
	     */
	    public void setMatrix( Object3D2Matrix m )
	    {
	    	this.matrix = m;
	    }
		/**
		 * Forwards the projection with both extra arguments zero; draw computes no matrices
		 * itself.
		 */
		public void calcMatrix( float[] mProjection )
		{
		    matrix.calcMatrix( mProjection, 0, 0 );
		}
		
		/**
		 * Needs a current GL context and create done first. Builds the texture, the program and
		 * the uniform locations. It also sets non-indexed buffer drawing, depth test, back-face
		 * culling and a scale of 100 per axis.
		 */
		public void openGL_init( Context context )
		{
		    // load and add texture
		    texFish.LoadAdd( context, "Fishes/BlueTang/texture.jpg", true, false );

		    // create shader
		    shader0 = GLES20Utils.LoadProgram( strVSFish, strFSFish );
			
			// get shader params
			fish0_u_MVPMatrix = obj.getUniformLocation( shader0, "u_MVPMatrix" );
			fish0_u_MVMatrix = obj.getUniformLocation( shader0, "u_MVMatrix" );
			fish0_u_NormalMatrix = obj.getUniformLocation( shader0, "u_NormalMatrix" );
			fish0_u_MatDiffuse = obj.getUniformLocation( shader0, "u_MatDiffuse" );
			fish0_u_FenPos = obj.getUniformLocation( shader0, "u_FenPos" );
			fish0_u_FenAngle = obj.getUniformLocation( shader0, "u_FenAngle" );
			fish0_u_LightPos = obj.getUniformLocation( shader0, "u_LightPos" );
			fish0_u_Time = obj.getUniformLocation( shader0, "u_Time" );
			fish0_u_MinLight = obj.getUniformLocation( shader0, "u_MinLight" );

			// add to any shader program
			obj.addShaderProgram( shader0 );

			// set to draw array buffers
			obj.setDrawElements( false );
			obj.setDrawWithBuffers( true );
			
			// set scale
			matrix.setScale( 100, 100, 100 );
			
			// set depth test & cull face
		    obj.enableDepthTest( true );
		    obj.enableCullFace( true );
		    obj.setCullFaceFunc( GLES20.GL_BACK );
		    
		    // SET TEXTURE
		    obj.setTextureID( 0, texFish.getId(), false );
		    
		
		} 
	 
		/**
		 * Holds the last fin angle computed by draw before it is uploaded.
		 */
		private float tmpFloat;
	    /**
	     * Binds the program and re-uploads all uniforms on every call, so setter changes show on
	     * the next frame.
	     */
	    public void draw( ){
	    	
			// tell openGL to use fish shader
			GLES20.glUseProgram( shader0 );

		    // prepare the buffers
		    obj.prepare(0); // file index
		    
		    // use program
		    obj.useProgram(0);

		    // send uniforms to shader
		    obj.uniformMatrix4fv( fish0_u_MVPMatrix, matrix.mMVPMatrix );
		    obj.uniformMatrix4fv( fish0_u_MVMatrix, matrix.mMVMatrix );
		    obj.uniformMatrix4fv( fish0_u_NormalMatrix, matrix.mNormalMatrix );
		    // Diffuse is fixed at white; this class has no setter for it.
		    obj.uniform4f( fish0_u_MatDiffuse, 1, 1, 1, 1 );
		    obj.uniform4f( fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1 );
		    obj.uniform3f( fish0_u_FenPos, fenPos.x, fenPos.y, fenPos.z );
		    
		    // Only an upper bound is applied, and it overwrites the field: a setFenStrength(40)
		    // reads back as 25 after the next draw, while negative values pass through unchanged.
		    if (fenStrength>25) fenStrength = 25;
		    // Angle = -(1 + sin(fenTime in degrees)) * fenStrength, which stays between
		    // -2*fenStrength and 0. With strength 25, fenTime 90 gives -50, fenTime 0 gives -25
		    // and fenTime 270 gives 0.
		    tmpFloat = (float)( -(1.0+Math.sin( fenTime* ( Math.PI/180 ) ) )* fenStrength );
		    obj.uniform1f( fish0_u_FenAngle, tmpFloat );

		    // u_Time shifts the body-wave phase directly in radians, so adding 2*pi repeats the
		    // same shape.
		    obj.uniform1f( fish0_u_Time, time );
		    obj.uniform1f( fish0_u_MinLight, minLight );
		    
		    
		    // draw the mesh
		    obj.draw( 0 );	  
	    }

}
