/*
 * Defines angular units by their size in radians; convert multiplies by the source's radians per
 * unit over the target's.
 */
package com.zalberio.unit;

public class AngularUnit extends Unit
{
	public static final AngularUnit degree = new AngularUnit("degree", "deg", Math.PI / 180);

	private final double radiansPerUnit;

	public AngularUnit(String name, String abbreviation, double radiansPerUnit)
	{
		super(name, abbreviation);
		this.radiansPerUnit = radiansPerUnit;
	}

	public double getRadiansPerUnit()
	{
		return radiansPerUnit;
	}

	/**
	 * Converts a value given in <code>from</code> into this unit.
	 */
	double convert(double value, AngularUnit from)
	{
		// Converting degree into degree takes the equal-factor branch of ratio, so the value is
		// returned exactly.
		return value * ratio(from.radiansPerUnit, radiansPerUnit);
	}

	/**
	 * This factor feeds Unit.equals and hashCode.
	 */
	double factor()
	{
		return radiansPerUnit;
	}
}
