/*
 * Serialises a MultiPointResult as a MultiPoint response, and points with preferences as a
 * MultiPoint request, in the element order the parser reads back. write emits the envelope and the
 * summary with its intermediate points, then route sections and server constraints only when the
 * preferences ask for them, and closes the output. writeRequest sets the locale from the
 * preferences before building its envelope. Both paths share writeConstraints and the inherited
 * writeResponse for the constraint block.
 */
package com.zalberio.routing;

import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a MultiPoint response.
 */
class MultiPointResponseWriter extends RouteResponseWriter
{

	public MultiPointResponseWriter(MIXMLOutput out) throws IOException
	{
		super(out);
	}

	public void write(MultiPointResult result) throws IOException, RoutingMessageException, MIXMLTransformException
	{
		long startTime = System.currentTimeMillis();
		// The cast expects the result to carry MultiPointPreferences; these flags decide which
		// optional blocks follow the summary.
		MultiPointPreferences prefs = (MultiPointPreferences) result.getPreferences();
		Map envelopeAtts = new HashMap();
		envelopeAtts.put("Locale", getLocaleInformation().getResponseLocaleStr());
		writer.openElement("RoutingResponseEnvelope", envelopeAtts);

		Map att = new HashMap();
		// Written as the text true or false, which the parser reads back with getBooleanValue.
		att.put("RequestConstraintsOverridden", String.valueOf(result.getUserPrefsOverridden()));
		writer.openElement("MultiPointResponse", att);

		writer.openElement("MultiPointSummary");

		writeRouteSummary(result);

		writer.openElement("IntermediatePointList");
		for (int i = 0; i < result.getIntermediatePointCount(); i++)
		{
			writer.openElement("IntermediatePoint");
			writer.openElement("Point");
			writeCoord(result.getIntermediatePoint(i).getRoutePoint());
			writer.closeElement("Point");
			// Time always follows Point here, matching the child names the parser looks up for
			// each intermediate point.
			writeTime(result.getIntermediatePoint(i).getDuration());
			writer.closeElement("IntermediatePoint");
		}
		writer.closeElement("IntermediatePointList");

		writer.closeElement("MultiPointSummary");

		boolean returnDirections = prefs.getReturnDirections();
		boolean returnSegmentData = prefs.getReturnSegmentData();
		short returnSegmentGeometry = prefs.getReturnSegmentGeometry();

		// With geometry 0 and both flags false the response contains no MultiPointRouteSection
		// elements at all.
		if ((returnSegmentGeometry != 0) || returnDirections || returnSegmentData)
		{
			writeRouteSections(result, prefs, returnDirections, returnSegmentData, returnSegmentGeometry);
		}

		// When skipped, a parser reading this response finds no MultiPointServerConstraints and
		// leaves the result's preferences null.
		if (prefs.getReturnActualPreferences())
		{
			writeServerConstraints(prefs);
		}

		writer.closeElement("MultiPointResponse");
		writer.closeElement("RoutingResponseEnvelope");
		writer.close();
		if (RoutingLog.getLog().isDebugEnabled())
		{
			// Milliseconds become seconds, e.g. 1500 ms gives 1.5, logged under message code
			// 11010.
			double totalTime = (System.currentTimeMillis() - startTime)/1000.0;
			RoutingLog.getLog().debug(11010, new Object[]{new Double(totalTime)});
		}
	}

	protected void writeRouteSections(MultiPointResult result, MultiPointPreferences prefs, boolean returnDirections, boolean returnSegmentData, short returnSegmentGeometry) throws IOException
	{
		ArrayList routeList = result.getRouteSection();
		Iterator iter = routeList.iterator();
		while (iter.hasNext())
		{
			RouteSection routeSection = (RouteSection) iter.next();
			writer.openElement("MultiPointRouteSection");
			writer.openElement("RouteSummary");
			writeTime(routeSection.getTime());
			writeDistance(routeSection.getDistance());
			writer.element("DirectionsSummary", routeSection.getDirectionsSummaryString());
			try
			{
				Calendar startTime = routeSection.getStartTime();
				Calendar endTime = routeSection.getEndTime();
				// getStartTime throws TimeZoneNotAvailableException when the result has no time
				// zone, so neither time is written and the catch writes the empty marker instead;
				// if either time is null, nothing is written.
				if (startTime != null && endTime != null)
				{
					writeStartTime(startTime);
					writeEndTime(endTime, startTime);
				}
			}
			catch (TimeZoneNotAvailableException e)
			{
				writer.emptyElement("TimeZoneNotAvailable");
			}
				
			writer.closeElement("RouteSummary");
			writeStreetList(routeSection, prefs, returnDirections, returnSegmentData, returnSegmentGeometry);
			
			writer.closeElement("MultiPointRouteSection");
		}
	}

	protected void writeServerConstraints(MultiPointPreferences prefs) throws IOException
	{
		writer.openElement("MultiPointServerConstraints");
		writeConstraints(prefs);
		writeResponse(prefs, "MultiPointResponseConstraints");
		writer.closeElement("MultiPointServerConstraints");
	}

	protected void writeConstraints(MultiPointPreferences prefs) throws IOException
	{
		writer.openElement("MultiPointConstraints");
		// Each optional constraint appears only when its key is set in prefs, in the fixed order
		// OptimizeIntermediatePoints, request options, StopThreshold.
		if (prefs.hasKey(MultiPointPreferences.optimizeIntermediatePointsKey))
		{
			writer.element("OptimizeIntermediatePoints", prefs.getOptimizeIntermediatePoints());
		}

		writeRequestOptions(prefs);

		if (prefs.hasKey(MultiPointPreferences.stopThresholdKey))
		{
			// Formatted through the locale information's formatDouble rather than as a raw double.
			writer.element("StopThreshold", getLocaleInformation().formatDouble(prefs.getStopThreshold()));
		}
		
		writer.closeElement("MultiPointConstraints");
	}

	protected void writeRequest(RoutePoint startPoint, RoutePoint endPoint, IntermediatePoint[] intermediatePoints, MultiPointPreferences prefs) throws IOException, RoutingException
	{
		// Must come first, because the Locale attribute below is read from the locale information
		// set here.
		setLocaleInformation(prefs.getUserLocale());
		Map attr = new HashMap();
		attr.put("Locale", getLocaleInformation().getLocaleStr());

		writer.openElement("RoutingRequestEnvelope", attr);
		writer.openElement("MultiPointRequest");
		writer.openElement("MultiPointList");
		writer.openElement("RoutePointList");

		writer.openElement("StartPoint");
		writePoint(startPoint);
		writer.closeElement("StartPoint");

		writer.openElement("EndPoint");
		writePoint(endPoint);
		writer.closeElement("EndPoint");

		writer.closeElement("RoutePointList");

		// write intermediate points
		writer.openElement("IntermediatePointList");
		// An empty array still yields an empty IntermediatePointList element.
		for (int i = 0; i < intermediatePoints.length; i++)
		{
			writer.openElement("IntermediatePoint");
			writePoint(intermediatePoints[i].getRoutePoint());
			writeTime(intermediatePoints[i].getDuration());
			writer.closeElement("IntermediatePoint");
		}
		writer.closeElement("IntermediatePointList");

		// end of MultiPointList element
		writer.closeElement("MultiPointList");

		// Write the constraints and response info
		writeConstraints(prefs);
		writeResponse(prefs, "MultiPointResponseConstraints");

		writer.closeElement("MultiPointRequest");
		writer.closeElement("RoutingRequestEnvelope");
		try
		{
			writer.close();
		}
		catch (MIXMLTransformException e)
		{
			// do nothing
		}
	}
}
