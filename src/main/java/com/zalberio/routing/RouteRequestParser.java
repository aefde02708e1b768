/*
 * Reads the single-route parts of a parsed routing XML document into one RoutingPreferences
 * object, which the constructor creates and the parse methods fill in place. parseConstraints
 * covers the route constraint element: optimization choice, persistent updates, must-include
 * points, road types, start or end time, transient updates and timeout. parseResponseConstraints
 * covers units, what the response should return, direction settings, locales and focus.
 * RouteResponseParser and RouteServerInfoParser extend it and call both methods on the
 * RouteServerConstraints children.
 */
package com.zalberio.routing;

import com.zalberio.routing.update.RoutingUpdateType;
import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.VelocityUnit;

import java.util.Calendar;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class parses route constraints into a RoutingPreferences object.
 * <br>
 */
class RouteRequestParser
    extends RoutingResponseParser
{
    /**
     * Created in the constructor and filled in place by parseConstraints and
     * parseResponseConstraints; subclasses hand this same object on.
     */
    protected RoutingPreferences preferences = null;

    /**
     * preProcess is passed straight to RoutingResponseParser; nothing is read here beyond what
     * that constructor does.
     */
    protected RouteRequestParser(Document doc,
            boolean preProcess) throws RoutingMessageException,
            RoutingException {
        super(doc, preProcess);

        //create our routing preferences object
        this.preferences = new RoutingPreferences();
    }

    /**
     * Returns the live object that the parse calls keep filling.
     */
    protected RoutingPreferences getPreferences() {
        return this.preferences;
    }

    protected void parseConstraints(Element routeConstraints)
        throws RoutingMessageException
    {
        // If both elements are present, ShortestDistance is applied last and optimizeBy ends as 0.
        // If neither is present, the existing value stays.
        if (routeConstraints.getChild("ShortestTime") != null) {
            this.preferences.setOptimizeBy((short) 1);
        }
        if (routeConstraints.getChild("ShortestDistance") != null) {
            this.preferences.setOptimizeBy((short) 0);
        }

        this.preferences.setUsePersistentUpdates(parseUsePersistentUpdates(routeConstraints));

        // A null or empty array leaves the must-include points unset. Otherwise the stored list is
        // a fixed-size Arrays.asList view backed by the parsed array.
        RoutePoint[] includePreferences = parseMustIncludePoints(routeConstraints);
        if ((includePreferences != null) && (includePreferences.length != 0)) {
        	this.preferences.setMustIncludePoints(java.util.Arrays.asList(includePreferences));
        }

        java.util.Map roadTypePreferences = parseTravelPreferences(routeConstraints);
        if (roadTypePreferences != null) {
            this.preferences.setRoadTypePreferences(roadTypePreferences);
        }

        Element timeConstraints = routeConstraints.getChild(
            "TimeConstraints");

        if (timeConstraints != null)
        {
            // An absolute StartDateTime wins. When parseCalendarChild yields null, the child is
            // retried as a LocalTime and the result, even null, is stored.
            Calendar startTime = parseCalendarChild(timeConstraints,
                "StartDateTime");
            LocalTime startLocalTime = null;
            if (startTime != null)
            {
                preferences.setStartTime(startTime);
            }
            else
            {
                startLocalTime = parseLocalTime(timeConstraints,
                    "StartDateTime");

                preferences.setLocalStartTime(startLocalTime);
            }
            // EndDateTime is read only when neither form of StartDateTime was found, trying the
            // absolute form first and the local form second. For example, a request with both
            // StartDateTime and EndDateTime keeps only the start.
            if (startTime == null && startLocalTime == null) {
                // Only read in EndDateTime if StartDateTime is not given in
                // the request.
                Calendar endTime = parseCalendarChild(timeConstraints,
                    "EndDateTime");
                if (endTime != null) {
                    preferences.setEndTime(endTime);
                } else {
                    preferences.setLocalEndTime(
                        parseLocalTime(timeConstraints,
                        "EndDateTime"));
                }
            }
        }

        Element elUpdates = routeConstraints.getChild(
            "UpdateList");
        if (elUpdates != null) {
           	// Each parsed update is cast to TransientUpdate, so any other update type throws
           	// ClassCastException.
           	RoutingUpdateType updates[] = parseUpdates(elUpdates);
           	if (updates.length != 0) {
               	for(int i = 0; i < updates.length; i++) {
                  	this.preferences.addUpdate((TransientUpdate)updates[i]);
               	}
           	}
        }
        
        // TimeOut is set only when the element exists; the value is then read again by name from
        // the route constraint element.
        Element elTimeout = routeConstraints.getChild("TimeOut");
        if(elTimeout != null) {
            this.preferences.setTimeout(readIntValue(routeConstraints,"TimeOut"));
        }
    }

    protected void parseResponseConstraints(Element responseConstraints)
            throws RoutingMessageException, RoutingException {

        // A null result from any unit parser leaves that unit in the preferences unchanged.
        TimeUnit timeUnit = parseTimeUnit( responseConstraints, false );
        if ( timeUnit != null )
        {
            preferences.setTimeUnit( timeUnit );
        }

        LinearUnit distanceUnit = parseLinearUnit( responseConstraints, false );
        if ( distanceUnit != null )
        {
            preferences.setDistanceUnit( distanceUnit );
        }

        VelocityUnit speedUnit = parseVelocityUnit( responseConstraints, false );
        if ( speedUnit != null )
        {
            preferences.setSpeedUnit( speedUnit );
        }

        // return street or segment geometry directions?
        Boolean returnStreetDirections = readBooleanChild(responseConstraints,
            "ReturnStreetDirections", false);
        if (returnStreetDirections != null) {
            this.preferences.setReturnDirections(returnStreetDirections);
        }

        Element returnSegmentGeometry =
            responseConstraints.getChild(
            "ReturnSegmentGeometry");
        if (returnSegmentGeometry != null) {
            String returnSegmentGeometryString = returnSegmentGeometry.getText();
            // Empty text is skipped. A value the setter rejects becomes error 2215, carrying the
            // original IllegalArgumentException.
            if (!returnSegmentGeometryString.equals("")) {
                try {
                    this.preferences.setReturnSegmentGeometry(
                        returnSegmentGeometryString);
                } catch (IllegalArgumentException e) {
                    throw new RoutingMessageException(
                        2215,
                        returnSegmentGeometry,e);
                }
            }
        }// end of return segment geometry attribute

        // return street or segment data
        Boolean returnSegmentData = readBooleanChild(responseConstraints,
            "ReturnSegmentData", false);
        if (returnSegmentData != null) {
            this.preferences.setReturnSegmentData(returnSegmentData);
        }

        // read in direction prefs
        this.parseDirectionConstraints(responseConstraints,
            this.preferences.getDirectionsPreferences());

        // read in return actual preferences bool
        this.preferences.setReturnActualPreferences(
            this.parseIncludeConstraints(responseConstraints));

        // read in user and data locale
        Element elUserLocale = responseConstraints.getChild("UserLocale");
        Element elDataLocale = responseConstraints.getChild("DataLocale");
        // UserLocale is read before the number parser's user locale is copied into the preferences
        // below. That copy happens even when no UserLocale element exists.
        if(elUserLocale != null) {
            this.readUserLocale(elUserLocale);
        }
        if(elDataLocale != null) {
            this.readDataLocale(elDataLocale);
        }

        // Set the user locale in the preferences from the number parser.
        this.preferences.setUserLocale(super.numberParser.getUserLocale());

        Element focus = responseConstraints.getChild("Focus");
        if (focus != null) {
            String focusText = focus.getText();
            // Matching is exact and case-sensitive, so Start or a padded value raises error 2221.
            // An absent Focus leaves the setting as it was.
            if (focusText.equals("start")) {
                this.preferences.setFocus(DirectionsPreferences.FOCUS_START);
            } else if (focusText.equals("end")) {
                this.preferences.setFocus(DirectionsPreferences.FOCUS_END);
            } else if (focusText.equals("none")) {
                this.preferences.setFocus(DirectionsPreferences.FOCUS_NONE);
            } else {
                throw new RoutingMessageException(2221, focus);
            }
        }
    }
}
