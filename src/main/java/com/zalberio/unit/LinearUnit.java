/*
 * Defines length units by meters per unit, with seven shared constants; convert scales by the
 * ratio of source to target meters per unit, and equivalent compares that factor alone.
 */
package com.zalberio.unit;

public class LinearUnit extends Unit
{
	/**
	 * Each constant's third argument is its length in meters, with meter at 1 as the base.
	 */
	public static final LinearUnit meter = new LinearUnit("meter", "m", 1);
	public static final LinearUnit kilometer = new LinearUnit("kilometer", "km", 1000);
	public static final LinearUnit centimeter = new LinearUnit("centimeter", "cm", 0.01);
	public static final LinearUnit mile = new LinearUnit("mile", "mi", 1609.344);
	public static final LinearUnit yard = new LinearUnit("yard", "yd", 0.9144);
	public static final LinearUnit foot = new LinearUnit("foot", "ft", 0.3048);
	public static final LinearUnit inch = new LinearUnit("inch", "in", 0.0254);

	private final double metersPerUnit;

	public LinearUnit(String name, String abbreviation, double metersPerUnit)
	{
		super(name, abbreviation);
		this.metersPerUnit = metersPerUnit;
	}

	public double getMetersPerUnit()
	{
		return metersPerUnit;
	}

	public boolean equivalent(LinearUnit other)
	{
		// Unlike equals, names and abbreviations are ignored, so any unit of 1000 meters is
		// equivalent to kilometer whatever it is called.
		return other != null && metersPerUnit == other.metersPerUnit;
	}

	/**
	 * Converts a value given in <code>from</code> into this unit.
	 */
	public double convert(double value, LinearUnit from)
	{
		// Example: 3 mile into kilometer gives 3 × 1609.344/1000 = 4.828032.
		return value * ratio(from.metersPerUnit, metersPerUnit);
	}

	double factor()
	{
		return metersPerUnit;
	}
}
