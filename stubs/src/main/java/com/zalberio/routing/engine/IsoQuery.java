/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * An iso query: search the network from an origin up to a cost, by time or by distance.
 */
public class IsoQuery {

    private final double longitude;
    private final double latitude;
    private final int isoType;
    private final int cost;
    private final boolean majorRoadsOnly;
    private final int timeout;

    /**
     * @param longitude longitude of the origin
     * @param latitude latitude of the origin
     * @param isoType 0 for time, 1 for distance
     * @param cost the maximum cost, in whole seconds (time) or meters (distance)
     * @param majorRoadsOnly true to search major roads only
     * @param timeout the request timeout, carried as given
     */
    public IsoQuery(double longitude, double latitude, int isoType, int cost,
                    boolean majorRoadsOnly, int timeout) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.isoType = isoType;
        this.cost = cost;
        this.majorRoadsOnly = majorRoadsOnly;
        this.timeout = timeout;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getIsoType() {
        return isoType;
    }

    public int getCost() {
        return cost;
    }

    public boolean getMajorRoadsOnly() {
        return majorRoadsOnly;
    }

    public int getTimeout() {
        return timeout;
    }
}
