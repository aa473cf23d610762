/*
 * Draws level parts through six FrameAnimator objects, plus a fixed sprite for part 7. Static
 * tables hold sheet and region indices, bounds and design sizes for each part. initTables turns
 * these into spans and curve scale factors each time a renderer is built.
 */
package net.brironix.app.magicbowling.game;

import javax.microedition.khronos.opengles.GL10;

public final class LevelRenderer {
    public static final int[] ids = {
		0, 1, 2, 3, 4, 5
	};
    
    // sheet and region indices per part
    static final int[][] pairs = {
    	{ 22, 22, 1 },
    	{ 18, 18, 7 },
    	{ 11, 11, 0 },
    	{ 11, 11, 2 },
    	{ 11, 11, 3 },
    	{ 11, 11, 5 }
    };
    
    // extra layers per part
    static final int[][][] layers = {
    	{ { 22, 22, 2 }, { 22, 22, 3 } },
    	{ { 18, 18, 8 }, { 18, 18, 9 } },
    	{ { 11, 11, 1 } },
    	{ { 11, 11, 10 } },
    	new int[0][],
    	{ { 11, 11, 6 }, { 11, 11, 7 } }
    };
    
    /**
     * Only entries [0] and [3] of each row are read here, for the horizontal and vertical spans.
     */
    private static final int[][] bounds = {
		{ 190, 153, 370, 2 },
    	{ 313, 130, 346, 94 },
    	{ 1, 147, 95, 70 },
    	{ 17, 390, 109, 313 },
    	{ 28, 227, 66, 234 },
    	{ 180, 68, 249, 1 }
	};
    
    /**
     * Design width and height per part, passed to ratioWidth and ratioHeight.
     */
    static final int[][] sizes = {
    	{ 720, 480 },
    	{ 720, 480 },
    	{ 360, 240 },
    	{ 360, 240 },
    	{ 360, 240 },
    	{ 360, 240 }
    };
    
    /**
     * Filled by initTables with a {horizontal, vertical} pair per part.
     */
    static final float[][] spans = new float[bounds.length][];
    
    private FrameAnimator[] parts = new FrameAnimator[6];
    
    /**
     * Four factors per curve, rebuilt by initTables.
     */
    static float[][] scaleTable;

    /**
     * Each row pairs four control values with two extents; row 1 and row 4 yield the identity
     * factors 0, 0, 1, 1.
     */
    private static float[][][] curves = {
    	{ { 62f, 150f, 126f, 123f }, { 183f, 148f } },
    	{ { 0f, 1f, 1f, 0f }, { 1f, 1f } },
    	{ { 36f, 75f, 67f, 55f }, { 95f, 78f } },
    	{ { 14f, 61f, 58f, 38f }, { 93f, 78f } },
    	{ { 0f, 1f, 1f, 0f }, { 1f, 1f } },
    	{ { 27f, 66f, 52f, 47f }, { 71f, 68f } }
    };

	public LevelRenderer() {
		for(int i = 0; i < parts.length; i++) {
			// Each animator gets its own part index, 0 to 5.
			this.parts[i] = new FrameAnimator(i);
		}
		
		initTables();
	}

	private static void initTables() {
		// caches texture spans in frame area
		for(int i = 0; i < bounds.length; i++) {
			// Every bounds row has four entries, so every part gets a span.
			if(bounds[i].length == 4) {
				int[] loc = pairs[i];
				int[][][] array = GameData.sheetRegions[loc[1]];
				int[] array2 = array[loc[2]][0];
				
				// Offsets bounds[i][0] and bounds[i][3] by the first and fourth values of the
				// part's sheet region, then scales by that part's design width or height.
				float horzSpan = GameView.ratioWidth(bounds[i][0] - array2[0], sizes[i][0]);
				float vertSpan = GameView.ratioHeight(bounds[i][3] - array2[3], sizes[i][1]);
				spans[i] = new float[] { horzSpan, vertSpan };
			}
		}
		
		// normalizes curve points by their extents
		scaleTable = new float[curves.length][4];
		for(int i = 0; i < curves.length; i++) {
			// Row 0 gives 62/183 ≈ 0.339, 126/183 ≈ 0.689, (148 − 150)/148 ≈ −0.0135 and (148 −
			// 123)/148 ≈ 0.169; the y values are flipped against the height extent.
			scaleTable[i][0] = curves[i][0][0] / curves[i][1][0];
			scaleTable[i][2] = curves[i][0][2] / curves[i][1][0];
			scaleTable[i][1] = (curves[i][1][1] - curves[i][0][1]) / curves[i][1][1];
			scaleTable[i][3] = (curves[i][1][1] - curves[i][0][3]) / curves[i][1][1];
		}
	}

	/**
	 * part must be 0 to 5, the indices of the parts array.
	 */
	public final float getValue(int part) {
		return parts[part].getAdvance();
	}

	public final void drawPart(GL10 gl, int part, boolean flag, float x, float y, float fscale, int align) {
		// Part 7 is drawn directly from sheet 19, region 2, scaled for 720×480; flag and fscale
		// play no part in that branch.
		if(part == 7) {
			Size size = GameData.scaledSize(19, 2, 720, 480);
			GL2DImage.drawFrameAt(gl, GameData.textureHandles[19], GameData.getUvCoords(19, 2), x, y, size.width, size.height, align);
		} else
			parts[part].draw(gl, flag, x, y, fscale, align);
	}
}
