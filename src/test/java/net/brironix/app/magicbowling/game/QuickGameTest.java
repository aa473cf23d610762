package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.magicbowling.full.vodafone.MBowlingActivity;

/** The quick game: level select, the stage carousel, ten frames and the end screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickGameTest extends EntryTest {
	/**
	 * Each test runs on the full build's entry activity, so the menu and game screens are that
	 * build's.
	 */
	public QuickGameTest() {
		super(MBowlingActivity.class);
	}

	@Before
	public void toLevelSelect() {
		// Stage 0 won in the story.
		menu.unlockedLevel = 0;
		// The second main button opens the level select, which is menu state 1.
		host.press(menu.mainButtons[1], false);
	}

	private ButtonSprite button(String name) {
		return (ButtonSprite) GameHost.get(menu, name);
	}

	@Test
	public void lockedLevelsAndStagesDoNotStartAndTheCarouselTurnsBySwipe() {
		ButtonSprite[] levels = (ButtonSprite[]) GameHost.get(menu, "levelButtons");
		// With unlockedLevel 0, level 2 is locked and level 1 is open, as the asserts below show.
		host.tap(levels[2], true);
		host.frames(1);
		assertEquals(2, menu.currentLevel);
		host.press(button("shiftedMenuButton"), true);
		assertEquals("a locked level does not go on", 1, menu.state);

		host.tap(levels[1], true);
		host.frames(1);
		host.press(button("shiftedMenuButton"), true);
		assertEquals(2, menu.state);
		// Slot 2 is the centre of the carousel, and stage 0 sits there first.
		assertEquals(0, GameScreen.slotOrder[2]);

		// A swipe to the left turns the next stage into the centre.
		host.swipe(600, 200, 200, 200);
		host.frames(20);
		assertEquals(1, GameScreen.slotOrder[2]);
		host.press(button("startButton"), true);
		// viewStatus 1 is the menu view and 2 the game view.
		assertEquals("a locked stage does not start", 1, host.view().viewStatus);

		host.swipe(200, 200, 600, 200);
		host.frames(20);
		assertEquals(0, GameScreen.slotOrder[2]);
		host.press(button("startButton"), true);
		assertEquals(2, host.view().viewStatus);
		// A quick game starts the game screen in mode 0.
		assertEquals(0, GameHost.get(BowlingGameScreen.getInstance(), "mode"));
	}

	@Test
	public void tenFramesArePlayedAndTheEndScreenPlaysAgainOrGoesToTheMenu() {
		host.press(button("shiftedMenuButton"), true);
		host.press(button("startButton"), true);
		BowlingGameScreen game = BowlingGameScreen.getInstance();
		// State 5 is the end screen; up to 4000 frames are allowed to play ten frames.
		assertTrue(host.play(4000, g -> g.state == 5));
		for (int frame = 0; frame < 10; frame++) {
			// A cumulative score of -1 marks a frame not yet thrown.
			assertNotEquals("frame " + frame, -1, game.scoreboardA.getCumulativeScore(frame));
		}
		host.frames(6);
		host.press(menu.quitButton, false);
		// The intro was passed in this game, so play starts again at once.
		assertEquals(0, game.state);
		assertEquals(-1, game.scoreboardA.getRoll(0, 0));

		// Play again from the tenth frame, then take the end screen's menu button.
		((int[]) GameHost.get(game, "frameIndexes"))[0] = 9;
		for (int frame = 0; frame < 9; frame++) {
			game.scoreboardA.scores[frame][0] = 10;
		}
		assertTrue(host.play(1000, g -> g.state == 5));
		host.frames(6);
		// The end screen's back button returns to the menu view in menu state 0.
		host.press(menu.backButton, false);
		assertEquals(1, host.view().viewStatus);
		assertEquals(0, menu.state);
	}
}
