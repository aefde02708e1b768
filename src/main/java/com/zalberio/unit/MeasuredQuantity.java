/*
 * Base of Angle, Distance and Time: it holds the raw value, while each subclass supplies the unit
 * used by equality, hashing and text.
 */
package com.zalberio.unit;

/**
 * A value in a unit.
 */
public abstract class MeasuredQuantity
{
	private final double value;

	protected MeasuredQuantity(double value)
	{
		this.value = value;
	}

	public abstract Unit getUnit();

	/**
	 * The raw value, in the quantity's own unit.
	 */
	public double getScalarValue()
	{
		return value;
	}

	public boolean equals(Object other)
	{
		// The exact class match keeps a Distance from equalling a Time that has the same number.
		if (other == null || other.getClass() != getClass())
			return false;
		MeasuredQuantity quantity = (MeasuredQuantity) other;
		// Double.compare treats NaN as equal to itself and 0.0 as unlike -0.0; units must match in
		// factor, name and abbreviation, so 1 kilometer does not equal 1000 meter.
		return Double.compare(value, quantity.value) == 0 && Unit.same(getUnit(), quantity.getUnit());
	}

	public int hashCode()
	{
		return Double.hashCode(value) * 31 + (getUnit() == null ? 0 : getUnit().hashCode());
	}

	public String toString()
	{
		return value + " " + getUnit();
	}
}
