/*
 * Static helpers for the GL side of the game: texture loading from raw resources or bitmaps,
 * wrapping Java arrays in direct buffers, turning pixel boxes into texture coordinates, and small
 * random and bit helpers. The resource loaders open files through the context stored by
 * setContext, so that call must come first. Every loader generates one texture name, fills a
 * direct byte buffer with RGBA bytes and hands it to uploadTexture, which binds the texture,
 * uploads it and sets clamping and linear filtering. The coordinate helpers measure v from the
 * bottom of the image.
 */
package net.brironix.app.magicbowling.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class GlUtil {
	
	/**
	 * Zero-capacity float buffer in native order, shared by any caller that needs an empty buffer.
	 */
	public static FloatBuffer emptyFloats;
	
	/**
	 * Holds 12 floats, big-endian, rewound to position 0.
	 */
	private static FloatBuffer scratchBuffer;
	
	static {
		
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(12 * 4);
		byteBuf.order(ByteOrder.BIG_ENDIAN);
		scratchBuffer = byteBuf.asFloatBuffer();
		scratchBuffer.position(0);
		
		ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(0 * 4);
		byteBuf2.order(ByteOrder.nativeOrder());
		emptyFloats = byteBuf2.asFloatBuffer();
	}

	private static Context context = null;
	
	private static Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Returns a random scale between 0.8 and 0.99.
	 */
	public static float randomScale() {
		final int spread = 20;
		final int maxScale = 100;
		
		// nextInt(20) gives 0 to 19, and adding 80 gives 80 to 99, so the result runs from 0.80 to
		// 0.99 in steps of 0.01.
		return (float)(random.nextInt(spread) + maxScale - spread) / 100f;
	}

	/**
	 * Produces a random integer from 0 up to, but not including, range.
	 */
	public static int randomInt(int range) {
		int min = 0;
		int max = range;
		// Random.nextInt throws IllegalArgumentException when range is zero or negative.
		return random.nextInt(max - min) + min;
	}
	
	public static int clearBit(int value, int bit) {
		return (~(1<<bit)&value)^(1<<bit);
	}
	
	public static int getBit(int value, int bit) {
		return (value>>bit)&1;
	}
	
	public static int loadTextureResource(GL10 gl, int resource) {
		
		 InputStream is = null;
		 int texture = 0;
		 
		 // The file starts with an 8-byte header, big-endian width then height, followed by
		 // width*height*4 RGBA bytes; a 512x512 image needs 1,048,576 bytes after the header.
		 try { 
			 
			 is = context.getResources().openRawResource(resource);
			 
			 int imageWidth;
			 int imageHeight;

			byte[] buffer = new byte[8];
			// A single read() may return fewer bytes than asked, so readFully reads on.
			new DataInputStream(is).readFully(buffer, 0, 8);

			imageWidth = readInt(buffer, 0);
			imageHeight = readInt(buffer, 4);
			byte[] imageBytes = new byte[imageWidth * imageHeight * 4];
			// readFully throws EOFException if the file ends early; it arrives as the IOException
			// below and is rethrown as a RuntimeException.
			new DataInputStream(is).readFully(imageBytes);
			
		    int[] textures = new int[1];
		    gl.glGenTextures(1, textures, 0);

	        // create a buffer of the pixel data.
	        ByteBuffer bb = ByteBuffer.allocateDirect(imageBytes.length);
	        bb.order(ByteOrder.BIG_ENDIAN);
	        bb.put(imageBytes);
	        bb.position(0);
	        
	        texture = textures[0];
	        
	        uploadTexture(texture, imageWidth, imageHeight, bb, gl);
		 
		 } catch (IOException e) {
			 
			 e.printStackTrace();
		     throw new RuntimeException(e.toString());
		 } finally {
		    // Closing runs whether or not loading failed, and any error from close is ignored.
		    try { 
		    	if (is != null) {
		    		is.close();
		    	}
		    } catch (Exception e) { }
		}
		
		return texture;
	}
	
	public static int loadTextureBitmap(GL10 gl, Bitmap bitmap) {
		
	    int[] textures = new int[1];
	    gl.glGenTextures(1, textures, 0);
	    
	    int texture = textures[0];
	    
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();

        // create a buffer of the pixel data.
        ByteBuffer bb = ByteBuffer.allocateDirect(bitmap.getHeight() * bitmap.getWidth() * 4);
        bb.order(ByteOrder.BIG_ENDIAN);

        IntBuffer intBuffer = bb.asIntBuffer();
        // Rows are read bottom-up (height - y - 1), so the first row in the buffer is the bitmap's
        // bottom row, which fits the flipped v in toTexCoords.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {

                int xAlpha8 = 0x000000FF & (byte)((bitmap.getPixel(x, bitmap.getHeight() - y - 1) >> 24) & 0xFF);
                int xRed8 = 0x000000FF & (byte)((bitmap.getPixel(x, bitmap.getHeight() - y - 1) >> 16) & 0xFF);
                int xGreen8 = 0x000000FF & (byte)((bitmap.getPixel(x, bitmap.getHeight() - y - 1) >> 8) & 0xFF);
                int xBlue8 = 0x000000FF & (byte)(bitmap.getPixel(x, bitmap.getHeight() - y - 1) & 0xFF);

                // Repacks ARGB as RGBA; in the big-endian buffer a pixel 0x80FF0000 becomes
                // 0xFF000080, stored as bytes FF 00 00 80, the order GL_RGBA with GL_UNSIGNED_BYTE
                // reads.
                int outputPixel = 0x00000000 | (xRed8 << 24) | (xGreen8 << 16) | (xBlue8 << 8) | xAlpha8;
                intBuffer.put(outputPixel);
            }
        }
        
        intBuffer.position(0);
        
        bb.position(0);
        
        uploadTexture(texture, width, height, bb, gl);
		
		return texture;
	}
	
	public static int loadTextureResources(GL10 gl, int resources[]) {
		
		InputStream is = null;
		int texture = 0;
		
		// At most 10 parts are accepted; this check runs before the try, so it is not wrapped by
		// the catch below.
		if (resources.length > 10) {
			throw new RuntimeException("Resource too large!");
		}
		
		try {
			
			 is = context.getResources().openRawResource(resources[0]);
			
		     int imageWidth;
		     int imageHeight;
			
			byte[] buffer = new byte[8];
			new DataInputStream(is).readFully(buffer, 0, 8);
			
			imageWidth = readInt(buffer, 0);
			imageHeight = readInt(buffer, 4);
			
			byte[] imageBytes = new byte[imageWidth * imageHeight * 4];
			// The first part holds the 8-byte header plus up to 1,023,992 pixel bytes, so a full
			// part is 1,024,000 bytes in all.
			new DataInputStream(is).readFully(imageBytes, 0, imageWidth * imageHeight * 4 > (1024 * 1000 - 8) ? (1024 * 1000 - 8) : imageWidth * imageHeight * 4);
			
			if (resources.length >= 2) {

				// Example for a 512x1024 image of 2,097,152 bytes: part one supplies 1,023,992,
				// part two reads 1,024,000 at offset 1,023,992, and part three reads the last
				// 49,160 at offset 2,047,992.
				int c = (1024 * 1000 - 8);
				
				for (int i = 1;i < resources.length; i++) {
					is.close();
					is = context.getResources().openRawResource(resources[i]);
					// c is the byte offset where the next part begins; a part holds at most one
					// 1,024,000-byte block of what is left, and the count goes negative and
					// readFully throws if there are more parts than the image needs.
					new DataInputStream(is).readFully(imageBytes, c, Math.min(1024 * 1000, imageWidth * imageHeight * 4 - c));
					c+=1024 * 1000;
				}
			}
	
		    int[] textures = new int[1];
		    gl.glGenTextures(1, textures, 0);
		    
		    // create a buffer of the pixel data.
	        ByteBuffer bb = ByteBuffer.allocateDirect(imageBytes.length);
	        bb.order(ByteOrder.BIG_ENDIAN);
	        bb.put(imageBytes);
	        bb.position(0);
	        
	        texture = textures[0];
	        
	        uploadTexture(texture, imageWidth, imageHeight, bb, gl);
		 
		 } catch (Exception e) {
			 
			 e.printStackTrace();
		     throw new RuntimeException(e.toString());
		 } finally {
		    try { 
		    	if (is != null) {
		    		is.close();
		    	}
		    } catch (Exception e) { }
		}
		
		return texture;		
	}

	/**
	 * Converts 4 big-endian bytes into an int.
	 */
    private static int readInt(byte[] inBytes, int offset)
    {
            int out;

            // Each byte is masked to 0-255 to undo sign extension; bytes 00 00 02 00 give 512.
            out = (0x000000FF & (inBytes[offset +0])) << 24;
            out |= (0x00FF0000 &(inBytes[offset +1] << 16));
            out |= (0x0000FF00 &(inBytes[offset +2] << 8));
            out |= (0x000000FF & (inBytes[offset +3]));
            return out;
    }
	
	public static Bitmap createColorBitmap(int a, int r, int g, int b) {
		
		// A 4x4 bitmap filled with one ARGB colour.
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawARGB(a, r, g, b);
		return bmp;
	}
	
	public static FloatBuffer toFloatBuffer(float[] arr) {

        // Direct buffers in native byte order are what the Android GL pointer calls expect; the
        // position is reset to 0 so GL reads from the first element.
        ByteBuffer vbb = ByteBuffer.allocateDirect(arr.length * 4);
        
        vbb.order(ByteOrder.nativeOrder());
        
        FloatBuffer floatBuffer = vbb.asFloatBuffer();
        floatBuffer.put(arr);

        floatBuffer.position(0);
        
        return floatBuffer;
	}
	
	public static IntBuffer toIntBuffer(int[] arr) {

        ByteBuffer ibb = ByteBuffer.allocateDirect(arr.length * 4);
        
        ibb.order(ByteOrder.nativeOrder());

        IntBuffer intBuffer = ibb.asIntBuffer();
        intBuffer.put(arr);
        intBuffer.position(0);

        return intBuffer;
	}
	
	public static ShortBuffer toShortBuffer(short[] arr) {

        ByteBuffer ibb = ByteBuffer.allocateDirect(arr.length * 2);
        
        ibb.order(ByteOrder.nativeOrder());

        ShortBuffer shortBuffer = ibb.asShortBuffer();
        shortBuffer.put(arr);
        shortBuffer.position(0);

        return shortBuffer;
	}
	
	private static void uploadTexture(int texture, int width, int height, ByteBuffer buf, GL10 gl) {
		
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
	    
		// Storage is allocated with null data first, then the pixels are uploaded with
		// glTexSubImage2D; the texture stays bound after return.
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
		gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        // Only linear min and mag filters are set and no mipmaps are built, so the texture is
        // complete with level 0 alone.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	}
	
	/**
	 * It's required that this be called for any resource loading functions to work properly.
	 */
	public static void setContext(Context context) {
		
		GlUtil.context = context;
	}

    /**
     * Converts a portion of a texture map to standard texture coordinates.
     * texBox is a array of [left, top, right, bottom] pixel coordinates.
     */
	public static float[] toTexCoords(int[] texBox, int textureWidth, int textureHeight) {

		float[] coords = new float[4];

		// u is the pixel x divided by the width; v counts rows from the bottom, so with height 512
		// a top edge of 0 gives 511/512, about 0.998.
		coords[0] = (float)texBox[0] / (float)textureWidth;
		coords[1] = ((float)(textureHeight - texBox[1] - 1) / (float)textureHeight);
		coords[2] = (float)texBox[2] / (float)textureWidth;
		coords[3] = ((float)(textureHeight - texBox[3] - 1) / (float)textureHeight); 
		
		return coords;
	}
	
    /**
     * Converts several portions of a texture map to a grid of the standard texture coordinates.
     * Each texBox entry is a array of [left, top, right, bottom] pixel coordinates.
     */
	public static float[][] toTexCoordsGrid(int[][] texBox, int textureWidth, int textureHeight) {

		// One row of four coordinates per box, computed like toTexCoords; every texBox entry needs
		// at least four values.
		float[][] coords = new float[texBox.length][4];

		for (int i = 0;i < coords.length; i++) {
		
			coords[i][0] = (float)texBox[i][0] / (float)textureWidth;
			coords[i][1] = ((float)(textureHeight - texBox[i][1] - 1) / (float)textureHeight);
			coords[i][2] = (float)texBox[i][2] / (float)textureWidth;
			coords[i][3] = ((float)(textureHeight - texBox[i][3] - 1) / (float)textureHeight); 
		}
		
		return coords;
	}	
}
