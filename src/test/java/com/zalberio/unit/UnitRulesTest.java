/*
 * Pins down how the unit classes convert. convert is called on the target unit with the value and
 * source unit as arguments: 2 km as meters gives 2000. Units built from name, symbol and factor
 * are equivalent and equal to the predefined constants. Values such as -180, 0 and 180 degrees,
 * and one mile in meters, convert back exactly.
 */
package com.zalberio.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnitRulesTest
{
	@Test
	public void convertTakesTheSourceUnitAndReturnsTheReceiversValue()
	{
		assertEquals(2000, LinearUnit.meter.convert(2, LinearUnit.kilometer), 1e-9);
		assertEquals(1800, TimeUnit.SECOND.convert(30, TimeUnit.MINUTE), 1e-9);
		// 1 m/s is 3600 m per hour, 3.6 km/h.
		assertEquals(3.6, new Velocity(1, VelocityUnit.MTPS).getScalarValue(new VelocityUnit(LinearUnit.kilometer, TimeUnit.HOUR)), 1e-9);
	}

	@Test
	public void parsedUnitsAreEquivalentAndEqualToTheConstants()
	{
		LinearUnit parsedMile = new LinearUnit("mile", "mi", 1609.344);
		TimeUnit parsedHour = new TimeUnit("hour", "h", 3600);
		assertTrue(parsedMile.equivalent(LinearUnit.mile));
		assertTrue(LinearUnit.mile.equivalent(LinearUnit.mile));
		assertEquals(TimeUnit.HOUR, parsedHour);
		assertEquals(VelocityUnit.MPH, new VelocityUnit(parsedMile, parsedHour));
	}

	@Test
	public void boundsStayExact()
	{
		AngularUnit degree = new AngularUnit("degree", "deg", Math.PI / 180);
		for (double bound : new double[] {-180, 0, 180})
			assertEquals(bound, new Angle(bound, degree).getScalarValue(AngularUnit.degree), 0);
		assertEquals(1609.344, new Distance(1, LinearUnit.mile).getScalarValue(LinearUnit.meter), 0);
	}
}
