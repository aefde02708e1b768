package com.zalberio.routing;

/**
 * Part 002's name for the route options of a matrix route, as returned by a PreferencesBase hook.
 * The part 001 type {@link MatrixRouteOptions} is one.
 */
interface MatrixOptionsPreferences {
}
