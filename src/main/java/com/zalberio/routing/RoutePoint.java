package com.zalberio.routing;

/**
 * The <code>RoutePoint</code> is a point used in routing.
 * The point is represented as a longitude and latitude pair of values
 * together with a vertical level.
 */
public class RoutePoint {
    /**
     * The longitude of the point, between -180 and 180.
     */
    private double longitude;
    /**
     * The latitude of the point, between -90 and 90.
     */
    private double latitude;
    /**
     * The altitude or vertical level.
     */
    private long level;

    /**
     * Creates a new instance of RoutePoint
     */
    public RoutePoint() {
        // Goes through the checking constructor; (0, 0, 0) is within range.
        this(0.0, 0.0, 0);
    }

    /**
     * Creates a point from a longitude, latitude and level.
     * @param longitude The longitude, between -180 and 180.
     * @param latitude The latitude, between -90 and 90.
     * @param level The altitude or vertical level.
     */
    public RoutePoint(double longitude, double latitude, long level) {
        // The bounds are inclusive: 180 and -90 are accepted, but 180.5 is not.
        if (Math.abs(longitude) > 180.0 || Math.abs(latitude) > 90.0)
                throw new IllegalArgumentException();
        this.longitude = longitude;
        this.latitude = latitude;
        this.level = level;
    }

    /**
     * Creates a point which is a duplicate of the one passed in
     * @param inPoint the point to duplicate
     */
    public RoutePoint(RoutePoint inPoint) {
        // Copies the three values; a null argument throws NullPointerException.
        this(inPoint.longitude, inPoint.latitude, inPoint.level);
    }

    /**
     * Sets the point. The point is specified as a longitude / lattitude pair 
     * and a level.
     * @param longitude The longitude, between -180 and 180.
     * @param latitude The latitude, between -90 and 90.
     * @param level The altitude or vertical level.
     */
    public void setPoint(double longitude, double latitude, long level) {
        // Both coordinates are checked before any field changes, so a rejected call leaves the
        // point as it was.
        if (Math.abs(longitude) > 180.0 || Math.abs(latitude) > 90.0)
                throw new IllegalArgumentException();
        this.longitude = longitude;
        this.latitude = latitude;
        this.level = level;
    }

    /**
     * The longitude is represented as a double value.
     * @return the longitude value as a double
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Sets the longitude. The initial value
     * for the longitude is 0.0.
     * @param value longitude as a double value
     */
    public void setLongitude(double value) {
        if (Math.abs(value) > 180.0)
                throw new IllegalArgumentException();
        this.longitude = value;

    }

    /**
     * The latitude is represented as a double value. The initial value for
     * the latitude is 0.0.
     * @return the latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Sets the latitude.
     * @param value latitude to set
     */
    public void setLatitude(double value) {
        if (Math.abs(value) > 90.0)
                throw new IllegalArgumentException();
        this.latitude = value;
    }

    /**
     * Tests two RoutePoints for equality
     * @param obj the Object to compare this point with
     * @return true if both points are identical in type and coordinate values, false otherwise.
     */
    public boolean equals(Object obj) {
        // Coordinates are compared exactly, so points that differ by any rounding are unequal.
        if (this == obj)
            return true;
        if (obj instanceof RoutePoint) {
            RoutePoint point = (RoutePoint)obj;
            if ((point.getLongitude() == this.longitude) &&
                (point.getLatitude() == this.latitude) &&
                (point.getLevel() == this.level))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = 17;
        // The shift binds tighter than ^, so this folds the 64-bit pattern to 32 bits as high ^
        // low, the same way the level is folded below.
        int ilong = (int)(Double.doubleToLongBits(longitude) ^
        	(Double.doubleToLongBits(longitude))>>>32);
        result = 37*result+ilong;
        int ilat = (int)(Double.doubleToLongBits(latitude) ^
        	(Double.doubleToLongBits(latitude))>>>32);
        result = 37*result+ilat;
        // For example, level 5 folds to 5, since its high 32 bits are zero.
        result = 37*result+(int)(level^(level>>>32));
        return result;
    }

    /**
     * The vertical level is represented as a long value. The initial value
     * for the level is 0.
     * @return the level
     */
    public long getLevel() {
        return level;
    }

    /**
     * Sets the vertical level of the point.
     * @param level the level for the point
     */
    public void setLevel(long level) {
        // The level has no range check.
        this.level = level;
    }

    /**
     * Prints as "(longitude, latitude, level)", for example "(-73.5, 40.7, 0)".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append("(");
        buf.append(longitude);
        buf.append(", ");
        buf.append(latitude);
        buf.append(", ");
        buf.append(level);
        buf.append(")");

        return buf.toString();
    }

}
