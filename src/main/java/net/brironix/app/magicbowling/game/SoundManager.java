package net.brironix.app.magicbowling.game;

import android.media.MediaPlayer;

import com.xoom.app.bowling.lite.R;

import java.util.Random;
import java.util.Vector;

/**
 * Singleton that owns one MediaPlayer per SND_* index.
 */
public final class SoundManager
{

  // Sound IDs, used as indices into the players array
  public static final int SND_MUSIC_TITLE      = 0;
  public static final int SND_SFX_WIN          = 1;
  public static final int SND_SFX_LOST         = 2;
  public static final int SND_SFX_BACK         = 3;
  public static final int SND_SFX_BALL_TAKE    = 4;
  public static final int SND_SFX_BALL_ROLL    = 5;
  public static final int SND_SFX_MISS_BOWL    = 6;
  public static final int SND_SFX_BALL_DYNAMIC = 7;
  public static final int SND_SFX_BALL_SPIN    = 8;
  public static final int SND_SFX_STRIKE       = 9;
  public static final int SND_SFX_SPARE        = 10;
  public static final int SND_SFX_MENU_SELECT  = 11;
  public static final int SND_SFX_DISCARD      = 12;
  public static final int SND_SFX_PIN1         = 13;
  public static final int SND_SFX_PIN2         = 14;
  public static final int SND_SFX_PIN3         = 15;
  public static final int SND_SFX_PIN4         = 16;
  public static final int SND_SFX_PIN5         = 17;
  public static final int SND_SFX_PIN6         = 18;
  public static final int SND_SFX_PIN7         = 19;
  public static final int SND_SFX_PIN_FEW      = 20;
  public static final int SND_SFX_PIN_MANY     = 21;
  /**
   * Array length, not a sound. soundIds must have exactly this many entries or the constructor
   * throws.
   */
  public static final int SND_MUSIC_MAX        = 22;

  private static boolean muted            = false;
  private static SoundManager instance           = null;
  public MediaPlayer[] players;
  private final int[]        soundIds           = new int[] {
                                                  R.raw.m_title,
                                                  R.raw.sfx_win,
                                                  R.raw.sfx_lose,
                                                  R.raw.sfx_back,
                                                  R.raw.sfx_ball1,
                                                  R.raw.sfx_ball2,
                                                  R.raw.sfx_missing,
                                                  0,    // Not used
                                                  R.raw.sfx_spins,
                                                  R.raw.sfx_strike,
                                                  R.raw.sfx_spare,
                                                  R.raw.sfx_select,
                                                  R.raw.sfx_select2,
                                                  R.raw.sfx_pins1,
                                                  R.raw.sfx_pins2,
                                                  R.raw.sfx_pins3,
                                                  R.raw.sfx_pins4,
                                                  R.raw.sfx_pins5,
                                                  R.raw.sfx_pins6,
                                                  R.raw.sfx_pins7,
                                                  R.raw.sfx_pins_few,
                                                  R.raw.sfx_pins_many   };

  private Random             random             = new Random (System.currentTimeMillis());

  // Ball index whose sound is currently loaded as the dynamic ball sound
  private int                currentBallIndex   = -1;

  public static SoundManager getInstance()
  {
    if (instance == null)
      instance = new SoundManager();
    return instance;
  }

  /**
   * SND_SFX_PIN2 is listed twice, so it is picked twice as often as PIN1.
   */
  private final int[] firstPinSfxIds = new int[] {
                                      SND_SFX_PIN1,
                                      SND_SFX_PIN2,
                                      SND_SFX_PIN2          };

  private final int[] laterPinSfxIds = new int[] {
                                      SND_SFX_PIN3,
                                      SND_SFX_PIN4,
                                      SND_SFX_PIN5,
                                      SND_SFX_PIN6,
                                      SND_SFX_PIN7,
                                      SND_SFX_PIN_FEW       };

  /**
   * Volumes are option percent * 2 / 100, so an option of 50 gives full volume 1.0.
   */
  private final float volumeScale = 2.0f;

  private SoundManager()
  {
    // Guards against the SND_* constants and soundIds drifting apart, which would shift every
    // index.
    if (SoundManager.SND_MUSIC_MAX != soundIds.length)
    {
      throw new RuntimeException ("Please check sounds number");
    }
    players = new MediaPlayer [SoundManager.SND_MUSIC_MAX];
    for (int i = 0; i < players.length; i++)
    {
      // The dynamic ball sound is created in setBallSound
      if (i == SND_SFX_BALL_DYNAMIC)
      {
        continue;
      }
      players[i] = MediaPlayer.create (GameView.getInstance().getContext(),
                                       soundIds[i]);
      // Provisional volume. play() and applyVolumes() overwrite it from the options.
      players[i].setVolume (0.5f, 0.5f);
    }
    // One shared listener for every player, including the dynamic ball player created later.
    completionListener = new SoundChainListener (players);
    for (int i = 0; i < players.length; i++)
    {
      if (players[i] != null)
      {
        players[i].setOnErrorListener (completionListener);
        players[i].setOnInfoListener (completionListener);
      }
    }
    // A new instance clears the muted flag left behind by release().
    muted = false;
  }

  // Drops the singleton so the next getInstance() creates a new one
  public static void resetInstance()
  {
    instance = null;
  }

  // Query a ball's sound by its global ID and use that as the dynamic ball
  // sound.
  public void setBallSound (final int a_nKey)
  {
    // Avoid re-creating a MediaPlayer if the user just rolled the same ball
    // again and didn't switch ball types
    if (currentBallIndex == a_nKey)
    {
      return;
    }
    currentBallIndex = a_nKey;
    if (players[SND_SFX_BALL_DYNAMIC] != null)
    {
      players[SND_SFX_BALL_DYNAMIC].release();
    }
    players[SND_SFX_BALL_DYNAMIC] = MediaPlayer.create (GameView.getInstance()
        .getContext(), GameData.soundResources[a_nKey]);
    final float fVolume =
        volumeScale * GameDatabase.instance.options[1] / 100.0f;
    players[SND_SFX_BALL_DYNAMIC].setVolume (fVolume, fVolume);

    players[SND_SFX_BALL_DYNAMIC].setOnErrorListener (completionListener);
    players[SND_SFX_BALL_DYNAMIC].setOnInfoListener (completionListener);
  }

  /**
     * Plays a sound. If it is already playing, it's restarted.
     * 
     * @param anType See the SND_* constants.
     * @param a_bMusic If true, this is treated as a music track, otherwise FX.
     */
  public void play (int anType, boolean a_bMusic)
  {
    // Playing anything clears the paused flag, so a later pauseAll() pauses again.
    paused = false;
    // Nothing plays after release
    if (SoundManager.muted)
    {
      return;
    }
    float fVolume = 0.0f;
    // Check against player's muting settings
    if (a_bMusic && GameDatabase.instance.options[1] == 0
        || !a_bMusic && GameDatabase.instance.options[0] == 0)
    {
      return;
    }
    
    MediaPlayer aMP = players[anType];
    
    if (aMP == null)
    {
      return;
    }
    if (a_bMusic)
    {
      fVolume = volumeScale
          * (float)GameDatabase.instance.options[1] / 100.0f;
      aMP.setVolume (fVolume, fVolume);
    }
    else
    {
      fVolume = volumeScale
          * (float)GameDatabase.instance.options[0] / 100.0f;
      aMP.setVolume (fVolume, fVolume);
    }

    // If playback is ongoing, stop first
    if (aMP.isPlaying())
    {
      aMP.pause();
      aMP.seekTo (0);
    }
    // Only music loops. Effects play once.
    aMP.setLooping (a_bMusic);
    aMP.start();
  }

  /**
   * a_nEvent appears to be a pin count 0..10. Any other value keeps SND_SFX_PIN_FEW.
   */
  public void playEvent (final int a_nEvent)
  {
    int nResId = SND_SFX_PIN_FEW;
    switch (a_nEvent)
    {
      case 0:
        nResId = SND_SFX_MISS_BOWL;
        break;
      case 1:
        nResId = firstPinSfxIds[random.nextInt (firstPinSfxIds.length)];
        break;
      case 2:
        nResId = SND_SFX_PIN2;
        break;
      case 3:
      case 4:
      case 5:
      case 6:
        nResId = laterPinSfxIds[random.nextInt (laterPinSfxIds.length)];
        break;
      case 7:
      case 8:
      case 9:
      case 10:
        nResId = SND_SFX_PIN_MANY;
        break;
    }
    play (nResId, false);
  }

  /**
     * Applies a volume modifier to every single sound effect. Should be used
     * whenever the user hits the logic button to modify audio volumes.
     */
  public void applyVolumes()
  {
    if (SoundManager.muted)
    {
      return;
    }
    for (int i = 0; i < players.length; i++)
    {
      if (players[i] == null)
      {
        continue;
      }
      // The title music and the dynamic ball sound follow the music option. Everything else
      // follows the effects option.
      if (i == SND_SFX_BALL_DYNAMIC || i == SND_MUSIC_TITLE)
      {
        float bgVolume = volumeScale
            * (float)GameDatabase.instance.options[1] / 100.0f;
        players[i].setVolume (bgVolume, bgVolume);
        continue;
      }
      float nSfxVolume = volumeScale * GameDatabase.instance.options[0] / 100.0f;
      players[i].setVolume (nSfxVolume, nSfxVolume);
    }
  }

  // Players paused by pauseAll(), started again by resumePaused()
  private Vector pausedPlayers = new Vector();
  private boolean paused = false;

  public void resumePaused()
  {
    paused = false;
    if (SoundManager.muted)
    {
      return;
    }
    // Only players that were actually playing at pauseAll() are restarted, and they resume from
    // where they stopped.
    for (int i = 0; i < pausedPlayers.size(); i++)
    {
      ((MediaPlayer)pausedPlayers.get (i)).start();
    }
    pausedPlayers.removeAllElements();
  }

  public void pauseAll()
  {
    // A second pauseAll() without resume does nothing, so the saved list is not wiped.
    if (!paused)
    {
      paused = true;
      pausedPlayers.removeAllElements();
      if (SoundManager.muted)
      {
        return;
      }
      for (int i = 0; i < SoundManager.SND_MUSIC_MAX; i++)
      {
        if (players[i] != null && players[i].isPlaying())
        {
          players[i].pause();
          pausedPlayers.add (players[i]);
        }
      }
    }
  }

  /**
     * Stops all the sounds from playing now -- regardless if they were playing
     * previously, or not -- by pausing and rewinding all MediaPlayers.
     */
  public void stopAll()
  {
    if (SoundManager.muted)
    {
      return;
    }
    for (int i = 0; i < SoundManager.SND_MUSIC_MAX; i++)
    {
      if (players[i] != null && players[i].isPlaying())
      {
        players[i].pause();
        players[i].seekTo (0);
      }
    }
  }

  /**
     * Releases the sound manager resources by releasing the audiosample players.
     */
  public void release()
  {
    // Setting muted makes every later call on a stale reference a no-op, because the players are
    // gone.
    SoundManager.muted = true;
    instance = null;
    for (int i = 0; i < SoundManager.SND_MUSIC_MAX; i++)
    {
      if (players[i] != null)
      {
        players[i].release();
        players[i] = null;
      }
    }
  }

  private SoundChainListener completionListener;
}
