package com.zalberio.routing;

/**
 * An Isochrone or Isodistance result holding the polygon geometry
 * for the cost identified by the tag.
 */
public class IsoPolygonResult extends IsoResult {
    private RoutingMultiPolygon multiPolygon;

    protected IsoPolygonResult(RoutingMultiPolygon polygonGeometry, String tag) {
        // Kind 0 marks a polygon result; IsoNodeResult passes 1.
        super(tag,TYPE_POLYGON);
        multiPolygon = polygonGeometry;}
    
    public RoutingMultiPolygon getMultiPolygon() {
        return multiPolygon;
    }
}
