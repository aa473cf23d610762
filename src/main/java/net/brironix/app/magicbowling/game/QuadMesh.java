/*
 * Holds one textured quad made of four xyz vertices, a texture rectangle spread over its corners,
 * and two triangles, and draws it with OpenGL ES 1.x client arrays. The vertex array stays
 * attached to the mesh, so callers can edit it through getCoords and then push the change with
 * uploadCoords.
 */
package net.brironix.app.magicbowling.game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class QuadMesh {
	private static float sentinel = 9999.0f;
	
    private float[] coords;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;

	public QuadMesh(float startX, float startY, float endX, float endY, float[] coordinates) {
		// This same array is returned by getCoords, and uploadCoords copies its current values
		// into vertexBuffer.
		this.coords = coordinates;

        vertexBuffer = GlUtil.toFloatBuffer(this.coords);

        // The corner order matches vertices 0 to 3, which the indices join as (0,1,2) and (3,2,1).
        texCoordBuffer = GlUtil.toFloatBuffer(new float[] { startX, startY,
        		endX, startY,
        		startX, endY,
        		endX, endY });

		// 12 bytes hold the six short indices.
		ByteBuffer ibb = ByteBuffer.allocateDirect(12);
        ibb.order(ByteOrder.nativeOrder());
        this.indexBuffer = ibb.asShortBuffer();
        indexBuffer.put((short)0);
        indexBuffer.put((short)1);
        indexBuffer.put((short)2);
        indexBuffer.put((short)3);
        indexBuffer.put((short)2);
        indexBuffer.put((short)1);
        indexBuffer.position(0);
	}
	
	public QuadMesh(float[] texRect, float[] coords) {
		this(texRect[0], texRect[1], texRect[2], texRect[3], coords);
	}
	
	/**
	 * Binds no texture, so the caller's current binding is used.
	 */
	public final void draw(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public final float[] getCoords() {
		return coords;
	}

	/**
	 * Rewrites the buffer from position 0 and rewinds it for GL; an array longer than the buffer
	 * throws BufferOverflowException.
	 */
	public final void uploadCoords() {
		vertexBuffer.position(0);
		for(int i = 0; i < coords.length; i++)
			vertexBuffer.put(coords[i]);
		vertexBuffer.position(0);
	}
}
