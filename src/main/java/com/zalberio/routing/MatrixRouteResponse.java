package com.zalberio.routing;

/**
 * The MatrixRouteResponse class wraps the response from the server after
 * issuing a MatrixRouteRequest. It has two methods important to clients:
 * RouteCosts, and Preferences. Clients can inspect the response to see
 * what route costs are calculated.
 * <br><br>
 * The code below demonstrates the use of the MatrixRouteClient to
 * compute a matrix route between start and end points.
 * <br><br>
 * <pre>
 * // construct matrix route request
 * MatrixRouteRequest request = new MatrixRouteRequest(startPoints, endPoints);
 *
 * // retrieve route results
 * MatrixRouteClient client = new MatrixRouteClient(url);
 * MatrixRouteResponse response = client.findMatrixRoute(request);
 * 
 * RouteCost[][] costs = response.getRouteCosts();
 * </pre>
 * 
 * @see MatrixRouteRequest
 * @see MatrixRouteClient
 */
public class MatrixRouteResponse {
    /**
     * Stays null unless set, and getPreferences then throws instead of returning null.
     */
    private MatrixRoutePreferences preferences;
    /**
     * False unless setUserPrefsOverridden is called.
     */
    private boolean userPrefsOverridden = false;
    /**
     * Null until setRouteCosts is called. getRouteCosts returns this array itself, not a copy, so
     * changes to it are visible through the response.
     */
    private RouteCost[][] routeCosts;

    /**
     * Protected constructor to hide users who have no legitimate
     * reason to be constructing this object.
     */
    protected MatrixRouteResponse() {
    }

    /**
     * Get the prefrences used in calculating this response.
     * 
     * @returns prefs the prefrences actually used by the server for processing
     * @throws DataNotAvailableException if no preferences are found
     */
    public MatrixRoutePreferences getPreferences() throws DataNotAvailableException {
        if (preferences == null) {
            // Uses the same error code, 1003, that IsoResponse uses for missing preferences.
            throw new DataNotAvailableException(1003);
        }
        return preferences;
    }

    protected void setPreferences(MatrixRoutePreferences preferences) {
        this.preferences = preferences;
	}

    /**
     * Gets whether or not a user preference was overriden by the server
     * 
     * @returns preferencesOverriden True if the user preferences that were
     *                sent to the server were replaced by preferences specified
     *                for the server. 
     */
    public boolean getUserPrefsOverridden() {
        return userPrefsOverridden;
    }

    protected void setUserPrefsOverridden(boolean prefsOverriden) {
        this.userPrefsOverridden = prefsOverriden;
	}
    
    protected void setRouteCosts(RouteCost[][] routeCosts) {
        this.routeCosts = routeCosts;
    }
    
    /**
     * Get the route costs for all start and end point combinations
     * requested.
     * 
     * @return matrix of route costs between all requested start
     *         and end points.
     */
    public RouteCost[][] getRouteCosts() {
        return routeCosts;
    }
}
