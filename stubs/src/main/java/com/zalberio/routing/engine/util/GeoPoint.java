/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine.util;

/**
 * A fixed location given by longitude, latitude and level.
 */
public class GeoPoint implements GeoLocation {

    private final double longitude;
    private final double latitude;
    private final long level;

    public GeoPoint(double longitude, double latitude, long level) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.level = level;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getLevel() {
        return level;
    }
}
