package com.zalberio.routing;

import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;
import com.zalberio.unit.Velocity;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * One piece of a route street. dataType decides which getters work: attribute getters pass through
 * checkAttributes and point getters through checkPoints. Setters never check, so any data can be
 * stored whatever the type.
 */
public class RouteSegment {
    private String segmentId;
    private String primaryName;
    private String primaryNameLanguage;
    private String[] altNames;
    private String[] altNameLanguages;
    private Angle turnAngle;
    private String turnString;
    private Distance segmentDistance;
    private Time segmentTime;
    private Velocity segmentVelocity;
    private RoadType roadType;
    private int oneway;
    private boolean roundabout;
    private boolean restricted;
    private List routePoints; // list of com.zalberio.routing.RoutePoint
    private int compassDirection;
    private String compassDirectionString;
    private boolean tollRoad;
    private TimeZone timeZone;

    private int dataType;

    /**
     * COMPLETE allows both attributes and points. GEOMETRY_ONLY allows points only,
     * ATTRIBUTES_ONLY allows attributes only, and NONE allows neither.
     */
    protected static final int TYPE_COMPLETE        = 0;
    protected static final int TYPE_GEOMETRY_ONLY   = 1;
    protected static final int TYPE_ATTRIBUTES_ONLY = 2;
    protected static final int TYPE_NONE            = 3;

    public static final short ONEWAY_BIDIRECTIONAL = 1;
    public static final short ONEWAY_FROM_TO = 2;
    public static final short ONEWAY_TO_FROM = 3;
    public static final short ONEWAY_NON_TRAVERSABLE = 4;
    /**
     * Indexed by the ONEWAY_ values. Entry 0 matches the unset value 0 that the constructor
     * stores, and setOnewayFromString never matches it because its loop starts at 1.
     */
    private static final String ONEWAY_NAMES[] = {
        "",
        "bidirectional",
        "from_to",
        "to_from",
        "non_traversable",
    };

    /**
     * Valid values are 1..8. The unset value 0 left by the constructor is rejected by
     * setCompassDirection.
     */
    public static final short NORTH = 1;
    public static final short NORTHEAST = 2;
    public static final short EAST = 3;
    public static final short SOUTHEAST = 4;
    public static final short SOUTH = 5;
    public static final short SOUTHWEST = 6;
    public static final short WEST = 7;
    public static final short NORTHWEST = 8;

    public static final short MAX_ALTERNATE_NAMES = 3;

    /**
     * Constructs a <code>RouteSegment</code> holding the given kind of data.
     */
    RouteSegment(int type) {
        // Only the four TYPE_ constants are accepted. Any other value throws before a field is
        // set.
        if (type != TYPE_COMPLETE && type != TYPE_GEOMETRY_ONLY &&
            type != TYPE_ATTRIBUTES_ONLY && type != TYPE_NONE) {
            throw new IllegalArgumentException();
        }
        dataType = type;
        primaryName = "";
        primaryNameLanguage = "";
        altNames = new String[0];
        altNameLanguages = new String[0];
        // Turn angle, distance, time and velocity stay null until set. Their scalar getters and
        // the attribute block of toString dereference them, so they must be set first.
        turnAngle = null;
        segmentDistance = null;
        segmentTime = null;
        segmentVelocity = null;

        roadType = RoadType.NORMAL_ROAD_URBAN;
        // Oneway and compass direction start at 0, a value their setters reject, so once set they
        // cannot return to it.
        oneway = 0;
        roundabout = false;
        restricted = false;

        compassDirection = 0;
        compassDirectionString = "";
        tollRoad = false;

        routePoints = new ArrayList();
        turnString = "";

        this.timeZone = null;
    }

    /**
     * Sets the turn angle. An infinite angle is stored as zero degrees;
     * angles outside -180..180 degrees are rejected.
     */
    protected void setTurnAngle(Angle angle) {
        // Infinity is tested on the raw scalar in the angle's own unit, but the range is tested in
        // degrees. For example, 3.5 radians (about 200.5 degrees) is rejected, while -pi radians
        // (-180 degrees) is accepted.
        if (Double.isInfinite(angle.getScalarValue())) {
            this.turnAngle = new Angle(0, AngularUnit.degree);
        }
        else {
            double scalarVal = angle.getScalarValue(AngularUnit.degree);
            if (scalarVal < -180 || scalarVal > 180) {
                throw new IllegalArgumentException();
            }
            this.turnAngle = angle;
        }
    }

    // Set the turnString i.e. "Make a slight right":
    protected void setTurnString(String s) {
        this.turnString = s;
    }


    /**
     * Returns the turn angle.
     */
    public double getTurnAngle() throws DataNotAvailableException {
        return getSegmentTurnAngle().getScalarValue();
    }

    /**
     * Returns the turn angle.
     */
    public Angle getSegmentTurnAngle() throws DataNotAvailableException {
        checkAttributes();
        return this.turnAngle;
    }



    protected void setDistance(Distance distance) {
        // If the distance is infinite we just set the distance to zero with the
        // correct linear unit
        if (Double.isInfinite(distance.getScalarValue())) {
            this.segmentDistance = new Distance(0, distance.getLinearUnit());
        }
        else {
            this.segmentDistance = distance;
        }
    }


    /**
     * Returns the length of the segment.
     * <p>See also <code>getSegmentDistance()</code>.
     */
    public double getDistance() throws DataNotAvailableException {
        checkAttributes();
        return this.segmentDistance.getScalarValue();
    }



    /**
     * Returns the distance of the route segment.
     */
    public Distance getSegmentDistance() throws DataNotAvailableException {
        checkAttributes();
        return this.segmentDistance;
    }


    /**
     * Sets route segment time.
     */
    protected void setTime(Time time) {

        // If the time is infinite we just set the time to zero with the correct time
        // unit.
        if (Double.isInfinite(time.getScalarValue())) {
            this.segmentTime = new Time(0, time.getTimeUnit());
        }
        else {
            this.segmentTime = time;
        }
    }

    /**
     * Returns time it takes to travel a segment.
     */
    public double getTime() throws DataNotAvailableException {
        checkAttributes();
        return this.segmentTime.getScalarValue();
    }

    /**
     * Returns the time it takes to travel a segment.
     */
    public Time getSegmentTime() throws DataNotAvailableException {
        checkAttributes();
        return this.segmentTime;
    }

    /**
     * Sets the speed on this segment. An infinite speed is stored as zero.
     */
    protected void setSegmentVelocity(Velocity vel) {
        if (Double.isInfinite(vel.getScalarValue())) {
            this.segmentVelocity = new Velocity(0, vel.getVelocityUnit());
        }
        else {
            this.segmentVelocity = vel;
        }
    }

    /**
     * Gets the speed of the segment.
     */
    public double getSpeed() throws DataNotAvailableException {
        checkAttributes();
        return this.segmentVelocity.getScalarValue();
    }

    /**
     * Gets the speed of the segment.
     */
    public Velocity getSegmentVelocity() throws DataNotAvailableException {
        checkAttributes();
        return this.segmentVelocity;
    }

    protected void setRoadType(RoadType roadType) {
        if (roadType == null) {
            throw new NullPointerException();
        }
        this.roadType = roadType;
    }

    /**
     * Returns the road type.
     */
    public RoadType getRoadType() throws DataNotAvailableException {
        checkAttributes();
        return this.roadType;
    }


    protected void setOneway(int oneway) {
        // Accepts 1..4 only, e.g. 0 or 5 throw IllegalArgumentException.
        if ((oneway < ONEWAY_BIDIRECTIONAL) || (oneway > ONEWAY_NON_TRAVERSABLE)) {
            throw new IllegalArgumentException();
        }
        this.oneway = oneway;
    }

    /**
     * Matching is exact and case-sensitive. An unknown name, including null, is ignored and leaves
     * oneway unchanged.
     */
    protected void setOnewayFromString(String oneway) {
        for (int i = ONEWAY_BIDIRECTIONAL; i <= ONEWAY_NON_TRAVERSABLE; i++) {
            if (ONEWAY_NAMES[i].equals(oneway)) {
                this.setOneway(i);
                break;
            }
        }
    }

    /**
     * Checks if the segment is one way.
     */
    public int getOneway() throws DataNotAvailableException {
        checkAttributes();
        return this.oneway;
    }


    /**
     * Identifies if the segment is one way.
     */
    protected boolean isOneway() throws DataNotAvailableException {
        checkAttributes();
        // Every value other than ONEWAY_BIDIRECTIONAL counts as one-way, including NON_TRAVERSABLE
        // and the unset 0.
        return this.oneway == ONEWAY_BIDIRECTIONAL ? false : true;
    }

    /**
     * Returns the one-way value of the segment as a string.
     */
    protected String getOnewayString() throws DataNotAvailableException {
        checkAttributes();
        // oneway only ever holds 0..4, so this index always stays inside ONEWAY_NAMES.
        return ONEWAY_NAMES[this.oneway];
    }


    /**
     * Replaces the list, dropping any points already added. nPoints is only an initial capacity,
     * and a negative value makes ArrayList throw IllegalArgumentException.
     */
    protected void allocatePoints(int nPoints) {
        this.routePoints = new ArrayList(nPoints);
    }

    protected void setRoundabout(boolean isRoundabout) {
        this.roundabout = isRoundabout;
    }

    protected void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /**
     * Checks if the segment is roundabout.
     */
    public boolean getIsRoundabout()
        throws DataNotAvailableException {
            checkAttributes();
            return this.roundabout;
    }

    /**
     * Checks if the segment has a restricted status.
     */
    protected boolean isRestricted() throws DataNotAvailableException {
        checkAttributes();
        return this.restricted;
    }



    protected void setTollRoad(boolean tollRoad) {
        this.tollRoad = tollRoad;
    }


    /**
     * Identifies the road as a toll road.
     */
    public boolean getIsTollRoad()
        throws DataNotAvailableException {
            checkAttributes();
            return this.tollRoad;
    }

    protected void setSegmentId(String id) {
        if (id == null || id.equals("")) {
            // Null or "" allowed to clear existing id
            this.segmentId = null;
        }
        else if (isValidId(id)) {
            this.segmentId = id;
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    /* Get the segment's ID.
     * The ID is a string of the form XXXXXXXX:YYYYYYYY
     * where XXXXXXXX and YYYYYYYY are strings with hexadecimal characters (0-9, a-f, A-F).
     */
    public String getId() {
        return this.segmentId;
    }

    /**
     *  Get the segment's ID.
     *  The ID is a string of the form XXXXXXXX:YYYYYYYY
     *  where XXXXXXXX and YYYYYYYY are strings with hexadecimal characters (0-9, a-f, A-F).
     */
    public String getSegmentId() {
        return getId();
    }


    protected void setPrimaryName(String name) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.primaryName = name;
    }

    /**
     * Returns the primary name of the road on which the route segment is.
     */
    public String getPrimaryName() throws DataNotAvailableException {
        checkAttributes();
        return this.primaryName;
    }


    protected void setPrimaryNameLanguage(String lang) {
        this.primaryNameLanguage = lang;
    }

    /**
     * Returns the language of the primary name.
     */
    public String getPrimaryNameLanguage() throws DataNotAvailableException {
        checkAttributes();
        return this.primaryNameLanguage;
    }


    protected void setAltNames(String[] altNames) {
        // A null array throws NullPointerException here, and a null entry is rejected. The array
        // itself is stored by reference, while the getters hand out copies.
        for (int i = 0; i < altNames.length; i ++) {
            if (altNames[i] == null) {
                throw new IllegalArgumentException();
            }
        }
        this.altNames = altNames;
    }


    /**
     * Returns an array of the alternate names of the road on which the route segment is.
     */
    public String[] getAltNames() throws DataNotAvailableException {
        checkAttributes();
        // Returns a copy, so changing the returned array leaves the stored names unchanged.
        String[] copyNames = new String[this.altNames.length];
        System.arraycopy(this.altNames, 0, copyNames, 0, this.altNames.length);
        return copyNames;
    }


    /**
     * Returns the name of the road on which the route segment is
     * at the index <code>i</code>.
     */
    public String getAltNames(int i) throws DataNotAvailableException {
        checkAttributes();
        return this.altNames[i];
    }


    /**
     * Not validated. A null array makes getAltNameLanguages throw NullPointerException.
     */
    protected void setAltNameLanguages(String[] langs) {
        this.altNameLanguages = langs;
    }


    /**
     * Returns the languages of the alternate names.
     */
    public String[] getAltNameLanguages() throws DataNotAvailableException {
        checkAttributes();
        String [] copyLangs  = new String [ this.altNameLanguages.length ];
        System.arraycopy ( this.altNameLanguages, 0 , copyLangs, 0 , this.altNameLanguages.length ) ;
        return copyLangs ;   
    }


    /**
     * Returns a string representation of all the alternate names. 
     */
    public String getAltNameString() throws DataNotAvailableException {
        checkAttributes();
        StringBuffer buf = new StringBuffer(150);
        for (int i = 0; i < altNames.length; i++) {
            // A slash joins consecutive names, e.g. {"A", "B"} gives "A/B". A single name gets no
            // slash, and no names gives an empty string. A name already ending in a slash gets none.
            if ((i > 0) && !altNames[i - 1].endsWith("/")) buf.append("/");
            buf.append(altNames[i]);
        }
        return 	buf.toString();
    }

    protected void setCompassDirection(int dir) {
        switch (dir) {
            case NORTH:
            case NORTHEAST:
            case EAST:
            case SOUTHEAST:
            case SOUTH:
            case SOUTHWEST:
            case WEST:
            case NORTHWEST:
                this.compassDirection = dir;
                break;
            // 0 is listed to make explicit that the unset value is rejected like any other value
            // outside 1..8.
            case 0:
            default:
                throw new IllegalArgumentException();
        }
    }

    protected void setCompassDirectionString(String dir) {
        if (dir == null) {
            throw new NullPointerException();
        }
        this.compassDirectionString = dir;
    }


    /**
     * Returns the compass direction.
     */
    public int getCompassDirection() throws DataNotAvailableException {
        checkAttributes();
        return this.compassDirection;
    }


    /**
     * Returns the compass direction of the segment as a string.
     */
    public String getCompassDirectionString() throws DataNotAvailableException {
        checkAttributes();
        return this.compassDirectionString;
    }


    protected void addPoint(RoutePoint point) {
        this.routePoints.add(point);
    }

    /**
     * Retrieves a <code>RoutePoint</code> specified by an index number.
     *
     * @param index the zero-relative index of <code>RoutePoint</code> to retrieve.
     *
     * @return <code>RoutePoint</code> object specified by the <code>index</code>
     * @throws ArrayIndexOutOfBoundsException
     *  <code>index</code> is out of range for the <code>RouteSegment</code>.
     */
    public RoutePoint getPoint(int index) throws ArrayIndexOutOfBoundsException, DataNotAvailableException {
        checkPoints();
        // A negative index is left to List.get, which throws IndexOutOfBoundsException rather than
        // ArrayIndexOutOfBoundsException.
        if (index < this.routePoints.size()) {
            return (RoutePoint) this.routePoints.get(index);
        }
        else {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }


    /**
     * Returns an array of <code>RoutePoint</code> objects.
     */
    public RoutePoint[] getRoutePoints() throws DataNotAvailableException {
        checkPoints();
        // A new array on each call. The RoutePoint objects in it are the same ones held by the
        // segment.
        return (RoutePoint[]) this.routePoints.toArray(new RoutePoint[0]);
    }


    /**
     * Returns the first point on the segment.
     */
    public RoutePoint getFirstPoint() throws DataNotAvailableException {
        checkPoints();
        // An empty point list throws IndexOutOfBoundsException.
        return (RoutePoint) this.routePoints.get(0);
    }

    /**
     * Returns the last point on the segment.
     */
    public RoutePoint getLastPoint() throws DataNotAvailableException {
        checkPoints();
        // An empty point list gives index -1 and IndexOutOfBoundsException.
        return (RoutePoint) this.routePoints.get(routePoints.size() - 1);
    }

    /**
     * Returns the number of points on the segment.
     */
    public int getPointCount() throws DataNotAvailableException {
        checkPoints();
        return this.routePoints.size();
    }

    /**
     * Getter method to return the turn string i.e. "Turn left".
     */
    public String getTurnString() throws DataNotAvailableException {
        checkAttributes();
        return this.turnString;
    }


    /**
     * Sets the time zone of the segment.
     */
    protected void setTimeZone(TimeZone tz) {
        this.timeZone = tz;
    }


    /**
     * Gets the time zone of the segment.
     *
     * @throws DataNotAvailableException if this data is not available.
     */
    protected TimeZone getTimeZone()
        throws DataNotAvailableException {
            checkAttributes();
            return this.timeZone;
    }


    /**
     * Returns clean output of the properties of the route segment,
     * such as its length and travel time.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        String lineSeparator = System.getProperty("line.separator");


        if (segmentId != null) {
            buf.append("Segment id: ");
            buf.append(segmentId);
            buf.append(lineSeparator);
        }

        // Segments without attributes (geometry-only and none) skip the attribute block.
        if (dataType != TYPE_GEOMETRY_ONLY && dataType != TYPE_NONE) {
            buf.append("\t primary name: ");
            buf.append(primaryName);
            buf.append(lineSeparator);

            if (altNames.length != 0) {
                buf.append("\t alternate name: ");
                for (int j = 0; j < altNames.length; j ++) {
                    buf.append(altNames[j]);
                    buf.append(lineSeparator);
                    buf.append("/");
                }
                // Removes the "/" appended after the last alternate name.
                buf.deleteCharAt(buf.length() - 1);
                buf.append(lineSeparator);
            }

            buf.append("\t time to travel the segment: ");
            buf.append(segmentTime.getScalarValue());
            buf.append("");
            buf.append(segmentTime.getTimeUnit().getAbbreviation());
            buf.append(lineSeparator);

            buf.append("\t segment length: ");
            buf.append(segmentDistance.getScalarValue());
            buf.append("");
            buf.append(segmentDistance.getLinearUnit().getAbbreviation());
            buf.append(lineSeparator);

            buf.append("\t turn angle: ");
            buf.append(turnAngle.getScalarValue());
            buf.append("");
            buf.append(turnAngle.getAngularUnit().getAbbreviation());
            buf.append(lineSeparator);

            buf.append("\t compass direction: ");
            buf.append(getCompassDirectionString());
            buf.append(lineSeparator);

            buf.append("\t segment speed limit: ");
            buf.append(segmentVelocity.getScalarValue());
            buf.append(lineSeparator);

            if (roadType != null) {
                buf.append("\t road type: ");
                buf.append(roadType.getName());
                buf.append(lineSeparator);
            }

            buf.append("\t segment direction: ");
            buf.append(getOnewayString());
            buf.append(lineSeparator);

            if (getIsRoundabout()) {
                buf.append("\t (roundabout)");
                buf.append(lineSeparator);
            }

            if (getIsTollRoad()) {
                buf.append("\t (toll road)");
                buf.append(lineSeparator);
            }

        }

        // For types without points, checkPoints throws, and the catch leaves the point list out of
        // the output.
        try {
            RoutePoint []  points = getRoutePoints();
            for (int k = 0 ; k < points.length; k ++) {
                buf.append(points[k].toString());
                if (k < points.length - 1) {
                    buf.append(", ");
                }
            }
        }
        catch (DataNotAvailableException ex) {}// if data not available leave empty.
        return buf.toString();
    }

    /**
     * Requires exactly two ":"-separated tokens, each parsed as a hex long. For example, "1a2b:ff"
     * passes, while "1a2b" and "1:2:3" fail. Each part must fit a signed long, so 16 hex digits
     * pass only up to 7fffffffffffffff.
     */
    public static boolean isValidId(String id) {
        if (id == null) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(id, ":");
        // An empty id skips the count test and fails through NoSuchElementException from
        // nextToken, so "" returns false. setSegmentId handles "" before calling this.
        if (!id.equals("") &&
            st.countTokens() != 2) {
                return false;
        }
        try {
            Long.parseLong(st.nextToken(), 16);
            Long.parseLong(st.nextToken(), 16);
        }
        catch (NumberFormatException ex) {
            return false;
        }
        catch (NoSuchElementException ex) {
            return false;
        }
        return true;
    }

    /**
     * Attribute getters fail with code 1004 for GEOMETRY_ONLY and NONE segments.
     */
    private void checkAttributes() throws DataNotAvailableException {

        if (dataType == TYPE_GEOMETRY_ONLY || dataType == TYPE_NONE) {
            throw new DataNotAvailableException(1004);
        }
    }
    /**
     * Point getters fail with code 1005 for ATTRIBUTES_ONLY and NONE segments.
     */
    private void checkPoints() throws DataNotAvailableException {
        if (dataType == TYPE_ATTRIBUTES_ONLY || dataType == TYPE_NONE) {
            throw new DataNotAvailableException(1005);
        }
    }
}
