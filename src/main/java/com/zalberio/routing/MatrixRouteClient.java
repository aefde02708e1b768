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
 * The MatrixRouteClient class wraps up the access for performing a 
 * MatrixRoute request. The client accepts a MatrixRouteRequest and returns a
 * MatrixRouteResponse. Clients must have a valid URL to create this object.
 * <br><br>
 * The code below demonstrates the use of the MatrixRouteClient to
 * compute a matrix route between start and end points.
 * <br><br>
 * <pre>
 * // construct matrix route request
 * MatrixRouteRequest request = new MatrixRouteRequest(startPoints, endPoints);
 *
 * // retrieve route results
 * MatrixRouteClient client = new MatrixRouteClient(url);
 * MatrixRouteResponse response = client.findMatrixRoute(request);
 * 
 * RouteCost[][] costs = response.getRouteCosts();
 * </pre>
 * 
 * @see MatrixRouteRequest
 * @see MatrixRouteResponse
 */
public class MatrixRouteClient extends RoutingConnection {
    /**
     * Construct a MatrixRouteClient with a specified URL.
     *
     * @param url the URL of the matrix route servlet
     */
    public MatrixRouteClient(URL url) {
        super(url);
    }

    /**
     * Construct a MatrixRouteClient with a string of the specified URL. This
     * class provides a convenience method to allow constructing a
     * a URL easily without bringing in the java.net.* package.
     *
     * @param url the URL string of the matrix route servlet
     * @see java.net.URL
     * @see java.net.MalformedURLException
     */
    public MatrixRouteClient(String url) throws MalformedURLException {
        super(url);
    }

    /**
     * Compute a matrix route request. This method calls on a remote
     * server to compute the request. Exceptions can be thrown due to
     * internal errors.
     *
     * @param request the request to compute
     * @return response the route response returned by the server
     * @see MatrixRouteResponse
     */
    public MatrixRouteResponse findMatrixRoute(MatrixRouteRequest request) throws RoutingException, IOException {
    	// Start of the whole call; the 14009 entry in the finally block logs the total time from
    	// here.
    	long startTime = System.currentTimeMillis();
        
        RoutePoint[] startPoints = request.getStartPoints();
        RoutePoint[] endPoints = request.getEndPoints();

        // Checked before any connection is opened, so a request with no start or no end points
        // never reaches the server.
        if (startPoints == null || startPoints.length == 0 || endPoints == null || endPoints.length == 0) {
            throw new RoutingException(6004, null);
        }

        HttpURLConnection conn = null;
        try {
            // create the connection to the route servlet
            conn = openConnection();
        } catch (IOException e) {
            // The underlying IOException is not kept; callers see only code 1100.
            throw new RoutingException(1100, null);
        }

        // specify header tag to request matrix route operation
        conn.setRequestProperty("MI_XMLProtocolRequest", "MatrixRouteRequest");

        // write the xml request to servlet
        OutputStream outputStream = conn.getOutputStream();

        // Guarded so the preference description is built only when debug logging is enabled.
        if (RoutingLog.getLog().isDebugEnabled()) {
            RoutingLog.getLog().debug(14004, new Object[] { new Integer(startPoints.length), new Integer(endPoints.length) });
            RoutingLog.getLog().debug(10015, new Object[] { request.getPreferences().describe(true) });
        }
        new MatrixRouteResponseWriter(MIXMLOutput.getInstance(outputStream)).writeRequest(request);

        // verify the response is a successful
        long time = logResponseTime(startTime, System.currentTimeMillis(), 14006);
        
        // Each logResponseTime result becomes the start of the next interval, so the 14006, 14007
        // and 14008 entries time successive steps.
        int responseCode = HttpConnectionUtils.getResponseCode(conn);
        time = logResponseTime(time, System.currentTimeMillis(), 14007);
        // Any status other than 200 is treated as an error, including other 2xx codes; the code is
        // passed into the message as text.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            outputStream.close();
            conn.disconnect();
            throw new RoutingException(1101, new Object[] { String.valueOf(responseCode) });
        }

        // read the response from server
        InputStream inputStream = conn.getInputStream();

        MatrixRouteResponse result = null;

        try {

            Document doc = new RoutingXmlBuilder(false, null).build(inputStream);
            // Reset after parsing, so when parsing succeeds, 14008 covers only building the
            // response from the document.
            time = System.currentTimeMillis();
            result = new MatrixRouteResponseReader(doc).getResponse();

        } catch (JDOMException e) {
             // Malformed XML is reported as code 5000, and the parser's message is dropped.
             throw new RoutingException(5000, null);
        } finally {
            logResponseTime(time, System.currentTimeMillis(), 14008);
            logResponseTime(startTime, System.currentTimeMillis(), 14009);

            // Both streams are closed on success and on the parse-failure path.
            inputStream.close();
            outputStream.close();
        }

        return result;
    }
}
