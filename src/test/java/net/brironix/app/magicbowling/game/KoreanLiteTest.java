/*
 * Checks that the Korean lite entry reaches the main menu with the Korean flag set, and that
 * GameData's dialogue and prologue tables hold the Korean string arrays from the resources,
 * followed by the label and credits text.
 */
package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.xoom.app.bowling.lite.R;

import net.brironix.app.magicbowling.lite.korean.MBowlingActivity;

/** The Korean lite build. */
@RunWith(RobolectricTestRunner.class)
public class KoreanLiteTest extends EntryTest {
	public KoreanLiteTest() {
		super(MBowlingActivity.class);
	}

	@Test
	public void reachesTheMainMenuWithItsKoreanTextsInPlace() {
		assertEquals(1, host.view().viewStatus);
		assertTrue(BaseActivity.koreanBuild);
		Resources res = host.activity.getResources();
		// Dialogue slot 0 is compared with the first stage's array and slot 5 with the stage end
		// array, so both ends of the table are checked against the resources.
		assertArrayEquals(res.getStringArray(R.array.kr_dlg_stage_1), GameData.dialogues[0]);
		assertArrayEquals(res.getStringArray(R.array.kr_dlg_stage_end), GameData.dialogues[5]);
		assertArrayEquals(res.getStringArray(R.array.kr_prologues), GameData.prologues);
		assertEquals("체험판", GameData.liteLabel);

		// The credits page renders the Korean credits with the lite label.
		assertTrue(creditsRendered("매직 볼링 체험판\n버전 "));
	}
}
