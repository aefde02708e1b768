package com.zalberio.routing;

import com.zalberio.net.HttpConnectionUtils;
import com.zalberio.xmlprot.MIXMLOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * Client that supports calls to the route server's
 * MultiPointRequest interface.
 */
public class MultiPointClient extends RoutingConnection {

    /** The preferences for the MultiPointRequest. */
    protected MultiPointPreferences preferences;

    /**
     * Creates a client for the given route server URL.
     *
     * @param url The URL for the route server
     */
    public MultiPointClient(URL url) {
        // Every client starts with its own default preferences, so findRoute has a preferences
        // object unless a caller later replaces it.
        super(url);
        preferences = new MultiPointPreferences();
    }

    /**
     * Creates a client for the given route server URL.
     *
     * @param url The URL for the route server
     * @exception java.net.MalformedURLException on invalid url
     */
    public MultiPointClient(String url) throws MalformedURLException {
        super(url);
        preferences = new MultiPointPreferences();
    }

    /**
     * Creates a client for the given route server URL.
     *
     * @param url the url of the route server
     * @param traceOn ignored
     */
    public MultiPointClient(URL url, boolean traceOn) {
        this(url);
    }

    /**
     * Creates a client for the given route server URL.
     *
     * @param url the url of the route server
     * @param traceOn ignored
     * @exception java.net.MalformedURLException on invalid url
     */
    public MultiPointClient(String url, boolean traceOn)
            throws MalformedURLException {
        this(url);
    }

    /**
     * Sets the MultiPoint Preferences to be used for future calls to findRoute.
     *
     * @param preferences The multipoint request preferences. See also MultiPointPreferences.reset
     */
    public void setMultiPointPreferences(MultiPointPreferences preferences) {
        // Keeps the caller's object itself, not a copy. The RoutePoint[] overload of findRoute
        // later sets its optimize flag, and the caller sees that change.
        this.preferences = preferences;
    }

    /**
     * Returns the routing preferences that were last set.
     * @return the preferences.
     */
    public MultiPointPreferences getMultiPointPreferences() {
        return preferences;
    }

    /**
     * Finds a route between multiple points.
     *
     * @param startLong Start point longitude value in degrees.
     * @param startLat Start point latitude value in degrees.
     * @param endLong End point longitude value in degrees.
     * @param endLat End point latitude value in degrees.
     * @param intermediatePoints The intermediate routepoints to calculate the route through.
     * @return The RoutingResult class instance.
     * @see RoutingResult
     * @exception com.zalberio.routing.RoutingException Thrown for errors in the server or HTTP communication.
     * @exception java.io.IOException If request to route server failed.
     */
    public MultiPointResult findRoute(double startLong, double startLat,
            double endLong,
            double endLat, RoutePoint[] intermediatePoints)
            throws RoutingException, IOException {
        // delegate to findRoute with RoutePoints, which marks the intermediates
        // for optimizing.
        return findRoute(new RoutePoint(startLong, startLat, 0L),
                new RoutePoint(endLong, endLat, 0L),
                intermediatePoints);
    }

    /**
     * Finds a route between multiple points, optimizing the order of the
     * intermediate points.
     *
     * @param startPoint Start point.
     * @param endPoint End point.
     * @param intermediatePoints The intermediate routepoints to calculate the route through.
     * @return The RoutingResult class instance.
     * @see RoutingResult
     * @exception com.zalberio.routing.RoutingException Thrown for errors in the server or HTTP communication.
     * @exception java.io.IOException If request to route server failed.
     */
    public MultiPointResult findRoute(RoutePoint startPoint,
            RoutePoint endPoint, RoutePoint[] intermediatePoints)
            throws RoutingException, IOException {
        // wrap each route point as an IntermediatePoint
        IntermediatePoint[] newPoints = new IntermediatePoint[intermediatePoints.length];
        // An empty array gives an empty wrapper array, which the IntermediatePoint[] overload then
        // rejects with error 6001.
        for (int n = 0; n < intermediatePoints.length; n++)
            newPoints[n] = new IntermediatePoint(intermediatePoints[n]);
        // request optimization of the intermediate points
        preferences.setOptimizeIntermediatePoints(true);
        // The optimize flag was just set on the shared preferences. It overwrites any earlier
        // setOptimizeIntermediatePoints(false), and it stays in place for later calls, including
        // direct calls with IntermediatePoint[] arrays.
        return findRoute(startPoint, endPoint, newPoints);
    }

    /**
     * Finds a route between multiple points using IntermediatePoints. This can be used to more accurately specify points to hit.
     *
     * @param startPoint Start point.
     * @param endPoint End point.
     * @param intermediatePoints The intermediate routepoints to calculate the route through.
     * @return The RoutingResult class instance.
     * @exception com.zalberio.routing.RoutingException Thrown for errors in the server or HTTP communication.
     * @exception java.io.IOException If request to route server failed.
     * @see IntermediatePoint
     * @see RoutingResult
     */
    public MultiPointResult findRoute(RoutePoint startPoint,
            RoutePoint endPoint, IntermediatePoint[] intermediatePoints)
            throws RoutingException, IOException {

        // check for at least 1 point
        if ((intermediatePoints == null) || (intermediatePoints.length < 1)) {
            // Null and empty arrays are both rejected before any network work is done.
            throw new RoutingException(6001, null);
        }

        if (getUrl() == null) {
            // Checked before opening a connection, so a missing URL reports 1102 rather than
            // failing inside openConnection.
            throw new RoutingException(1102, null);
        }

        // Start of the overall timing. 14009 logs the total from here to the end of parsing.
        long startTime = System.currentTimeMillis();

        HttpURLConnection conn = null;

        try {
            conn = openConnection();
        } catch (IOException e) {
            // Only failures to open the connection are wrapped. Later stream errors propagate as
            // plain IOException.
            throw new RoutingException(1100, null, e);
        }
        // And the right protocol for a multiPointRequest
        conn.setRequestProperty("MI_XMLProtocolRequest",
                "MultiPointRequest");

        // Getting the output stream connects, and HttpURLConnection rejects request properties
        // once connected, so the protocol header above must be set first.
        OutputStream outputStream = conn.getOutputStream();

        // Guarded so the argument arrays and the describe(true) text are built only when debug
        // output is on. describe(true) lists only explicitly set preferences.
        if (RoutingLog.getLog().isDebugEnabled()) {
            RoutingLog.getLog().debug(14002,
                    new Object[] { startPoint, endPoint });

            for (int index = 0; index < intermediatePoints.length; ++index) {
                RoutingLog.getLog().debug(
                        14003,
                        new Object[] { new Integer(index),
                                intermediatePoints[index] });
            }
            RoutingLog.getLog().debug(
                    10016,
                    new Object[] { preferences.describe(true) });
        }

        MultiPointResponseWriter rw = new MultiPointResponseWriter(
                MIXMLOutput.getInstance(outputStream));
        // The request body is written in full before the response code is read.
        rw.writeRequest(startPoint, endPoint, intermediatePoints, preferences);

        // log the time taken to send the request
        long currentTime = logResponseTime(startTime, System.currentTimeMillis(),
                14006);

        int responseCode = 0;
        MultiPointResult result = null;

        // Each logResponseTime return value becomes the start of the next measured interval, so
        // 14006 covers the send and 14007 covers waiting for this code.
        responseCode = HttpConnectionUtils.getResponseCode(conn);

        // log the time taken to get the response code
        currentTime = logResponseTime(currentTime, System.currentTimeMillis(),
                14007);

        // Any code other than 200, including other 2xx codes, is reported as error 1101 with the
        // code as text.
        if (responseCode != 200) {
            // A HTTP error occurred
            // Pass up the error number so that user can tell
            // what the reason is.
            outputStream.close();
            conn.disconnect();
            throw new RoutingException(
                    1101, new Object[] { String.valueOf(responseCode) });
        } else {
            // Get a response and get the input stream from the http connection

            InputStream inputStream = conn.getInputStream();
            try {
                RoutingXmlBuilder builder = new RoutingXmlBuilder(false, null);
                Document doc = builder.build(inputStream);

                // Restarts the interval clock, so after a successful build 14008 measures parsing
                // only. If build throws, 14008 still starts at the response code.
                currentTime = System.currentTimeMillis();

                MultiPointResponseParser parser = new MultiPointResponseParser(
                        doc);
                result = parser.getResult();
            } catch (JDOMException e) {
                // Malformed response XML is reported as error 5000.
                throw new RoutingException(5000, null);
            } finally {
                logResponseTime(currentTime, System.currentTimeMillis(),
                        14008);

                logResponseTime(startTime, System.currentTimeMillis(),
                        14009);

                // Both streams are closed here even when building or parsing throws.
                inputStream.close();

                outputStream.close();
            }
        }

        return result;
    }

}
