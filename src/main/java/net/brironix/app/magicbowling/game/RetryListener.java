/*
 * On a button press, mode 0 leaves the game and any other mode hides the info panel. Plain events
 * are ignored.
 */
package net.brironix.app.magicbowling.game;

import android.opengl.GLSurfaceView;

final class RetryListener implements GameCallback {
	private GameScreen game;
	private final int mode;

	RetryListener(GameScreen game, int mode) {
		this.game = game;
		this.mode = mode;
	}
	
    @Override
    public final void onEvent(int eventType) {
    }
    
    @Override
	public final void onEventAt(ButtonSprite button, int type) {
    	if(mode == 0) {
            GameView view = GameView.getInstance();
            // Stops continuous drawing, so that requestRender draws a frame with exiting already
            // set before exitGame runs.
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            view.exiting = true;
            view.requestRender();
            
            BaseActivity.current.exitGame();
    	} else {
    		this.game.showInfo = false;
    	}
    }
}
