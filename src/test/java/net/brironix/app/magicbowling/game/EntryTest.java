package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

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
		// A test that already left the game has finished the activity, so the exit is not
		// repeated.
		if (!host.activity.isFinishing()) {
			host.exit();
		}
	}

	/**
	 * Saves a story at the tenth frame of both players, with the first nine frames of each
	 * filled with the given roll, the computer to throw, restarts the activity on it and resumes.
	 */
	void resumeAtLastFrame(int stage, int playerRoll, int computerRoll) {
		int[][] player = new int[10][3];
		int[][] computer = new int[10][3];
		for (int frame = 0; frame < 10; frame++) {
			for (int roll = 0; roll < 3; roll++) {
				// -1 marks a roll not thrown. Only the first roll of frames one to nine is filled.
				player[frame][roll] = frame < 9 && roll == 0 ? playerRoll : -1;
				computer[frame][roll] = frame < 9 && roll == 0 ? computerRoll : -1;
			}
		}
		GameDatabase.instance.saveStoryScores(stage, player, true);
		GameDatabase.instance.saveStoryScores(stage, computer, false);
		// The arguments follow LevelInfo's order: player stage + 1, the stage, both players at
		// frame 9 roll 0, both racks full at 1023, and next state 0.
		GameDatabase.instance.saveStoryPlayingInfo(stage + 1, stage, 9, 0, 0, 9, 0, 0, 1023, 0, 0, 1023);
		host.restart();
		host.toMenu();
		menu = GameScreen.getInstance();
		assertTrue(menu.hasSave);
		host.press(menu.mainButtons[0], false);
	}

	/** Opens the options' credits page; true when text starting with prefix was rendered. */
	boolean creditsRendered(String prefix) {
		host.press(menu.mainButtons[2], false);
		host.press(((ButtonSprite[]) GameHost.get(menu, "menuButtons"))[3], true);
		// keys lists the texts the cache has rendered. Unused slots are null.
		String[] rendered = (String[]) GameHost.staticField(TextTextureCache.class, "keys");
		return Arrays.stream(rendered).anyMatch(text -> text != null && text.startsWith(prefix));
	}
}
