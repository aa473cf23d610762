/*
 * Runnable that resumes the game only when a game screen exists, it is animating and the view
 * status is 1. It then switches the GL view to continuous rendering in every case.
 */
package net.brironix.app.magicbowling.game;

import android.opengl.GLSurfaceView;

final class ResumeRenderTask implements Runnable {
	private BaseActivity activity;

	ResumeRenderTask(BaseActivity ba) {
		activity = ba;
	}

	@Override
	public final void run() {
		if (BowlingGameScreen.getInstance() != null
				&& BowlingGameScreen.getInstance().isAnimating()
				&& GameView.getInstance().viewStatus == 1) {
			BowlingGameScreen.getInstance().resumeGame();
		}
		activity.gameView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
}
