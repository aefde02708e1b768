/*
 * Stand-in for the routing server's route calculation, which is not part of this code.
 */
package com.zalberio.routing;

import com.zalberio.routing.engine.RoutingEngine;
import com.zalberio.routing.engine.util.GeoLocation;
import com.zalberio.routing.engine.util.RoadArc;
import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;
import com.zalberio.xmlprot.MIXMLOutput;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.jdom.Document;

/**
 * Answers the route, multipoint, matrix and routing-data requests on the stand-in engine. Each
 * request is read by the project's reader, its paths are found by StandInCosts, the result
 * objects are built through their own setters, and the project's writer writes the answer. A
 * request with no path is answered with fault 6002.
 */
class StandInRouter {

    // DirectionsStrings keys of the compass directions 1 to 8
    private static final String[] COMPASS_KEYS =
        {"NORTH", "NORTHEAST", "EAST", "SOUTHEAST", "SOUTH", "SOUTHWEST", "WEST", "NORTHWEST"};
    // Orders of more intermediate points than this are not optimized
    private static final int MAX_OPTIMIZED_POINTS = 8;
    private static final int HOUR = 3600 * 1000;

    private final RoutingEngine engine;

    StandInRouter(RoutingEngine engine) {
        this.engine = engine;
    }

    /**
     * Writes the answer to a request of the given kind.
     */
    void answer(String kind, Document doc, ByteArrayOutputStream body) throws Exception {
        if ("RouteRequest".equals(kind)) {
            answerRoute(doc, body);
        } else if ("MultiPointRequest".equals(kind)) {
            answerMultiPoint(doc, body);
        } else if ("MatrixRouteRequest".equals(kind)) {
            answerMatrix(doc, body);
        } else if ("RoutingDataRequest".equals(kind)) {
            answerRoutingData(doc, body);
        } else {
            throw new RoutingException(2620, null);
        }
    }

    private void answerRoute(Document doc, ByteArrayOutputStream body) throws Exception {
        RouteRequestReader reader = new RouteRequestReader(doc);
        RoutingPreferences prefs = reader.getPreferences();
        StandInCosts costs = new StandInCosts(engine, prefs);
        List<RoadArc> arcs = found(costs.route(reader.getStartPoint(), reader.getEndPoint()));
        Calendar start = startTime(prefs, seconds(arcs, costs));
        RouteResult result = new RouteResult(route(arcs, costs, prefs, reader.getNumberParser(), start, Route.TYPE_ROUTE));
        result.setPreferences(prefs);
        RoutingXmlWriter writer = new RoutingXmlWriter(MIXMLOutput.getInstance(body));
        writer.setLocaleInformation(reader.getNumberParser());
        writer.write(result);
    }

    /**
     * One route section per leg, from the start through the intermediate points to the end. With
     * OptimizeIntermediatePoints the points are visited in the order of least total cost.
     */
    private void answerMultiPoint(Document doc, ByteArrayOutputStream body) throws Exception {
        MultiPointRequestReader reader = new MultiPointRequestReader(doc);
        MultiPointPreferences prefs = reader.getPreferences();
        StandInCosts costs = new StandInCosts(engine, prefs);
        IntermediatePoint[] stops = reader.getIntermediatePoints();
        // points[0] is the start, points[1..n] the intermediate points, points[n + 1] the end
        int n = stops.length;
        RoutePoint[] points = new RoutePoint[n + 2];
        points[0] = reader.getStartPoint();
        for (int i = 0; i < n; i++) {
            points[i + 1] = stops[i].getRoutePoint();
        }
        points[n + 1] = reader.getEndPoint();
        int[] order = new int[n];
        for (int i = 0; i < n; i++) {
            order[i] = i + 1;
        }
        if (prefs.getOptimizeIntermediatePoints() && n > 1 && n <= MAX_OPTIMIZED_POINTS) {
            order = bestOrder(order, points, costs);
        }

        List<List<RoadArc>> legs = new ArrayList<List<RoadArc>>();
        double seconds = 0;
        double meters = 0;
        int from = 0;
        for (int k = 0; k <= n; k++) {
            int to = (k < n) ? order[k] : n + 1;
            List<RoadArc> leg = found(costs.path(points[from], points[to]));
            legs.add(leg);
            seconds += seconds(leg, costs) + ((k < n) ? stops[to - 1].getDuration().getScalarValue(TimeUnit.SECOND) : 0);
            meters += meters(leg, costs);
            from = to;
        }

        MultiPointResult result = new MultiPointResult(n);
        Calendar start = startTime(prefs, seconds);
        double elapsed = 0;
        List<RouteStreet> streets = new ArrayList<RouteStreet>();
        for (int k = 0; k <= n; k++) {
            List<RoadArc> leg = legs.get(k);
            RouteSection section = new RouteSection(route(leg, costs, prefs, reader.getNumberParser(),
                later(start, elapsed), Route.TYPE_ROUTE_SECTION));
            section.setPreferences(prefs);
            result.addRouteSection(section);
            streets.addAll(Arrays.asList(section.getRouteStreets()));
            elapsed += seconds(leg, costs);
            if (k < n) {
                IntermediatePoint stop = stops[order[k] - 1];
                result.addIntermediatePoint(stop);
                elapsed += stop.getDuration().getScalarValue(TimeUnit.SECOND);
            }
        }
        Distance distance = distance(meters, prefs.getDistanceUnit());
        Time time = time(seconds, prefs.getTimeUnit());
        result.setDistance(distance);
        result.setTime(time);
        result.setDirectionsSummaryString(summary(streets, distance, time, prefs));
        result.setStartTime(start);
        result.setEndTime(later(start, seconds));
        result.setPreferences(prefs);
        MultiPointResponseWriter writer = new MultiPointResponseWriter(MIXMLOutput.getInstance(body));
        writer.setLocaleInformation(reader.getNumberParser());
        writer.write(result);
    }

    /**
     * The order of the intermediate points (indexes into points, given in ascending order) that
     * gives the least total cost from the start to the end, trying every order.
     */
    private static int[] bestOrder(int[] order, RoutePoint[] points, StandInCosts costs) throws RoutingException {
        int n = order.length;
        double[][] cost = new double[n + 2][n + 2];
        for (int a = 0; a < n + 2; a++) {
            for (int b = 0; b < n + 2; b++) {
                List<RoadArc> leg = (a == b) ? null : costs.path(points[a], points[b]);
                cost[a][b] = (leg == null) ? Double.POSITIVE_INFINITY : costs.cost(leg);
            }
        }
        order = order.clone();
        int[] best = order.clone();
        double bestCost = Double.POSITIVE_INFINITY;
        do {
            double total = cost[0][order[0]] + cost[order[n - 1]][n + 1];
            for (int i = 1; i < n; i++) {
                total += cost[order[i - 1]][order[i]];
            }
            if (total < bestCost) {
                bestCost = total;
                best = order.clone();
            }
        } while (nextPermutation(order));
        if (bestCost == Double.POSITIVE_INFINITY) {
            throw new RoutingException(6002, null);
        }
        return best;
    }

    // Steps to the next order in lexicographic sequence; false after the last one
    private static boolean nextPermutation(int[] a) {
        int i = a.length - 2;
        while (i >= 0 && a[i] >= a[i + 1]) {
            i--;
        }
        if (i < 0) {
            return false;
        }
        int j = a.length - 1;
        while (a[j] <= a[i]) {
            j--;
        }
        int swap = a[i];
        a[i] = a[j];
        a[j] = swap;
        for (int k = i + 1, l = a.length - 1; k < l; k++, l--) {
            swap = a[k];
            a[k] = a[l];
            a[l] = swap;
        }
        return true;
    }

    /**
     * A route cost for each start and end pair, in the requested units; a pair with no path gets
     * fault 6002.
     */
    private void answerMatrix(Document doc, ByteArrayOutputStream body) throws Exception {
        MatrixRouteRequestReader reader = new MatrixRouteRequestReader(doc);
        MatrixRouteRequest request = reader.getMatrixRouteRequest();
        RoutingPreferences prefs = request.getPreferences().getRoutingOptions();
        StandInCosts costs = new StandInCosts(engine, prefs);
        RoutePoint[] starts = request.getStartPoints();
        RoutePoint[] ends = request.getEndPoints();
        RouteCost[][] routeCosts = new RouteCost[starts.length][ends.length];
        for (int i = 0; i < starts.length; i++) {
            for (int j = 0; j < ends.length; j++) {
                List<RoadArc> arcs = costs.route(starts[i], ends[j]);
                if (arcs == null) {
                    routeCosts[i][j] = new RouteCost(6002, prefs.getUserLocale(), false);
                    continue;
                }
                routeCosts[i][j] = new RouteCost(time(seconds(arcs, costs), prefs.getTimeUnit()),
                    distance(meters(arcs, costs), prefs.getDistanceUnit()), false);
            }
        }
        MatrixRouteResponse response = new MatrixRouteResponse();
        response.setPreferences(request.getPreferences());
        response.setRouteCosts(routeCosts);
        MatrixRouteResponseWriter writer = new MatrixRouteResponseWriter(MIXMLOutput.getInstance(body));
        writer.setLocaleInformation(reader.getNumberParser());
        writer.write(response);
    }

    /**
     * The segments at the network node nearest the requested point, or the segment with the
     * requested id; an unknown id is fault 2215. Each segment is given in its listed direction.
     */
    private void answerRoutingData(Document doc, ByteArrayOutputStream body) throws Exception {
        StandInRoutingDataReader reader = new StandInRoutingDataReader(doc);
        RoutingDataPreferences prefs = reader.getDataPreferences();
        StandInCosts costs = new StandInCosts(engine, new RoutingPreferences());
        RoutePoint point = reader.getPoint();
        int node = (point == null) ? -1 : engine.findNearestNode(point.getLongitude(), point.getLatitude(), false);
        List<RouteSegment> segments = new ArrayList<RouteSegment>();
        for (RoadArc arc : engine.getAllArcs()) {
            if ((point != null) ? (arc.getFromNode() == node || arc.getToNode() == node)
                    : arc.getId().equals(reader.getSegmentIdElement().getText())) {
                segments.add(segment(arc, 0, costs, prefs.getMatrixRouteConstraints(),
                    reader.getNumberParser().getResponseBundle(), null));
            }
        }
        if (segments.isEmpty()) {
            throw new RoutingMessageException(2215, reader.getSegmentIdElement());
        }
        RoutingDataResult result = new RoutingDataResult();
        result.setSegments(segments.toArray(new RouteSegment[segments.size()]));
        result.setPreferences(prefs);
        RoutingResponseWriter writer = new RoutingResponseWriter(MIXMLOutput.getInstance(body));
        writer.setLocaleInformation(reader.getNumberParser());
        writer.write(result);
    }

    private static List<RoadArc> found(List<RoadArc> arcs) throws RoutingException {
        if (arcs == null || arcs.isEmpty()) {
            throw new RoutingException(6002, null);
        }
        return arcs;
    }

    /**
     * The route over the arcs: consecutive arcs of one street name make one street (a turn beyond
     * the direction break turn angle, such as a U-turn at a must-include point, starts a new one),
     * each arc one segment. start is the start time, or null for a route without times.
     */
    private static RouteImpl route(List<RoadArc> arcs, StandInCosts costs, RoutingPreferences prefs,
                                   LocaleFormatter locale, Calendar start, byte type) {
        ResourceBundle bundle = locale.getResponseBundle();
        TimeZone zone = (start == null) ? null : start.getTimeZone();
        List<RouteStreet> streets = new ArrayList<RouteStreet>();
        List<RouteSegment> segments = new ArrayList<RouteSegment>();
        double meters = 0;
        double seconds = 0;
        double streetStart = 0;
        double[] turns = new double[arcs.size() + 1];
        for (int i = 1; i < arcs.size(); i++) {
            turns[i] = turnAngle(arcs.get(i - 1), arcs.get(i));
        }
        double breakAngle = prefs.getDirectionsPreferences().getDirectionBreakTurnAngle().getScalarValue(AngularUnit.degree);
        for (int i = 0; i < arcs.size(); i++) {
            RoadArc arc = arcs.get(i);
            segments.add(segment(arc, turns[i], costs, prefs, bundle, zone));
            meters += costs.meters(arc);
            seconds += costs.seconds(arc);
            if (i == arcs.size() - 1 || !arcs.get(i + 1).getName().equals(arc.getName())
                    || Math.abs(turns[i + 1]) > breakAngle) {
                RouteStreet street = new RouteStreet();
                street.setStreetName(arc.getName());
                street.setRouteSegments(segments.toArray(new RouteSegment[segments.size()]));
                street.setTurnAngle(street.getFirstSegment().getSegmentTurnAngle());
                street.setDirections(directions(street, streets.isEmpty(), prefs, bundle));
                if (start != null) {
                    street.setStartAndEndTimes(later(start, streetStart), later(start, seconds));
                }
                streets.add(street);
                segments = new ArrayList<RouteSegment>();
                streetStart = seconds;
            }
        }
        RouteImpl route = new RouteImpl(type);
        route.setStreets(streets.toArray(new RouteStreet[streets.size()]));
        Distance distance = distance(meters, prefs.getDistanceUnit());
        Time time = time(seconds, prefs.getTimeUnit());
        route.setDistance(distance);
        route.setTime(time);
        route.setDirectionsSummaryString(summary(streets, distance, time, prefs));
        route.setStartAndEndTime(start, later(start, seconds));
        return route;
    }

    /**
     * One arc as a segment with its data in the given units. turn is the turn angle onto it in
     * degrees, positive to the right.
     */
    private static RouteSegment segment(RoadArc arc, double turn, StandInCosts costs,
                                        MatrixRouteConstraints units, ResourceBundle bundle, TimeZone zone) {
        RouteSegment segment = new RouteSegment(RouteSegment.TYPE_COMPLETE);
        segment.setSegmentId(arc.getId());
        segment.setPrimaryName(arc.getName());
        for (GeoLocation location : arc.getPolylineLocations()) {
            segment.addPoint(new RoutePoint(location.getLongitude(), location.getLatitude(), location.getLevel()));
        }
        segment.setDistance(distance(costs.meters(arc), units.getDistanceUnit()));
        segment.setTime(time(costs.seconds(arc), units.getTimeUnit()));
        VelocityUnit speedUnit = units.getVelocityUnit();
        segment.setSegmentVelocity(new Velocity(
            new Velocity(costs.metersPerSecond(arc), VelocityUnit.MTPS).getScalarValue(speedUnit), speedUnit));
        segment.setRoadType(costs.type(arc));
        segment.setOneway(arc.isOneWay() ? RouteSegment.ONEWAY_FROM_TO : RouteSegment.ONEWAY_BIDIRECTIONAL);
        AngularUnit angleUnit = units.getAngularUnit();
        segment.setTurnAngle(new Angle(new Angle(turn, AngularUnit.degree).getScalarValue(angleUnit), angleUnit));
        segment.setTurnString(turnText(turn, bundle));
        double heading = (heading(arc.getFrom(), arc.getTo()) + 360) % 360;
        int compass = (int) Math.round(heading / 45) % 8 + 1;
        segment.setCompassDirection(compass);
        segment.setCompassDirectionString(bundle.getString(COMPASS_KEYS[compass - 1]));
        segment.setTimeZone(zone);
        return segment;
    }

    // Heading from a to b in degrees clockwise from north
    private static double heading(GeoLocation a, GeoLocation b) {
        return Math.toDegrees(Math.atan2((b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude())),
                                         b.getLatitude() - a.getLatitude()));
    }

    // The turn from the end of one arc onto the next, in degrees from -180 to 180, right positive
    private static double turnAngle(RoadArc from, RoadArc to) {
        GeoLocation[] in = from.getPolylineLocations();
        GeoLocation[] out = to.getPolylineLocations();
        double turn = heading(out[0], out[1]) - heading(in[in.length - 2], in[in.length - 1]);
        return (turn + 540) % 360 - 180;
    }

    // The DirectionsStrings text of a turn angle in degrees: ANGLE_0_TO_10, ANGLE_11_TO_20, ...,
    // and ANGLE_MINUS_... for left turns
    private static String turnText(double turn, ResourceBundle bundle) {
        int tens = Math.max(1, (int) Math.ceil(Math.abs(turn) / 10));
        return bundle.getString((turn < 0 ? "ANGLE_MINUS_" : "ANGLE_") + (tens == 1 ? 0 : tens * 10 - 9)
                                + "_TO_" + tens * 10);
    }

    /**
     * The first street says its compass direction, e.g. "East on Main Street"; each later one its
     * turn, e.g. "Turn left onto Broadway". Distance and time follow as the directions preferences
     * ask.
     */
    private static String directions(RouteStreet street, boolean first, RoutingPreferences prefs, ResourceBundle bundle) {
        RouteSegment segment = street.getFirstSegment();
        StringBuffer text = new StringBuffer();
        if (first) {
            text.append(bundle.getString(COMPASS_KEYS[segment.getCompassDirection() - 1])).append(" on ");
        } else {
            text.append(segment.getTurnString()).append(" onto ");
        }
        text.append(street.getStreetName());
        UnitFormat format = UnitFormat.getInstance(prefs.getUserLocale());
        if (prefs.getDirectionsPreferences().getShowDistance()) {
            text.append(", ").append(format.format(street.getStreetDistance()));
        }
        if (prefs.getDirectionsPreferences().getShowTime()) {
            text.append(", ").append(format.format(street.getStreetTime()));
        }
        return text.toString();
    }

    // e.g. "Main Street to Hill Street: 1,234.5 m, 98.7 s"
    private static String summary(List<RouteStreet> streets, Distance distance, Time time, RoutingPreferences prefs) {
        UnitFormat format = UnitFormat.getInstance(prefs.getUserLocale());
        return streets.get(0).getStreetName() + " to " + streets.get(streets.size() - 1).getStreetName()
            + ": " + format.format(distance) + ", " + format.format(time);
    }

    private static double seconds(List<RoadArc> arcs, StandInCosts costs) {
        double sum = 0;
        for (RoadArc arc : arcs) {
            sum += costs.seconds(arc);
        }
        return sum;
    }

    private static double meters(List<RoadArc> arcs, StandInCosts costs) {
        double sum = 0;
        for (RoadArc arc : arcs) {
            sum += costs.meters(arc);
        }
        return sum;
    }

    private static Distance distance(double meters, LinearUnit unit) {
        return new Distance(new Distance(meters, LinearUnit.meter).getScalarValue(unit), unit);
    }

    private static Time time(double seconds, TimeUnit unit) {
        return new Time(new Time(seconds, TimeUnit.SECOND).getScalarValue(unit), unit);
    }

    /**
     * The start of a route taking the given seconds, in the network's time zone, when the request
     * gave a start or end time (a local time counts in the network's zone); null otherwise.
     */
    private static Calendar startTime(RoutingPreferences prefs, double seconds) {
        Calendar start = prefs.getStartDateTime();
        Calendar end = prefs.getEndDateTime();
        LocalTime local = (prefs.getLocalStartDateTime() != null) ? prefs.getLocalStartDateTime() : prefs.getLocalEndDateTime();
        if (start == null && end == null && local != null) {
            Calendar time = local.toCalendar(zone(local.get(Calendar.YEAR)));
            start = (prefs.getLocalStartDateTime() != null) ? time : null;
            end = (start == null) ? time : null;
        }
        if (start == null && end == null) {
            return null;
        }
        Calendar time = (start != null) ? later(start, 0) : later(end, -seconds);
        time.setTimeZone(zone(time.get(Calendar.YEAR)));
        return time;
    }

    // A copy of the time, the given seconds later; null for null
    private static Calendar later(Calendar time, double seconds) {
        if (time == null) {
            return null;
        }
        Calendar later = (Calendar) time.clone();
        later.add(Calendar.MILLISECOND, (int) Math.round(seconds * 1000));
        return later;
    }

    /**
     * The network's time zone: US Eastern time, with the daylight saving dates of the given year
     * (second Sunday in March to first Sunday in November, at 2:00).
     */
    private static TimeZone zone(int year) {
        return CustomTimeZone.createWithDst(-5 * HOUR, "GMT-05:00", sunday(year, Calendar.MARCH, 2),
            sunday(year, Calendar.NOVEMBER, 1), HOUR, "Eastern Time", null);
    }

    // 2:00 on the given Sunday of a month, read as UTC like the DstInfo times
    private static Calendar sunday(int year, int month, int sunday) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(Calendar.YEAR, year);
        day.set(Calendar.MONTH, month);
        day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        day.set(Calendar.DAY_OF_WEEK_IN_MONTH, sunday);
        day.set(Calendar.HOUR_OF_DAY, 2);
        day.getTimeInMillis();
        return day;
    }
}
