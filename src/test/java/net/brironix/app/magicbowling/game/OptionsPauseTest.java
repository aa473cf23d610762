/*
 * Checks the options, high score and pause screens of the full build. Option sliders are dragged
 * and their values checked in the database, on the sound players and after a restart; high scores
 * are saved and their listing, trimming and scrolled rows checked; the pause menu's buttons, an
 * incoming call and the lifecycle are checked for how they pause, resume and leave the game. Every
 * test starts at the main menu from EntryTest and drives the view through GameHost's taps, swipes
 * and frames.
 */
package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import net.brironix.app.magicbowling.full.vodafone.MBowlingActivity;

/** Options, high scores and the pause menu of the full build. */
@RunWith(RobolectricTestRunner.class)
public class OptionsPauseTest extends EntryTest {
	public OptionsPauseTest() {
		super(MBowlingActivity.class);
	}

	private ButtonSprite menuButton(int index) {
		return ((ButtonSprite[]) GameHost.get(menu, "menuButtons"))[index];
	}

	/** Drags an option slider's knob (at 50) to an end; the options page takes x warped. */
	private void drag(int slider, boolean right) {
		// Rows 158 and 290 are the screen y of the upper and lower slider.
		int y = slider == 0 ? 158 : 290;
		// The drag ends at 760 or 10, past either end of the track, so the knob stops at 100 or 0.
		host.swipe(240, y, right ? 760 : 10, y);
		host.frames(1);
	}

	private static float volume(int sound) {
		// The left channel volume of the shadowed media player for that sound.
		return Shadows.shadowOf(SoundManager.getInstance().players[sound]).getLeftVolume();
	}

	@Test
	public void bothSliderPagesChangeTheFourOptionsWhichAreSavedAndApplied() {
		host.press(menu.mainButtons[2], false);
		drag(0, true);
		drag(1, false);
		host.press(menuButton(1), true);
		assertEquals(1, menu.subMode);
		drag(0, true);
		drag(1, false);
		// Page 0 sets options 0 and 1, page 1 options 2 and 3: each right drag gives 100 and each
		// left drag 0.
		assertArrayEquals(new int[] { 100, 0, 100, 0 }, GameDatabase.instance.options);
		// Effects follow option 0 and music option 1, at twice the percentage.
		assertEquals(2f, volume(SoundManager.SND_SFX_MENU_SELECT), 0.001f);
		assertEquals(0f, volume(SoundManager.SND_MUSIC_TITLE), 0.001f);

		// After restart the options are read back from the saved data, not kept in memory.
		host.restart();
		assertArrayEquals(new int[] { 100, 0, 100, 0 }, GameDatabase.instance.options);
	}

	@Test
	public void theCreditsPageShowsTheBuildsLabel() {
		host.press(menu.mainButtons[2], false);
		host.press(menuButton(3), true);
		assertEquals(2, menu.subMode);
		// One frame of the credits page is enough to draw the label's glyphs.
		assertTrue(host.glyphsDrawn(1).startsWith("MAGICBOWLINGFULL"));
		host.press(menuButton(4), true);
		assertEquals(0, menu.subMode);
	}

	@Test
	public void highScoresAreListedBestFirstAndAtMostSixAreKept() {
		// Seven totals are saved; the listing keeps six, so the lowest, 10, is dropped.
		for (int total : new int[] { 50, 120, 90, 300, 10, 200, 150 }) {
			GameDatabase.instance.saveHiscore("name" + total, total, new int[10][3]);
		}
		host.press(menu.mainButtons[3], false);
		assertEquals(5, menu.state);
		Vector<?> list = menu.scoreList;
		String[] totals = new String[list.size()];
		for (int i = 0; i < totals.length; i++) {
			// Column 1 of each row's string array holds the total.
			totals[i] = ((String[]) list.get(i))[1];
		}
		assertArrayEquals(new String[] { "300", "200", "150", "120", "90", "50" }, totals);
		assertEquals(6, menu.entries.size());

		// The rows fall into place and a drag up the screen scrolls them; each row is drawn
		// where the list has put it.
		for (int i = 0; i < 200 && menu.settling; i++) {
			// Waits at most 200 frames for the rows to stop settling before the drag.
			host.frames(1);
		}
		// A drag of 100 pixels up the screen, then 12 frames for the scroll to apply.
		host.swipe(400, 400, 400, 300);
		host.frames(12);
		GL2DImage board = BowlingGameScreen.getInstance().scoreboardA.background;
		FloatBuffer corners = (FloatBuffer) GameHost.get(board, "vertexBuffer");
		List<Float> rows = new ArrayList<Float>();
		// Every row draws with the same board background, so each binding of its vertex buffer
		// marks one row; its first corner's y plus half the height gives the row's position,
		// compared with posY.
		host.stub.listener = (name, args) -> {
			if (name.equals("glVertexPointer") && args[3] == corners) {
				rows.add(corners.get(1) + board.height / 2);
			}
		};
		host.frames(1);
		host.stub.listener = null;
		// The scroll has moved the first row above its lowest position.
		assertTrue(menu.posY[0] > menu.minY[0]);
		assertEquals(6, rows.size());
		assertEquals(menu.posY[5], rows.get(5), 0.0001f);
	}

	@Test
	public void backDuringPlayOpensThePauseMenuWhoseButtonsResumeRetryLeaveOrOpenOptions() {
		host.press(menu.mainButtons[0], false);
		BowlingGameScreen game = BowlingGameScreen.getInstance();
		host.back();
		// Here isAnimating reads as the pause state: back makes it true and resume false.
		assertTrue(game.isAnimating());
		// The pause buttons are, in order, resume, retry, menu and options.
		ButtonSprite[] pause = (ButtonSprite[]) GameHost.get(game, "levelButtons");
		host.press(pause[0], false);
		assertFalse("resume", game.isAnimating());

		host.back();
		host.press(pause[1], false);
		assertFalse(game.isAnimating());
		// Retry starts the stage over in state 7, where a new story game also begins.
		assertEquals("retry", 7, game.state);

		host.back();
		host.press(pause[3], false);
		assertEquals(1, host.view().viewStatus);
		assertEquals("options", 3, menu.state);
		// Options from pause open the menu's options screen with the paused flag; its back button
		// returns to the game view, still paused.
		assertTrue(menu.paused);
		host.press(menuButton(4), true);
		assertEquals("back to the paused game", 2, host.view().viewStatus);

		host.press(pause[2], false);
		assertEquals("menu", 1, host.view().viewStatus);
		assertEquals(0, menu.state);
	}

	@Test
	public void anIncomingCallAndOnPausePauseTheGameAndOnResumeRendersAgain() {
		host.press(menu.mainButtons[0], false);
		BowlingGameScreen game = BowlingGameScreen.getInstance();
		// A ringing call pauses the game as back does.
		host.ring();
		assertTrue(game.isAnimating());
		host.press(((ButtonSprite[]) GameHost.get(game, "levelButtons"))[0], false);
		assertFalse(game.isAnimating());

		// onPause stops continuous rendering; after resume and an idle main looper it is
		// continuous again.
		host.pause();
		assertTrue(game.isAnimating());
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, host.view().getRenderMode());
		host.resume();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, host.view().getRenderMode());

		// A destroyed activity no longer listens for calls.
		TelephonyManager phone = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
		host.exit();
		// Destroying the activity removes its call-state listener, leaving no events registered.
		assertEquals(PhoneStateListener.LISTEN_NONE, Shadows.shadowOf(phone).getEventFlags());
	}
}
