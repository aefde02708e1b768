/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine.util;

/**
 * A location of the road network: a longitude and latitude in degrees and a vertical level.
 */
public interface GeoLocation {

    double getLongitude();

    double getLatitude();

    long getLevel();
}
