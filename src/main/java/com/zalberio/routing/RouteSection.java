/*
 * Represents one route section as a thin wrapper over a RouteImpl. Every street, point, time,
 * distance, direction and start/end-time value is stored in and read from that impl, so a section
 * built from a given impl shares it rather than copying it. Only the routing preferences live
 * here, and they choose the locale used to format the distance and time strings. Counts, end
 * points, boxed per-street values and the toString listing are derived from the impl's street
 * array on each call.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 * Section of a route.
 */
public class RouteSection implements Route {
    /**
     * Optional; while it is null, the string formatters use UnitFormat's default instance.
     */
    private RoutingPreferences _pref = null;
    private RouteImpl impl;

    protected RouteSection() {
        super();

        // Tags the impl TYPE_ROUTE_SECTION, so getType tells a section apart from a whole route.
        impl = new RouteImpl(TYPE_ROUTE_SECTION);
    }

    protected RouteSection(RouteImpl impl) {
        super();

        // Keeps the given impl by reference, so the setters below write into that same object.
        this.impl = impl;
    }

    public byte getType() {
        return impl.getType();
    }

    protected void setPreferences(RoutingPreferences pref) {
        _pref = pref;
    }

    public RoutingPreferences getPreferences() {
        return _pref;
    }

    /**
     * Gets the distance of <code>RouteSection</code>.
     */
    public double getRouteDistance() {
        // Returns the raw scalar in whatever unit the stored Distance carries, without conversion.
        return getDistance().getScalarValue();
    }

    public Distance getDistance() {
        return impl.getDistance();
    }

    protected void setDistance(Distance distance) {
        impl.setDistance(distance);
    }

    /**
     * Returns <code>RouteSection</code> length as a string,
     * formatted per user locale.
     */
    public String getRouteDistanceString() {
        UnitFormat unitFormat;
        // Uses the preferences' user locale when preferences are set, otherwise the no-argument
        // instance; getRouteTimeString makes the same choice.
        if (_pref != null) {
            unitFormat = UnitFormat.getInstance(_pref.getUserLocale());
        } else {
            unitFormat = UnitFormat.getInstance();
        }
        return unitFormat.format(this.getDistance());
    }

    /**
     * Gets the time of <code>RouteSection</code>.
     */
    public double getRouteTime() {
        return getTime().getScalarValue();
    }

    protected void setTime(Time time) {
        impl.setTime(time);
    }

    public Time getTime() {
        return impl.getTime();
    }

    /**
     * Returns <code>RouteSection</code> time as a string,
     * formatted per user locale.
     */
    public String getRouteTimeString() {
        UnitFormat unitFormat;
        if (_pref != null) {
            unitFormat = UnitFormat.getInstance(_pref.getUserLocale());
        } else {
            unitFormat = UnitFormat.getInstance();
        }
        return unitFormat.format(this.getTime());
    }

    public int getStreetCount() {
        // An empty street array gives 0 here rather than the exception RouteResult.getStreetCount
        // raises.
        return getRouteStreets().length;
    }


    /**
     * Retrieves a <code>RouteStreet</code> specified by an index number.
     * The number of <code>RouteStreet</code> object in a <code>RouteSection</code>
     * is obtained using <code>getStreetCount()</code> method.
     *
     * @param index the zero-relative index of <code>RouteStreet</code> to retrieve.
     * @return <code>RouteStreet</code> object specified by the <code>index</code>
     * The number of <code>RouteStreet</code> objects is available via
     * <code>getStreetCount()</code> method.
     * @exception ArrayIndexOutOfBoundsException
     *  <code>index</code> is out of range for the <code>RouteSection</code>.
     */
    public RouteStreet getRouteStreet(int index)
            throws ArrayIndexOutOfBoundsException, DataNotAvailableException {
        RouteStreet[] rs = impl.getRouteStreets();
        // The index is not checked against getStreetCount; an out-of-range value fails in the
        // array access.
        return rs[index];
    }

    public RouteStreet[] getRouteStreets() throws DataNotAvailableException {
        return impl.getRouteStreets();
    }

    protected void setRouteStreets(RouteStreet[] streets) {
        impl.setStreets(streets);
    }


    /**
     * Returns the start point <code>RoutePoint</code> of <code>RouteSection</code>.
     */
    public RoutePoint getStartPoint() throws DataNotAvailableException {
        RouteStreet[] streets = getRouteStreets();
        // The start is the first point of the first street's first segment; with no streets,
        // streets[0] throws.
        RouteSegment firstSegment = streets[0].getFirstSegment();
        RoutePoint point = firstSegment.getFirstPoint();
        return point;
    }

    /**
     * Returns the end point <code>RoutePoint</code> of <code>RouteSection</code>.
     */
    public RoutePoint getEndPoint() throws DataNotAvailableException {
        RouteStreet[] streets = getRouteStreets();
        // For three streets this is 2; with no streets it is -1 and the access throws.
        int lastStreet = streets.length - 1;
        RouteSegment lastSegment = streets[lastStreet].getLastSegment();
        RoutePoint point = lastSegment.getLastPoint();
        return point;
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
     * Returns clean output listing the streets of <code>RouteSection</code>
     * with its calculated time and distance.
     */
    public String toString() {

        Time t = getTime();
        Distance d = getDistance();

        StringBuffer buf = new StringBuffer(2048);
        // Rounds both totals to one decimal, so 12.87 prints as 12.9, and appends full unit names
        // from getName rather than abbreviations.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
        String lineSeparator = System.getProperty("line.separator");
        buf.append("Route total time = ");
        buf.append(formatter.format(t.getScalarValue()));
        buf.append(" ");
        buf.append(t.getTimeUnit().getName());
        buf.append(", distance = ");
        buf.append(formatter.format(d.getScalarValue()));
        buf.append(" ");
        buf.append(d.getLinearUnit().getName());
        buf.append(lineSeparator);

        RouteStreet[] streets = getRouteStreets();
        for (int i = 0; i < streets.length; i++) {
            // Each street line is its zero-based index, a colon and the street's own toString.
            buf.append(i);
            buf.append(": ");
            buf.append(streets[i].toString());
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
            // Boxes each distance's scalar in its own unit; getTimes does the same for times.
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
            // Total segments over all streets, so 1 + 3 + 2 gives 6.
            segmentCount += rsArr[i].getRouteSegments().length;
        }
        return segmentCount;
    }

    public String[] getStreetDirections() {
        return impl.getStreetDirections();
    }

    public String[] getDirectionsList() {
        // Add 1 for the first string which is the summary directions.
        int numStreets = this.getRouteStreets().length;
        // Slot 0 takes the summary and directions fill slot 1 onward. A direction array longer
        // than the street count makes arraycopy throw IndexOutOfBoundsException, and a shorter one
        // leaves trailing nulls.
        String[] dirList = new String[numStreets + 1];
        dirList[0] = getDirectionsSummaryString();
        String[] streetDirections = this.getStreetDirections();
        System.arraycopy(streetDirections, 0, dirList, 1, streetDirections.length);

        return dirList;
    }

    /**
     * Returns a string of <code>RouteSection</code> directions.
     */
    public String getDirections() {
        // Unlike RouteResult.getDirections, the text comes straight from the impl instead of being
        // assembled here from the summary and street directions.
        return impl.getDirections();
    }

    protected void setDirectionsSummaryString(String directionsSummaryString) {
        impl.setDirectionsSummaryString(directionsSummaryString);
    }

    public String getDirectionsSummaryString() {
        return impl.getDirectionsSummaryString();
    }

    protected void setStartTime(Calendar startTime) {
        impl.setStartTime(startTime);
    }

    protected void setEndTime(Calendar endTime) {
        impl.setEndTime(endTime);
    }

    /**
     * The declared TimeZoneNotAvailableException can only come from this impl call;
     * isTimeZoneAvailable reports the impl's flag beforehand.
     */
    public Calendar getStartTime() throws TimeZoneNotAvailableException {
        return impl.getStartTime();
    }

    /**
     * Returns true if the router fell back to major roads.
     */
    public boolean getFellBackToMajorRoads() {
        return impl.getFellBackToMajorRoads();
    }

    protected void setFellBackToMajorRoads(boolean fellBackToMajorRoads) {
        impl.setFellBackToMajorRoads(fellBackToMajorRoads);
    }

    public Calendar getEndTime() throws TimeZoneNotAvailableException {
        return impl.getEndTime();
    }

    /**
     * Reads the impl flag that decides whether start and end times apply; RouteResult's
     * constructor copies this flag before copying those times.
     */
    protected boolean isTimeZoneAvailable() {
        return impl.isTimeZoneAvailable();
    }

    protected void setTimeZoneAvailable(boolean timeZoneAvailable) {
        impl.setTimeZoneAvailable(timeZoneAvailable);
    }

    protected void setStartAndEndTimes(Calendar startTime, Calendar endTime) {
        // Sets both times through one impl call instead of separate setStartTime and setEndTime
        // calls.
        impl.setStartAndEndTime(startTime, endTime);
    }
}
