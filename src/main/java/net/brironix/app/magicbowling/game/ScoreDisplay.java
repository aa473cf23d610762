/*
 * Holds a ten-frame bowling score sheet and draws it as sprites cut from one texture. Rolls are
 * kept in scores, where -1 marks a roll not yet thrown. getFrameScore turns one frame into points
 * with strike and spare bonuses, and getCumulativeScore adds up the frames through a given one.
 * draw walks the frames and, for each frame that has a roll, draws its box, its roll marks and its
 * running total. Sprite offsets are converted once in the constructor from design pixels to world
 * units.
 */
package net.brironix.app.magicbowling.game;

import javax.microedition.khronos.opengles.GL10;

public final class ScoreDisplay {
	private float scale = 15.0f;
	private float frameHeight = 14.0f;
	private final int[] frameTotals = new int[3];
	// int[each frame][each roll], -1 while a roll is not thrown
	int[][] scores;
	private GL2DImage[] glyphSprites;
	private final int[] backgroundRegion = { 1, 77, 438, 1 };
	/**
	 * glyphChars[n] is drawn with glyphSprites[n], which is cut from glyphRegions[n]. Any
	 * character outside this list is skipped by drawText.
	 */
	private final char[] glyphChars = "1234567890-/x".toCharArray();
	private final int[][] glyphRegions = {
			{ 13, 89, 22, 79 },
			{ 26, 89, 36, 78 },
			{ 41, 90, 52, 78 },
			{ 56, 89, 68, 78 },
			{ 72, 90, 84, 78 },
			{ 88, 90, 100, 78 },
			{ 104, 89, 114, 80 },
			{ 118, 90, 130, 78 },
			{ 134, 90, 146, 78 },
			{ 150, 89, 161, 79 },
			{ 166, 86, 176, 82 },
			{ 181, 90, 190, 78 },
			{ 194, 89, 205, 80 },
	};
	/**
	 * Design-pixel x offsets of a normal frame's marks; index 2 also places the total. The
	 * constructor overwrites them in place with world units.
	 */
	private final float[] rollOffsets = { 14.0f, 31.0f, 22.0f };
	/**
	 * Offsets for the tenth frame: its three marks, then the total at index 3.
	 */
	private final float[] totalOffsets = { 14.0f, 31f, 48.0f, 30.0f };
	private final int[][] frameRegions = { { 439, 74, 490, 38 }, { 439, 36, 471, 0 } };
	private GL2DImage[] frameSprites = new GL2DImage[2];
	private float textScale = 0.058333334f;
	private float cellWidth = 10.0f;
	private float cellX = 176;
	private float cellY = 245;
	private float totalX = 247;
	private float markY = 38;
	private float markHeight = 50;
	private float totalY = 246;
	private float textY = 115;
	private int textureId;
	GL2DImage background;

	public ScoreDisplay(int textureId) {
		scores = new int[10][3];
		glyphSprites = new GL2DImage[13];
		this.textureId = textureId;
		for (int i = 0; i < glyphSprites.length; i++) {
			glyphSprites[i] = new GL2DImage(glyphRegions[i], 256);
		}
		// Every roll starts as -1, so a new sheet shows nothing.
		reset();
		background = new GL2DImage(backgroundRegion, 256);
		for (int i = 0; i < frameSprites.length; i++) {
			frameSprites[i] = new GL2DImage(frameRegions[i], 256);
		}

		for (int i = 0; i < rollOffsets.length; i++) {
			rollOffsets[i] = GameView.designToWorldX((int) rollOffsets[i]);
		}

		for (int i = 0; i < totalOffsets.length; i++) {
			totalOffsets[i] = GameView.designToWorldX((int) totalOffsets[i]);
		}
	}

	/**
	 * Centers the text on x. The first pass adds up the glyph widths with 10% spacing, and the
	 * second draws from x minus half that sum. For example, two glyphs of width 1 give dx 2.2 and
	 * drawing starts at x - 1.1.
	 */
	private void drawText(GL10 gl, String text, float x, float y) {
		float dx = 0f;

		for (int i = 0; i < text.length(); i++) {
			for (int j = 0; j < glyphChars.length; j++) {
				if (glyphChars[j] == text.charAt(i)) {
					dx += glyphSprites[j].width * 1.1f;
					break;
				}
			}
		}

		float currentX = x - dx / 2.0f;
		for (int i = 0; i < text.length(); i++) {
			for (int j = 0; j < glyphChars.length; j++) {
				if (glyphChars[j] == text.charAt(i)) {
					glyphSprites[j].drawAligned(gl, currentX, y, 48);
					currentX += glyphSprites[j].width * 1.1f;
					break;
				}
			}
		}

	}

	/**
	 * Returns -1 until the frame has a roll. The tenth frame is the plain sum of its thrown rolls.
	 * A strike scores 10 plus the next two rolls, and a spare scores 10 plus the next roll. Any
	 * other frame adds its rolls, with an unthrown second roll counted as 0. For example, a strike
	 * followed by 3 and 4 scores 17.
	 */
	private int getFrameScore(int frame) {
		int _frameScore = -1;

		boolean rolled = false;

		for (int roll = 0; roll < scores[frame].length; roll++) {
			if (scores[frame][roll] != -1) {
				rolled = true;
				break;
			}
		}
		if (rolled) {
			if (frame == 9) {
				_frameScore = 0;
				for (int roll = 0; roll < 3; roll++) {
					if (scores[9][roll] != -1) {
						_frameScore += scores[9][roll];
					}
				}
			} else if (scores[frame][0] == 10) {
				_frameScore = 10 + sumFirstRolls(frame + 1, 2);
			} else if (scores[frame][0] + scores[frame][1] == 10) {
				_frameScore = 10 + sumFirstRolls(frame + 1, 1);
			} else {
				_frameScore = scores[frame][0] + Math.max(scores[frame][1], 0);
			}
		}

		return _frameScore;
	}

	/**
	 * Adds the first rolls thrown rolls found in up to two frames from frame onward. It reads only
	 * rolls 0 and 1 of each frame and never goes past frame 9, returning a partial sum if there
	 * are too few. After a strike, a strike in the next frame has no second roll, so the count
	 * moves on to the frame after it.
	 */
	private int sumFirstRolls(int frame, int rolls) {
		int result = 0;

		int rollsCount = 0;

		for (int frm = frame; frm < frame + 2 && frm < 10; frm++) {

			for (int roll = 0; roll < 2; roll++) {
				if (scores[frm][roll] != -1) {
					result += scores[frm][roll];
					rollsCount++;
					if (rollsCount == rolls) {
						return result;
					}
				}
			}

		}
		return result;
	}

	/**
	 * Earlier frames are added only when this frame has a roll, and each earlier frame must also
	 * have one, since a -1 from getFrameScore would be summed.
	 */
	public final int getCumulativeScore(int frame) {
		int result = getFrameScore(frame);

		if (result != -1) {
			for (int i = 0; i < frame; i++) {
				result += getFrameScore(i);
			}
		}

		return result;
	}

	public final int getRoll(int frame, int roll) {
		return scores[frame][roll];
	}

	public final void reset() {

		if (scores == null) {
			scores = new int[10][3];
		}

		for (int i = 0; i < scores.length; i++) {
			for (int j = 0; j < scores[i].length; j++)
				scores[i][j] = -1;
		}

	}

	public final void draw(GL10 gl, float x, float y) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		background.drawCentered(gl, x, y);
		float left = x - background.width / 2.0f
				+ GameView.designToWorldX(17);
		// 390 design pixels are split into ten equal frame columns.
		float frameWidth = GameView.designToWorldX(390) / 10.0f;
		float rollY = y + GameView.designToWorldY(18);
		float frameTop = y + background.height / 2.0f - GameView.designToWorldY(12);

		for (int i = 0; i < 10; i++) {
			int j = getCumulativeScore(i);

			if (j != -1) {

				// The tenth frame uses the wider box region (51 pixels against 32).
				frameSprites[i == 9 ? 0 : 1]
						.drawAligned(
								gl,
								left + i * frameWidth,
								frameTop,
								9);

				float[] offsets = i == 9 ? totalOffsets
						: rollOffsets;

				int roll0 = getRoll(i, 0);
				int roll1 = getRoll(i, 1);

				char _spare = ' ';
				char _sub = ' ';
				// The first mark is '-' for 0, the digit '0' + value for 1 to 9, and 'x' for 10.
				char _miss = (roll0 == 0) ? '-' : (roll0 > 0 && roll0 < 10) ? (char) (48 + roll0) : roll0 == 10 ? 'x' : ' ';

				// An unthrown second roll shows '-' only once the next frame has a roll.
				if (roll1 == -1) {
					if (i < 9 && getRoll(i + 1, 0) != -1)
						_sub = '-';
				} else if (roll1 == 0)
					_sub = '-';
				else if (roll1 == 10) {
					// A 10 on the second roll can only follow a first-roll strike in the tenth
					// frame, so it shows 'x' there and '/' otherwise.
					_sub = roll0 == 10 ? 'x' : '/';
				} else {
					// Shows '/' when both rolls make 10 without a first-roll strike, and the digit
					// otherwise. For example, 7 then 3 shows '/', while 7 then 2 shows '2'.
					_sub = (roll0 == -1 ? 0 : roll0) + (roll1 == -1 ? 0 : roll1) == 10 && roll0 != 10 ? '/' : roll1 > 0 && roll1 < 10 ? (char) (48 + roll1) : ' ';
				}

				// the tenth frame may have a third roll
				if (i == 9) {
					int roll2 = getRoll(i, 2);

					if (roll2 != -1) {
						if (roll2 == 0) {
							_spare = '-';
						} else if (roll2 > 0 && roll2 < 10) {
							// A third roll of 1 to 9 shows '/' only when it completes ten with
							// roll 1 after a first-roll strike. For example, x, 6, 4 reads x 6 /.
							if (roll1 + roll2 == 10 && _miss == 'x')
								_spare = '/';
							else
								_spare = (char) (48 + roll2);
						} else if (roll2 == 10) {
							// A third-roll 10 shows 'x' when the second mark closed the rack (a
							// spare or strike), and '/' otherwise.
							if (_sub == '/' || _sub == 'x') {
								_spare = 'x';

							} else {
								_spare = '/';

							}
						} else {
							_spare = ' ';
						}
					} else {
						_spare = ' ';
					}

				} else {
					_spare = ' ';
				}
				char[] marks = { _miss, _sub, _spare };
				// Blank marks are skipped, so unthrown rolls draw nothing.
				for (int j2 = 0; j2 < marks.length; j2++) {
					if (marks[j2] != ' ') {
						drawText(gl, String.valueOf(marks[j2]), (left + i * frameWidth)
								+ offsets[j2], rollY);
					}
				}
				// The total is drawn at the frame's total offset, slightly below y.
				if (i == 9)
					drawText(gl, String.valueOf(j),
							(left + i * frameWidth) + totalOffsets[3],
							y - 2f
									/ GameView.designHeight);
				else
					drawText(gl, String.valueOf(j),
							(left + i * frameWidth) + rollOffsets[2],
							y - 2f
									/ GameView.designHeight);
			}

		}
	}
}
