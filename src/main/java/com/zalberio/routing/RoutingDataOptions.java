package com.zalberio.routing;

/**
 * What a response returns about each segment. RouteResponseWriter writes these options from
 * RoutingOptions.getRoutingDataOptions().
 */
public interface RoutingDataOptions extends RoutingDataOptionsPreferences {

    /**
     * @return 0 for no geometry, 1 for the end points only, 2 for all points.
     */
    public short getReturnSegmentGeometry();

    public boolean getReturnSegmentData();
}
