package com.zalberio.routing;

/** 
 * Encapsulates a request for information about roads or points in a 
 * routing network.
 * <p>
 * The request can be a <code>RoutePoint</code> or a segment id.
 * <p>
 * Passing an instance of this class to the method
 * {@link com.zalberio.routing.RoutingDataClient#getData(com.zalberio.routing.RoutingDataRequest) RoutingDataClient.getData}
 * returns the route details of the <code>RoutePoint</code> or segment id. The
 * <code>RoutingDataPreferences</code> associated with this request provide 
 * specific details to be returned.
 *  
 * 
 * @see com.zalberio.routing.RoutingDataClient
 * @see com.zalberio.routing.RoutePoint
 * @see com.zalberio.routing.RoutingDataPreferences
 */
public class RoutingDataRequest {

    /** Type value when there is no requested object. */
    public static final int NONE = -1;

    /** Type value when the requested object is a RoutePoint. */
    public static final int POINT = 0;

    /** Type value when the requested object is a segment id. */
    public static final int ROUTING_SEGMENT_ID = 1;

    
    /** @see #setRequestedObject */
    private Object requestedObject; 
    
    /** @see #getType */
    private int requestType;

    /** @see #setPreferences */
    private RoutingDataPreferences preferences;

    /**
     * Constructs a <code>RoutingDataRequest</code> with default preferences. 
     */
    public RoutingDataRequest() {
        // With NONE, RoutingDataClient.getData refuses this request until an object is set.
        requestedObject = null;
        requestType = RoutingDataRequest.NONE;
        preferences = new RoutingDataPreferences();
    }
    
    /**
     * Constructs a <code>RoutingDataRequest</code> with the specified point. Default 
     * preferences are used.
     * 
     * @param p RoutePoint for which information is requested.
     */
    public RoutingDataRequest(RoutePoint p) {
        // This check is needed because setRequestedObject(RoutePoint) accepts null.
        if (p == null) {
            throw new NullPointerException();
        }
        
        setRequestedObject(p);
        this.preferences = new RoutingDataPreferences();
    }

    /**
     * Constructs a <code>RoutingDataRequest</code> with the specified segment id.
     * 
     * @param segmentID unique segment identifier of the requested object
     * @throws IllegalArgumentException if segmentID is empty
     */
    public RoutingDataRequest(String segmentID) throws IllegalArgumentException {
        
        // Null throws NullPointerException here. An empty string reaches setRequestedObject and
        // throws IllegalArgumentException.
        if (segmentID == null) {
            throw new NullPointerException();
        }
        
        setRequestedObject(segmentID);
        this.preferences = new RoutingDataPreferences();
    }
    
    /**
     * Constructs a <code>RoutingDataRequest</code> with the specified point and preferences.
     * 
     * @param p RoutePoint for which information is requested.
     * @param prefs Preferences to use.
     */
    public RoutingDataRequest(RoutePoint p, RoutingDataPreferences prefs) {
        if (p == null || prefs == null) {
            throw new NullPointerException();
        }
        setRequestedObject(p);
        this.preferences = prefs;        
    }
    
    /**
     * Constructs a <code>RoutingDataRequest</code> with the specified segment id and preferences.
     * 
     * @param segmentID identifier of a segment
     * @param prefs Preferences to use.
     * @throws IllegalArgumentException if segmentID is empty
     */
    public RoutingDataRequest(String segmentID, RoutingDataPreferences prefs) throws IllegalArgumentException {
        if (segmentID == null || prefs == null) {
            throw new NullPointerException();
        }
        setRequestedObject(segmentID);
        this.preferences = prefs;        
    }
    
    /**
     * Sets a routing point as the requested object. 
     * @param p RoutePoint to be used
     */
    public void setRequestedObject(RoutePoint p) {
        // No null check is made; null is stored with type POINT.
        this.requestedObject = p;
        this.requestType = POINT;
    }
    
    /**
     * Sets a segment identifier as the requested object.
     * 
     * @param segmentID unique segment identifier
     * @throws IllegalArgumentException thrown if segmentID == null or segmentID.equals("");
     */
    public void setRequestedObject(String segmentID) throws IllegalArgumentException {
        if (segmentID == null) {
            throw new IllegalArgumentException();
        }
        
        // An empty string is rejected, but a string of only spaces is accepted.
        if (segmentID.equals("")) {
            throw new IllegalArgumentException();
        }
        
        // The type is set together with the object, so getType always matches the last setter
        // called.
        this.requestedObject = segmentID;
        this.requestType = ROUTING_SEGMENT_ID;
    }
    
    /**
     * Retrieves the object that is the requested object.
     * 
     * @return the requested Object
     * @see #getType
     */
    public Object getRequestedObject() {
        return this.requestedObject;
    }
    
    /**
     * Retrieves the type of object requested, either a <code>RoutePoint</code> or segment ID, 
     * or <code>NONE</code> if there is no requested object.
     * @return POINT, ROUTING_SEGMENT_ID or NONE
     */
    public int getType() {
        return this.requestType;
    }
    
    /**
     * Sets the preferences.
     * 
     * @param rdp preferences to use
     * @see #getPreferences
     */
    public void setPreferences(RoutingDataPreferences rdp) {
        // No null check is made; null replaces the current preferences.
        this.preferences = rdp;
    }

    /**
     * Returns the preferences used to return a request.
     * 
     * @return the preferences
     */
    public RoutingDataPreferences getPreferences() {
        return this.preferences;
    }
}
