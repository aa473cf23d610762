/*
 * Test activity whose whole content is a TestGLView built with the application context.
 */
package net.brironix.app.magicbowling.test;

import android.app.Activity;
import android.os.Bundle;

public class TestPit2Activity extends Activity {

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(new TestGLView(getApplicationContext()));
  }
}
