package com.zalberio.routing;

/**
 * The type of the segment options of a routing data request, as returned by a PreferencesBase hook.
 * {@link RoutingDataOptions} is one such type.
 */
interface RoutingDataOptionsPreferences {
}
