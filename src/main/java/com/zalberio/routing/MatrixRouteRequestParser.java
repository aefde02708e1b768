package com.zalberio.routing;

import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.routing.update.RoutingUpdateType;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;

import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/*
 * Parses the constraints and response constraints of a matrix route request.
 */
class MatrixRouteRequestParser extends RoutingResponseParser
{

    /*
     * Constructs a matrix route parser for the given document
     */
      protected MatrixRouteRequestParser(Document doc, boolean typeRequest) throws RoutingException
      {
        super(doc, typeRequest);
      }

    /*
     * Method used to parse the constraints and populate the preferences object.
     * @param MatrixRouteConstraints element which contains the user preferences constraint
     */
    protected void parseConstraints( Element MatrixRouteConstraints, MatrixRoutePreferences preferences )
        throws RoutingParseException
    {
        // If both ShortestTime and ShortestDistance are given, distance (0) wins because it is set
        // last. If neither is given, the value is left unchanged.
        if (MatrixRouteConstraints.getChild("ShortestTime") != null)
            preferences.setOptimizeBy((short) 1);
        if (MatrixRouteConstraints.getChild("ShortestDistance") != null)
            preferences.setOptimizeBy((short) 0);
        
        //Check for use of persistent updates
        preferences.setUsePersistentUpdates(parseUsePersistentUpdates(MatrixRouteConstraints));
        
        // get updates
        // there is an updatelist so lets get them and make sure there were some...
        Element elUpdates = MatrixRouteConstraints.getChild("UpdateList");
        if (elUpdates != null)
        {
            // An empty UpdateList adds nothing. Every parsed item must be a TransientUpdate, or
            // the cast throws ClassCastException.
            RoutingUpdateType[] updates = parseUpdates(elUpdates);
            if (updates.length != 0)
            {
                // got some updates so lets add them to the request
                for (int n=0; n<updates.length; n++)
                {
                    preferences.addUpdate((TransientUpdate) updates[n]);
                }
            }
        }

        // get the road type preferences.
        Map roadTypePreferences = parseTravelPreferences(MatrixRouteConstraints);
        if (roadTypePreferences != null)
        {
           preferences.setRoadTypePreferences(roadTypePreferences);
        }

        // The element is only a presence check. The value is parsed again by name from the parent
        // element.
        Element elTimeout = MatrixRouteConstraints.getChild("TimeOut");
        
        if (elTimeout != null)
        {
            int val;

            val = readIntValue(MatrixRouteConstraints, "TimeOut");

            preferences.setTimeout(val);
        }

    }


    /*
     * populate the preferences with the response constraints
     * @param ResponseConstraints Element in which the response preferences are given.
     */
    protected void parseResponseConstraints(Element ResponseConstraints, MatrixRoutePreferences preferences)
            throws RoutingParseException, RoutingException
    {
        // get time unit
        TimeUnit timeUnit = parseTimeUnit(ResponseConstraints, false);
        if (timeUnit != null)
        {
            preferences.setTimeUnit(timeUnit);
        }

        // get distance unit
        LinearUnit distanceUnit = parseLinearUnit(ResponseConstraints, false);
        if (distanceUnit != null)
        {
            preferences.setDistanceUnit(distanceUnit);
        }

        // Get the setting on whether we should write out the actual constraints used
        preferences.setReturnActualPreferences(parseIncludeConstraints(ResponseConstraints));

        //Extract the data locale
        Element elDataLocale = ResponseConstraints.getChild("DataLocale");

        // Only the data locale is read here. A UserLocale element in a matrix request is not
        // consulted.
        if (elDataLocale != null)
        {
            readDataLocale(elDataLocale);
        }

    }

}
