package com.zalberio.routing;

import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.routing.update.RoutingUpdateType;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;

import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class takes as input a route response document
 * and parses the route options.
 *
 */
class RoutePreferencesParser extends RoutingResponseParser {

	protected RoutePreferencesParser(Document doc, boolean typeRequest)
		throws RoutingException {
		super(doc, typeRequest);
	}

	/**
	 * @param MatrixRouteConstraints
	 * @param prefs
	 * @throws RoutingMessageException
	 * Read the <MatrixRouteConstraints> element into a MatrixRoutePreferences object
	 */
	protected void parseRouteConstraints( Element MatrixRouteConstraints, MatrixRoutePreferences prefs)
		throws RoutingMessageException {

		// If both ShortestTime and ShortestDistance are present, distance wins because it is set
		// last. If neither is present, optimizeBy keeps its prior value.
		if (MatrixRouteConstraints.getChild("ShortestTime") != null)
			prefs.setOptimizeBy((short) 1);

    if (MatrixRouteConstraints.getChild("ShortestDistance") != null)
			prefs.setOptimizeBy((short) 0);

    prefs.setUsePersistentUpdates(parseUsePersistentUpdates(MatrixRouteConstraints));

	  // add the updates from the update list
    Element elUpdates = MatrixRouteConstraints.getChild("UpdateList");
    if (elUpdates != null) {
      // Every parsed update must be a TransientUpdate, or the cast below throws
      // ClassCastException. An empty list adds nothing.
      RoutingUpdateType[] updates = parseUpdates(elUpdates);
      if (updates.length != 0) {
        for (int n = 0; n < updates.length; ++n) {
        	prefs.addUpdate((TransientUpdate) updates[n]);
        }
      }
    }

		// now get the traveller preferences
		Map roadTypePreferences = parseTravelPreferences(MatrixRouteConstraints);
		// A null map leaves the road type preferences in prefs unchanged.
		if (roadTypePreferences != null) prefs.setRoadTypePreferences(roadTypePreferences);

    // and finally get the timeout (if specified)
    Element elTimeout = MatrixRouteConstraints.getChild("TimeOut");
    if (elTimeout != null) {
      // The timeout is read only when TimeOut exists, so a missing element keeps the timeout
      // already in prefs.
      prefs.setTimeout(readIntValue(MatrixRouteConstraints, "TimeOut"));
    }

	}

	/**
	 * @param ResponseConstraints
	 * @param prefs
	 * @throws RoutingMessageException
	 * Read the <MatrixRouteResponseConstraints> element into a MatrixRoutePreferences object
	 */
	protected void parseResponseConstraints(Element ResponseConstraints,
		MatrixRoutePreferences prefs)
		throws RoutingMessageException, RoutingException {

		// A unit missing from the constraints comes back null and leaves the unit in prefs
		// unchanged.
		TimeUnit timeUnit = parseTimeUnit(ResponseConstraints, false);
		if (timeUnit != null) prefs.setTimeUnit(timeUnit);

		LinearUnit distanceUnit = parseLinearUnit(ResponseConstraints, false);
		if (distanceUnit != null) prefs.setDistanceUnit(distanceUnit);

	    prefs.setReturnActualPreferences(parseIncludeConstraints( ResponseConstraints));

		Element elDataLocale = ResponseConstraints.getChild("DataLocale");
		// The data locale is passed only to readDataLocale. Nothing from it is set on prefs.
		if (elDataLocale != null) readDataLocale(elDataLocale);
	}

}
