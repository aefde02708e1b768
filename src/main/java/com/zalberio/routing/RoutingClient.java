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
 * Extends the class 
 * {@link com.zalberio.routing.RoutingConnection RoutingConnection} with
 * methods to return routes from a routing server.<p>
 * An instantiation allows you to use 
 * {@link com.zalberio.routing.RoutingPreferences RoutingPreferences} 
 * to configure all the requests for a routing session(s). 
 * <p> 
 * Each instantiation represents a connection between a servlet running 
 * on a specified server and the routing service.<p>
 * 
 * @see com.zalberio.routing.RoutingDataClient
 * @see com.zalberio.routing.RoutingPreferences
 */

public class RoutingClient extends RoutingConnection {
    
    /**
     * Every findRoute call on this client uses these preferences until setRoutingPreferences
     * replaces them.
     */
    protected RoutingPreferences preferences = new RoutingPreferences();

    /**
     * Instantiates a connection to a routing server.
     * 
     * @param url The URL of the servlet
     */
    public RoutingClient(URL url) {
        super(url);
    }

    /**
     * Instantiates a connection to a routing server.
     * 
     * @param url The URL of the servlet
     * @throws MalformedURLException if the string does not obey the URL protocol
     * format
     */
    public RoutingClient(String url) throws MalformedURLException {
        super(url);
    }
    
    /**
     * Instantiates a connection to a routing server.
     * 
     * @param url The URL of the servlet
     * @param trace not used
     */
    public RoutingClient(URL url, boolean trace) {
        // The trace flag is ignored.
        this(url);
    }

    /**
     * Instantiates a connection to a routing server.
     * 
     * @param url The URL of the servlet
     * @param trace not used
     * @throws MalformedURLException if the string does not obey the URL protocol
     * format
     */
    public RoutingClient(String url, boolean trace) throws MalformedURLException {
        this(url);
    }
    
    
    
    /**
     * Sets the RoutingPreferences for the current RoutingClient instance.
     * 
     * @param preferences The Routing Preferences to use.
     */
    public void setRoutingPreferences(RoutingPreferences preferences) {
        this.preferences = preferences;
    }
 
    /**
     * Returns the RoutingPreferences for the current RoutingClient instance.
     * 
     * @return the current RoutingPreferences
     */ 
    public RoutingPreferences getRoutingPreferences() {
        return this.preferences;
    }
    
    /**
     * Returns the route between two points.
     * @param startLong The longitude of the start point.
     * @param startLat The latitude of the start point.
     * @param endLong The longitude of the end point.
     * @param endLat The latitude of the end point.
     * @throws RoutingException if the server returns an error response
     * @throws IOException if there is an error communicating with the server
     * @return a RouteResult encapsulating the route
     */
    public RouteResult findRoute(double startLong,double startLat,double endLong,double endLat) throws RoutingException ,java.io.IOException {
        // Both points are built with 0 as their third value.
        return this.findRoute(new RoutePoint( startLong, startLat, 0L ), 
                              new RoutePoint( endLong, endLat, 0L ) );
        
    }
    
    /**
     * Returns the route between two points.
     * 
     * @param startPoint <code>RoutePoint</code> at the start of the route
     * @param endPoint <code>RoutePoint</code> at the end of the route
     * @return the <code>RouteResult</code> encapsulating the route
     * @throws RoutingException if the server returns an error response
     * @throws IOException if there is an error communicating with the server
     */
    public RouteResult findRoute(RoutePoint startPoint, RoutePoint endPoint)
      throws RoutingException, IOException
    {
        // Checked before any connection is opened.
        if (getUrl() == null) {
            throw new RoutingException(1102, null);
        }       
        long startTime = System.currentTimeMillis();
        long currentTime;
        
        HttpURLConnection conn = null;
        try {
            conn = openConnection();
        } catch (java.io.IOException ex) {
            // The IOException from opening the connection is replaced without being attached as
            // the cause.
            throw new RoutingException(1100, null);
        }
        
        // Set custom request header
        conn.setRequestProperty("MI_XMLProtocolRequest", "RouteRequest");

        // Write a request to the server
        OutputStream outputStream = conn.getOutputStream();
        // The debug check avoids building toDebugString when debug logging is off.
        if (RoutingLog.getLog().isDebugEnabled()) {
            RoutingLog.getLog().debug(14002,
                    new Object[] {startPoint, endPoint});
            RoutingLog.getLog().debug(10018, 
                new Object[] {this.preferences.toDebugString(true)});
        }
        RoutingXmlWriter xmlWriter =
            new RoutingXmlWriter(MIXMLOutput.getInstance(outputStream));
        // The request must be fully written before the response code is read, because reading it
        // sends the request.
        xmlWriter.writeRouteRequest(startPoint, endPoint, this.preferences);
        
        // Read the response
        currentTime = logResponseTime(startTime, System.currentTimeMillis(), 14006);
        RouteResult result = null;
        
        int responseCode = HttpConnectionUtils.getResponseCode( conn );
        currentTime = logResponseTime(currentTime, System.currentTimeMillis(), 14007);
        
        // A non-OK status throws before the input stream is opened, with the status code as the
        // message argument.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            outputStream.close();
            conn.disconnect();
            throw new RoutingException(1101,
                                       new Object[]{String.valueOf(responseCode)});
        }
        
        InputStream inputStream = conn.getInputStream();
        
        try {
            RoutingXmlBuilder xmlBuilder = new RoutingXmlBuilder(false, null);
            Document doc = xmlBuilder.build(inputStream);
            // The timer is reset after the build, so the interval logged first in finally covers
            // only the parse into a RouteResult.
            currentTime = System.currentTimeMillis();
            result = (new RouteResponseParser(doc)).getRouteResult();
        } catch (JDOMException e) {
            throw new RoutingException(5000, null);
        } finally {
            logResponseTime(currentTime, System.currentTimeMillis(), 14008);
            // This interval runs from the start of the call.
            logResponseTime(startTime, System.currentTimeMillis(), 14009);
            inputStream.close();
            outputStream.close();
        }  
        return result;
    }
    
    /**
     * Returns the routes between two sets of points.
     * <p>
     * The first point of <code>startPoints</code> is routed to the first 
     * point of <code>endPoints</code>, the second point of<code> startPoints</code>
     * is routed to the second point of <code>endPoints</code>, and so on. 
     * <p>
     * <code>startPoints</code> and <code>endPoints</code> must be non-empty and have the same 
     * number of points, otherwise a <code>RoutingException</code> is thrown.
     *
     * @param startPoints an array of <code>RoutePoint</code>s from which routes should be generated
     * @param endPoints   an array of <code>RoutePoint</code>s to which routes should be generated
     * @return array of <code>RouteResult</code>s
     * @throws RoutingException if the server returns an error response
     * @throws IOException if there is an error communicating with the server
     */
    public RouteResult[] findRoute(RoutePoint[] startPoints, RoutePoint[] endPoints)
      throws RoutingException, IOException
    {
      if (getUrl() == null) {
        throw new RoutingException(1102, null);
      }  
      
      // Empty or mismatched arrays are rejected before any request is sent.
      if (startPoints.length == 0 || endPoints.length == 0 || startPoints.length != endPoints.length) {
        throw new RoutingException(6000, null);     
      }

      int size = startPoints.length;
      RouteResult[] results = new RouteResult[size];
      
      // One request per pair, in order. If one request throws, the results already fetched are
      // lost.
      for (int n = 0; n < size; n++) {
        results[n] = findRoute(startPoints[n], endPoints[n]);
      }
      
      return results;
    }
}
