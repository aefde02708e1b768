package com.zalberio.routing;

/**
 * Encapsulates the response object from a routing data request.
 * 
 *  <p>
 * An instance of this class is returned from 
 * {@link com.zalberio.routing.RoutingDataClient RoutingDataClient.getData}.</p> 
 * 
 * This has a list of the segments and preferences returned from the server.
 * 
 * @see com.zalberio.routing.RoutingDataClient
 */
public class RoutingDataResult {
    
    /** @see #getPreferences */
    private RoutingDataPreferences preferences = null;
    
    /** flag to indicate if the user preferences have been overridden */
    private boolean userPrefsOverridden = false;
    
    /** @see #getSegments */
    private RouteSegment[] segments = null;
    
    
    /**
     * Constructs a<code> RoutingDataResult</code>.
     */
    protected RoutingDataResult() {
        
    }
    
    /**
     * Indicates whether the supplied RoutingDataPreferences were overridden
     * when the response was generated.
     * 
     * @return true if preferences were overridden, false if not.
     */
    public boolean getUserPrefsOverridden() {
        // The flag only ever goes from false to true.
        return this.userPrefsOverridden;
    }

    /**
     * Marks the supplied RoutingDataPreferences as overridden.
     */
    protected void markUserPrefsOverridden() {
        this.userPrefsOverridden = true;
    }
    
    /**
     * Sets the preferences used by the server when processing the request
     * @param prefs The preferences used by the server
     */
    protected void setPreferences(RoutingDataPreferences prefs) {
        this.preferences = prefs;
    }
    
    /**
     * Returns the preferences used by the server when processing the request
     * @return the RoutingDataPreferences used by the server when processing the request
     * @throws DataNotAvailableException if no RoutingDataPreferences available.
     */
    public RoutingDataPreferences getPreferences() throws DataNotAvailableException {
        // Throws until the parser has stored preferences. getSegments, by contrast, returns null
        // when nothing has been set.
        if (this.preferences == null) {
            throw new DataNotAvailableException(1003);
        }
        return preferences;
    }
    
    /**
     * Sets the <code>RouteSegment</code>s out of which the 
     * <code>RoutingDataResult</code> is made.
     * 
     * @param routeSegments array of <code>RouteSegment</code>s
     */
    protected void setSegments(RouteSegment[] routeSegments) {
        this.segments = routeSegments;
    }

    /**
     * Returns the <code>RouteSegment</code>s of this <code>RoutingDataResult</code>.
     * @return array of segments
     */
    public RouteSegment[] getSegments() {
        return this.segments;
    }
}
