/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

import com.zalberio.routing.engine.util.GeoLocation;
import com.zalberio.routing.engine.util.GeoMath;
import com.zalberio.routing.engine.util.GeoPoint;
import com.zalberio.routing.engine.util.NetworkArc;
import com.zalberio.routing.engine.util.RoadArc;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * Searches a small built-in road network of a made-up town: iso searches (a shortest-path tree
 * from the node nearest the origin, up to a cost) and point-to-point shortest paths, by time
 * (seconds) or distance (meters). One-way arcs are only travelled from their from-node to their
 * to-node.
 * <p>
 * Nodes 0 to 15 form a 4 x 4 grid: node r * 4 + c lies at longitude LON[c] and latitude LAT[r].
 * Rows, south to north: Mill Road, Main Street, Church Street (one-way east), Hill Street.
 * Columns, west to east: West Avenue, Elm Street (one-way north), Broadway, Oak Lane. Broadway
 * goes on south to node 16, where Exit 3 Ramp leads to the Northway (nodes 17, 18, 19); Exit 4
 * Ramp joins node 18 to Main Street at node 7. Nodes 20 to 22 (Pond Road, Lakeview Court) are an
 * island with no connection to the rest.
 */
public class RoutingEngine {

    private static final double[] LON = {-73.790, -73.784, -73.778, -73.772};
    private static final double[] LAT = {42.660, 42.664, 42.668, 42.672};

    private final List<GeoLocation> nodes = new ArrayList<GeoLocation>();
    // The arcs as listed: each street segment once, in its listed direction
    private final List<RoadArc> arcs = new ArrayList<RoadArc>();
    // For each node, the arcs that can be travelled from it: listed arcs starting there and
    // reversed copies of two-way arcs ending there
    private final List<List<RoadArc>> outgoing = new ArrayList<List<RoadArc>>();

    public RoutingEngine() {
        for (int r = 0; r < LAT.length; r++) {
            for (int c = 0; c < LON.length; c++) {
                addNode(LON[c], LAT[r]);
            }
        }
        addNode(-73.778, 42.654);   // 16 Broadway south end, Exit 3 Ramp
        addNode(-73.764, 42.654);   // 17 Northway, Exit 3
        addNode(-73.764, 42.666);   // 18 Northway, Exit 4
        addNode(-73.764, 42.678);   // 19 Northway north end
        addNode(-73.800, 42.690);   // 20 island: Pond Road west end
        addNode(-73.796, 42.691);   // 21 island: Pond Road / Lakeview Court
        addNode(-73.795, 42.6935);  // 22 island: Lakeview Court end

        // street number, name, road type code, speed in mph, one-way, nodes
        street(1, "Mill Road", 39, 30, false, 0, 1, 2, 3);
        street(2, "Main Street", 17, 35, false, 4, 5, 6, 7);
        street(3, "Church Street", 39, 25, true, 8, 9, 10, 11);
        street(4, "Hill Street", 40, 25, false, 12, 13, 14);
        arc(4, 3, "Hill Street", 40, 25, false, 14, 15, -73.775, 42.6735);
        street(5, "West Avenue", 39, 30, false, 0, 4, 8, 12);
        street(6, "Elm Street", 39, 25, true, 1, 5, 9, 13);
        street(7, "Broadway", 16, 40, false, 16, 2, 6, 10, 14);
        arc(8, 1, "Oak Lane", 40, 25, false, 3, 7, -73.7705, 42.662);
        arc(8, 2, "Oak Lane", 40, 25, false, 7, 11);
        arc(8, 3, "Oak Lane", 40, 25, false, 11, 15);
        street(9, "Northway", 37, 65, false, 17, 18, 19);
        street(10, "Exit 3 Ramp", 45, 35, false, 16, 17);
        arc(11, 1, "Exit 4 Ramp", 45, 35, false, 7, 18, -73.768, 42.6648);
        street(12, "Pond Road", 39, 30, false, 20, 21);
        street(13, "Lakeview Court", 40, 20, false, 21, 22);
    }

    private void addNode(double longitude, double latitude) {
        nodes.add(new GeoPoint(longitude, latitude, 0));
        outgoing.add(new ArrayList<RoadArc>());
    }

    // Adds one arc for each pair of consecutive nodes, numbered from 1
    private void street(int number, String name, int type, double mph, boolean oneWay,
                        int... path) {
        for (int i = 1; i < path.length; i++) {
            arc(number, i, name, type, mph, oneWay, path[i - 1], path[i]);
        }
    }

    // Adds an arc with id "street:seq" in hexadecimal, with optional shape points given as
    // longitude, latitude pairs
    private void arc(int street, int seq, String name, int type, double mph, boolean oneWay,
                     int from, int to, double... shape) {
        GeoLocation[] polyline = new GeoLocation[shape.length / 2 + 2];
        polyline[0] = nodes.get(from);
        for (int i = 0; i < shape.length / 2; i++) {
            polyline[i + 1] = new GeoPoint(shape[2 * i], shape[2 * i + 1], 0);
        }
        polyline[polyline.length - 1] = nodes.get(to);
        RoadArc arc = new RoadArc(String.format("%08x:%08x", street, seq), name, from, to,
                                  polyline, (byte) type, new Velocity(mph, VelocityUnit.MPH),
                                  oneWay);
        arcs.add(arc);
        outgoing.get(from).add(arc);
        if (!oneWay) {
            outgoing.get(to).add(new RoadArc(arc, true, 0.0));
        }
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public GeoLocation getNode(int node) {
        return nodes.get(node);
    }

    /**
     * All arcs of the network, each street segment once in its listed direction.
     */
    public RoadArc[] getAllArcs() {
        return arcs.toArray(new RoadArc[arcs.size()]);
    }

    /**
     * The node nearest the given point among the ends of the arcs a search may use, or -1 if
     * there is none.
     */
    public int findNearestNode(double longitude, double latitude, boolean majorRoadsOnly) {
        GeoPoint point = new GeoPoint(longitude, latitude, 0);
        int best = -1;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (RoadArc arc : arcs) {
            if (majorRoadsOnly && !arc.isMajor()) {
                continue;
            }
            for (int node : new int[] {arc.getFromNode(), arc.getToNode()}) {
                double distance = GeoMath.distanceInMeters(point, nodes.get(node));
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = node;
                }
            }
        }
        return best;
    }

    /**
     * Runs an iso query from the node nearest the query origin. The result holds every arc
     * leaving a node reached within the query cost, in its travel direction, with the cost to
     * reach that node.
     *
     * @throws InvalidQueryException (code 1) if the cost is negative or the iso type is not 0
     * or 1
     */
    public RoutingNetwork calculate(IsoQuery query)
        throws InvalidQueryException, NetworkException, NetworkAccessException,
               NetworkReadException, EngineStateException, EngineFailureException,
               NetworkFormatException {
        if (query.getCost() < 0 || (query.getIsoType() != 0 && query.getIsoType() != 1)) {
            throw new InvalidQueryException(1, "cost " + query.getCost() + ", iso type "
                                               + query.getIsoType());
        }
        boolean majorRoadsOnly = query.getMajorRoadsOnly();
        int origin = findNearestNode(query.getLongitude(), query.getLatitude(), majorRoadsOnly);
        List<NetworkArc> reached = new ArrayList<NetworkArc>();
        if (origin >= 0) {
            double[] reach = search(origin, -1, query.getCost(), majorRoadsOnly,
                                    defaultCost(query.getIsoType() == 1), null);
            for (int node = 0; node < reach.length; node++) {
                if (reach[node] > query.getCost()) {
                    continue;
                }
                for (RoadArc arc : outgoing.get(node)) {
                    if (!majorRoadsOnly || arc.isMajor()) {
                        reached.add(new RoadArc(arc, false, reach[node]));
                    }
                }
            }
        }
        return new RoutingNetwork(reached.toArray(new NetworkArc[reached.size()]));
    }

    /**
     * Shortest path between two nodes.
     *
     * @param fromNode start node
     * @param toNode end node
     * @param byDistance true to minimize meters, false to minimize seconds; only used when
     * arcCost is null
     * @param majorRoadsOnly true to use major roads only
     * @param arcCost cost (0 or more) of travelling an arc, given in its travel direction, or
     * Double.POSITIVE_INFINITY to exclude it; null for the arc's time or distance
     * @return the arcs of the path in travel order, each with the cost to reach its start (empty
     * if fromNode is toNode), or null if there is no path
     */
    public List<RoadArc> findPath(int fromNode, int toNode, boolean byDistance,
                                  boolean majorRoadsOnly, ToDoubleFunction<RoadArc> arcCost) {
        RoadArc[] via = new RoadArc[nodes.size()];
        double[] reach = search(fromNode, toNode, Double.POSITIVE_INFINITY, majorRoadsOnly,
                                arcCost != null ? arcCost : defaultCost(byDistance), via);
        if (reach[toNode] == Double.POSITIVE_INFINITY) {
            return null;
        }
        LinkedList<RoadArc> path = new LinkedList<RoadArc>();
        for (int node = toNode; node != fromNode; node = via[node].getFromNode()) {
            path.addFirst(new RoadArc(via[node], false, reach[via[node].getFromNode()]));
        }
        return path;
    }

    private static ToDoubleFunction<RoadArc> defaultCost(final boolean byDistance) {
        return new ToDoubleFunction<RoadArc>() {
            public double applyAsDouble(RoadArc arc) {
                return byDistance
                    ? arc.getDistance().getScalarValue(LinearUnit.meter)
                    : arc.getTime().getScalarValue(TimeUnit.SECOND);
            }
        };
    }

    // Dijkstra from origin, settling nodes up to maxCost or until target is settled. Returns
    // the cost of each node (final for settled nodes, infinite if not reached) and, when via is
    // given, fills it with the arc each node was last reached by.
    private double[] search(int origin, int target, double maxCost, boolean majorRoadsOnly,
                            ToDoubleFunction<RoadArc> arcCost, RoadArc[] via) {
        double[] cost = new double[nodes.size()];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        cost[origin] = 0.0;
        boolean[] settled = new boolean[nodes.size()];
        while (true) {
            int best = -1;
            for (int node = 0; node < cost.length; node++) {
                if (!settled[node] && cost[node] <= maxCost
                        && (best < 0 || cost[node] < cost[best])) {
                    best = node;
                }
            }
            if (best < 0 || best == target) {
                return cost;
            }
            settled[best] = true;
            for (RoadArc arc : outgoing.get(best)) {
                if (majorRoadsOnly && !arc.isMajor()) {
                    continue;
                }
                double next = cost[best] + arcCost.applyAsDouble(arc);
                if (next < cost[arc.getToNode()]) {
                    cost[arc.getToNode()] = next;
                    if (via != null) {
                        via[arc.getToNode()] = arc;
                    }
                }
            }
        }
    }
}
