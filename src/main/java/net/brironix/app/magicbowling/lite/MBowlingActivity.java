/*
 * Lite build entry activity: its constructor logs creation and turns on the inherited lite flag.
 */
package net.brironix.app.magicbowling.lite;

import android.util.Log;

import net.brironix.app.magicbowling.game.BaseActivity;

public class MBowlingActivity extends BaseActivity {

  public MBowlingActivity() {
    Log.i("MBowlingActivity", "framework create new activity for lite!");
    this.liteVersion = true;    
  }
}
