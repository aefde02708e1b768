/*
 * Stand-in for the routing server's route calculation, which is not part of this code.
 */
package com.zalberio.routing;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Reads a routing data request, as RoutingResponseWriter.writeRequest(RoutingDataRequest) writes
 * it: the RoutingData element holds a Point or a RoutingSegmentID, and the
 * RoutingDataResponseConstraints are read by the route request parsing and copied to
 * RoutingDataPreferences, marking only the values the request gave.
 */
class StandInRoutingDataReader extends RoutingRequestParser {

    private RoutePoint point;
    private Element segmentIdElement;
    private final RoutingDataPreferences dataPreferences = new RoutingDataPreferences();

    StandInRoutingDataReader(Document doc) throws RoutingException {
        super(doc, true);
        Element request = root.getChild("RoutingDataRequest");
        Element data = (request == null) ? null : request.getChild("RoutingData");
        if (data == null) {
            throw new RoutingParseException(2620);
        }
        Element elPoint = data.getChild("Point");
        if (elPoint != null) {
            point = parsePointElement(elPoint);
        } else {
            parseSegmentId(data, true);
            segmentIdElement = data.getChild("RoutingSegmentID");
        }
        Element constraints = request.getChild("RoutingDataResponseConstraints");
        if (constraints != null) {
            applyResponseConstraints(constraints);
            if (preferences.hasKey(RoutingPreferences.TIME_UNIT_KEY)) {
                dataPreferences.setTimeUnit(preferences.getTimeUnit());
            }
            if (preferences.hasKey(RoutingPreferences.DISTANCE_UNIT_KEY)) {
                dataPreferences.setDistanceUnit(preferences.getDistanceUnit());
            }
            if (preferences.hasKey(RoutingPreferences.SPEED_UNIT_KEY)) {
                dataPreferences.setSpeedUnit(preferences.getVelocityUnit());
            }
            if (preferences.hasKey(RoutingPreferences.RETURN_SEGMENT_GEOMETRY_KEY)) {
                dataPreferences.setReturnSegmentGeometry(String.valueOf(preferences.getReturnSegmentGeometry()));
            }
            if (preferences.hasKey(RoutingPreferences.RETURN_SEGMENT_DATA_KEY)) {
                dataPreferences.setReturnSegmentData(preferences.getReturnSegmentData());
            }
            dataPreferences.setReturnActualPreferences(preferences.getReturnActualPreferences());
            dataPreferences.setUserLocale(preferences.getUserLocale());
        }
    }

    /**
     * The requested point, or null when a segment id was requested.
     */
    RoutePoint getPoint() {
        return point;
    }

    /**
     * The RoutingSegmentID element, or null when a point was requested.
     */
    Element getSegmentIdElement() {
        return segmentIdElement;
    }

    RoutingDataPreferences getDataPreferences() {
        return dataPreferences;
    }
}
