package com.zalberio.routing;

/**
 * Part 002's name for the response units of a route, as returned by a PreferencesBase hook.
 * The part 001 type {@link MatrixRouteConstraints} is one.
 */
interface MatrixResponsePreferences {
}
