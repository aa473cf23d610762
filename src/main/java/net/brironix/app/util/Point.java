/*
 * Mutable 2D point with public float coordinates, filled by Line.intersect.
 */
package net.brironix.app.util;

public final class Point {
  public float coordX;
  public float coordY;
}
