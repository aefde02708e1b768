package com.zalberio.routing.update;

import com.zalberio.routing.RoutePoint;
import com.zalberio.unit.Velocity;

/**
 * An update to change the speed of a route point by a given velocity.
 */
public class PointSpeedUpdateRelative extends TransientUpdate {

  /** The route point to change the speed of. */
  private final RoutePoint point;

  /** The velocity to change the point speed by. */
  private final Velocity velocity;

  /**
   * Create an update to change the speed of a route point by a given velocity.
   *
   * @param location the route point whose speed will be changed.
   * @param speed the velocity to change the point speed by. A negative value decreases the
   *     speed.
   * @throws IllegalArgumentException if the point is <Code>null</Code>.
   */
  public PointSpeedUpdateRelative(RoutePoint location, Velocity speed) {
    // Type 4 falls in the 0–8 range that TransientUpdateList.clearSpeedUpdates removes.
    super(UPDATE_TYPE_POINT_SPEED_RELATIVE);
    // The velocity is signed, so no sign check is made.
    if (location == null) {
      throw new IllegalArgumentException();
    }
    this.point = location;
    this.velocity = speed;
  }

  /**
   * Get the route point whose speed will be changed.
   *
   * @return the route point whose speed will be changed.
   */
  public RoutePoint getPoint() {
    return point;
  }

  /**
   * Get the velocity to change the point speed by.
   *
   * @return the velocity to change the point speed by; negative for a decrease.
   */
  public Velocity getVelocity() {
    return velocity;
  }

  /** Description val. */
  private final static String lbPointSpeedRelative = "Point Speed Relative Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbPointSpeedRelative);
    sb.append(':');
    sb.append(point.toString());
    sb.append("->");
    sb.append(velocity.toString());
    sb.append(']');
    return sb.toString();
  }


}
