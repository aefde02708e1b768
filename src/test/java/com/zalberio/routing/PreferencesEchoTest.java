/*
 * Round-trips a route result through XML. A RouteResult carries preferences with units, a
 * must-include point and one update of each of twelve kinds; RoutingXmlWriter writes it,
 * RoutingXmlBuilder and RouteResponseParser read it back, and the echoed preferences are compared.
 * Updates are compared through their public getters by reflection, in the same order they were
 * added.
 */
package com.zalberio.routing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalberio.routing.update.PointExclude;
import com.zalberio.routing.update.PointSpeedPercentageUpdate;
import com.zalberio.routing.update.PointSpeedUpdate;
import com.zalberio.routing.update.PointSpeedUpdateRelative;
import com.zalberio.routing.update.RoadTypeSpeedPercentageUpdate;
import com.zalberio.routing.update.RoadTypeSpeedUpdate;
import com.zalberio.routing.update.RoadTypeSpeedUpdateRelative;
import com.zalberio.routing.update.SegmentExclude;
import com.zalberio.routing.update.SegmentRoadTypeUpdate;
import com.zalberio.routing.update.SegmentSpeedPercentageUpdate;
import com.zalberio.routing.update.SegmentSpeedUpdate;
import com.zalberio.routing.update.SegmentSpeedUpdateRelative;
import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;
import com.zalberio.xmlprot.MIXMLOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jdom.Document;
import org.junit.Test;

public class PreferencesEchoTest
{
	@Test
	public void clientReadsBackThePreferencesTheServerEchoes() throws Exception
	{
		RoutePoint point = new RoutePoint(-73.5, 40.25, 0);
		// SegmentSpeedUpdateRelative throws IllegalArgumentException unless RouteSegment.isValidId
		// accepts this ID.
		String segment = "0000a1b2:0000c3d4";
		RoadType road = RoadType.MAJOR_ROAD_URBAN;
		// Negative relative and percentage values, such as -5 MPH and -25, check that signs
		// survive the round trip.
		TransientUpdate[] updates = {
			new SegmentSpeedUpdate(segment, new Velocity(30, VelocityUnit.MPH)),
			new SegmentSpeedUpdateRelative(segment, new Velocity(-5, VelocityUnit.MPH)),
			new SegmentSpeedPercentageUpdate(segment, -25),
			new PointSpeedUpdate(point, new Velocity(12.5, VelocityUnit.MTPS)),
			new PointSpeedUpdateRelative(point, new Velocity(2, VelocityUnit.MTPS)),
			new PointSpeedPercentageUpdate(point, 40),
			new RoadTypeSpeedUpdate(road, new Velocity(45, VelocityUnit.MPH)),
			new RoadTypeSpeedUpdateRelative(road, new Velocity(-10, VelocityUnit.MPH)),
			new RoadTypeSpeedPercentageUpdate(road, 15),
			new SegmentRoadTypeUpdate(segment, road),
			new SegmentExclude(segment),
			new PointExclude(point)};

		RoutingPreferences used = new RoutingPreferences();
		used.setReturnActualPreferences(true);
		// The result below has no streets, so none are asked for.
		used.setReturnDirections(false);
		used.setTimeUnit(TimeUnit.HOUR);
		used.setDistanceUnit(LinearUnit.mile);
		used.setSpeedUnit(VelocityUnit.MPH);
		used.setOptimizeBy((short) 0);
		used.setMustIncludePoints(Arrays.asList(new RoutePoint(-74, 40.5, 0)));
		for (int i = 0; i < updates.length; i++)
			used.addUpdate(updates[i]);
		// The result holds only a 90-second time and a 1200-meter distance besides the
		// preferences.
		RouteResult result = new RouteResult();
		result.setTime(new Time(90, TimeUnit.SECOND));
		result.setDistance(new Distance(1200, LinearUnit.meter));
		result.setPreferences(used);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RoutingXmlWriter(MIXMLOutput.getInstance(out)).write(result);
		Document doc = new RoutingXmlBuilder(false, null).build(new ByteArrayInputStream(out.toByteArray()));
		RoutingPreferences echoed = new RouteResponseParser(doc).getRouteResult().getPreferences();

		assertEquals(TimeUnit.HOUR, echoed.getTimeUnit());
		assertEquals(LinearUnit.mile, echoed.getDistanceUnit());
		// The speed unit is set with setSpeedUnit but read back with getVelocityUnit.
		assertEquals(VelocityUnit.MPH, echoed.getVelocityUnit());
		assertEquals(0, echoed.getOptimizeBy());
		// Elements are compared with equals, so the must-include point must parse back equal to
		// the one set.
		assertArrayEquals(used.getMustIncludePoints(), echoed.getMustIncludePoints());
		TransientUpdate[] read = echoed.getTransientUpdates().getUpdates();
		// Updates are matched by index below, so both count and order must survive.
		assertEquals(updates.length, read.length);
		for (int i = 0; i < updates.length; i++)
			assertEquals(fields(updates[i]), fields(read[i]));
	}

	/**
	 * The names and values of the public getters of the update (getClass and getType among
	 * them), in name order.
	 */
	private static List fields(TransientUpdate update) throws Exception
	{
		// getMethods includes inherited getters such as getClass, so the update's class is
		// compared too; sorting by name fixes an order that getMethods does not guarantee.
		Method[] getters = update.getClass().getMethods();
		Arrays.sort(getters, Comparator.comparing(Method::getName));
		List fields = new ArrayList();
		// Each no-argument getter adds its name and then its value, so values are compared with
		// equals: a Velocity of -5 MPH must come back as -5 MPH, not converted into another unit.
		for (int i = 0; i < getters.length; i++)
			if (getters[i].getName().startsWith("get") && getters[i].getParameterCount() == 0)
				fields.addAll(Arrays.asList(getters[i].getName(), getters[i].invoke(update)));
		return fields;
	}
}
