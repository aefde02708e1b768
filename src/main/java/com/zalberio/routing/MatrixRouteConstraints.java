package com.zalberio.routing;

import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.VelocityUnit;

/**
 * The units in which a response gives its times, distances, speeds and angles.
 * RouteResponseWriter writes them from RoutingOptions.getMatrixRouteConstraints().
 */
public interface MatrixRouteConstraints extends MatrixResponsePreferences {

    public TimeUnit getTimeUnit();

    public LinearUnit getDistanceUnit();

    public VelocityUnit getVelocityUnit();

    public AngularUnit getAngularUnit();
}
