package com.zalberio.routing.update;

import com.zalberio.routing.RouteSegment;

/**
 * An update to reset segment speeds (previously changed by SegmentSpeedUpdates).
 */
public class SegmentSpeedReset extends ResetUpdate {

  /** The segment whose speed is being reset. */
  private final String segmentId;

  /**
   * Create an update to reset the speed of a route segment, previously set by SegmentSpeedUpdate.
   *
   * @param segmentID the segment ID of the route segment to reset.
   * @throws IllegalArgumentException when the segment ID is invalid.
   * @see RouteSegment
   */
  public SegmentSpeedReset(final String segmentID) {
    // Type 12 is outside the 0–8 range, so clearSpeedUpdates keeps it. getUpdatedSpeed(String)
    // does not consult it either.
    super(RESET_TYPE_SEGMENT_SPEED);
    // Validity is decided by RouteSegment.isValidId, the same check the matching update uses.
    if (!RouteSegment.isValidId(segmentID)) {
      throw new IllegalArgumentException();
    }
    this.segmentId = segmentID;
  }

  /**
   * Get the ID of the route segment to reset.
   *
   * @return the segment ID of the route segment to reset.
   * @see RouteSegment
   */
  public String getSegmentID() {
    return segmentId;
  }

  /** Description val. */
  private final static String lbSegmentSpeedReset = "Segment Speed Reset";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbSegmentSpeedReset);
    sb.append(':');
    sb.append(segmentId);
    sb.append(']');
    return sb.toString();
  }

}
