package net.brironix.app.magicbowling.game;

/**
 * On a button press, resumes a paused game and posts a status message, or otherwise sets the
 * screen to state 0. Plain events are ignored.
 */
final class RestartListener implements GameCallback {
	private GameScreen game;

	RestartListener(GameScreen state) {
		this.game = state;
	}
	
    @Override
    public final void onEvent(int eventType) {
    }
    
    @Override
	public final void onEventAt(ButtonSprite button, int eventType) {
    	if(this.game.paused) {
    		this.game.exitPause();
    		GameView.getInstance().postStatusMessage();
    	} else
    		this.game.setState(0);
    }
}
