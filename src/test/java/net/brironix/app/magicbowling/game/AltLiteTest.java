package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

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
		assertTrue(BaseActivity.altBuild && BaseActivity.liteVersion);
		assertEquals("market://details?id=com.xoom.app.bowling.full", GameData.getStoreUrl());
		assertTrue(GameData.prologues[0].contains(" POWER OF BOWLING"));

		host.press(menu.mainButtons[2], false);
		host.press(((ButtonSprite[]) GameHost.get(menu, "menuButtons"))[3], true);
		String[] rendered = (String[]) GameHost.staticField(TextTextureCache.class, "keys");
		assertTrue(Arrays.toString(rendered), Arrays.stream(rendered)
				.anyMatch(text -> text != null && text.startsWith("BOWLING LITE\nVERSION 1.0.")));
	}
}
