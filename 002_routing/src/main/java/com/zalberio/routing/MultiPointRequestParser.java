package com.zalberio.routing;

import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.routing.update.RouteUpdateItem;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.VelocityUnit;

import java.util.Calendar;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Parses the parts of a multi point request from XML.
 */
class MultiPointRequestParser extends RouteRequestParserBase
{
    /**
     * The object which stores the multi point routing preferences.
     * This object is constructed as the XML is parsed.
     * @see #getPreferences
     */
    protected MultiPointPreferences preferences = null;
    
    /**
     * the default constructor
     * @param doc the document to parse
     * @exception RoutingParseException Parsing failure
     * @exception RoutingException Routing failure
     */
    protected MultiPointRequestParser(Document doc, boolean typeRequest) throws RoutingParseException, RoutingException
    {
            super(doc, typeRequest);
            // Created after the base constructor. Every parse method fills this one instance, and
            // getPreferences returns the same object.
            preferences = new MultiPointPreferences();
    }
    
    /**
     * @return the user preferences associated with this request.
     */
    protected MultiPointPreferences getPreferences()
    {
        return preferences;
    }
    
    /**
     * Method used to parse the constraints and populate the preferences object.
     * @param MultiPointConstraints Element in which the preferences are given.
     * @exception RoutingParseException Parsing failure
    */
        protected void parseConstraints(Element MultiPointConstraints)
		throws RoutingParseException
	{
        int  val;
            
	    Element element = MultiPointConstraints.getChild("OptimizeIntermediatePoints");
	    if (element != null)
	    {
                String optimize = element.getText();
                // Only "true" or "false" is accepted, in any letter case. Other text is rejected,
                // including empty text or text with surrounding whitespace, since getText does not
                // trim.
                if (optimize.equalsIgnoreCase("false"))
                {
                    preferences.setOptimizeIntermediatePoints(false);
                }
                else if (optimize.equalsIgnoreCase("true"))
                {
                    preferences.setOptimizeIntermediatePoints(true);
                }
                else
                {
                    throw new RoutingParseException(2201, element);
                }
	    }

	    // get optimize by
        if (MultiPointConstraints.getChild("ShortestTime") != null)
        {
            // If both ShortestTime and ShortestDistance are given, distance (0) wins because it is
            // set last. If neither is given, the existing value stays.
            preferences.setOptimizeBy((short) 1);
        }
        if (MultiPointConstraints.getChild("ShortestDistance") != null)
        {
            preferences.setOptimizeBy((short) 0);
        }
        
        // check for use of persistent updates
        preferences.setUsePersistentUpdates(parseUsePersistentUpdates(MultiPointConstraints));
      
        element = MultiPointConstraints.getChild("StopThreshold");
        if (element != null)
        {
            // The element is only a presence check. The value is parsed again by name from the
            // parent element.
            preferences.setStopThreshold(parseDoubleValue(MultiPointConstraints, "StopThreshold"));
        }

        element = MultiPointConstraints.getChild("TimeOut");
        if (element != null) 
        {
            val = parseIntValue(MultiPointConstraints, "TimeOut");
            preferences.setTimeout(val);
        }
        
        // get updates
        // there is an updatelist so lets get them and make sure there were some...
        Element elUpdates = MultiPointConstraints.getChild("UpdateList");
        if (elUpdates != null)
        {
            // An empty UpdateList adds nothing. Every parsed item must be a TransientUpdate, or
            // the cast throws ClassCastException.
            RouteUpdateItem[] updates = parseUpdates(elUpdates);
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
        Map roadTypePreferences = parseRoadTypePreferences(MultiPointConstraints);
        // A null map means no road type preferences were given, so the current ones stay.
        if (roadTypePreferences != null) 
        {
           preferences.setRoadTypePreferences(roadTypePreferences);
        }
        
        
        // Get TimeConstraints and get the start & end date/times.        
        Element TimeConstraints = MultiPointConstraints.getChild("TimeConstraints");

        if (TimeConstraints != null) {
            // The end time is only read when no start time is given.
            Calendar startTime = parseCalendar(TimeConstraints, "StartDateTime");
            LocalTime startLocalTime = null;
            
            if (startTime != null) {
                preferences.setStartTime(startTime);
            } else {
                startLocalTime = parseLocalTime(TimeConstraints, "StartDateTime");
                // Set even when parseLocalTime also returns null.
                preferences.setLocalStartTime(startLocalTime);
            }
            
            if ((startTime == null) && (startLocalTime == null)) {
                // Because end time is read only when no start form parsed, this method never sets
                // both a start and an end. Local end time is set even when it is null.
                Calendar endTime = parseCalendar(TimeConstraints, "EndDateTime");
                if(endTime != null) {
                    preferences.setEndTime(endTime);
                } else {
                    preferences.setLocalEndTime(parseLocalTime(TimeConstraints, "EndDateTime"));
                }
            }
        }  
    }
        
    
    /**
     * populate the preferences with the details of the response constraints
     * @param ResponseConstraints Element in which the preferences are given.
     * @exception RoutingParseException Parsing failure
     * @exception RoutingException Routing failure
     */
    protected void parseResponseConstraints(Element ResponseConstraints)
	throws RoutingParseException, RoutingException
    {
    	// get time unit
        TimeUnit timeUnit = parseTimeUnit(ResponseConstraints, false);
        // Each unit is optional. A null result leaves that preference unchanged.
        if (timeUnit != null)
        {
            preferences.setTimeUnit(timeUnit);
        }
   
        // get distance unit
        LinearUnit distanceUnit = parseDistanceUnit(ResponseConstraints, false);
        if (distanceUnit != null)
        {
        	preferences.setDistanceUnit(distanceUnit);
        }
        
        // get speed unit
        VelocityUnit speedUnit = parseSpeedUnit(ResponseConstraints, false);
        if (speedUnit != null)
        {
	        preferences.setSpeedUnit(speedUnit);
	    }

        // return street directions or not
        Boolean returnStreetDirections = parseBooleanValue(ResponseConstraints, "ReturnStreetDirections", false);
        if (returnStreetDirections != null)
        {
            preferences.setReturnDirections(returnStreetDirections);
        }
        
        // return segment geometry
        Element returnSegmentGeometry = ResponseConstraints.getChild("ReturnSegmentGeometry");
        if (returnSegmentGeometry != null) 
        {
            String returnSegmentGeometry_string = returnSegmentGeometry.getText();
            // Empty text leaves the setting as it was. A value that setReturnSegmentGeometry
            // refuses becomes a parse error tied to this element.
            if(!returnSegmentGeometry_string.equals("")) {
                try {
                    preferences.setReturnSegmentGeometry(returnSegmentGeometry_string);
                } catch (IllegalArgumentException e) {
                    throw new RoutingParseException(2215, returnSegmentGeometry, e);
                }
            }
        }
        
        // return segment data
        Boolean returnSegmentData = parseBooleanValue(ResponseConstraints, "ReturnSegmentData", false);
        if (returnSegmentData != null)
        {
            preferences.setReturnSegmentData(returnSegmentData);
        }

        // Always called. It is given the directions preferences held by this preferences object.
        parseDirections(ResponseConstraints,preferences.getDirectionsPreferences());

        // Get the setting on whether we should write out the actual constraints used
        preferences.setReturnActualPreferences(parseReturnActualPreferences(ResponseConstraints));
            
        // Extract the user and data locales
        Element elUserLocale = ResponseConstraints.getChild("UserLocale");
        // Both locale elements are looked up before either one is parsed. Each is parsed only if
        // present.
        Element elDataLocale = ResponseConstraints.getChild("DataLocale");
    
        if (elUserLocale != null)
        {
            parseUserLocale(elUserLocale);
        }
        if (elDataLocale != null)
        {
            parseDataLocale(elDataLocale);
        }

        // Pass the parsed user locale on to the preferences.
        preferences.setUserLocale(super.localeInformation.getUserLocale());
    }
    
    
    /**
     * parse the intermediate point (usually used as part of an multi-point request.
     * @param IntermediatePoint the element which contains the intermediate point details
     * @exception RoutingParseException parsing failure
     */
    protected IntermediatePoint parseIntermediatePoint(Element IntermediatePoint) throws RoutingParseException
    {
            RoutePoint      point = null;
            Time            time = null;
            
            Element elPoint = IntermediatePoint.getChild("Point");
            // Each intermediate point needs a Point child.
            if (elPoint == null) {
                throw new RoutingParseException(2618, IntermediatePoint);  
	    }
            point = parseRoutePoint(elPoint);

            // The duration is optional. Without it, the constructor that takes only the point is
            // used.
            time = parseTime(IntermediatePoint, false);

            if (time != null) {
                return new IntermediatePoint(point, time);
            }

            return new IntermediatePoint(point);
    }
}
