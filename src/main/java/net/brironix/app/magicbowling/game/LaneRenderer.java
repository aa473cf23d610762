/*
 * Draws the lane scene from a model that is loaded once in the constructor and lit by three lights
 * set through the game screen on every draw. The constructor also builds the lane, pin, side and
 * flap meshes held in its fields. It needs the GameView instance to exist, and draw needs
 * BowlingGameScreen.instance. draw resets the modelview matrix, so no earlier transform carries
 * into it.
 */
package net.brironix.app.magicbowling.game;

import com.xoom.app.bowling.lite.R;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.magicbowling.shape.DomeMesh;
import net.brironix.app.magicbowling.game.graphics.model.Model;
import net.brironix.app.magicbowling.game.graphics.model.ModelLoader;

public final class LaneRenderer {
	private QuadMesh cachedMesh = null;
	private float pinY = 0.0f;
	LaneMesh laneMesh = new LaneMesh(0.15625f, 0.013671875f,
			0.8339844f, 0.9785156f, 0.11576846f);
	QuadMesh pinMesh = new QuadMesh(0f, 0.5f, 1f,
			1f, new float[] { -16.926605f, 0.5f, -59f, 16.926605f,
					0.5f, -59f, -30f, 3.5f, -109f, 30f, 3.5f, -109f });
	QuadMesh pinShadowMesh = new QuadMesh(0f,
			0.34862387f, 1f, 0.5f, new float[] { -12.612385f,
					0f, -42.5f, 12.612385f, 0f, -42.5f,
					-16.926605f, 0.5f, -59f, 16.926605f, 0.5f, -59f });
	QuadMesh leftLaneMesh;
	QuadMesh rightLaneMesh;
	DomeMesh leftFlap;
	DomeMesh rightFlap;
	private Model model;

	public LaneRenderer() {
		// pinY must be set before the side quads are built, because both of them pass it as their
		// fourth argument.
		pinY = 0.34862387f;
		leftLaneMesh = new QuadMesh(0f, 0f, 0.5f,
				pinY, new float[] { -1.5f, 0f, 0f,
						-0.99f, 0f, 0f, -12.612385f,
						0f, -42.5f, -0.99f, 0f, -42.5f });
		rightLaneMesh = new QuadMesh(0.5f, 0f, 1f,
				pinY, new float[] { 1f, 0f, 0f,
						9f, 0f, 0f, 1f, 0f,
						-42.5f, 12.612385f, 0f, -42.5f });
		// Each flap's texture region is given as pixel corners and passed to GlUtil.toTexCoords
		// together with the 512x512 texture size.
		leftFlap = new DomeMesh(0f, 3.1415927f, 38f, 10,
				GlUtil.toTexCoords(new int[] { 5, 505, 80, 11 }, 512, 512));
		rightFlap = new DomeMesh(0f, 3.1415927f, 38f, 10,
				GlUtil.toTexCoords(new int[] { 428, 504, 504, 11 }, 512, 512));
		model = ModelLoader.load(GameView.getInstance().getContext(), R.raw.t1_ced,
				1.0F, 1.0F, 1.0F);
	}

	public final void draw(GL10 gl, int drawingArea) {

		// glLoadIdentity drops any transform left by earlier drawing. The push/pop pair then keeps
		// this call's translation from leaking into later draws.
		gl.glLoadIdentity();
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, drawingArea);
		// Places the model 38.25 units into the screen and 0.1 down, before the lights are set and
		// the model is drawn.
		gl.glTranslatef(0f, -0.1f, -38.25f);
		BowlingGameScreen.instance.setLight(gl, 0.8f, 1.0f, 0.1f,
				1.0f, 2.0f, 0, GL10.GL_LIGHT0);
		BowlingGameScreen.instance.setLight(gl, 0.8f, 1.0f, 0.0f,
				2.0f, 3.0f, 0, GL10.GL_LIGHT1);
		BowlingGameScreen.instance.setLight(gl, 0.8f, 1.0f, 1.0f,
				3.0f, 4.0f, 0, GL10.GL_LIGHT2);
		model.draw(gl);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
		// The lights are turned off after the matrix pop, so drawing that comes after this call
		// does not reuse them.
		BowlingGameScreen.instance.disableLights(gl);
	}
}
