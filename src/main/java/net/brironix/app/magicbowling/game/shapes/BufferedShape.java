/*
 * Keeps a shape's geometry in direct NIO buffers for OpenGL ES 1.1. Subclass constructors build
 * int and short arrays and pass them to setBuffers, which copies each into its own buffer; the
 * has* flags choose which optional arrays are kept.
 */
package net.brironix.app.magicbowling.game.shapes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * Base class for shapes whose vertex, normal, texture coordinate and index
 * values are sent to the gpu via buffers for rendering.
 */
public abstract class BufferedShape {
	private IntBuffer vertices;
	private IntBuffer texCoords;
	private IntBuffer tangents;
	private IntBuffer normals;
	private Buffer indices;
	private int bufferHandle = -1;
	private int drawMode = GL11.GL_TRIANGLES;
	private int indexType = GL11.GL_UNSIGNED_SHORT;
	private boolean hasTexCoords = true;
	private boolean hasNormals = true;
	private boolean hasTangents = false;

	protected BufferedShape() {
	}

	public static float length(float a, float b, float c) {
		return (float) Math.sqrt((a * a + b * b + c * c));
	}

	public final void setBuffers(int[] vertices, int[] texCoords,
			int[] normals, int[] tangents, short[] indices) {
		// Direct buffers in native byte order let GL read the data; each int takes four bytes.
		ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
		bb.order(ByteOrder.nativeOrder());

		this.vertices = bb.asIntBuffer();
		this.vertices.put(vertices);
		// Position goes back to 0 after put so reads start at the first value.
		this.vertices.position(0);

		if (texCoords != null && hasTexCoords) {
			bb = ByteBuffer.allocateDirect(texCoords.length * 4);
			bb.order(ByteOrder.nativeOrder());

			this.texCoords = bb.asIntBuffer();
			this.texCoords.put(texCoords);
			this.texCoords.position(0);
		}

		if (normals != null && hasNormals) {
			bb = ByteBuffer.allocateDirect(normals.length * 4);
			bb.order(ByteOrder.nativeOrder());

			this.normals = bb.asIntBuffer();
			this.normals.put(normals);
			this.normals.position(0);
		}

		// hasTangents is false and nothing in this class sets it, so a tangents array is not
		// stored.
		if (tangents != null && hasTangents) {
			bb = ByteBuffer.allocateDirect(tangents.length * 4);
			bb.order(ByteOrder.nativeOrder());

			this.tangents = bb.asIntBuffer();
			this.tangents.put(tangents);
			this.tangents.position(0);
		}

		// Two bytes per index, matching the GL_UNSIGNED_SHORT indexType.
		bb = ByteBuffer.allocateDirect(indices.length * 2);
		bb.order(ByteOrder.nativeOrder());

		ShortBuffer ib = bb.asShortBuffer();
		ib.put(indices);
		ib.position(0);

		this.indices = ib;
	}
}
