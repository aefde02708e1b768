package com.zalberio.routing;

import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.routing.update.TransientUpdateList;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.VelocityUnit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The preferences of a route request: what to optimize by, points to include, road type
 * preferences, time constraints, updates, the units of the response and what it returns.
 * All preferences have default values. Each setter marks a key, so the writers echo only the
 * preferences that were set explicitly.
 * <p>
 * A RoutingPreferences holds all the option groups itself: it is its own MatrixRouteOptions,
 * MatrixRouteConstraints and RoutingDataOptions.
 */
public class RoutingPreferences extends RoutingOptions
    implements MatrixRouteOptions, MatrixRouteConstraints, RoutingDataOptions,
    RouteOptionsPreferences {

    /**
     * The writers test these strings through hasKey, so renaming one changes which preference
     * is written.
     */
    protected static final String OPTIMIZE_BY_KEY = "OPTIMIZE_BY_KEY";
    protected static final String USE_PERSISTENT_UPDATES_KEY = "USE_PERSISTENT_UPDATES_KEY";
    protected static final String INCLUDE_KEY = "INCLUDE_KEY";
    protected static final String ROAD_TYPE_PREFERENCES_KEY = "ROAD_TYPE_PREFERENCES_KEY";
    protected static final String START_TIME_KEY = "START_TIME_KEY";
    protected static final String END_TIME_KEY = "END_TIME_KEY";
    protected static final String UPDATE_KEY = "UPDATE_KEY";
    protected static final String TIME_UNIT_KEY = "TIME_UNIT_KEY";
    protected static final String DISTANCE_UNIT_KEY = "DISTANCE_UNIT_KEY";
    protected static final String SPEED_UNIT_KEY = "SPEED_UNIT_KEY";
    protected static final String RETURN_SEGMENT_GEOMETRY_KEY = "RETURN_SEGMENT_GEOMETRY_KEY";
    protected static final String RETURN_SEGMENT_DATA_KEY = "RETURN_SEGMENT_DATA_KEY";
    protected static final String MAJOR_ROADS_ONLY_KEY = "MAJOR_ROADS_ONLY_KEY";

    /**
     * The keys the copy constructor takes over from its source.
     */
    private static final String[] COPIED_KEYS = {
        USER_LOCALE_SET_KEY, RETURN_ACTUAL_PREFERENCES_KEY, TIMEOUT_KEY,
        OPTIMIZE_BY_KEY, USE_PERSISTENT_UPDATES_KEY, INCLUDE_KEY, ROAD_TYPE_PREFERENCES_KEY,
        START_TIME_KEY, END_TIME_KEY, UPDATE_KEY, TIME_UNIT_KEY, DISTANCE_UNIT_KEY,
        SPEED_UNIT_KEY, RETURN_SEGMENT_GEOMETRY_KEY, RETURN_SEGMENT_DATA_KEY,
        MAJOR_ROADS_ONLY_KEY, DirectionsPreferences.KEY_RETURN_DIRECTIONS};

    /**
     * The travel preference given for a road type that has none in the map.
     */
    private static final short DEFAULT_TRAVEL_PREFERENCE = 1;

    private short optimizeBy;
    private boolean usePersistentUpdates;
    /**
     * RoutePoint and String (segment ID) entries, in the order they were added.
     */
    private List include = new ArrayList();
    /**
     * RoadType keys and Short values.
     */
    private Map roadTypePreferences = new HashMap();
    private Calendar startTime;
    private LocalTime localStartTime;
    private Calendar endTime;
    private LocalTime localEndTime;
    private TransientUpdateList transientUpdates;
    private TimeUnit timeUnit;
    private LinearUnit distanceUnit;
    private VelocityUnit speedUnit;
    private AngularUnit angularUnit;
    private DirectionsPreferences directionsPreferences;
    private short returnSegmentGeometry;
    private boolean returnSegmentData;
    private boolean majorRoadsOnly;

    /**
     * These preferences seen as MatrixRoutePreferences; created on first use.
     */
    private MatrixRoutePreferences matrixRoutePreferences;

    /**
     * Creates preferences with default values and no key marked.
     */
    public RoutingPreferences() {
        resetDefaults();
    }

    /**
     * Copies the values and the marked keys of prefs. Of the directions preferences only the
     * return-directions flag is copied. A null prefs gives the defaults.
     *
     * @param prefs the preferences to copy, or null.
     */
    public RoutingPreferences(RoutingPreferences prefs) {
        this();
        if (prefs == null)
            return;

        optimizeBy = prefs.optimizeBy;
        usePersistentUpdates = prefs.usePersistentUpdates;
        include.addAll(prefs.include);
        roadTypePreferences.putAll(prefs.roadTypePreferences);
        startTime = prefs.startTime;
        localStartTime = prefs.localStartTime;
        endTime = prefs.endTime;
        localEndTime = prefs.localEndTime;
        TransientUpdate[] updates = prefs.transientUpdates.getUpdates();
        for (int i = 0; i < updates.length; i++)
            transientUpdates.addUpdate(updates[i]);
        timeUnit = prefs.timeUnit;
        distanceUnit = prefs.distanceUnit;
        speedUnit = prefs.speedUnit;
        angularUnit = prefs.angularUnit;
        directionsPreferences = new DirectionsPreferences(prefs);
        returnSegmentGeometry = prefs.returnSegmentGeometry;
        returnSegmentData = prefs.returnSegmentData;
        majorRoadsOnly = prefs.majorRoadsOnly;
        timeout = prefs.timeout;
        super.setUserLocale(prefs.getUserLocale());
        super.setReturnActualPreferences(prefs.getReturnActualPreferences());

        // The values were copied without their marks; now each key is marked exactly when it is
        // marked in prefs.
        for (int i = 0; i < COPIED_KEYS.length; i++) {
            if (prefs.hasKey(COPIED_KEYS[i]))
                markKey(COPIED_KEYS[i]);
            else
                unmarkKey(COPIED_KEYS[i]);
        }
    }

    /**
     * Restores the default values without touching the keys.
     */
    protected void resetDefaults() {
        super.resetDefaults();
        // 1: shortest time
        optimizeBy = 1;
        usePersistentUpdates = true;
        include.clear();
        roadTypePreferences.clear();
        startTime = null;
        localStartTime = null;
        endTime = null;
        localEndTime = null;
        transientUpdates = new TransientUpdateList();
        timeUnit = TimeUnit.SECOND;
        distanceUnit = LinearUnit.meter;
        speedUnit = VelocityUnit.MTPS;
        angularUnit = AngularUnit.degree;
        directionsPreferences = new DirectionsPreferences();
        // 0: no geometry
        returnSegmentGeometry = 0;
        returnSegmentData = false;
        majorRoadsOnly = false;
    }

    /**
     * Unmarks all keys and restores the defaults, leaving the instance equivalent to a newly
     * constructed one.
     */
    public void reset() {
        clearKeys();
        resetDefaults();
    }

    /**
     * Sets what the route is optimized by.
     *
     * @param optimizeBy 0 for the shortest distance, 1 for the shortest time (default).
     */
    public void setOptimizeBy(short optimizeBy) {
        this.optimizeBy = optimizeBy;
        markKey(OPTIMIZE_BY_KEY);
    }

    public short getOptimizeBy() {
        return optimizeBy;
    }

    /**
     * Sets whether the server applies its persistent updates. Defaults to true.
     */
    public void setUsePersistentUpdates(boolean usePersistentUpdates) {
        this.usePersistentUpdates = usePersistentUpdates;
        markKey(USE_PERSISTENT_UPDATES_KEY);
    }

    public boolean getUsePersistentUpdates() {
        return usePersistentUpdates;
    }

    /**
     * Replaces the points and segments the route must include with the given points.
     *
     * @param points a list of RoutePoint.
     */
    public void setMustIncludePoints(List points) {
        include.clear();
        include.addAll(points);
        markKey(INCLUDE_KEY);
    }

    /**
     * @return the points the route must include, in the order they were given.
     */
    public RoutePoint[] getMustIncludePoints() {
        List points = new ArrayList();
        for (Iterator i = include.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof RoutePoint)
                points.add(o);
        }
        return (RoutePoint[]) points.toArray(new RoutePoint[points.size()]);
    }

    /**
     * Adds a point the route must include.
     */
    public void addInclude(RoutePoint point) {
        include.add(point);
        markKey(INCLUDE_KEY);
    }

    /**
     * Adds a segment the route must include.
     */
    public void addInclude(String segmentID) {
        include.add(segmentID);
        markKey(INCLUDE_KEY);
    }

    /**
     * @return the included RoutePoints and segment ID Strings, in the order they were added.
     */
    public Object[] getInclude() {
        return include.toArray();
    }

    public RoutePoint[] getIncludedPoints() {
        return getMustIncludePoints();
    }

    public String[] getIncludedSegmentIds() {
        List ids = new ArrayList();
        for (Iterator i = include.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof String)
                ids.add(o);
        }
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    /**
     * Removes all included points and segments.
     */
    public void clearInclude() {
        include.clear();
        unmarkKey(INCLUDE_KEY);
    }

    /**
     * Replaces the road type preferences.
     *
     * @param roadTypePreferences a map of RoadType to Short: 0 low, 1 medium, 2 high, 3 avoid.
     */
    public void setRoadTypePreferences(Map roadTypePreferences) {
        this.roadTypePreferences.clear();
        this.roadTypePreferences.putAll(roadTypePreferences);
        markKey(ROAD_TYPE_PREFERENCES_KEY);
    }

    public Map getRoadTypePreferences() {
        return roadTypePreferences;
    }

    /**
     * @return the preference of the road type, or 1 (medium) if it has none.
     */
    public short getTravelPreference(RoadType roadType) {
        Short preference = (Short) roadTypePreferences.get(roadType);
        if (preference == null)
            return DEFAULT_TRAVEL_PREFERENCE;
        return preference.shortValue();
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
        markKey(START_TIME_KEY);
    }

    public Calendar getStartDateTime() {
        return startTime;
    }

    public void setLocalStartTime(LocalTime localStartTime) {
        this.localStartTime = localStartTime;
        markKey(START_TIME_KEY);
    }

    public LocalTime getLocalStartDateTime() {
        return localStartTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
        markKey(END_TIME_KEY);
    }

    public Calendar getEndDateTime() {
        return endTime;
    }

    public void setLocalEndTime(LocalTime localEndTime) {
        this.localEndTime = localEndTime;
        markKey(END_TIME_KEY);
    }

    public LocalTime getLocalEndDateTime() {
        return localEndTime;
    }

    /**
     * Adds an update that applies to this request only.
     */
    public void addUpdate(TransientUpdate update) {
        transientUpdates.addUpdate(update);
        markKey(UPDATE_KEY);
    }

    public TransientUpdateList getTransientUpdates() {
        return transientUpdates;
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
        this.timeUnit = timeUnit;
        markKey(TIME_UNIT_KEY);
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * Sets the unit of the distances in the response. Defaults to meters.
     */
    public void setDistanceUnit(LinearUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
        markKey(DISTANCE_UNIT_KEY);
    }

    public LinearUnit getDistanceUnit() {
        return distanceUnit;
    }

    /**
     * Sets the unit of the speeds in the response. Defaults to meters per second.
     */
    public void setSpeedUnit(VelocityUnit speedUnit) {
        this.speedUnit = speedUnit;
        markKey(SPEED_UNIT_KEY);
    }

    public VelocityUnit getVelocityUnit() {
        return speedUnit;
    }

    /**
     * The unit of the angles in the response: degrees.
     */
    public AngularUnit getAngularUnit() {
        return angularUnit;
    }

    /**
     * Sets whether directions are returned. The value is kept by the directions preferences.
     */
    public void setReturnDirections(boolean returnDirections) {
        directionsPreferences.setReturnDirections(returnDirections);
        markKey(DirectionsPreferences.KEY_RETURN_DIRECTIONS);
    }

    public boolean getReturnDirections() {
        return directionsPreferences.getReturnDirections();
    }

    /**
     * Sets the focus of the directions. The value is kept by the directions preferences.
     *
     * @param focus 0 none, 1 start, 2 end.
     */
    public void setFocus(short focus) {
        directionsPreferences.setFocus((byte) focus);
        markKey(DirectionsPreferences.KEY_FOCUS);
    }

    /**
     * Sets which points of each segment's geometry are returned.
     *
     * @param geometry "0" for none (default), "1" for the end points only, "2" for all points.
     * @throws IllegalArgumentException if geometry is any other text.
     */
    public void setReturnSegmentGeometry(String geometry) throws IllegalArgumentException {
        if (geometry.equals("0"))
            returnSegmentGeometry = 0;
        else if (geometry.equals("1"))
            returnSegmentGeometry = 1;
        else if (geometry.equals("2"))
            returnSegmentGeometry = 2;
        else
            throw new IllegalArgumentException(geometry);
        markKey(RETURN_SEGMENT_GEOMETRY_KEY);
    }

    /**
     * @return 0 for no geometry, 1 for the end points only, 2 for all points.
     */
    public short getReturnSegmentGeometry() {
        return returnSegmentGeometry;
    }

    /**
     * Sets whether the data of each segment is returned. Defaults to false.
     */
    public void setReturnSegmentData(boolean returnSegmentData) {
        this.returnSegmentData = returnSegmentData;
        markKey(RETURN_SEGMENT_DATA_KEY);
    }

    public boolean getReturnSegmentData() {
        return returnSegmentData;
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

    public void setUserLocale(Locale locale) {
        super.setUserLocale(locale);
    }

    /**
     * @return the user locale, or the default locale if none was set.
     */
    public Locale getUserLocale() {
        return super.getUserLocale();
    }

    /**
     * Sets whether to use only major roads. Defaults to false.
     */
    public void setMajorRoadsOnly(boolean majorRoadsOnly) {
        this.majorRoadsOnly = majorRoadsOnly;
        markKey(MAJOR_ROADS_ONLY_KEY);
    }

    public boolean getMajorRoadsOnly() {
        return majorRoadsOnly;
    }

    /**
     * Never null.
     */
    public DirectionsPreferences getDirectionsPreferences() {
        return directionsPreferences;
    }

    /**
     * These preferences seen as MatrixRoutePreferences, which read and write the values held
     * here.
     */
    protected MatrixRoutePreferences getMatrixRoutePreferences() {
        if (matrixRoutePreferences == null)
            matrixRoutePreferences = new MatrixRoutePreferences(this);
        return matrixRoutePreferences;
    }

    protected MatrixRouteOptions getMatrixRouteOptions() {
        return this;
    }

    protected MatrixRouteConstraints getMatrixRouteConstraints() {
        return this;
    }

    protected RoutingPreferences getRoutingOptions() {
        return this;
    }

    protected RoutingDataOptions getRoutingDataOptions() {
        return this;
    }

    /**
     * Applies the options through matches, then the directions preferences of options: the
     * server can turn returning directions off. Returns true if a user preference was
     * overridden.
     */
    protected boolean isUserPrefsOverridden(RoutingOptions options) {
        boolean userPrefsOverridden = super.isUserPrefsOverridden(options);

        DirectionsPreferences serverDirections = options.getDirectionsPreferences();
        if (serverDirections != null
            && directionsPreferences.applyServerPreferences(serverDirections))
            userPrefsOverridden = true;

        return userPrefsOverridden;
    }

    /**
     * Adds the route preferences and the directions preferences to the listing of the base
     * class.
     */
    protected String describe(boolean setOnly) {
        StringBuffer s = new StringBuffer(super.describe(setOnly));
        String lineSeparator = System.getProperty("line.separator");

        if (!setOnly || hasKey(OPTIMIZE_BY_KEY)) {
            s.append(lineSeparator);
            s.append("\tOptimize by: ");
            s.append(optimizeBy == 0 ? "shortest distance" : "shortest time");
        }

        if (!setOnly || hasKey(USE_PERSISTENT_UPDATES_KEY)) {
            s.append(lineSeparator);
            s.append("\tUse persistent updates: ");
            s.append(usePersistentUpdates);
        }

        if (!setOnly || hasKey(MAJOR_ROADS_ONLY_KEY)) {
            s.append(lineSeparator);
            s.append("\tMajor roads only: ");
            s.append(getMajorRoadsOnly());
        }

        // Read from the field: MultiPointPreferences does not support the include getters.
        if (!setOnly || hasKey(INCLUDE_KEY)) {
            s.append(lineSeparator);
            s.append("\tMust include: ");
            for (Iterator i = include.iterator(); i.hasNext(); ) {
                s.append(lineSeparator);
                s.append("\t\t");
                s.append(i.next());
            }
        }

        if (!setOnly || hasKey(ROAD_TYPE_PREFERENCES_KEY)) {
            s.append(lineSeparator);
            s.append("\tRoad type preferences: ");
            for (Iterator i = roadTypePreferences.keySet().iterator(); i.hasNext(); ) {
                RoadType roadType = (RoadType) i.next();
                s.append(lineSeparator);
                s.append("\t\t");
                s.append(roadType.getName());
                s.append(": ");
                s.append(getTravelPreference(roadType));
            }
        }

        if (!setOnly || hasKey(START_TIME_KEY)) {
            s.append(lineSeparator);
            s.append("\tStart time: ");
            s.append(startTime != null ? (Object) startTime.getTime() : localStartTime);
        }

        if (!setOnly || hasKey(END_TIME_KEY)) {
            s.append(lineSeparator);
            s.append("\tEnd time: ");
            s.append(endTime != null ? (Object) endTime.getTime() : localEndTime);
        }

        if (!setOnly || hasKey(UPDATE_KEY)) {
            s.append(lineSeparator);
            s.append("\tUpdates: ");
            TransientUpdate[] updates = transientUpdates.getUpdates();
            for (int i = 0; i < updates.length; i++) {
                s.append(lineSeparator);
                s.append("\t\t");
                s.append(updates[i]);
            }
        }

        if (!setOnly || hasKey(TIME_UNIT_KEY)) {
            s.append(lineSeparator);
            s.append("\tTime unit: ");
            s.append(timeUnit);
        }

        if (!setOnly || hasKey(DISTANCE_UNIT_KEY)) {
            s.append(lineSeparator);
            s.append("\tDistance unit: ");
            s.append(distanceUnit);
        }

        if (!setOnly || hasKey(SPEED_UNIT_KEY)) {
            s.append(lineSeparator);
            s.append("\tSpeed unit: ");
            s.append(speedUnit);
        }

        if (!setOnly || hasKey(RETURN_SEGMENT_GEOMETRY_KEY)) {
            s.append(lineSeparator);
            s.append("\tReturn segment geometry: ");
            s.append(returnSegmentGeometry);
        }

        if (!setOnly || hasKey(RETURN_SEGMENT_DATA_KEY)) {
            s.append(lineSeparator);
            s.append("\tReturn segment data: ");
            s.append(returnSegmentData);
        }

        s.append(directionsPreferences.describe(setOnly));

        return s.toString();
    }
}
