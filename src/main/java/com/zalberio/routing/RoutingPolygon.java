package com.zalberio.routing;

import java.util.Arrays;

/**
 * Similar to a java.awt.geom.GeneralPath in the way holes are represented but
 * it requires the outer boundary and any holes to be of type RoutingBoundary.
 */
public class RoutingPolygon
{
	private RoutingBoundary outerBoundary;
	private RoutingBoundary[] innerBoundaries;
	
	public RoutingPolygon(RoutingBoundary outerBoundary, RoutingBoundary[] innerBoundaries)
	{
		this.outerBoundary = outerBoundary;
		this.innerBoundaries = innerBoundaries;
	}
	
	public RoutingBoundary getOuterBoundary()
	{
		return outerBoundary;
	}
	
	public RoutingBoundary[] getInnerBoundaries()
	{
		return innerBoundaries;
	}
	
	public boolean equals(Object o) {
		if(this == o)
			return true;
		
		if(o instanceof RoutingPolygon)
		{
			RoutingPolygon other = (RoutingPolygon)o;
			if(!outerBoundary.equals(other.outerBoundary))
				return false;
			// Inner boundaries are compared in order, so the same holes listed in a different
			// order are not equal.
			return Arrays.equals(this.innerBoundaries, other.innerBoundaries);
		}
		
		return false;
	}
	
	/**
	 * Hashes inner boundaries in the same order equals compares them, with null elements counted
	 * as 0. Throws NullPointerException if outerBoundary or innerBoundaries is null.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + outerBoundary.hashCode();
		for (int i = 0; i < innerBoundaries.length; i++) {
			result = 37 * result + (innerBoundaries[i] == null ? 0 : innerBoundaries[i].hashCode());
		}
		
		return result;
	}
}
