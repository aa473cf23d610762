/*
 * Runnable that replays one touch. It records the point, and while the game state is 0 it passes
 * the collected points and the time since the touch began to the game screen. It then forwards the
 * position and clears the touch count.
 */
package net.brironix.app.magicbowling.game;

import android.view.MotionEvent;

final class TouchEventTask implements Runnable {
	private GameView view;
	private final MotionEvent event;

	TouchEventTask(GameView gameView, MotionEvent me) {
		this.view = gameView;
		this.event = me;
	}

	@Override
	public final void run() {
		view.addTouch(event.getX(), event.getY());
		if (BowlingGameScreen.getInstance().state == 0) {
			BowlingGameScreen.getInstance().onTouchFrame(view.touchPoints,
					view.touchCount, true, System.currentTimeMillis()
							- view.touchStartTime);
		}
		BowlingGameScreen.getInstance().setTouch(event.getX(), event.getY());
		view.touchCount = 0;
	}
}
