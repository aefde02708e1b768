/*
 * Round-trips each kind of routing request through XML. The written helper runs a client-side
 * writer into a byte buffer and parses the bytes back into a JDOM document with RoutingSAXBuilder.
 * The matching server-side reader or parser then rebuilds the request, so each field can be
 * compared with what was written. START and END are shared by several tests. The last test deletes
 * an element from the parsed document to check the code and message the reader's fault carries.
 */
package com.zalberio.routing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;
import com.zalberio.xmlprot.MIXMLOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.jdom.Document;
import org.junit.Test;

/**
 * Each server-side reader reads what its client writer writes.
 */
public class RequestReadersTest
{
	/**
	 * Coordinates are binary fractions (.5, .25, .125), which doubles hold exactly, so equality
	 * checks on the read-back points do not depend on rounding.
	 */
	private static final RoutePoint START = new RoutePoint(-73.5, 40.25, 0);
	private static final RoutePoint END = new RoutePoint(-74.125, 40.5, 2);

	/**
	 * Declares Exception so each test can pass its writer call as a lambda, whatever checked
	 * exceptions that writer throws.
	 */
	interface Request
	{
		void write(MIXMLOutput out) throws Exception;
	}

	@Test
	public void routeRequest() throws Exception
	{
		Map roadTypes = new HashMap();
		roadTypes.put(RoadType.MAJOR_ROAD_URBAN, Short.valueOf((short) 3));
		// Newfoundland time, three and a half hours behind UTC
		Calendar startTime = Calendar.getInstance(new SimpleTimeZone(-12600000, "NST"));
		startTime.clear();
		startTime.set(2024, Calendar.MARCH, 1, 8, 30, 0);
		RoutingPreferences prefs = new RoutingPreferences();
		prefs.setOptimizeBy((short) 0);
		prefs.setUsePersistentUpdates(false);
		prefs.setRoadTypePreferences(roadTypes);
		prefs.setStartTime(startTime);
		prefs.setTimeout(30000);
		prefs.setReturnDirections(true);
		prefs.setReturnSegmentGeometry("2");
		prefs.setReturnSegmentData(true);
		prefs.setFocus((short) 2);

		RouteRequestReader reader = new RouteRequestReader(written(out -> new RoutingXmlWriter(out).writeRouteRequest(START, END, prefs)));

		assertEquals(START, reader.getStartPoint());
		assertEquals(END, reader.getEndPoint());
		RoutingPreferences read = reader.getPreferences();
		assertEquals(0, read.getOptimizeBy());
		assertEquals(false, read.getUsePersistentUpdates());
		assertEquals(roadTypes, read.getRoadTypePreferences());
		// Compares instants, since Calendar.equals also compares zone and other settings; 08:30 at
		// UTC-3:30 is 12:00 UTC whatever zone the reader uses.
		assertEquals(startTime.getTimeInMillis(), read.getStartDateTime().getTimeInMillis());
		assertEquals(30000, read.getTimeout());
		assertEquals(true, read.getReturnDirections());
		assertEquals(2, read.getReturnSegmentGeometry());
		assertEquals(true, read.getReturnSegmentData());
		// The focus set on the routing preferences reads back through their directions
		// preferences.
		assertEquals(2, read.getDirectionsPreferences().getFocus());
	}

	@Test
	public void multiPointRequest() throws Exception
	{
		// One stop with a 2.5-minute duration and one built without a duration, so both forms must
		// survive; assertArrayEquals compares them element by element with equals.
		IntermediatePoint[] via = {
			new IntermediatePoint(new RoutePoint(-73.75, 40.375, 0), new Time(2.5, TimeUnit.MINUTE)),
			new IntermediatePoint(new RoutePoint(-73.875, 40.125, 0))};
		MultiPointPreferences prefs = new MultiPointPreferences();
		prefs.setOptimizeIntermediatePoints(false);
		prefs.setStopThreshold(0.25);
		prefs.setOptimizeBy((short) 0);
		prefs.setTimeUnit(TimeUnit.MINUTE);

		MultiPointRequestReader reader = new MultiPointRequestReader(written(out -> new MultiPointResponseWriter(out).writeRequest(START, END, via, prefs)));

		assertEquals(START, reader.getStartPoint());
		assertEquals(END, reader.getEndPoint());
		assertArrayEquals(via, reader.getIntermediatePoints());
		MultiPointPreferences read = reader.getPreferences();
		assertEquals(false, read.getOptimizeIntermediatePoints());
		assertEquals(0.25, read.getStopThreshold(), 0);
		assertEquals(0, read.getOptimizeBy());
		assertEquals(TimeUnit.MINUTE, read.getTimeUnit());
	}

	@Test
	public void matrixRequest() throws Exception
	{
		Map roadTypes = new HashMap();
		roadTypes.put(RoadType.LOCAL_ROAD_RURAL, Short.valueOf((short) 0));
		// Two start points and one end point, so the matrix is 2 by 1.
		MatrixRouteRequest request = new MatrixRouteRequest(new RoutePoint[] {START, END}, new RoutePoint[] {END});
		MatrixRoutePreferences prefs = new MatrixRoutePreferences();
		prefs.setOptimizeBy((short) 0);
		prefs.setRoadTypePreferences(roadTypes);
		prefs.setTimeUnit(TimeUnit.HOUR);
		prefs.setDistanceUnit(LinearUnit.kilometer);
		prefs.setTimeout(45000);
		request.setPreferences(prefs);

		MatrixRouteRequest read = new MatrixRouteRequestReader(written(out -> new MatrixRouteResponseWriter(out).writeRequest(request))).getMatrixRouteRequest();

		assertArrayEquals(request.getStartPoints(), read.getStartPoints());
		assertArrayEquals(request.getEndPoints(), read.getEndPoints());
		MatrixRoutePreferences readPrefs = read.getPreferences();
		assertEquals(0, readPrefs.getOptimizeBy());
		assertEquals(roadTypes, readPrefs.getRoadTypePreferences());
		// Units set on the matrix preferences are read back through their routing options.
		assertEquals(TimeUnit.HOUR, readPrefs.getRoutingOptions().getTimeUnit());
		assertEquals(LinearUnit.kilometer, readPrefs.getRoutingOptions().getDistanceUnit());
		assertEquals(45000, readPrefs.getTimeout());
	}

	@Test
	public void isoRequest() throws Exception
	{
		// One definition with two costs, 5 and 10 minutes, each with its own tag.
		IsoDefinition definition = new IsoDefinition();
		definition.setLongitude(-73.5);
		definition.setLatitude(40.25);
		definition.setUnit(TimeUnit.MINUTE);
		definition.addCost(5, "near");
		definition.addCost(10, "far");
		IsoPreferences prefs = new IsoPreferences();
		prefs.setMajorRoadsOnly(true);
		prefs.setDefaultAmbientSpeed(new Velocity(20, VelocityUnit.MPH));
		prefs.setDefaultPropagationFactor(0.5);
		prefs.setBandingStyle(IsoPreferences.BANDING_STYLE_DONUT);
		prefs.setTimeout(60000);
		IsoRequest request = new IsoRequest(new IsoDefinition[] {definition}, prefs);

		IsoRequest read = new IsoRequestParser(written(out -> new IsoXmlWriter(out).writeRequest(request))).buildRequest();

		assertEquals(1, read.getIsoDefinitions().length);
		IsoDefinition readDefinition = read.getIsoDefinitions()[0];
		assertEquals(-73.5, readDefinition.getLongitude(), 0);
		assertEquals(40.25, readDefinition.getLatitude(), 0);
		assertEquals(TimeUnit.MINUTE, readDefinition.getUnit());
		// The costs come back in the order they were added, and getTag looks a tag up by its cost
		// value.
		assertArrayEquals(new int[] {5, 10}, readDefinition.getCosts());
		assertEquals("near", readDefinition.getTag(5));
		assertEquals("far", readDefinition.getTag(10));
		IsoPreferences readPrefs = read.getPreferences();
		assertEquals(true, readPrefs.getMajorRoadsOnly());
		assertEquals(new Velocity(20, VelocityUnit.MPH), readPrefs.getDefaultAmbientSpeed());
		assertEquals(0.5, readPrefs.getDefaultPropagationFactor(), 0);
		assertEquals(IsoPreferences.BANDING_STYLE_DONUT, readPrefs.getBandingStyle());
		assertEquals(60000, readPrefs.getTimeout());
	}

	@Test
	public void administratorRequest() throws Exception
	{
		RoutingPreferences prefs = new RoutingPreferences();
		prefs.setUsePersistentUpdates(false);
		prefs.setTimeout(20000);
		prefs.setDistanceUnit(LinearUnit.kilometer);
		prefs.setReturnActualPreferences(true);

		// Only preferences are written, with no points.
		ServerRequestParser parser = new ServerRequestParser(written(out -> new RoutingXmlWriter(out).writeRequest(prefs)));

		// A preferences-only request still parses as carrying server constraints.
		assertEquals(true, parser.hasServerConstraints());
		RoutingPreferences read = parser.getPreferences();
		assertEquals(false, read.getUsePersistentUpdates());
		assertEquals(20000, read.getTimeout());
		assertEquals(LinearUnit.kilometer, read.getDistanceUnit());
		assertEquals(true, read.getReturnActualPreferences());
	}

	@Test
	public void requestWithoutPointListFailsNamingTheElement() throws Exception
	{
		Document doc = written(out -> new RoutingXmlWriter(out).writeRouteRequest(START, END, new RoutingPreferences()));
		// Drops the point list from the RouteRequest under the root, leaving the rest of a valid
		// request.
		doc.getRootElement().getChild("RouteRequest").removeChild("RoutePointList");
		try
		{
			new RouteRequestReader(doc);
			// fail throws an AssertionError, which the catch below does not take, so a reader that
			// accepts the document fails the test.
			fail("no RoutingParseException");
		}
		catch (RoutingParseException e)
		{
			assertEquals(2623, e.getCode());
			// The message names the missing element and its parent by its path from the root
			// element.
			assertEquals("The element RoutingRequestEnvelope:RouteRequest has no RoutePointList element.", e.getMessage());
		}
	}

	/**
	 * Package-visible so RouteJobsTest can reuse it to turn response writers' output into
	 * documents it can edit and parse again.
	 */
	static Document written(Request request) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		request.write(MIXMLOutput.getInstance(out));
		return new RoutingSAXBuilder(false, null).build(new ByteArrayInputStream(out.toByteArray()));
	}
}
