package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.magicbowling.lite.vodafone.MBowlingActivity;

/** The operator's lite build. */
@RunWith(RobolectricTestRunner.class)
public class VodafoneLiteTest {
	@Test
	public void reachesTheMainMenuWithItsAdView() {
		GameHost host = new GameHost(MBowlingActivity.class).start().toMenu();
		assertEquals(1, host.view().viewStatus);
		assertNotNull(host.activity.adView.getParent());
		host.exit();
	}
}
