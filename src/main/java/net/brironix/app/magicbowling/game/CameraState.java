/*
 * Holds the camera position, its look-at target as mutable xyz arrays, and a field of view.
 * setCamera fixes the camera at Y = 1 and aims it along a downward wedge derived from that field
 * of view. The newest constructed instance is exposed statically.
 */
package net.brironix.app.magicbowling.game;

public final class CameraState
{
  float [] cameraPos      = new float [] { 0.0f, 0.0f, 0.0f };
  float [] lookAtTarget    = new float [] { 0.0f, 0.0f, -0.01f };
  float originX;
  float FOV      = 0.00f;
  
  private static CameraState instance = null;

  /**
   * Returns null until a CameraState has been constructed; after that, the most recently
   * constructed one.
   */
  public static CameraState getInstance()
  {
    return instance;
  }
  
  public CameraState()
  {
    instance = this;
  }

  public void setCamera (float a_fPosAlongTrackY, float a_fHeightZ)
  {
    /*  Y    Z
     *  |   /
     *  +--+--X
     */
    FOV = 87.00f;
    // With FOV 87°, tan is about 19.08, so the slope is about 0.105 and the target sits at Y ≈
    // 0.895, two units below the camera height.
    double dCamWedgeSlope = 2.0f / Math.tan (Math.toRadians (FOV));
    float a_fLookAtTargetY = 1 - (float)dCamWedgeSlope;
    cameraPos[1] = 1;
    cameraPos[2] = a_fHeightZ;
    lookAtTarget[1] = a_fLookAtTargetY;
    lookAtTarget[2] = (a_fHeightZ - 2.0f);
    originX = a_fPosAlongTrackY;
  }

  private float angle = 0.0f;
}
