package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.util.Calendar;

/**
 *  Defines the methods of the Route objects returned from the routing engine.
 *  This provides the directions for the route, distance, and cost of the route.
 *
 */
public interface Route {

	/**
	 * Values for getType. RouteImpl stores whatever byte it is given without checking it, so these
	 * three are the meaningful values by convention rather than by enforcement.
	 */
	public static final byte  TYPE_ROUTE = 0;
	public static final byte  TYPE_MULTI_POINT_ROUTE = 1;
	public static final byte  TYPE_ROUTE_SECTION = 2;

	/**
	 *  Returns the type of the route
	 * Valid routes types include <CODE>TYPE_ROUTE</CODE>,
	 * <CODE>TYPE_MULTI_POINT_ROUTE</CODE> or <CODE>TYPE_ROUTE_SECTION</CODE>
	 *
	 * @return    The type of the route
	 */
	public byte  getType();

	/**
	 *  Returns the routes total distance.
	 *
	 * @return    A <b>Distance</b> object, with units, for the entire route.
	 */
	public Distance getDistance();

	/**
	 *  Returns the routes total travel time.
	 *
	 * @return    A time value, as a <b>Time</b> object, with units, for the entire route.
	 */
	public Time getTime();

	/**
	 *  Returns a routes direction summary.
	 *
	 * @return    A summary of directions for the route.
	 */
	public String getDirectionsSummaryString();

	/**
	 *  Returns a route direction instructions.
	 * The instructions can be viewed by line.  Each line
	 * contains a travel instruction.
	 *
	 * @return    Returns the directions for the route.
	 */
	public String getDirections();
	
	/**
	 * Returns the date and time the route starts at.
	 * @return	The date and time the route starts at.
	 * @throws TimeZoneNotAvailableException if this call is made but the time zone data 
	 * for this route is not available.
	 */
	public Calendar getStartTime() throws TimeZoneNotAvailableException;
	
	/**
	 * Returns the date and time the route ends at.
	 * @return	The date and time the route ends at.
	 * @throws TimeZoneNotAvailableException if this call is made but the time zone data 
	 * for this route is not available.
	 */
	public Calendar getEndTime() throws TimeZoneNotAvailableException;
	
	/**
	 *  Returns an array of driving instructions, broken down into components of streets.
	 *
	 * @return    Returns an array of <b>RouteStreet</b> objects
	 * @throws DataNotAvailableException if this call is made but the data for this route is not available.
	 * @see com.zalberio.routing.RouteStreet
	 */
	public RouteStreet[] getRouteStreets() throws DataNotAvailableException;
	
	
	/**
	 *  Returns an array of RoutePoint's where the street directions intersect.
	 *  The directions are broken out into components by street intersections.
	 *
	 * @return    Returns an array of RoutePoints where the street directions intersect
	 * @throws DataNotAvailableException if this call is made but the data for this route is not available.
	 */
	public RoutePoint[] getIntersections() throws DataNotAvailableException;
	
	/**
	 *  Returns an array of driving instructions, broken down into individual string elements.
	 *
	 * @return    Returns an array of street directions
	 */
	public String[] getStreetDirections();
	
	/**
	 *  Gets an array of the distances of the route streets.
	 *  The distance is reported in the <b>Distance</b> object.
	 *
	 * @return    Returns an array of street distances
	 * @throws DataNotAvailableException if this call is made but the data for this route is not available.
	 */
	public Distance[] getStreetDistances() throws DataNotAvailableException;
	
	/**
	 *  Returns an array of the times to travel the route streets.
	 *  The time to travel each street is reported in the
	 * <b>Time</b>
	 * object.
	 *
	 * @return    Returns and array of times to traverse the route streets.
	 * @throws DataNotAvailableException if this call is made but the data for this route is not available.
	 */
	public Time[] getStreetTimes() throws DataNotAvailableException;
	
	/**
	 *  Returns an array of RoutePoint's representing the path for the route.
	 *
	 * @return    Returns an array of RoutePoints representing the route path.
	 * @throws DataNotAvailableException if this call is made but the data for this route is not available.
	 */
	public RoutePoint[] getRoutePoints() throws DataNotAvailableException;

	/**
	 * Indicates whether the route fell back to using major roads.
	 * @return true if the route fell back to using major roads; false otherwise
	 */
	public boolean getFellBackToMajorRoads();
}
