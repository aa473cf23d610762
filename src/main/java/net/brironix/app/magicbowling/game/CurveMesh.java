/*
 * Builds a lane-edge strip of 101 vertex pairs running from depth -2.8 to -39.0, with texture
 * coordinates for each pair. Each pair is a base point at height 0 and a raised point at x -1.5
 * whose height grows with distance. The vertex, UV and index arrays are filled in one pass and
 * then turned into buffers.
 */
package net.brironix.app.magicbowling.game;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import net.brironix.app.util.Line;
import net.brironix.app.util.Point;

public final class CurveMesh {
	/**
	 * Tangent of 8 degrees, about 0.1405. At depth -39 the raised edge reaches 1.6 + 0.1405 × 39 ≈
	 * 7.08.
	 */
	private static final float slopeFactor = (float)Math.tan(Math.toRadians(8.0));
	
	private FloatBuffer vertexBuffer = null;
    private FloatBuffer uvBuffer = null;
	private ShortBuffer indexBuffer = null;
	
	public CurveMesh(float laneStartX, float laneEndX, float laneStartY, float laneEndY) {
		float laneWidth = (laneEndX - laneStartX);
		// texYBase runs from laneStartY at scale 0 to 0.22265625 at scale 1, while the raised
		// vertex always uses laneEndY.
		float laneHeight = (0.22265625f - laneStartY);
		
		Line lane = new Line();
		Point startPoint = lane.intersect(new Line(-2.8f));
		Point endPoint = lane.intersect(new Line(-39.0f));
		float laneSpan = endPoint.coordX - startPoint.coordX;
		
		float laneDepth = -36.2f;

		// Sizes: 101 rows of 6 floats gives 606, 101 rows of 4 UVs gives 404, and 100 quads of 6
		// indices gives 600.
		float[] laneVertices = new float[606];
		float[] laneUV = new float[404];
		short[] indices = new short[600];

		for(int i = 0; i < 100 + 1; i++) {
			// i = 0 gives -2.8, i = 50 gives -20.9 and i = 100 gives -39.0, which matches the
			// lines used for startPoint and endPoint.
			float depth = laneDepth * (i / 100.0f) - 2.8f;
			Line varLane = new Line(depth);
			float intersectX = lane.intersect(varLane).coordX;
			
			// Fraction of the span from startPoint to endPoint: 0 at i = 0 and 1 at i = 100.
			float scale = (intersectX - startPoint.coordX) / laneSpan;
			float texX = laneWidth * scale + laneStartX;
			float texYBase = laneHeight * scale + laneStartY;

			// base
			laneVertices[i * 6 + 0] = -1.5f;
			laneVertices[i * 6 + 1] = 0.0f;
			laneVertices[i * 6 + 2] = depth;
			
			// raised edge
			laneVertices[i * 6 + 3] = -1.5f;
			laneVertices[i * 6 + 4] = 1.6f + slopeFactor * -depth;
			laneVertices[i * 6 + 5] = depth;

			laneUV[i * 4 + 0] = texX;
			laneUV[i * 4 + 1] = texYBase;

			laneUV[i * 4 + 2] = texX;
			laneUV[i * 4 + 3] = laneEndY;

			// Row i joins vertices 2i to 2i+3 into two triangles; for i = 0 these are (0,2,1) and
			// (1,2,3).
			if(i < 100) {
				indices[i * 6 + 0] = (short)(0 + 2 * i);
				indices[i * 6 + 1] = (short)(2 + 2 * i);
				indices[i * 6 + 2] = (short)(1 + 2 * i);
				
				indices[i * 6 + 3] = (short)(1 + 2 * i);
				indices[i * 6 + 4] = (short)(2 + 2 * i);
				indices[i * 6 + 5] = (short)(3 + 2 * i);
			}
		}
		
		vertexBuffer = GlUtil.toFloatBuffer(laneVertices);
		uvBuffer = GlUtil.toFloatBuffer(laneUV);
		indexBuffer = GlUtil.toShortBuffer(indices);
	}
}
