package net.brironix.app.magicbowling.scene;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.magicbowling.game.QuadMesh;
import net.brironix.app.magicbowling.shape.DomeMesh;

/**
 * A piece of lane with its two gutters, built from the game's meshes with no resources, lying
 * on y = 0 in front of the test camera.
 */
public final class SceneModel {
	/**
	 * The quad lies at y 0, spans x -1 to 1 and z 1 to -3, and takes the whole texture.
	 */
	private final QuadMesh lane = new QuadMesh(0f, 0f, 1f, 1f, new float[] {
			-1f, 0f, 1f, 1f, 0f, 1f, -1f, 0f, -3f, 1f, 0f, -3f });
	private final DomeMesh gutter = new DomeMesh(0f, (float) Math.PI, 4f, 10,
			new float[] { 0f, 1f, 1f, 0f });

	public void draw(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glPushMatrix();
		lane.draw(gl);
		for (int side = -1; side <= 1; side += 2) {
			gl.glPushMatrix();
			// 1.07 is the lane's half width plus the gutter radius 0.07. z 1 starts each 4-long
			// trough at the lane's near edge.
			gl.glTranslatef(side * 1.07f, 0f, 1f);
			gutter.draw(gl);
			gl.glPopMatrix();
		}
		gl.glPopMatrix();
	}
}
