/*
 * Drives isochrone and administrator requests through IsoClient and RoutingAdminClient against one
 * StandInRoutingServer, which is started before the class and stopped after it. The findIso
 * helpers build a single definition at a fixed origin with one tagged cost per value, and the
 * tests read the results in the order the costs were added. Together the tests check polygon
 * nesting and rings, node counts, a start-point result, number formatting under a comma locale, a
 * refused request's code, and the admin counter and preferences.
 */
package com.zalberio.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Unit;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The isochrone and administrator jobs, through the clients against the stand-in server.
 */
public class IsoAndAdminJobsTest
{
	// Near the crossing of Main Street and Elm Street
	private static final double LON = -73.7841, LAT = 42.6641;
	/**
	 * Shared by every test, so counters such as the routing count build up across tests.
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
	 * Result and banding types are passed as numbers: the tests treat resultType 0 as polygons, 1
	 * and 2 as point lists, and bandingStyle 1 as rings.
	 */
	private static IsoResult[] findIso(Unit unit, int resultType, int bandingStyle, int... costs) throws Exception
	{
		IsoPreferences preferences = new IsoPreferences();
		preferences.setResultType(resultType);
		preferences.setBandingStyle(bandingStyle);
		return findIso(preferences, unit, costs);
	}

	private static IsoResult[] findIso(IsoPreferences preferences, Unit unit, int... costs) throws Exception
	{
		IsoDefinition definition = new IsoDefinition();
		definition.setLongitude(LON);
		definition.setLatitude(LAT);
		definition.setUnit(unit);
		// Each cost gets the tag cost followed by its number, so 60 gives cost60, which the first
		// test checks.
		for (int cost : costs)
			definition.addCost(cost, "cost" + cost);
		return new IsoClient(server.getUrl()).findIso(new IsoRequest(new IsoDefinition[] {definition}, preferences)).getIsoResults();
	}

	private static Area area(IsoResult result)
	{
		// The cast throws ClassCastException for a point-list result, so this is called only for
		// polygon result types.
		return ((IsoPolygonResult) result).getMultiPolygon().getArea();
	}

	@Test
	public void isoResultsFollowTheCostsAndResultTypes() throws Exception
	{
		IsoResult[] polygons = findIso(TimeUnit.SECOND, 0, 0, 60, 120);
		Area small = area(polygons[0]);
		Area large = area(polygons[1]);
		assertEquals("cost60", polygons[0].getTag());
		assertTrue(small.contains(LON, LAT));
		// Subtracting the larger area from a copy of the smaller leaves nothing only if the
		// 60-second area lies wholly inside the 120-second one.
		Area outsideLarge = new Area(small);
		outsideLarge.subtract(large);
		assertTrue(outsideLarge.isEmpty());
		// The smaller area must not contain the larger one's bounding box, so the larger really
		// reaches further.
		assertFalse(small.contains(large.getBounds2D()));

		RoutingMultiPolygon again = ((IsoPolygonResult) findIso(TimeUnit.SECOND, 0, 0, 60)[0]).getMultiPolygon();
		// The set holds one element only if equals and hashCode agree, so repeating the 60-second
		// request must give an equal shape.
		assertEquals(1, new HashSet<>(List.of(((IsoPolygonResult) polygons[0]).getMultiPolygon(), again)).size());

		// With banding style 1 the outer band excludes the inner one, so the origin lies in the
		// first band only.
		IsoResult[] rings = findIso(TimeUnit.SECOND, 0, 1, 60, 120);
		assertTrue(area(rings[0]).contains(LON, LAT));
		assertFalse(area(rings[1]).contains(LON, LAT));

		// Reaches of 300 and 1500 meters: the larger must list more points.
		IsoResult[] nodes = findIso(LinearUnit.meter, 2, 0, 300, 1500);
		assertTrue(((IsoNodeResult) nodes[0]).getPoints().length < ((IsoNodeResult) nodes[1]).getPoints().length);

		// Result type 1 with a 5-minute cost returns just the origin, matched exactly with a delta
		// of 0.
		RoutePoint[] start = ((IsoNodeResult) findIso(TimeUnit.MINUTE, 1, 0, 5)[0]).getPoints();
		assertEquals(1, start.length);
		assertEquals(LON, start[0].getLongitude(), 0);
		assertEquals(LAT, start[0].getLatitude(), 0);
	}

	/**
	 * The timeout fails the test instead of letting it run past ten seconds.
	 */
	@Test(timeout = 10000)
	public void coverageGridKeepsAnOvalAtItsLastColumnAndGrowsFromAPoint()
	{
		// Cell = margin 3 + 394 cells per unit, so an oval of radius 3 cells at x = 393/394 ends
		// in the last column
		CoverageGrid grid = new CoverageGrid(0, 0, 1, 1);
		// The centre at 393/394 falls on grid coordinate 3 + 393 = 396 and the radius is 3 cells,
		// so the oval runs from 393 up to the edge at 400.
		grid.fillOval(393.0 / 394, 0.5, 3.0 / 394, 3.0 / 394);
		assertEquals(400, grid.getArea().getBounds2D().getMaxX() * 394 + 3, 1e-6);
		assertEquals(396 - 3, grid.getArea().getBounds2D().getMinX() * 394 + 3, 1e-6);

		// A grid over the single point (5, 5) still holds an oval; one of radius 0.1 gives bounds
		// centred on 5 and about 0.2 wide.
		CoverageGrid point = new CoverageGrid(5, 5, 5, 5);
		point.fillOval(5, 5, 0.1, 0.1);
		Rectangle2D bounds = point.getArea().getBounds2D();
		assertEquals(5, bounds.getCenterX(), 0.01);
		assertEquals(0.2, bounds.getWidth(), 0.01);
	}

	@Test
	public void isoWithAPropagationFactorWorksUnderADecimalCommaLocale() throws Exception
	{
		IsoPreferences preferences = new IsoPreferences();
		preferences.setDefaultPropagationFactor(0.5);
		// The default locale is switched to one with a decimal comma and restored in finally so
		// later tests keep theirs; the 0.5 factor must still give a result that contains the
		// origin.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try
		{
			assertTrue(area(findIso(preferences, LinearUnit.meter, 1500)[0]).contains(LON, LAT));
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void refusedIsoReachesTheClientWithTheServersCode() throws Exception
	{
		try
		{
			// The server refuses a cost of 0 with code 2203, and the client must carry that code
			// in its RoutingException.
			findIso(TimeUnit.SECOND, 0, 0, 0);
			fail("a cost of 0 is refused");
		}
		catch (RoutingException e)
		{
			assertEquals(2203, e.getCode());
		}
	}

	@Test
	public void serverInformationCountsTheRequestsServed() throws Exception
	{
		RoutingAdminClient admin = new RoutingAdminClient(server.getUrl());
		// The first call sets a baseline, and after the second the count must be exactly one
		// higher, so the information request is itself counted.
		admin.getServletInformation();
		long before = admin.getRoutingCount().longValue();
		admin.getServletInformation();
		assertEquals(before + 1, admin.getRoutingCount().longValue());
		assertTrue(admin.getServletStartDate() != null);
	}

	@Test
	public void preferencesSetOnTheServerAreReportedBack() throws Exception
	{
		RoutingPreferences preferences = new RoutingPreferences();
		preferences.setOptimizeBy((short) 0);
		preferences.setDistanceUnit(LinearUnit.mile);
		RoutingAdminClient admin = new RoutingAdminClient(server.getUrl());
		admin.setRoutingPreferences(preferences);
		// The preferences are read back only after this call, so the values checked are the ones
		// the server reports.
		admin.getServletInformation();
		assertEquals(0, admin.getRoutingPreferences().getOptimizeBy());
		// LinearUnit equality requires mile's factor, name and abbreviation all to come back
		// intact.
		assertEquals(LinearUnit.mile, admin.getRoutingPreferences().getDistanceUnit());
	}
}
