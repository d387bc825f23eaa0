/*
 * Renders one animated fish mesh with OpenGL ES 2.0. create loads the mesh into obj, openGL_init
 * loads its texture, compiles the fish shader pair and stores uniform locations, and draw binds
 * the program, uploads the current fields as uniforms and issues the draw call. Setters only store
 * values in fields or in the shared Object3D2Matrix. The vertex shader swings two mirrored fins
 * around a pivot and ripples the whole body along z. The fragment shader mixes the texture with
 * floored diffuse light, a grey highlight and a second texture placed from eye-space position.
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

public class FishBandedBut {
	
	
	/**
	 * Null until create runs, so create must come before openGL_init, setCausticTexID and draw,
	 * which all dereference it.
	 */
	Object3D2 obj = null;
	/**
	 * Holds position, rotations, scale and camera; draw reads only its mMVPMatrix, mMVMatrix and
	 * mNormalMatrix arrays, and setMatrix can swap in a caller-owned instance.
	 */
	Object3D2Matrix matrix = new Object3D2Matrix();
	Texture texFish = new Texture();
	int shader0 = -1;
	/**
	 * Uniform locations are filled in by openGL_init and stay -1 until then.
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
	int fish0_u_MatAmbient = -1;
	int textureID = -1;
	Vec3f scale = new Vec3f( 40, 40, 40 );
	Vec3f lightPos = new Vec3f( 1000.0f, 1000.0f, 1000.0f );
	/**
	 * Pivot of the fin rotation in mesh coordinates; its z also sets the side thresholds, so only
	 * vertices with z above 0.05484 or below -0.05484 (and y above -0.2) move as fins.
	 */
	Vec3f fenPos = new Vec3f( -0.02477f, -0.04484f, 0.05484f );
	Vec3f matDiffuse = new Vec3f( 1.0f, 1.0f, 1.0f );
	Vec3f matAmbient = new Vec3f( 0.0f, 0.0f, 0.0f );
	/**
	 * Phase in degrees: draw multiplies it by PI/180 before taking the sine.
	 */
	float fenTime = 0.0f;
	/**
	 * Swing amplitude in degrees added around the fixed -15 offset in draw.
	 */
	float fenStrength = 0.0f;
	float time = 0.0f;
	/**
	 * Floor for the diffuse factor in the fragment shader; 0.5 keeps faces turned away from the
	 * light at half brightness.
	 */
	float minLight = 0.5f;
	
	
	/**
	 * Vertices beyond +u_FenPos.z are turned about the y axis through the pivot by u_FenAngle
	 * degrees; the x and z angles are zero, so the general rotation reduces to y only. The
	 * mirrored side uses -u_FenAngle and a pivot with negated z. Afterwards every vertex, fins
	 * included, gets z += 0.2*sin(pi*x + u_Time) using the unmoved x; for example x=0.5 at time 0
	 * adds 0.2. Normals are not rotated with the fins.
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

			  // PREPARE
			+"float cx, cy, cz, sx, sy, sz;"
			+"vec4 newpos = vec4(a_Position,1.0);"
			+"float x;"
			+"float y;"
			+"float z;"


			  // LEFT FIN ANIMATION
			+"if (newpos.z>u_FenPos.z && newpos.y>-0.2) {"
			+"x = newpos.x-u_FenPos.x;"
			+"y = newpos.y-u_FenPos.y;"
		    +"z = newpos.z-u_FenPos.z;"
		    +"sx =  (sin(pi/180.0*0.0));"

		    +"cx =  (cos(pi/180.0*0.0));"

		    +"sy =  (sin(pi/180.0*u_FenAngle));"

		    +"cy =  (cos(pi/180.0*u_FenAngle));"

		    +"sz =  (sin(pi/180.0*0.0));"
  
		    +"cz =  (cos(pi/180.0*0.0));"
  

		    
		    // ONLY LEFT FIN
		    +"newpos.x = (x*(cy * cz) + y*(-cy * sz) + z*(sy))+u_FenPos.x;"
		    +"newpos.y = (x*(sx*sy*cz + cx*sz) + y*(-sx*sy*sz + cx*cz) + z*(-sx*cy))+u_FenPos.y;"
		    +"newpos.z = (x*(-cx*sy*cz + sx*sz) + y*(cx*sy*sz + sx*cz) + z*(cx*cy))+u_FenPos.z;"
		    
			+"} else if (newpos.z<-u_FenPos.z && newpos.y>-0.2) {"
			+"x = newpos.x-u_FenPos.x;"
		    +"y = newpos.y-u_FenPos.y;"
		    +"z = newpos.z+u_FenPos.z;"
		    +"sx =  (sin(pi/180.0*0.0));"

		    +"cx =  (cos(pi/180.0*0.0));"

		    +"sy =  (sin(pi/180.0*(-u_FenAngle)));"

		    +"cy =  (cos(pi/180.0*(-u_FenAngle)));"

		    +"sz =  (sin(pi/180.0*0.0));"
  
		    +"cz =  (cos(pi/180.0*0.0));"
  
		    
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
	   * Diffuse is dot(N,L) floored at u_MinLight instead of 0. The highlight is (R·E)^6 times 0.5
	   * grey. u_TextureB is sampled at eye-space x and z times 0.001 and added at quarter
	   * strength, so it shifts as the fish moves. Ambient is added to the texture before the
	   * diffuse factor scales it, and alpha is forced to 1.
	   */
	  String strFSFish =
	   
			   "precision highp float;"
			  +"uniform sampler2D u_TextureA;"
			  +"uniform sampler2D u_TextureB;"

		
			  +"uniform vec4 u_MatAmbient;"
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

		      +"vec4 colorB = texture2D(u_TextureB, v_EyeVec.xz*0.001)*0.25;"
			  +"color = (texture2D(u_TextureA, v_TexCoordinate)+u_MatAmbient)*NdotL+specularTerm+colorB;"
		   
			  +"gl_FragColor.rgb = color.rgb;"
			  +"gl_FragColor.a = 1.0;"
			  +"}";


	  /**
	   * Unlit fragment stage: writes the u_TextureA colour with alpha 1 and reads no lighting
	   * uniforms.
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
			   * Matching vertex stage: applies only u_MVPMatrix and passes texture coordinates
			   * through.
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
	   * Loads the OBJ mesh from app assets into obj; openGL_init and draw depend on it.
	   */
	  public void create( Context context )
	  {	
		  // open obj
		  obj = MeshFileHandler.readOBJ_To_Object3D2( context, "Fishes/CopperBand/copperband" );
		  
		} 
		
		/**
		 * Puts id in texture slot 1 of the mesh, beside the fish texture that openGL_init places
		 * in slot 0.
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
	    public void setDiffuse( float r, float g, float b )
	    {
	    	matDiffuse.x = r;
	    	matDiffuse.y = g;
	    	matDiffuse.z = b;
	    }
	    public void setAmbient( float r, float g, float b )
	    {
	    	matAmbient.x = r;
	    	matAmbient.y = g;
	    	matAmbient.z = b;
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
	     * Replaces the matrix by reference, so later setters and the setScale call in openGL_init
	     * write into the caller's object, and the caller's changes show here too.
	     */
	    public void setMatrix( Object3D2Matrix m )
	    {
	    	this.matrix = m;
	    }
		/**
		 * Forwards the projection with both extra arguments zero; draw computes no matrices itself
		 * and only uploads the arrays this object holds.
		 */
		public void calcMatrix( float[] mProjection )
		{
		    matrix.calcMatrix( mProjection, 0, 0 );
		}
		
		/**
		 * Needs a current GL context and create done first. Loads the texture, builds the program,
		 * then looks up each uniform by name. It also sets non-indexed drawing from buffers, depth
		 * test, back-face culling and a scale of 100 on each axis.
		 */
		public void openGL_init( Context context )
		{
			// load and add texture
		    texFish.LoadAdd( context, "Fishes/CopperBand/copperband.jpg", true, false );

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
			fish0_u_MatAmbient = obj.getUniformLocation( shader0, "u_MatAmbient" );
		    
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
	     * Binds the program and re-uploads every uniform on each call, so setter changes appear on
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
		    obj.uniform4f( fish0_u_MatDiffuse, matDiffuse.x, matDiffuse.y, matDiffuse.z, 1 );
		    // Ambient goes with w 0; the shader adds it to the texture colour and then forces
		    // alpha to 1.
		    obj.uniform4f( fish0_u_MatAmbient, matAmbient.x, matAmbient.y, matAmbient.z, 0 );
		    // The shader subtracts the model-view vertex from this position directly, with no
		    // transform of its own.
		    obj.uniform4f( fish0_u_LightPos, lightPos.x, lightPos.y, lightPos.z, 1 );
		    obj.uniform3f( fish0_u_FenPos, fenPos.x, fenPos.y, fenPos.z );
		    
		    // Fin angle in degrees swings around -15: sin(fenTime in degrees) times fenStrength,
		    // minus 15. With fenStrength 20, fenTime 90 gives 5 and fenTime 270 gives -35.
		    obj.uniform1f( fish0_u_FenAngle, (float)( Math.sin( fenTime* ( Math.PI/180 ) ) * fenStrength ) - 15 );

		    obj.uniform1f( fish0_u_Time, time );
		    obj.uniform1f( fish0_u_MinLight, minLight );
		    
		    
		    // draw the mesh
		    obj.draw( 0 );	  
	    }

}
