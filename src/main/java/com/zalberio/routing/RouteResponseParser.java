/*
 * Builds a RouteResult from a routing response document as soon as the parser is constructed. It
 * first checks for a fault response, then reads the route summary and the streets. When server
 * constraints are present, it parses them with the inherited RouteRequestParser methods into the
 * inherited preferences and attaches those to the result.
 */
package com.zalberio.routing;

import java.util.Calendar;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This class parses the RouteResponse XMLElement and creates a
 * RouteResult object from it.
 * <br>
 */
class RouteResponseParser
    extends RouteRequestParser
{
    private RouteResult routeResult = null;

    protected RouteResponseParser( Document doc )
        throws RoutingException
    {
        super( doc, false );

        // Parsing runs inside the constructor, so a fault or format error surfaces as an exception
        // from construction. A parser that was built without error always holds a filled
        // RouteResult.
        this.parseRouteResponse();
        
    }

    protected RouteResult getRouteResult()
    {
        return this.routeResult;
    }


    private void parseRouteResponse()
    	throws RoutingMessageException, RoutingException
    {
        // Runs before the RouteResult exists, so a fault document never produces a partial result.
        this.checkFaultResponse(root);
        
        this.routeResult = new RouteResult();
        Element routeResponse = root.getChild("RouteResponse");
        this.parseRouteSummary(routeResponse);
        routeResult.setRouteStreets(this.parseStreets(routeResponse));
        this.parseServerConstraints(routeResponse);

        // getting whether the request was overridden
        Attribute requestConstraintsOverridden = 
            routeResponse.getAttribute("RequestConstraintsOverridden");
        // The attribute is optional. Only a boolean true marks the preferences as overridden, and
        // a value that is not a boolean becomes error 2201 on the attribute.
        if (requestConstraintsOverridden != null) {
            try {
                if (requestConstraintsOverridden.getBooleanValue()) {
                    this.routeResult.markUserPrefsOverridden();
                }
            } catch (DataConversionException e) {
                throw new RoutingMessageException(
                    2201,
                    requestConstraintsOverridden, e);
            }
        }
    }
       
    private void parseRouteSummary(Element elRouteResponse)
        throws RoutingMessageException
    {
        // getting FellbackToMajorRoads information
        Element routeSummary = elRouteResponse.getChild("RouteSummary");
        this.routeResult.setFellBackToMajorRoads(parseFellBackToMajorRoads(routeSummary));

        // getting Time information
        com.zalberio.unit.Time time = parseTime(routeSummary, true);
        this.routeResult.setTime(time);

        // getting Distance information
        com.zalberio.unit.Distance distance = parseDistance(routeSummary, true);
        this.routeResult.setDistance(distance);

        // getting DirectionSummary information
        Element elDirection = routeSummary.getChild("DirectionsSummary");
        String text = elDirection.getText();
        this.routeResult.setDirectionsSummaryString(text);

        Element elTzNotAvailable = routeSummary.getChild(
            "TimeZoneNotAvailable");
        // When the server reports no time zone, start and end times are left unset. Otherwise the
        // end time is parsed with the start time passed in.
        if(elTzNotAvailable != null) {
            this.routeResult.setTimeZoneAvailable(false);
        } else {
            Calendar startTime = parseStartTime(routeSummary);
            Calendar endTime = parseEndTime(routeSummary, startTime);
            this.routeResult.setStartTime(startTime);
            this.routeResult.setEndTime(endTime);
        }
    }
    
    private void parseServerConstraints(Element routeResponse)
        throws RoutingException
    {
        // read in the request constraints.
        Element serverConstraints = routeResponse.getChild(
            "RouteServerConstraints");
        // Without RouteServerConstraints, the result's preferences are set to null. With it, the
        // same RoutingPreferences object filled by parseConstraints and parseResponseConstraints
        // is attached.
        if(serverConstraints != null) {   
            // read in request constraints
            Element requestConstraints = serverConstraints.getChild(
                "RouteConstraints");
            this.parseConstraints(requestConstraints);
            
            // read in response constraints
            Element responseConstraints = serverConstraints.getChild(
                "RouteResponseConstraints");
            this.parseResponseConstraints(responseConstraints);  

            this.routeResult.setPreferences(super.preferences);
        } else {
            this.routeResult.setPreferences(null);
        }
    }
}
