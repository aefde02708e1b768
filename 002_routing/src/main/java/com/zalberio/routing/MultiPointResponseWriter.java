package com.zalberio.routing;

import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * A writer for multi point results and multi point requests.
 */
class MultiPointResponseWriter extends RouteResponseWriterBase
{
    public MultiPointResponseWriter(MIXMLOutput out) throws IOException
    {
        super(out);
    }

    /*
     * Writes a multi point result object
     */
    public void write(MultiPointResult result) throws IOException, RoutingParseException, MIXMLTransformException
    {
        long    startTime = System.currentTimeMillis();
        double  time;
        
        // The result's preferences must be MultiPointPreferences, or this cast throws
        // ClassCastException.
        MultiPointPreferences   prefs = (MultiPointPreferences)result.getPreferences();

        // Open the response envelope.
        Map envelopeAtts = new HashMap();
        // The envelope carries the response locale string, which is read before any element is
        // written.
        envelopeAtts.put("Locale", getLocaleInformation().getResponseLocaleStr());
        writer.openElement("RoutingResponseEnvelope", envelopeAtts);
        
        // Write the standard outer elements.
        Map att = new HashMap();
		// Records whether the server replaced any of the requested constraints.
		att.put("RequestConstraintsOverridden", 
			String.valueOf(result.getUserPrefsOverridden()));
		writer.openElement("MultiPointResponse", att);
        // Elements must close in reverse order of opening. The summary encloses the totals and the
        // intermediate point list.
        writer.openElement("MultiPointSummary");
        
        // Write summary information about the whole multi point route, such as time and distance.
        writeSummary(result);

        // Write the required elements specific to the multi point response.
        writer.openElement("IntermediatePointList");
        for (int i = 0; i < result.getIntermediatePointCount(); i++)
        {
            writer.openElement("IntermediatePoint");
            writer.openElement("Point");
            // Each intermediate point is written as a Point element followed by its duration, in
            // result order.
            writeRoutePointContents(result.getIntermediatePoint(i).getRoutePoint());
            writer.closeElement("Point");
            writeTime(result.getIntermediatePoint(i).getDuration());            
            writer.closeElement("IntermediatePoint");
        }
        writer.closeElement("IntermediatePointList");
        
        // Close the summary element.
        writer.closeElement("MultiPointSummary");
        
        boolean     returnDirections = prefs.getReturnDirections();
        boolean     returnSegmentData = prefs.getReturnSegmentData();
        short       returnSegmentGeometry = prefs.getReturnSegmentGeometry();
        
        // if we're returning any direction or segment information then we need to write it
        if(returnSegmentGeometry != 0
            || returnDirections || returnSegmentData)
        {
            writeRouteSections(result, prefs, returnDirections, returnSegmentData, returnSegmentGeometry);
        }

        // write out the server constraints if required
        if(prefs.getReturnActualPreferences())
        {
            writeServerConstraints(prefs);
        }
        writer.closeElement("MultiPointResponse");
        writer.closeElement("RoutingResponseEnvelope");
        // Closed only after the envelope element is closed. The debug timing below still covers
        // the close.
        writer.close();
        
        if (RoutingLogs.getLog().isDebugEnabled()) 
        {
            time = (double)(System.currentTimeMillis() - startTime)/1000;
            RoutingLogs.getLog().debug(11010, 
                    new Object[] {new Double(time)}); 
        }
    }

    /*
     * Write all the route sections of the result.  This iterates over all
     * of them and adds in each route section.
     * <MultiPointRouteSection>
     *   <RouteSummary>
     *     ...time, distance, directions summary and dates
     *   </RouteSummary>
     *   ...and other tags
     * </MultiPointRouteSection>
     */
    protected void writeRouteSections(MultiPointResult result, MultiPointPreferences prefs,
            boolean returnDirections, boolean returnSegmentData, short returnSegmentGeometry) throws IOException
    {
        RouteSection routeSection;

        ArrayList routeList = result.getRouteSection();
        Iterator iter = routeList.iterator();

        while (iter.hasNext())
        {
            routeSection = (RouteSection)iter.next();
            writer.openElement("MultiPointRouteSection");
            writer.openElement("RouteSummary");

            // Writes the time and distance tags
            writeTime(routeSection.getTime());
            writeDistance(routeSection.getDistance());
            writer.element("DirectionsSummary", 
                routeSection.getDirectionsSummaryString());
           
            // Write out dates if possible
            try
            {
                Calendar startTime = routeSection.getStartTime();
                Calendar endTime = routeSection.getEndTime();
                // Dates are written only when both the start and the end are known.
                if (startTime != null && endTime != null)
                {
                    writeDateTime(startTime);
                    // The end date is written relative to the start date.
                    writeEndDateTime(endTime, startTime);
                }
            }
            // Deal with the exception of the timezone not being available
            catch (TimeZoneNotAvailableException e)
            {
                // If the time zone is missing, an empty TimeZoneNotAvailable element takes the
                // place of the dates, and the summary still closes normally.
                writer.emptyElement("TimeZoneNotAvailable");
            }
            
            // close the summary element
            writer.closeElement("RouteSummary");

            // write the details of this route section
            writeRouteSection(routeSection, prefs, returnDirections, returnSegmentData, returnSegmentGeometry);

            writer.closeElement("MultiPointRouteSection");
        }
    }

    protected void writeServerConstraints(MultiPointPreferences prefs) throws IOException
    {
        // Holds the preferences actually used, written with the same element names as a request.
        writer.openElement("MultiPointServerConstraints");
        // write the user preferences to XML accordingly
        writeConstraints(prefs);
        // write the response constraints to XML accordingly
        writeResponseConstraints(prefs, "MultiPointResponseConstraints");
        writer.closeElement("MultiPointServerConstraints");
    }

    /*
     * writes a MultiPointConstraints element based on the given preferences
     */
    protected void writeConstraints(MultiPointPreferences prefs) throws IOException
    {
        writer.openElement("MultiPointConstraints");
        
        // Set the boolean value for optimizeIntermediatePoints        
        if(prefs.hasFlag("OPTIMIZE_INTERMEDIATE_POINTS_KEY"))
        {
            // Only options marked by hasFlag are written, so the output lists the settings that
            // were explicitly set.
            writer.element("OptimizeIntermediatePoints", prefs.getOptimizeIntermediatePoints());
        }
        
        // Write the normal preferences
        writeBasePreferences((PreferencesBase)prefs);

        if(prefs.hasFlag("STOP_THRESHOLD_KEY")) {
            writer.element("StopThreshold", 
                    getLocaleInformation().formatNumber(prefs.getStopThreshold()));
        }
        
        writer.closeElement("MultiPointConstraints");
    }
    
    /*
     * writes a multi point request to the stream
     */
    protected void writeRequest(RoutePoint startPoint, RoutePoint endPoint,
        IntermediatePoint[] intermediatePoints, MultiPointPreferences prefs) 
        throws IOException, RoutingException
    {
        // Set the locale information, and get the string to pass in to the envelope
        setLocaleInformation(prefs.getUserLocale());
        
        // Open the envelope
        Map attr = new HashMap();
        // setLocaleInformation must run first, because this attribute reads the request locale
        // string from it.
        attr.put("Locale", getLocaleInformation().getRequestLocaleStr());
		writer.openElement("RoutingRequestEnvelope", attr);
        
		// Open the request section
        writer.openElement("MultiPointRequest");
        
		// Open the list of points
        writer.openElement("MultiPointList");
        
		// Open the standard points
        writer.openElement("RoutePointList");
		// Open the start points
		writer.openElement("StartPoint");
		writeRoutePoint(startPoint);
		// Close the start points
		writer.closeElement("StartPoint");
		// Open the end points
		writer.openElement("EndPoint");
		writeRoutePoint(endPoint);
		// Close the end points
		writer.closeElement("EndPoint");
        writer.closeElement("RoutePointList");
		// Close the standard points
        
        // Open the intermediate points
		writer.openElement("IntermediatePointList");
            
        // intermediatePoints must be non-null. An empty array still writes an empty
        // IntermediatePointList, which the reader requires.
        for (int i=0; i<intermediatePoints.length; i++)
        {   
            writer.openElement("IntermediatePoint");
            writeRoutePoint(intermediatePoints[i].getRoutePoint());
            writeTime(intermediatePoints[i].getDuration());
            writer.closeElement("IntermediatePoint");
        }
        writer.closeElement("IntermediatePointList");
        // Close the intermediate points

		// Close the points
        writer.closeElement("MultiPointList");

		// Open and close the constraints
        writeConstraints(prefs);
        
        // write the response constraints to XML accordingly
        writeResponseConstraints(prefs, "MultiPointResponseConstraints");    
        
        // Close the couple of elements
		writer.closeElement("MultiPointRequest");
        writer.closeElement("RoutingRequestEnvelope");
      
        try
        {
            // A MIXMLTransformException from closing is discarded, so the request counts as
            // written.
            writer.close();
        }
        catch (MIXMLTransformException e)
        {}
    }
    
    
}
