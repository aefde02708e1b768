/*
 * Holds a multi-point route result as two ordered lists: the intermediate points and the route
 * sections, filled only through the protected add methods and read through many accessors.
 * Whole-route accessors walk the sections in insertion order and join each section's per-street
 * arrays into one, so data for section 0 comes first. Several of them size their output from
 * getRouteStreets().length, which itself joins every section's streets, so they depend on each
 * section returning matching counts. Nearly every section accessor throws
 * DataNotAvailableException(1001) when no section has been added, and the indexed variants throw
 * ArrayIndexOutOfBoundsException carrying the bad index.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Contains the result of computing a Route between multiple points
 * applying multiPointRequest.
 *
 * @see Route
 */
public class MultiPointResult extends RoutingResult implements Route {

    /**
     * Intermediate points in the order they were added; both constructors assign a list, so it
     * starts empty rather than null.
     */
    private ArrayList intermediatePoints = null;

    /**
     * Route sections in insertion order; an empty list is what makes the section accessors throw
     * DataNotAvailableException(1001).
     */
    private ArrayList routeSections = null;

    /** Creates a new instance of RouteResult */
    protected MultiPointResult() {
        // Both lists start empty with default capacity, and addIntermediatePoint and
        // addRouteSection fill them.
        intermediatePoints = new ArrayList();
        routeSections = new ArrayList();
    }

    /**
     * Identifies this result as a multi-point route with the TYPE_MULTI_POINT_ROUTE constant; the
     * value is fixed and does not depend on the content.
     */
    public byte getType() {
        return TYPE_MULTI_POINT_ROUTE;
    }

    /**
     * Creates a new instance of RouteResult with a default route section capacity
     */
    protected MultiPointResult(int numIntermediatePoints) {
        intermediatePoints = new ArrayList(numIntermediatePoints);
        // Section capacity is one more than the point count, which fits one section between each
        // pair of consecutive points from start to end: 3 intermediate points give start-p1,
        // p1-p2, p2-p3, p3-end, which is 4 slots. These are only initial capacities, and the lists
        // still grow if more is added.
        routeSections = new ArrayList(numIntermediatePoints + 1);
    }

    /**
     * Adds an intermediate point to the result
     *
     * @param point Route Point
     */
    protected void addIntermediatePoint(IntermediatePoint point) {
        // Appends with no checks, so null or duplicate points are kept and their position follows
        // the order of calls.
        intermediatePoints.add(point);
    }

    public IntermediatePoint getIntermediatePoint(int index)
                                    throws ArrayIndexOutOfBoundsException {
        // Rejects negative or too-large indexes with an ArrayIndexOutOfBoundsException carrying
        // the index, instead of the list's own exception; with 2 points stored, index 2 fails
        // here.
        if ((index < 0) || (intermediatePoints == null) ||
                (index >= intermediatePoints.size())) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        return (IntermediatePoint) intermediatePoints.get(index);
    }

    /**
     * {@inheritDoc}
     *
     * @return intermediate points in order of insertion.
     */
    public IntermediatePoint[] getIntermediatePoints() {
        // toArray fills a new array on each call, so changes to the returned array do not touch
        // the stored list.
        return (IntermediatePoint[]) intermediatePoints.toArray(new IntermediatePoint[0]);
    }

    public int getIntermediatePointCount() {
        return intermediatePoints.size();
    }

    /**
     * Retrieves the time of each route section
     */
    public Double[] getIntermediateTimes()
                                  throws DataNotAvailableException {

        // Same guard opens every section accessor: a null or empty list means no route section has
        // been added yet.
        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        int sectionCount = getRouteSectionCount();
        Double[] times = new Double[sectionCount];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            // Unwraps each section's Time into its scalar value, one entry per section in order;
            // the unit is whatever Time.getScalarValue reports.
            times[index++] = new Double(((RouteSection) iter.next()).getTime().getScalarValue());
        }

        return times;
    }

    /**
     * @see com.zalberio.routing.Route#getRouteSectionTimes
     */
    public Time[] getRouteSectionTimes()
                               throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        int sectionCount = getRouteSectionCount();
        Time[] times = new Time[sectionCount];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection rs = (RouteSection) iter.next();
            // Keeps each section's Time object itself, unlike getIntermediateTimes, which reduces
            // it to a Double.
            times[index++] = rs.getTime();
        }

        return times;
    }

    /**
     * Retrieves the distance of each route section
     */
    public Double[] getIntermediateDistances()
                                     throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        int sectionCount = getRouteSectionCount();
        Double[] distances = new Double[sectionCount];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection rs = (RouteSection) iter.next();
            // Same per-section walk as getRouteSectionDistances, but reduced to scalar values.
            distances[index++] = new Double(rs.getDistance().getScalarValue());
        }

        return distances;
    }

    /**
     * @see com.zalberio.routing.Route#getRouteSectionDistances
     */
    public Distance[] getRouteSectionDistances()
                                        throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        int sectionCount = getRouteSectionCount();
        Distance[] distances = new Distance[sectionCount];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection rs = (RouteSection) iter.next();
            distances[index++] = rs.getDistance();
        }

        return distances;
    }

    /**
     * Retrieves the street distances of all route sections
     */
    public Double[] getDistances() throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // Has one slot per street across all sections, so each section must return exactly one
        // distance per street of its own, or the running index would overrun or leave nulls.
        // Example: sections with 3 and 2 streets give 5 slots, filled 3 then 2.
        Double[] distances = new Double[getRouteStreets().length];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            Double[] streetDistances = routeSection.getDistances();
            for (int j = 0; j < streetDistances.length; ++j) {

                distances[index++] = streetDistances[j];
            }
        }

        return distances;
    }

    public Distance[] getStreetDistances() throws DataNotAvailableException {
        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // Same sizing rule as getDistances, but keeps the Distance objects instead of scalars.
        Distance[] distances = new Distance[getRouteStreets().length];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            Distance[] streetDistances = routeSection.getStreetDistances();
            for (int j = 0; j < streetDistances.length; ++j) {

                distances[index++] = streetDistances[j];
            }
        }

        return distances;
    }

    /**
     * Retrieves the street distances of the route section at the given index
     */
    public Double[] getDistances(int sectionIndex)
                                throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        int index = 0;
        Double[] distances;

        // The range check comes after the empty check, so an empty result reports 1001 even for a
        // bad index.
        if ((sectionIndex < 0) || (routeSections.size() <= sectionIndex)) {
            throw new ArrayIndexOutOfBoundsException(sectionIndex);
        }

        RouteSection routeSection = (RouteSection) routeSections.get(sectionIndex);
        Double[] streetDistances = routeSection.getDistances();
        // Copies the section's array element by element, so the caller gets a new array.
        distances = new Double[streetDistances.length];
        for (int j = 0; j < streetDistances.length; ++j) {
            distances[index++] = streetDistances[j];
        }

        return distances;
    }

    /**
     * Retrieves the street times of all route sections
     */
    public Double[] getTimes() throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // Sized by the total street count, like getDistances; each section must supply one time
        // per street.
        Double[] times = new Double[getRouteStreets().length];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            Double[] streetTimes = routeSection.getTimes();
            for (int j = 0; j < streetTimes.length; ++j) {

                times[index++] = streetTimes[j];
            }
        }

        return times;
    }

    /**
     * @see com.zalberio.routing.Route#getStreetTimes
     */
    public Time[] getStreetTimes() throws DataNotAvailableException {
        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // Same sizing rule as getTimes, keeping Time objects; the order is section 0's streets
        // first.
        Time[] times = new Time[getRouteStreets().length];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            Time[] streetTimes = routeSection.getStreetTimes();
            for (int j = 0; j < streetTimes.length; ++j) {

                times[index++] = streetTimes[j];
            }
        }

        return times;
    }

    /**
     * Retrieves the street times of the route section at the given index
     */
    public Double[] getTimes(int sectionIndex)
                             throws ArrayIndexOutOfBoundsException,
                             DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        int index = 0;
        Double[] times;

        // Empty data is reported before a bad index, matching getDistances(int).
        if ((sectionIndex < 0) || (routeSections.size() <= sectionIndex)) {
            throw new ArrayIndexOutOfBoundsException(sectionIndex);
        }

        RouteSection routeSection = (RouteSection) routeSections.get(sectionIndex);
        Double[] streetTimes = routeSection.getTimes();
        times = new Double[streetTimes.length];
        for (int j = 0; j < streetTimes.length; ++j) {
            times[index++] = streetTimes[j];
        }

        return times;
    }

    /**
     * Adds a RouteSection to the RouteResult
     */
    protected void addRouteSection(RouteSection route) {
        // Appends with no checks; the order of calls decides the section order in every aggregate
        // accessor.
        routeSections.add(route);
    }

    /**
     * Returns the list of route sections.
     */
    public ArrayList getRouteSection() throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // Returns the stored list itself, not a copy, so a caller that adds or removes entries
        // changes this result and every later accessor.
        return routeSections;
    }

    /**
     * {@inheritDoc}
     * The array contains the route sections of the result.
     */
    public RouteSection[] getRouteSections() throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        return (RouteSection[]) routeSections.toArray(new RouteSection[0]);
    }

    /**
     * Retrieves the nth RouteSection
     */
    public RouteSection getRouteSection(int index)
                                 throws ArrayIndexOutOfBoundsException,
                                 DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // getDirections(int) and getDirectionsList(int) also reach this method, after doing the
        // same range check themselves.
        if ((index < 0) || index >= routeSections.size()) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        return (RouteSection) routeSections.get(index);
    }

    /**
     * Retrieves all the intersections along the route
     */
    public RoutePoint[] getIntersections() throws DataNotAvailableException {
        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // Sized as total streets minus the section count, so each section must give one
        // intersection fewer than it has streets. Example: sections of 3 and 4 streets give 7 - 2
        // = 5 slots, filled 2 then 3.
        RoutePoint[] intersectionPoints = new RoutePoint[getRouteStreets().length -
                routeSections.size()];
        int index = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            RoutePoint[] streetIntersections = routeSection.getIntersections();
            for (int j = 0; j < streetIntersections.length; ++j) {
                intersectionPoints[index++] = streetIntersections[j];
            }
        }

        return intersectionPoints;
    }

    /**
     * Retrieves the intersections of a given route section
     */
    public RoutePoint[] getIntersections(int sectionIndex)
                                  throws ArrayIndexOutOfBoundsException,
                                  DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        if ((sectionIndex < 0) || (sectionIndex >= routeSections.size())) {
            throw new ArrayIndexOutOfBoundsException(sectionIndex);
        }

        RoutePoint[] streetIntersections;

        RouteSection routeSection = (RouteSection) routeSections.get(sectionIndex);
        // Returns the section's own array without copying, unlike getDistances(int).
        streetIntersections = routeSection.getIntersections();

        return streetIntersections;
    }

    public int getPointCount() throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        int pointCount = 0;
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            // Sums each section's route point count; the total equals getRoutePoints().length,
            // since that joins the same arrays.
            pointCount += routeSection.getRoutePoints().length;
        }

        return pointCount;
    }

    public int getPointCount(int sectionIndex)
                      throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        if ((sectionIndex < 0) || (sectionIndex >= routeSections.size())) {
            throw new ArrayIndexOutOfBoundsException(sectionIndex);
        }

        RouteSection routeSection = (RouteSection) routeSections.get(sectionIndex);
        return routeSection.getRoutePoints().length;
    }

    /**
     * Retrieves all the points in the road segments along the route
     */
    public RoutePoint[] getPoints() throws DataNotAvailableException {
        // Alias of getRoutePoints, including its empty-data exception.
        return getRoutePoints();
    }

    public RoutePoint[] getRoutePoints() throws DataNotAvailableException {
        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        List pointList = new ArrayList();
        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            // Points are appended exactly as each section gives them, with no removal of repeats
            // between neighbouring sections.
            pointList.addAll(Arrays.asList(routeSection.getRoutePoints()));
        }
        return (RoutePoint[]) pointList.toArray(new RoutePoint[pointList.size()]);
    }

    /**
     * Retrieves the points in a given route section
     *
     * @param sectionIndex The index of the desired RouteSection object
     */
    public RoutePoint[] getPoints(int sectionIndex)
                           throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        if ((sectionIndex < 0) || (sectionIndex >= routeSections.size())) {
            throw new ArrayIndexOutOfBoundsException(sectionIndex);
        }

        RouteSection routeSection = (RouteSection) routeSections.get(sectionIndex);
        // Delegates to the section's getPoints rather than getRoutePoints, and returns that array
        // as it is.
        return routeSection.getPoints();
    }

    /**
     * {@inheritDoc}
     *
     * Routesection and intermediate points in order of insertion.
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // Initial capacity only; the buffer grows if the text is longer.
        StringBuffer buf = new StringBuffer(2048);
        String lineSeparator = System.getProperty("line.separator");

        buf.append(super.toString());

        // Each intermediate point goes on its own line after the base class text; then each
        // section gets a heading line followed by its own toString.
        for (Iterator iter = intermediatePoints.iterator(); iter.hasNext();) {
            IntermediatePoint point = (IntermediatePoint) iter.next();

            buf.append("Intermediate point: ");
            buf.append(point.toString());
            buf.append(lineSeparator);
        }

        if (routeSections != null) {
            for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
                buf.append("Route section: ");
                buf.append(lineSeparator);

                RouteSection routeSection = (RouteSection) iter.next();
                buf.append(routeSection.toString());
            }
        }

        return buf.toString();
    }

    /**
     * Retrieves the count of RouteSection objects
     */
    public int getRouteSectionCount() throws DataNotAvailableException {
        // Unlike a plain size, an empty result throws here instead of returning 0, and
        // getIntermediateTimes and the other per-section arrays inherit that through this call.
        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        } else {
            return routeSections.size();
        }
    }

    /**
     * Retrieves the street count of all RouteSection objects
     */
    public int getStreetCount() throws DataNotAvailableException {
        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        } else {
            int streetCount = 0;
            for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
                RouteSection routeSection = (RouteSection) iter.next();
                // Sum of the per-section street counts, which equals getRouteStreets().length.
                streetCount += routeSection.getRouteStreets().length;
            }

            return streetCount;
        }
    }

    /**
     * Retrieves the street count of a given route section
     */
    public int getStreetCount(int sectionIndex)
                       throws ArrayIndexOutOfBoundsException,
                       DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        if ((sectionIndex < 0) || (sectionIndex >= routeSections.size())) {
            throw new ArrayIndexOutOfBoundsException(sectionIndex);
        }

        RouteSection routeSection = (RouteSection) routeSections.get(sectionIndex);
        return routeSection.getRouteStreets().length;
    }

    /**
     * Retrieves a complete listing of traveling directions
     */
    public String getDirections() {
        StringBuffer buf = new StringBuffer(100);
        String lineSeparator = System.getProperty("line.separator");

        buf.append(getDirectionsSummaryString());

        // Has no empty check: with no sections, only the overall summary is returned. Each section
        // starts on a new line, and a section with null directions still adds its separator.
        if (routeSections != null) {
            for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
                buf.append(lineSeparator);
                RouteSection routeSection = (RouteSection) iter.next();
                String directions = routeSection.getDirections();
                if (directions != null) {
                    buf.append(directions);
                }
            }
        }

        return buf.toString();
    }

    /**
     * Retrieves traveling directions for a particular RouteSection
     */
    public String getDirections(int sectionIndex)
                         throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        StringBuffer buf = new StringBuffer(100);

        if ((sectionIndex < 0) || (sectionIndex >= routeSections.size())) {
            throw new ArrayIndexOutOfBoundsException(sectionIndex);
        }

        RouteSection routeSection = getRouteSection(sectionIndex);
        // The section summary and its directions are appended with no separator between them; a
        // null from getDirections would appear as the text null.
        buf.append(routeSection.getDirectionsSummaryString());
        buf.append(routeSection.getDirections());

        return buf.toString();
    }

    /**
     * Retrieves a listing of the traversed street names
     */
    public String[] getStreetDirections() {

        // Declares no throws clause yet can throw DataNotAvailableException, which Java allows
        // only for an unchecked exception, so callers are not forced to catch it.
        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // One entry per street overall; each section must return exactly as many strings as it has
        // streets.
        String[] dirList = new String[getRouteStreets().length];
        int dirIndex = 0;

        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            String[] sectionDirections = routeSection.getStreetDirections();
            for (int i = 0; i < sectionDirections.length; ++i) {
                dirList[dirIndex++] = sectionDirections[i];
            }
        }

        return dirList;
    }

    /**
     * Retrieves a listing of all the traveling directions
     */
    public String[] getDirectionsList() throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        // One slot more than the total street count, for the overall summary. Each section's list
        // is copied from index 1, which skips the section's own summary.
        String[] dirList = new String[getRouteStreets().length + 1];
        int dirIndex = 0;
        // Example: sections of 3 and 2 streets give 6 slots. Slot 0 holds this summary, then slots
        // 1-3 and 4-5 receive each section's entries from index 1 on, so every section list must
        // be one longer than its street count.
        dirList[dirIndex++] = getDirectionsSummaryString();

        for (Iterator iter = routeSections.iterator(); iter.hasNext();) {
            RouteSection routeSection = (RouteSection) iter.next();
            String[] sectionDirections = routeSection.getDirectionsList();
            for (int i = 1; i < sectionDirections.length; ++i) {
                dirList[dirIndex++] = sectionDirections[i];
            }
        }

        return dirList;
    }

    /**
     * Retrieves the directions list for a given route section
     */
    public String[] getDirectionsList(int sectionIndex)
                               throws ArrayIndexOutOfBoundsException,
                               DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        if ((sectionIndex < 0) || (sectionIndex >= routeSections.size())) {
            throw new ArrayIndexOutOfBoundsException(sectionIndex);
        }

        RouteSection routeSection = getRouteSection(sectionIndex);
        // Returns the section's full list, including its own summary at index 0, unlike the
        // whole-route list, which drops each section's summary.
        return routeSection.getDirectionsList();
    }

    /**
     * Retrieves all RouteStreets objects
     */
    public RouteStreet[] getRouteStreets() throws DataNotAvailableException {

        if ((routeSections == null) || (routeSections.size() == 0)) {
            throw new DataNotAvailableException(1001);
        }

        Iterator iter = routeSections.iterator();
        ArrayList routeStreetList = new ArrayList();
        while (iter.hasNext()) {
            RouteSection routeSection = (RouteSection) iter.next();
            RouteStreet[] routeStreet = routeSection.getRouteStreets();
            // Joins the streets in section order and is rebuilt on every call; several accessors
            // size their arrays from this length, so each of them pays for this walk too.
            routeStreetList.addAll(Arrays.asList(routeStreet));
        }
        return (RouteStreet[]) routeStreetList.toArray(new RouteStreet[0]);
    }
}
