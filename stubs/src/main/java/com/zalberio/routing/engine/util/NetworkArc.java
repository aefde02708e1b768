/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine.util;

/**
 * An arc of the network as returned by a search, with the cost at which the search reached its
 * start.
 */
public abstract class NetworkArc {

    private final double costToReach;

    protected NetworkArc(double costToReach) {
        this.costToReach = costToReach;
    }

    /**
     * Cost from the search origin to the start of this arc: seconds for a search by time, meters
     * for a search by distance. 0 for arcs that are not the result of a search.
     */
    public double getCostToReach() {
        return costToReach;
    }
}
