/*
 * Checks UnitFormat for the US locale. By default a value keeps its own unit with two decimals.
 * After setNormalize(true) the value is shown in another unit with one decimal, e.g. 0.5 h as 30.0
 * min and 0.1 mi as 176.0 yd (0.1 × 1760). Zero seconds prints as 0 s with no decimals.
 */
package com.zalberio.routing;

import static org.junit.Assert.assertEquals;

import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;

import java.util.Locale;

import org.junit.Test;

public class UnitFormatTest
{
	@Test
	public void formatsWithAndWithoutNormalizing()
	{
		UnitFormat format = UnitFormat.getInstance(Locale.US);
		Time halfHour = new Time(0.5, TimeUnit.HOUR);
		Distance tenthMile = new Distance(0.1, LinearUnit.mile);
		assertEquals("0.50 h", format.format(halfHour));
		assertEquals("0.10 mi", format.format(tenthMile));
		assertEquals("45.00 deg", format.format(new Angle(45, AngularUnit.degree)));

		format.setNormalize(true);
		assertEquals("30.0 min", format.format(halfHour));
		assertEquals("176.0 yd", format.format(tenthMile));
		assertEquals("0 s", format.format(new Time(0, TimeUnit.SECOND)));
	}
}
