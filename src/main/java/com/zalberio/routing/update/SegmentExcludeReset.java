package com.zalberio.routing.update;

import com.zalberio.routing.RouteSegment;

/**
 * An update to reset segment excludes (previously set by SegmentExcludes).
 */
public class SegmentExcludeReset extends ResetUpdate {

  /** The segment which is to be re-added to routes. */
  private final String segmentId;

  /**
   * Create an update that re-adds an excluded segment to routes.
   *
   * @param segmentID the segment ID of the route segment to reset.
   * @throws IllegalArgumentException when the segment ID is invalid.
   * @see RouteSegment
   */
  public SegmentExcludeReset(final String segmentID) {
    // clearExcludes removes type 13, but getExcludedSegments and getExcludes never return it.
    super(RESET_TYPE_SEGMENT_EXCLUDE);
    // Validity is decided by RouteSegment.isValidId.
    if (!RouteSegment.isValidId(segmentID)) {
      throw new IllegalArgumentException();
    }
    this.segmentId = segmentID;
  }

  /**
   * Get the ID of the route segment to reinclude.
   *
   * @return the segment ID of the route segment to reinclude.
   * @see RouteSegment
   */
  public String getSegmentID() {
    return segmentId;
  }

  /** Description val. */
  private final static String lbSegmentExcludeReset = "Segment Exclude Reset";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbSegmentExcludeReset);
    sb.append(':');
    sb.append(segmentId);
    sb.append(']');
    return sb.toString();
  }

}
