/*
 * Builds a 12x12 grid of textured quads whose heights follow an arctangent profile with random
 * jitter, and draws it lit by four lights set through the game screen. The constructor computes
 * every buffer once. x spans the width centered on 0, z runs from +depth/2 down to -depth/2, and
 * texture coordinates stretch the given texture rectangle across the grid. The shared Random is
 * seeded from the clock, so each mesh's jitter differs.
 */
package net.brironix.app.magicbowling.game;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class WaveMesh {
	private static final Random random = new Random(System.currentTimeMillis());
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private FloatBuffer normalBuffer;
	private ShortBuffer indexBuffer;
	private int rows;
	private int columns;

	public WaveMesh(float left, float top, float right, float bottom, float width, float depth) {
		vertexBuffer = null;
		texCoordBuffer = null;
		normalBuffer = null;
		indexBuffer = null;
		rows = 12;
		columns = 12;
		float cellWidth = width / (float) columns;
		float cellDepth = depth / (float) rows;
		float uStep = (right - left) / (float) columns;
		float vStep = (bottom - top) / (float) rows;
		// 13 is used as the row stride here and in the index loop, which matches columns + 1.
		// Changing rows or columns therefore also requires changing 13.
		float vertices[] = new float[(13 * (rows + 1)) * 3];
		float texCoords[] = new float[(13 * (rows + 1)) * 2];
		short indices[] = new short[(rows * 6) * columns];
		for (int i = 0; i <= rows; i++) {
			for (int j = 0; j <= columns; j++) {
				vertices[(i * 13 + j) * 3] = (-width) / 2.0f + cellWidth * (float) j;
				vertices[(i * 13 + j) * 3 + 2] = depth / 2.0f - cellDepth * (float) i;
				double height;
				// border vertices get a fixed height
				if (j == 0 || j == columns || i == 0)
					height = 0.4000000059604645;
				else {
					// colFromEdge counts 1 to 6 toward the middle column. Columns 4 to 6 jump by
					// 4, making the height step between columns 3 and 4 larger. Rows 1 to 11 get 1
					// to 6 plus 4, while row 12 stays at 0.
					int colFromEdge = columns / 2 - Math.abs(columns / 2 - j);
					int rowFromEdge = rows / 2 - Math.abs(rows / 2 - i);
					if (colFromEdge > 3)
						colFromEdge += 4;
					if (rowFromEdge > 0)
						rowFromEdge += 4;
					// The lower of the column and row arctangents wins. For example, at i=6, j=6
					// the values are atan(0.6) ≈ 0.54 and atan(0.9) ≈ 0.73, giving a height of
					// 0.54. At i=6, j=1 the result is atan(-0.3) ≈ -0.29.
					height = Math.min(
							Math.atan((colFromEdge - 4) * 0.1F),
							Math.atan(0.1F * (float) (rowFromEdge - 1)));
				}
				// y is the negated height times 0.4 times a factor from 0.90 to 1.09. So the
				// center vertex at height 0.54 lands near y = -0.22, and a height of -0.29 lands
				// near +0.12.
				vertices[(i * 13 + j) * 3 + 1] = -(float) (height * 0.4000000059604645
						* ((90 + random.nextInt(20)) / 100F));
				texCoords[(i * 13 + j) * 2] = left + (float) j * uStep;
				texCoords[(i * 13 + j) * 2 + 1] = top + (float) i * vStep;
			}

		}

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Quad (i, j) takes slot i*rows + j, which is row-major only because rows equals
				// columns. Its two triangles are (near-left, near-right, far-left) and (far-right,
				// far-left, near-right). The largest index, 168, fits in a short.
				indices[(i * rows + j) * 6] = (short) (i * 13 + j);
				indices[(i * rows + j) * 6 + 1] = (short) (i * 13 + j + 1);
				indices[(i * rows + j) * 6 + 2] = (short) ((i + 1) * 13 + j);
				indices[(i * rows + j) * 6 + 3] = (short) ((i + 1) * 13 + j + 1);
				indices[(i * rows + j) * 6 + 4] = (short) ((i + 1) * 13 + j);
				indices[(i * rows + j) * 6 + 5] = (short) (i * 13 + j + 1);
			}
		}

		vertexBuffer = GlUtil.toFloatBuffer(vertices);
		texCoordBuffer = GlUtil.toFloatBuffer(texCoords);
		indexBuffer = GlUtil.toShortBuffer(indices);
	}

	public final void draw(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, GlUtil.emptyFloats);
		// The lights are set only around this draw call. disableLights runs before the client
		// states are turned off.
		BowlingGameScreen.instance.setLight(gl, 1.0f, 1.0f, -2.0f,
				5.0f, 2.0f, 0, GL10.GL_LIGHT0);
		BowlingGameScreen.instance.setLight(gl, 1.0f, 1.0f, -2.0f,
				5.0f, -2.0f, 0, GL10.GL_LIGHT1);
		BowlingGameScreen.instance.setLight(gl, 1.0f, 1.0f, 2.0f,
				5.0f, 2.0f, 0, GL10.GL_LIGHT2);
		BowlingGameScreen.instance.setLight(gl, 1.0f, 1.0f, 2.0f,
				5.0f, -2.0f, 0, GL10.GL_LIGHT3);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
				GL10.GL_UNSIGNED_SHORT, indexBuffer);
		BowlingGameScreen.instance.disableLights(gl);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
