/*
 * Pairs a raw angle value with its angular unit and converts it on request into another angular
 * unit.
 */
package com.zalberio.unit;

public class Angle extends MeasuredQuantity
{
	private final AngularUnit unit;

	public Angle(double value, AngularUnit unit)
	{
		super(value);
		this.unit = unit;
	}

	public AngularUnit getAngularUnit()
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
	public double getScalarValue(AngularUnit target)
	{
		// When target and own unit have the same radians per unit, the ratio is exactly 1 and the
		// value comes back unchanged.
		return target.convert(getScalarValue(), unit);
	}
}
