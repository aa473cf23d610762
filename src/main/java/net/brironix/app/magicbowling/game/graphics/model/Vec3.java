/*
 * Computes an unnormalized face normal as (p2 - p1) × (p3 - p1); points (0,0,0), (1,0,0), (0,1,0)
 * give (0,0,1).
 */
package net.brironix.app.magicbowling.game.graphics.model;

public final class Vec3 {

	public float x;
	public float y;
	public float z;
	
	/**
	 * Private, so instances come only from crossProduct.
	 */
	private Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Vec3 crossProduct(final float x1, final float y1,
			final float z1, final float x2, final float y2, final float z2,
			final float x3, final float y3, final float z3) {
		final Vec3 a = new Vec3(x2-x1, y2-y1, z2-z1);
		final Vec3 b = new Vec3(x3-x1, y3-y1, z3-z1);
		final float a1 = a.y * b.z - a.z * b.y;
		final float a2 = a.z * b.x - a.x * b.z;
		final float a3 = a.x * b.y - a.y * b.x;
		return new Vec3(a1, a2, a3);
	}

}
