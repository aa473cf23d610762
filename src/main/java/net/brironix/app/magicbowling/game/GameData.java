/*
 * Holds the game's static sprite, font and story data, along with helpers that load OpenGL
 * textures and draw sprites and text. init() must run first. It sizes the handle arrays, turns
 * each pixel region in sheetRegions into texture coordinates in uvCoords, and builds one quad per
 * font glyph. Drawing methods then index textureHandles and uvCoords by the same group number used
 * in textureResources. loadTexture loads one group per call until the last requested group has a
 * handle. Text is drawn glyph by glyph from group 10 (drawText, drawWrappedText) or as a texture
 * rendered by TextTextureCache (drawFittedText). A static initializer swaps in resource strings
 * for some builds.
 */
package net.brironix.app.magicbowling.game;

import android.content.res.Resources;
import android.graphics.RectF;

import com.xoom.app.bowling.lite.R;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.magicbowling.lite.amazon.MBowlingActivity;
import net.brironix.app.util.TexturedQuad;

/**
 * All members are static, so every caller shares the same handles, scratch buffers and strings.
 * Any two callers of scaledSize or drawClippedPin write into the same scratch objects.
 */
public final class GameData {
    /**
     * Result object returned by scaledSize. Every call overwrites it, so a caller must read width
     * and height before the next call to scaledSize, regionWidth users such as init, or
     * drawClippedPin.
     */
    private static Size scratchSize = new Size();
    /**
     * Four-float copy buffer for drawClippedPin. Clipping edits this copy instead of the uvCoords
     * entry that other draws reuse.
     */
    private static final float[] scratchUv = new float[4];

    /**
     * Drawable ids for each texture group. Group i lines up with sheetRegions[i], uvCoords[i] and
     * textureHandles[i], and both tables have 24 groups. Groups with two ids are passed together
     * to GlUtil.loadTextureResources, which returns one handle. loadTexture gives empty groups the
     * handle -1 instead of loading them.
     */
    public static final int[][] textureResources = new int[][]{
            new int[] { R.drawable.b_menu_1_0, R.drawable.b_menu_1_1 },
            new int[] { R.drawable.b_menu_2 },
            new int[] { R.drawable.b_ui_bg_small },
            new int[] { },
            new int[] { },
            new int[] { R.drawable.b_pins_tex },
            new int[] { R.drawable.b_pins_tex2 },
            new int[] { },
            new int[] { },
            new int[] { },
            new int[] { R.drawable.b_font1 },
            new int[] { R.drawable.b_no2_0, R.drawable.b_no2_1 },
            new int[] { },
            new int[] { R.drawable.b_scoreboard },
            new int[] { R.drawable.b_liteprompt },
            new int[] { R.drawable.b_special },
            new int[] { R.drawable.b_1_0, R.drawable.b_1_1 },
            new int[] { R.drawable.b_2_0, R.drawable.b_2_1 },
            new int[] { R.drawable.b_3_0, R.drawable.b_3_1 },
            new int[] { R.drawable.b_4_0, R.drawable.b_4_1 },
            new int[] { R.drawable.b_5_0, R.drawable.b_5_1 },
            new int[] { R.drawable.b_6_0, R.drawable.b_6_1 },
            new int[] { R.drawable.b_7_0, R.drawable.b_7_1 },
            new int[] { R.drawable.b_pause }
        };
    /**
     * One GL handle per entry of ballResources. init sizes it and loadBallTextures fills it, so
     * the two must be called in that order.
     */
    public static int[] textureIds;
    
    /**
     * Five ball drawables; their count sets the length of textureIds.
     */
    private static final int[] ballResources = new int[] {
        R.drawable.b_ball1,
        R.drawable.b_ball2,
        R.drawable.b_ball3,
        R.drawable.b_ball4,
        R.drawable.b_ball5
    };

    /**
     * Handle for the bitmap that loadBallTextures builds with GlUtil.createColorBitmap. init
     * resets it to 0.
     */
    public static int backdropTexture;

    // Sprite regions per texture group (same index as textureResources):
    // { left, top, right, bottom } in pixels, followed by the sheet size.
    public static int[][][][] sheetRegions =
          new int[][][][] {
            new int[][][] { },

            new int[][][] { 
                    new int[][] {new int[] {4, 206, 159, 176},          new int[] {512, 256}},
                    new int[][] {new int[] {3, 171, 159,141},           new int[] {512, 256}},
                    new int[][] {new int[] {3, 31, 217, 1},             new int[] {512, 256}},
                    new int[][] {new int[] {3, 66, 217, 36},            new int[] {512, 256}},
                    new int[][] {new int[] {3, 100, 200, 70},           new int[] {512, 256}},
                    new int[][] {new int[] {3, 136, 200, 105},          new int[] {512, 256}},
                    new int[][] {new int[] {3, 244, 161, 214},          new int[] {512, 256}},
                    new int[][] {new int[] {174, 245, 334, 215},        new int[] {512, 256}},
                },

            new int[][][] {
                    new int[][] { new int[] { 0, 239, 426, 0 },         new int[] { 512, 256 } }
                },

            new int[][][] {  },

            new int[][][] {  },

            new int[][][] {  },

            new int[][][] {  },

            new int[][][] {  },

            new int[][][] {  },

            new int[][][] {  },

            // font1: one region per entry of fontChars
            new int[][][] {
                    new int[][] { new int[] { 1, 19, 14, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 16, 19, 28, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 30, 19, 43, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 44, 19, 57, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 60, 19, 71, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 73, 19, 84, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 86, 19, 99, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 101, 19, 114, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 116, 19, 125, 5 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 1, 42, 11, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 13, 42, 25, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 27, 42, 38, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 40, 42, 53, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 56, 42, 69, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 70, 42, 84, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 87, 42, 98, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 99, 44, 113, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 115, 42, 128, 28 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 1, 65, 14, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 15, 65, 28, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 29, 65, 41, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 43, 65, 57, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 58, 65, 74, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 76, 65, 87, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 89, 65, 102, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 104, 65, 116, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 118, 67, 125, 51 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 1, 87, 9, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 12, 87, 22, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 25, 87, 31, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 35, 87, 43, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 47, 87, 53, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 57, 87, 64, 72 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 65, 87, 75, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 79, 87, 89, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 93, 87, 103, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 111, 87, 123, 73 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 2, 110, 13, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 15, 110, 26, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 29, 110, 40, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 42, 110, 54, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 56, 110, 67, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 69, 110, 81, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 83, 110, 94, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 96, 110, 108, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 110, 110, 121, 96 }, new int[] { 128, 128 } },
                    new int[][] { new int[] { 2, 126, 17, 112 }, new int[] { 128, 128 } }
            },

            new int[][][] { 
                    new int[][] { new int[] { 0, 179, 95, 71 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 137, 189, 231, 112 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 9, 420, 109, 312 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 0, 303, 96, 182 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 122, 240, 160, 197 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 170, 108, 294, 0 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 95, 67, 165, 0 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 11, 67, 81, 0 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 319, 159, 498, 18 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 122, 508, 507, 245 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 11, 508, 103, 431 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 247, 240, 341, 164 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 369, 241, 461, 164 }, new int[] { 512, 512 } },
                },

            new int[][][] { 
                    new int[][] { new int[] { 751, 404, 907, 374 }, new int[] { 1024, 512 } },
                    new int[][] { new int[] { 751, 369, 907, 339 }, new int[] { 1024, 512 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 196, 120, 253, 104 }, new int[] { 512, 256 } },
                    new int[][] { new int[] { 194, 145, 299, 129 }, new int[] { 512, 256 } },
                    new int[][] { new int[] { 194, 171, 324, 155 }, new int[] { 512, 256 } },
                    new int[][] { new int[] { 369, 96, 426, 79 }, new int[] { 512, 256 } },
                    new int[][] { new int[] { 368, 121, 472, 104 }, new int[] { 512, 256 } },
                    new int[][] { new int[] { 367, 147, 497, 130 }, new int[] { 512, 256 } },
                    new int[][] { new int[] { 444, 193, 504, 163 }, new int[] { 512, 256 } },
                    new int[][] { new int[] { 194, 195, 428, 185 }, new int[] { 512, 256 } },
                    new int[][] { new int[] { 1, 222, 363, 212 }, new int[] { 512, 256 } },
                },

            new int[][][] {
                    new int[][] { new int[] { 2, 29, 571, 3 }, new int[] { 1024, 32 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 2, 91, 125, 0 }, new int[] { 256, 128 } },
                    new int[][] { new int[] { 2, 123, 166, 96 }, new int[] { 256, 128 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 3, 398, 295, 4 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 7, 460, 166, 401 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 296, 26, 511, 3 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 302, 52, 507, 28 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 302, 88, 448, 57 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 302, 124, 448, 93 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 303, 155, 385, 131 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 303, 181, 385, 159 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 303, 212, 354, 191 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 302, 241, 393, 220 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 456, 80, 503, 57 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 456, 107, 503, 85 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 460, 133, 503, 111 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 460, 161, 503, 139 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 438, 188, 507, 170 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 441, 242, 508, 223 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 441, 269, 508, 250 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 448, 297, 501, 274 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 448, 325, 501, 301 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 169, 432, 337, 402 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 169, 462, 412, 436 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 394, 175, 414, 137 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 299, 302, 397, 245 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 299, 361, 397, 308 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 416, 450, 505, 338 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 348, 435, 411, 372 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 440, 213, 506, 195 }, new int[] { 512, 512 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 349, 33, 490, 3 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 349, 70, 490, 40 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 340, 105, 510, 76 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 340, 139, 510, 110 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 344, 167, 506, 145 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 340, 201, 507, 171 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 7, 255, 459, 236 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 7, 292, 234, 261 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 247, 294, 475, 263 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 5, 327, 237, 297 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 249, 327, 482, 297 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 6, 358, 489, 333 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 6, 384, 225, 365 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 257, 386, 444, 365 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 13, 417, 151, 388 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 8, 454, 150, 423 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 160, 419, 292, 389 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 160, 454, 292, 424 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 309, 423, 489, 394 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 309, 460, 489, 431 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 4, 509, 229, 460 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 0, 231, 336, 0 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 341, 231, 508, 202 }, new int[] { 512, 512 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 2, 286, 235, 1 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 13, 370, 36, 364 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 4, 507, 507, 376 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 14, 325, 267, 295 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 14, 359, 267, 329 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 281, 372, 504, 300 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 243, 296, 431, 214 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 238, 210, 511, 0 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 440, 278, 473, 242 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 477, 278, 510, 242 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 14, 263, 221, 28 }, new int[] { 512, 512 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 412, 365, 457, 327 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 466, 365, 510, 327 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 2, 510, 152, 284 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 39, 5, 442, 1 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 4, 281, 464, 7 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 165, 313, 391, 285 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 165, 347, 391, 318 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 162, 382, 401, 353 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 162, 417, 401, 388 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 164, 452, 274, 423 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 285, 451, 395, 422 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 161, 510, 203, 474 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 209, 510, 251, 470 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 258, 510, 300, 468 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 307, 510, 349, 460 }, new int[] { 512, 512 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 0, 229, 337, 0 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 0, 459, 336, 229 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 0, 503, 212, 474 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 232, 503, 443, 474 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 387, 423, 499, 394 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 387, 458, 499, 429 }, new int[] { 512, 512 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 0, 229, 337, 0 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 0, 459, 336, 229 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 5, 481, 318, 464 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 4, 507, 454, 487 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 463, 505, 503, 464 }, new int[] { 512, 512 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 196, 365, 448, 294 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 191, 209, 369, 2 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 4, 152, 184, 2 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 2, 308, 182, 158 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 199, 284, 474, 218 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 12, 414, 389, 379 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 12, 458, 389, 423 }, new int[] { 512, 512 } },
                    new int[][] { new int[] { 12, 502, 389, 468 }, new int[] { 512, 512 } },
            },

            new int[][][] {
                    new int[][] { new int[] { 0, 31, 38, -1 }, new int[] { 128, 32 } },
                    new int[][] { new int[] { 45, 31, 83, -1 }, new int[] { 128, 32 } },
            },
    };

    /**
     * Texture coordinates for each region, with the same [group][region] indices as sheetRegions.
     * It stays null until init fills it with GlUtil.toTexCoords from each region and its sheet
     * size. Groups with no regions, such as 5 and 6, get zero-length rows even though textures are
     * loaded for them.
     */
    public static float[][][] uvCoords = null;

    /**
     * Per-group texture handle. 0 means not yet loaded, -1 marks a group with no drawable, and any
     * other value is what GlUtil returned. loadTexture relies on 0 being the only "pending" value.
     */
    public static int[] textureHandles = null;

    /**
     * Returns the index plus five, so 0 gives 5 and 2 gives 7.
     */
    public static int shiftIndex(int textureIndex) {
        return textureIndex + 5;
    }

    public static final int[][] pairTable = new int[][] {
        new int[] { 21, 0 },
        new int[] { 20, 0 },
        new int[] { 21, 1 },
        new int[] { 20, 1 },
        new int[] { 17, 21 }
    };

    /**
     * Must run before loadTexture, loadBallTextures or any draw method, because all of them index
     * the arrays allocated here. Calling it again resets every handle to 0, so loadTexture will
     * load every group again.
     */
    public static void init() {
        // Sized from ballResources so that loadBallTextures fills exactly one handle per ball.
        GameData.textureIds = new int[ballResources.length];
        GameData.backdropTexture = 0;
        GameData.textureHandles = new int[textureResources.length];
        // Zero marks each group as not loaded, which is the state loadTexture searches for.
        for (int i = 0; i < GameData.textureHandles.length; i++) {
            GameData.textureHandles[i] = 0;
        }
        // One row per sheet group. Groups listed with no regions get empty rows, so uvCoords[i][j]
        // exists exactly when sheetRegions[i][j] does.
        uvCoords = new float[sheetRegions.length][][];
        for (int i = 0; i < GameData.sheetRegions.length; i++) {
            GameData.uvCoords[i] = new float[GameData.sheetRegions[i].length][];
            for (int j = 0; j < GameData.uvCoords[i].length; j++) {
                // Each region is {left, top, right, bottom} in pixels, followed by the sheet's
                // width and height. For example, group 2 passes {0, 239, 426, 0} with 512 and 256.
                GameData.uvCoords[i][j] = GlUtil.toTexCoords(GameData.sheetRegions[i][j][0],
                        GameData.sheetRegions[i][j][1][0], GameData.sheetRegions[i][j][1][1]);
            }
        }
        // Must stay after the loop above, because each quad takes its coordinates from
        // uvCoords[10]. For 'A', the region {1, 19, 14, 5} gives a width of 13/480·unitWidth and a
        // height of 14/320·unitHeight. The shared Size is read at once in the constructor call,
        // before the next scaledSize call overwrites it.
        for (int i = 0; i < fontChars.length; i++) {
            Size s = scaledSize(10, i, 480, 320);
            charSprites[i] = new TexturedQuad(s.width, s.height, uvCoords[10][i]);
        }
    }

    public static final int[][] pinPairs = new int[][] {
        new int[] { 9, 10, 19 },
        new int[] { 16, 17, 17 },
        new int[] { 5, 6, 19 },
        new int[] { 4, 5, 20 },
        new int[] { 7, 8, 19 },
        new int[] { 2, 3, 20 }
    };

    public static final int[] soundResources = new int[] { R.raw.sfx_town, R.raw.sfx_sea,
        R.raw.sfx_desert, R.raw.sfx_jungle, R.raw.sfx_space };

    /**
     * Six steps that rise from 11 to 14 and fall back to 12. Cycling through them repeats
     * smoothly, with no jump from 14 straight to 11.
     */
    public static final int[] animFrames = new int[] { 11, 12, 13, 14, 13, 12 };

    /**
     * Target rectangle reused by drawFittedText, laid out like textArea: {left, bottom, right,
     * top}, with y increasing upward.
     */
    private static final float[] textRect = new float[4];
    private static float[] scratchRect = new float[4];

    /**
     * Fills the first five slots of the caller's array with handles for stage 0 or stage 1, so the
     * array must hold at least five entries. Any other index leaves the array unchanged. Some
     * slots load two drawables as one texture through loadTextureResources, others load a single
     * drawable.
     */
    public static final void loadStageTextures(int index, int[] textureArray, GL10 gl) {
        switch(index) {
            case 0: {
                textureArray[0] = GlUtil.loadTextureResources(gl, new int[] { R.drawable.b_indoor_track_0, R.drawable.b_indoor_track_1 });
                textureArray[1] = GlUtil.loadTextureResource(gl, R.drawable.b_indoor_track_small);
                textureArray[2] = GlUtil.loadTextureResource(gl, R.drawable.b_indoor_wall);
                textureArray[3] = GlUtil.loadTextureResource(gl, R.drawable.b_shine);
                textureArray[4] = GlUtil.loadTextureResource(gl, R.drawable.b_bar);
                break;
            }
            case 1: {
                textureArray[0] = GlUtil.loadTextureResources(gl, new int[] { R.drawable.b_beach_sea_0, R.drawable.b_beach_sea_1 });
                textureArray[1] = GlUtil.loadTextureResource(gl, R.drawable.b_beach_sky);
                textureArray[2] = GlUtil.loadTextureResource(gl, R.drawable.b_beach_objects);
                textureArray[3] = GlUtil.loadTextureResources(gl, new int[] { R.drawable.b_beach_track_0, R.drawable.b_beach_track_1 });
                textureArray[4] = GlUtil.loadTextureResources(gl, new int[] { R.drawable.b_gazwood5 });
                break;
            }
        }
    }

    /**
     * Needs init first, since textureIds is null until then. Loads one texture per ball in
     * ballResources order, then builds the backdrop handle from a generated bitmap.
     */
    public static void loadBallTextures(GL10 gl) {
        for (int i = 0; i < textureIds.length; i++) {
            textureIds[i] = GlUtil.loadTextureResource(gl, ballResources[i]);
        }
        backdropTexture = GlUtil.loadTextureBitmap(gl, GlUtil.createColorBitmap(0xa0, 0x00, 0x00, 0x00));
    }

    // Loads the first texture group that is not loaded yet; true once group limit - 1 is loaded.
    public static boolean loadTexture(GL10 gl, int limit) {
        // Scans groups 0 to limit − 1 in order and stops at the first zero handle, so each call
        // loads at most one group. With limit 3 and handles {5, 0, 0}, this call loads group 1 and
        // returns false, and the next call loads group 2 and returns true. limit must be between 1
        // and textureResources.length; a limit of 0 reads index −1 and throws.
        for (int i = 0; i < limit + 0; i++) {
            if (textureHandles[i] == 0) {
                // A group with drawables is loaded as one texture, even when it lists two ids.
                if (textureResources[i].length > 0) {
                    textureHandles[i] = GlUtil.loadTextureResources(gl, textureResources[i]);
                }
                else {
                    // -1 marks an empty group as handled, so later scans skip past it and the
                    // final check counts it as done.
                    textureHandles[i] = -1;
                }
                // Loading only one group per call lets a caller spread texture loading over
                // several frames and poll the return value.
                break;
            }
        }
        // Only the last group is checked. Groups are filled strictly in order, so a non-zero last
        // handle means every earlier one is set as well.
        return (textureHandles[limit + 0 - 1] != 0);
    }

    /**
     * Glyph order matches the 47 regions in sheetRegions[10] and the entries of charSprites. Only
     * these characters can be drawn. measureText and drawWrappedText also handle a space, but
     * drawText sends every character to indexOfChar, so its string may contain only these
     * characters.
     */
    private static final char[] fontChars =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ,.?!-:'<>/0123456789@".toCharArray();

    /**
     * Holds one quad per font glyph. Entries stay null until init builds them.
     */
    public static final TexturedQuad[] charSprites = new TexturedQuad[fontChars.length];

    /**
     * Computes (right − left) in integer pixels, then divides by divisor and scales by
     * GameView.unitWidth. For 'A' with divisor 480: (14 − 1)/480·unitWidth = 13/480·unitWidth.
     */
    public static float regionWidth(int spriteSheet, int index, int divisor) {
        return (float)(sheetRegions[spriteSheet][index][0][2] -
                sheetRegions[spriteSheet][index][0][0]) /
                divisor * GameView.unitWidth;
    }

    /**
     * Returns the shared scratchSize rather than a new object, so the result is only valid until
     * the next call.
     */
    public static Size scaledSize(int spriteSheet, int index, int widthDivisor, int heightDivisor) {
        scratchSize.width = GameData.regionWidth(spriteSheet, index, widthDivisor);
        scratchSize.height = GameData.regionHeight(spriteSheet, index, heightDivisor);
        return GameData.scratchSize;
    }

    /**
     * Computes top minus bottom, because regions store the larger y as top. 'A' gives (19 −
     * 5)/320·unitHeight. A bottom of −1, as in {0, 31, 38, −1}, gives a height of 32 pixels.
     */
    public static float regionHeight(int spriteSheet, int index, int divisor) {
        return (float)(sheetRegions[spriteSheet][index][0][1] -
                sheetRegions[spriteSheet][index][0][3]) /
                divisor * GameView.unitHeight;
    }

    /**
     * Draws font glyph fontIndex with the given fractions cut from its top and bottom. The uv
     * values are copied into scratchUv first, so the shared uvCoords entry is left unchanged.
     * Index 3 is lowered by topClip of the v span and index 1 is raised by bottomClip. For
     * example, topClip 0.25 leaves 75% of both the height and the v span. The glyph is drawn at
     * the given scale.
     */
    private static void drawClippedPin(GL10 gl, float topClip, float bottomClip,
            int fontIndex, float x, float y, float scale) {
        // s is the shared scratchSize, so shrinking its height below changes only this draw's
        // size, not stored data.
        Size s = scaledSize(10, fontIndex, 480, 320);
        // The two clips add up. For example, topClip 0.2 and bottomClip 0.3 leave half the height,
        // and clips that sum to 1 give zero height.
        s.height *= (1f - topClip - bottomClip);
        for (int i = 0; i < scratchUv.length; i++)
                scratchUv[i] = uvCoords[10][fontIndex][i];
        // The v span of the glyph. Index 3 is the larger v, matching the region's top.
        float uHeight = scratchUv[3] - scratchUv[1];
        scratchUv[3] -= uHeight * topClip;
        scratchUv[1] += uHeight * bottomClip;
        GL2DImage.drawFrameAt(gl, 0, scratchUv, x, y, s.width * scale, s.height * scale, 9);
    }
    
    /**
     * Returns the drawn width of text: 1/24·scale per space, and (regionWidth(…, 480) +
     * 1/480)·scale per glyph. For "AB" at scale 1 that is 13/480·unitWidth + 1/480 +
     * 12/480·unitWidth + 1/480. drawWrappedText uses it to decide where a line must wrap.
     */
    private static final float measureText(String text, float scale) {
        float x = 0;
        char[] charArray = text.toCharArray();
        for (int i = 0; i < text.length(); i++) {
            boolean match = false;
            // A space has no glyph. It only advances by a fixed width and skips the font search
            // below.
            if (charArray[i] == ' ') {
                x += (1f / 24f) * scale;
                match = true;
                continue;
            }
            // Linear search of fontChars; the first matching glyph's width is added.
            for (int j = 0; j < fontChars.length; j++) {
                if (fontChars[j] == charArray[i]) {
                    x += (regionWidth(10, j, 480) + 1f / 480f) * scale;
                    match = true;
                    break;
                }
            }
            // Any character other than a space or one from fontChars throws. Text passed to
            // drawWrappedText must therefore avoid lower-case and other characters, apart from
            // newlines, which never reach this method.
            if (!match) {
                throw new RuntimeException("string[" + text + "]: index of " + i + "' char[" + charArray[i] + "] is not in char array of font1.png");
            }
        }
        return x;
    }

    /**
     * Linear search that returns the glyph index into charSprites, uvCoords[10] and
     * sheetRegions[10], or throws for any character not in fontChars, including a space.
     */
    private static int indexOfChar(char c) {
        for (int i = 0; i < fontChars.length; i++) {
            if (fontChars[i] == c) {
                return i;
            }
        }
        throw new RuntimeException("char[" + c + "] is not in char array of font1.png");
    }
    
    /**
     * Evaluated once when the class is initialized, from GameView.unitHeight at that moment. Later
     * changes to unitHeight do not update it.
     */
    private static final float lineSpacing = 2f / 128f * GameView.unitHeight;

    /**
     * Returns the stored array itself, not a copy, so writing into it changes every later draw of
     * that region.
     */
    public static float[] getUvCoords(int spriteSheet, int index) {
        return uvCoords[spriteSheet][index];
    }

    /**
     * Rectangle reused by each drawFittedText call for the text size in screen pixels.
     */
    private static final RectF textBounds = new RectF();

    /**
     * Binds the font texture, then draws each glyph's quad at x, y at unscaled size, advancing x
     * by the quad's width plus 1/480. Push and pop keep each translation from adding onto the
     * next. Requires init and a loaded group 10.
     */
    public static void drawText(GL10 gl, String s, float x, float y) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureHandles[10]);
        for (int i = 0; i < s.length(); i++) {
            int charIndex = indexOfChar(s.charAt(i));
            TexturedQuad sprite = charSprites[charIndex];
            gl.glPushMatrix();
            gl.glTranslatef(x, y, 0f);
            sprite.draw(gl);
            gl.glPopMatrix();
            x += charSprites[charIndex].width + 1f / 480f;
        }
    }

    /**
     * Wraps text to the width of textArea {left, bottom, right, top}, then draws lines downward
     * from the top. It reveals only the first numChars characters, for typewriter-style output.
     * topBleed raises the starting line, so larger values scroll later lines into view and clip
     * earlier ones at the top. Returns true once the revealed text reaches the last line, or the
     * last revealed glyph, fully above the bottom edge. Null text draws nothing and returns false.
     */
    public static boolean drawWrappedText(GL10 gl, String text, int numChars,
            float[] textArea, float scale, float topBleed) {
        
        // Inset applied on all four sides of textArea, in proportion to scale.
        float padding = 2f / 30f * scale;
        
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureHandles[10]);
        // Line width available after padding both sides. measureText results are compared against
        // it.
        float width = textArea[2] - textArea[0] - padding * 2;

        String[] lines;
        if (text != null) {
            Vector<String> v = new Vector<String>();
            char[] charArray = text.toCharArray();
            StringBuffer currLine = new StringBuffer(10);
            boolean nextLine = false;
            int length = charArray.length;
            for (int i = 0; i < length; i++) {
                // A newline ends the current line without being stored. It therefore is not
                // counted in letterCount and is never drawn.
                if (charArray[i] == '\n') nextLine = true;
                else {
                    currLine.append(charArray[i]);
                    // Measures the whole line after each added character. When the line first
                    // exceeds the width, it is ended here.
                    if (measureText(currLine.toString(), scale) > width) {
                        nextLine = true;
                        // break at the last space; the dropped characters are read again
                        if (currLine.lastIndexOf(" ") > 0 && currLine.toString().trim().length() > 0) {
                            while (currLine.length() > 0 && currLine.charAt(currLine.length() - 1) != ' ') {
                                currLine.deleteCharAt(currLine.length() - 1);
                                i--;
                            }
                        }
                    }
                }
                // The final character always flushes the current line, so text that does not end
                // in a newline still produces its last line.
                if (i == length - 1) nextLine = true;
                if (nextLine) {
                    v.addElement(currLine.toString());
                    currLine = new StringBuffer(10);
                    nextLine = false;
                }
            }
            
            // Copies the collected lines into an array in the order they were added, top line
            // first.
            lines = new String[v.size()];
            for (int i = 0; i < v.size(); i++) {
                lines[i] = v.elementAt(i);
            }
        }
        else lines = null;
        
        // Every line uses the height of glyph 0 ('A'): 14/320·unitHeight·scale.
        float glyphHeight = GameData.regionHeight(10, 0, 320) * scale;
        float lineStep = glyphHeight + lineSpacing * scale;
        // baseline is the top of the current line. Glyphs hang downward from it, and it drops by
        // lineStep for each line.
        float baseline = topBleed + (textArea[3] - padding);
        int letterCount = 0;
        boolean completeFlag = false;
        for (int lineIndex = 0; lines != null && lineIndex < lines.length; lineIndex++) {
            float leftTextEdge = textArea[0] + padding;
            for (int charIndex = 0; charIndex < lines[lineIndex].length(); charIndex++) {
                boolean drawn = false;
                float topClip = 0f, bottomClip = 0f;
                float vOffset = 0f;
                // Draws only lines whose top lies no more than one lineStep above the padded top
                // edge and not below the padded bottom edge. Characters outside this band are
                // skipped but still counted in letterCount, so the reveal position stays tied to
                // the text.
                if (baseline <= textArea[3] - padding + lineStep &&
                        baseline >= textArea[1] + padding) {
                    char c = lines[lineIndex].charAt(charIndex);
                    if (c == ' ') {
                        // Spaces advance by the same 1/24·scale as in measureText and draw
                        // nothing, but they still count toward numChars.
                        leftTextEdge += (1f / 24f) * scale;
                    }
                    else {
                        int index = indexOfChar(c);
                        float charWidth = regionWidth(10, index, 480) * scale;
                        // Example: padded top edge 1.0, glyphHeight 0.1, baseline 1.03. distance
                        // is 0.03, topClip is 0.3, and vOffset moves the glyph's top down to 1.0,
                        // so only the lower 70% shows.
                        if (baseline > textArea[3] - padding) {
                            // glyph reaches above the area: cut off its top
                            float distance = baseline - (textArea[3] - padding);
                            topClip = (distance / glyphHeight);
                            // distance can reach lineStep, which exceeds glyphHeight, so the clip
                            // is capped at 1, giving a zero-height glyph rather than a negative
                            // one.
                            topClip = topClip > 1f ? 1f : topClip;
                            vOffset -= distance;
                        }
                        else if (baseline - glyphHeight < textArea[1] + padding) {
                            // glyph reaches below the area: cut off its bottom
                            float distance = (textArea[1] + padding) -
                                    (baseline - glyphHeight);
                            // Example: padded bottom edge 0.2, baseline 0.27, glyphHeight 0.1. The
                            // glyph's bottom is at 0.17, so distance is 0.03 and bottomClip is
                            // 0.3.
                            bottomClip = (distance / glyphHeight);
                            bottomClip = bottomClip > 1f ? 1f : bottomClip;
                        }

                        drawClippedPin(gl, topClip, bottomClip, index, leftTextEdge, baseline + vOffset, scale);

                        // Advances by the scaled glyph width plus a fixed 1/480 gap.
                        leftTextEdge += charWidth + (1f / 480f);
                        
                        // Set once any glyph of the last line is drawn with its bottom fully
                        // inside the area. Later draws do not clear it.
                        if (lineIndex == lines.length - 1 && bottomClip == 0f) {
                            completeFlag = true;
                        }
                    }
                    drawn = true;
                }
                // Counts every stored character of every line, whether it is drawn, skipped
                // outside the band, or a space.
                letterCount++;
                // Stops after numChars characters. For "HELLO" with numChars 3, it draws H, E and
                // L, then returns true if that L was in the band and not cut at the bottom, or if
                // completeFlag is already set.
                if (numChars <= letterCount) {
                    return (drawn && numChars == letterCount && bottomClip == 0f) || completeFlag;
                }
            }
            // Moves down one line, including for lines skipped outside the band.
            baseline -= lineStep;
        }
        // Reached when numChars is more than the number of characters counted. The result then
        // depends only on whether the last line showed an uncut glyph.
        return completeFlag;
    }

    /**
     * Renders the first numChars characters of s into a texture through
     * TextTextureCache.renderText, then draws it into textArea {left, bottom, right, top}. When
     * the rendered text is taller than the area, it shows a window of it scrolled down by yOffset.
     * Returns true once all of s is included and the text either fits or has been scrolled to its
     * end. numChars must be between 0 and s.length(), or substring throws.
     */
    public static boolean drawFittedText(GL10 gl, String s, int numChars,
            float[] textArea, float scale, float yOffset, boolean isJapanese) {
        String shown = s.length() == numChars ? s : s.substring(0, numChars);
        
        textBounds.left = 0;
        textBounds.top = 0;
        // Converts the area from game units to screen pixels. Both width and height use
        // screenWidth/unitWidth, so one unit spans the same number of pixels on both axes.
        textBounds.right = (textArea[2] - textArea[0]) * GameView.screenWidth /
                GameView.unitWidth;
        textBounds.bottom = (textArea[3] - textArea[1]) * GameView.screenWidth /
                GameView.unitWidth;
        // The height before rendering. If renderText leaves a different height in textBounds,
        // textRect[1] below moves the bottom by the ratio new/old. For example, 150 against 100
        // makes an area of height 0.5 into a fitted height of 0.75. If the height is unchanged,
        // textRect[1] equals textArea[1].
        float measuredH = textBounds.height();
        
        int textureID;
        textureID = TextTextureCache.renderText(gl, shown, textBounds, isJapanese);
        
        textRect[0] = textArea[0];
        textRect[3] = textArea[3];
        textRect[2] = textArea[2];
        textRect[1] = textArea[3] - (textBounds.height() * (textArea[3] - textArea[1]) / measuredH);
        
        float visibleHeight = textArea[3] - textArea[1];
        float fitHeight = textRect[3] - textRect[1];
        
        // Pixel height over 512, the v extent used when the whole text fits. A height of 150
        // pixels gives about 0.293.
        float startV = textBounds.height() / 512f;
        float offsetV;
        float scaleY;
        
        // Example: visibleHeight 0.5, fitHeight 0.75, rendered height 150. scaleY is 0.667. With
        // yOffset 0.25, offsetV is 0.25/0.75·150/512 ≈ 0.098, and startV is 150·0.667/512 + 0.098
        // ≈ 0.293. That is the full text height, so at yOffset = fit − visible the window reaches
        // the text's end.
        if (visibleHeight < fitHeight) { // adjust for y offset, text scrolling
            scaleY = visibleHeight / fitHeight;
            offsetV = yOffset / fitHeight * textBounds.height() / 512f;
            startV = textBounds.height() * scaleY / 512f + offsetV;
        }
        else {
            offsetV = 0f;
            scaleY = 1f;
        }
        
        // The u extent is the rendered width divided by 1024 on screens wider than 480 pixels and
        // by 512 otherwise. The quad is placed at the area's left and top, with its height
        // multiplied by scaleY so it fills only the visible part.
        GL2DImage.drawTextured(gl, textureID,
                0f, startV,
                textBounds.width() / (GameView.screenWidth > 480 ? 1024 : 512), offsetV,
               textRect[0], textRect[3], (textRect[2] - textRect[0]) * scale,
               (textRect[3] - textRect[1]) * scale * scaleY,
               9);
        // With the numbers above, a yOffset of at least 0.25 ends the scroll. A call with numChars
        // less than s.length() always returns false.
        return (numChars == s.length() && (scaleY == 1f || (scaleY < 1f && yOffset >= fitHeight - visibleHeight)));
    }

    /**
     * Six rows of story lines, one row per stage plus a final row. In the Korean build the static
     * block replaces whole rows, and in the alternate build it strips "MAGIC " and "MAGICAL ". The
     * English lines use upper case, punctuation from fontChars, spaces and newlines, which
     * drawWrappedText can draw.
     */
    public static final String[][] dialogues = new String[][] {
        new String[] {"HEY! STOP RIGHT THERE!", "HUH??",
            "I'VE SEEN YOU AROUND, YOU THINK YOU'RE THE DAVID BECKHAM OF BOWLING OR WHAT?",
            "WHAT DO YOU WANT FROM ME, CRAZY LADY?", "I WANT TO SCHOOL YOU HARDCORE, PUNK!",
            "...", "TELL YOU WHAT, LET'S PLAY A MATCH.\nIF I WIN, YOU HAVE TO LICK MY SHOES."
            + "\nIF YOU WIN, I'LL SHOW YOU HOW TO FIND SOMETHING REALLY AWESOME!",
            "HOW AWESOME COULD IT POSSIBLY BE?", "IT'S A LEGENDARY POWER!\nIF YOU CAN OBTAIN IT, "
            + "YOU'LL BECOME THE GREATEST BOWLER IN THE UNIVERSE!" },
        new String[] {"UM...HEY THERE.\nARE YOU GUYS CANNIBALS?", "OOGA BOOGA!",
            "DO YOU SPEAK ENGLISH?", "OOOOGA BOOGA BOOGA!", "PLEASE DON'T EAT ME.",
            "HAHA, I'M JUST MESSING WITH YOU. WE ALL SPEAK ENGLISH! WHAT'S UP?", 
            "I'M LOOKING FOR THE LEGENDARY POWER OF MAGIC BOWLING, HAVE YOU SEEN IT?",
            "OH YEAH! YOU CAN PROBABLY FIND THAT IF YOU GO INTO THIS RUINOUS TEMPLE HERE.",
            "GREAT, THANKS.", "WAIT WAIT, NOT SO FAST BUDDY.", "??",
            "WE'RE ACTUALLY CANNIBALS.\nWE'RE GOING TO EAT YOU.", "DANG.\nMAJOR BUMMER.",
            "ACTUALLY, DO YOU WANT TO BOWL FOR IT? IF YOU WIN, "
            + "WE'LL LET YOU THROUGH.\nIF YOU LOSE, IT'S CHOW-TIME.\nOOGA BOOGA!" },
        new String[] {"SHALOM!", "HEY THERE.", 
            "WHAT ARE YOU DOING HERE, OUTLANDER? THIS IS NO PLACE FOR A WEAKLING LIKE YOU.",
            "I'M LOOKING FOR THE POWER OF MAGIC BOWLING.\nIT'S SUPPOSED TO BE PRETTY COOL.",
            "OH! WHAT A COINCIDENCE, THAT'S THE PRIZE OF THIS VERY MATCH!\nBUT WE PLAY FOR VERY "
            + "HIGH STAKES AROUND HERE.\nI DON'T THINK YOU'RE BOLD ENOUGH FOR IT.",
            "WAIT, LET ME GUESS.\nIF I DON'T WIN, SOMETHING HORRIBLE WILL HAPPEN TO ME?",
            "YES.\nVERY GOOD.\nMY FATHER IS THE SULTAN OF THIS LAND, AND IF YOU DON'T PROVE YOURSELF, "
            + "I WILL HAVE MY EUNUCHS PUT YOU IN A SMALL BOX WITH MANY ANGRY SCORPIONS.\nOKAY?",
            "FANTASTIC." },
        new String[] {"BONJOUR!", "YOU SPEAK FRENCH?", "WELL, I STUDIED A BIT IN HIGH SCHOOL.",
            "OH, BIZARRE.", "OUI.\nWHAT CAN WE DO FOR YOU?", "I'M LOOKING FOR SOME ALIENS, "
            + "AND I HEARD YOU KNOW ABOUT THEM.", "KILL HIM!", "WHAT?!?!",
            "SPEAKING OF THE ALIENS IS FORBIDDEN! NOW YOU "
            + "MUST DIE!", "WAIT, CAN WE TALK ABOUT THIS?",
            "I WILL LET YOU LIVE ONLY IF YOU BEAT ME AT BOWLING.\nALSO, "
            + "IF YOU WIN, I WILL TELL YOU ABOUT THE ALIENS.\nIF YOU "
            + "LOSE, WE WILL USE YOUR BONES AS NIPPLE PIERCINGS!",
            "HOW PLEASANT." },
        new String[] {"XORANG SUNORK! FWOK BLANG BANORG!", "NICE TO MEET YOU TOO.",
            "OH YOU SPEAK ENGLISH? GREAT, PLUTONIAN IS A BIT TOUGH ON THE VOCAL CHORDS...",
            "YEAH I'VE ALWAYS THOUGHT SO TOO.", "SO YOU'RE HERE FOR THE POWER OF MAGIC BOWLING?\n"
            + "WELL, YOU'VE COME OUT HERE FOR NOTHING.\nTHERE'S NO WAY YOU CAN BEAT ME.",
            "I'VE GOT TO TRY.", "OKAY...IF YOU LOSE, WE'LL CUT OUT YOUR BRAIN AND LIVE INSIDE "
            + "YOUR BODY.\nIF YOU WIN, YOU CAN HAVE THE POWER." },
        new String[] {"HELLO HERO.", "YOU AGAIN!\nWAIT, DON'T TELL ME...IF I DON'T BEAT YOU "
            + "AT BOWLING YOU'RE GOING TO EAT ME.", "UM...NO-", "CHOP ME UP INTO LITTLE BITS?",
            "NO.\nLISTEN-", "OH I KNOW!\nIF I DON'T BEAT YOU AT BOWLING YOU'LL NEVER TELL ME WHERE "
            + "THE MAGICAL DOORWAY TO GET TO MY NEXT OPPONENT IS.\nLISTEN, THIS IS MADNESS!",
            "SHUT UP!!!", "SHEESH, NO NEED TO BE SO HARSH ABOUT IT.", "LISTEN, I AM AN ANGEL.",
            "AN ANGEL?!\nAWESOME!", "YES, IT IS AWESOME.\nI SPECIALIZE IN ARRANGING TRIAL-BY-FIRE "
            + "JOURNEYS FOR HEROES SUCH AS YOU.", "NEAT JOB.", "INDEED.\nNOW THAT YOU'VE FINALLY "
            + "DEFEATED YOUR 'LAST' OPPONENT, YOU'VE EARNED THE POWER OF MAGIC BOWLING.",
            "I HAVE?\nI FEEL PRETTY MUCH THE SAME...", "IT IS SIMPLY THIS: YOU HAVE EARNED THE "
            + "CONFIDENCE AND EXPERIENCE NECESSARY TO NEVER GIVE UP.\nTHAT IS THE POWER.\n"
            + "AS LONG AS YOU KEEP THAT FLAME ALIVE IN YOUR HEART, YOU WILL ALWAYS BE THE GREATEST "
            + "BOWLER IN THE UNIVERSE.\nEVEN IF YOUR SKILLS ARE UNMATCHED, YOU MUST ALWAYS CONTINUE "
            + "YOUR QUEST TO IMPROVE AND BE THE BEST.", "HMMM.\nSWEET!" }
    };
    /**
     * Five stage introductions, each starting with two spaces, which drawWrappedText draws as two
     * fixed-width advances. The static block replaces or edits them like dialogues.
     */
    public static final String[] prologues = new String[] {
        "  ONE DAY HERO GOES TO HIS USUAL BOWLING ALLEY AND DISCOVERS A MYSTERIOUS PERSON WHO CHALLENGES HIM TO A "
        + "GAME. IF HE CAN BEAT HER, THEN HE'LL BE ABLE TO START DOWN THE PATH TO THE "
        + "POWER OF MAGIC BOWLING.",
        "  AFTER DEFEATING SERRA, HERO OBTAINS AN ANCIENT MAP, UPON WHICH IS THE SIGN OF THE POWER. "
        + "HERO ARRIVES AT THE LOCATION OF THE MARK ON THE MAP. IT'S AN ISLAND, ATOP WHICH IS "
        + "SITUATED SOME RUINS. AS THERE IS A GROUP OF GUARDS WATCHING OVER THE RUINS, THE "
        + "PLAYER MUST FIRST DEFEAT THEIR LEADER BEFORE HE CAN ENTER.",
        "  HERO ENTERS THE RUINS. INSIDE HE FINDS A MAGIC PORTAL. STEPPING THROUGH THE "
        + "MAGIC PORTAL, HERO FINDS HIMSELF IN A DESERT OASIS. THERE ARE SOME PEOPLE "
        + "IN THE MIDST OF BEGINNING A BOWLING MATCH, AND THE PRIZE IS NONE OTHER "
        + "THAN THE LEGENDARY POWER! THE HERO RUSHES TO JOIN IN.",
        "  AFTER BECOMING THE CHAMPION, HERO OBTAINS SOME INFORMATION ABOUT THE POWER: IT WAS "
        + "ACTUALLY SNATCHED BY ALIENS LONG AGO, AND THE ONLY PEOPLE WHO KNOW HOW TO CONTACT "
        + "THE ALIENS ARE A MYSTERIOUS TRIBE WHO LIVE DEEP IN A TROPICAL RAINFOREST. "
        + "HERO FINDS THE MYSTERIOUS TRIBE, AND THEIR LEADER SAYS THAT HE WILL ONLY "
        + "REVEAL THE WAY TO CONTACT THE ALIENS IF THE PROTAGONIST DEFEATS HIM IN A "
        + "BOWLING MATCH...",
        "  AFTER WINNING, THE TRIBE LEADER TAKES HERO INTO A HUGE RUIN. AMAZINGLY, THERE IS "
        + "A SPACESHIP PARKED INSIDE! HERO FLIES THE SHIP INTO OUTER SPACE, "
        + "WHERE HE FINDS AN ALIEN STADIUM AND THE ALIENS HE HAS BEEN SEARCHING FOR. "
        + " THE ALIENS TELL THE HERO THAT THEY WILL ONLY HAND OVER THE POWER IF "
        + "HE DEFEATS THEM IN A BOWLING MATCH." };
    /**
     * Six flags, of which only index 1 is true.
     */
    public static final boolean[] enabledFlags = new boolean[] { false, true, false, false,
        false, false };

    public static final int[]  tierIds = new int[] { 5, 6, 7 };
    public static final int[]  tierBases = new int[] { 0, 1, 2 };
    public static final int[]  tierSteps = new int[] { 3, 4, 5 };

    /**
     * Draws region iconIndex of group 13 at the origin at its 480×320 size, with flag 33.
     * iconIndex must be below the nine regions listed for that group.
     */
    public static void drawIcon(GL10 gl, int iconIndex) {
        Size s = scaledSize(13, iconIndex, 480, 320);
        GL2DImage.drawFrameAt(gl, textureHandles[13], uvCoords[13][iconIndex], 0f, 0f,
                s.width * 1, s.height * 1, 33);
    }

    /**
     * Caller supplies the size. Both indices must be valid for uvCoords, and the group should
     * already be loaded by loadTexture.
     */
    public static void drawTexture(GL10 gl, int textureIndex, int regionIndex, float x, float y,
            float w, float h, int alignFlag) {
        GL2DImage.drawFrameAt(gl, textureHandles[textureIndex],
                uvCoords[textureIndex][regionIndex], x, y, w, h, alignFlag);
    }

    /**
     * Uses divisors 720 and 480 instead of the 480 and 320 used elsewhere, so a region draws at
     * two thirds of that size before scale is applied (480/720 = 320/480 = 2/3).
     */
    public static void drawScaledTexture(GL10 gl, int textureIndex, int regionIndex,
            float x, float y, int alignFlag, float scale) {
       Size s = GameData.scaledSize(textureIndex, regionIndex, 720, 480);
       GL2DImage.drawFrameAt(gl, GameData.textureHandles[textureIndex],
               GameData.uvCoords[textureIndex][regionIndex],
               x, y, s.width * scale, s.height * scale,
               alignFlag);
   }

    /**
     * Draws region 1 of group 18, {13, 370, 36, 364}. At divisors 720 and 480 that is
     * 23/720·unitWidth wide and 6/480·unitHeight high, placed at the origin.
     */
    public static void drawLabel(GL10 gl, int alignFlag) {
        drawScaledTexture(gl, 18, 1, 0f, 0f, alignFlag, 1f);
    }

    /**
     * Picks the store link from the runtime class of BaseActivity.current. The checks run in order
     * and the first match wins, and any other activity gets the default link.
     */
    public static String getStoreUrl() {
        String url = "market://details?id=net.brironix.app.magicbowling.full";
        if (BaseActivity.current instanceof MBowlingActivity) {
            url = "http://www.amazon.com/gp/mas/dl/android/net.brironix.app.magicbowling.full.amazon";
        }
        else if (BaseActivity.current
                instanceof net.brironix.app.magicbowling.lite.korean.MBowlingActivity) {
            url = "tstore://PRODUCT_VIEW/OA00081660/0";
        }
        else if (BaseActivity.current
                instanceof com.xoom.app.bowling.lite.MBowlingActivity) {
            url = "market://details?id=com.xoom.app.bowling.full";
        }
        return url;
    }

    public static String creditsText = "MAGIC BOWLING @LITEORFULL\n" +
"VERSION @VERSIONNAME.\n" +
"2010 EXAMPLE STUDIOS.\n" +
"ALL RIGHTS RESERVED\n\n" +
"DEVELOPED AND PUBLISHED BY EXAMPLE STUDIOS.\n\n" +
"THIS GAME IS PROTECTED BY COPYRIGHT AND IS\n" +
"PROPRIETARY TO EXAMPLE STUDIOS. ANY COPYING,\n" +
"MODIFICATION, DISTRIBUTION OR PUBLIC DISPLAY\n" +
"OF THIS GAME WITHOUT THE WRITTEN CONSENT OF\n" +
"EXAMPLE STUDIOS IS STRICTLY PROHIBITED.\n\n" +
"SUPPORT:\n" +
"ANDROID.SUPPORT@STUDIO.EXAMPLE";

    /**
     * Replaced from resources in the Korean build, and left unchanged otherwise.
     */
    public static String liteLabel = "LITE";
    public static String fullLabel = "FULL";

    static {
        // Runs once, when the class is first initialized, and reads BaseActivity.current. With
        // either build flag set, the class must not be touched before current holds an activity.
        if (BaseActivity.koreanBuild) {
            // Each resource array must hold at least as many entries as the array it replaces, six
            // dialogue rows and five prologues, or the copy loops go out of bounds.
            Resources r = BaseActivity.current.getResources();

            String[][] dlgs = new String[][] {
                r.getStringArray(R.array.kr_dlg_stage_1),
                r.getStringArray(R.array.kr_dlg_stage_2),
                r.getStringArray(R.array.kr_dlg_stage_3),
                r.getStringArray(R.array.kr_dlg_stage_4),
                r.getStringArray(R.array.kr_dlg_stage_5),
                r.getStringArray(R.array.kr_dlg_stage_end)
            };

            // Whole rows are swapped, so the number of lines per stage comes from the resource
            // arrays, not from the English rows.
            for (int i = 0; i < dialogues.length; i++) {
                dialogues[i] = dlgs[i];
            }
            String[] pros = r.getStringArray(R.array.kr_prologues);
            for (int i = 0; i < prologues.length; i++) {
                prologues[i] = pros[i];
            }
            creditsText = r.getString(R.string.credits_kr);
            liteLabel = r.getString(R.string.lite_kr);
            fullLabel = r.getString(R.string.full_kr);
        }
        // Runs after the Korean block. If both flags are set, the alternate credits win and the
        // word stripping is applied to the replaced strings.
        if (BaseActivity.altBuild) {
            creditsText = BaseActivity.current.getResources().getString(R.string.credits_xoom);
            for (int i = 0; i < dialogues.length; i++) {
                for (int j = 0; j < dialogues[i].length; j++) {
                    // replaceAll reads its first argument as a regular expression, but these words
                    // contain no special characters. Stripping "MAGIC " leaves "MAGICAL " intact,
                    // which the next line removes, so "THE MAGICAL DOORWAY" becomes "THE DOORWAY".
                    dialogues[i][j] = dialogues[i][j].replaceAll("MAGIC ", "");
                    dialogues[i][j] = dialogues[i][j].replaceAll("MAGICAL ", "");
                }
            }
            for (int i = 0; i < prologues.length; i++) {
                // Only "MAGIC " is removed here. For example, "POWER OF MAGIC BOWLING" becomes
                // "POWER OF BOWLING".
                prologues[i] = prologues[i].replaceAll("MAGIC ", "");
            }
        }
    }

}
