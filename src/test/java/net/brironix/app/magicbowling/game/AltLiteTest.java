/*
 * Checks that the alternative lite entry, once the shared setup has run it to the main menu, sets
 * both build flags and brings in its build's store address, prologue text and credits.
 */
package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.xoom.app.bowling.lite.MBowlingActivity;

/** The alternative lite build. */
@RunWith(RobolectricTestRunner.class)
public class AltLiteTest extends EntryTest {
	public AltLiteTest() {
		super(MBowlingActivity.class);
	}

	@Test
	public void reachesTheMainMenuWithItsCreditsAndStoreAddress() {
		assertEquals(1, host.view().viewStatus);
		// The flags are static on BaseActivity and are set by the entry's constructor before the
		// activity is set up.
		assertTrue(BaseActivity.altBuild && BaseActivity.liteVersion);
		assertEquals("market://details?id=com.xoom.app.bowling.full", GameData.getStoreUrl());
		assertTrue(GameData.prologues[0].contains(" POWER OF BOWLING"));

		assertTrue(creditsRendered("BOWLING LITE\nVERSION 1.0."));
	}
}
