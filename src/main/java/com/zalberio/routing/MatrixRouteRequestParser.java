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
     * @param elMatrixRouteConstraints element which contains the user preferences constraint
     */
    protected void parseConstraints( Element elMatrixRouteConstraints, MatrixRoutePreferences preferences )
        throws RoutingParseException
    {
        // If both ShortestTime and ShortestDistance are given, distance (0) wins because it is set
        // last. If neither is given, the value is left unchanged.
        if (elMatrixRouteConstraints.getChild("ShortestTime") != null)
            preferences.setOptimizeBy((short) 1);
        if (elMatrixRouteConstraints.getChild("ShortestDistance") != null)
            preferences.setOptimizeBy((short) 0);
        
        //Check for use of persistent updates
        preferences.setUsePersistentUpdates(parseUsePersistentUpdates(elMatrixRouteConstraints));
        
        // get updates
        // there is an updatelist so lets get them and make sure there were some...
        Element elUpdates = elMatrixRouteConstraints.getChild("UpdateList");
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
        Map roadTypePreferences = parseTravelPreferences(elMatrixRouteConstraints);
        if (roadTypePreferences != null)
        {
           preferences.setRoadTypePreferences(roadTypePreferences);
        }

        // The element is only a presence check. The value is parsed again by name from the parent
        // element.
        Element elTimeout = elMatrixRouteConstraints.getChild("TimeOut");
        
        if (elTimeout != null)
        {
            preferences.setTimeout(readIntValue(elMatrixRouteConstraints, "TimeOut"));
        }

    }


    /*
     * populate the preferences with the response constraints
     * @param elResponseConstraints Element in which the response preferences are given.
     */
    protected void parseResponseConstraints(Element elResponseConstraints, MatrixRoutePreferences preferences)
            throws RoutingParseException, RoutingException
    {
        // get time unit
        TimeUnit timeUnit = parseTimeUnit(elResponseConstraints, false);
        if (timeUnit != null)
        {
            preferences.setTimeUnit(timeUnit);
        }

        // get distance unit
        LinearUnit distanceUnit = parseLinearUnit(elResponseConstraints, false);
        if (distanceUnit != null)
        {
            preferences.setDistanceUnit(distanceUnit);
        }

        // Get the setting on whether we should write out the actual constraints used
        preferences.setReturnActualPreferences(parseIncludeConstraints(elResponseConstraints));

        //Extract the data locale
        Element elDataLocale = elResponseConstraints.getChild("DataLocale");

        // Only the data locale is read here. A UserLocale element in a matrix request is not
        // consulted.
        if (elDataLocale != null)
        {
            readDataLocale(elDataLocale);
        }

    }

}
