package com.zalberio.routing;

/**
 * Part 002's name for the preferences of a route request, as returned by a PreferencesBase hook.
 * The part 001 type {@link RoutingPreferences} is one.
 */
interface RouteOptionsPreferences {
}
