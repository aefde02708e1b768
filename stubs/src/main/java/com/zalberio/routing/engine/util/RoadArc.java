/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine.util;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;

/**
 * A street segment between two network nodes, in the direction from getFrom() to getTo(). A
 * two-way segment is listed once; a search that travels it backwards returns a reversed copy
 * with the same id.
 */
public class RoadArc extends NetworkArc {

    private final String id;
    private final String name;
    private final int fromNode;
    private final int toNode;
    private final GeoLocation[] polyline;
    private final byte type;
    private final Velocity speed;
    private final boolean oneWay;
    // Length in meters, the sum of the polyline's haversine distances
    private final double length;

    /**
     * @param id segment id of the form XXXXXXXX:YYYYYYYY (hexadecimal)
     * @param name street name
     * @param fromNode index of the start node in the network
     * @param toNode index of the end node in the network
     * @param polyline shape from the start node to the end node, both included
     * @param type road type code (see com.zalberio.routing.RoadType)
     * @param speed travel speed, above 0
     * @param oneWay true if the segment may only be travelled from fromNode to toNode
     */
    public RoadArc(String id, String name, int fromNode, int toNode, GeoLocation[] polyline,
                   byte type, Velocity speed, boolean oneWay) {
        super(0.0);
        this.id = id;
        this.name = name;
        this.fromNode = fromNode;
        this.toNode = toNode;
        this.polyline = polyline;
        this.type = type;
        this.speed = speed;
        this.oneWay = oneWay;
        double sum = 0.0;
        for (int i = 1; i < polyline.length; i++) {
            sum += GeoMath.distanceInMeters(polyline[i - 1], polyline[i]);
        }
        this.length = sum;
    }

    /**
     * Copies an arc with the given cost to reach its start, reversed (nodes swapped, polyline
     * backwards) if reverse is true.
     */
    public RoadArc(RoadArc arc, boolean reverse, double costToReach) {
        super(costToReach);
        this.id = arc.id;
        this.name = arc.name;
        this.fromNode = reverse ? arc.toNode : arc.fromNode;
        this.toNode = reverse ? arc.fromNode : arc.toNode;
        this.polyline = arc.polyline.clone();
        if (reverse) {
            for (int i = 0, j = polyline.length - 1; i < j; i++, j--) {
                GeoLocation swap = polyline[i];
                polyline[i] = polyline[j];
                polyline[j] = swap;
            }
        }
        this.type = arc.type;
        this.speed = arc.speed;
        this.oneWay = arc.oneWay;
        this.length = arc.length;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFromNode() {
        return fromNode;
    }

    public int getToNode() {
        return toNode;
    }

    public GeoLocation getFrom() {
        return polyline[0];
    }

    public GeoLocation getTo() {
        return polyline[polyline.length - 1];
    }

    /**
     * The shape from getFrom() to getTo(), both included.
     */
    public GeoLocation[] getPolylineLocations() {
        return polyline.clone();
    }

    public byte getType() {
        return type;
    }

    public Velocity getSpeed() {
        return speed;
    }

    public boolean isOneWay() {
        return oneWay;
    }

    /**
     * Length along the polyline.
     */
    public Distance getDistance() {
        return new Distance(length, LinearUnit.meter);
    }

    /**
     * Travel time along the polyline at getSpeed().
     */
    public Time getTime() {
        return new Time(length / speed.getScalarValue(VelocityUnit.MTPS), TimeUnit.SECOND);
    }

    /**
     * True for the major road types: limited access, primary and secondary highways, major
     * roads, and the ramps of these (codes 45 to 48).
     */
    public boolean isMajor() {
        switch (type) {
        case 29: case 33: case 37: case 41:     // limited access
        case 1: case 8: case 15: case 22:       // primary highway
        case 2: case 9: case 16: case 23:       // secondary highway
        case 3: case 10: case 17: case 24:      // major road
        case 45: case 46: case 47: case 48:     // ramps of the above
            return true;
        default:
            return false;
        }
    }
}
