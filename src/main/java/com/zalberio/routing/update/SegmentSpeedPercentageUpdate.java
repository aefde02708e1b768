package com.zalberio.routing.update;

import com.zalberio.routing.RouteSegment;

/**
 * An update to change the allowed speed of a segment by a percentage.
 */
public class SegmentSpeedPercentageUpdate extends TransientUpdate {

  /** The route segment to change the speed of. */
  private final String segmentId;

  /** The percentage to change the segment speed by. */
  private final int percentage;

  /**
   * Create an update to change the speed of a segment by a percentage.
   *
   * @param segmentID the ID of the route segment to change the speed of.
   * @param percentage the percentage to change the segment speed by. The range of this value
   *     is -100..100.
   * @throws IllegalArgumentException if the specified segment ID is invalid, or the percentage
   *     value is outside the -100..100 range.
   * @see RouteSegment
   */
  public SegmentSpeedPercentageUpdate(final String segmentID, final int percentage) {
    // Type 2 is inside the 0–8 range that clearSpeedUpdates removes. No lookup in
    // TransientUpdateList reads it back.
    super(UPDATE_TYPE_SEGMENT_SPEED_PERCENTAGE);
    // The ID is checked before the percentage, and both failures throw the same exception type.
    if (!RouteSegment.isValidId(segmentID)) {
      throw new IllegalArgumentException();
    }
    // Both bounds are inclusive. For example, -100 and 100 pass, while -101 and 101 throw.
    if ((percentage < -100) || (percentage > 100)) {
      throw new IllegalArgumentException();
    }
    this.segmentId = segmentID;
    this.percentage = percentage;
  }

  /**
   * Get the ID of the route segment to change the speed of.
   *
   * @return the ID of the route segment to change the speed of.
   * @see RouteSegment
   */
  public String getSegmentID() {
    return segmentId;
  }

  /**
   * Get the percentage by which the speed of the segment will be changed.
   *
   * @return the speed change percentage. The range of this value is -100..100.
   */
  public int getPercentage() {
    return percentage;
  }

  /** Description val. */
  private final static String lbSegmentSpeedPercentage = "Segment Speed Percentage Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbSegmentSpeedPercentage);
    sb.append(':');
    sb.append(segmentId);
    sb.append("->");
    sb.append(percentage);
    sb.append(']');
    return sb.toString();
  }

}
