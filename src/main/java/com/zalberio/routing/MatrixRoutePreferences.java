package com.zalberio.routing;

import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.routing.update.TransientUpdateList;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;

import java.util.Map;

/**
 * The preferences of a matrix route request. All preferences have default values, and they
 * apply to every route of the matrix.
 * <p>
 * The route options and units are kept by a RoutingPreferences, returned by getRoutingOptions.
 * Each setter also marks its key here, so the writers echo only the preferences set
 * explicitly. The timeout, the user locale and the return-actual-preferences flag are kept
 * here.
 */
public class MatrixRoutePreferences extends RoutingOptions
    implements MatrixRouteOptions, MatrixRequestPreferences {

    /**
     * Holds the route options and the units.
     */
    private RoutingPreferences routingOptions;

    /**
     * Creates matrix route preferences with default values and no key marked.
     */
    public MatrixRoutePreferences() {
        this(new RoutingPreferences());
    }

    /**
     * Creates matrix route preferences that read and write the values of routingOptions.
     */
    MatrixRoutePreferences(RoutingPreferences routingOptions) {
        this.routingOptions = routingOptions;
    }

    /**
     * Sets what the routes are optimized by.
     *
     * @param optimizeBy 0 for the shortest distance, 1 for the shortest time (default).
     */
    public void setOptimizeBy(short optimizeBy) {
        routingOptions.setOptimizeBy(optimizeBy);
        markKey(RoutingPreferences.OPTIMIZE_BY_KEY);
    }

    public short getOptimizeBy() {
        return routingOptions.getOptimizeBy();
    }

    /**
     * Sets whether the server applies its persistent updates. Defaults to true.
     */
    public void setUsePersistentUpdates(boolean usePersistentUpdates) {
        routingOptions.setUsePersistentUpdates(usePersistentUpdates);
        markKey(RoutingPreferences.USE_PERSISTENT_UPDATES_KEY);
    }

    public boolean getUsePersistentUpdates() {
        return routingOptions.getUsePersistentUpdates();
    }

    /**
     * @return the points the routes must include.
     */
    public RoutePoint[] getMustIncludePoints() {
        return routingOptions.getMustIncludePoints();
    }

    /**
     * Adds an update that applies to this request only.
     */
    public void addUpdate(TransientUpdate update) {
        routingOptions.addUpdate(update);
        markKey(RoutingPreferences.UPDATE_KEY);
    }

    public TransientUpdateList getTransientUpdates() {
        return routingOptions.getTransientUpdates();
    }

    /**
     * Replaces the road type preferences.
     *
     * @param roadTypePreferences a map of RoadType to Short: 0 low, 1 medium, 2 high, 3 avoid.
     */
    public void setRoadTypePreferences(Map roadTypePreferences) {
        routingOptions.setRoadTypePreferences(roadTypePreferences);
        markKey(RoutingPreferences.ROAD_TYPE_PREFERENCES_KEY);
    }

    public Map getRoadTypePreferences() {
        return routingOptions.getRoadTypePreferences();
    }

    public short getTravelPreference(RoadType roadType) {
        return routingOptions.getTravelPreference(roadType);
    }

    /**
     * Sets the time the server may take for the request.
     *
     * @param timeOut the timeout in milliseconds.
     */
    public void setTimeout(int timeOut) {
        super.setTimeout(timeOut);
    }

    public int getTimeout() {
        return super.getTimeout();
    }

    /**
     * Sets the unit of the times in the response. Defaults to seconds.
     */
    public void setTimeUnit(TimeUnit timeUnit) {
        routingOptions.setTimeUnit(timeUnit);
        markKey(RoutingPreferences.TIME_UNIT_KEY);
    }

    /**
     * Sets the unit of the distances in the response. Defaults to meters.
     */
    public void setDistanceUnit(LinearUnit distanceUnit) {
        routingOptions.setDistanceUnit(distanceUnit);
        markKey(RoutingPreferences.DISTANCE_UNIT_KEY);
    }

    /**
     * Sets whether the server returns the preferences it actually used.
     */
    public void setReturnActualPreferences(boolean returnPreferences) {
        super.setReturnActualPreferences(returnPreferences);
    }

    public boolean getReturnActualPreferences() {
        return super.getReturnActualPreferences();
    }

    protected MatrixRoutePreferences getMatrixRoutePreferences() {
        return this;
    }

    protected MatrixRouteOptions getMatrixRouteOptions() {
        return this;
    }

    protected MatrixRouteConstraints getMatrixRouteConstraints() {
        return routingOptions;
    }

    /**
     * Never null.
     */
    protected RoutingPreferences getRoutingOptions() {
        return routingOptions;
    }

    /**
     * Adds the matrix route preferences to the listing of the base class.
     */
    protected String describe(boolean setOnly) {
        StringBuffer s = new StringBuffer(super.describe(setOnly));
        String lineSeparator = System.getProperty("line.separator");

        if (!setOnly || hasKey(RoutingPreferences.OPTIMIZE_BY_KEY)) {
            s.append(lineSeparator);
            s.append("\tOptimize by: ");
            s.append(getOptimizeBy() == 0 ? "shortest distance" : "shortest time");
        }

        if (!setOnly || hasKey(RoutingPreferences.USE_PERSISTENT_UPDATES_KEY)) {
            s.append(lineSeparator);
            s.append("\tUse persistent updates: ");
            s.append(getUsePersistentUpdates());
        }

        if (!setOnly || hasKey(RoutingPreferences.ROAD_TYPE_PREFERENCES_KEY)) {
            s.append(lineSeparator);
            s.append("\tRoad type preferences: ");
            RoadType[] roadTypes = (RoadType[]) getRoadTypePreferences().keySet().toArray(
                new RoadType[0]);
            for (int i = 0; i < roadTypes.length; i++) {
                s.append(lineSeparator);
                s.append("\t\t");
                s.append(roadTypes[i].getName());
                s.append(": ");
                s.append(getTravelPreference(roadTypes[i]));
            }
        }

        if (!setOnly || hasKey(RoutingPreferences.UPDATE_KEY)) {
            s.append(lineSeparator);
            s.append("\tUpdates: ");
            TransientUpdate[] updates = getTransientUpdates().getUpdates();
            for (int i = 0; i < updates.length; i++) {
                s.append(lineSeparator);
                s.append("\t\t");
                s.append(updates[i]);
            }
        }

        if (!setOnly || hasKey(RoutingPreferences.TIME_UNIT_KEY)) {
            s.append(lineSeparator);
            s.append("\tTime unit: ");
            s.append(routingOptions.getTimeUnit());
        }

        if (!setOnly || hasKey(RoutingPreferences.DISTANCE_UNIT_KEY)) {
            s.append(lineSeparator);
            s.append("\tDistance unit: ");
            s.append(routingOptions.getDistanceUnit());
        }

        return s.toString();
    }
}
