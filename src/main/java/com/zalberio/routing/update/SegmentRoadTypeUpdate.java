package com.zalberio.routing.update;

import com.zalberio.routing.RoadType;
import com.zalberio.routing.RouteSegment;

/**
 * An update to change the road type of a specific route segment.
 */
public class SegmentRoadTypeUpdate extends TransientUpdate {

  /** The segment whose road type is to change. */
  private final String segmentId;

  /** The road type to change the segment to. */
  private final RoadType roadType;

  /**
   * Create an update to change the road type of a segment.
   *
   * @param segmentID the segment ID to change the road type of.
   * @param roadType the road type to change the segment to.
   * @throws IllegalArgumentException when the segment ID is invalid.
   * @see RouteSegment
   */
  public SegmentRoadTypeUpdate(final String segmentID, final RoadType roadType) {
    // Type 9 is the only type clearTypeUpdates removes, and the only type getUpdatedRoadType and
    // getRoadTypeUpdatedSegments scan.
    super(UPDATE_TYPE_SEGMENT_ROADTYPE);
    // Only the segment ID is validated. The road type is stored as given, and toString reads its
    // name.
    if (!RouteSegment.isValidId(segmentID)) {
      throw new IllegalArgumentException();
    }
    this.segmentId = segmentID;
    this.roadType = roadType;
  }

  /**
   * Get the ID of the segment to modify the road type of.
   *
   * @return the segment ID to modify the road type of.
   * @see RouteSegment
   */
  public String getSegmentID() {
    return segmentId;
  }

  /**
   * Get the road type to change the segment to.
   *
   * @return the road type to change the segment to.
   */
  public RoadType getRoadType() {
    return roadType;
  }

  /** Description val. */
  private final static String lbSegmentRoadType = "Segment RoadType Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbSegmentRoadType);
    sb.append(':');
    sb.append(segmentId);
    sb.append("->");
    sb.append(roadType.getName());
    sb.append(']');
    return sb.toString();
  }


}
