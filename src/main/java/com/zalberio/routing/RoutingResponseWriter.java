package com.zalberio.routing;

import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Methods specific to <code>RoutingDataResult</code>s and 
 * <code>RoutingDataRequest</code>s.
 */
class RoutingResponseWriter extends RouteResponseWriter
{
    private static final int FORMAT_VERSION = 3;
    
    /**
     * Create a new <code>RoutingResponseWriter</code> that will use
     * the specified <code>MIXMLOutput</code> to write the response.
     * 
     * @param out the <code>MIXMLOutput</code> for the response.
     * @exception IOException
     */
    protected RoutingResponseWriter(MIXMLOutput out) throws IOException
    {
        super(out);    
    }
    
    /**
     * Write the entire response.
     * @param result the server <code>RoutingDataResult</code>
     * @exception IOException
     * @exception RoutingMessageException
     * @exception MIXMLTransformException
     */
    public void write(RoutingDataResult result) throws IOException, 
             RoutingMessageException, MIXMLTransformException
    {
        long startTime = System.currentTimeMillis();
        boolean returnSegmentData;
        short returnSegmentGeometry;
        
        RoutingDataPreferences prefs = result.getPreferences();
        
        // Add the Locale attribute to the envelope
        Map envelopeAtts = new HashMap();
        // The envelope carries the response locale string, while writeRequest uses the request
        // locale string.
        envelopeAtts.put("Locale", getLocaleInformation().getResponseLocaleStr());
        writer.openElement("RoutingResponseEnvelope", envelopeAtts);
    
        Map att = new HashMap();
        att.put("RequestConstraintsOverridden", 
                String.valueOf(result.getUserPrefsOverridden()));
        writer.openElement("RoutingDataResponse", att);
        
        returnSegmentData = prefs.getReturnSegmentData();
        returnSegmentGeometry = prefs.getReturnSegmentGeometry();
        
        // Write the segments if segment data or geometry is requested.
        if (returnSegmentGeometry != 0 || returnSegmentData)
        {
            writeSegments(result.getSegments(), prefs,
                returnSegmentData, returnSegmentGeometry);
        }
        
        if (prefs.getReturnActualPreferences())
        {
            writeServerConstraints(prefs);
        }
        
        // Elements close in the reverse order they were opened, and closing the writer ends the
        // output. Any transform error from close reaches the caller of write.
        writer.closeElement("RoutingDataResponse");
        writer.closeElement("RoutingResponseEnvelope");
        writer.close();
        
        
        if (RoutingLog.getLog().isDebugEnabled())
        {
            // Elapsed time is converted from milliseconds to seconds, so 1500 ms logs as 1.5. It
            // is only measured when debug logging is on, and it includes closing the writer.
            double totalTime = (System.currentTimeMillis() - startTime) / 1000.0;
            RoutingLog.getLog().debug(11010, new Object[]{new Double(totalTime)});
        }
        
    }
    
    /**
     * Save the list of the server constraints.
     * @param prefs the <code>RoutingDataPreferences</code> for the 
     *  <code>RoutingDataResult</code>.
     * @exception IOException
     */
    protected void writeServerConstraints(RoutingDataPreferences prefs)
    	throws IOException
    {
        writer.openElement("RoutingDataServerConstraints");
        writeResponse(prefs, "RoutingDataResponseConstraints");
        writer.closeElement("RoutingDataServerConstraints");
    }
    
    /**
     * Save the list of RouteSegments in an MI-XML 
     * <code>&lt;SegmentSet&gt;</code> element.
     * 
     * @param routeSegments the <code>RouteSegments</code> to save
     * @param prefs the <code>RoutingDataPreferences</code> for the 
     *  <code>RoutingDataResult</code>.
     * @param returnSegmentData If <code>true</code>, save the segment data
     *  attributes.
     * @param returnSegmentGeometry the constant value for the return geometry
     *  flag used to request return geometry.
     * @exception IOException
     */
    protected void writeSegments(RouteSegment[] routeSegments, 
                                 RoutingDataPreferences prefs,
                                 boolean returnSegmentData,
                                 short returnSegmentGeometry)
                                 throws IOException
    {
        RouteSegment routeSegment;
        writer.openElement("SegmentSet");
        
        // The unit header is written before any segment and only when segment data is requested,
        // so segment values are read in these units.
        if (returnSegmentData)
        {
            // Save the units in the SegmentSet Header.
            writeTimeUnit(prefs.getTimeUnitObject());
            writeLinearUnit(prefs.getDistanceUnitObject());
            writeAngularUnit(prefs.getAngularUnitObject());
            writeVelocityUnit(prefs.getSpeedUnitObject());
        }
        
        // An empty array gives an empty SegmentSet. A null array throws NullPointerException after
        // SegmentSet has been opened.
        int segmentCount = routeSegments.length;
        for (int i = 0; i < segmentCount; i++)
        {
            routeSegment = routeSegments[i];
            
            writeSegment(routeSegment, returnSegmentData, 
                         returnSegmentGeometry, prefs);
        }
        writer.closeElement("SegmentSet");
    }
    
    /**
     * Write an entire <code>RoutingDataRequest</code>.
     * @param request the <code>RoutingDataRequest</code>
     * @exception IOException
     */
    protected void writeRequest(RoutingDataRequest request) 
    	throws IOException
    {
        Object requestedObject;
        int requestType;
        Map attr = new HashMap();
        
        // Add Locale as attribute
        attr.put("Locale", getLocaleInformation().getLocaleStr());
        writer.openElement("RoutingRequestEnvelope", attr);
        
        writer.openElement("RoutingDataRequest");

        writer.openElement("RoutingData");
        // Retrieve the type of request and the requested object.
        // The type of request could be a RoutePoint or an ID.
        // Therefore;  call the appropriate method
        requestedObject = request.getRequestedObject();
        requestType = request.getType();
        
        // A type other than 0 or 1 leaves RoutingData empty. A requested object that doesn't match
        // its type throws ClassCastException.
        switch (requestType)
        {
            case RoutingDataRequest.POINT:
                writePoint((RoutePoint)requestedObject);
                break;
            case RoutingDataRequest.ROUTING_SEGMENT_ID:
                writer.element("RoutingSegmentID", (String)requestedObject);
                break;
        }
        
        writer.closeElement("RoutingData");
    
        // The constraints follow RoutingData inside RoutingDataRequest. They use the same element
        // name that writeServerConstraints uses in the response.
        writeResponse(request.getPreferences(), "RoutingDataResponseConstraints");
        
        writer.closeElement("RoutingDataRequest");
        writer.closeElement("RoutingRequestEnvelope");
        try
        {
            // Unlike write, this method never passes a MIXMLTransformException on to its caller.
            writer.close();
        }
        catch (MIXMLTransformException e)
        {
            // transform errors on close are ignored
        }
    }
}
