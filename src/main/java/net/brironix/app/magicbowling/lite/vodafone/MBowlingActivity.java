/*
 * Lite activity for this package: the constructor logs its creation and sets only the lite flag
 * here.
 */
package net.brironix.app.magicbowling.lite.vodafone;

import android.util.Log;

import net.brironix.app.magicbowling.game.BaseActivity;

public class MBowlingActivity extends BaseActivity {

  public MBowlingActivity() {
    Log.i("MBowlingActivity", "framework create new activity for lite!");
    liteVersion = true;
  }
}
