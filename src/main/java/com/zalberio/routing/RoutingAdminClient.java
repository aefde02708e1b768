package com.zalberio.routing;

import com.zalberio.xmlprot.MIXMLOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * Extends the class 
 * {@link com.zalberio.routing.RoutingConnection RoutingConnection} with
 * methods to return information from a routing server. The client 
 * methods get and set configuration parameters of a server along with 
 * additional statistical information.
 * 
 * @see com.zalberio.routing.RoutingConnection
 */
public class RoutingAdminClient extends RoutingConnection {

    /**
     * Instantiates a connection to a routing server.
     * 
     * @param url The URL of the Web Application layer servlet
     */
    public RoutingAdminClient(URL url) {
        super(url);
    }

    /**
     * Instantiates a connection to a routing server.
     *
     * @param url The URL of the Web Application layer servlet
     * @throws MalformedURLException if the string does not obey the URL protocol
     * format
     */
    public RoutingAdminClient(String url) throws MalformedURLException {
        super(url);
    }
        
    /** Number of Routing request serviced since servlet start time */
    private Long routingCount = new Long(0);
    
    /** Number of requests that timed out */
    private Long timeoutCount = new Long(0);

    /** Maximum number of threads */
    private Long maxThreadsCount = new Long(0);
    
    /** Longest time for request */
    private Double maxThreadSeconds = new Double(0);

    /** Mean time taken to process request */
    private Double meanThreadSeconds = new Double(0);
    
    /** servlet start date */
    private Date servletStartDate;
    
    /** Preferences currently in use by server */
    private RoutingPreferences preferences = new RoutingPreferences();
    
    /**
     * Returns the total number of Routing requests handled by the server.
     * 
     * @return the total number of Routing requests handled by the server.
     */
    public Long getRoutingCount() {
        return this.routingCount ;
    }

    /**
     * Returns the total number of requests timed out.
     * 
     * @return the total number of requests timed out.
     */
    public Long getTimeoutCount() {
        return this.timeoutCount ;
    }
    
    /**
     * Returns the maximum number of threads held by the server.
     * 
     * @return the maximum number of threads held by the server.
     */
    public Long getMaxThreadsCount() {
        return this.maxThreadsCount ;
    }
    
    /**
     * Returns the maximum time taken by the server to process a 
     * Routing Request.
     * 
     * @return the maximum time taken by the server to process a 
     * Routing Request.
     */
    public Double getMaxThreadSeconds() {
        return this.maxThreadSeconds;
    }
    
    /**
     * Returns the mean time taken by the server to process a 
     * Routing Request.
     * 
     * @return the mean time taken by the server to process a 
     * Routing Request.
     */
    public Double getMeanThreadSeconds() {
        return this.meanThreadSeconds;
    }
    
    /**
     * Returns the Routing Preferences in use by the server.
     * 
     * @return the Routing Preferences in use by the server.
     */
    public RoutingPreferences getRoutingPreferences() {
        return this.preferences;
    }
    
    /**
     * Returns the Date the server was started.
     * 
     * @return the Date the server was started.
     */
    public Date getServletStartDate() {
        return this.servletStartDate;
    }
    
    /**
     * Sends an XML request for information about the server.  Only 
     * getters can be used once this method has been called.
     * 
     * @throws IOException if there is an error communicating with the server
     * @throws RoutingException if the server returns an error response
     * @throws ClassNotFoundException
     */
    public void getServletInformation() throws IOException, RoutingException, ClassNotFoundException {       
        // Sends the same request as setRoutingPreferences, with null preferences. The response
        // refreshes every field of this client.
        this.sendAdminRequest(null); 
    }
    
    /**
     * Sends an XML request to update the server's Routing Preferences.
     * 
     * @param pref the configuration preferences that are to be applied
     * to the server.
     * @throws IOException if there is an error communicating with the server
     * @throws ClassNotFoundException
     * @throws RoutingException
     * @see com.zalberio.routing.RoutingClient#findRoute(double, double, double, double)
     * @see com.zalberio.routing.RoutingClient#findRoute(com.zalberio.routing.RoutePoint, com.zalberio.routing.RoutePoint)
     */
    public void setRoutingPreferences(RoutingPreferences pref) throws IOException, ClassNotFoundException, RoutingException { 
        this.sendAdminRequest(pref);
    }
    
    /**
     * Send an Administrator request to the server to set the RoutingPreferences to the
     * contents of the pref parameter.  Upon return the fields of this client hold the
     * values reported by the server.
     */
    protected void sendAdminRequest(RoutingPreferences pref) throws IOException, RoutingException  {
        
        HttpURLConnection conn = openConnection();
        // This header value marks the request as an administrator request, as opposed to a route
        // or data request.
        conn.setRequestProperty("MI_XMLProtocolRequest", "AdministratorRequest");
        // The output stream is taken before writing. The whole request must be written before
        // getInputStream is called.
        OutputStream outputStream = conn.getOutputStream();

        // Write a request to the server
        RoutingXmlWriter xmlWriter =
                new RoutingXmlWriter(MIXMLOutput.getInstance(outputStream));
        xmlWriter.writeRequest(pref);
            
        // Read the response
        InputStream inputStream = conn.getInputStream();
        // build runs before any field is assigned. A JDOMException therefore leaves every field at
        // its previous value.
        try {
            RoutingXmlBuilder xmlBuilder = new RoutingXmlBuilder(false, null);
            Document doc = xmlBuilder.build(inputStream);
            
            RouteServerInfoParser serverInfoParser = new RouteServerInfoParser(doc);
            this.routingCount = serverInfoParser.getRouteCount();
            this.timeoutCount = serverInfoParser.getTimeoutCount();
            this.maxThreadsCount = serverInfoParser.getMaxThreadCount();
            this.maxThreadSeconds = serverInfoParser.getMaxThreadSeconds();
            this.meanThreadSeconds = serverInfoParser.getMeanThreadSeconds();    
            this.servletStartDate = serverInfoParser.getStartupDate();
            this.preferences = serverInfoParser.getPreferences();
            
        } catch (JDOMException e) {
            // Parse failures become RoutingException code 5000 without the JDOM cause attached.
            throw new RoutingException(5000, null);
        } finally {
            // Both streams are closed on every path through the try, including a failed parse.
            inputStream.close();
            outputStream.close();
        }
    }

}
