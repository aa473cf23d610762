package net.brironix.app.magicbowling.ui;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.magicbowling.game.BaseActivity;
import net.brironix.app.magicbowling.game.GL2DImage;
import net.brironix.app.magicbowling.game.GameData;
import net.brironix.app.magicbowling.game.GameView;

/**
 * A dialogue bubble. The bubble comes from the sheet that is bound when draw is called, and its
 * text is typed into the text area one character per advance.
 */
public final class TextBubble {
	private final float[] uv;
	/**
	 * The text area { left, bottom, right, top } in world units.
	 */
	private final float[] rect;
	/**
	 * The bubble's lower edge, counted up from the bottom of the screen.
	 */
	private final float y;
	private final float height;
	private String text;
	private int shown;

	public TextBubble(float[] uv, float[] rect, float y, float height) {
		// The arrays are kept, not copied, so later changes by the caller show in the next draw.
		this.uv = uv;
		this.rect = rect;
		this.y = y;
		this.height = height;
	}

	/**
	 * Starts typing a new text from its first character; null clears the bubble.
	 */
	public void setText(String text) {
		this.text = text;
		// Resetting shown restarts the typing even when the same text is set again.
		shown = 0;
	}

	/**
	 * Draws the bubble spanning the text area, then the characters typed so far, with the text
	 * path of the build: wrapped font glyphs, or rendered text in the Korean build.
	 */
	public void draw(GL10 gl) {
		if (text == null) {
			return;
		}
		// The frame is drawn before any character is shown, so an empty bubble appears at once.
		GL2DImage.drawFrameAt(gl, 0, uv, rect[0], getY(), rect[2] - rect[0], height, 5);
		if (shown == 0) {
			return;
		}
		// The Korean build renders its text instead of using the bitmap font.
		if (BaseActivity.koreanBuild) {
			GameData.drawFittedText(gl, text, shown, rect, 1f, 0f, false);
		} else {
			GameData.drawWrappedText(gl, text, shown, rect, 1f, 0f);
		}
	}

	/**
	 * Shows one more character.
	 */
	public void advance() {
		if (!isComplete()) {
			// shown never passes the text's length, so draw never asks for more characters than
			// there are.
			shown++;
		}
	}

	/**
	 * True once every character is shown, and for an empty bubble.
	 */
	public boolean isComplete() {
		return text == null || shown >= text.length();
	}

	/**
	 * The bubble's lower edge in world units.
	 */
	public float getY() {
		// The y value is measured from the screen's bottom edge. Subtracting half the unit height
		// moves it into the centred world coordinates.
		return y - GameView.unitHeight / 2f;
	}
}
