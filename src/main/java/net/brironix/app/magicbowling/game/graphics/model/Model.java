/*
 * Draws a loaded mesh as plain triangle arrays from one shared vertex buffer plus each part's
 * normal and texture buffers. draw binds, draws and disables in one call. bindPointers followed by
 * drawPrimitives splits the binding from the drawing, so they must be called in that order.
 */
package net.brironix.app.magicbowling.game.graphics.model;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGl Model
 */
public final class Model {

	FloatBuffer vertices;
	MeshPart parts[];

	public final void draw(final GL10 gl) {

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		for (int i = 0; i < parts.length; i++) {
			final MeshPart part = parts[i];

			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glNormalPointer(GL10.GL_FLOAT, 0, part.normals);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, part.texCoords);
			// vertices holds x,y,z triples, so capacity / 3 is the vertex count; 36 floats give 12
			// vertices.
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.capacity() / 3);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Leaves the vertex, normal and texture arrays enabled and pointing at the last part's
	 * buffers, which drawPrimitives then draws from.
	 */
	public final void bindPointers(final GL10 gl)
	{
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		for (int i = 0; i < parts.length; i++) {
			final MeshPart part = parts[i];

			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glNormalPointer(GL10.GL_FLOAT, 0, part.normals);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, part.texCoords);
		}		
	}
	
	public final void drawPrimitives(final GL10 gl)
	{
		for (int i = 0; i < parts.length; i++) {
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.capacity() / 3);
		}
	}
}
