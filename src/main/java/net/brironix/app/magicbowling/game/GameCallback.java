/*
 * Receives integer event codes, either alone or together with the ButtonSprite they concern.
 */
package net.brironix.app.magicbowling.game;

public interface GameCallback
{
  public void onEvent (int a_nEvent);

  public void onEventAt (ButtonSprite sp, int a_nEvent);
}
