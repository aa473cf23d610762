/*
 * Checks that the lite entry for the other store reaches the main menu with its ad view in the
 * layout and a store address of that store's full build.
 */
package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.magicbowling.lite.amazon.MBowlingActivity;

/** The lite build for the other store. */
@RunWith(RobolectricTestRunner.class)
public class AmazonLiteTest extends EntryTest {
	public AmazonLiteTest() {
		super(MBowlingActivity.class);
	}

	@Test
	public void reachesTheMainMenuWithItsAdViewAndStoreAddress() {
		assertEquals(1, host.view().viewStatus);
		// A non-null parent means the ad view was added to a view group, not only created.
		assertNotNull(host.activity.adView.getParent());
		assertEquals("http://www.amazon.com/gp/mas/dl/android/net.brironix.app.magicbowling.full.amazon",
				GameData.getStoreUrl());
	}
}
