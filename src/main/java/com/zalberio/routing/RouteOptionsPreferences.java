package com.zalberio.routing;

/**
 * The type of the preferences of a route request, as returned by a PreferencesBase hook.
 * {@link RoutingPreferences} is one such type.
 */
interface RouteOptionsPreferences {
}
