package com.zalberio.routing.update;

import com.zalberio.routing.RoutePoint;

/**
 * An update to change the speed of a route point by a percentage.
 *
 */
public class PointSpeedPercentageUpdate extends TransientUpdate {

  /** The route point to modify the speed of. */
  private final RoutePoint point;

  /** The percentage to modify the speed of the point by. */
  private final int percentage;

  /**
   * Create an update to change the speed of a route point by a percentage.
   *
   * @param location the route point whose speed will be modified.
   * @param percentage the percentage by which the speed will be modified.
   *     The range is -100%..100%.
   * @throws IllegalArgumentException if the percentage specified is outside the range -100%..100%,
   *     or the point is <Code>null</Code>.
   */
  public PointSpeedPercentageUpdate(RoutePoint location,
		                                int percentage) {
    // Type 5 falls in the 0–8 range that TransientUpdateList.clearSpeedUpdates removes.
    super(UPDATE_TYPE_POINT_SPEED_PERCENTAGE);
    if (location == null) {
      throw new IllegalArgumentException();
    }
    // Both bounds are inclusive. For example, -100 and 100 are accepted, while -101 and 101 throw.
    // The null check above runs first.
    if ((percentage < -100) || (percentage > 100)) {
      throw new IllegalArgumentException();
    }
    this.point = location;
    this.percentage = percentage;
  }

  /**
   * Get the route point whose speed will be updated.
   *
   * @return the route point whose speed will be updated.
   */
  public RoutePoint getPoint() {
    return point;
  }

  /**
   * Get the percentage by which the speed of the route point will be modified.
   *
   * @return the speed change percentage. The range is -100%..100%.
   */
  public int getPercentage() {
    return percentage;
  }

  /** Description val. */
  private final static String lbPointSpeedPercentage = "Point Speed Percentage Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbPointSpeedPercentage);
    sb.append(':');
    sb.append(point.toString());
    sb.append("->");
    sb.append(percentage);
    sb.append(']');
    return sb.toString();
  }


}
