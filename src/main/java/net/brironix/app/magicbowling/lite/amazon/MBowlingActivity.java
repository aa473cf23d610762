package net.brironix.app.magicbowling.lite.amazon;

import android.util.Log;

import net.brironix.app.magicbowling.game.BaseActivity;

public class MBowlingActivity extends BaseActivity {

  /**
   * Lite build that also sets the Amazon build flag before the activity starts.
   */
  public MBowlingActivity() {
    Log.i("MBowlingActivity", "framework create new activity for lite!");
    liteVersion = true;
    amazonBuild = true;
  }
}
