/*
 * Handles a dialog button. Button 0 erases the saved game and records no save and no unlocked
 * level (-1); any button then closes the dialog, sets sub mode 0 and highlights button 0.
 */
package net.brironix.app.magicbowling.game;

final class ResetListener implements GameCallback {
	private GameScreen game;
	private final int button;

	ResetListener(GameScreen state, int button) {
		this.game = state;
		this.button = button;
	}
	
    @Override
    public final void onEvent(int eventType) {
    }
    
    @Override
	public final void onEventAt(ButtonSprite button, int eventType) {
    	if(this.button == 0) {
    		GameDatabase.instance.resetGame();
    		game.hasSave = false;
    		game.unlockedLevel = -1;
    	}
		
		game.dialogOpen = false;
		game.subMode = 0;
		game.highlightButton(0);
    }
}
