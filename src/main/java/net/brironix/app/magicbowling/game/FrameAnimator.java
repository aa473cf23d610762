package net.brironix.app.magicbowling.game;

import javax.microedition.khronos.opengles.GL10;

/*
 * FrameAnimator
 * 
 * Draws a base image taken from the level tables and, on top of it, an overlay
 * frame that advances each time drawing is asked to step.
 */
final class FrameAnimator {
	
	//Index into the level tables.
	private int slot;
	
	//Current overlay frame; 0 means no overlay.
	private int frameIndex = 0;

	private int frameCount = 3;

	/*
	 * textureSlot - index into the level tables.
	 */
	public FrameAnimator(int textureSlot) {
		
		//Account for the non-animated frame.
		frameCount = LevelRenderer.layers[textureSlot].length + 1;
			
		slot = textureSlot;
	}

	/**
	 * Get the height of the base image.
	 */
	public final float getAdvance() {
		
		// Height of the base cell at this slot's size, used to stack animators.
		return (float)GameData.regionHeight(LevelRenderer.pairs[slot][1], LevelRenderer.pairs[slot][2], LevelRenderer.sizes[slot][1]);
	}
	
	/**
	 * Draws the base layer of the animator.
	 * 
	 * @param gl
	 * @param step Whether to advance and draw the overlay animation frame.
	 */
	public final void draw(final GL10 gl, final boolean step, float x, float y, float scale, int justification) {
		
		//For our base picture, cell 2.
		int cellId = LevelRenderer.pairs[slot][2];
		
		final float[] textCoords = GameData.uvCoords[LevelRenderer.pairs[slot][1]][cellId];
		
		final Size size = GameData.scaledSize(LevelRenderer.pairs[slot][1], cellId, 
				LevelRenderer.sizes[slot][0], LevelRenderer.sizes[slot][1]);
		
		final float miniHeight = size.height * scale;
		
		GL2DImage.drawTextured(gl, GameData.textureHandles[LevelRenderer.pairs[slot][0]], textCoords[0], textCoords[1], textCoords[2], 
				textCoords[3], x, y, size.width * scale, size.height * scale, justification);
		
		//Draw the next level of animation
		if (step) {
			
			// Cycles 0..frameCount-1; with 2 layers this gives 1,2,0,1,2,0.
			frameIndex = ++frameIndex % frameCount;
			
			if (frameIndex > 0) {

				// Overlay frames 1..n map to layers[slot][0..n-1].
				int top = frameIndex - 1;
				
				int frameId = LevelRenderer.layers[slot][top][2];
				
				final float[] coords2 = GameData.uvCoords[LevelRenderer.layers[slot][top][1]][frameId];
				final Size smallSize = GameData.scaledSize(LevelRenderer.layers[slot][top][1], frameId, 
						LevelRenderer.sizes[slot][0], LevelRenderer.sizes[slot][1]);
				
				float l = (coords2[2]-coords2[0]);
				float t = (coords2[3]-coords2[1]); 

				// scaleTable holds [left, top, right, bottom] as 0..1 fractions of the overlay
				// cell; only that sub-rectangle is drawn.
				float texLeft = (l * LevelRenderer.scaleTable[slot][0]);
				float texRight = coords2[0] + (l * (LevelRenderer.scaleTable[slot][2]));
				// Adding and then subtracting coords2[0] leaves texRight as an offset from the
				// cell's left edge, the same as texLeft.
				texRight -= coords2[0];
				
				float texTop = (t * LevelRenderer.scaleTable[slot][1]);
				
				float texBottom = coords2[1] + (t * LevelRenderer.scaleTable[slot][3]);				
				texBottom -= coords2[1];

				// smallSize is scaled in place, so scaledSize must return a fresh Size each call.
				smallSize.width *= scale;
				smallSize.height *= scale;
				
				float offsetX = smallSize.width * (LevelRenderer.scaleTable[slot][0]);
				// The y offset counts from the bottom fraction, since the overlay is placed
				// downward from the top of the base image.
				float offsetY = smallSize.height * (1.0f - LevelRenderer.scaleTable[slot][3]);
				
				float sizeX = (smallSize.width * (LevelRenderer.scaleTable[slot][2] - LevelRenderer.scaleTable[slot][0]));
				float sizeY = (smallSize.height * (LevelRenderer.scaleTable[slot][3] - LevelRenderer.scaleTable[slot][1]));
				
				GL2DImage.drawTextured(gl, 0, 
						coords2[0] + texLeft, coords2[1] + texTop, coords2[0] + texRight, coords2[1] + texBottom, 
						x + LevelRenderer.spans[slot][0] + offsetX, y + miniHeight - LevelRenderer.spans[slot][1] - offsetY, 
						sizeX, sizeY, 9);
			}
		}
	}
}
