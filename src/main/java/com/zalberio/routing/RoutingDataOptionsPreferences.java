package com.zalberio.routing;

/**
 * Part 002's name for the segment options of a routing data request, as returned by a PreferencesBase hook.
 * The part 001 type {@link RoutingDataOptions} is one.
 */
interface RoutingDataOptionsPreferences {
}
