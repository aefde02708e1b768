package com.zalberio.routing;

import java.awt.geom.Area;

/**
 * MultiPolygon used to represent the area covered by a RoutingBoundary.
 */
public class RoutingMultiPolygon
{
	private Area area = new Area();
	private RoutingPolygon[] polygons = null;
	
	public RoutingMultiPolygon(Area area)
	{
		// The given Area is copied, so later changes by the caller do not reach this object. The
		// polygons are built once, here.
		this.area = new Area(area);
		updatePolygons();
	}
	
	public RoutingMultiPolygon(RoutingBoundary[] boundaries)
	{
		this(areaFromBoundaries(boundaries));
	}
	
	/**
	 * Create a RoutingMultiPolygon from an array of RoutingPolygons.
	 */
	public RoutingMultiPolygon(RoutingPolygon[] polygons)
	{
		this(areaFromPolygons(polygons));
	}
	
	/**
	 * Get a java.awt.geom.Area for the area covered by the array of RoutingPolygons.
	 */
	private static Area areaFromPolygons(RoutingPolygon[] polygons)
	{
		Area result = new Area();
		for (int i = 0; i < polygons.length; i++)
		{
			Area polygonArea = AreaPolygonUtils.buildArea(polygons[i]);
			// Add is a union, so overlapping polygons merge into one region.
			result.add(polygonArea);
		}
		return result;
	}
	
	/**
	 * Get a java.awt.geom.Area by performing an exclusive-or operation
	 * on an array of RoutingBoundarys.
	 */
	private static Area areaFromBoundaries(RoutingBoundary[] boundaries)
	{
		Area result = new Area();
		for (int i = 0; i < boundaries.length; i++)
		{
			// Exclusive-or turns a boundary lying inside another into a hole, and areas where
			// boundaries overlap cancel out. An empty array yields an empty Area.
			result.exclusiveOr(AreaPolygonUtils.buildArea(boundaries[i]));
		}
		return result;
	}
	
	/**
	 * Get the java.awt.geom.Area for this MultiPolygon.
	 */
	public Area getArea()
	{
		return new Area(area);
	}
	
	/**
	 * Get an array of RoutingPolygons for this RoutingMultiPolygon
	 */
	public RoutingPolygon[] getPolygons()
	{
		return polygons;
	}
	
	private void updatePolygons()
	{
		polygons = AreaPolygonUtils.buildPolygons(area);
		
	}
	
	/**
	 * Equality and hashCode use only the area. The polygons array is derived from it.
	 */
	public boolean equals(Object o)
	{
		if(this == o)
			return true;
		
		if(!(o instanceof RoutingMultiPolygon))
			return false;
		
		RoutingMultiPolygon routingMultiPolygon = (RoutingMultiPolygon)o;
		
		if(area != null ? !area.equals(routingMultiPolygon.area) : routingMultiPolygon.area != null)
			return false;
		
		return true;
	}
	
	public int hashCode()
	{
		// Equal areas have equal bounds, while Area's own hashCode is per instance.
		return area != null ? area.getBounds2D().hashCode() : 0;
	}
	
}
