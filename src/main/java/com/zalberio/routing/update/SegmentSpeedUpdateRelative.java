package com.zalberio.routing.update;

import com.zalberio.routing.RouteSegment;
import com.zalberio.unit.Velocity;

/**
 * An update to change the speed of a segment by a given velocity.
 */
public class SegmentSpeedUpdateRelative extends TransientUpdate {

  /** The route segment to change the speed of. */
  private final String segmentId;

  /** The velocity to change the segment speed by. */
  private final Velocity velocity;

  /**
   * Create an update to change the speed of a segment by a given velocity.
   *
   * @param segmentID the ID of the route segment to change the speed of.
   * @param speed the velocity to change the segment speed by. A negative value decreases the
   *     speed.
   * @throws IllegalArgumentException if the specified segment ID is invalid.
   * @see RouteSegment
   */
  public SegmentSpeedUpdateRelative(final String segmentID, final Velocity speed) {
    // Type 1 falls in the 0–8 range that TransientUpdateList.clearSpeedUpdates removes.
    super(UPDATE_TYPE_SEGMENT_SPEED_RELATIVE);
    // The velocity is signed, so only the segment ID is checked.
    if (!RouteSegment.isValidId(segmentID)) {
      throw new IllegalArgumentException();
    }
    this.segmentId = segmentID;
    this.velocity = speed;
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
   * Get the velocity to change the segment speed by.
   *
   * @return the velocity to change the segment speed by; negative for a decrease.
   */
  public Velocity getVelocity() {
    return velocity;
  }

  /** Description val. */
  private final static String lbSegmentSpeedRelative = "Segment Speed Relative Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbSegmentSpeedRelative);
    sb.append(':');
    sb.append(segmentId);
    sb.append("->");
    sb.append(velocity.toString());
    sb.append(']');
    return sb.toString();
  }


}
