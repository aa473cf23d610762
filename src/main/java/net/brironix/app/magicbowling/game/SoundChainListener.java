/*
 * Plays queued MediaPlayers one after another. When a clip completes, it clears that clip's queue
 * slot and finds the next queued player's index in the shared players array. It then starts that
 * player through SoundManager with itself as completion listener, so the chain continues until the
 * queue ends. Error and info callbacks are left unhandled.
 */
package net.brironix.app.magicbowling.game;

import android.media.MediaPlayer;

final class SoundChainListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
                                                                            MediaPlayer.OnInfoListener
{
  private MediaPlayer[] queue;
  private MediaPlayer[] players;

  public SoundChainListener (MediaPlayer[] somePlayers)
  {
    players = somePlayers;
  }

  @Override
  public void onCompletion (MediaPlayer mp)
  {
    // Detached first so this player does not advance the chain again if it is later played on its
    // own.
    mp.setOnCompletionListener (null);
    for (int i = 0; i < queue.length; i++)
    {
      if (queue[i] != mp)
      {
        continue;
      }
      queue[i] = null;
      // The last slot has no successor, so the chain ends here.
      if (i >= queue.length - 1)
      {
        break;
      }
      // Play the next clip in the queue
      MediaPlayer nextClip = queue[++i];
      int nIdx = -1;
      for (int j = 0; j < players.length; j++)
      {
        if (nextClip == players[j])
        {
          nIdx = j;
          break;
        }
      }
      // Played by index as an effect, so SoundManager's mute and volume settings apply and the
      // clip does not loop.
      if (nIdx != -1)
      {
        players[nIdx].setOnCompletionListener (this);
        SoundManager.getInstance().play (nIdx, false);
      }
      break;
    }
  }

  @Override
  public boolean onError (MediaPlayer mp, int arg1, int arg2)
  {
    // Returning false lets MediaPlayer call the completion listener, so a failed clip still
    // advances the chain when this listener is attached.
    return false;
  }

  @Override
  public boolean onInfo (MediaPlayer mp, int arg1, int arg2)
  {
    return false;
  }
}
