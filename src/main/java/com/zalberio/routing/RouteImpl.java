/*
 * Holds the results of one route calculation, filled in by package code through protected setters
 * and read through the Route interface. The street array is the source for the per-street views:
 * intersections, directions, distances, times and route points all walk it in order. Most of these
 * views throw DataNotAvailableException(1002) while the array is empty. A time-zone flag gates
 * getStartTime and getEndTime. setStartAndEndTime reads the streets, so setStreets must be called
 * before it.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

class RouteImpl implements Route {
    private RouteStreet[] streets;
    private Distance distance;
    private Time time;
    private String directionsSummary;
    private Calendar startTime;
    private Calendar endTime;
    private boolean timeZoneAvailable;
    private final byte type;
    private boolean fellBackToMajorRoads;

    /**
     * Streets start as a zero-length array rather than null, so the street getters throw
     * DataNotAvailableException instead of NullPointerException until setStreets is called. The
     * time-zone flag starts true.
     */
    RouteImpl(byte routeType) {
        this.type = routeType;
        this.streets = new RouteStreet[0];
        this.distance = null;
        this.time = null;
        this.directionsSummary = null;
        this.startTime = null;
        this.endTime = null;
        this.timeZoneAvailable = true;
    }

    public byte getType() {
        return type;
    }

    public Distance getDistance() {
        return distance;
    }

    protected void setDistance(Distance distance) {
        this.distance = distance;
    }

    public Time getTime() {
        return time;
    }

    protected void setTime(Time time) {
        this.time = time;
    }

    public String getDirectionsSummaryString() {
        return directionsSummary;
    }

    protected void setDirectionsSummaryString(String directionsSummary) {
        this.directionsSummary = directionsSummary;
    }

    /**
     * Capacity is estimated at 80 characters per street. The summary comes first, with no
     * separator after it, and each street's direction is followed by the platform line separator.
     * Because getStreetDirections does not check for streets, an empty route yields only the
     * summary.
     */
    public String getDirections() {
        StringBuffer buf = new StringBuffer(streets.length*80);
        buf.append(directionsSummary);
        String directions[] = getStreetDirections();
        for (int i=0; i<directions.length; i++) {
            buf.append(directions[i]);
            buf.append(System.getProperties().getProperty("line.separator"));
        }
        return buf.toString();
    }

    /**
     * Throws with code 5009 only when the flag is false; otherwise it returns the stored value,
     * which may still be null.
     */
    public Calendar getStartTime() throws TimeZoneNotAvailableException {
        if (!isTimeZoneAvailable()) throw new TimeZoneNotAvailableException(5009);
        return startTime;
    }

    protected void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() throws TimeZoneNotAvailableException {
        if (!isTimeZoneAvailable()) throw new TimeZoneNotAvailableException(5009);
        return endTime;
    }

    protected void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    protected void setStreets(RouteStreet[] routeStreets) {
        this.streets = routeStreets;
    }

    /**
     * Returns the internal array itself, so callers share it with this object.
     */
    public RouteStreet[] getRouteStreets() throws DataNotAvailableException {
        if (streets.length == 0) throw new DataNotAvailableException(1002);
        return streets;
    }

    /**
     * n streets yield n - 1 points, each the first point of a street after the first. Three
     * streets give two intersections, and a single street gives an empty array.
     */
    public RoutePoint[] getIntersections() throws DataNotAvailableException {
        if (streets.length == 0) throw new DataNotAvailableException(1002);
        RoutePoint[] intersectionPoints = new RoutePoint[streets.length-1];
        // the first point of each street after the first one is an intersection point
        for (int i=1; i < streets.length; i++) {
            intersectionPoints[i-1] = streets[i].getFirstSegment().getFirstPoint();
        }
        return intersectionPoints;
    }

    /**
     * Streets whose directions are null are skipped, and the result is trimmed to the entries
     * actually filled. Four streets with one null direction produce three strings, so indexes need
     * not line up with getRouteStreets.
     */
    public String[] getStreetDirections() {
        String[] dirList = new String[streets.length];
        int streetIndex = 0;
        for (int i = 0; i < streets.length; i++) {
            String direction = streets[i].getDirections();
            if (direction != null) {
                dirList[streetIndex++] = direction;
            }
        }
        return Arrays.copyOf(dirList, streetIndex);
    }

    /**
     * Entry i is the distance of street i, parallel to getRouteStreets, as is getStreetTimes
     * below.
     */
    public Distance[] getStreetDistances() throws DataNotAvailableException {
        if (streets.length == 0) throw new DataNotAvailableException(1002);
        Distance[] distances= new Distance[streets.length];
        for (int i=0; i < streets.length; i++)
            distances[i] = streets[i].getStreetDistance();
        return distances;
    }

    public Time[] getStreetTimes() throws DataNotAvailableException {
        if (streets.length == 0) throw new DataNotAvailableException(1002);
        Time[] times = new Time[streets.length];
        for (int i=0; i<streets.length; i++)
            times[i] = streets[i].getStreetTime();
        return times;
    }
    
    /**
     * Flattens every segment's points in street order, then segment order, adding each point
     * as-is, with no removal of repeated points.
     */
    public RoutePoint[] getRoutePoints() throws DataNotAvailableException {
    	if (streets.length == 0) throw new DataNotAvailableException(1002);
    	List pointList = new ArrayList();
    	RouteStreet[] routeStreets = getRouteStreets();
    	
    	for (int i=0; i<streets.length; i++) {
    		RouteSegment[] segments = routeStreets[i].getRouteSegments();
    		
    		for (int segId = 0; segId<segments.length; segId++) {
    			RoutePoint[] points = segments[segId].getRoutePoints();
    			pointList.addAll(Arrays.asList(points));
    		}    			
    	}

    	return (RoutePoint[]) pointList.toArray(new RoutePoint[pointList.size()]);
    }

    public boolean getFellBackToMajorRoads() {
    	return fellBackToMajorRoads;
    }
    
    protected void setFellBackToMajorRoads(boolean fellBackToMajorRoads) {
    	this.fellBackToMajorRoads = fellBackToMajorRoads;
    }
    
	protected boolean isTimeZoneAvailable() {
		return timeZoneAvailable;
	}

	protected void setTimeZoneAvailable(boolean timeZoneAvailable) {
		this.timeZoneAvailable = timeZoneAvailable;
	}

	/**
	 * If either argument is null, both times are cleared and the method returns without touching
	 * the time-zone flag. With no streets, getRouteStreets throws before any field changes.
	 */
	protected void setStartAndEndTime(Calendar startTime, Calendar endTime) {
		RouteStreet firstStreet, lastStreet;
    	RouteStreet[] routeStreets;
    	TimeZone fromStreetTimeZone, toStreetTimeZone;
    	
    	if (startTime == null || endTime == null) {
    		this.startTime = null;
        	this.endTime = null;
    		return;
    	}

    	routeStreets = getRouteStreets();
    	if (routeStreets == null || routeStreets.length == 0) return;
    	firstStreet = routeStreets[0];
    	lastStreet = routeStreets[routeStreets.length-1];
    	
    	// The start zone comes from the first street's start time and the end zone from the last
    	// street's end time.
    	fromStreetTimeZone = firstStreet.getStartTime().getTimeZone();
    	toStreetTimeZone = lastStreet.getEndTime().getTimeZone();

    	// If either end street lacks time-zone data, both times are cleared and the flag set
    	// false, so getStartTime and getEndTime throw from then on.
    	if (!firstStreet.isTimeZoneAvailable() || !lastStreet.isTimeZoneAvailable()) {
    		this.startTime = null;
        	this.endTime = null;
        	this.timeZoneAvailable = false;
    		return;
    	}
    	
    	// The calendars are cloned so that setting the zone below does not alter the caller's
    	// objects. Calendar.setTimeZone keeps the instant and only changes the zone its fields are
    	// expressed in.
    	this.startTime = (Calendar) startTime.clone();
    	this.endTime = (Calendar) endTime.clone();

    	// A null street zone leaves the clone in the zone it was passed with.
    	if (fromStreetTimeZone != null) {
    		this.startTime.setTimeZone(fromStreetTimeZone);
    	}
    	if (toStreetTimeZone != null) {
    		this.endTime.setTimeZone(toStreetTimeZone);
    	}
	}

}
