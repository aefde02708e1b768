/*
 * Stand-in for the routing server's route calculation, which is not part of this code.
 */
package com.zalberio.routing;

import com.zalberio.routing.engine.RoutingEngine;
import com.zalberio.routing.engine.util.RoadArc;
import com.zalberio.routing.update.PointSpeedPercentageUpdate;
import com.zalberio.routing.update.PointSpeedUpdateRelative;
import com.zalberio.routing.update.RoadTypeSpeedPercentageUpdate;
import com.zalberio.routing.update.RoadTypeSpeedUpdateRelative;
import com.zalberio.routing.update.SegmentSpeedPercentageUpdate;
import com.zalberio.routing.update.SegmentSpeedUpdateRelative;
import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.routing.update.TransientUpdateList;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cost of each arc of the stand-in network for one request, and the shortest paths by that
 * cost. The cost is meters or seconds as the preferences optimize by, times a factor for the
 * travel preference of the arc's road type. The request's transient updates apply: excluded
 * segments and points are not used, and updated speeds and road types change the costs. A point
 * update applies to the arcs at the network node nearest the point.
 */
class StandInCosts {

    // Cost factors for travel preferences 0 (low), 1 (medium), 2 (high) and 3 (avoid); an avoided
    // road type is used only when no other path exists
    private static final double[] PREFERENCE_FACTORS = {2.0, 1.0, 0.5, 1.0e6};

    private final RoutingEngine engine;
    private final RoutingPreferences prefs;
    private final boolean byDistance;
    private final boolean majorRoadsOnly;
    // By arc id: the road type and the speed in meters per second, after the updates
    private final Map<String, RoadType> types = new HashMap<String, RoadType>();
    private final Map<String, Double> speeds = new HashMap<String, Double>();
    private final Set<String> excluded = new HashSet<String>();

    StandInCosts(RoutingEngine engine, RoutingPreferences prefs) {
        this.engine = engine;
        this.prefs = prefs;
        byDistance = prefs.getOptimizeBy() == 0;
        majorRoadsOnly = prefs.getMajorRoadsOnly();
        TransientUpdateList updates = prefs.getTransientUpdates();
        List<String> excludedIds = Arrays.asList(updates.getExcludedSegments());
        RoutePoint[] excludedPoints = updates.getExcludedPoints();
        for (RoadArc arc : engine.getAllArcs()) {
            String id = arc.getId();
            RoadType type = updates.getUpdatedRoadType(id);
            if (type == null) {
                type = RoadType.fromCode(arc.getType());
            }
            // An absolute speed of the segment, else of a point at it, else of its road type
            Velocity speed = updates.getUpdatedSpeed(id);
            for (RoutePoint point : updates.getSpeedUpdatedPoints()) {
                if (speed == null && touches(arc, point)) {
                    speed = updates.getUpdatedSpeed(point);
                }
            }
            if (speed == null) {
                speed = updates.getUpdatedSpeed(type);
            }
            double mps = (speed != null ? speed : arc.getSpeed()).getScalarValue(VelocityUnit.MTPS);
            // then the relative and percentage changes, in the order given
            for (TransientUpdate update : updates.getUpdates()) {
                mps = change(update, arc, type, mps);
            }
            types.put(id, type);
            speeds.put(id, mps);
            boolean out = excludedIds.contains(id);
            for (RoutePoint point : excludedPoints) {
                out |= touches(arc, point);
            }
            if (out) {
                excluded.add(id);
            }
        }
    }

    // The speed after one relative or percentage update, if it applies to the arc
    private double change(TransientUpdate update, RoadArc arc, RoadType type, double mps) {
        if (update instanceof SegmentSpeedUpdateRelative u && u.getSegmentID().equals(arc.getId())) {
            return mps + u.getVelocity().getScalarValue(VelocityUnit.MTPS);
        }
        if (update instanceof SegmentSpeedPercentageUpdate u && u.getSegmentID().equals(arc.getId())) {
            return mps * (100 + u.getPercentage()) / 100.0;
        }
        if (update instanceof PointSpeedUpdateRelative u && touches(arc, u.getPoint())) {
            return mps + u.getVelocity().getScalarValue(VelocityUnit.MTPS);
        }
        if (update instanceof PointSpeedPercentageUpdate u && touches(arc, u.getPoint())) {
            return mps * (100 + u.getPercentage()) / 100.0;
        }
        if (update instanceof RoadTypeSpeedUpdateRelative u && u.getRoadType().equals(type)) {
            return mps + u.getVelocity().getScalarValue(VelocityUnit.MTPS);
        }
        if (update instanceof RoadTypeSpeedPercentageUpdate u && u.getRoadType().equals(type)) {
            return mps * (100 + u.getPercentage()) / 100.0;
        }
        return mps;
    }

    private boolean touches(RoadArc arc, RoutePoint point) {
        int node = engine.findNearestNode(point.getLongitude(), point.getLatitude(), false);
        return arc.getFromNode() == node || arc.getToNode() == node;
    }

    RoadType type(RoadArc arc) {
        return types.get(arc.getId());
    }

    double metersPerSecond(RoadArc arc) {
        return speeds.get(arc.getId());
    }

    double meters(RoadArc arc) {
        return arc.getDistance().getScalarValue(LinearUnit.meter);
    }

    double seconds(RoadArc arc) {
        return meters(arc) / metersPerSecond(arc);
    }

    /**
     * The cost of travelling the arc, infinite for an arc that may not be used.
     */
    double cost(RoadArc arc) {
        if (excluded.contains(arc.getId()) || metersPerSecond(arc) <= 0) {
            return Double.POSITIVE_INFINITY;
        }
        short preference = prefs.getTravelPreference(type(arc));
        double factor = (preference >= 0 && preference < PREFERENCE_FACTORS.length)
            ? PREFERENCE_FACTORS[preference] : 1.0;
        return (byDistance ? meters(arc) : seconds(arc)) * factor;
    }

    double cost(List<RoadArc> path) {
        double sum = 0;
        for (RoadArc arc : path) {
            sum += cost(arc);
        }
        return sum;
    }

    /**
     * The least-cost path from the node nearest one point to the node nearest the other, or null
     * if there is none.
     */
    List<RoadArc> path(RoutePoint from, RoutePoint to) {
        int fromNode = engine.findNearestNode(from.getLongitude(), from.getLatitude(), majorRoadsOnly);
        int toNode = engine.findNearestNode(to.getLongitude(), to.getLatitude(), majorRoadsOnly);
        if (fromNode < 0 || toNode < 0) {
            return null;
        }
        return engine.findPath(fromNode, toNode, byDistance, majorRoadsOnly, this::cost);
    }

    /**
     * The route from start through the preferences' must-include points, in their order, to end:
     * one path per leg, joined; null if a leg has no path.
     */
    List<RoadArc> route(RoutePoint start, RoutePoint end) {
        List<RoutePoint> points = new ArrayList<RoutePoint>();
        points.add(start);
        points.addAll(Arrays.asList(prefs.getMustIncludePoints()));
        points.add(end);
        List<RoadArc> route = new ArrayList<RoadArc>();
        for (int i = 1; i < points.size(); i++) {
            List<RoadArc> leg = path(points.get(i - 1), points.get(i));
            if (leg == null) {
                return null;
            }
            route.addAll(leg);
        }
        return route;
    }
}
