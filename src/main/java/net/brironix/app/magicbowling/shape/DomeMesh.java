package net.brironix.app.magicbowling.shape;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.magicbowling.game.GlUtil;

/**
 * An arc swept along the lane: a curved strip, such as a gutter, that runs from z = 0 to z =
 * -length.
 */
public final class DomeMesh {
	/**
	 * The radius of the arc; the gutters sit 0.07 outside the lane's edge.
	 */
	private static final float RADIUS = 0.07f;

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;

	/**
	 * The arc is sampled in segments steps from startAngle to endAngle (radians, 0 on +x, running
	 * through -y, so 0 to pi is a trough below the axis). u follows the arc and v the length,
	 * over the uv rectangle { left, top, right, bottom }.
	 */
	public DomeMesh(float startAngle, float endAngle, float length, int segments, float[] uv) {
		// One more column than segments closes the arc. For example, 10 segments give 11 columns,
		// 22 vertices and 60 indices.
		int columns = segments + 1;
		float[] vertices = new float[columns * 2 * 3];
		float[] texture = new float[columns * 2 * 2];
		short[] indices = new short[segments * 6];

		for (int i = 0; i < columns; i++) {
			// segments must be at least one. Zero gives 0/0 here.
			float t = (float) i / segments;
			double angle = startAngle + (endAngle - startAngle) * t;
			float x = RADIUS * (float) Math.cos(angle);
			// The sine is negated so that angles from 0 to pi bend below the axis.
			float y = -RADIUS * (float) Math.sin(angle);

			// Each step has a near vertex (z = 0) and a far one (z = -length).
			vertices[i * 6] = x;
			vertices[i * 6 + 1] = y;
			vertices[i * 6 + 2] = 0f;
			vertices[i * 6 + 3] = x;
			vertices[i * 6 + 4] = y;
			vertices[i * 6 + 5] = -length;

			float u = uv[0] + (uv[2] - uv[0]) * t;
			texture[i * 4] = u;
			// The near vertex takes uv[3] and the far vertex takes uv[1].
			texture[i * 4 + 1] = uv[3];
			texture[i * 4 + 2] = u;
			texture[i * 4 + 3] = uv[1];

			// The last column only closes the quad before it, so it adds no triangles of its own.
			if (i < segments) {
				// Indices are shorts, so the top index, 2 * segments + 1, must stay within 32767.
				// That limits segments to at most 16383.
				indices[i * 6] = (short) (i * 2);
				indices[i * 6 + 1] = (short) (i * 2 + 2);
				indices[i * 6 + 2] = (short) (i * 2 + 1);
				indices[i * 6 + 3] = (short) (i * 2 + 1);
				indices[i * 6 + 4] = (short) (i * 2 + 2);
				indices[i * 6 + 5] = (short) (i * 2 + 3);
			}
		}
		vertexBuffer = GlUtil.toFloatBuffer(vertices);
		texCoordBuffer = GlUtil.toFloatBuffer(texture);
		indexBuffer = GlUtil.toShortBuffer(indices);
	}

	public final void draw(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
