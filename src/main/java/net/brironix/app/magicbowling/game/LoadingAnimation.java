/*
 * Renders the loading bar and, in Korean or alternate builds, an extra image with a timed white
 * fade drawn over it. The constructor loads all textures, so it needs a live GL context. setState
 * restarts the fade clock that updateFade reads. draw and updateFade are called per frame, and
 * releaseTextures frees what was loaded.
 */
package net.brironix.app.magicbowling.game;

import android.graphics.Bitmap;
import android.util.Log;

import com.xoom.app.bowling.lite.R;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.app.magicbowling.full.amazon.AnimationAssets;

/**
 * Draws the loading frame and, in the Korean and alternate builds, a second texture plus a fading
 * white overlay on top of it.
 */
public final class LoadingAnimation
{
  /**
   * Full-texture coordinates, used for the extra image and for the overlay.
   */
  private final float [] texRect = new float [] { 0, 0, 1, 1 };
  private float xdestDiff = 0.0f;
  private float mhDestY = GameView.designToWorldY (26);
  private float mhXLen = GameView.designToWorldX (260);
  private float [] mpCoord;
  private float VERTEXY = 0.0f;
  private int mhTextureID;
  
  private int mnRotateId;
  // State of Animation.
  private int state = 0;
  // The time when state changed.
  private long stateStartTime = 0;
  // Overlay texture
  private int mnOverLay;
  
  
  public int getState()
  {
    return state;
  }
  
  public void setState (int a_nState)
  {
    // The timestamp is taken first so that updateFade measures elapsed time from this change.
    stateStartTime = System.currentTimeMillis();
    state = a_nState;
  }

  public LoadingAnimation (GL10 a_hGL)
  {
    mhTextureID = GlUtil.loadTextureResource (a_hGL, R.drawable.b_init_loading);
    // Selects a pixel region of the 256x32 loading image and turns it into normalized texture
    // coordinates.
    mpCoord = GlUtil.toTexCoords (new int [] { 0, 31, 255, 0 }, 256, 32);
    
    if (BaseActivity.koreanBuild)
    {
      try
      {
        Class hClass = AnimationAssets.class;
        // The resource ID is read by reflection. If the field is absent, the exception is logged
        // and mnRotateId stays 0, which makes draw and updateFade skip the extra image.
        int rID = hClass.getField ("b_allsimida").getInt (null);
        mnRotateId = GlUtil.loadTextureResource (a_hGL, rID);
      }
      catch (Exception e)
      {
        Log.e ("Aniamtion4Loading", "", e);
      }
    }
    else if (BaseActivity.altBuild)
    {
      try
      {        
        Class hClass = AnimationAssets.class;
        int rID = hClass.getField ("a").getInt (null);
        mnRotateId = GlUtil.loadTextureResource (a_hGL, rID);
      }
      catch (Exception e)
      {
        Log.e ("Aniamtion4Loading", "", e);
      }
    }
  }
  
  public void draw (GL10 a_hGL)
  {
    if (!BaseActivity.koreanBuild && !BaseActivity.altBuild)
    {
      GL2DImage.drawFrame (a_hGL, mhTextureID, mpCoord, xdestDiff,
                                            VERTEXY, mhXLen, mhDestY);
    }
    else
    {
      // These builds shift the bar 0.03 left and place it 0.06 above minus half the unit height.
      GL2DImage.drawFrame (a_hGL, mhTextureID, mpCoord, -0.03f,
                              0.06f + (-GameView.unitHeight / 2), mhXLen, mhDestY);
      if (mnRotateId != 0)
      {
        GL2DImage.drawFrameAt (
                                a_hGL,
                                mnRotateId,
                                texRect,
                                0,
                                0,
                                GameView.pixelXToWorld (256),
                                GameView.getUnitSize(),
                                48
                              );
      }
    }
    
  }
  
  public boolean updateFade (GL10 a_hGL)
  {
    boolean bIsStateFinished = false;
    int anAlpha = 255;
    long nCurrTime = System.currentTimeMillis();
    long nFadeDuration = nCurrTime - stateStartTime;
    switch (state)
    {
      case 0:
        // State 0 fades the overlay out. After 250 ms, alpha is 255*750/1000 = 191; from 1000 ms
        // on it is 0 and the state reports finished.
        bIsStateFinished = nFadeDuration >= 1000;
        anAlpha = (int)(255 * (1000 - (bIsStateFinished ? 1000
                                                        : nFadeDuration)) / 1000);
        break;
      case 1:
        // State 1 keeps the overlay fully transparent and never reports finished.
        anAlpha = 0;
        break;
      case 2:
        // State 2 fades the other way: 500 ms gives 127 and 1000 ms gives 255. Any other state
        // leaves alpha at 255 and never finishes.
        bIsStateFinished = nFadeDuration >= 1000;
        anAlpha = (int)(255 * (bIsStateFinished ? 1000 : nFadeDuration) / 1000);
        break;
    }   
    // The overlay is rebuilt on each call at the new alpha. The previous texture is deleted first,
    // so only one is held at a time.
    if (mnOverLay != 0)
      a_hGL.glDeleteTextures (1, new int [] { mnOverLay }, 0);
    Bitmap hBitmap = GlUtil.createColorBitmap (anAlpha, 255, 255, 255);
    mnOverLay = GlUtil.loadTextureBitmap (a_hGL, hBitmap);

    if (mnRotateId != 0)
    {
      // Sizes scale with screen width relative to 1280 pixels, so a 640-pixel-wide screen draws
      // them at half the size used at 1280.
      GL2DImage.drawFrameAt (
                              a_hGL,
                              mnRotateId,
                              texRect,
                              0,
                              0,
                              GameView.pixelXToWorld (512) * GameView.screenWidth / 1280.0f,
                              GameView.getUnitSize() * GameView.screenWidth / 1280.0f,
                              48
                            );  
      //OverLay
      GL2DImage.drawFrameAt (
                              a_hGL,
                              mnOverLay,
                              texRect,
                              0,
                              0,
                              GameView.pixelXToWorld (512) * GameView.screenWidth / 1280.0f,
                              GameView.getUnitSize() * GameView.screenWidth / 1280.0f,
                              48
                            );
    }
    return bIsStateFinished;
  }   
    
  public void releaseTextures (GL10 gl)
  {
    gl.glDeleteTextures (1, new int [] { mhTextureID }, 0);
    // The second texture, loaded in the Korean and the alternative builds.
    if (mnRotateId != 0)
    {
      gl.glDeleteTextures (1, new int [] { mnRotateId }, 0);
      // IDs are zeroed so that repeated calls, draw and updateFade skip them.
      mnRotateId = 0;
    }
    if (mnOverLay != 0)
    {
      gl.glDeleteTextures (1, new int [] { mnOverLay }, 0);
      mnOverLay = 0;
    }
  }    
  
}
