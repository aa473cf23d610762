/*
 * On a button press, passes its screen, GL object and button number to GameScreen.startFlow. Plain
 * events are ignored.
 */
package net.brironix.app.magicbowling.game;

import javax.microedition.khronos.opengles.GL10;

final class TextureReloader implements GameCallback {
	private GameScreen screen;
	private final GL10 gl;
	private final int button;

	TextureReloader(GameScreen parent, GL10 gl, int button) {
		this.screen = parent;
		this.gl = gl;
		this.button = button;
	}
	
    @Override
    public final void onEvent(int eventType) {
    }
    
    @Override
    public final void onEventAt(ButtonSprite button, int eventType) {
        GameScreen.startFlow(screen, gl, this.button);
    }
}
