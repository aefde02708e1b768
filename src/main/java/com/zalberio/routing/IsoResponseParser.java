/*
 * Turns a routing response document into an IsoResponse during construction, so getIsoResponse
 * only hands back the finished object. After checkFaultResponse has run on the root, the
 * IsoResponse element supplies an optional overridden flag. It also supplies an IsoResultSet,
 * whose IsoResult children become polygon or node results in document order, and optional
 * IsoServerConstraints, which are read with the inherited readIsoPreferences. Polygon results are
 * assembled from polygonMember, boundary, LinearRing and coord elements, and node results from
 * pointMember, Point and coord elements, with every coordinate converted by parseCoord.
 */
package com.zalberio.routing;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

class IsoResponseParser extends IsoPreferencesParser{
    
    private IsoResponse isoResponse;
    
    /**
     * The false flag goes to RoutingResponseParser, and then parseResponse runs, so the whole
     * response is parsed, or an error thrown, before the constructor returns.
     */
    protected IsoResponseParser(Document doc) throws RoutingException{
        super(doc, false);
        parseResponse();
    }

    protected IsoResponse getIsoResponse() {
        return isoResponse;
    }

    private void parseResponse() throws RoutingException{
        // The fault check runs first, on the root, before any IsoResponse child is read.
        checkFaultResponse(root);
        parseIsoResponse();
    }

    private void parseIsoResponse() throws RoutingMessageException{
        isoResponse = new IsoResponse();

        Element elResponse = root.getChild("IsoResponse");
        Attribute requestConstraintsOverridden = elResponse.getAttribute("RequestConstraintsOverridden");
        if (requestConstraintsOverridden != null){
            //try and get the true or the false value
            try {
                // JDOM's own boolean conversion decides which spellings count here; a value it
                // cannot convert raises 2201, with the conversion exception passed along.
                boolean overridden = requestConstraintsOverridden.getBooleanValue();
                isoResponse.setUserPrefsOverridden(overridden);
            } catch (DataConversionException e) {
                throw new RoutingMessageException(2201, requestConstraintsOverridden, e);
            }
        }

        Element elIsoResultSet = elResponse.getChild("IsoResultSet");
        //parse the result set
        List results = elIsoResultSet.getChildren("IsoResult");
        for( int i = 0; i < results.size(); ++i){
            IsoResult  isoResult = parseIsoResult((Element)results.get(i));
            isoResponse.addIsoResult(isoResult);
        }
        
        Element elServerConstraints = elResponse.getChild("IsoServerConstraints");
        if (elServerConstraints != null){
            // When the server constraints are present but unreadable, readServerPreferences
            // returns null, so the response carries null preferences instead of failing.
            isoResponse.setPreferences(readServerPreferences(elServerConstraints));
        }
    }

    private IsoPreferences readServerPreferences(Element elServerConstraints) {
        IsoPreferences result = null;
        try {
            result = readIsoPreferences(elServerConstraints);
        } catch (RoutingException e) {
            // if there is a problem reading the server prefs, just ignore them.
        }
        return result;
    }

    private IsoResult parseIsoResult(Element elIsoResult) throws RoutingMessageException{
        IsoResult result = null;
        
        Element elMultiPolygon = elIsoResult.getChild("MultiPolygon");
        // The presence of a MultiPolygon child alone picks the kind of result; every other
        // IsoResult is read as a node result and is expected to hold a MultiPoint.
        if (elMultiPolygon != null){
            result = parsePolygonResult(elIsoResult);
        }
        else{
            result = parseNodeResult(elIsoResult);
        }
        return result;
    }
    
    private IsoPolygonResult parsePolygonResult(Element elIsoResult)throws  RoutingMessageException{
        
        //create a collection to hold the polygons
        ArrayList polygons = new ArrayList();
        
        //get the multi-polygon
        Element elMultiPolygon = elIsoResult.getChild("MultiPolygon");
        
        //get the polygon members
        List polygonMembers = elMultiPolygon.getChildren("polygonMember");
        for( int i = 0; i < polygonMembers.size(); ++i){
            //get the polygon
            Element elPolygonMember = (Element)polygonMembers.get(i);
            Element elPolygon = elPolygonMember.getChild("Polygon");

            //add the polygon to our collection
            polygons.add(parsePolygon(elPolygon));
        }
        
        // Tag is null when the attribute is absent and is passed on as such.
        String tag = elIsoResult.getAttributeValue("Tag");
        
        //create a multipolygon object
        RoutingPolygon[] polygonArray = new RoutingPolygon[polygons.size()];
        // Handing toArray an exactly sized RoutingPolygon[] makes it fill that typed array rather
        // than return an Object[], which the RoutingMultiPolygon constructor could not take.
        polygonArray = (RoutingPolygon[])polygons.toArray(polygonArray);
        RoutingMultiPolygon multiPolygon = new RoutingMultiPolygon(polygonArray);
        IsoPolygonResult result = new IsoPolygonResult(multiPolygon, tag);
        return result;
    }
    
    private RoutingPolygon parsePolygon(Element elPolygon) throws RoutingMessageException{
        
        //get the outer boundary
        Element elOuterBoundary = elPolygon.getChild("outerBoundaryIs");

        //get the inner boundary(ies)
        List elInnerBoundaries = elPolygon.getChildren("innerBoundaryIs");

        //create the outer boundary object
        RoutingBoundary outerBoundary = parseBoundary(elOuterBoundary);
        
        //create the inner boundary array
        RoutingBoundary[] innerBoundaries = new RoutingBoundary[elInnerBoundaries.size()];
        // There is one entry per innerBoundaryIs child, so a polygon with two holes gets a
        // two-element array and one with none gets an empty array.
        for(int i = 0; i < innerBoundaries.length; ++i){
            Element elInnerBoundary = (Element)elInnerBoundaries.get(i);
            innerBoundaries[i] = parseBoundary(elInnerBoundary);
        }
        return new RoutingPolygon(outerBoundary, innerBoundaries);
    }
    
    private RoutingBoundary parseBoundary(Element elBoundary) throws RoutingMessageException{
        
        //get the linear ring
        Element elLinearRing = elBoundary.getChild("LinearRing");
        
        //get the coords
        List coords = elLinearRing.getChildren("coord");

        //turn the coords into route points
        RoutePoint[] points = new RoutePoint[coords.size()];
        for(int i = 0; i < coords.size(); ++i){
            Element elCoord = (Element)coords.get(i);
            // Coordinates are kept in document order, which gives the boundary its sequence of
            // points.
            points[i] = parseCoord(elCoord, "","");
        }
        return new RoutingBoundary(points);
    }
    
    private IsoNodeResult parseNodeResult(Element elIsoResult) throws RoutingMessageException{
        
        //get the multi-point
        Element elMultiPoint = elIsoResult.getChild("MultiPoint");
        
        //get the nodes
        List nodes = elMultiPoint.getChildren( "pointMember" );
        
        //create an array to hold the RoutePoints
        RoutePoint[] nodeArray = new RoutePoint[nodes.size()];
        for(int i = 0; i < nodeArray.length; ++i){
            Element elPointMember = (Element)nodes.get(i);
            Element elPoint = elPointMember.getChild("Point");
            Element elCoord = elPoint.getChild("coord");
            nodeArray[i] = parseCoord(elCoord, "", "");
        }
        
        String tag = elIsoResult.getAttributeValue("Tag");
        
        return new IsoNodeResult(nodeArray, tag);
    }
}
