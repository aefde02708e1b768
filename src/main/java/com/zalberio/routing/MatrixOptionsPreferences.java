package com.zalberio.routing;

/**
 * The type of the route options of a matrix route, as returned by a PreferencesBase hook.
 * {@link MatrixRouteOptions} is one such type.
 */
interface MatrixOptionsPreferences {
}
