/*
 * Checks the lite build's ad view and its story limit. The first test presses each main button and
 * goes back, reading the ad's visibility at each step; the second resumes a saved last frame of
 * stage 1, plays to the end prompt, follows its store button and then starts the story again.
 */
package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.xoom.app.bowling.lite.R;

import net.brironix.app.magicbowling.lite.MBowlingActivity;

/** The lite build: its ad view, and the story that stops at stage 1. */
@RunWith(RobolectricTestRunner.class)
public class LiteTest extends EntryTest {
	public LiteTest() {
		super(MBowlingActivity.class);
	}

	private int adVisibility() {
		return host.activity.adView.getVisibility();
	}

	@Test
	public void theAdShowsInTheSubMenusAndThePauseMenuAndHidesOnTheRootAndInPlay() {
		ViewGroup root = host.activity.findViewById(R.id.game_root);
		// The ad view is the last child of the game root, so it is drawn above the game view.
		assertSame(host.activity.adView, root.getChildAt(root.getChildCount() - 1));
		assertEquals(View.INVISIBLE, adVisibility());
		for (int i = 1; i < 4; i++) {
			host.press(menu.mainButtons[i], false);
			assertEquals("sub-menu " + i, View.VISIBLE, adVisibility());
			host.back();
			// One frame lets the view run the queued back before the visibility is read.
			host.frames(1);
			assertEquals(View.INVISIBLE, adVisibility());
		}
		host.press(menu.mainButtons[0], false);
		assertEquals(View.INVISIBLE, adVisibility());
		// Back during play opens the pause menu, where the ad shows again.
		host.back();
		host.frames(1);
		assertEquals("pause menu", View.VISIBLE, adVisibility());
	}

	@Test
	public void theStoryStopsAtStageOneWithThePromptWhoseStoreButtonOpensTheStore() {
		// Stage 1, the player's first nine frames each a 10 and the computer's each a 0, resumed
		// from the saved snapshot.
		resumeAtLastFrame(1, 10, 0);
		BowlingGameScreen game = BowlingGameScreen.getInstance();
		assertTrue(host.play(3000, g -> g.state == 9));

		host.press(((ButtonSprite[]) GameHost.get(game, "dialogButtons"))[1], false);
		assertEquals(1, GameHost.get(game, "stageIndex"));
		assertTrue((Boolean) GameHost.get(game, "showExtra"));
		host.press(menu.topButton, false);
		Intent store = Shadows.shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=net.brironix.app.magicbowling.full", store.getDataString());

		// A later story start stays at stage 1.
		host.press(menu.leftButton, false);
		assertEquals(1, host.view().viewStatus);
		// A snapshot at stage 3 is written straight to the database; the lite story start still
		// lands on stage index 1.
		GameDatabase.instance.saveStoryPlayingInfo(4, 3, 0, 0, 0, 0, 0, 0, 1023, 7, 0, 1023);
		host.press(menu.mainButtons[0], false);
		assertEquals(1, GameHost.get(game, "stageIndex"));
	}
}
