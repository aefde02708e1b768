/*
 * Defines time units by seconds per unit, with second, minute and hour constants; conversion and
 * equivalence work on that factor alone.
 */
package com.zalberio.unit;

public class TimeUnit extends Unit
{
	public static final TimeUnit SECOND = new TimeUnit("second", "s", 1);
	public static final TimeUnit MINUTE = new TimeUnit("minute", "min", 60);
	public static final TimeUnit HOUR = new TimeUnit("hour", "h", 3600);

	private final double secondsPerUnit;

	public TimeUnit(String name, String abbreviation, double secondsPerUnit)
	{
		super(name, abbreviation);
		this.secondsPerUnit = secondsPerUnit;
	}

	public double getSecondsPerUnit()
	{
		return secondsPerUnit;
	}

	public boolean equivalent(TimeUnit other)
	{
		// Names and abbreviations are ignored here, unlike in equals.
		return other != null && secondsPerUnit == other.secondsPerUnit;
	}

	/**
	 * Converts a value given in <code>from</code> into this unit.
	 */
	public double convert(double value, TimeUnit from)
	{
		// Example: 2 HOUR into MINUTE gives 2 × 3600/60 = 120.
		return value * ratio(from.secondsPerUnit, secondsPerUnit);
	}

	double factor()
	{
		return secondsPerUnit;
	}
}
