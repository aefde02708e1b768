package com.zalberio.routing;

/**
 * An Isochrone or Isodistance result holding the reachable points
 * for the cost identified by the tag.
 */
public class IsoNodeResult extends IsoResult {
    private RoutePoint[] points;

    protected IsoNodeResult(RoutePoint[] points, String tag) {
        // Passes kind 1; IsoPolygonResult passes 0.
        super(tag,TYPE_NODE);
        // The array is stored as given and returned uncopied.
        this.points = points;
    }
    
    public RoutePoint[] getPoints() {
        return points;
    }

}
