/*
 * Holds a speed value in a velocity unit, with no sign check, and converts it through
 * VelocityUnit.convert.
 */
package com.zalberio.unit;

public class Velocity
{
	private final double value;
	private final VelocityUnit unit;

	public Velocity(double value, VelocityUnit unit)
	{
		this.value = value;
		this.unit = unit;
	}

	public VelocityUnit getVelocityUnit()
	{
		return unit;
	}

	/**
	 * The raw value, in the velocity's own unit.
	 */
	public double getScalarValue()
	{
		return value;
	}

	/**
	 * The value converted into <code>target</code>.
	 */
	public double getScalarValue(VelocityUnit target)
	{
		// Example: 10 MTPS into MPH gives about 22.369, as traced in VelocityUnit.convert.
		return target.convert(value, unit);
	}

	public boolean equals(Object other)
	{
		// This uses instanceof rather than the exact class check that MeasuredQuantity uses.
		if (!(other instanceof Velocity))
			return false;
		Velocity velocity = (Velocity) other;
		// Both the number and the unit must match, so 10 MTPS does not equal its converted MPH
		// value.
		return Double.compare(value, velocity.value) == 0 && Unit.same(unit, velocity.unit);
	}

	public int hashCode()
	{
		return Double.hashCode(value) * 31 + (unit == null ? 0 : unit.hashCode());
	}

	public String toString()
	{
		return value + " " + unit;
	}
}
