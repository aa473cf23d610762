package net.brironix.app.magicbowling.game;

import org.junit.After;
import org.junit.Before;

/** Starts an entry activity at its main menu before each test, and leaves it after. */
abstract class EntryTest {
	private final Class<? extends BaseActivity> entry;
	GameHost host;
	GameScreen menu;

	EntryTest(Class<? extends BaseActivity> entry) {
		this.entry = entry;
	}

	@Before
	public void start() {
		host = new GameHost(entry).start().toMenu();
		menu = GameScreen.getInstance();
	}

	@After
	public void exit() {
		if (!host.activity.isFinishing()) {
			host.exit();
		}
	}
}
