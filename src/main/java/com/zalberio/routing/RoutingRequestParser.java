package com.zalberio.routing;

import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.routing.update.RoutingUpdateType;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.VelocityUnit;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class provides common routing functionality.
 */
class RoutingRequestParser extends RoutingResponseParser {
  protected RoutingPreferences preferences = null;
  
  protected RoutingRequestParser (Document doc, 
    boolean typeRequest) throws RoutingParseException, RoutingException {
    super(doc, typeRequest);
    preferences = new RoutingPreferences();
  }
  
  protected RoutingPreferences getPreferences() {
    return preferences;
  }
  
  protected void applyRouteConstraints (Element RouteConstraints) throws RoutingParseException {
    // If both elements are present, the later check wins, so ShortestDistance (0) overrides
    // ShortestTime (1).
    if (RouteConstraints.getChild("ShortestTime") != null) {
      preferences.setOptimizeBy((short) 1);
    }

    if (RouteConstraints.getChild("ShortestDistance") != null) {
      preferences.setOptimizeBy((short) 0);
    }

    // This is always applied, whether or not an element was found.
    preferences.setUsePersistentUpdates(parseUsePersistentUpdates(RouteConstraints));

    RoutePoint[] includePreferences = parseMustIncludePoints(RouteConstraints);
    // A null or empty list leaves the current include preferences unchanged.
    if ( includePreferences != null && includePreferences.length != 0 ) {  
        preferences.setMustIncludePoints(Arrays.asList(includePreferences));
    }

    Map roadTypePreferences = parseTravelPreferences(RouteConstraints);
    if (roadTypePreferences != null) {
      preferences.setRoadTypePreferences(roadTypePreferences);
    }

    Element TimeConstraints = RouteConstraints.getChild("TimeConstraints");
    if (TimeConstraints != null) {
      // The start time is tried first as a full date-time, then as a local time.
      Calendar startTime = 
        parseCalendarChild(TimeConstraints, "StartDateTime");
      LocalTime startLocalTime = null;
      if (startTime != null) {
        preferences.setStartTime(startTime);
      }
      else {
        startLocalTime = parseLocalTime(TimeConstraints, "StartDateTime");
        // This is called even when the parsed local time is null.
        preferences.setLocalStartTime(startLocalTime);
      }
      
      // An end time is read only when no start time of either kind was given, so a start time
      // always takes precedence.
      if (startTime == null && startLocalTime == null) {
        Calendar endTime = 
          parseCalendarChild(TimeConstraints, "EndDateTime");
        if (endTime != null) {
          preferences.setEndTime(endTime);
        }
        else {
          preferences.setLocalEndTime(
            parseLocalTime(TimeConstraints, "EndDateTime"));
        }
      }
    }

    Element elUpdates = RouteConstraints.getChild("UpdateList");
    if (elUpdates != null) {
      RoutingUpdateType[] updates = parseUpdates(elUpdates);
      // Every parsed update must be a TransientUpdate; otherwise the cast throws
      // ClassCastException.
      if (updates.length != 0) {

        for (int i=0; i < updates.length; i++) {
          preferences.addUpdate((TransientUpdate)(updates[i]));
        }
      }
    }
    
    Element elTimeout = RouteConstraints.getChild("TimeOut");
    if( elTimeout != null )
    {
        // This is read by child name from RouteConstraints; the presence check keeps a missing
        // TimeOut from being parsed.
        int val = readIntValue(RouteConstraints, "TimeOut");
        preferences.setTimeout(val);
    }
  }

  protected void applyResponseConstraints(Element ResponseConstraints) 
    throws RoutingParseException, RoutingException {

    TimeUnit timeUnit = 
      parseTimeUnit(ResponseConstraints, false);
    if (timeUnit != null) {
      preferences.setTimeUnit(timeUnit);
    }
    
    LinearUnit distanceUnit = 
      parseLinearUnit(ResponseConstraints, false);
    if (distanceUnit != null) {
      preferences.setDistanceUnit(distanceUnit);
    }
    
    VelocityUnit speedUnit = parseVelocityUnit(ResponseConstraints, false);
    if (speedUnit != null) {
      preferences.setSpeedUnit(speedUnit);
    }
    
    
    Boolean returnStreetDirections = 
      readBooleanChild(ResponseConstraints, "ReturnStreetDirections", false);
    if (returnStreetDirections != null) {
      preferences.setReturnDirections(returnStreetDirections.booleanValue());
    }
    
    Element returnSegmentGeometry = ResponseConstraints.getChild("ReturnSegmentGeometry");
    if (returnSegmentGeometry != null) {
      String returnSegmentGeometry_string = returnSegmentGeometry.getText();
      // Empty text leaves the setting unchanged. A value rejected by the setter is reported as
      // code 2215 against the element, with the cause kept.
      if (!returnSegmentGeometry_string.equals("")) {
        try {
          preferences.setReturnSegmentGeometry(returnSegmentGeometry_string);
        }
        catch (IllegalArgumentException e) {
          throw new RoutingParseException(2215, returnSegmentGeometry, e);
        }
      }
    }

    Boolean returnSegmentData = 
      readBooleanChild(ResponseConstraints, "ReturnSegmentData", false);
    if (returnSegmentData != null) {
      preferences.setReturnSegmentData(returnSegmentData.booleanValue());
    }

    // This changes the directions sub-preferences held by the same preferences object.
    parseDirectionConstraints(ResponseConstraints,
      preferences.getDirectionsPreferences());
    
    // This is always applied, so the actual-preferences flag is set on every response constraint.
    preferences.setReturnActualPreferences(parseIncludeConstraints(ResponseConstraints));
    
    Element elUserLocale = ResponseConstraints.getChild("UserLocale");
    Element elDataLocale = ResponseConstraints.getChild("DataLocale");
    
    //user locale
    if(null != elUserLocale) {
        //user defined user locale
        readUserLocale(elUserLocale);
    }
    // The user locale is applied before the data locale.
    if(null != elDataLocale) {
        readDataLocale(elDataLocale);
    }
    
    // This runs even when no locale elements are present, so the user-locale flag is always set.
    preferences.setUserLocale(numberParser.getUserLocale());
    
    Element focus = ResponseConstraints.getChild("Focus");
    if (focus != null) {
        String focusText = focus.getText();
        
        // The match is exact and case-sensitive: start gives 1, end gives 2, none gives 0, and any
        // other text raises 2221.
        if (focusText.equals("start")) {
            preferences.setFocus((short) 1);
        }
        else if (focusText.equals("end")) {
            preferences.setFocus((short) 2);
        }
        else if (focusText.equals("none")) {
            preferences.setFocus((short) 0);
        }
        else {
            throw new RoutingParseException(2221, focus);
        }
    }
  }
}
