package com.zalberio.routing;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The route request reader class (package visibility).  Used to parse a route request
 * from an XML document.
 */
class RouteRequestReader extends RoutingRequestParser
{
	/**
	 * internal storage reference for the start point
	 * @see #getStartPoint
	 */
	private RoutePoint startPoint = null;

	/**
	 * internal storage reference for the end point
	 * @see #getEndPoint
	 */
	private RoutePoint endPoint = null;

	/**
	 * Constructs the route request reader
	 * @param doc the document to parse
	 * @exception IOException IO Exception during reading
	 * @exception RoutingParseException Parsing failure
	 * @exception RoutingException Routing failure
	 */
	protected RouteRequestReader (Document doc) throws IOException, RoutingParseException, RoutingException
	{
		super(doc, true);
		// Parsing runs after the superclass constructor because it reads super.root. If
		// parsing throws, the constructor throws too, so no reader exists with its points unset.
		parseRouteRequest();
	}

	/**
	 * get the start point
	 * @return the start point
	 */
	protected RoutePoint getStartPoint()
	{
		return this.startPoint;
	}

	/**
	 * get the end point
	 * @return the end point
	 */
	protected RoutePoint getEndPoint()
	{
		return this.endPoint;
	}

	/**
	 * parse the route request
	 * @exception RoutingParseException Parsing failure
	 * @exception RoutingException Routing failure
	 */
	private void parseRouteRequest() throws RoutingParseException, RoutingException
    {
		long    startTime = System.currentTimeMillis();
        double  time;
        
		Element elRouteRequest = super.root.getChild("RouteRequest");

		if (elRouteRequest == null)
			throw new RoutingParseException(2620);

		// Extract each point and store them in the relevant data members.
		RoutePoint[] pointList = parseRoutePoints(elRouteRequest, true);
		// Index 0 is the start and index 1 the end. The array from parseRoutePoints must hold at
		// least two entries.
		this.startPoint = pointList[0];
		this.endPoint = pointList[1];

		// parse any route constraints
		Element elRouteConstraints = elRouteRequest.getChild("RouteConstraints");
		// Route and response constraints are both optional. When either element is absent, the
		// defaults already in place are kept.
		if (elRouteConstraints != null)
		{
			applyRouteConstraints(elRouteConstraints);
		}

		// parse any response constraints
		Element elResponseConstraints = elRouteRequest.getChild("RouteResponseConstraints");
		if (elResponseConstraints != null)
		{
			applyResponseConstraints(elResponseConstraints);
		}
        
        // The elapsed time is only computed when debug logging is on. It is logged in seconds, so
        // 1500 ms logs as 1.5.
        if (RoutingLog.getLog().isDebugEnabled()) 
        {
            time = (double)(System.currentTimeMillis() - startTime)/1000;
            RoutingLog.getLog().debug(11003, 
                    new Object[] {new Double(time)}); 
        }
	}

}
