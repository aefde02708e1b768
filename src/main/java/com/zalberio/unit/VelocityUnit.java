/*
 * Builds speed units from a length unit over a time unit and converts between them by rescaling
 * the length part first and the time part second.
 */
package com.zalberio.unit;

/**
 * A unit of speed: a linear unit per time unit.
 */
public class VelocityUnit
{
	public static final VelocityUnit MPH = new VelocityUnit(LinearUnit.mile, TimeUnit.HOUR);
	public static final VelocityUnit MTPS = new VelocityUnit(LinearUnit.meter, TimeUnit.SECOND);

	private final LinearUnit linearUnit;
	private final TimeUnit timeUnit;

	public VelocityUnit(LinearUnit linearUnit, TimeUnit timeUnit)
	{
		this.linearUnit = linearUnit;
		this.timeUnit = timeUnit;
	}

	public LinearUnit getLinearUnit()
	{
		return linearUnit;
	}

	public TimeUnit getTimeUnit()
	{
		return timeUnit;
	}

	/**
	 * Converts a value given in <code>from</code> into this unit.
	 */
	double convert(double value, VelocityUnit from)
	{
		// The time step runs the other way round because time is the divisor: 10 MTPS into MPH is
		// 10 × 1/1609.344 ≈ 0.0062137 mile, then × 3600/1 ≈ 22.369.
		return from.timeUnit.convert(linearUnit.convert(value, from.linearUnit), timeUnit);
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof VelocityUnit))
			return false;
		VelocityUnit unit = (VelocityUnit) other;
		// Unit.same defers to Unit.equals, so each part must match in factor, name and
		// abbreviation.
		return Unit.same(linearUnit, unit.linearUnit) && Unit.same(timeUnit, unit.timeUnit);
	}

	public int hashCode()
	{
		return (linearUnit == null ? 0 : linearUnit.hashCode()) * 31 + (timeUnit == null ? 0 : timeUnit.hashCode());
	}

	public String toString()
	{
		// Each part prints its abbreviation where it has one, giving forms such as mi/h.
		return linearUnit + "/" + timeUnit;
	}
}
