package com.zalberio.routing.update;

import com.zalberio.routing.RoutePoint;
import com.zalberio.unit.Velocity;

/**
 * An update to change the speed of a route point to a given velocity.
 */
public class PointSpeedUpdate extends TransientUpdate {

  /** The route point to change the speed of. */
  private final RoutePoint point;

  /** The velocity to change the point speed to. */
  private final Velocity velocity;

  /**
   * Create an update to change the speed of a route point to a given velocity.
   *
   * @param location the route point whose speed will be changed.
   * @param speed the velocity to change the point speed to.
   * @throws IllegalArgumentException if the point is <Code>null</Code>, or the speed is less
   *     than 0.
   */
  public PointSpeedUpdate(RoutePoint location, Velocity speed) {
    // getSpeedUpdatedPoints and getUpdatedSpeed(RoutePoint) look up type 3 and cast it to this
    // class.
    super(UPDATE_TYPE_POINT_SPEED);
    if (location == null) {
      throw new IllegalArgumentException();
    }
    // Zero is allowed, and only negative values throw.
    if (speed.getScalarValue() < 0) {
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
   * Get the velocity to change the point speed to.
   *
   * @return the velocity to change the point speed to.
   */
  public Velocity getVelocity() {
    return velocity;
  }

  /** Description val. */
  private final static String lbPointSpeed = "Point Speed Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbPointSpeed);
    sb.append(':');
    sb.append(point.toString());
    sb.append("->");
    sb.append(velocity.toString());
    sb.append(']');
    return sb.toString();
  }


}
