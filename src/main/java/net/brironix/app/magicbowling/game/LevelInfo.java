package net.brironix.app.magicbowling.game;

/**
 * The saved story snapshot: one row of the story playing info table. The fields follow the
 * argument order of GameDatabase.saveStoryPlayingInfo.
 */
final class LevelInfo {
	/**
	 * Frame indexes count from zero, so 9 is the tenth frame, as the tests save it.
	 */
	int player;
	int stage;
	int frameA;
	int rollA;
	int closedA;
	int frameB;
	int rollB;
	int closedB;
	/**
	 * Pin bits of the active rack: a clear bit means the pin was down.
	 */
	int pinMaskA;
	int nextState;
	int lastPlayer;
	/**
	 * Pin bits of the rack before the last reset.
	 */
	int pinMaskB;

	LevelInfo(GameDatabase database) {
	}
}
