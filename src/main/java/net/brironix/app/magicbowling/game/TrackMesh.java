/*
 * Builds a thin rail 0.2 wide and 0.15 high that runs from z 0 to z -39. Its eight vertices form
 * three faces: the left side, the top and the right side.
 */
package net.brironix.app.magicbowling.game;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class TrackMesh {
	private FloatBuffer vertices;
	private FloatBuffer uvs;
	private ShortBuffer indices;
	
	public TrackMesh() {
        float depth = -39.0f;
        float width = 0.2f;
        float height = 0.15f;
		float ty = 1.0f;
		float s = 0.3f;
		
        vertices = GlUtil.toFloatBuffer(new float[] {
        		// left side
        		-width / 2.0f, 0.0f, 0.0f, // V1
        		-width / 2.0f, height, 0.0f, // V2
        		-width / 2.0f, 0.0f, depth, // V3
        		-width / 2.0f, height, depth, // V4

        		// right side
        		width / 2.0f, height, 0.0f, // V5
        		width / 2.0f, height, depth, // V6
        		width / 2.0f, 0f, 0f, // V7
        		width / 2.0f, 0f, depth }); // V8

        // The left side uses u 0 to 0.3 and the right side u 0.7 to 1, so the top face between
        // V2/V4 and V5/V6 spans u 0.3 to 0.7; v runs 0 to 1 along the depth.
        uvs = GlUtil.toFloatBuffer(new float[] {
        		// left side
        		0f, 0f,
        		s, 0f,
        		0f, ty,
        		s, ty,

        		// right side
        		0.70000005f, 0f,
        		0.70000005f, ty,
        		1f, 0f,
        		1f, ty });
		
		// Pairs of triangles form the left side (V1 to V4), the top (V2, V4, V5, V6) and the right
		// side (V5 to V8).
		indices = GlUtil.toShortBuffer(new short[] {
				0, 1, 2,
				3, 2, 1,
				1, 4, 3,
				5, 3, 4,
				4, 6, 5,
				7, 5, 6 });
	}
}
