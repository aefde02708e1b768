package com.zalberio.routing.update;

import com.zalberio.routing.RoadType;

/**
 * An update to reset road type speeds (previously changed by RoadTypeSpeedUpdates).
 */
public class RoadTypeSpeedReset extends ResetUpdate {

  /** The road type whose speed is being reset. */
  private final RoadType roadType;

  /**
   * Create an update to reset the speed of a road type, previously set by RoadTypeSpeedUpdate.
   *
   * @param roadType the road type to reset.
   */
  public RoadTypeSpeedReset(RoadType roadType) {
    // Type 16 is removed only by clearUpdates. The road type is not null-checked, and toString
    // reads its name.
    super(RESET_TYPE_ROADTYPE_SPEED);
    this.roadType = roadType;
  }

  /**
   * Get the road type whose speed is being reset.
   *
   * @return the road type.
   */
  public RoadType getRoadType() {
    return roadType;
  }


  /** Description val. */
  private final static String lbRoadTypeSpeedReset = "RoadType Speed Reset";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbRoadTypeSpeedReset);
    sb.append(':');
    sb.append(roadType.getName());
    sb.append(']');
    return sb.toString();
  }

}
