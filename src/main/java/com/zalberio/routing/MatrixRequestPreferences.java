package com.zalberio.routing;

/**
 * Part 002's name for the request options of a matrix route, as returned by a PreferencesBase hook.
 * The part 001 type {@link MatrixRoutePreferences} is one.
 */
interface MatrixRequestPreferences {
}
