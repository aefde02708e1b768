/*
 * Turns a MultiPoint response document into a MultiPointResult, parsing everything in the
 * constructor so the result is ready when construction returns. parse reads the summary, then each
 * route section in document order, then the optional server constraints, and finally the
 * RequestConstraintsOverridden attribute. Element readers such as parseTime, parseCoord and
 * parseConstraints come from the request-parser superclass, which also holds root and the
 * preferences the constraint readers work on.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Parses a MultiPoint response, represented as an org.jdom.Document.
 */
class MultiPointResponseParser extends MultiPointRequestParser
{

	/**
	 * Stays null until parse runs; because the constructor calls parse, getResult returns a filled
	 * result for any parser built without an exception.
	 */
	private MultiPointResult result = null;

	protected MultiPointResponseParser(Document doc) throws RoutingMessageException, RoutingException
	{
		super(doc, false);
		parse();
	}

	protected MultiPointResult getResult()
	{
		return result;
	}

	private void parse() throws RoutingMessageException, RoutingException
	{
		// Runs before any element is read or any result is created, so whatever it throws leaves
		// result null.
		checkFaultResponse(root);
		result = new MultiPointResult();
		Element multiPointResponse = root.getChild("MultiPointResponse");
		// Reads the whole MultiPointSummary: the major-roads flag, time,
		// distance, summary text, start and end times, and intermediate points.
		parseSummary(multiPointResponse);
		for (Iterator i = multiPointResponse.getChildren("MultiPointRouteSection").iterator(); i.hasNext();)
		{
			Element routeSection = (Element) i.next();
			parseRouteSection(routeSection);
		}
		parseServerConstraints(multiPointResponse);

		// The attribute is optional: when it is absent the result keeps its default of not
		// overridden, and a value JDOM cannot read as a boolean fails with message code 2201.
		Attribute requestConstraintsOverridden = multiPointResponse.getAttribute("RequestConstraintsOverridden");
		if (requestConstraintsOverridden != null)
		{
			try
			{
				if (requestConstraintsOverridden.getBooleanValue())
				{
					result.markUserPrefsOverridden();
				}
			}
			catch (DataConversionException e)
			{
				throw new RoutingMessageException(2201);
			}
		}

	}

	private void parseSummary(Element elMultiPointResponse) throws RoutingMessageException
	{
		Element elMultiPointSummary = elMultiPointResponse.getChild("MultiPointSummary");
		Element routeSummary = elMultiPointSummary.getChild("RouteSummary");
		result.setFellBackToMajorRoads(parseFellBackToMajorRoads(routeSummary));

		Time time = parseTime(routeSummary, true);
		result.setTime(time);
		Distance distance = parseDistance(routeSummary, true);
		result.setDistance(distance);

		String text = routeSummary.getChild("DirectionsSummary").getText();
		result.setDirectionsSummaryString(text);

		// this element will be absent if the time zone was available
		Element elTzNotAvailable = routeSummary.getChild("TimeZoneNotAvailable");
		// With TimeZoneNotAvailable present no start or end time is read, and the result then
		// throws TimeZoneNotAvailableException from getStartTime and getEndTime.
		if (elTzNotAvailable != null)
		{
			result.setTimeZoneAvailable(false);
		}
		else
		{
			Calendar startTime = parseStartTime(routeSummary);
			// startTime is passed in here, so it has to be parsed first.
			Calendar endTime = parseEndTime(routeSummary, startTime);
			
			result.setStartTime(startTime);
			result.setEndTime(endTime);
		}
	
		Element intermediatepoints = elMultiPointSummary.getChild("IntermediatePointList");
		List pointList = intermediatepoints.getChildren("IntermediatePoint");
		Iterator pointIter = pointList.iterator();

		while (pointIter.hasNext())
		{
			Element intermediatePoint = (Element) pointIter.next();
			// A point without Time has the default stop of zero seconds, not the previous point's.
			Time duration = new Time(0.0, TimeUnit.SECOND);
			Element point = intermediatePoint.getChild("Point");
			Element elTime = intermediatePoint.getChild("Time");
			if (elTime != null)
			{
				duration = parseTimeValue(elTime);
			}
			
			String srsName = readSrsName(point);
			String gid = readGid(point);
			Element coord = point.getChild("coord");
			// The srsName and gid read from the Point element go to parseCoord together with its
			// coord child.
			RoutePoint routePoint = parseCoord(coord, srsName, gid);
			result.addIntermediatePoint(new IntermediatePoint(routePoint, duration));
		}
	}

	private void parseRouteSection(Element multiPointRouteSection) throws RoutingMessageException
	{
		// The section is added before its fields are filled, so sections keep the order of the
		// MultiPointRouteSection elements; it gets whatever getPreferences returns now, before
		// parseServerConstraints runs.
		RouteSection routeSection = new RouteSection();
		routeSection.setPreferences(getPreferences());
		result.addRouteSection(routeSection);
		Element routeSummary = multiPointRouteSection.getChild("RouteSummary");
		
		Time time = parseTime(routeSummary, true);
		routeSection.setTime(time);
		
		Distance distance = parseDistance(routeSummary, true);
		routeSection.setDistance(distance);

		String text = routeSummary.getChild("DirectionsSummary").getText();
		routeSection.setDirectionsSummaryString(text);

		// this element will be absent if the time zone was available
		Element elTzNotAvailable = routeSummary.getChild("TimeZoneNotAvailable");
		if (elTzNotAvailable != null)
		{
			routeSection.setTimeZoneAvailable(false);
		}
		else
		{
			Calendar startTime = parseStartTime(routeSummary);
			Calendar endTime = parseEndTime(routeSummary, startTime);
			routeSection.setStartTime(startTime);
			routeSection.setEndTime(endTime);
		}
		
		// Streets are read from the section element itself, not from its RouteSummary.
		routeSection.setRouteStreets(parseStreets(multiPointRouteSection));
	}

	private void parseServerConstraints(Element response) throws RoutingMessageException, RoutingException
	{
		Element serverConstraints = response.getChild("MultiPointServerConstraints");
		if (serverConstraints != null)
		{
			// Both child elements are read into superclass state before super.preferences is
			// handed to the result.
			parseConstraints(serverConstraints.getChild("MultiPointConstraints"));
			parseResponseConstraints(serverConstraints.getChild("MultiPointResponseConstraints"));
			// set the result preferences to the server constraints
			result.setPreferences(super.preferences);
		}
		else
		{
			// Without server constraints the result holds no preferences, so
			// RoutingResult.getPreferences throws DataNotAvailableException.
			result.setPreferences(null);
		}
	}
}
