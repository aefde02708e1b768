package com.zalberio.routing.update;

import com.zalberio.routing.RouteSegment;

/**
 * An update to reset segment road types (previously changed by SegmentRoadTypeUpdates).
 */
public class SegmentRoadTypeReset extends ResetUpdate {

  /** The segment whose road type is being reset. */
  private final String segmentId;

  /**
   * Create an update to reset the road type of a route segment, previously set by SegmentRoadTypeUpdate.
   *
   * @param segmentID the segment ID of the route segment to reset.
   * @throws IllegalArgumentException when the segment ID is invalid.
   * @see RouteSegment
   */
  public SegmentRoadTypeReset(final String segmentID) {
    // Type 17 survives clearTypeUpdates, which matches only type 9. getUpdatedRoadType does not
    // consult it either.
    super(RESET_TYPE_SEGMENT_ROADTYPE);
    // Validity is decided by RouteSegment.isValidId.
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
  private final static String lbSegmentRoadTypeReset = "Segment RoadType Reset";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbSegmentRoadTypeReset);
    sb.append(':');
    sb.append(segmentId);
    sb.append(']');
    return sb.toString();
  }

}
