/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine.util;

/**
 * Distances on the earth's surface.
 */
public class GeoMath {

    /**
     * Mean earth radius in meters.
     */
    private static final double EARTH_RADIUS = 6371008.8;

    private GeoMath() {
    }

    /**
     * Great-circle distance between two locations by the haversine formula, ignoring the levels.
     * The same point gives exactly 0.
     */
    public static double distanceInMeters(GeoLocation a, GeoLocation b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
