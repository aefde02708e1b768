/*
 * Pairs a raw time value with its time unit and converts it on request into another time unit.
 */
package com.zalberio.unit;

public class Time extends MeasuredQuantity
{
	private final TimeUnit unit;

	public Time(double value, TimeUnit unit)
	{
		super(value);
		this.unit = unit;
	}

	public TimeUnit getTimeUnit()
	{
		return unit;
	}

	public Unit getUnit()
	{
		return unit;
	}

	/**
	 * The value converted into <code>target</code>.
	 */
	public double getScalarValue(TimeUnit target)
	{
		// Example: 90 SECOND into MINUTE gives 90 × 1/60 = 1.5.
		return target.convert(getScalarValue(), unit);
	}
}
