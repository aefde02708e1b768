/*
 * Reads the multi-point parts of a parsed routing XML document into one MultiPointPreferences
 * object, which the constructor creates and the parse methods fill in place. parseConstraints
 * handles the request constraint element: optimization choice, updates, stop threshold, timeout,
 * road types and start or end time. parseResponseConstraints handles units, what to return,
 * direction settings and locales, using helper parsers inherited from RoutingResponseParser. Most
 * optional elements are applied only when present, so anything missing from the XML keeps its
 * MultiPointPreferences value. parseIntermediatePoint turns one intermediate point element into an
 * IntermediatePoint and does not touch the preferences.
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
 * This class parses multi point route constraints into a
 * MultiPointPreferences object.
 * <br>
 */
class MultiPointRequestParser extends RoutingResponseParser {

    /**
     * Created in the constructor and filled in place by parseConstraints and
     * parseResponseConstraints; getPreferences returns this same object.
     */
    protected MultiPointPreferences preferences = null;

    /**
     * Only creates an empty MultiPointPreferences; nothing is read from the document until
     * parseConstraints and parseResponseConstraints are called.
     */
    protected MultiPointRequestParser(Document doc,
            boolean preProcess) throws RoutingMessageException,
            RoutingException {
        super(doc, preProcess);

        //create our routing preferences object
        this.preferences = new MultiPointPreferences();
    }

    /**
     * Returns the live object, not a copy, so it reflects only the parse calls made so far.
     */
    protected MultiPointPreferences getPreferences() {
        return this.preferences;
    }

    protected void parseConstraints(Element multiPointConstraints)
    throws RoutingMessageException {
        Element element = multiPointConstraints.getChild(
            "OptimizeIntermediatePoints");
        // The text must be exactly true or false, in any letter case. Any other text, including
        // surrounding whitespace, raises error 2201 naming the element.
        if(element != null) {
            String optimize = element.getText();
            if (optimize.equalsIgnoreCase("false")) {
                this.preferences.setOptimizeIntermediatePoints(false);
            } else if(optimize.equalsIgnoreCase("true")) {
                this.preferences.setOptimizeIntermediatePoints(true);
            } else {
                throw new RoutingMessageException(
                    2201,
                    element);
            }
        }

        // Both children may be present. ShortestDistance is checked second, so it wins and
        // optimizeBy ends as 0.
        if (multiPointConstraints.getChild(
            "ShortestTime") != null) {
            this.preferences.setOptimizeBy(
                (short) 1);
        }
        if (multiPointConstraints.getChild(
            "ShortestDistance") != null) {
            this.preferences.setOptimizeBy(
                (short) 0);
        }

        // Unlike most settings, this one is always set, from whatever parseUsePersistentUpdates
        // returns for this element.
        this.preferences.setUsePersistentUpdates(parseUsePersistentUpdates(multiPointConstraints));

        element = multiPointConstraints.getChild("StopThreshold");
        // The presence check guards the read, which looks the child up again by name on the parent
        // element.
        if(element != null) {
            this.preferences.setStopThreshold(readDoubleValue(multiPointConstraints,
                "StopThreshold"));
        }
        
        element = multiPointConstraints.getChild("TimeOut");
        if(element != null) {
            this.preferences.setTimeout(readIntValue(multiPointConstraints,"TimeOut"));
        }

        Element elUpdates = multiPointConstraints.getChild(
            "UpdateList");
        if (elUpdates != null) {
           	// Every parsed update must be a TransientUpdate; any other RoutingUpdateType makes the
           	// cast below throw ClassCastException. Updates are added in document order.
           	RoutingUpdateType updates[] = parseUpdates(elUpdates);
           	if (updates.length != 0) {
               	for(int i = 0; i < updates.length; i++) {
                  	this.preferences.addUpdate((TransientUpdate)updates[i]);
               	}
           	}
        }

        java.util.Map roadTypePreferences = parseTravelPreferences(multiPointConstraints);
        if (roadTypePreferences != null) {
            this.preferences.setRoadTypePreferences(roadTypePreferences);
        }

        Element timeConstraints = multiPointConstraints.getChild(
            "TimeConstraints");
        if (timeConstraints != null) {
            // An absolute StartDateTime takes priority. Only when parseCalendarChild yields null
            // is the same child retried as a LocalTime, and that result, even null, is stored as
            // the local start time.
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
            // EndDateTime is ignored whenever either form of StartDateTime was parsed, so the
            // route is anchored by its start or by its end, never both. The end also tries the
            // absolute form first, then the local one.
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
    }

    protected void parseResponseConstraints(Element responseConstraints)
            throws RoutingMessageException, RoutingException {

        // Every unit and boolean lookup here passes false as the second argument. A null result
        // leaves that preference untouched.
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
            // An empty element is skipped. A value the setter rejects with
            // IllegalArgumentException becomes error 2215, with the original exception attached.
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
        // User locale is read before data locale. The preferences then take the number parser's
        // user locale whether or not a UserLocale element was given.
        if(elUserLocale != null) {
            this.readUserLocale(elUserLocale);
        }
        if(elDataLocale != null) {
            this.readDataLocale(elDataLocale);
        }

        // Set the user locale in the preferences from the number parser.
        this.preferences.setUserLocale(super.numberParser.getUserLocale());
    }

    /**
     * Parses an intermediate point with its optional time.
     */
    protected IntermediatePoint parseIntermediatePoint(Element intermediatePointElement)
        throws RoutingMessageException
    {
        RoutePoint point = null;
        com.zalberio.unit.Time time = null;
        Element elPoint = intermediatePointElement.getChild("Point");

        // A missing Point child raises error 2618 on the intermediate point element before
        // anything else is parsed.
        if (elPoint == null) {
             throw new RoutingMessageException(
                 2618,
                 intermediatePointElement);
        }

        point = parsePointElement(elPoint);

        time = parseTime(intermediatePointElement, false);
        // The constructor is chosen by whether parseTime found a time; with none, the point is
        // built without one.
        if (time != null)
        {
            return new IntermediatePoint(point, time);
        }
        else
        {
            return new IntermediatePoint(point);
        }
    }
}
