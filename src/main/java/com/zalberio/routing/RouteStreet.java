package com.zalberio.routing;

import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Encapsulates the list of
 * {@link com.zalberio.routing.RouteSegment RouteSegment} objects that make
 * up one street of a route.<p>
 *
 * @see com.zalberio.routing.RouteResult
 * @see com.zalberio.routing.RouteSegment
 */
public class RouteStreet {

	/**
	 * Starts as an empty string from the constructor, so it is null only if setStreetName is given
	 * null.
	 */
	private String streetName;

	/**
	 * Starts as an empty array, never null from the constructor. Every method that needs a segment
	 * throws DataNotAvailableException while it is empty. setRouteSegments stores the caller's
	 * array as it is, and getRouteSegments hands the same array back.
	 */
	private RouteSegment routeSegments[];

	/**
	 * Stays null until setDirections is called.
	 */
	private String directions = null;

	/**
	 * Private and never reassigned here, so getCompassString always reads the first segment.
	 */
	private int compassSegmentIndex = 0;

	/** @see #getStartTime */
	private Calendar startTime = null;

	/** @see #getEndTime */
	private Calendar endTime = null;

	/** @see #isTimeZoneAvailable */
	private boolean timeZoneAvailable = true;
    
    
    /**
     * Stays null until setTurnAngle runs; getTurnAngle throws while it is null.
     */
    private Angle turnAngle = null;

	/**
	 * Only instantiated by the parsing code.
	 */
	RouteStreet() {
		// Both fields get empty values rather than null, so the length checks work before any
		// setter runs.
		streetName = new String();
		routeSegments = new RouteSegment[0];
	}

	/**
	 * @param name
	 */
	protected void setStreetName(String name) {
		streetName = name;
	}

	/**
	 * 
	 * @return the name of the street in this object
	 */
	public String getStreetName() {
		return streetName;
	}

	/**
	 * Returns <code>true</code> if any {@link RouteSegment} of this
	 * <code>RouteStreet</code> are on toll roads.<p>
	 * 
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.
	 *
	 * @throws DataNotAvailableException if there are no
	 *          {@link #getSegment route segments}
	 */
	public boolean isTollRoad() throws DataNotAvailableException {

		// An empty street throws instead of returning false.
		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		for (int count = 0; count < routeSegments.length; count++) {
			if (routeSegments[count].getIsTollRoad() == true) {
				return true;
			}
		}
		return false;
	}

    
 /**
  * Returns the sum of the segment distances as a scalar value.
  * @see #getStreetDistance()
  */
	public double getDistance() throws DataNotAvailableException {

		// Scalar values are added as they are, with no unit conversion. The sum only means
		// something when all segments share one unit.
		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		double totalDistance = 0.0;

		for ( int count = 0; count < routeSegments.length; count++) {
			totalDistance = totalDistance + routeSegments[count].getSegmentDistance().getScalarValue();
		}

		return totalDistance;
	}
    
    /**
	 * Retrieves the total length of this <code>RouteStreet</code> as
	 * {@link Distance}.<p>
	 * 
	 * The distance is the sum of all
	 * {@link RouteSegment#getSegmentDistance segment distances}. If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.<p>
     * 
     * @return total length of this street as Distance object
     * @throws DataNotAvailableException if there are no {@link #getSegment route segments}
     */
    public Distance getStreetDistance() throws DataNotAvailableException {
        if (routeSegments.length == 0) {
            throw new DataNotAvailableException(1000);
        }
        double totalDistance = 0.0;
        for (int count = 0; count < routeSegments.length; count++) {
            totalDistance = totalDistance + routeSegments[count].getSegmentDistance().getScalarValue();
        }
        // The sum takes the first segment's unit. For example, segments of 0.5 and 1.2 in miles
        // give a Distance of 1.7 miles.
        return new Distance(totalDistance, getFirstSegment().getSegmentDistance().getLinearUnit());
    }
    
    /**
     * Retrieves the total length of this <code>RouteStreet</code> as a formatted String.<p>
     * 
     * @param prefs preferences whose locale is used to format the string
     * @return distance as formatted string
     * @throws DataNotAvailableException if there are no {@link #getSegment route segments}
     * @see RoutingPreferences
     * @see UnitFormat
     */
    public String getDistanceString(RoutingPreferences prefs) throws DataNotAvailableException {
        UnitFormat format;
        // With null preferences, the no-argument UnitFormat instance is used instead of the user's
        // locale.
        if (prefs != null) {
            format = UnitFormat.getInstance(prefs.getUserLocale());
        } else {
            format = UnitFormat.getInstance();
        }
        return format.format(getStreetDistance());
    }

 /**
  * Returns the sum of the segment times as a scalar value.
  * @see #getStreetTime()
  */
	public double getTime() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		double totalTime = 0.0;

		for ( int count = 0; count < routeSegments.length; count++) {
			totalTime = totalTime + routeSegments[count].getSegmentTime().getScalarValue();
		}

		return totalTime;
	}
    
    /**
     * Retrieves the travel time of this <code>RouteStreet</code> as {@link Time}.<p>
     * 
     * The time is the sum of all
     * {@link RouteSegment#getSegmentTime segment times}. If there
     * are no {@link #getSegment route segments} then
     * {@link DataNotAvailableException test not available} is thrown.<p>
     * @return total travel time
     * @throws DataNotAvailableException
     */
    public Time getStreetTime() throws DataNotAvailableException {
        if (routeSegments.length == 0) {
            throw new DataNotAvailableException(1000);
        }
        double totalTime = 0.0;
        for (int count = 0; count < routeSegments.length; count++) {
            totalTime = totalTime + routeSegments[count].getSegmentTime().getScalarValue();
        }
        // The total takes the first segment's time unit, as getStreetDistance does for distance.
        return new Time(totalTime, getFirstSegment().getSegmentTime().getTimeUnit());
    }   
	
	
	/**
	 * Formats getStreetTime with the preferences' user locale, or with the no-argument UnitFormat
	 * when prefs is null. Throws DataNotAvailableException when there are no segments.
	 */
	public String getTimeString(RoutingPreferences prefs) throws DataNotAvailableException {
        UnitFormat format;
        if (prefs != null) {
            format = UnitFormat.getInstance(prefs.getUserLocale());
        } else {
            format = UnitFormat.getInstance();
        }
        return format.format(getStreetTime());
	}

	/**
	 * @param segments
	 */
	protected void setRouteSegments(RouteSegment[] segments) {
		// Keeps a reference, not a copy. Passing null makes every later length check throw
		// NullPointerException.
		routeSegments = segments;
	}

	/**
	 * Retrieves the {@link RouteSegment}<code> </code>with the given index.<p>
	 * 
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.<p>
	 * 
	 * If the <code>index</code> does not refer to one of the objects of 
	 * {@link #getSegment this<code> </code>RouteStreets segments} then 
	 * {@link ArrayIndexOutOfBoundsException test not available} is thrown.
	 *
	 * @param index the <code>RouteSegment</code>'s index
	 * @return  <code>RouteSegment</code> at the given <code>index</code>
	 * @throws ArrayIndexOutOfBoundsException
	 *          if <code>index</code> is not a valid index
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public RouteSegment getSegment(int index) throws ArrayIndexOutOfBoundsException, DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		// Rejects out-of-range indexes with the index as the message, the same way the array
		// access would.
		if (index < 0 || index >= routeSegments.length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}

		return routeSegments[index];
	}
	
	
	/**
	 * Retrieves the {@link RouteSegment}<code>s</code> of
	 * this<code> RouteStreet</code>.<p>
	 * 
	 * The returned array is the one held by this object.<p>
	 *
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.
	 * 
	 * @return array containing all of the <code>RouteSegment</code>s of
	 *         this <code>RouteStreet</code>
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public RouteSegment[] getRouteSegments() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		// This is the internal array, so changes made by the caller show up in this street.
		return routeSegments;
	}

	/**
	 * Retrieves the  {@link RouteSegment}<code> </code>with the index 0.<p> 
	 * 
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.<p>
	 *
	 * @return the RouteSegment with the index 0
	 * @throws DataNotAvailableException if there are no {@link #getSegment route segments}
	 */
	public RouteSegment getFirstSegment() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		return routeSegments[0];
	}

	/**
	 * Retrieves the last {@link RouteSegment}<code> </code>of this<code>
	 * RouteStreet</code>.<p>
	 * 
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.<p>
	 *
	 * @return the last RouteSegment of this RouteStreet
	 * @throws DataNotAvailableException if there are no {@link #getSegment route segments}
	 */
	public RouteSegment getLastSegment() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		return routeSegments[routeSegments.length - 1];
	}

	/**
	 * Retrieves the number of {@link RouteSegment RouteSegments} in
	 * this<code> RouteStreet</code>.<p>
	 *
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.
	 * 
	 * @return Number of {@link RouteSegment RouteSegments} of this
	 *         <code>RouteStreet</code>
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public int getSegmentCount() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		return routeSegments.length;
	}

	/**
	 * Retrieves the first
	 * {@link com.zalberio.routing.RoutePoint RoutePoint}
	 *	of the first {@link RouteSegment RouteSegment} of this<code> 
	 * RouteStreet</code>.<p>
	 *
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.
	 * 
	 * @return the first RoutePoint of the first RouteSegment.
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public RoutePoint getStartPoint() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}
		
		RouteSegment theSegment = getFirstSegment();

		RoutePoint startPoint = theSegment.getFirstPoint();

		return startPoint;
	}

	/**
	 * Retrieves the last
     * {@link RoutePoint RoutePoint}
	 * of the final {@link RouteSegment RouteSegment} of this<code>
	 * RouteStreet</code>.<p>
	 * 
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.<p>
	 * 
	 * @return the last RoutePoint of the last RouteSegment
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public RoutePoint getEndPoint() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		RouteSegment lastSegment = getLastSegment();
		RoutePoint endPoint = lastSegment.getLastPoint();

		return endPoint;
	}

	/**
	 * Retrieves the number of {@link RoutePoint RoutePoint}s that this 
	 * <code>RouteStreet</code> is made up of.
	 * 
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.
	 * 
	 * @return the number of {@link RoutePoint RoutePoint}s of this<code>
	 *         RouteStreet</code>
	 * @throws DataNotAvailableException if there are no {@link #getSegment route segments}
	 */
	public int getPointCount() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		RouteSegment theSegment = null;
		int pointCount = 0;

		for (int count = 0; count < routeSegments.length; count++) {
			
			theSegment = routeSegments[count];

			// Points are counted per segment with no de-duplication, so the total equals the
			// length of getRoutePoints.
			pointCount = pointCount + theSegment.getRoutePoints().length;
		}

		return pointCount;
	}
	
	/**
	 * Retrieves an array of all the {@link RoutePoint}<code>s</code>
	 * that this<code> RouteStreet</code> is made up of.
	 * 
	 * @return array containing all the RoutePoints that make up
	 *         this RouteStreet
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public RoutePoint[] getPoints() throws DataNotAvailableException {
	    return getRoutePoints();
	}

	/**
	 * Retrieves a new array of all the {@link RoutePoint}<code>s</code>
	 * that this<code> RouteStreet</code> is made up of.
	 * 
	 * Note: you should use {@link #getPointCount getPointCount} to
	 * obtain the size of the array returned.
	 *
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.
	 * 
	 * @return Array containing the RoutePoints that this
	 *         RouteStreet contains
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public RoutePoint[] getRoutePoints() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		// Allows for about five points per segment; this only sizes the list, which grows as
		// needed.
		List pointList = new ArrayList(routeSegments.length * 5);

		RouteSegment theSegment;
		for (int count = 0; count < routeSegments.length; count++) {

			theSegment = routeSegments[count];

			for (int pointCount = 0; pointCount < theSegment.getRoutePoints().length; pointCount++) {

				pointList.add(theSegment.getRoutePoints()[pointCount]);
			}
		}

		// Builds a new array on each call, unlike getRouteSegments.
		return (RoutePoint[])pointList.toArray(new RoutePoint[pointList.size()]);
	}

	/**
	 * Retrieve the compass direction string for this <code>RouteStreet</code>.<p>
	 *
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.
	 * 
	 * @return the compass direction string of the first RouteSegment of 
	 *         this<code> RouteStreet</code>
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public String getCompassString() throws DataNotAvailableException {

		if (routeSegments.length == 0) {
			throw new DataNotAvailableException(1000);
		}

		// Always reads the segment at compassSegmentIndex, which is 0.
		return routeSegments[compassSegmentIndex].getCompassDirectionString();
	}

	/**
	 * Retrieve the compass direction string for this <code>RouteStreet</code>.<p>
	 *
	 * If there
	 * are no {@link #getSegment route segments} then
	 * {@link DataNotAvailableException test not available} is thrown.
	 * 
	 * @param prefs routing preferences object; not used
	 * @return the compass direction string of the first RouteSegment of 
	 *         this <code>RouteStreet</code>
	 * @throws DataNotAvailableException
	 *          if there are no {@link #getSegment route segments}
	 */
	public String getCompassString(RoutingPreferences prefs) throws DataNotAvailableException {
		// The preferences argument is ignored.
		return getCompassString();
	}
    
    /**
     * A null angle throws NullPointerException when its value is read.
     */
    protected void setTurnAngle(Angle angle) {
        // infinite values are converted to zero
        if (Double.isInfinite(angle.getScalarValue())) {
            this.turnAngle = new Angle(0.0, AngularUnit.degree);        
            return;
        }
        // check for valid angle
        double degreeVal = angle.getScalarValue(AngularUnit.degree);
        // The range is checked in degrees after conversion, inclusive: an angle of pi radians
        // passes, 190 degrees throws. A NaN value fails neither comparison and is stored as given.
        if ((degreeVal < -180.0) || (degreeVal > 180.0)) {
            throw new IllegalArgumentException();
        }

        this.turnAngle = angle;
    }
    
    /**
     * Returns the turn angle with which to turn from the direction of travel on the final RouteSegment of the preceding RouteStreet
     * to the first RouteSegment of this RouteStreet.<p>
     * @return turn angle as {@link Angle}
     * @throws DataNotAvailableException if no turn angle has been set
     */
    public Angle getTurnAngle() throws DataNotAvailableException {
        if (this.turnAngle == null) {
            throw new DataNotAvailableException(1004);
        }
        return this.turnAngle;
    }

	/**
	 * Dumps information about this <code>RouteStreet</code> and all of 
	 * its {@link RouteSegment  RouteSegment}s as a <code>String</code>.	
	 * This {@link #toString }is not meant to be parsed as it's format
	 * will vary. It is merely a 'pretty-print' dump of the contents of
	 * this<code> RouteStreet </code>useful for debugging.
	 *
	 *
	 * @return debugging info
	 */
	public String toString() {

		String lineSeparator = System.getProperty("line.separator");
		StringBuffer buf = new StringBuffer(1024);

		NumberFormat floatFormat = NumberFormat.getInstance();
		// Exactly one fraction digit in the default locale; for example, 12.34 is printed as 12.3.
		floatFormat.setMinimumFractionDigits(1);
		floatFormat.setMaximumFractionDigits(1);

		// For an empty street, time and distance are left out and the text starts with "
		// Streetname=".
		try {
			buf.append("Time = ");
			buf.append(floatFormat.format(getStreetTime().getScalarValue()));
			buf.append(", distance=");
			buf.append(floatFormat.format(getStreetDistance().getScalarValue()));
		} catch (DataNotAvailableException dnae) {
			// do nothing	
		}

		buf.append(" Streetname=");

		buf.append(getStreetName());
		buf.append(lineSeparator);


		for (int count = 0; count < routeSegments.length; count++) {
			buf.append(routeSegments[count].toString());

			buf.append(lineSeparator);
		}
		return buf.toString();
	}
	
	/**
	 * Returns the directions for this RouteStreet as a single String.<p>
	 * @return the directions string
	 */
	public String getDirections() {
	    return this.directions;
	}
	
	protected void setDirections(String directions) {
	    this.directions = directions;
	}
	
	/**
	 * Sets the start time of this street.
	 * @param startTime the start time
	 */
	protected void setStartTime(Calendar startTime) {
	    this.startTime = startTime;
	}

	/**
	 * Sets the end time of this street.
	 * @param endTime the end time
	 */
	protected void setEndTime(Calendar endTime) {
	    this.endTime = endTime;
	}

    /**
     * Returns the start time for this street, which may be null.<p>
     * If the timezone for the start time is not available,
     * a {@link TimeZoneNotAvailableException} is thrown.
     * @return the start time
     */
    public Calendar getStartTime() throws TimeZoneNotAvailableException  {
        // The flag is checked first, so when it is false this throws even if times were set.
        if (!isTimeZoneAvailable()) {
            throw new TimeZoneNotAvailableException(5009);
        }
        return startTime;
    }

    /**
     * Returns the end time for this street, which may be null.<p>
     * If the timezone for the end time is not available,
     * a {@link TimeZoneNotAvailableException} is thrown.
     * @return the end time
     */
    public Calendar getEndTime() throws TimeZoneNotAvailableException {
        if (!isTimeZoneAvailable()) {
            throw new TimeZoneNotAvailableException(5009);
        }
        return endTime;
    }

    /**
     * Indicates whether time zone information is available for this RouteStreet.
     * This is returned as false if startTime or endTime is null as a result of a missing time zone.
     * @return true if time zone information is available
     */
    protected boolean isTimeZoneAvailable() {
        return this.timeZoneAvailable;
    }

    /**
     * Sets whether time zone information is available for this RouteStreet.
     * @param timeZoneAvailable
     */
    protected void setTimeZoneAvailable(boolean timeZoneAvailable) {
        this.timeZoneAvailable = timeZoneAvailable;
    }

    /**
     * Sets copies of the given start and end times, in the time zones of the first
     * and last RouteSegments.
     */
    protected void setStartAndEndTimes(Calendar startTime, Calendar endTime) {
        // Needs at least one segment, because both time zones come from the first and last
        // segments.
        if (startTime != null && endTime != null) {
            TimeZone startTimeZone = getFirstSegment().getTimeZone();
            TimeZone endTimeZone = getLastSegment().getTimeZone();
            if (startTimeZone != null && endTimeZone != null) {
                // Clones are taken so that setTimeZone does not change the caller's calendars.
                // Changing the zone keeps the instant and changes only the field view.
                this.startTime = (Calendar)startTime.clone();
                this.endTime = (Calendar)endTime.clone();
                this.startTime.setTimeZone(startTimeZone);
                this.endTime.setTimeZone(endTimeZone);
            } else {
                // A missing zone clears both times and clears the flag, so both getters throw from
                // then on.
                this.startTime = null;
                this.endTime = null;
                setTimeZoneAvailable(false);
            }
        } else {
            // A null input clears both times but leaves the time zone flag as it was.
            this.startTime = null;
            this.endTime = null;
        }
    }
    /**
     * Counts only roundabout segments that are also restricted. The byte counter wraps to -128
     * after 127 matches.
     */
    public byte getRoundaboutExitCount() {
        byte roundaboutExits = 0;
        for (int i=0; i < this.routeSegments.length; i++){
            if (this.routeSegments[i].getIsRoundabout()) {
                if (this.routeSegments[i].isRestricted()) {
                    roundaboutExits ++;
                }
            }
        }
        return roundaboutExits;
    }
}
