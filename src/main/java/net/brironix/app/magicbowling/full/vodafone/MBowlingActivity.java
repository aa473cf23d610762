/*
 * Entry activity for the full build, whose constructor clears the lite flag that BaseActivity
 * reads.
 */
package net.brironix.app.magicbowling.full.vodafone;

import android.util.Log;

import net.brironix.app.magicbowling.game.BaseActivity;

/**
 * @description Main entrance of the game.
 */
public class MBowlingActivity extends BaseActivity
{	
	/**
	 * Constructor.
	 */
	public MBowlingActivity() {
		super();
		Log.i("MBowlingActivity", "framework create new activity for full!");
		// Runs before onCreate, which uses this flag to choose the layout and whether to show ads.
		BaseActivity.liteVersion = false;
	}
}
