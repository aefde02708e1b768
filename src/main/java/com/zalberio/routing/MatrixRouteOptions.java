package com.zalberio.routing;

import java.util.Map;

/**
 * The route options that decide the cost of a route: what to optimize by and the travel
 * preference of each road type. RouteResponseWriter writes them from
 * RoutingOptions.getMatrixRouteOptions().
 */
public interface MatrixRouteOptions extends MatrixOptionsPreferences {

    /**
     * @return 0 for the shortest distance, 1 for the shortest time.
     */
    public short getOptimizeBy();

    /**
     * @return the map of RoadType to Short travel preference; may be empty.
     */
    public Map getRoadTypePreferences();

    /**
     * @return the travel preference of the road type: 0 low, 1 medium, 2 high, 3 avoid.
     */
    public short getTravelPreference(RoadType roadType);
}
