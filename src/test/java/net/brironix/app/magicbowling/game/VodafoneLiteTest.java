/*
 * Checks that the lite build's activity reaches the main menu (view status 1) with its banner
 * attached.
 */
package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.magicbowling.lite.vodafone.MBowlingActivity;

/** The operator's lite build. */
@RunWith(RobolectricTestRunner.class)
public class VodafoneLiteTest extends EntryTest {
	public VodafoneLiteTest() {
		super(MBowlingActivity.class);
	}

	@Test
	public void reachesTheMainMenuWithItsAdView() {
		assertEquals(1, host.view().viewStatus);
		// A parent means the ad view was added to a layout, not just created.
		assertNotNull(host.activity.adView.getParent());
	}
}
