package com.zalberio.routing.update;

import com.zalberio.routing.RoutePoint;

/**
 * An update that excludes a specific route point from being used in routing calculations.
 */
public class PointExclude extends TransientUpdate {

  /** The route point to exclude from routes. */
  private final RoutePoint point;

  /**
   * Create an update to exclude the route point from being used in routing calculations.
   *
   * @param location the route point to exclude.
   */
  public PointExclude(RoutePoint location) {
    // TransientUpdateList looks up type 11 for point excludes, and clearExcludes removes it.
    super(EXCLUDE_TYPE_POINT);
    // Null is rejected here because toString and TransientUpdateList.getExcludes dereference the
    // point.
    if (location == null) {
      throw new IllegalArgumentException();
    }
    this.point = location;
  }

  /**
   * Get the route point to exclude from routes.
   *
   * @return the point to exclude from routes.
   */
  public RoutePoint getPoint() {
    return point;
  }

  /** Description val. */
  private final static String lbPointExclude = "Point Exclude";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbPointExclude);
    sb.append(':');
    sb.append(point.toString());
    sb.append(']');
    return sb.toString();
  }


}
