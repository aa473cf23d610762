package net.brironix.app.magicbowling.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.brironix.app.magicbowling.full.vodafone.MBowlingActivity;

/** The main menu of the full build, its flows, back, and the exit and reset dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends EntryTest {
	public MenuTest() {
		super(MBowlingActivity.class);
	}

	private ButtonSprite button(String name, int index) {
		return ((ButtonSprite[]) GameHost.get(menu, name))[index];
	}

	@Test
	public void eachMainButtonOpensItsScreenAndBackStepsBack() {
		assertEquals(1, host.view().viewStatus);
		// The expected menu state for each main button. Slot 0 is unused, since button 0 leaves
		// the menu.
		int[] screens = { -1, 1, 3, 5 };
		for (int i = 1; i < 4; i++) {
			host.press(menu.mainButtons[i], false);
			assertEquals("main button " + i, screens[i], menu.state);
			assertTrue(host.back());
			host.frames(1);
			assertEquals(0, menu.state);
		}
		// Level select goes on to the stage carousel; back steps back one screen at a time.
		host.press(menu.mainButtons[1], false);
		// Every screen past the root takes warped touches.
		host.press((ButtonSprite) GameHost.get(menu, "shiftedMenuButton"), true);
		assertEquals(2, menu.state);
		host.back();
		// Back changes the state at once, without a frame in between.
		assertEquals(1, menu.state);
		host.press(menu.backButton, true);
		assertEquals(0, menu.state);
		// The first button starts the story game.
		host.press(menu.mainButtons[0], false);
		assertEquals(2, host.view().viewStatus);
		assertEquals(7, BowlingGameScreen.getInstance().state);
	}

	@Test
	public void backAtTheRootOpensTheExitDialogWhoseButtonsCloseOrExit() {
		assertTrue(host.back());
		assertTrue(menu.showInfo);
		host.frames(1);
		// On the exit dialog, button 1 closes it and button 0 exits.
		host.press(button("dialogButtons", 1), true);
		assertFalse(menu.showInfo);
		assertFalse(host.activity.isFinishing());

		host.back();
		host.frames(1);
		// The dialog's body is drawn inside the view, in world units.
		assertInsideView((GL2DImage) GameHost.get(menu, "dialogBody"));
		host.press(button("dialogButtons", 0), true);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void resetDialogClearsTheSavedDataOrKeepsIt() {
		GameDatabase.instance.saveUnlockedStage(3);
		GameDatabase.instance.saveHiscore("name1", 120, new int[10][3]);
		host.press(menu.mainButtons[2], false);
		host.frames(1);
		// The option sliders' knobs are drawn inside the view.
		assertInsideView((GL2DImage) GameHost.get(menu, "sliderHandle"));

		// Options button 2 opens the reset dialog. Its button 1 keeps the data and button 0 clears
		// it.
		host.press(button("menuButtons", 2), true);
		assertTrue(menu.dialogOpen);
		host.press(button("dialogButtons", 1), true);
		assertFalse(menu.dialogOpen);
		assertEquals(3, GameDatabase.instance.loadUnlockedStage());

		host.press(button("menuButtons", 2), true);
		host.press(button("dialogButtons", 0), true);
		assertFalse(menu.dialogOpen);
		// -1 is what the database reports after the reset.
		assertEquals(-1, GameDatabase.instance.loadUnlockedStage());
		assertEquals(0, GameDatabase.instance.loadHiscores(new java.util.Vector()).size());
		assertEquals(-1, menu.unlockedLevel);
	}

	/** The quad the image last drew lies within the view's world rectangle. */
	private static void assertInsideView(GL2DImage image) {
		FloatBuffer vertices = (FloatBuffer) GameHost.get(image, "vertexBuffer");
		// Four corners of three floats each: x at i and y at i + 1.
		for (int i = 0; i < 12; i += 3) {
			float x = vertices.get(i);
			float y = vertices.get(i + 1);
			assertTrue("x " + x, Math.abs(x) <= GameView.unitWidth / 2);
			assertTrue("y " + y, Math.abs(y) <= GameView.unitHeight / 2);
		}
	}
}
