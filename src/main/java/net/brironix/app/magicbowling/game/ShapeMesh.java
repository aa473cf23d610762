/*
 * Builds a flat ten-vertex mesh of three quads: two side strips and a band joining them above.
 * This leaves an open gap between x = -1 and 1 below height D_X. Vertex, texture-coordinate and
 * index buffers are built once in the constructor. D_W is expected to exceed 2 so that the strips
 * lie outside the gap.
 */
package net.brironix.app.magicbowling.game;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class ShapeMesh
{
  FloatBuffer vertexBuffer, texCoordBuffer;
  ShortBuffer indexBuffer;
  
  public ShapeMesh (final float D_W, final float D_H, final float D_X, 
                                                      final float D_RGapY)
  {
    float regionH = D_H;
    float[] allBarVertecies =
    {
      -D_W  / 2, 0, 0.0f,   // 0
      -1, 0, 0.0f,   // 1
      -D_W / 2, D_X, 0.0f,   // 2
      -1, D_X, 0.0f,   // 3
      -D_W  / 2, regionH, 0.0f,   // 4
      D_W  / 2, D_X, 0.0f,    // 5
      D_W  / 2, regionH, 0.0f,    // 6
      1, 0, 0.0f,    // 7
      1, D_X, 0.0f,    // 8
      D_W  / 2, 0, 0.0f    // 9
    };
  
    // Texture V runs linearly from D_RGapY at y = 0 to 1 at y = D_H. For example, a gap of 0 with
    // D_X 1 and D_H 4 gives 0.25 at the top of the strips.
    float regionV = (1 - D_RGapY) * D_X / regionH;
    // Fraction of the texture width covered by the gap. With D_W 4 it is 0.5, so the left strip
    // maps u from 0 to 0.25 and the right strip from 0.75 to 1.
    float regionH1 = 2 / D_W;
    float[] allBarVerteciesTexture =
    {
      0, D_RGapY,					  // 0
      (1 - regionH1) / 2 + 0, D_RGapY,          // 1
      0,regionV + D_RGapY,	  	// 2
      (1 - regionH1) / 2 + 0, regionV + D_RGapY,// 3
      0, 1,					  // 4
      1, regionV + D_RGapY,                // 5
      1, 1,                // 6
                            regionH1 / 2 + 0.5f, D_RGapY,	  	// 7
                            regionH1 / 2 + 0.5f, regionV + D_RGapY,// 8
                                    1, D_RGapY,// 9
    };
  
    vertexBuffer = GlUtil.toFloatBuffer (allBarVertecies);
    texCoordBuffer = GlUtil.toFloatBuffer (allBarVerteciesTexture);
    short[] buffer = new short[] 
      {
      // Left side
      0, 1, 2,
      3, 2, 1,
      // Top band
      2, 5, 4,
      6, 4, 5,
      // Right side
      7, 9, 8,
      5, 8, 9
      };
 
    indexBuffer = GlUtil.toShortBuffer (buffer);
 
  }
}
