package com.zalberio.routing.update;

/**
 * Marker type for a routing update. It declares no members.
 */
public interface Update {
}
