/*
 * Reads a model from a raw Android resource into a Model. The stream holds a length-prefixed block
 * of vertex floats, then a part count, then for each part length-prefixed blocks of normals,
 * texture coordinates and indices; each prefix is a byte count. load drives the reads and the
 * helpers turn each block into a buffer, scaling only the vertices.
 */
package net.brironix.app.magicbowling.game.graphics.model;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import net.brironix.app.magicbowling.game.GlUtil;

public final class ModelLoader {

	/**
	 * Reads big-endian floats of four bytes each; bytes past a multiple of four are ignored, so 14
	 * bytes give 3 floats.
	 */
	private static FloatBuffer readFloatBuffer(byte[] buffer) throws IOException {
		float array[] = new float[buffer.length / 4];
		final DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(buffer));
		for (int i = 0; i < buffer.length / 4; i++) {
			array[i] = dataInput.readFloat();
		}
		dataInput.close();
		return GlUtil.toFloatBuffer(array);
	}
	
	/**
	 * Values are taken as x,y,z triples, so axis k scales entries k, k+3, k+6 and so on.
	 */
	private static FloatBuffer readScaledFloatBuffer(byte[] buffer, final float x, float y, float z) throws IOException {
		float array[] = new float[buffer.length / 4];
		final DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(buffer));
		for (int i = 0; i < buffer.length / 4; i++) {
			array[i] = dataInput.readFloat();
		}
		dataInput.close();
		// A factor of 1 or 0 leaves that axis as read, so 0 does not flatten the model; with x =
		// 2, entries 0, 3, 6 are doubled.
		if (x != 1.0f) {
			if (x != 0.0f) {
				for (int i = 0; i<array.length; i+=3) {
					array[i] = x * array[i];
				}
			}
		}
		if (y != 1.0f) {
			if (y != 0.0f) {
				for (int i = 1; i<array.length; i+=3) {
					array[i] = y * array[i];
				}
			}			
		}

		if (z != 1.0f) {
			if (z != 0.0f) {
				for (int i = 2; i<array.length; i+=3) {
					array[i] = z * array[i];
				}
			}			
		}

		return GlUtil.toFloatBuffer(array);
	}
	
	/**
	 * Reads big-endian shorts, two bytes each.
	 */
	private static ShortBuffer readShortBuffer(byte[] buffer) throws IOException {
		short array[] = new short[buffer.length / 2];
		final DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(buffer));
		for (int i = 0; i < buffer.length / 2; i++) {
			array[i] = dataInput.readShort();
		}
		dataInput.close();
		return GlUtil.toShortBuffer(array);
	}

	public static Model load(Context context, int id, final float x, float y, float z) {
		InputStream is = null;
		Model model = null;
		try {
			is = context.getResources().openRawResource(id);
			try {
				model = new Model();
				final DataInputStream stream = new DataInputStream(is);
				// The leading int is the block's size in bytes, not its float count.
				byte[] buffer = new byte[stream.readInt()];
				// readFully reads on until the buffer is full, as one read may return fewer bytes.
				stream.readFully(buffer);
				model.vertices = readScaledFloatBuffer(buffer, x, y, z);
				final int partCount = stream.readInt();
				model.parts = new MeshPart[partCount];
				for (int i = 0; i < partCount; i++) {
					model.parts[i] = new MeshPart();
					// normals
					buffer = new byte[stream.readInt()];
					stream.readFully(buffer);
					model.parts[i].normals = readFloatBuffer(buffer);
					// texCoords
					buffer = new byte[stream.readInt()];
					stream.readFully(buffer);
					model.parts[i].texCoords = readFloatBuffer(buffer);
					// indices
					buffer = new byte[stream.readInt()];
					stream.readFully(buffer);
					model.parts[i].indices = readShortBuffer(buffer);
				}
			} catch (Exception e) {
				// a model that failed to load is not returned
				model = null;
				// Rethrown so the outer handler logs it and returns the null model.
				throw e;
			}
			is.close();
			return model;
		} catch (Exception e) {
			Log.e("obj loader", e.toString());
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e1) {
			}
			return model;
		} catch (Throwable t) {
			// Throwables that are not Exceptions close the stream but reach the caller instead of
			// yielding null.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			throw t;
		}
	}
}
