package net.brironix.app.magicbowling.game.shapes;

public final class SphereShape extends Solid {
	public SphereShape() {
		super();

		// Radius 0.13 in model units; vertices are scaled by it, normals are not.
		float radius = 0.13f;

		final int stacks = 20;
		final int slices = 20;

		// compute the number of vertex coordinate values: stacks
		// vertices with three coordinates for each slice
		int tempCount = slices * 3 * stacks;

		// compute the number of vertex coordinates
		int coordCount = tempCount;

		// compute the number of normal coordinate values,
		// same as number of vertex coordinate values
		int normalCount = tempCount;

		// compute the number of texture coordinate values:
		// stacks texture coordinate pairs per slice
		tempCount = slices * 2 * stacks;

		// compute the number of texture coordinate values
		int texCount = tempCount;

		// compute the number of quads between neighbouring
		// slices and stacks
		int quadCount = (slices - 1) * (stacks - 1);

		// compute the number of indices, two triangles of 3 for each quad
		int indexCount = quadCount * 6;

		int vIdx = 0;
		int nIdx = 0;
		int tIdx = 0;
		int iIdx = 0;

		int[] vertexArray = new int[coordCount];
		int[] normalArray = new int[normalCount];
		int[] texArray = new int[texCount];
		// Allocated but never filled, and setBuffers ignores it while hasTangents is false.
		int[] tanArray = new int[texCount * 2];
		short[] indexArray = new short[indexCount];

		float point[] = new float[3];

		float phi;
		float theta;
		float sphi;
		float cphi;
		float stheta;
		float ctheta;

		// Generate one ring of points per slice

		for (int s = 0; s < slices; s++) {
			// Inclusive range as in PinShape: first and last slices overlap to close the texture
			// seam.
			float ss = (float) s / ((float) slices - 1);
			theta = (1.0f - ss) * (2.0f * (float) Math.PI) + 0;
			stheta = (float) Math.sin(theta);
			ctheta = (float) Math.cos(theta);

			// Generate the points for each stack

			for (int t = 0; t < stacks; t++) {
				float tt = (float) t / ((float) stacks - 1);
				// phi goes from 0 at the top (y = 1) to pi at the bottom (y = -1).
				phi = tt * (float) Math.PI;

				// Use sin and cos values to compute x and z coord values

				sphi = (float) Math.sin(phi);
				cphi = (float) Math.cos(phi);
				// 20 x 20 = 400 vertices, well within the short index range.
				float y = cphi;
				float x = ctheta * sphi;
				float z = stheta * sphi;
				float resS = 1.0f - theta / (2.0f * (float) Math.PI);
				float resT = tt;

				// Store values to vertex array

				vertexArray[vIdx++] = (int) ((x * radius + (point[0])) * 65536);
				vertexArray[vIdx++] = (int) ((y * radius + (point[1])) * 65536);
				vertexArray[vIdx++] = (int) (((z) * radius + (point[2])) * 65536);

				// Store values to texture coordinate array

				texArray[tIdx++] = (int) (resS * 65536);
				texArray[tIdx++] = (int) (resT * 65536);

				// The unit sphere point should already have length one,
				// but divide by the computed length in case of round off errors

				float invLen = 1.0f / BufferedShape.length(x, y, z);
				normalArray[nIdx++] = (int) (x * invLen * 65536);
				normalArray[nIdx++] = (int) (y * invLen * 65536);
				normalArray[nIdx++] = (int) (z * invLen * 65536);
			}
		}

		// Generate the elements array, two triangles for each
		// quad between neighbouring slices and stacks

		for (int s = 0; s < slices - 1; s++) {
			for (int t = 0; t < stacks - 1; t++) {
				// Vertices are stored slice by slice, so the matching point on the next slice is
				// stacks further on.
				int off = (s * stacks) + t;

				indexArray[iIdx++] = (short) (off);
				indexArray[iIdx++] = (short) (off + 1);
				indexArray[iIdx++] = (short) (off + stacks + 1);

				indexArray[iIdx++] = (short) (off + stacks);
				indexArray[iIdx++] = (short) (off);
				indexArray[iIdx++] = (short) (off + stacks + 1);
			}
		}

		this.setBuffers(vertexArray, texArray, normalArray, tanArray,
				indexArray);
	}
}
