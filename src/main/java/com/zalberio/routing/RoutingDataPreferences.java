package com.zalberio.routing;

import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.VelocityUnit;

/**
 * The preferences of a routing data request: what is returned about each segment, and in which
 * units. All preferences have default values.
 * <p>
 * The values are kept by a RoutingPreferences, which serves as the MatrixRouteConstraints and
 * RoutingDataOptions of these preferences. Each setter also marks its key here, so the writers
 * echo only the preferences set explicitly.
 */
public class RoutingDataPreferences extends RoutingOptions {

    /**
     * Holds the units and the segment options.
     */
    private RoutingPreferences routingOptions = new RoutingPreferences();

    /**
     * Creates routing data preferences with default values and no key marked.
     */
    public RoutingDataPreferences() {
    }

    /**
     * Sets the unit of the segment times. Defaults to seconds.
     */
    public void setTimeUnit(TimeUnit timeUnit) {
        routingOptions.setTimeUnit(timeUnit);
        markKey(RoutingPreferences.TIME_UNIT_KEY);
    }

    public TimeUnit getTimeUnitObject() {
        return routingOptions.getTimeUnit();
    }

    /**
     * Sets the unit of the segment lengths. Defaults to meters.
     */
    public void setDistanceUnit(LinearUnit distanceUnit) {
        routingOptions.setDistanceUnit(distanceUnit);
        markKey(RoutingPreferences.DISTANCE_UNIT_KEY);
    }

    public LinearUnit getDistanceUnitObject() {
        return routingOptions.getDistanceUnit();
    }

    /**
     * Sets the unit of the segment speeds. Defaults to meters per second.
     */
    public void setSpeedUnit(VelocityUnit speedUnit) {
        routingOptions.setSpeedUnit(speedUnit);
        markKey(RoutingPreferences.SPEED_UNIT_KEY);
    }

    public VelocityUnit getSpeedUnitObject() {
        return routingOptions.getVelocityUnit();
    }

    /**
     * The unit of the segment angles: degrees.
     */
    public AngularUnit getAngularUnitObject() {
        return routingOptions.getAngularUnit();
    }

    /**
     * Sets which points of each segment's geometry are returned.
     *
     * @param geometry "0" for none (default), "1" for the end points only, "2" for all points.
     * @throws IllegalArgumentException if geometry is any other text.
     */
    public void setReturnSegmentGeometry(String geometry) throws IllegalArgumentException {
        routingOptions.setReturnSegmentGeometry(geometry);
        markKey(RoutingPreferences.RETURN_SEGMENT_GEOMETRY_KEY);
    }

    /**
     * @return 0 for no geometry, 1 for the end points only, 2 for all points.
     */
    public short getReturnSegmentGeometry() {
        return routingOptions.getReturnSegmentGeometry();
    }

    /**
     * Sets whether the data of each segment is returned. Defaults to false.
     */
    public void setReturnSegmentData(boolean returnSegmentData) {
        routingOptions.setReturnSegmentData(returnSegmentData);
        markKey(RoutingPreferences.RETURN_SEGMENT_DATA_KEY);
    }

    public boolean getReturnSegmentData() {
        return routingOptions.getReturnSegmentData();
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

    /**
     * Never null.
     */
    protected MatrixRouteConstraints getMatrixRouteConstraints() {
        return routingOptions;
    }

    protected RoutingDataOptions getRoutingDataOptions() {
        return routingOptions;
    }

    /**
     * Adds the units and the segment options to the listing of the base class.
     */
    protected String describe(boolean setOnly) {
        StringBuffer s = new StringBuffer(super.describe(setOnly));
        String lineSeparator = System.getProperty("line.separator");

        if (!setOnly || hasKey(RoutingPreferences.TIME_UNIT_KEY)) {
            s.append(lineSeparator);
            s.append("\tTime unit: ");
            s.append(getTimeUnitObject());
        }

        if (!setOnly || hasKey(RoutingPreferences.DISTANCE_UNIT_KEY)) {
            s.append(lineSeparator);
            s.append("\tDistance unit: ");
            s.append(getDistanceUnitObject());
        }

        if (!setOnly || hasKey(RoutingPreferences.SPEED_UNIT_KEY)) {
            s.append(lineSeparator);
            s.append("\tSpeed unit: ");
            s.append(getSpeedUnitObject());
        }

        if (!setOnly || hasKey(RoutingPreferences.RETURN_SEGMENT_GEOMETRY_KEY)) {
            s.append(lineSeparator);
            s.append("\tReturn segment geometry: ");
            s.append(getReturnSegmentGeometry());
        }

        if (!setOnly || hasKey(RoutingPreferences.RETURN_SEGMENT_DATA_KEY)) {
            s.append(lineSeparator);
            s.append("\tReturn segment data: ");
            s.append(getReturnSegmentData());
        }

        return s.toString();
    }
}
