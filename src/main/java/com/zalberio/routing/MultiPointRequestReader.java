package com.zalberio.routing;

import java.io.IOException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The multi point request reader class (package visibility).  Used to parse a multi point
 * request from an XML document.
 */
class MultiPointRequestReader extends MultiPointRequestParser
{
    /**
     * internal storage reference for the start point
     */
    private RoutePoint startPoint = null;
    
    /**
     * internal storage reference for the end point
     */
    private RoutePoint endPoint = null;
    /**
     * Stays null until parseMultiPointList runs. After that it is an array in document order, and
     * it may be empty.
     */
    private IntermediatePoint[] intermediatePoints = null;
    
    /**
     * Constructs a multi point request reader.
     * @param doc the document to parse
     * @exception IOException IO Exception during reading
     * @exception RoutingParseException Parsing failure
     * @exception RoutingException Routing failure
     */
    protected MultiPointRequestReader (Document doc) throws IOException, RoutingParseException, RoutingException
    {
        super(doc, true);
        // Parsing runs after super, so the preferences object created by the parser constructor
        // already exists when the constraints are applied.
        parseMultiPointRequest();
    }
    
    protected RoutePoint getStartPoint()
    {return startPoint;}
    
    
    protected RoutePoint getEndPoint()
    {return endPoint;}
    
    /**
     * Returns the stored array itself, not a copy. Changes to its entries are seen by this reader.
     */
    protected IntermediatePoint[] getIntermediatePoints()
    {return intermediatePoints;}
    
    /**
     * parse the multi point request
     * @exception RoutingParseException Parsing failure
     * @exception RoutingException Routing failure
    */
    private void parseMultiPointRequest() 
	throws RoutingParseException, RoutingException {
	    Element constraints;
	    
	    long    startTime = System.currentTimeMillis();
        double  time;
        
	    Element elMultiPointRequest = super.root.getChild("MultiPointRequest");
        
	    if (elMultiPointRequest == null)
		throw new RoutingParseException(2620);
            
            // Parse multi point list
            Element elMultiPointList = elMultiPointRequest.getChild("MultiPointList");
            // MultiPointList is required. Both constraint elements are optional and are skipped
            // when absent.
            if (elMultiPointList == null)
            {
                throw new RoutingParseException(2612, elMultiPointRequest);
            }
            parseMultiPointList(elMultiPointList);

            // parse constraints
            constraints = elMultiPointRequest.getChild("MultiPointConstraints");
            if (constraints != null)
		parseConstraints(constraints);
			
            // parse any response constraints
            Element elResponseConstraints = elMultiPointRequest.getChild("MultiPointResponseConstraints");
            if (elResponseConstraints != null)
            {
                parseResponseConstraints(elResponseConstraints);
            }
            
            if (RoutingLog.getLog().isDebugEnabled()) 
            {
                time = (double)(System.currentTimeMillis() - startTime)/1000;
                RoutingLog.getLog().debug(11003, 
                        new Object[] {new Double(time)});
            }
        }
        
            private void parseMultiPointList(Element elMultiPointList) throws RoutingParseException
            {
	// The first two parsed points become the start and the end. The array must hold at least two
	// entries.
	RoutePoint[] routePointList = parseRoutePoints(elMultiPointList, true);
	this.startPoint = routePointList[0];
	this.endPoint = routePointList[1];

	Element elIntermediatePoints = elMultiPointList.getChild("IntermediatePointList");
	// IntermediatePointList must be present even when it has no IntermediatePoint children. An
	// empty list gives a zero-length array, not null.
	if (elIntermediatePoints == null)
		throw new RoutingParseException(2607, elMultiPointList);

        List          intermediatePointList = elIntermediatePoints.getChildren("IntermediatePoint");
           
        // Each point keeps its document position as its index.
        intermediatePoints = new IntermediatePoint[intermediatePointList.size()];
	for (int n = 0; n < intermediatePointList.size(); n++)
	{
		Element elIntermediatePoint = (Element)intermediatePointList.get(n);
		this.intermediatePoints[n] = parseIntermediatePoint(elIntermediatePoint);
	}
            }

    /**
     * Expects a fully parsed reader, because it reads all three fields directly. Intermediate
     * points are numbered from 0, one per line.
     */
    public String toString()
    {
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer buf = new StringBuffer();
        buf.append("Start = ");
        buf.append(startPoint.toString());
        buf.append(", end = ");
        buf.append(endPoint.toString());
        buf.append(".");
        buf.append(lineSeparator);
        for (int i = 0; i < intermediatePoints.length; i++)
        {
            buf.append("\tIntermediate Point(");
            buf.append(String.valueOf(i));
            buf.append("): ");
            buf.append(intermediatePoints[i]);
            buf.append(lineSeparator);
        }
        return buf.toString();
    }
}
