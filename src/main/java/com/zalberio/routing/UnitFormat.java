package com.zalberio.routing;

import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Unit;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Helper class for formatting time, distance and angle objects.
 * 
 * The unit's abbreviation is used when it has one, otherwise
 * the unit's name.
 * 
 * The number of decimal places depends on the unit. NumberFormat
 * formats the number for the locale; without a locale the
 * default locale of the JVM is used.
 */

public class UnitFormat
{
	private static final double MIN_TIME_SCALAR = 1;
	private static final double MIN_DISTANCE_SCALAR = .2;
	
	/**
	 * Fraction digits are reset on every format call. getInstance always returns a new object, so
	 * instances should not be shared between threads.
	 */
	private NumberFormat numberFormat;
	private boolean normalize = false;

	private UnitFormat()
	{
		numberFormat = NumberFormat.getInstance();
	}

	private UnitFormat(Locale locale)
	{
		numberFormat = NumberFormat.getInstance(locale);
	}

	public static UnitFormat getInstance()
	{
		return new UnitFormat();
	}

	public static UnitFormat getInstance(Locale locale)
	{
		return new UnitFormat(locale);
	}

	public String format(Time time)
	{
		if (normalize)
			time = normalizeTime(time);

		TimeUnit unit = time.getTimeUnit();
		int decimals = decimalsFor(unit);
		// Minimum and maximum are both set so the digit count is fixed. With 1 decimal, 2 minutes
		// prints as 2.0.
		numberFormat.setMaximumFractionDigits(decimals);
		numberFormat.setMinimumFractionDigits(decimals);

		return numberFormat.format(time.getScalarValue()) + " " + firstNonEmpty(unit.getAbbreviation(), unit.getName());
	}

	public String format(Distance distance)
	{
		if (normalize)
			distance = normalizeDistance(distance);

		LinearUnit unit = distance.getLinearUnit();
		int decimals = decimalsFor(unit);
		numberFormat.setMaximumFractionDigits(decimals);
		numberFormat.setMinimumFractionDigits(decimals);

		return numberFormat.format(distance.getScalarValue()) + " " + firstNonEmpty(unit.getAbbreviation(), unit.getName());
	}

	public String format(Angle angle)
	{
		AngularUnit unit = angle.getAngularUnit();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);

		return numberFormat.format(angle.getScalarValue()) + " " + firstNonEmpty(unit.getAbbreviation(), unit.getName());
	}

	public void setNormalize(boolean normalize)
	{
		this.normalize = normalize;
	}

	/**
	 * Steps down while the value is below 1. For example, 0.5 hour becomes 30 minute. If no
	 * smaller unit exists, the last time is returned unchanged.
	 */
	private Time normalizeTime(Time time)
	{
		double val = time.getScalarValue();
		if (val >= MIN_TIME_SCALAR)
			return time;
		Time newTime = convertTime(time, smallerTimeUnit(time.getTimeUnit()));

		// The smaller-unit helpers return their argument when no subdivision exists. This check
		// ends the recursion in that case.
		if (newTime.getTimeUnit().equivalent(time.getTimeUnit()))
			return time; // no smaller unit

		return normalizeTime(newTime);
	}

	/**
	 * Steps down while the value is below 0.2. For example, 0.1 kilometer becomes 100 meter, and
	 * 0.1 mile becomes 176 yard.
	 */
	private Distance normalizeDistance(Distance distance)
	{
		double val = distance.getScalarValue();
		if (val >= MIN_DISTANCE_SCALAR)
			return distance;
		Distance newDistance = convertDistance(distance, smallerLinearUnit(distance.getLinearUnit()));

		if (newDistance.getLinearUnit().equivalent(distance.getLinearUnit()))
			return distance; // no smaller unit

		return normalizeDistance(newDistance);
	}

	private Time convertTime(Time time, TimeUnit unit)
	{
		return new Time(time.getScalarValue(unit), unit);
	}

	private Distance convertDistance(Distance distance, LinearUnit unit)
	{
		return new Distance(distance.getScalarValue(unit), unit);
	}

	/**
	 * Get the next smaller TimeUnit than the one supplied. A TimeUnit is "smaller" if it is a subdivision.
	 */
	private TimeUnit smallerTimeUnit(TimeUnit unit)
	{
		if (unit.equivalent(TimeUnit.HOUR))
			return TimeUnit.MINUTE;
		if (unit.equivalent(TimeUnit.MINUTE))
			return TimeUnit.SECOND;
		return unit;
	}

	/**
	 * Get the next smaller LinearUnit than the one supplied. A LinearUnit is "smaller" if it is a subdivision.
	 */
	private LinearUnit smallerLinearUnit(LinearUnit unit)
	{
		if (unit.equivalent(LinearUnit.mile))
			return LinearUnit.yard;
		if (unit.equivalent(LinearUnit.yard))
			return LinearUnit.foot;
		if (unit.equivalent(LinearUnit.foot))
			return LinearUnit.inch;
		if (unit.equivalent(LinearUnit.kilometer))
			return LinearUnit.meter;
		if (unit.equivalent(LinearUnit.meter))
			return LinearUnit.centimeter;
		return unit;
	}

	/**
	 * Worked values: hour is 3600 s, over 3000, so 2 decimals. Minute is 60 s, over 50, so 1.
	 * Second gets 0. Kilometer (1000 m) and mile (about 1609 m) get 2. Meter (1) and yard (0.9144)
	 * get 1. Foot and inch get 0. Any other unit type, such as angles, gets 2.
	 */
	protected static int decimalsFor(Unit unit)
	{
		double timeOneDecimal = 50; // units over 50 secs show 1 decimal
		double timeTwoDecimal = 3000; // units over 50 minutes show 2 decimals
		double linearOneDecimal = .9; // units over .9 meters show 1 decimal
		double linearTwoDecimal = 900; // units over 900 meters show 2 decimals

		if (unit instanceof TimeUnit)
		{
			double secondsPerUnit = ((TimeUnit) unit).getSecondsPerUnit();
			if (secondsPerUnit > timeTwoDecimal)
				return 2;
			if (secondsPerUnit > timeOneDecimal)
				return 1;
			return 0;
		}
		if (unit instanceof LinearUnit)
		{
			double metersPerUnit = ((LinearUnit) unit).getMetersPerUnit();
			if (metersPerUnit > linearTwoDecimal)
				return 2;
			if (metersPerUnit > linearOneDecimal)
				return 1;
			return 0;
		}
		return 2;
	}

	private String firstNonEmpty(String abbreviation, String name)
	{
		// Falls back to the name when the abbreviation is null or empty.
		return ((abbreviation == null) || (abbreviation.length() == 0)) ? name : abbreviation;
	}
}
