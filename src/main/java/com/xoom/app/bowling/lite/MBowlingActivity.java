package com.xoom.app.bowling.lite;

import android.util.Log;

import net.brironix.app.magicbowling.game.BaseActivity;

public class MBowlingActivity extends BaseActivity {

  /**
   * Lite entry of the alternative build: sets the lite and the alternative build flags.
   */
  public MBowlingActivity() {
    Log.i("MBowlingActivity", "framework create new activity for lite!");
    // Set in the constructor, so both flags hold before the base class's onCreate runs.
    liteVersion = true;
    altBuild = true;
  }
}
