/*
 * Builds vertex and index buffers for a small room: left and right walls, a floor and a back wall,
 * each a four-vertex quad. It also makes buffers for the floor, ceiling and pin vertex arrays
 * passed in by the caller. Every wall gets its own index buffer holding the same pattern.
 */
package net.brironix.app.magicbowling.game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class WallMeshes {
	private FloatBuffer floorVertices;
    private FloatBuffer ceilingVertices;
	private FloatBuffer pinVertices;
    private FloatBuffer[] wallVertices = new FloatBuffer[4];

    private ShortBuffer[] wallIndices = new ShortBuffer[4];
	
	/**
	 * Field initializers run before the constructor body, so the walls sit at x ±1 and reach
	 * height 1.0; the back wall uses ±1.5 instead.
	 */
	private float wallWidth = 2.0f;
	private float wallHeight = 1.0f;

	public WallMeshes(float[] floors, float[] ceilings, float[] pins) {
        // Each quad's vertex order is chosen so that triangle (0,1,2) is counter-clockwise seen
        // from inside the box: the left wall faces +x, the right wall −x, the floor +y and the
        // back wall +z, toward the viewer.
        float[][] walls = {
        		// side wall (left)
        		{ -wallWidth / 2, -0.1f, 0.0f,
        		-wallWidth / 2, -0.1f, -3.8f,
        		-wallWidth / 2, wallHeight, 0.0f,
        		-wallWidth / 2, wallHeight, -3.8f },
        		
        		// side wall (right)
        		{ wallWidth / 2, -0.1f, -3.8f,
        		wallWidth / 2, -0.1f, 0.0f,
        		wallWidth / 2, wallHeight, -3.8f,
        		wallWidth / 2, wallHeight, 0.0f },
        		
        		// floor
        		{ -wallWidth / 2, -0.1f, 0.0f,
        		wallWidth / 2, -0.1f, 0.0f,
        		-wallWidth / 2, -0.1f, -3.8f,
        		wallWidth / 2, -0.1f, -3.8f },
        		
                // back wall
                { -1.5f, -0.1f, -3.8f,
                1.5f, -0.1f, -3.8f,
                -1.5f, 1.0f, -3.8f,
                1.5f, 1.0f, -3.8f } };

        // Relies on walls having exactly four quads, matching wallVertices.
        for(int i = 0; i < wallVertices.length; i++)
        	wallVertices[i] = GlUtil.toFloatBuffer(walls[i]);

        floorVertices = GlUtil.toFloatBuffer(floors);
        ceilingVertices = GlUtil.toFloatBuffer(ceilings);
        pinVertices = GlUtil.toFloatBuffer(pins);
        
        // 12 bytes hold six shorts: triangles (0,1,2) and (3,2,1) per wall.
        for(int i = 0; i < wallIndices.length; i++) {
        	ByteBuffer indexBuffer = ByteBuffer.allocateDirect(12);
            indexBuffer.order(ByteOrder.nativeOrder());
            wallIndices[i] = indexBuffer.asShortBuffer();
            wallIndices[i].put((short)0);
            wallIndices[i].put((short)1);
            wallIndices[i].put((short)2);
            wallIndices[i].put((short)3);
            wallIndices[i].put((short)2);
            wallIndices[i].put((short)1);
            wallIndices[i].position(0);
        }
	}
}
