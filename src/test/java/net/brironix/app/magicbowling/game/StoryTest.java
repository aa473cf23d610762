/*
 * Tests the full build's story mode by pressing main-menu button 0 and then reading or setting
 * private fields of the BowlingGameScreen singleton by name through GameHost. The state values the
 * tests assert are 7 on entry, 0 while waiting for a throw, 9 at the stage-end dialog, 10 after
 * resuming a saved story, then 11 and 12 through the ending. Several tests seed a late point in a
 * stage with resumeAtLastFrame and then let host.play run frames until a state is reached. The
 * database is shared with the game, so saved story info carries over a host restart.
 */
package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.magicbowling.full.vodafone.MBowlingActivity;
import net.brironix.app.magicbowling.ui.TextBubble;

/** The story mode of the full build. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest extends EntryTest {
	/**
	 * Every test here drives the full build's activity class.
	 */
	public StoryTest() {
		super(MBowlingActivity.class);
	}

	/**
	 * Looked up again on each call instead of cached, because some tests read through it after
	 * host.restart.
	 */
	private BowlingGameScreen game() {
		return BowlingGameScreen.getInstance();
	}

	/**
	 * The reflected value is unboxed, so this only suits int fields; any other type fails the
	 * cast.
	 */
	private int field(String name) {
		return (Integer) GameHost.get(game(), name);
	}

	@Test
	public void prologueAndDialoguePageOnTaps() {
		// Entering the story first lands in state 7, where taps page the prologue.
		host.press(GameScreen.getInstance().mainButtons[0], false);
		assertEquals(7, game().state);
		// The first tap completes the typing at once: textIndex jumps to the last character, so a
		// 100-character prologue gives 99.
		host.tap(400, 240);
		host.frames(1);
		assertEquals(GameData.prologues[0].length() - 1, field("textIndex"));
		host.tap(400, 240);
		host.frames(1);

		// Page 0 is typed into the opponent's bubble, page 1 into the player's.
		TextBubble[] bubbles = { (TextBubble) GameHost.get(game(), "frameDisplayB"),
				(TextBubble) GameHost.get(game(), "frameDisplayA") };
		// Each page needs its length plus one frame to finish typing, so a 30-character page is
		// complete after 31 frames. Only then does a tap move rollIndex on to the next page.
		for (int page = 0; page < 2; page++) {
			TextBubble bubble = bubbles[page];
			assertEquals(GameData.dialogues[0][page], GameHost.get(bubble, "text"));
			assertFalse(bubble.isComplete());
			host.frames(GameData.dialogues[0][page].length() + 1);
			assertTrue(bubble.isComplete());
			host.tap(400, 240);
			host.frames(1);
			assertEquals(page + 1, field("rollIndex"));
		}
		// After the two pages, the third page goes back into the opponent's bubble.
		assertEquals(GameData.dialogues[0][2], GameHost.get(bubbles[0], "text"));
	}

	@Test
	public void snapshotWrittenByTheGameIsReadBackFieldByField() {
		host.press(GameScreen.getInstance().mainButtons[0], false);
		BowlingGameScreen game = game();
		// These values are set straight into the game so that saveScore writes a known snapshot;
		// state 8 comes back as nextState.
		GameHost.set(game, "activePlayer", 1);
		GameHost.set(game, "stageIndex", 3);
		GameHost.set(game, "frameIndexes", new int[] { 4, 6 });
		GameHost.set(game, "rollIndexes", new int[] { 1, 2 });
		GameHost.set(game, "frameClosed", new boolean[] { true, false });
		// The masks set bit i for each pin in state 0. Here pins 0, 2 and 9 give 1 + 4 + 512 =
		// 0x205 for pinMaskA, and only pin 1 in prevPinStates gives 0x2 for pinMaskB.
		GameHost.set(game, "pinStates", new int[] { 0, 3, 0, 3, 3, 3, 3, 3, 3, 0 });
		GameHost.set(game, "prevPinStates", new int[] { 3, 0, 3, 3, 3, 3, 3, 3, 3, 3 });
		GameHost.set(game, "lastPlayer", 5);
		game.state = 8;
		try {
			// saveScore is private and is called by reflection; a reflection failure is rethrown
			// as an AssertionError, so the test method needs no throws clause.
			java.lang.reflect.Method save = BowlingGameScreen.class.getDeclaredMethod("saveScore");
			save.setAccessible(true);
			save.invoke(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}

		LevelInfo info = GameDatabase.instance.loadStoryPlayingInfo();
		assertArrayEquals(new int[] { 1, 3, 4, 1, 1, 6, 2, 0, 0x205, 8, 5, 0x2 },
				new int[] { info.player, info.stage, info.frameA, info.rollA, info.closedA, info.frameB,
						info.rollB, info.closedB, info.pinMaskA, info.nextState, info.lastPlayer,
						info.pinMaskB });
	}

	@Test
	public void computerThrowsAndTheStoryResumesWhereItWasAfterARestart() {
		host.press(GameScreen.getInstance().mainButtons[0], false);
		ScoreDisplay computer = (ScoreDisplay) GameHost.get(game(), "scoreboardB");
		// Waits until the computer has thrown once and the game is back in state 0, so a snapshot
		// has been written.
		assertTrue(host.play(2000, game -> computer.getRoll(0, 0) != -1 && game.state == 0));
		int[][] scores = computer.scores.clone();
		int[] frames = ((int[]) GameHost.get(game(), "frameIndexes")).clone();
		int[] rolls = ((int[]) GameHost.get(game(), "rollIndexes")).clone();
		int player = field("activePlayer");

		// After a restart, entering the story again must give resume state 10 with the same stage,
		// turn, frame and roll indexes and the computer's first frame.
		host.restart();
		host.toMenu();
		host.press(GameScreen.getInstance().mainButtons[0], false);
		assertEquals(10, game().state);
		assertEquals(0, field("stageIndex"));
		assertEquals(player, field("activePlayer"));
		assertArrayEquals(frames, (int[]) GameHost.get(game(), "frameIndexes"));
		assertArrayEquals(rolls, (int[]) GameHost.get(game(), "rollIndexes"));
		assertArrayEquals(scores[0], ((ScoreDisplay) GameHost.get(game(), "scoreboardB")).scores[0]);
	}

	@Test
	public void aWonStageOpensTheWinDialogAndItsButtonStartsTheNextStage() {
		// Stage 0 at its last frame; this test expects the outcome to be a win.
		resumeAtLastFrame(0, 10, 0);
		assertTrue(host.play(3000, game -> game.state == 9));
		// Winning stage 0 raises the unlocked level from -1 to 0, and the dialog's second button
		// is the menu button.
		assertEquals(0, GameScreen.getInstance().unlockedLevel);
		ButtonSprite[] dialog = (ButtonSprite[]) GameHost.get(game(), "dialogButtons");
		assertEquals(GameScreen.getInstance().menuButton, dialog[1]);
		host.press(dialog[1], false);
		assertEquals(1, field("stageIndex"));
		assertEquals(2, field("player2"));
		assertEquals(7, game().state);
	}

	@Test
	public void winningAnEarlierStageAgainKeepsTheLaterStageUnlocked() {
		// Stage 2 is already unlocked, so winning stage 0 must not lower the level.
		GameDatabase.instance.saveUnlockedStage(2);
		resumeAtLastFrame(0, 10, 0);
		assertTrue(host.play(3000, game -> game.state == 9));
		assertEquals(2, GameScreen.getInstance().unlockedLevel);
		assertEquals(2, GameDatabase.instance.loadUnlockedStage());
	}

	@Test
	public void stageOneShowsItsAimOffsetWithTwoDecimals() {
		// Stage 1 at its last frame; this test expects the outcome to be a loss.
		resumeAtLastFrame(1, 0, 0);
		assertTrue(host.play(500, game -> game.state == 0));
		// A whole offset, as the random aim can give.
		GameHost.set(GameHost.get(game(), "scene"), "aimOffset", -2f);
		// A whole-number offset of -2 must still be drawn as 2.00; the sign is not checked.
		assertTrue(host.glyphsDrawn(1).contains("2.00"));
	}

	@Test
	public void aLostStageOffersARetryOfTheSameStage() {
		// With these values stage 1 is lost: the unlocked level stays -1 and the dialog offers the
		// quit button, which restarts stage 1 with an empty scoreboard.
		resumeAtLastFrame(1, 0, 10);
		assertTrue(host.play(3000, game -> game.state == 9));
		ButtonSprite[] dialog = (ButtonSprite[]) GameHost.get(game(), "dialogButtons");
		assertEquals(GameScreen.getInstance().quitButton, dialog[1]);
		assertEquals(-1, GameScreen.getInstance().unlockedLevel);
		host.press(dialog[1], false);
		assertEquals(1, field("stageIndex"));
		assertEquals(7, game().state);
		assertEquals(-1, game().scoreboardA.getRoll(0, 0));
	}

	@Test
	public void theLastStageWonLeadsToTheEndingTheCreditsAndBackToTheMenu() {
		// Winning stage 4 leads to state 11, clears the saved story info and moves stageIndex past
		// it, to 5.
		resumeAtLastFrame(4, 10, 0);
		assertTrue(host.play(3000, game -> game.state == 11));
		assertNull(GameDatabase.instance.loadStoryPlayingInfo());
		assertEquals(5, field("stageIndex"));
		// The ending's dialogue pages on taps, then the credits roll.
		assertTrue(host.play(400, game -> game.state == 12));
		// When the credits end, the view goes back to status 1 and the menu to state 0.
		assertTrue(host.play(2000, game -> host.view().viewStatus == 1));
		assertEquals(0, GameScreen.getInstance().state);
	}

	@Test
	public void aStoryGameAtStageTwoPlaysAThrowAndScoresIt() {
		int[][] blank = new int[10][3];
		for (int[] frame : blank) {
			java.util.Arrays.fill(frame, -1);
		}
		GameDatabase.instance.saveStoryScores(2, blank, true);
		GameDatabase.instance.saveStoryScores(2, blank, false);
		// Stage 2 is the second argument; 1023 sets all ten low bits in both pin-mask slots.
		GameDatabase.instance.saveStoryPlayingInfo(3, 2, 0, 0, 0, 0, 0, 0, 1023, 7, 0, 1023);
		host.restart();
		host.toMenu();
		host.press(GameScreen.getInstance().mainButtons[0], false);
		assertEquals(2, field("stageIndex"));
		ScoreDisplay computer = (ScoreDisplay) GameHost.get(game(), "scoreboardB");
		assertTrue(host.play(2000, game -> computer.getRoll(0, 0) != -1));
		assertNotEquals(-1, computer.getCumulativeScore(0) + computer.getRoll(0, 0));
	}
}
