/*
 * Reads the route and response constraint elements of a request document into the
 * RoutingPreferences object the constructor creates. Each apply method reads optional child
 * elements and calls a setter only for children that are present and parse to a value, so missing
 * children leave earlier or default values in place. Unrecognised values of ReturnSegmentGeometry
 * and Focus become RoutingParseException with codes 2215 and 2221.
 */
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
  /**
   * Created once per parser and filled in by applyRouteConstraints and applyResponseConstraints.
   */
  protected RoutingPreferences preferences = null;
  
  protected RoutingRequestParser (Document doc, 
    boolean typeRequest) throws RoutingParseException, RoutingException {
    super(doc, typeRequest);
    // Must exist before any apply method runs, since each writes into it without a null check.
    preferences = new RoutingPreferences();
  }
  
  protected RoutingPreferences getPreferences() {
    return preferences;
  }
  
  protected void applyRouteConstraints (Element elRouteConstraints) throws RoutingParseException {
    if (elRouteConstraints.getChild("ShortestTime") != null) {
      preferences.setOptimizeBy((short) 1);
    }

    // Checked after ShortestTime, so when both children are present the optimisation ends up as 0.
    if (elRouteConstraints.getChild("ShortestDistance") != null) {
      preferences.setOptimizeBy((short) 0);
    }

    preferences.setUsePersistentUpdates(parseUsePersistentUpdates(elRouteConstraints));

    RoutePoint[] includePreferences = parseMustIncludePoints(elRouteConstraints);
    // A null or empty point array leaves any must-include points already set unchanged.
    if ( includePreferences != null && includePreferences.length != 0 ) {  
        preferences.setMustIncludePoints(Arrays.asList(includePreferences));
    }

    Map roadTypePreferences = parseTravelPreferences(elRouteConstraints);
    if (roadTypePreferences != null) {
      preferences.setRoadTypePreferences(roadTypePreferences);
    }

    Element elTimeConstraints = elRouteConstraints.getChild("TimeConstraints");
    // A start given as a full calendar value is preferred; only when that yields null is a local
    // time read, and setLocalStartTime is then called even if it is null.
    if (elTimeConstraints != null) {
      Calendar startTime = 
        parseCalendarChild(elTimeConstraints, "StartDateTime");
      LocalTime startLocalTime = null;
      if (startTime != null) {
        preferences.setStartTime(startTime);
      }
      else {
        startLocalTime = parseLocalTime(elTimeConstraints, "StartDateTime");
        preferences.setLocalStartTime(startLocalTime);
      }
      
      // End time is read only when no start of either kind was found, so a request that gives both
      // keeps just the start.
      if (startTime == null && startLocalTime == null) {
        Calendar endTime = 
          parseCalendarChild(elTimeConstraints, "EndDateTime");
        if (endTime != null) {
          preferences.setEndTime(endTime);
        }
        else {
          preferences.setLocalEndTime(
            parseLocalTime(elTimeConstraints, "EndDateTime"));
        }
      }
    }

    Element elUpdates = elRouteConstraints.getChild("UpdateList");
    if (elUpdates != null) {
      RoutingUpdateType[] updates = parseUpdates(elUpdates);
      if (updates.length != 0) {

        for (int i=0; i < updates.length; i++) {
          // Each parsed update is cast to TransientUpdate; an update of any other type raises
          // ClassCastException here.
          preferences.addUpdate((TransientUpdate)(updates[i]));
        }
      }
    }
    
    // The TimeOut child only gates the call; the value is read by name from the parent element.
    Element elTimeout = elRouteConstraints.getChild("TimeOut");
    if( elTimeout != null )
    {
        preferences.setTimeout(readIntValue(elRouteConstraints, "TimeOut"));
    }
  }

  protected void applyResponseConstraints(Element elResponseConstraints) 
    throws RoutingParseException, RoutingException {

    TimeUnit timeUnit = 
      parseTimeUnit(elResponseConstraints, false);
    if (timeUnit != null) {
      preferences.setTimeUnit(timeUnit);
    }
    
    LinearUnit distanceUnit = 
      parseLinearUnit(elResponseConstraints, false);
    if (distanceUnit != null) {
      preferences.setDistanceUnit(distanceUnit);
    }
    
    VelocityUnit speedUnit = parseVelocityUnit(elResponseConstraints, false);
    if (speedUnit != null) {
      preferences.setSpeedUnit(speedUnit);
    }
    
    
    Boolean returnStreetDirections = 
      readBooleanChild(elResponseConstraints, "ReturnStreetDirections", false);
    if (returnStreetDirections != null) {
      preferences.setReturnDirections(returnStreetDirections.booleanValue());
    }
    
    Element returnSegmentGeometry = elResponseConstraints.getChild("ReturnSegmentGeometry");
    if (returnSegmentGeometry != null) {
      String returnSegmentGeometryText = returnSegmentGeometry.getText();
      // Empty text is skipped, and an IllegalArgumentException from the setter is reported against
      // this element with code 2215.
      if (!returnSegmentGeometryText.equals("")) {
        try {
          preferences.setReturnSegmentGeometry(returnSegmentGeometryText);
        }
        catch (IllegalArgumentException e) {
          throw new RoutingParseException(2215, returnSegmentGeometry, e);
        }
      }
    }

    Boolean returnSegmentData = 
      readBooleanChild(elResponseConstraints, "ReturnSegmentData", false);
    if (returnSegmentData != null) {
      preferences.setReturnSegmentData(returnSegmentData.booleanValue());
    }

    parseDirectionConstraints(elResponseConstraints,
      preferences.getDirectionsPreferences());
    
    // Always called, so the RETURN_ACTUAL_PREFERENCES_KEY flag is set whenever response
    // constraints are applied.
    preferences.setReturnActualPreferences(parseIncludeConstraints(elResponseConstraints));
    
    Element elUserLocale = elResponseConstraints.getChild("UserLocale");
    Element elDataLocale = elResponseConstraints.getChild("DataLocale");
    
    //user locale
    if(null != elUserLocale) {
        //user defined user locale
        readUserLocale(elUserLocale);
    }
    if(null != elDataLocale) {
        readDataLocale(elDataLocale);
    }
    
    // The locale is copied from numberParser whether or not a UserLocale element was present, so
    // USER_LOCALE_SET_KEY is always flagged.
    preferences.setUserLocale(numberParser.getUserLocale());
    
    Element focus = elResponseConstraints.getChild("Focus");
    if (focus != null) {
        String focusText = focus.getText();
        
        // Matching is exact and case sensitive; for example "Start" or empty text falls through to
        // the 2221 exception.
        if (focusText.equals("start")) {
            preferences.setFocus(DirectionsPreferences.FOCUS_START);
        }
        else if (focusText.equals("end")) {
            preferences.setFocus(DirectionsPreferences.FOCUS_END);
        }
        else if (focusText.equals("none")) {
            preferences.setFocus(DirectionsPreferences.FOCUS_NONE);
        }
        else {
            throw new RoutingParseException(2221, focus);
        }
    }
  }
}
