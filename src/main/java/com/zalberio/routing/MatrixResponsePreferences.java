package com.zalberio.routing;

/**
 * The type of the response units of a route, as returned by a PreferencesBase hook.
 * {@link MatrixRouteConstraints} is one such type.
 */
interface MatrixResponsePreferences {
}
