/*
 * Straight line y = slope·x + intercept with preset constructors, and intersect solving two lines
 * for the point where they cross.
 */
package net.brironix.app.util;

public final class Line {
  private float slope;
  private float intercept;

  public Line() {
    slope = 0.0F;
    intercept = -39F;
  }

  /**
   * Leaves slope and intercept at zero.
   */
  public Line(byte byte0) {
  }

  public Line(float distance) {
    // Example: distance 0.5 gives intercept (3.5-0.5)/0.3 = 10, then slope (0.5-10)/-0.3 ≈ 31.67.
    intercept = (3.5F - distance) / 0.3F;
    slope = (distance - intercept) / -0.3F;
  }

  public final Point intersect(Line line) {
    Point point = new Point();
    // Parallel lines make the denominator zero, so x comes out infinite or NaN.
    float x = (intercept - line.intercept) / (line.slope - slope);
    float y = slope * x + intercept;
    point.coordX = x;
    point.coordY = y;
    return point;
  }
}
