package com.zalberio.routing;

/**
 * The type of the request options of a matrix route, as returned by a PreferencesBase hook.
 * {@link MatrixRoutePreferences} is one such type.
 */
interface MatrixRequestPreferences {
}
