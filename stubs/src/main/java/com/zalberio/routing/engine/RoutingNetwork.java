/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

import com.zalberio.routing.engine.util.NetworkArc;

/**
 * The part of the network an iso query reached.
 */
public class RoutingNetwork {

    private final NetworkArc[] arcs;

    public RoutingNetwork(NetworkArc[] arcs) {
        this.arcs = arcs;
    }

    /**
     * The arcs whose start the search reached within the query cost, each with its cost to reach.
     */
    public NetworkArc[] getArcs() {
        return arcs;
    }
}
