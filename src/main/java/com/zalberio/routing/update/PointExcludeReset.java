package com.zalberio.routing.update;

import com.zalberio.routing.RoutePoint;

/**
 * An update that returns a previously-excluded point to routes.
 */
public class PointExcludeReset extends ResetUpdate {

  /** The route point to add to routes. */
  private final RoutePoint point;

  /**
   * Create an update to return an excluded route point to routing calculations.
   *
   * @param location the route point to include.
   */
  public PointExcludeReset(RoutePoint location) {
    // clearExcludes removes type 15 along with the excludes, but getExcludes and getExcludedPoints
    // never return it.
    super(RESET_TYPE_POINT_EXCLUDE);
    // Null is rejected because toString dereferences the point.
    if (location == null) {
      throw new IllegalArgumentException();
    }
    this.point = location;
  }

  /**
   * Get the route point to return to routes.
   *
   * @return the point to return to routes.
   */
  public RoutePoint getPoint() {
    return point;
  }

  /** Description val. */
  private final static String lbPointExcludeReset = "Point Exclude Reset";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbPointExcludeReset);
    sb.append(':');
    sb.append(point.toString());
    sb.append(']');
    return sb.toString();
  }


}
