/*
 * Calls every client in turn against the URL given as the first argument and prints what each
 * returns: a two-point route with directions and segment data, a multipoint route through three
 * intermediate stops, a two-by-three cost matrix, a two-minute isochrone, the segments around one
 * point, and the server's request count. Each client is created from the same URL, and the route
 * points are reused across calls. Any failure propagates out of main.
 */
package com.zalberio.routing;

import com.zalberio.unit.TimeUnit;

/**
 * Calls each client once against a routing server and prints what came back. The points lie on
 * the stand-in server's road network.
 * <p>
 * Usage: <code>RoutingExample http://127.0.0.1:8765/routing</code>
 */
public class RoutingExample
{
	public static void main(String[] args) throws Exception
	{
		// With no argument this throws ArrayIndexOutOfBoundsException before any request is sent.
		String url = args[0];
		RoutePoint westMain = new RoutePoint(-73.790, 42.664, 0L);
		RoutePoint hillOak = new RoutePoint(-73.772, 42.672, 0L);
		RoutePoint millWest = new RoutePoint(-73.790, 42.660, 0L);
		RoutePoint millOak = new RoutePoint(-73.772, 42.660, 0L);

		RoutingClient routing = new RoutingClient(url);
		RoutingPreferences preferences = new RoutingPreferences();
		preferences.setReturnDirections(true);
		preferences.setReturnSegmentData(true);
		// These preferences go only to this client; the clients created later use their own
		// defaults.
		routing.setRoutingPreferences(preferences);
		RouteResult route = routing.findRoute(westMain, hillOak);
		System.out.println("Route: " + route.getDirectionsSummaryString());
		RouteStreet[] streets = route.getRouteStreets();
		for (int i = 0; i < streets.length; i++)
			System.out.println("  " + streets[i].getStreetName() + ": " + streets[i].getDirections());

		MultiPointResult multiPoint = new MultiPointClient(url).findRoute(millWest, millOak,
			new RoutePoint[] {hillOak, new RoutePoint(-73.784, 42.664, 0L), new RoutePoint(-73.778, 42.668, 0L)});
		System.out.println("Multipoint: " + multiPoint.getDirectionsSummaryString());
		IntermediatePoint[] stops = multiPoint.getIntermediatePoints();
		for (int i = 0; i < stops.length; i++)
			System.out.println("  stop " + (i + 1) + ": " + stops[i].getRoutePoint());

		// The print loops treat the outer index as the start and the inner one as the end, so a
		// matrix with one row per start and one column per end gives six lines, from start 0 to
		// end 0 through start 1 to end 2.
		RouteCost[][] costs = new MatrixRouteClient(url).findMatrixRoute(new MatrixRouteRequest(
			new RoutePoint[] {westMain, millWest}, new RoutePoint[] {hillOak, millOak, new RoutePoint(-73.778, 42.668, 0L)}))
			.getRouteCosts();
		System.out.println("Matrix:");
		for (int i = 0; i < costs.length; i++)
			for (int j = 0; j < costs[i].length; j++)
				System.out.println("  start " + i + " to end " + j + ": " + costs[i][j]);

		IsoDefinition definition = new IsoDefinition();
		definition.setLongitude(-73.784);
		definition.setLatitude(42.664);
		definition.setUnit(TimeUnit.MINUTE);
		definition.addCost(2, "two minutes");
		// Only the first result is read. It is cast to IsoPolygonResult, so a result of any other
		// type throws ClassCastException.
		IsoResult iso = new IsoClient(url).findIso(definition).getIsoResults()[0];
		System.out.println("Isochrone '" + iso.getTag() + "': "
			+ ((IsoPolygonResult) iso).getMultiPolygon().getArea().getBounds2D());

		RoutingDataPreferences dataPreferences = new RoutingDataPreferences();
		dataPreferences.setReturnSegmentData(true);
		RouteSegment[] segments = new RoutingDataClient(url).getData(
			new RoutingDataRequest(new RoutePoint(-73.778, 42.664, 0L), dataPreferences)).getSegments();
		System.out.println("Routing data:");
		for (int i = 0; i < segments.length; i++)
			System.out.println("  " + segments[i].getId() + ": " + segments[i].getRoadType() + ", " + segments[i].getSegmentDistance());

		RoutingAdminClient admin = new RoutingAdminClient(url);
		// The count and the start date are printed only after getServletInformation has been
		// called.
		admin.getServletInformation();
		System.out.println("Server: " + admin.getRoutingCount() + " requests served since "
			+ admin.getServletStartDate());
	}
}
