package com.zalberio.routing.update;

import com.zalberio.routing.RoadType;
import com.zalberio.unit.Velocity;

/**
 * An update to change the speed of a particular road type (e.g. motorways) by a given velocity.
 *
 */
public class RoadTypeSpeedUpdateRelative extends TransientUpdate {

  /** The road type to modify the speed of. */
  private final RoadType roadType;

  /** The velocity to change the road type speed by. */
  private final Velocity velocity;

  /**
   * Create an update to change the speed of a road type by a given velocity.
   *
   * @param roadType the road type to change the speed of.
   * @param speed the velocity to change the speed by. A negative value decreases the speed.
   */
  public RoadTypeSpeedUpdateRelative(RoadType roadType,
                                     Velocity speed) {
    // Type 7 falls in the 0–8 range that TransientUpdateList.clearSpeedUpdates removes.
    super(UPDATE_TYPE_ROADTYPE_SPEED_RELATIVE);
    // The velocity is signed and the road type is stored as given, so nothing is checked.
    this.roadType = roadType;
    this.velocity = speed;
  }

  /**
   * Get the road type to change the speed of.
   *
   * @return the road type to change the speed of.
   */
  public RoadType getRoadType() {
    return roadType;
  }

  /**
   * Get the velocity to change the road type speed by.
   *
   * @return the velocity to change the speed by; negative for a decrease.
   */
  public Velocity getVelocity() {
    return velocity;
  }

  /** Description val. */
  private final static String lbRoadTypeSpeedRelative = "RoadType Speed Relative Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbRoadTypeSpeedRelative);
    sb.append(':');
    sb.append(roadType.getName());
    sb.append("->");
    sb.append(velocity.toString());
    sb.append(']');
    return sb.toString();
  }

}
