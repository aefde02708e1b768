package com.zalberio.routing.update;

/**
 * Base class for all updates that exist only for the length of the route request for which they
 * were specified. This includes all modifications and excludes.
 */

public abstract class TransientUpdate extends RoutingUpdateType {

  /**
   * TransientUpdateList selects and clears updates by this type byte, so each concrete class must
   * pass its own distinct code.
   */
  protected TransientUpdate(final byte type) {
   	super(type);
  }

}
