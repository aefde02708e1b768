package com.zalberio.routing;

import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;

/**
 * Turns RouteResult and RoutingPreferences objects into XML.
 */
class RoutingXmlWriter extends RouteResponseWriter {
    /**
     * Constructs a new RoutingXmlWriter using the given underlying MIXMLOutput
     * object as a destination for writing.
     *
     * @param out the underlying MIXMLOutput.
     * @throws IOException if an I/O error occurs.
     */
    public RoutingXmlWriter(MIXMLOutput out) throws IOException
    {
        super(out);
    }

    /**
     * Write all the information stored in the given RouteResult object
     * to the MIXMLOutput stream.
     *
     * @param result the RouteResult to write.
     * @throws IOException if an I/O error occurs.
     */
    public void write(RouteResult result)
        throws IOException, RoutingMessageException, MIXMLTransformException
    {
        // Start of the debug timing below; for example, 1,500 ms elapsed is logged as 1.5 seconds.
        long startTime = System.currentTimeMillis();

        RoutingPreferences prefs = result.getPreferences();
        java.util.Map envelopeAtts = new java.util.HashMap();
        // The response envelope carries the response locale string, while the request writers use
        // the plain locale string.
        envelopeAtts.put("Locale" , this.getLocaleInformation().getResponseLocaleStr());
        writer.openElement("RoutingResponseEnvelope", envelopeAtts);

        java.util.Map att = new java.util.HashMap();
        // Written as "true" or "false"; RouteResponseParser reads it back with getBooleanValue.
        att.put("RequestConstraintsOverridden", String.valueOf(result.getUserPrefsOverridden()));
        writer.openElement("RouteResponse", att);

        this.writeRouteSummary(result);

        // Write the streets only if there's some data to return.
        boolean returnDirections = prefs.getReturnDirections();
        boolean returnSegmentData = prefs.getReturnSegmentData();
        short returnSegmentGeometry = prefs.getReturnSegmentGeometry();
        // Streets are written only when geometry, directions or segment data is requested; a
        // geometry value of 0 counts as not requested.
        if (returnSegmentGeometry != 0
            || returnDirections
            || returnSegmentData)
        {
            this.writeStreetList(result, prefs,
                returnDirections, returnSegmentData, returnSegmentGeometry);
        }

        // Without this element RouteResponseParser finds no RouteServerConstraints and sets the
        // result's preferences to null.
        if (prefs.getReturnActualPreferences()) {
            this.writeConstraints(prefs);
        }

        // Elements close in the reverse order of opening. Here a transform error from close
        // propagates, unlike in the request writers.
        writer.closeElement("RouteResponse");
        writer.closeElement("RoutingResponseEnvelope");
        writer.close();

        if(RoutingLog.getLog().isDebugEnabled()) {
           double totalTime = (System.currentTimeMillis() - startTime)/1000.0;
           RoutingLog.getLog().debug(11010, new Object[] {new Double(totalTime)});
        }
    }

    /**
     * Nests RouteConstraints and then the response options under RouteServerConstraints, the
     * layout that RouteServerInfoParser and RouteResponseParser read back.
     */
    private void writeConstraints(RoutingPreferences prefs)
        throws IOException
    {
        writer.openElement("RouteServerConstraints");
        writer.openElement("RouteConstraints");
        this.writeRequestOptions(prefs);
        writer.closeElement("RouteConstraints");
        this.writeResponse(prefs, "RouteResponseConstraints");
        writer.closeElement("RouteServerConstraints");
    }

    /**
     * Writes a RoutingPreferences request.
     *
     * @param prefs the prefs to write.
     * @throws IOException if an I/O error occurs.
     * @throws RoutingException if there's an error writing the prefs.
     */
    protected void writeRequest(RoutingPreferences prefs)
        throws IOException, RoutingException
    {
        // Uses the JVM default locale, not the user locale from prefs that the other request
        // writers use.
        this.setLocaleInformation(java.util.Locale.getDefault());
        java.util.Map attr = new java.util.HashMap();
        attr.put("Locale", this.getLocaleInformation().getLocaleStr());
        writer.openElement("RoutingRequestEnvelope", attr);

        // A null prefs produces an envelope with no constraints.
        if (prefs != null)
        {
            this.writeConstraints(prefs);
        }

        writer.closeElement("RoutingRequestEnvelope");

        try {
            writer.close();
        } catch(MIXMLTransformException e) {
            // transform errors on close are ignored
        }
    }

    /**
     * Writes a RouteServerInfo request.
     *
     * @param prefs The user preferences.
     * @param routingCount The number of routes requested.
     * @param maxThreadsCount The maximum number of threads.
     * @param maxThreadSeconds The maximum seconds spent in a thread.
     * @param meanThreadSeconds The mean seconds spent in a thread.
     * @param serverStartDate The date the servlet was started.
     * @throws IOException if an I/O error occurs.
     * @throws RoutingException if there's an error writing the prefs.
     */
    protected void writeServerInfoRequest(
        RoutingPreferences prefs,
        int routingCount,
        int maxThreadsCount,
        double maxThreadSeconds,
        double meanThreadSeconds,
        String serverStartDate)
        throws IOException, RoutingException
    {
        // prefs must not be null here, unlike in writeRequest.
        this.setLocaleInformation(prefs.getUserLocale());
        java.util.Map attr = new java.util.HashMap();
        attr.put("Locale", this.getLocaleInformation().getLocaleStr());
        writer.openElement("RoutingRequestEnvelope", attr);
        this.writeConstraints(prefs);
        writer.element("NumberOfRoutesRequested", String.valueOf(routingCount));
        // Always written as zero; no timeout count is passed in.
        writer.element("NumberOfTimeouts", "0");
        writer.element("MaximumNumberOfThreads", String.valueOf(maxThreadsCount));
        writer.element("MaximumSecondsInThread", String.valueOf(maxThreadSeconds));
        writer.element("MeanSecondsInThread", String.valueOf(meanThreadSeconds));
        writer.element("ServletStartupTime", serverStartDate);
        writer.closeElement("RoutingRequestEnvelope");

        try {
            writer.close();
        } catch(MIXMLTransformException e) {
            // transform errors on close are ignored
        }
    }

    /**
     * Writes a route request for the given points and preferences
     * to the MIXMLOutput stream.
     *
     * @param startPoint the start point.
     * @param endPoint the end point.
     * @param prefs the prefs to write.
     * @throws IOException if an I/O error occurs.
     * @throws RoutingException if there's an error writing the prefs.
     */
    protected void writeRouteRequest(
        RoutePoint startPoint,
        RoutePoint endPoint,
        RoutingPreferences prefs)
        throws IOException, RoutingException
    {
        this.setLocaleInformation(prefs.getUserLocale());
        java.util.Map attr = new java.util.HashMap();
        attr.put("Locale", this.getLocaleInformation().getLocaleStr());
        writer.openElement("RoutingRequestEnvelope", attr);
        writer.openElement("RouteRequest");

        writer.openElement("RoutePointList");

        // Start point is written before end point inside RoutePointList.
        writer.openElement("StartPoint");
        this.writePoint(startPoint);
        writer.closeElement("StartPoint");

        writer.openElement("EndPoint");
        this.writePoint(endPoint);
        writer.closeElement("EndPoint");

        writer.closeElement("RoutePointList");

        writer.openElement("RouteConstraints");
        this.writeRequestOptions(prefs);
        writer.closeElement("RouteConstraints");
        this.writeResponse(prefs, "RouteResponseConstraints");

        writer.closeElement("RouteRequest");
        writer.closeElement("RoutingRequestEnvelope");

        try {
            writer.close();
        } catch(MIXMLTransformException e) {
            // transform errors on close are ignored
        }
    }
}
