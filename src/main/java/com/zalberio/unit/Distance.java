/*
 * Pairs a raw distance value with its linear unit and converts it on request into another linear
 * unit.
 */
package com.zalberio.unit;

public class Distance extends MeasuredQuantity
{
	private final LinearUnit unit;

	public Distance(double value, LinearUnit unit)
	{
		super(value);
		this.unit = unit;
	}

	public LinearUnit getLinearUnit()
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
	public double getScalarValue(LinearUnit target)
	{
		// Example: 2 kilometer into meter gives 2 × 1000/1 = 2000.
		return target.convert(getScalarValue(), unit);
	}
}
