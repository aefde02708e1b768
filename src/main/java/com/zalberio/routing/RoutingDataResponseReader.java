package com.zalberio.routing;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.VelocityUnit;

import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This class parses the RoutingDataResponse XMLElement and creates a
 * RoutingDataResult object from it.
 * <br>
 */
class RoutingDataResponseReader
    extends RoutingResponseParser
{
    /**
     * Reads the document as a response, so any root name is accepted.
     */
    protected RoutingDataResponseReader( Document doc )
        throws RoutingException
    {
        super( doc, false );
    }

    /**
     * Reads the result that <code>RoutingResponseWriter.write</code> writes.
     *
     * @return the segments and, if returned, the server preferences
     * @throws RoutingException if the response is a fault or is invalid
     */
    protected RoutingDataResult parseDataLocale()
        throws RoutingException
    {
        // Runs first so a fault document raises an exception before RoutingDataResponse is looked
        // up.
        this.checkFaultResponse(root);

        RoutingDataResult result = new RoutingDataResult();
        Element dataResponse = root.getChild("RoutingDataResponse");

        // getting whether the request was overridden
        Attribute requestConstraintsOverridden =
            dataResponse.getAttribute("RequestConstraintsOverridden");
        if (requestConstraintsOverridden != null) {
            try {
                if (requestConstraintsOverridden.getBooleanValue()) {
                    result.markUserPrefsOverridden();
                }
            } catch (DataConversionException e) {
                throw new RoutingMessageException(
                    2201,
                    requestConstraintsOverridden, e);
            }
        }

        // The SegmentSet holds the units used by the segment data, so it is also the unit
        // container of each segment.
        Element segmentSet = dataResponse.getChild("SegmentSet");
        if (segmentSet != null) {
            List segments = segmentSet.getChildren("Segment");
            RouteSegment[] routeSegments = new RouteSegment[segments.size()];
            for (int index = 0; index < routeSegments.length; index++) {
                routeSegments[index] = parseSegment(
                    (Element)segments.get(index), segmentSet, "");
            }
            result.setSegments(routeSegments);
        }

        Element serverConstraints = dataResponse.getChild(
            "RoutingDataServerConstraints");
        if (serverConstraints != null) {
            result.setPreferences(readServerConstraints(
                serverConstraints.getChild("RoutingDataResponseConstraints")));
        }
        return result;
    }

    /**
     * Reads the response constraints that the server used. An absent element keeps the
     * default.
     */
    private RoutingDataPreferences readServerConstraints(Element responseConstraints)
        throws RoutingException
    {
        RoutingDataPreferences prefs = new RoutingDataPreferences();

        TimeUnit timeUnit = parseTimeUnit( responseConstraints, false );
        if ( timeUnit != null )
        {
            prefs.setTimeUnit( timeUnit );
        }

        LinearUnit distanceUnit = parseLinearUnit( responseConstraints, false );
        if ( distanceUnit != null )
        {
            prefs.setDistanceUnit( distanceUnit );
        }

        VelocityUnit speedUnit = parseVelocityUnit( responseConstraints, false );
        if ( speedUnit != null )
        {
            prefs.setSpeedUnit( speedUnit );
        }

        Element returnSegmentGeometry =
            responseConstraints.getChild("ReturnSegmentGeometry");
        if (returnSegmentGeometry != null) {
            try {
                prefs.setReturnSegmentGeometry(returnSegmentGeometry.getText());
            } catch (IllegalArgumentException e) {
                throw new RoutingMessageException(
                    2215,
                    returnSegmentGeometry, e);
            }
        }

        Boolean returnSegmentData = readBooleanChild(responseConstraints,
            "ReturnSegmentData", false);
        if (returnSegmentData != null) {
            prefs.setReturnSegmentData(returnSegmentData.booleanValue());
        }

        prefs.setReturnActualPreferences(
            this.parseIncludeConstraints(responseConstraints));
        return prefs;
    }
}
