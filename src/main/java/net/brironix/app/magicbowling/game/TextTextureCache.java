package net.brironix.app.magicbowling.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/*
 * TextTextureCache
 * 
 * Renders text at runtime into textures to be used in OpenGL calls.
 * Up to 4 rendered strings are cached; when the cache is full the least
 * recently rendered entry is replaced.
 */
public final class TextTextureCache {

	//Cache of strings
	private static String[] keys = new String[4];
	
	//Cache of Textures
	private static int[] textureIds = new int[4];

	//Last used times
	private static long[] lastUsed = new long[4];
	
	//Shared canvas stuff
	private static Bitmap bitmap = null;
	private static Canvas canvas = null;	
	
	//Last recorded dimensions of rendered text from the cache.
	private static RectF[] bounds = new RectF[4];
	
	static {

		for (int i = 0;i < 4; i++) {
			bounds[i] = new RectF();
		}
	}
	
	//Shared render paints
	private final static Paint textPaint = new Paint();
	private final static Paint strokePaint = new Paint();
	
	static {
		
		textPaint.setTextSize(16f);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
		
		strokePaint.setStrokeWidth(4f);
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(textPaint.getTextSize());
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
		strokePaint.setColor(0xDD02274A);
	}
	
	/**
	 * Renders text into a texture inside the given area, wrapping lines when it is too wide.
	 * Results are kept in a little cache until they get replaced.  The texture name is returned
	 * and rect is set to the area taken up by the text.
	 */	
	public static int renderText(GL10 gl, String text, RectF rect, boolean wordWrap) {
		
		// Hits return the stored bounds and texture without drawing, and do not refresh lastUsed,
		// so eviction is by first render time.
		for (int i = 0;i < keys.length; i++) {
		
			if (keys[i] != null) {
			
				if (text.equals(keys[i])) {
					
					rect.set(bounds[i]);
					return textureIds[i];
				}
			}
		}
		
		int nullIndex = -1;

		//At this point, text isn't in cache; so render it to a texture.  OpenGL uses the canvas bitmap in
		//the textures.
		
		for (int i = 0;i < keys.length; i++) {

			if (keys[i] == null) {
				nullIndex = i;
				break;
			}
		}
		
		//Find the slot that was used the longest time ago and use that one
		if (nullIndex == -1) {
			
			long lastTimeStamp = lastUsed[0];
			int selection = 0;
			for (int i = 1;i < lastUsed.length; i++) {
				
				// Smallest timestamp wins; ties keep the lower slot index.
				if (lastUsed[i] < lastTimeStamp) {
					selection = i;
					lastTimeStamp = lastUsed[i];
				}
			}
			
			int[] data = {textureIds[selection]};
			
			// The evicted texture is deleted before reuse, so callers must not keep its name.
			gl.glDeleteTextures(1, data, 0);
			lastUsed[selection] = 0;
			keys[selection] = null;
			nullIndex = selection;
		}

		//Record the time at which we used this cache slot.
		lastUsed[nullIndex] = System.currentTimeMillis();
		
		keys[nullIndex] = text;
		textureIds[nullIndex] = 0;
		
		// Clears the shared bitmap so earlier text does not show through; initCanvas() must have
		// run or canvas is null.
		canvas.drawColor(0x00FFFFFF, PorterDuff.Mode.CLEAR);
		
		Canvas c = canvas;
		
		Paint t = textPaint;
		Paint t2 = strokePaint;
		
		final int end = text.length()-1;
		int startIndex = 0;
		
		float xLine = rect.left + 2f;
		float yLine = rect.top;

		int textHeight = 0;
		
		int avWidth = (int)rect.width();
		
		int midEndIndex;
		int endIndex;
		int textWidth;
		int textCount;
		int advance;
		
		//Areas narrower than 30 pixels get no text.
		if (avWidth >= 30) {
		
			int lineAdvance = t.getFontMetricsInt(null);
			lineAdvance += 2;
			yLine += ((float)lineAdvance * 0.8f);
	
			while (startIndex <= end) {
		
				midEndIndex = 0;
				endIndex = end - startIndex + 1;
				textWidth = endIndex;

				// Shrinks the line one character at a time until it fits avWidth.
				while ((textWidth > 0) && (t.measureText(text, startIndex, startIndex + textWidth) > avWidth)) {
					
					textWidth--;
				}
				
				endIndex = textWidth;
				
				if (textWidth < end - startIndex + 1) {
					
					if (wordWrap) {
						
						// With word wrap the cut moves back to the last whitespace; a word wider
						// than the line then gives endIndex 0 and ends rendering.
						while ((endIndex > 0) && (!Character.isWhitespace(text.charAt(startIndex + endIndex-1)))) {
							
							endIndex--;
						}
					}
				}
				
				//Handle explicit newlines
				for (int i = 0;i < endIndex; i++) {
					
					if (text.charAt(startIndex + i) == '\n') {
						endIndex = i;
						//Skip the new line when generating the next line.
						midEndIndex = 1;
						break;
					}
				}				
	
				textCount = endIndex;
				
				if (textCount > 0) {
					
					// The outline is drawn first and the text over it, so the outline shows as a
					// border.
					c.drawText(text, startIndex, startIndex + textCount, xLine, yLine, t2);
					c.drawText(text, startIndex, startIndex + textCount, xLine, yLine, t);
				}
				
				advance = textCount + midEndIndex;
				startIndex += advance;
				yLine += lineAdvance;
				textHeight += lineAdvance;

				// Stops when no progress is made, to avoid an endless loop.
				if (advance <= 0) {
					
					break;
				}
			}
			
			textHeight++;
		} else {
			
			textHeight = 0;
		}
		
		// rect's bottom becomes top plus the text's pixel height.
		rect.set(rect.left, rect.top, rect.right, rect.top + textHeight);
		
		final Bitmap b = bitmap;

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		
		final int textureId = textures[0];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        
        // The whole shared bitmap is uploaded; callers use the returned rect to pick the drawn
        // area.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
		
		bounds[nullIndex].set(rect);
		
		textureIds[nullIndex] = textureId;
		
		return textureIds[nullIndex];
	}
	
	/**
	 * Clear the cache.
	 */
	public static void clearCache() {
		
		// Only keys are cleared; textures are not deleted, and later renders reuse slots from
		// index 0.
		for (int i = 0;i < keys.length; i++) {
		
			keys[i] = null;
		}
	}

	/**
	 * Creates the shared bitmap and canvas that text is drawn on, if not done yet.
	 * Must be called before renderText().
	 */
	public static void initCanvas() {

		if (canvas == null) {
			
			// Bitmap width is 1024 on screens wider than 480, else 512; height is always 512.
			final int size = GameView.screenWidth > 480 ? 1024 : 512;
			bitmap = Bitmap.createBitmap(size, 512, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}
	}
}
