package net.brironix.app.magicbowling.game.porting.korean;

import net.brironix.app.magicbowling.game.BaseActivity;

public class KoreanBaseActivity extends BaseActivity {

  /**
   * Marks the Korean build for every activity built on this Korean port base.
   */
  public KoreanBaseActivity() {
    koreanBuild = true;
  }
}
