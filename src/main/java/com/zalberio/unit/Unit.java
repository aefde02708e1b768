package com.zalberio.unit;

/**
 * A named unit of measure. Subclasses hold the factor to their base unit.
 */
public abstract class Unit
{
	private final String name;
	private final String abbreviation;

	protected Unit(String name, String abbreviation)
	{
		this.name = name;
		this.abbreviation = abbreviation;
	}

	public String getName()
	{
		return name;
	}

	public String getAbbreviation()
	{
		return abbreviation;
	}

	/**
	 * The ratio that turns a value in a unit with factor <code>from</code> into one with factor
	 * <code>to</code>; exactly 1 for the same factor, so values at range bounds stay exact.
	 */
	static double ratio(double from, double to)
	{
		return (from == to) ? 1 : from / to;
	}

	public boolean equals(Object other)
	{
		if (other == null || other.getClass() != getClass())
			return false;
		Unit unit = (Unit) other;
		return factor() == unit.factor() && same(name, unit.name) && same(abbreviation, unit.abbreviation);
	}

	public int hashCode()
	{
		return Double.hashCode(factor()) * 31 + (name == null ? 0 : name.hashCode());
	}

	public String toString()
	{
		return (abbreviation == null || abbreviation.length() == 0) ? name : abbreviation;
	}

	abstract double factor();

	static boolean same(Object a, Object b)
	{
		return (a == null) ? (b == null) : a.equals(b);
	}
}
