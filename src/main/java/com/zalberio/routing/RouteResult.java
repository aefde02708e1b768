/*
 * Wraps a RouteImpl as a whole-route result. Street, point, intersection, per-street and direction
 * data are read from the impl on each call. The RouteImpl constructor copies total time, distance,
 * summary, the time-zone flag, start and end times and the major-roads flag into the inherited
 * RoutingResult state once. Counts, end points, boxed arrays and formatted text are derived from
 * the impl's street array.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.text.NumberFormat;

/**
 * Routing result describing a route.
 */
public class RouteResult extends RoutingResult implements Route {
    private RouteImpl impl;

    protected RouteResult() {
        super();

        // The new impl is tagged TYPE_ROUTE; nothing is copied into the inherited totals or
        // summary here.
        impl = new RouteImpl(TYPE_ROUTE);
    }

    protected RouteResult(RouteImpl impl) {
        super();

        this.impl = impl;

        // Copies the totals so that the inherited getters used by toString and getDirections
        // return the impl's values.
        this.setTime(impl.getTime());
        this.setDistance(impl.getDistance());
        this.setDirectionsSummaryString(impl.getDirectionsSummaryString());
        // The flag must be stored before the check below reads it back; when it is false, start
        // and end times are not copied.
        this.setTimeZoneAvailable(impl.isTimeZoneAvailable());
        if (this.isTimeZoneAvailable()) {
            this.setStartTime(impl.getStartTime());
            this.setEndTime(impl.getEndTime());
        }
        this.setFellBackToMajorRoads(impl.getFellBackToMajorRoads());
    }

    public byte getType() {
        return impl.getType();
    }


    public int getStreetCount() throws DataNotAvailableException {
        // An empty street array raises DataNotAvailableException with code 1002 instead of
        // returning zero, unlike getPointCount.
        int count = impl.getRouteStreets().length;
        if (count == 0) {
            throw new DataNotAvailableException(1002);
        }
        return count;
    }

    public RouteStreet getRouteStreet(int index)
            throws ArrayIndexOutOfBoundsException, DataNotAvailableException {
        RouteStreet [] streets = impl.getRouteStreets();
        // There is no range check, so index 3 on three streets fails in the array access with
        // ArrayIndexOutOfBoundsException.
        return streets[index];
    }

    public RouteStreet[] getRouteStreets() throws DataNotAvailableException {
        return impl.getRouteStreets();
    }
    /**
     * Sets route streets array. <code>RouteStreet</code> objects represent
     * the route in terms of streets consisting of segments.
     */
    protected void setRouteStreets(RouteStreet[] rs) {
        impl.setStreets(rs);
    }

    public RoutePoint getStartPoint() throws DataNotAvailableException {
        RouteStreet [] rsArr = getRouteStreets();
        // The start is the first point of the first street's first segment; with no streets, the
        // [0] access throws.
        RouteSegment firstSegment = rsArr[0].getFirstSegment();
        return firstSegment.getFirstPoint();

    }

    public RoutePoint getEndPoint() throws DataNotAvailableException {

        RouteStreet[] rsArr = getRouteStreets();
        int numOfArray = rsArr.length;

        RouteStreet lastStreet = rsArr[numOfArray-1];
        // Method chaining used here
        return lastStreet.getLastSegment().getLastPoint();
    }

    public int getPointCount() throws DataNotAvailableException {
        return impl.getRoutePoints().length;
    }

    public RoutePoint[] getPoints() throws DataNotAvailableException {
        return getRoutePoints();
    }

    public RoutePoint[] getRoutePoints() throws DataNotAvailableException {
        return impl.getRoutePoints();
    }

    /**
     * Returns clean output listing route streets with
     * calculated time and distance.
     */
    public String toString() {
        // Builds a header line of totals, then one "index: street" line per street; 2048 is only
        // the initial capacity.
        StringBuffer buf = new StringBuffer(2048);
        String lineSeparator = System.getProperty("line.separator");

        NumberFormat formatter = NumberFormat.getInstance();
        // One fixed fraction digit, so 754.06 prints as 754.1 in an English locale, followed by
        // the unit abbreviation.
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);

        Time t = getTime();
        Distance d = getDistance();
        buf.append("Route total time = ");
        buf.append(formatter.format(t.getScalarValue()));
        buf.append(" ");
        buf.append(t.getTimeUnit().getAbbreviation());
        buf.append(", distance = ");
        buf.append(formatter.format(d.getScalarValue()));
        buf.append(" ");
        buf.append(d.getLinearUnit().getAbbreviation());

        buf.append(lineSeparator);

        RouteStreet [] rStreets = getRouteStreets();
        for (int i = 0; i < rStreets.length; i++) {
            buf.append(i);
            buf.append(": ");
            buf.append(rStreets[i].toString());
            buf.append(lineSeparator);
        }
        return buf.toString();
    }

    public RoutePoint[] getIntersections() throws DataNotAvailableException {
        return impl.getIntersections();
    }

    public Double[] getDistances() throws DataNotAvailableException {

        Distance[] distances = getStreetDistances();
        Double[] dVal = new Double[distances.length];

        for (int i = 0; i < distances.length; i++) {
            // Each entry keeps its own Distance's unit with no conversion; getTimes treats times
            // the same way.
            dVal[i] = new Double(distances[i].getScalarValue());
        }
        return dVal;
    }

    public Distance[] getStreetDistances()
            throws DataNotAvailableException {
        return impl.getStreetDistances();
    }

    public Double[] getTimes() throws DataNotAvailableException {
        Time[] times = getStreetTimes();
        Double[] timeSecondsInDouble = new Double[times.length];

        for (int i = 0; i < times.length; i++) {
            timeSecondsInDouble[i] = new Double(times[i].getScalarValue());
        }
        return timeSecondsInDouble;
    }

    public Time[] getStreetTimes() throws DataNotAvailableException {
        return impl.getStreetTimes();
    }

    public int getSegmentCount() throws DataNotAvailableException {

        int segmentCount = 0;
        RouteStreet[] rsArr = getRouteStreets();

        for (int i = 0; i < rsArr.length; i++) {
            // Sums segment counts over all streets, so streets with 2, 0 and 4 segments give 6.
            segmentCount += rsArr[i].getRouteSegments().length;
        }
        return segmentCount;
    }

    /**
     * Returns array of strings containing the directions of
     * <code>RouteStreet</code>.
     */
    public String [] getStreetDirections() {
        return impl.getStreetDirections();
    }

    public String[] getDirectionsList() {
        RouteStreet[] streets = this.getRouteStreets();
        // Slot 0 holds the summary and the street directions start at slot 1, one slot per street.
        int listLength = streets.length + 1;

        String[] directionsList = new String[listLength];
        directionsList[0] = getDirectionsSummaryString();


        String[] streetDirections = this.getStreetDirections();
        // With fewer direction strings than streets, trailing slots stay null; with more,
        // arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(streetDirections, 0, directionsList, 1, streetDirections.length);

        return directionsList;
    }

    public String getDirections() {
        RouteStreet[] streets = this.getRouteStreets();
        int numStreets = streets.length;

        // The street count only sizes the buffer. The summary "S" with directions {"a","b"} gives
        // "Sa", a line separator, "b", a line separator.
        StringBuffer buf = new StringBuffer(numStreets * 80);
        buf.append(this.getDirectionsSummaryString());
        String[] streetDirections = this.getStreetDirections();
        for (int i = 0; i < streetDirections.length; i++) {
            buf.append(streetDirections[i]);
            buf.append(System.getProperties().getProperty("line.separator"));
        }
        return buf.toString();
    }

}
