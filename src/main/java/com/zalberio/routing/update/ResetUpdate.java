package com.zalberio.routing.update;

/**
 * Base class for an update that is used to reset another type of update, such as a
 * SegmentSpeedUpdate or SegmentExclude.
 *
 */
public abstract class ResetUpdate extends TransientUpdate {

  /**
   * Resets are transient updates too, so they can sit in the same TransientUpdateList as the
   * updates they undo.
   */
  protected ResetUpdate(final byte type) {
    super(type);
  }

}
