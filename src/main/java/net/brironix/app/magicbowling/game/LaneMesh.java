/*
 * Builds a fixed textured lane strip of five side-by-side bands, ten triangles in all, and draws
 * it with OpenGL ES 1.x client arrays. Each constructor passes a texture rectangle and a gutter
 * width to buildGeometry, which fills the vertex, texture-coordinate and index buffers once. draw
 * only points GL at those buffers, and it uses whichever texture the caller has bound.
 */
package net.brironix.app.magicbowling.game;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class LaneMesh {
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;

	protected LaneMesh() {
		buildGeometry(0.0f, 0.0f, 1.0f, 1.0f, 0.1171875f);
	}

	protected LaneMesh(float left, float top, float right,
			float bottom, float gutter) {
		buildGeometry(left, top, right, bottom, gutter);
	}

	public LaneMesh(float region[]) {
		buildGeometry(region[0], region[1], region[2], region[3], 0.11801242f);
	}

	private void buildGeometry(float left, float top, float right, float bottom,
			float gutter) {
		// The outer vertex band (x 1.0 to 0.85) is 0.15 wide and the whole gutter (x 1.0 to 0.65)
		// is 0.35 wide, so edge keeps that ratio in texture space; for example, a gutter of 0.35
		// gives an edge of 0.15.
		float edge = (0.15f * gutter) / 0.35000002f;
		float leftEdge = left + edge;
		float leftInner = left + gutter;
		float rightInner = right - gutter;
		float rightEdge = right - edge;
		// Texture pairs follow the vertex order, one top and one bottom per column, so the n-th
		// u/v pair maps to the n-th vertex.
		float texCoords[] = { left, top, left, bottom, leftEdge, top, leftEdge, bottom, leftInner,
				top, leftInner, bottom, rightInner, top, rightInner, bottom, rightEdge, top, rightEdge,
				bottom, right, top, right, bottom };
		// There are twelve vertices in near/far pairs, with z running from 0 to -39. The two 0.85
		// columns sit 0.1 lower, which dips the gutters.
		float vertices[] = { -1f, 0.0f, 0.0f, -1f, 0.0f,
				-39f, -0.85f, -0.1f, 0.0f, -0.85f, -0.1f,
				-39f, -0.65000004f, 0.0f, 0.0f,
				-0.65000004f, 0.0f, -39f, 0.65000004f, 0.0f, 0.0f,
				0.65000004f, 0.0f, -39f, 0.85f, -0.1f, 0.0f, 0.85f,
				-0.1f, -39f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, -39f };

		vertexBuffer = GlUtil.toFloatBuffer(vertices);
		texCoordBuffer = GlUtil.toFloatBuffer(texCoords);
		// Band k between columns k and k+1 uses triangles (2k, 2k+2, 2k+1) and (2k+3, 2k+1, 2k+2).
		short indices[] = { 0, 2, 1, 3, 1, 2, 2, 4, 3, 5, 3, 4,
				4, 6, 5, 7, 5, 6, 6, 8, 7, 9, 7, 8, 8, 10, 9, 11, 9, 10 };
		indexBuffer = GlUtil.toShortBuffer(indices);
	}

	public final void draw(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
				GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
