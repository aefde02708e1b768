/*
 * Builds a MatrixRouteRequest from the root's MatrixRouteRequest element. MatrixRoutePoints must
 * hold both a StartPointList and an EndPointList, or a RoutingParseException with a code is
 * thrown. The optional constraint and response constraint elements fill one shared
 * MatrixRoutePreferences through the inherited parse methods. That object is then attached to the
 * request, and the parse time is logged at debug level.
 */
package com.zalberio.routing;

import org.jdom.Document;
import org.jdom.Element;

class MatrixRouteRequestReader extends MatrixRouteRequestParser
{
   /**
    * Constructs a matrix route request reader.
    * @param doc the document to parse
    * @exception RoutingException Routing failure
    */
    protected MatrixRouteRequestReader (Document doc) throws RoutingException
    {
        // This reader always passes true for typeRequest, and the root element read later is a
        // field of the superclass.
        super(doc, true);
    }
    
    public MatrixRouteRequest getMatrixRouteRequest() 
        throws RoutingException
    {
	    Element elMatrixRouteRequest;
	    
	    long    startTime = System.currentTimeMillis();
        double  time;
        
        MatrixRouteRequest matrixRequest = new MatrixRouteRequest();
      
	    // The request element must be a direct child of root; if it is missing, error 2637 is
	    // thrown with root as its context.
	    elMatrixRouteRequest = root.getChild("MatrixRouteRequest");
	    
	    if (elMatrixRouteRequest == null)
        {
            throw new RoutingParseException(2637, root);
        }
        
        Element elMatrixPointList = elMatrixRouteRequest.getChild("MatrixRoutePoints");
        
        if(elMatrixPointList == null)
        {
            throw new RoutingParseException(2639, elMatrixRouteRequest);
        }
        
        // Extract the start and end points and store them in the request.
	    matrixRequest.setStartPoints(parseStartPoints(elMatrixPointList));
        // Start points are parsed first, so a missing StartPointList is reported before
        // EndPointList is checked.
        matrixRequest.setEndPoints(parseEndPoints(elMatrixPointList));
           

        // parse matrix route constraints
        Element constraints = elMatrixRouteRequest.getChild("MatrixRouteConstraints");
        // Preferences are created even when no constraints element exists, so the request always
        // receives a preferences object.
        MatrixRoutePreferences preferences = new MatrixRoutePreferences();
        if (constraints != null)
        {		
            parseConstraints(constraints, preferences);
        }

        // parse any response constraints
        Element elResponseConstraints = elMatrixRouteRequest.getChild("MatrixRouteResponseConstraints");
        if (elResponseConstraints != null)
        {
                // This fills the same preferences object as parseConstraints, adding units, the
                // include-constraints flag and the data locale.
                parseResponseConstraints(elResponseConstraints, preferences);            
        }            

        matrixRequest.setPreferences(preferences);     
        
        if (RoutingLog.getLog().isDebugEnabled()) 
        {
            // Elapsed milliseconds divided by 1000 as a double give seconds, for example 1500 ms
            // becomes 1.5.
            time = (double)(System.currentTimeMillis() - startTime)/1000;
            RoutingLog.getLog().debug(11003,
                    new Object[] {new Double(time)});   
        }
        
        return matrixRequest;
    }    
   
    protected RoutePoint[] parseStartPoints(Element elParent) throws RoutingParseException
    {
        Element elStartPointList = elParent.getChild("StartPointList");
        if (elStartPointList == null)
        {
            throw new RoutingParseException(2635, elParent);
        }

        // Both point lists go through parsePoints with the same flag, so start and end
        // points follow the same rules.
        return parsePoints(elStartPointList, true);
    }

    /**
     * A missing EndPointList throws error 2636, with the MatrixRoutePoints element as its context.
     */
    protected RoutePoint[] parseEndPoints(Element elParent) throws RoutingParseException
    {
        Element elEndPointList = elParent.getChild("EndPointList");
        if (elEndPointList == null)
        {
            throw new RoutingParseException(2636, elParent);
        }

        return parsePoints(elEndPointList, true);
    }
    
}
