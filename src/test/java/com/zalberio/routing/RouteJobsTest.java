/*
 * Drives the route, multipoint, matrix and routing-data clients end to end against a
 * StandInRoutingServer. The server is created with port argument 0, started once for the class and
 * stopped after the last test. Each test sends requests through a client at server.getUrl() and
 * checks the parsed results. Several tests then write a result out again with the response writer,
 * change the parsed XML with JDOM (cut the start time's offset, drop an element) and parse it once
 * more, to check the reader handles the reduced form. assertFault checks the fault code of calls
 * that must fail.
 */
package com.zalberio.routing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.routing.update.SegmentExclude;
import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The route, multipoint, matrix and routing-data jobs, through the clients against the stand-in
 * server.
 */
public class RouteJobsTest
{
	/**
	 * Shared route ends; the tests rely on the streets the server returns between them, e.g.
	 * WEST_MAIN to HILL_OAK runs over Main Street, Broadway and Hill Street.
	 */
	private static final RoutePoint WEST_MAIN = new RoutePoint(-73.790, 42.664, 0L);
	private static final RoutePoint HILL_OAK = new RoutePoint(-73.772, 42.672, 0L);
	private static final RoutePoint MILL_WEST = new RoutePoint(-73.790, 42.660, 0L);
	private static final RoutePoint MILL_OAK = new RoutePoint(-73.772, 42.660, 0L);
	private static final RoutePoint ELM_MAIN = new RoutePoint(-73.784, 42.664, 0L);
	private static final RoutePoint CHURCH_BROADWAY = new RoutePoint(-73.778, 42.668, 0L);
	// On Lakeview Court, which no road joins to the rest of the town
	private static final RoutePoint ISLAND = new RoutePoint(-73.795, 42.6935, 0L);
	/**
	 * One server for all tests; every client is pointed at its getUrl() rather than at a fixed
	 * port.
	 */
	private static StandInRoutingServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new StandInRoutingServer(0);
		server.start();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/**
	 * Passes only when call throws a RoutingException with the given code. A normal return reaches
	 * fail, whose AssertionError is not a RoutingException and so escapes. Any other exception
	 * also escapes and fails the test.
	 */
	private static void assertFault(int code, Fallible call) throws Exception
	{
		try
		{
			call.run();
			fail("expected fault " + code);
		}
		catch (RoutingException e)
		{
			assertEquals(code, e.getCode());
		}
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so client calls can be passed as
	 * lambdas.
	 */
	private interface Fallible
	{
		void run() throws Exception;
	}

	/**
	 * Street names in route order, the form the route assertions compare against.
	 */
	private static List<String> streetNames(RouteResult route) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (RouteStreet street : route.getRouteStreets())
			names.add(street.getStreetName());
		return names;
	}

	@Test
	public void routeFollowsTheStreetsAndAvoidsAnExcludedSegment() throws Exception
	{
		RoutingClient client = new RoutingClient(server.getUrl());
		RoutingPreferences preferences = new RoutingPreferences();
		// Segment data is requested because the test takes a segment id from the answer.
		preferences.setReturnSegmentData(true);
		client.setRoutingPreferences(preferences);
		RouteResult route = client.findRoute(WEST_MAIN, HILL_OAK);
		assertEquals(List.of("Main Street", "Broadway", "Hill Street"), streetNames(route));
		assertTrue(route.getRouteStreets()[1].getDirections().contains("Broadway"));
		RouteSegment lastSegment = route.getRouteStreets()[2].getLastSegment();
		assertTrue(RouteSegment.isValidId(lastSegment.getId()));

		// Added to the same preferences object the client already holds, so the next findRoute
		// carries the exclusion without another setRoutingPreferences call.
		preferences.addUpdate(new SegmentExclude(lastSegment.getId()));
		// With the last Hill Street segment excluded, the new route must avoid Hill Street
		// altogether.
		assertFalse(streetNames(client.findRoute(WEST_MAIN, HILL_OAK)).contains("Hill Street"));
	}

	@Test
	public void routeWithoutDirectionsOrWithoutAnOffsetReadsCleanly() throws Exception
	{
		RoutingPreferences preferences = new RoutingPreferences();
		preferences.setReturnDirections(false);
		preferences.setReturnSegmentData(true);
		preferences.setReturnActualPreferences(true);
		// GregorianCalendar months count from zero.
		preferences.setStartTime(new GregorianCalendar(2026, 11, 17, 9, 0));
		RoutingClient client = new RoutingClient(server.getUrl());
		client.setRoutingPreferences(preferences);
		RouteResult route = client.findRoute(WEST_MAIN, HILL_OAK);
		// With directions turned off, the route's directions text is its summary string.
		assertEquals(route.getDirectionsSummaryString(), route.getDirections());

		// The same answer with the start time's UTC offset left out
		Document doc = RequestReadersTest.written(out -> new RoutingXmlWriter(out).write(route));
		Element dateTime = doc.getRootElement().getChild("RouteResponse").getChild("RouteSummary").getChild("StartTime").getChild("dateTime");
		// Keeps the date and time to the second, the first 19 characters, and drops the offset
		// after them.
		dateTime.setText(dateTime.getText().substring(0, 19));
		// Compares instants, so the parser must place the offset-less time back at the same moment
		// the server wrote.
		assertEquals(route.getStartTime().getTime(), new RouteResponseParser(doc).getRouteResult().getStartTime().getTime());
	}

	@Test
	public void routeWithABreakTurnAngleHasItsDirectionsAndEchoesTheAngle() throws Exception
	{
		RoutingPreferences preferences = new RoutingPreferences();
		preferences.setReturnDirections(true);
		preferences.setReturnActualPreferences(true);
		preferences.getDirectionsPreferences().setDirectionBreakTurnAngle(new Angle(45, AngularUnit.degree));
		RoutingClient client = new RoutingClient(server.getUrl());
		client.setRoutingPreferences(preferences);
		RouteResult route = client.findRoute(MILL_OAK, new RoutePoint(-73.790, 42.672, 0L));
		assertFalse(route.getRouteStreets()[0].getDirections().isEmpty());
		assertEquals(45, route.getPreferences().getDirectionsPreferences().getDirectionBreakTurnAngle().getScalarValue(AngularUnit.degree), 0);
	}

	@Test
	public void multiPointRouteReordersBadlyOrderedStops() throws Exception
	{
		MultiPointResult result = new MultiPointClient(server.getUrl()).findRoute(MILL_WEST, MILL_OAK,
			new RoutePoint[] {HILL_OAK, ELM_MAIN, CHURCH_BROADWAY});
		IntermediatePoint[] stops = result.getIntermediatePoints();
		// With default preferences the server reorders the three stops to ELM_MAIN,
		// CHURCH_BROADWAY, HILL_OAK.
		assertEquals(ELM_MAIN, stops[0].getRoutePoint());
		assertEquals(CHURCH_BROADWAY, stops[1].getRoutePoint());
		assertEquals(HILL_OAK, stops[2].getRoutePoint());
		// Three stops give four legs, start to first stop, between stops and last stop to end, one
		// route section each.
		assertEquals(4, result.getRouteSections().length);
		String[] directions = result.getDirectionsList();
		// The first entry of the directions list is the summary.
		assertEquals(result.getDirectionsSummaryString(), directions[0]);
		assertTrue(directions[directions.length - 1] != null);

		MultiPointPreferences given = new MultiPointPreferences();
		// Optimizing turned off, so the stops must keep the given order.
		given.setOptimizeIntermediatePoints(false);
		given.setReturnActualPreferences(true);
		MultiPointClient client = new MultiPointClient(server.getUrl());
		client.setMultiPointPreferences(new MultiPointPreferences(given));
		// Stops with 60 s and 30 s durations; the second one's Time is removed below.
		MultiPointResult inGivenOrder = client.findRoute(MILL_WEST, MILL_OAK, new IntermediatePoint[] {
			new IntermediatePoint(HILL_OAK, new Time(60, TimeUnit.SECOND)), new IntermediatePoint(ELM_MAIN, new Time(30, TimeUnit.SECOND))});
		assertEquals(HILL_OAK, inGivenOrder.getIntermediatePoints()[0].getRoutePoint());

		// The same answer with the second stop's Time left out
		Document doc = RequestReadersTest.written(out -> new MultiPointResponseWriter(out).write(inGivenOrder));
		((Element) doc.getRootElement().getChild("MultiPointResponse").getChild("MultiPointSummary").getChild("IntermediatePointList")
			.getChildren("IntermediatePoint").get(1)).removeChild("Time");
		// A stop whose Time element is missing reads back with a zero duration instead of failing.
		assertEquals(0, new MultiPointResponseParser(doc).getResult().getIntermediatePoints()[1].getDuration().getScalarValue(), 0);
	}

	@Test
	public void matrixCostsAgreeWithSingleRoutes() throws Exception
	{
		RoutePoint[] starts = {WEST_MAIN, MILL_WEST};
		RoutePoint[] ends = {HILL_OAK, MILL_OAK, ISLAND};
		// costs[i][j] is the cost from starts[i] to ends[j]: 2 rows by 3 columns.
		RouteCost[][] costs = new MatrixRouteClient(server.getUrl()).findMatrixRoute(new MatrixRouteRequest(starts, ends)).getRouteCosts();
		RoutingClient client = new RoutingClient(server.getUrl());
		for (int i = 0; i < starts.length; i++)
		{
			// Only the first two ends have a path; ISLAND, end index 2, is checked as invalid
			// after this loop.
			for (int j = 0; j < 2; j++)
			{
				RouteResult route = client.findRoute(starts[i], ends[j]);
				// Matrix and single-route figures may differ by half a second or half a meter.
				assertEquals(route.getTime().getScalarValue(TimeUnit.SECOND), costs[i][j].getTime().getScalarValue(TimeUnit.SECOND), 0.5);
				assertEquals(route.getDistance().getScalarValue(LinearUnit.meter), costs[i][j].getDistance().getScalarValue(LinearUnit.meter), 0.5);
			}
			assertFalse(costs[i][2].isValid());
		}

		MatrixRoutePreferences preferences = new MatrixRoutePreferences();
		preferences.setReturnActualPreferences(true);
		MatrixRouteRequest request = new MatrixRouteRequest(starts, ends);
		request.setPreferences(preferences);
		MatrixRouteResponse response = new MatrixRouteClient(server.getUrl()).findMatrixRoute(request);
		// Set on the client side after the answer, so this checks only that the flag survives a
		// write and read.
		response.setUserPrefsOverridden(true);
		Document doc = RequestReadersTest.written(out -> new MatrixRouteResponseWriter(out).write(response));
		assertTrue(new MatrixRouteResponseReader(doc).getResponse().getUserPrefsOverridden());
	}

	@Test
	public void routingDataHoldsTheSegmentsAtAPointOrById() throws Exception
	{
		RoutingDataClient client = new RoutingDataClient(server.getUrl());
		RoutingDataPreferences preferences = new RoutingDataPreferences();
		preferences.setReturnSegmentData(true);
		// The point lies at a crossing where four segments meet.
		RouteSegment[] atCrossing = client.getData(new RoutingDataRequest(new RoutePoint(-73.778, 42.664, 0L), preferences)).getSegments();
		assertEquals(4, atCrossing.length);
		// Asking by the id of one of those segments returns that segment alone.
		RouteSegment[] byId = client.getData(new RoutingDataRequest(atCrossing[0].getId(), preferences)).getSegments();
		assertEquals(1, byId.length);
		assertEquals(atCrossing[0].getId(), byId[0].getId());
		assertEquals("Northway", client.getData(new RoutingDataRequest("00000009:00000002", preferences)).getSegments()[0].getPrimaryName());

		// The segment in meters, written in a list that declares miles
		RoutingDataPreferences miles = new RoutingDataPreferences();
		miles.setReturnSegmentData(true);
		miles.setDistanceUnit(LinearUnit.mile);
		RoutingDataResult inMiles = new RoutingDataResult();
		// These segments hold distances as the server sent them, while the preferences they are
		// written with declare miles.
		inMiles.setSegments(byId);
		inMiles.setPreferences(miles);
		Document doc = RequestReadersTest.written(out -> new RoutingResponseWriter(out).write(inMiles));
		RouteSegment read = new RoutingDataResponseReader(doc).parseDataLocale().getSegments()[0];
		// Converted back to meters, the read distance must match within one meter.
		assertEquals(byId[0].getSegmentDistance().getScalarValue(LinearUnit.meter), read.getSegmentDistance().getScalarValue(LinearUnit.meter), 1);
		// The same segment with its id alone
		((Element) doc.getRootElement().getChild("RoutingDataResponse").getChild("SegmentSet").getChildren("Segment").get(0)).removeChild("SegmentData");
		assertTrue(new RoutingDataResponseReader(doc).parseDataLocale().getSegments()[0].toString().contains(byId[0].getId()));
	}

	@Test
	public void errorPathsReachTheClient() throws Exception
	{
		RoutingClient client = new RoutingClient(server.getUrl());
		// No road reaches ISLAND, so the route request fails with 6002.
		assertFault(6002, () -> client.findRoute(WEST_MAIN, ISLAND));
		// Two starts and one end sent through the single-route client.
		assertFault(6000, () -> client.findRoute(new RoutePoint[] {WEST_MAIN, MILL_WEST}, new RoutePoint[] {HILL_OAK}));
		// A multipoint request with no intermediate points.
		assertFault(6001, () -> new MultiPointClient(server.getUrl()).findRoute(WEST_MAIN, HILL_OAK, new IntermediatePoint[0]));
		// An id the network does not have gives 2215.
		assertFault(2215, () -> new RoutingDataClient(server.getUrl()).getData(new RoutingDataRequest("0000ffff:00000001")));
	}
}
