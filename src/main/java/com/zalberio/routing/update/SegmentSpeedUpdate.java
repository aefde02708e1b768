package com.zalberio.routing.update;

import com.zalberio.routing.RouteSegment;
import com.zalberio.unit.Velocity;

/**
 * An update to change the speed of a segment to a given velocity.
 */
public class SegmentSpeedUpdate extends TransientUpdate {

  /** The route segment to change the speed of. */
  private final String segmentId;

  /** The velocity to change the segment speed to. */
  private final Velocity velocity;

  /**
   * Create an update to change the speed of a segment to a given velocity.
   *
   * @param segmentID the ID of the route segment to change the speed of.
   * @param speed the velocity to change the segment speed to.
   * @throws IllegalArgumentException if the speed is less than 0, or the specified segment ID
   *     is invalid.
   * @see RouteSegment
   */
  public SegmentSpeedUpdate(final String segmentID, final Velocity speed) {
    // getSpeedUpdatedSegments and getUpdatedSpeed(String) look up type 0, and it is also cleared
    // by clearSpeedUpdates.
    super(UPDATE_TYPE_SEGMENT_SPEED);
    // The speed is checked before the segment ID. Zero is allowed, and only negative values throw.
    if (speed.getScalarValue() < 0) {
      throw new IllegalArgumentException();
    }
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
   * Get the velocity to change the segment speed to.
   *
   * @return the velocity to change the segment speed to.
   */
  public Velocity getVelocity() {
    return velocity;
  }

  /** Description val. */
  private final static String lbSegmentSpeed = "Segment Speed Update";

  /**
   */
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append('[');
    sb.append(lbSegmentSpeed);
    sb.append(':');
    sb.append(segmentId);
    sb.append("->");
    sb.append(velocity.toString());
    sb.append(']');
    return sb.toString();
  }


}
