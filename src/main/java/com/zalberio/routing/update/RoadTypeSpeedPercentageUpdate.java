package com.zalberio.routing.update;

import com.zalberio.routing.RoadType;

/**
 * An update that changes the speed of a road type by a percentage.
 *
 */
public class RoadTypeSpeedPercentageUpdate extends TransientUpdate {

  /** The road type of which to change the speed. */
  private final RoadType roadType;

  /** The percentage to change the speed. */
  private final int percentage;

  /**
   * Create an update to change the speed of a road type by a percentage.
   *
   * @param roadType the road type to change the speed of.
   * @param percentage the percentage by which to change the speed.
   *     The range is -100%..100%.
   * @throws IllegalArgumentException if the percentage specified is outside the range -100%..100%.
   */
  public RoadTypeSpeedPercentageUpdate(RoadType roadType,
		                                   int percentage) {
    // Type 8 is the top of the 0–8 range that TransientUpdateList.clearSpeedUpdates removes.
    super(UPDATE_TYPE_ROADTYPE_SPEED_PERCENTAGE);
    // Both bounds are inclusive, so -100 and 100 pass and 101 throws. Only the percentage is
    // checked; the road type is stored as given, and toString reads its name.
    if ((percentage < -100) || (percentage > 100)) {
      throw new IllegalArgumentException();
    }
    this.roadType = roadType;
    this.percentage = percentage;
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
   * Get the percentage by which the speed of the road type will be changed.
   *
   * @return the speed change percentage. The range is -100%..100%.
   */
  public int getPercentage() {
    return percentage;
  }

  /** Description val. */
  private final static String lbRoadTypeSpeedPercentage = "RoadType Speed Percentage Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbRoadTypeSpeedPercentage);
    sb.append(':');
    sb.append(roadType.getName());
    sb.append("->");
    sb.append(percentage);
    sb.append(']');
    return sb.toString();
  }
}
