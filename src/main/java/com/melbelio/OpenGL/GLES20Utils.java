package com.melbelio.OpenGL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shader programs and textures for GLES20; every call needs a current GL context, except the
 * bitmap and text readers.
 */
public class GLES20Utils {

	/**
	 * Compiles both sources and links them; returns the program name, 0 when GL gives none.
	 */
	public static int LoadProgram(String vertexShader, String fragmentShader)
	{
		// Compile and link failures are only logged; the program name is returned either way.
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShader));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0)
			Log.e("GLES20Utils", "Link: " + GLES20.glGetProgramInfoLog(program));
		return program;
	}

	private static int loadShader(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
			Log.e("GLES20Utils", "Compile: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}

	/**
	 * Reads both shader files from the assets; -1 when one of them can't be read.
	 */
	public static int LoadShaderProgramFromAssets(Context context, String vsFile, String fsFile)
	{
		try {
			// Arguments run left to right, so the vertex file is read and closed before the
			// fragment file is opened.
			return LoadProgram(readTextFile2(context.getAssets().open(vsFile)), readTextFile2(context.getAssets().open(fsFile)));
		} catch (IOException e) {
			Log.e("GLES20Utils", "Shader file: " + e.getMessage());
			// -1, unlike GL's 0, marks a file that could not be read.
			return -1;
		}
	}

	/**
	 * The whole text of the stream, which is closed after.
	 */
	public static String readTextFile2(InputStream is) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1)
			out.write(buf, 0, n);
		is.close();
		// The bytes are taken as UTF-8 text.
		return out.toString("UTF-8");
	}

	/**
	 * Decodes the asset into a new 2D texture; -1 when the file can't be read or decoded.
	 */
	public static int GLES20_LoadTextureFromAssets(Context context, String file, boolean mipmap, boolean repeat)
	{
		Bitmap bitmap;
		try {
			// noScale is true, so the texture has the file's own pixel size whatever the screen
			// density.
			bitmap = GLES20_LoadBitmap(context.getAssets().open(file), true);
		} catch (IOException e) {
			return -1;
		}
		if (bitmap == null)
			return -1;

		int[] tex = new int[1];
		GLES20.glGenTextures(1, tex, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
		// On GLES 2.0 a texture whose sides are not powers of two is complete only without mipmaps
		// and with CLAMP_TO_EDGE, so mipmap and repeat need power-of-two images.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, repeat ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, repeat ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// The mipmap min filter needs these levels; with level 0 alone the texture would sample as
		// incomplete.
		if (mipmap)
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		// GL holds its own copy after texImage2D, so the bitmap can go.
		bitmap.recycle();
		return tex[0];
	}

	/**
	 * Decodes the stream, which is closed after. With noScale the bitmap keeps the file's own
	 * pixel size, as the callers that read glyph cells pixel by pixel need.
	 */
	public static Bitmap GLES20_LoadBitmap(InputStream is, boolean noScale) throws IOException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = !noScale;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return bitmap;
	}

	/**
	 * Gives a Bitmap only, as GLES20_LoadBitmap does; no GL texture is made.
	 */
	public static Bitmap GLES20_LoadTexture(InputStream is, boolean noScale) throws IOException
	{
		return GLES20_LoadBitmap(is, noScale);
	}
}
