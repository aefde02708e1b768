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
 * methods to return information from a routing server about 
 * the points and segments on its routing network.<p>
 * An instantiation allows you to use 
 * {@link com.zalberio.routing.RoutingDataPreferences RoutingDataPreferences} 
 * to return road and segment details for a routing session(s). 
 * <p> 
 * Each instantiation represents a connection between a servlet running 
 * on a specified server and the routing service.<p>
 * 
 * @see com.zalberio.routing.RoutingClient
 * @see com.zalberio.routing.RoutingDataRequest
 */
public class RoutingDataClient extends RoutingConnection {
 
    /**
     * Instantiates a connection to a routing server.
     * 
     * @param url The URL of the servlet
     */
    public RoutingDataClient(URL url) {
        super(url);
    }
    
    /**
     * Instantiates a connection to a routing server.
     * 
     * @param url The URL of the servlet
     * @throws MalformedURLException if the string does not obey the URL protocol
     * format
     */
    public RoutingDataClient(String url) throws MalformedURLException {
        super(url);
    }
    

    /**
     * Instantiates a connection to a routing server.
     * 
     * @param url The URL of the servlet
     * @param trace not used
     */
    public RoutingDataClient(URL url, boolean trace) {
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
    public RoutingDataClient(String url, boolean trace) throws MalformedURLException {
        this(url);
    }
        
    /**
     * Sends a routing data request to the server and returns the result.
     *
     * @param request a RoutingDataRequest with a requested object set and defined 
     * RoutingDataPreferences
     * @return <code>RoutingDataResult</code> returned by the server
     * @throws RoutingException if the server returns an error response or no
     * object is requested
     * @throws IOException if there is an error communicating with the server
     */
    public RoutingDataResult getData(RoutingDataRequest request) throws RoutingException, IOException {

        if (getUrl() == null) {
            throw new RoutingException(1102, null);
        }
        
        // A request with no object set is rejected before any connection is opened.
        if (request.getType() == RoutingDataRequest.NONE) {
            throw new RoutingException(2620, null);
        }
        long startTime = System.currentTimeMillis();
        long currentTime;
        
        HttpURLConnection conn = null;
        try {
            conn = openConnection();
        } catch (java.io.IOException ex) {
            // Unlike RoutingClient, the IOException is kept as the cause here.
            throw new RoutingException(1100, null, ex);
        }
        conn.setRequestProperty("MI_XMLProtocolRequest", "RoutingDataRequest");

        // write a request to the server
        OutputStream outputStream = conn.getOutputStream();
        if (RoutingLog.getLog().isDebugEnabled()) {
            RoutingLog.getLog().debug(14005, null);
            RoutingLog.getLog().debug(10019, 
                new Object[] {request.getPreferences().toDebugString(true)});
        }
        RoutingResponseWriter responseWriter =
                new RoutingResponseWriter(MIXMLOutput.getInstance(outputStream));
        // The request must be fully written before the response code is read.
        responseWriter.writeRequest(request);
        
        // Read the response
        currentTime = logResponseTime(startTime, System.currentTimeMillis(), 14006);
        RoutingDataResult result = null;
        
        int responseCode = HttpConnectionUtils.getResponseCode( conn );
        currentTime = logResponseTime(currentTime, System.currentTimeMillis(), 14007);
        
        // A non-OK status throws before the input stream is opened.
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
            // only reading the result.
            currentTime = System.currentTimeMillis();
            RoutingDataResponseReader responseReader = new RoutingDataResponseReader(doc);
            result = responseReader.parseDataLocale();
        } catch (JDOMException e) {
            throw new RoutingException(5000, null);
        } finally {
            logResponseTime(currentTime, System.currentTimeMillis(), 14008);
            logResponseTime(startTime, System.currentTimeMillis(), 14009);
            // Both streams are closed on every path through the try.
            inputStream.close();
            outputStream.close();
        }
        
        return result;

    }

}
