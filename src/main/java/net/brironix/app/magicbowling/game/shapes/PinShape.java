package net.brironix.app.magicbowling.game.shapes;

public final class PinShape extends Solid {
	/**
	 * Pairs of (radius, height) from top to bottom, spanning heights 7.5 to -7.5 before scaling.
	 */
	private float[] profile = { 0.0f, 7.5f, 0.665f, 7.313f, 0.9025f, 7.125f,
			1.1605f, 6.75f, 1.2735f, 6.0f, 1.203f, 5.125f, 1.047f, 4.25f,
			0.935f, 3.375f, 0.8985f, 2.5f, 0.9825f, 1.875f, 1.236f, 1.125f,
			1.8515f, -0.25f, 2.2815f, -1.625f, 2.383f, -3.000f, 2.255f, -4.125f,
			1.953f, -5.25f, 1.414f, -6.75f, 1.0155f, -7.5f, 0.0f, -7.5f };


	private float scale;

	public PinShape() {
		super();


		// Rescales the profile so heights span -0.24 to 0.24; e.g. 7.5 / 7.5 * 0.24 = 0.24. This
		// mutates the array that getProfile returns.
		for (int p = 0; p < profile.length; p++) {
			profile[p] /= 7.5f;
			profile[p]*=0.24f;
		}

		// Not used by the mesh below.
		scale = 0.076256f;

		final int stacks = 10;
		final int pointCount = profile.length / 2;

		// compute the number of vertex coordinate values: pointCount
		// vertices with three coordinates for each stack
		int tempCount = pointCount * 3 * stacks;

		// compute the number of vertex coordinates
		int coordCount = tempCount;

		// compute the number of normal coordinate values,
		// same as number of vertex coordinate values
		int normalCount = tempCount;

		// compute the number of texture coordinate values:
		// pointCount texture coordinate pairs per stack
		tempCount = pointCount * 2 * stacks;

		// compute the number of texture coordinate values
		int texCount = tempCount;

		// compute the number of triangles, two for each pair of
		// neighbouring points between neighbouring stacks
		int quadCount = (pointCount - 1) * 2 * (stacks - 1);

		// compute the number of indices, 3 for each triangle in mesh
		int indexCount = quadCount * 3;

		int vIdx = 0;
		int nIdx = 0;
		int tIdx = 0;
		int iIdx = 0;

		int[] vertexArray = new int[coordCount];
		int[] normalArray = new int[normalCount];
		int[] texArray = new int[texCount];
		short[] indexArray = new short[indexCount];

		float point[] = new float[3];

		float theta;
		float stheta;
		float ctheta;

		// Generate one ring of profile points per stack, rotated around the y axis

		for (int t = 0; t < stacks; t++) {
			// tt runs from 0 to 1 inclusive, so the first and last rings coincide at theta 2*pi
			// and 0, giving a texture seam with distinct s values.
			float tt = (float) t / ((float) stacks - 1);
			theta = (1.0f - tt) * (2.0f * (float) Math.PI) + 0;

			// Use sin and cos values to compute x and z coord values

			stheta = (float) Math.sin(theta);
			ctheta = (float) Math.cos(theta);

			// Generate the points for each stack

			for (int i = 0; i < pointCount; i++) {
				float x = profile[i * 2] * ctheta;
				float y = profile[i * 2 + 1];
				float z = profile[i * 2] * stheta;
				// Equals tt, so s goes 0 to 1 around the pin.
				float resS = 1.0f - theta / (2.0f * (float) Math.PI);
				// Maps height -0.24..0.24 to t = 1..0; the argument stays in -1..1 only because
				// heights were scaled to 0.24.
				float resT = (float) Math.acos(profile[i * 2 + 1] / 0.24f) / (float) Math.PI;

				// Store values to vertex array

				vertexArray[vIdx++] = (int) ((x + (point[0])) * 65536);
				vertexArray[vIdx++] = (int) ((y + (point[1])) * 65536);
				vertexArray[vIdx++] = (int) (((z) + (point[2])) * 65536);

				// Store values to texture coordinate array

				texArray[tIdx++] = (int) (resS * 65536);
				texArray[tIdx++] = (int) (resT * 65536);

				// The normal is the normalized vertex position

				float invLen = 1.0f / BufferedShape.length(x, y, z);
				normalArray[nIdx++] = (int) (x * invLen * 65536);
				normalArray[nIdx++] = (int) (y * invLen * 65536);
				normalArray[nIdx++] = (int) (z * invLen * 65536);
			}
		}

		// Generate the elements array, two triangles for each
		// quad between neighbouring stacks

		for (int t = 0; t < 10 - 1; t++) {
			for (int i = 0; i < pointCount - 1; i++) {
				// Vertices are stored ring by ring, so the same point on the next ring is
				// pointCount further on.
				int off = (t * pointCount) + i;

				indexArray[iIdx++] = (short) (off);
				indexArray[iIdx++] = (short) (off + 1);
				indexArray[iIdx++] = (short) (off + pointCount + 1);

				indexArray[iIdx++] = (short) (off + pointCount);
				indexArray[iIdx++] = (short) (off);
				indexArray[iIdx++] = (short) (off + pointCount + 1);
			}
		}

		// Tangents are not built for the pin; hasTangents is false by default anyway.
		this.setBuffers(vertexArray, texArray, normalArray, null, indexArray);
		      
    }
	/**
	 * Returns the live scaled array; callers changing it do not change the built mesh.
	 */
	public final float[] getProfile() {
		return profile;
	}

}
