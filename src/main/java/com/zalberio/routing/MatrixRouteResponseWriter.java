/*
 * Serializes matrix-routing requests and responses as nested XML elements through the inherited
 * writer. A response goes from write to writeResponse, which opens the envelope, emits the cost
 * matrix through writeCostList, writeRouteCostList and writeRouteCost, optionally adds the server
 * constraints, then closes every element and the writer. writeRequest follows the same pattern for
 * a request: it sets the locale, lists start and end points, then writes the constraints. The
 * writer and locale information belong to the superclass and are shared by every method here.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on the superclass for the writer, the locale information and the helpers that write
 * options, units, points and response constraints.
 */
class MatrixRouteResponseWriter extends RouteResponseWriter {

    /**
     * The output is handed to the superclass, which owns the writer used by every method below.
     */
    public MatrixRouteResponseWriter(MIXMLOutput out) throws IOException {
        super(out);
    }

    /**
     * Public entry point for responses, which only delegates, so subclasses can override
     * writeResponse to change the layout.
     */
    public void write(MatrixRouteResponse response)
            throws IOException, MIXMLTransformException {
        writeResponse(response);
    }

    /**
     * Elements are closed in the reverse order they were opened, and the writer is closed only
     * after the envelope. The debug line reports elapsed seconds, for example 2500 ms gives 2.5.
     */
    protected void writeResponse(MatrixRouteResponse response) throws IOException,
            MIXMLTransformException {
        // Taken before any element is written, so the logged time covers the whole serialization,
        // including closing the writer.
        long startTime = System.currentTimeMillis();
        MatrixRoutePreferences prefs = response.getPreferences();
        Map att = new HashMap();
        att.put("Locale", getLocaleInformation().getResponseLocaleStr());
        writer.openElement("RoutingResponseEnvelope", att);
        Map matrixAtt = new HashMap();
        // The override flag is written as the text "true" or "false".
        matrixAtt.put("RequestConstraintsOverridden", String.valueOf(response.getUserPrefsOverridden()));
        writer.openElement("MatrixRouteResponse", matrixAtt);
        writeCostList(response, prefs);
        // Server constraints follow the cost list inside MatrixRouteResponse, so both close
        // together below.
        if (prefs.getReturnActualPreferences()) {
            writeServerConstraints(prefs);
        }
        writer.closeElement("MatrixRouteResponse");
        writer.closeElement("RoutingResponseEnvelope");
        writer.close();
        // Checking first skips the time arithmetic and boxing when debug logging is off.
        if (RoutingLog.getLog().isDebugEnabled()) {
            double totalTime = (System.currentTimeMillis() - startTime) / 1000.0;
            // The elapsed seconds are the single format argument of the logged message.
            RoutingLog.getLog().debug(11010, new Object[]{new Double(totalTime)});            
        }
    }

    /**
     * Wraps the request options and the response constraints in the same element order that
     * writeRequest uses, so a response can echo the effective preferences.
     */
    protected void writeServerConstraints(MatrixRoutePreferences prefs)
            throws IOException {
        writer.openElement("MatrixRouteServerConstraints");
        writer.openElement("MatrixRouteConstraints");
        writeRequestOptions(prefs);
        writer.closeElement("MatrixRouteConstraints");
        writeResponse(prefs, "MatrixRouteResponseConstraints");
        writer.closeElement("MatrixRouteServerConstraints");
    }

    /**
     * Missing routing options fail with IllegalArgumentException before anything is written. Each
     * row of the cost matrix becomes one RouteCostList.
     */
    protected void writeCostList(MatrixRouteResponse response,
                                 MatrixRoutePreferences prefs) throws IOException {
        RoutingOptions options = prefs.getRoutingOptions();
        if(options == null) {
            throw new IllegalArgumentException();
        }
        writer.openElement("MatrixRouteCostList");
        // Units are declared once, ahead of every row, rather than per cost.
        writeTimeUnit(options.getMatrixRouteConstraints().getTimeUnit());
        writeLinearUnit(options.getMatrixRouteConstraints().getDistanceUnit());
        RouteCost[][] routeCost = response.getRouteCosts();
        for(int i = 0; i < routeCost.length; i++) {
            writeRouteCostList(routeCost[i]);
        }
        writer.closeElement("MatrixRouteCostList");
    }

    /**
     * An invalid cost writes a fault element and returns, so no time or distance is written for
     * it.
     */
    protected void writeRouteCost(RouteCost routeCost) throws IOException {
        // Read before the validity check so that both the fault element and the cost element carry
        // the same flag.
        boolean fellBackToMajorRoads = routeCost.getFellBackToMajorRoads();
        if (!routeCost.isValid()) {
            openElementWithFallback("RouteCostFault", fellBackToMajorRoads);
            writer.element("FaultMessage", routeCost.getFaultMsg());
            writer.element("FaultCode", getLocaleInformation().
                    formatInt(routeCost.getFaultCode()));
            writer.closeElement("RouteCostFault");
            return;
        }
        // Zero defaults, in seconds and meters, are written if the cost cannot be computed. If
        // getTime succeeds but getDistance throws, the real time is kept and only the distance
        // stays zero.
        Time time = new Time(0, TimeUnit.SECOND);
        Distance distance = new Distance(0, LinearUnit.meter);
        try {
            time = routeCost.getTime();
            distance = routeCost.getDistance();
        } catch (RouteCalculationException e) {
            // keep the zero time and distance
        }
        openElementWithFallback("RouteCost", fellBackToMajorRoads);
        // Both values are formatted through the locale with the precision argument 3, so
        // separators follow the request locale.
        writer.element("TimeValue", getLocaleInformation().
                formatDouble(time.getScalarValue(), 3));
        writer.element("LinearValue", getLocaleInformation().
                formatDouble(distance.getScalarValue(), 3));
        writer.closeElement("RouteCost");
    }

    /**
     * The FellBackToMajorRoads attribute is written only when it is true. Otherwise the element
     * has no attributes.
     */
    private void openElementWithFallback(String parentName, boolean fellBackToMajorRoads)
            throws IOException {
        if(fellBackToMajorRoads) {
            // Only reached when the flag is true, so the attribute value is always "true".
            Map att = new HashMap();
            att.put("FellBackToMajorRoads",
                    String.valueOf(fellBackToMajorRoads));
            writer.openElement(parentName, att);
        } else {
            writer.openElement(parentName);
        }
    }

    /**
     * A null or empty row writes no RouteCostList element at all, so later rows move up in the
     * output.
     */
    protected void writeRouteCostList(RouteCost[] routeCosts) throws IOException {
        if (routeCosts == null || routeCosts.length == 0) {
            return;
        }
        writer.openElement("RouteCostList");
        for (int i = 0; i < routeCosts.length; i++) {
            writeRouteCost(routeCosts[i]);
        }
        writer.closeElement("RouteCostList");
    }

    /**
     * The locale is set first because the envelope attribute and all later number formatting
     * depend on it. A transform failure on close is ignored.
     */
    protected void writeRequest(MatrixRouteRequest request) throws RoutingException, IOException {
        // Must run before any formatting or the Locale attribute, since getLocaleInformation reads
        // what this sets.
        setLocaleInformation(request.getPreferences().getUserLocale());
        Map attr = new HashMap();
        attr.put("Locale", getLocaleInformation().getLocaleStr());
        writer.openElement("RoutingRequestEnvelope", attr);
        writer.openElement("MatrixRouteRequest");
        writer.openElement("MatrixRoutePoints");
        writer.openElement("StartPointList");
        // Points are written in array order, so the start and end lists keep the positions the
        // matrix rows and columns refer to.
        for(int i = 0; i < request.getStartPoints().length; i++) {
            writePoint(request.getStartPoints()[i]);
        }
        writer.closeElement("StartPointList");
        writer.openElement("EndPointList");
        for(int i = 0; i < request.getEndPoints().length; i++) {
            writePoint(request.getEndPoints()[i]);
        }
        writer.closeElement("EndPointList");
        writer.closeElement("MatrixRoutePoints");
        writer.openElement("MatrixRouteConstraints");
        writeRequestOptions(request.getPreferences());
        writer.closeElement("MatrixRouteConstraints");
        writeResponse(request.getPreferences(), "MatrixRouteResponseConstraints");
        writer.closeElement("MatrixRouteRequest");
        writer.closeElement("RoutingRequestEnvelope");
        // Unlike writeResponse, which lets MIXMLTransformException propagate, a close failure here
        // is swallowed, so writeRequest can fail only with RoutingException or IOException.
        try {
            writer.close();
        } catch (MIXMLTransformException e) {}
    }

}
