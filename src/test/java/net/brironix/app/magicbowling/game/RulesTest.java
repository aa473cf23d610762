package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.magicbowling.full.vodafone.MBowlingActivity;

/** The rules the jobs rest on: scoring, pins, the throw, turns, the database and the sounds. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends EntryTest {
	public RulesTest() {
		super(MBowlingActivity.class);
	}

	/**
	 * Pads each frame to three rolls with -1 for unthrown ones, so {7, 3} gives {7, 3, -1}.
	 * Exactly ten frames must be given, or the loop runs past the arguments.
	 */
	private static int[][] frames(int[]... rolls) {
		int[][] scores = new int[10][];
		for (int i = 0; i < 10; i++) {
			scores[i] = Arrays.copyOf(rolls[i], 3);
			for (int j = rolls[i].length; j < 3; j++) {
				scores[i][j] = -1;
			}
		}
		return scores;
	}

	/** The glyphs a scoreboard draws, in order, read back from their texture coordinates. */
	private static String marks(ScoreDisplay board) {
		GL2DImage[] glyphs = (GL2DImage[]) GameHost.get(board, "glyphSprites");
		char[] chars = (char[]) GameHost.get(board, "glyphChars");
		StringBuilder drawn = new StringBuilder();
		// Only glTexCoordPointer is watched, and its fourth argument is the coordinate buffer.
		// Every call returns null, which suits void GL methods only.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glTexCoordPointer")) {
						for (int i = 0; i < glyphs.length; i++) {
							// Matched by identity, so a glyph counts only if draw passes that very
							// buffer object.
							if (args[3] == (FloatBuffer) GameHost.get(glyphs[i], "texCoordBuffer")) {
								drawn.append(chars[i]);
							}
						}
					}
					return null;
				});
		board.draw(gl, 0f, 0f);
		return drawn.toString();
	}

	@Test
	public void scoringCountsBonusesTheTenthFrameAndTheMarksDrawn() {
		ScoreDisplay board = new ScoreDisplay(1);
		board.scores = frames(new int[] { 10 }, new int[] { 7, 3 }, new int[] { 9, 0 }, new int[] { 10 },
				new int[] { 10 }, new int[] { 0, 0 }, new int[] { 8, 1 }, new int[] { 5, 5 }, new int[] { 10 },
				new int[] { 10, 7, 3 });
		// Worked totals: strike + 7 + 3 = 20; spare + 9 = 19, giving 39; 9 gives 48; strike + 10 +
		// 0 = 20, giving 68; strike + 0 + 0 = 10, giving 78; 0 keeps 78; 9 gives 87; spare + 10 =
		// 20, giving 107; strike + 10 + 7 = 27, giving 134; 10 + 7 + 3 gives 154.
		int[] totals = new int[10];
		for (int i = 0; i < 10; i++) {
			totals[i] = board.getCumulativeScore(i);
		}
		// x is a strike, / a spare, and - a zero or the empty box after a strike.
		assertArrayEquals(new int[] { 20, 39, 48, 68, 78, 78, 87, 107, 134, 154 }, totals);
		// Per frame: its marks, then its running total.
		assertEquals("x-20" + "7/39" + "9-48" + "x-68" + "x-78" + "--78" + "8187" + "5/107" + "x-134" + "x7/154",
				marks(board));

		// A strike waiting for its bonus rolls, and the open frame after it, count what is thrown so
		// far; unthrown frames stay -1 and are not drawn; the tenth frame's three strikes are marked
		// x x x.
		board.reset();
		board.scores[0][0] = 10;
		board.scores[1][0] = 4;
		// Only one bonus roll is thrown, so the strike counts 10 + 4 = 14, and the next frame adds
		// its 4 to make 18.
		assertEquals(14, board.getCumulativeScore(0));
		assertEquals(18, board.getCumulativeScore(1));
		assertEquals(-1, board.getCumulativeScore(2));
		board.scores = frames(new int[] { 0, 0 }, new int[] { 0, 0 }, new int[] { 0, 0 }, new int[] { 0, 0 },
				new int[] { 0, 0 }, new int[] { 0, 0 }, new int[] { 0, 0 }, new int[] { 0, 0 }, new int[] { 10 },
				new int[] { 10, 10, 10 });
		// Frame 9 is a strike + 10 + 10 = 30, and the tenth frame's 10 + 10 + 10 = 30 makes 60.
		assertEquals(60, board.getCumulativeScore(9));
		assertTrue(marks(board).endsWith("x-30xxx60"));
	}

	/** A quick game at stage 0, up to the player's first throw. */
	private BowlingGameScreen startQuickGame() {
		GameScreen menu = GameScreen.getInstance();
		menu.unlockedLevel = 0;
		host.press(menu.mainButtons[1], false);
		host.press((ButtonSprite) GameHost.get(menu, "shiftedMenuButton"), true);
		host.press((ButtonSprite) GameHost.get(menu, "startButton"), true);
		BowlingGameScreen game = BowlingGameScreen.getInstance();
		// State 0 is the player's turn to throw.
		assertTrue(host.play(200, g -> g.state == 0));
		return game;
	}

	/** A drag along the bottom of the screen, below the throw line, and its release. */
	private void drag(float x1, float x2) {
		host.swipe(x1, 450, x2, 450);
		host.frames(1);
	}

	private static float ballX(BowlingGameScreen game) {
		float[][] path = (float[][]) GameHost.get(game, "ballPath");
		// The ball's path is indexed by the simulation frame, and column 0 is its x.
		return path[(Integer) GameHost.get(game, "simFrame")][0];
	}

	@Test
	public void aSidewaysDragMovesTheBallWithinTheLaneAShortSwipeIsIgnoredAnUpwardOneThrows() {
		BowlingGameScreen game = startQuickGame();
		drag(400, 450);
		assertTrue(ballX(game) > 0);
		drag(100, 790);
		// A 690 pixel drag runs past the lane, and x stops at its edge, 0.48.
		assertEquals(0.48f, ballX(game), 0.0001f);
		drag(700, 10);
		assertEquals(-0.48f, ballX(game), 0.0001f);

		// A 30 pixel upward swipe is too short to throw, while 350 pixels starts the throw, state
		// 1.
		host.swipe(400, 370, 400, 340);
		host.frames(2);
		assertEquals("a short swipe", 0, game.state);
		host.swipe(400, 450, 400, 100);
		host.frames(2);
		assertEquals("an upward swipe", 1, game.state);
	}

	@Test
	public void aHitPinKnocksTheNeighbourThatItReaches() {
		BowlingGameScreen game = startQuickGame();
		// Only the head pin and the pin behind it on the right stand; a ball just left of the
		// centre drives the head pin into that pin, across the empty spot of the left one.
		int[] pins = (int[]) GameHost.get(game, "pinStates");
		for (int i = 0; i < 10; i++) {
			// 0 is a standing pin and 3 a fallen one, so only pins 0 and 2 stand.
			pins[i] = i == 0 || i == 2 ? 0 : 3;
		}
		((float[][]) GameHost.get(game, "ballPath"))[0][0] = -0.025f;
		// A fixed seed, so the contact's random push is the same on every run.
		game.random = new Random(1);
		host.swipe(400, 450, 400, 100);
		host.frames(1);
		assertEquals(1, game.state);
		assertTrue(pins[0] != 0);
		assertTrue("the pin the head pin reaches falls", pins[2] != 0);

		// A contact's push factor is 0.8 to 1.2 raised to the 10th power, never 0.
		try {
			java.lang.reflect.Method spin = BowlingGameScreen.class.getDeclaredMethod("randomSpin");
			spin.setAccessible(true);
			for (int i = 0; i < 50; i++) {
				float factor = (Float) spin.invoke(game);
				// 0.8^10 is about 0.107 and 1.2^10 about 6.19, which gives the bounds 0.1 and 6.2.
				assertTrue("push factor " + factor, factor > 0.1f && factor < 6.2f);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void fallenPinsStayDownForTheSecondRollThenTheRackIsReset() {
		BowlingGameScreen game = startQuickGame();
		// Just right of the centre: the right side of the rack falls, not all of it.
		drag(400, 420);
		host.swipe(420, 450, 420, 100);
		host.frames(1);
		assertEquals(1, game.state);
		assertTrue(host.play(400, g -> g.state == 0 || g.state == 4));
		int first = game.scoreboardA.getRoll(0, 0);
		assertTrue("first roll " + first, first > 0 && first < 10);
		int[] pins = (int[]) GameHost.get(game, "pinStates");
		// One pin at 3 for each pin counted in the first roll.
		assertEquals(first, Arrays.stream(pins).filter(pin -> pin == 3).count());

		assertTrue(host.play(600, g -> g.scoreboardA.getRoll(0, 1) != -1));
		// After the second roll no pin stays down, and the player moves on to frame index 1.
		assertEquals(0, Arrays.stream(pins).filter(pin -> pin == 3).count());
		assertEquals(1, ((int[]) GameHost.get(game, "frameIndexes"))[0]);
	}

	@Test
	public void theTurnPassesToTheOtherPlayerWhenAFrameIsClosed() {
		// The first main button starts the story, where the computer throws first.
		host.press(GameScreen.getInstance().mainButtons[0], false);
		BowlingGameScreen game = BowlingGameScreen.getInstance();
		Object player = GameHost.get(game, "player1");
		Object computer = GameHost.get(game, "player2");
		assertEquals("the computer opens", computer, GameHost.get(game, "activePlayer"));
		assertTrue(host.play(3000, g -> GameHost.get(g, "activePlayer").equals(player)));
		ScoreDisplay computerBoard = (ScoreDisplay) GameHost.get(game, "scoreboardB");
		// A frame closes on a strike or after its second roll; only then does the turn pass.
		assertTrue(computerBoard.getRoll(0, 0) == 10 || computerBoard.getRoll(0, 1) != -1);
		assertEquals(-1, game.scoreboardA.getRoll(0, 0));
		assertTrue(host.play(3000, g -> GameHost.get(g, "activePlayer").equals(computer)));
		assertTrue(game.scoreboardA.getRoll(0, 0) == 10 || game.scoreboardA.getRoll(0, 1) != -1);
		assertEquals(-1, computerBoard.getRoll(1, 0));
	}

	@Test
	public void databaseKeepsOptionsStoryScoresAndTheUnlockedStageAndRebuildsAnOldStoryTable() {
		GameDatabase db = GameDatabase.instance;
		// A new database holds four options, each at 50.
		assertArrayEquals(new int[] { 50, 50, 50, 50 }, db.options);

		int[][] blank = frames(new int[0], new int[0], new int[0], new int[0], new int[0], new int[0],
				new int[0], new int[0], new int[0], new int[0]);
		// Both boards of stage 2 are blanked first, so no row from another test is read back.
		db.saveStoryScores(2, blank, true);
		db.saveStoryScores(2, blank, false);
		db.saveStoryScore(2, 3, new int[] { 7, 2, -1 }, true);
		// A second save to the same frame replaces the first.
		db.saveStoryScore(2, 3, new int[] { 7, 3, -1 }, true);
		db.saveStoryScore(2, 0, new int[] { 10, -1, -1 }, false);
		assertArrayEquals(new int[] { 7, 3, -1 }, db.loadStoryScores(2, true)[3]);
		assertArrayEquals(new int[] { -1, -1, -1 }, db.loadStoryScores(2, true)[0]);
		// The frame saved to the false board leaves the true board's frame 0 blank.
		assertArrayEquals(new int[] { 10, -1, -1 }, db.loadStoryScores(2, false)[0]);

		db.saveUnlockedStage(1);
		db.saveUnlockedStage(3);
		assertEquals(3, db.loadUnlockedStage());

		// A story table from an older version, without the last columns.
		SQLiteDatabase sql = (SQLiteDatabase) GameHost.get(db, "database");
		sql.execSQL("drop table story_playing_info");
		sql.execSQL("create table story_playing_info (type integer primary key, whoIsPlaying integer, stage integer)");
		sql.execSQL("insert into story_playing_info (whoIsPlaying, stage) values (1, 2)");
		// A row from the old table, lacking the later columns, reads back as null.
		assertNull(db.loadStoryPlayingInfo());
		// The arguments are player, stage, frameA, rollA, closedA, frameB, rollB, closedB,
		// pinMaskA, nextState, lastPlayer and pinMaskB.
		db.saveStoryPlayingInfo(1, 2, 3, 1, 0, 3, 0, 0, 7, 0, 0, 5);
		assertEquals(7, db.loadStoryPlayingInfo().pinMaskA);
	}

	@Test
	public void effectsAreMutedAtOptionZeroAndThePinSoundFollowsThePinCount() {
		SoundManager sound = SoundManager.getInstance();
		MediaPlayer[] players = sound.players;
		// The argument is a pin count: 0 plays the miss sound, 2 the two-pin sound and 8 the
		// many-pin sound.
		sound.playEvent(0);
		assertTrue(players[SoundManager.SND_SFX_MISS_BOWL].isPlaying());
		sound.playEvent(2);
		assertTrue(players[SoundManager.SND_SFX_PIN2].isPlaying());
		sound.playEvent(8);
		assertTrue(players[SoundManager.SND_SFX_PIN_MANY].isPlaying());
		// Stopped so the next isPlaying check cannot see a sound from these calls.
		sound.stopAll();

		// Option 0 is the effects volume; at 0 effects are muted, but music is not.
		GameDatabase.instance.options[0] = 0;
		sound.playEvent(10);
		assertFalse(players[SoundManager.SND_SFX_PIN_MANY].isPlaying());
		sound.play(SoundManager.SND_MUSIC_TITLE, true);
		assertTrue("music follows its own option", players[SoundManager.SND_MUSIC_TITLE].isPlaying());
	}
}
