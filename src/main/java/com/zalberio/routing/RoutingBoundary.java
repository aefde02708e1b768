package com.zalberio.routing;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a routing boundary view object.
 * <p>
 * 
 * The last vertex of a boundary must be identical to the first one.
 * If not provided, the class enforces this rule by appending another point identical to the first one.
 * <p>
 */
public class RoutingBoundary {
    /**
     * After setPoints, the last point always equals the first.
     */
    private RoutePoint[] points;

    /**
     * Construct a <code>RoutingBoundary</code> from a RoutePoint[].
     * <p>
     * The last {@link com.zalberio.routing.RoutePoint RoutePoint} should be identical to the first one. If not, another point identical to the first 
     * one will be appended to the array.
     * <p>
     * @param points A RoutePoint[] that defines a boundary, such that the last RoutePoint represents the same coordinate values as the first one.  
     *   If the first and last points are not identical, another point identical to the first one will be appended to the array.
     */
    public RoutingBoundary(RoutePoint[] points) {
        this.setPoints(points);
    }
    
    /**
     * Construct a <code>RoutingBoundary</code> from a GeneralPath.
     * <p>
     * The last {@link com.zalberio.routing.RoutePoint RoutePoint} should be identical to the first one. If not, another point identical to the first 
     * one will be appended to the array underlying the <code>RoutingBoundary</code>.
     * <p>
     * MoveTo and LineTo points are recognized by this constructor and other parts of the general path are ignored.
     * <p>
     * @param path A general path that defines a boundary, such that the last segment is a lineTo back to the first point.  The last lineTo can be 
     *   omitted or redundant.
     */
    public RoutingBoundary(GeneralPath path) {
        // A flatness argument makes the iterator return only MOVETO, LINETO and CLOSE, so curves
        // come back as many line points. Double.MIN_VALUE asks for the finest subdivision the
        // iterator allows.
        PathIterator  pathIterator = path.getPathIterator(null, Double.MIN_VALUE); 
        ArrayList points = new ArrayList();
        double[] coords = new double[6];
    
        while (!pathIterator.isDone())
        {
            int pathType = pathIterator.currentSegment(coords);
                
            switch (pathType)
            {
                case PathIterator.SEG_LINETO:
                    // A moveTo starting a later subpath is added like a lineTo, so several
                    // subpaths become one point list.
                    points.add(new RoutePoint( coords[0], coords[1], 0L));
                    break;

                case PathIterator.SEG_MOVETO:
                    points.add(new RoutePoint( coords[0], coords[1], 0L));
                    break;

                case PathIterator.SEG_CUBICTO:
                case PathIterator.SEG_QUADTO:
                // CLOSE adds nothing; setPoints closes the ring instead.
                case PathIterator.SEG_CLOSE:
                default:
                   break;
            }

            pathIterator.next();
        }

        // Convert the ArrayList to an array and set it as the boundary
        RoutePoint[]    pointArray = new RoutePoint[points.size()];
        
        pointArray = (RoutePoint[])points.toArray(pointArray);
        this.setPoints(pointArray);
    }

    /**
     * Needs at least one point; an empty array throws ArrayIndexOutOfBoundsException. For example,
     * A, B, C becomes A, B, C, A-copy. An array that is already closed is kept without copying.
     */
    private void setPoints(RoutePoint[] newPoints)
    {
        int numPoints = newPoints.length;
        
        // Check to see if we need to append one more point to the array.
        if (!newPoints[0].equals(newPoints[numPoints-1])) {
            this.points = new RoutePoint[numPoints+1];
            
            System.arraycopy(newPoints, 0, this.points, 0, numPoints);
            // The closing point is a new copy of the first point, not the same object.
            this.points[numPoints] = new RoutePoint(newPoints[0]);
            
            return;
        }
        
        this.points = newPoints;
    }
    
    /**
     * Returns the array of <code>RoutePoint</code>s defining the boundary.
     * @return The array of <code>RoutePoint</code>s
     */
    public RoutePoint[] getPoints()
    {
        return this.points;
    }

    /**
     * Returns a GeneralPath representation of the boundary.
     * @return A general path representation.
     */
    public GeneralPath getPath() {
        GeneralPath result = new GeneralPath();
        
        // Longitude becomes x and latitude becomes y, narrowed to float.
        result.moveTo((float)points[0].getLongitude(), (float)points[0].getLatitude());
        
        for (int i = 1; i < this.points.length; i++)
        {
            result.lineTo((float)points[i].getLongitude(), (float)points[i].getLatitude());
        }
        
        return result;
    }
    
    //
    // Override Object
    //
    /**
     * Override equals().  Two <code>RoutingBoundary</code> objects are equal if all 
     *   corresponding <code>RoutePoint</code>s are equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof RoutingBoundary) {
            RoutingBoundary oBoundary = (RoutingBoundary)o;

            // Order matters: the same points starting at another vertex are not equal.
            return Arrays.equals(this.points, oBoundary.points);
        }
        
        return false;
    }
    
    /**
     * Override hashCode()
     */
    public int hashCode() {
        // Combines the point hashes in order, which agrees with the Arrays.equals test in equals.
        int result = 17;
        for (int i = 0; i < this.points.length; i++) {
            result = result * 37 + this.points[i].hashCode();
        }
        return result;
    }
}
