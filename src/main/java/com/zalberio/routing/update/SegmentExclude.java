package com.zalberio.routing.update;

import com.zalberio.routing.RouteSegment;

/**
 * An update that excludes a route segment from routes.
 */
public class SegmentExclude extends TransientUpdate {

  /** The ID of the route segment to exclude. */
  private final String segmentId;

  /**
   * Create an update to exclude a route segment from routes.
   *
   * @param segmentID the segment ID of the route segment to exclude.
   * @throws IllegalArgumentException when the segment ID is invalid.
   * @see RouteSegment
   */
  public SegmentExclude(final String segmentID) {
    // getExcludedSegments and getExcludes look up type 10, and clearExcludes removes it.
    super(EXCLUDE_TYPE_SEGMENT);
    // Whether an ID is acceptable is decided entirely by RouteSegment.isValidId.
    if (!RouteSegment.isValidId(segmentID)) {
      throw new IllegalArgumentException();
    }
    this.segmentId = segmentID;
  }

  /**
   * Get the ID of the route segment to exclude.
   *
   * @return the segment ID of the route segment to exclude.
   * @see RouteSegment
   */
  public String getSegmentID() {
    return segmentId;
  }

  /** Description val. */
  private final static String lbSegmentExclude = "Segment Exclude";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbSegmentExclude);
    sb.append(':');
    sb.append(segmentId);
    sb.append(']');
    return sb.toString();
  }


}
