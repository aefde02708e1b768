package com.zalberio.routing;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class parses a RouteServerInfo XMLElement.
 * In this XMLElement you can get information about the RouteServer's
 * performance while doing routings.
 * <br>
 */
class RouteServerInfoParser extends RouteRequestParser {
	
    /**
     * Zero until parseServerInfo runs; the constructor always runs it, so a constructed parser
     * holds the parsed values.
     */
    private Long routeCount = new Long(0);
    private Long timeoutCount = new Long(0);
    private Long maxThreadCount = new Long(0);
    private Double maxThreadSeconds = new Double(0);
    private Double meanThreadSeconds = new Double(0);
    private Date startupDate;

    protected Long getRouteCount() {
        return this.routeCount;
    }

    protected Long getTimeoutCount() {
        return this.timeoutCount;
    }

    protected Long getMaxThreadCount() {
        return this.maxThreadCount;
    }

    protected Double getMaxThreadSeconds() {
        return this.maxThreadSeconds;
    }

    protected Double getMeanThreadSeconds() {
        return this.meanThreadSeconds;
    }

    protected Date getStartupDate() {
        return this.startupDate;
    }

    /**
     * Parses eagerly, so any parse error comes out of the constructor.
     */
    protected RouteServerInfoParser(Document doc)
    		throws RoutingMessageException, RoutingException {
        super(doc,false);

        parseServerInfo();
    }
    
    private void parseServerInfo()
    	throws RoutingMessageException, RoutingException {

        Element serverConstraints = super.root.getChild(
            "RouteServerConstraints");

        // read in request constraints
        Element requestConstraints = serverConstraints.getChild(
            "RouteConstraints");
        // Fills the inherited preferences through RouteRequestParser's parseConstraints and
        // parseResponseConstraints.
        this.parseConstraints(requestConstraints);
        
        // read in response constraints
        Element responseConstraints = serverConstraints.getChild(
            "RouteResponseConstraints");
        this.parseResponseConstraints(responseConstraints);
        
        // read in route count
        this.routeCount = new Long(super.root.getChild(
        	"NumberOfRoutesRequested").getText());
        // Like the route count above, each element must be present with numeric text; the Long and
        // Double constructors throw NumberFormatException otherwise.
        this.timeoutCount = new Long(super.root.getChild(
        	"NumberOfTimeouts").getText());
        this.maxThreadCount = new Long(super.root.getChild(
        	"MaximumNumberOfThreads").getText());
        this.maxThreadSeconds = new Double(super.root.getChild(
        	"MaximumSecondsInThread").getText());
        this.meanThreadSeconds = new Double(super.root.getChild(
        	"MeanSecondsInThread").getText());
        String dateString = super.root.getChild(
        	"ServletStartupTime").getText();
        
        // convert the date string to a Date object.
        DateFormat df = DateFormat.getDateTimeInstance();
        // Uses the default locale's medium date-time format, so the string must match that
        // pattern.
        try {
        	this.startupDate = df.parse(dateString);
        } catch(ParseException e) {
        	// an unparsable date leaves the startup date unset
        }
    }
}
