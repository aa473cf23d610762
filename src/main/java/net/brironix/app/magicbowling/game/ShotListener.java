/*
 * Holds a GL object for the game screen's start action. When enabled, event type 1 loads the scene
 * for slot slotOrder[2], and a button press starts the bowling game with the screen's mode and
 * level, a start value of 0 and that slot.
 */
package net.brironix.app.magicbowling.game;

import javax.microedition.khronos.opengles.GL10;

final class ShotListener implements GameCallback {
    private GameScreen screen;
    private final boolean enabled;
    private final GL10 gl;
	
	ShotListener(GameScreen screen, boolean enabled, GL10 gl) {
		this.screen = screen;
		this.enabled = enabled;
		this.gl = gl;
	}
	
    @Override
    public final void onEvent(int eventType) {
    	// Event type 1 loads the GL data of stage slotOrder[2] ahead of the start. The disabled
    	// branch has no effect.
    	if(eventType == 1) {
            if(!this.enabled) {
                BaseActivity activity = BaseActivity.current;
            }
            else {
                BowlingGameScreen.getInstance().scene.setScene(gl, GameScreen.slotOrder[2]);
            }
    	}
    }
    
    @Override
    public final void onEventAt(ButtonSprite button, int eventType) {
    	// As in onEvent, the disabled branch only reads the current activity and starts nothing.
    	if(!this.enabled) {
            BaseActivity activity = BaseActivity.current;
    	}
    	else {
    		// Uses the GL object captured in the constructor rather than one passed with the
    		// event.
    		BowlingGameScreen.getInstance().startGame(this.gl, screen.gameMode, screen.currentLevel, 0, GameScreen.slotOrder[2], null);
    	}
    }
}
