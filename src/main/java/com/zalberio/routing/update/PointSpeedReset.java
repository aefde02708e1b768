package com.zalberio.routing.update;

import com.zalberio.routing.RoutePoint;

/**
 * An update to reset a point (previously modified by a PointSpeedUpdate).
 *
 */
public class PointSpeedReset extends ResetUpdate {

  /** The route point to reset the speed of. */
  private final RoutePoint point;

  /**
   * Create an update to reset the speed of a route point.
   *
   * @param location the route point to reset the speed of.
   */
  public PointSpeedReset(RoutePoint location) {
    // Type 14 lies outside every selective clear in TransientUpdateList, so only clearUpdates
    // removes it.
    super(RESET_TYPE_POINT_SPEED);
    // Null is rejected because toString dereferences the point.
    if (location == null) {
      throw new IllegalArgumentException();
    }
    this.point = location;
  }

  /**
   * Get the route point to reset the speed of.
   *
   * @return the route point to reset the speed of.
   */
  public RoutePoint getPoint() {
    return point;
  }

  /** Description val. */
  private final static String lbPointSpeedReset = "Point Speed Reset";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbPointSpeedReset);
    sb.append(':');
    sb.append(point.toString());
    sb.append(']');
    return sb.toString();
  }


}
