package com.zalberio.routing.update;

import com.zalberio.routing.RoadType;
import com.zalberio.unit.Velocity;

/**
 * An update to change the speed of a particular road type (e.g. motorways) to a specific value.
 *
 */
public class RoadTypeSpeedUpdate extends TransientUpdate {

  /** The road type to modify the speed of. */
  private final RoadType roadType;

  /** The velocity to change the road type speed to. */
  private final Velocity velocity;

  /**
   * Create an update to change the speed of a road type to a specific value.
   *
   * @param roadType the road type to change the speed of.
   * @param speed the velocity to change the speed to.
   * @throws IllegalArgumentException when the speed is less than 0.
   */
  public RoadTypeSpeedUpdate(RoadType roadType,
                             Velocity speed) {
    // getSpeedUpdatedRoadTypes and getUpdatedSpeed(RoadType) look up type 6 and cast it to this
    // class. Type 6 is also inside the clearSpeedUpdates range.
    super(UPDATE_TYPE_ROADTYPE_SPEED);
    // A speed of zero is accepted. Only a negative scalar value is rejected, whatever unit the
    // velocity carries.
    if (speed.getScalarValue() < 0) {
      throw new IllegalArgumentException();
    }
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
   * Get the velocity to change the road type speed to.
   *
   * @return the velocity to change the speed to.
   */
  public Velocity getVelocity() {
    return velocity;
  }

  /** Description val. */
  private final static String lbRoadTypeSpeed = "RoadType Speed Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbRoadTypeSpeed);
    sb.append(':');
    sb.append(roadType.getName());
    sb.append("->");
    sb.append(velocity.toString());
    sb.append(']');
    return sb.toString();
  }

}
