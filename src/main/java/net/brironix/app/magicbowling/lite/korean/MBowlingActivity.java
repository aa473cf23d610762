package net.brironix.app.magicbowling.lite.korean;

import android.util.Log;

import net.brironix.app.magicbowling.game.porting.korean.KoreanBaseActivity;

public class MBowlingActivity extends KoreanBaseActivity {

  /**
   * Lite build on top of the Korean base, so the Korean build flag is also on.
   */
  public MBowlingActivity() {
    Log.i("MBowlingActivity", "framework create new activity for lite!");
    liteVersion = true;
  }
}
