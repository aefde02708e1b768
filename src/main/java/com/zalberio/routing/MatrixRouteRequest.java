package com.zalberio.routing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a MatrixRoute request. The matrix route request is used in
 * issuing a MatrixRouteClient operation, which will compute the route
 * costs between many points simultaneously.
 * <br><br>
 * @see MatrixRouteClient
 * @see MatrixRouteResponse
 */
public class MatrixRouteRequest {
    private List startPoints;
    private List endPoints;
    private MatrixRoutePreferences preferences;
    
    /**
     * Construct a matrix route request with no start or end points
     * specified.
     */
    public MatrixRouteRequest() {
        // Null arrays make both point lists start out empty.
        this(null, null);
    }

    /**
     * Construct a matrix route request with a set of start and end
     * points. Either parameter can be null. If null, then routing
     * points can be specified later by the set methods.
     * 
     * @param startPoints an array of start points
     * @param endPoints an array of end points
     * @see #setStartPoints
     * @see #setEndPoints
     */
    public MatrixRouteRequest(RoutePoint[] startPoints, RoutePoint[] endPoints) {
        if (startPoints != null) {
            setStartPoints(startPoints);
        } else {
            // A growable list with room for 500 points before resizing; a null argument means
            // points are supplied later.
            this.startPoints = new ArrayList(500);
        }

        if (endPoints != null) {
            setEndPoints(endPoints);
        } else {
            this.endPoints = new ArrayList(500);
        }

        // Every request starts with its own default preferences, so getPreferences() is non-null
        // unless setPreferences(null) is called.
        preferences = new MatrixRoutePreferences();
    }

    /**
     * Set the routing preferences for this request. A request is
     * created with default preferences, thus it is not requied
     * to set them manually.
     * 
     * @param prefs the preferences
     * @see MatrixRoutePreferences
     */
    public void setPreferences(MatrixRoutePreferences prefs) {
        this.preferences = prefs;
    }

    /**
     * Get the preferences for this request.
     * 
     * @return the preferences object
     * @see MatrixRoutePreferences
     */
    public MatrixRoutePreferences getPreferences() {
        return preferences;
    }

    /**
     * Set all of the start point stops in the route.
     * 
     * @param startPoints an array of start points
     */
    public void setStartPoints(RoutePoint[] startPoints) {
        // Arrays.asList gives a fixed-size list backed by the caller's array, so later writes to
        // that array show up in this request. A null array throws NullPointerException.
        this.startPoints = Arrays.asList(startPoints);
    }

    /**
     * Get all of the start point stops in the route.
     * 
     * @return an array of route stops
     */
    public RoutePoint[] getStartPoints() {
        // Copies the references into a new array on each call; an empty list gives a zero-length
        // array.
        return  (RoutePoint[]) startPoints.toArray(new RoutePoint[0]);
    }
    
    /**
     * Set all of the end point stops in the route.
     * 
     * @param endPoints an array of end points
     */
    public void setEndPoints(RoutePoint[] endPoints) {
        this.endPoints = Arrays.asList(endPoints);
    }

    /**
     * Get all of the end point stops in the route.
     * 
     * @return an array of route stops
     */
    public RoutePoint[] getEndPoints() {
        return  (RoutePoint[]) endPoints.toArray(new RoutePoint[0]);
    }
}
