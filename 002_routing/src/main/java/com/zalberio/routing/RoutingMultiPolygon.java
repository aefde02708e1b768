package com.zalberio.routing;

import java.awt.geom.Area;

/**
 * Class for multi polygons/universal regions.
 */
public class RoutingMultiPolygon {
    /**
     * Every constructor ends by replacing this empty default.
     */
    private Area area = new Area();
    private RoutingPolygon[] polygons = null;

    /**
     * Constructs a MultiPolygon based on an Area.
     *
     * @param aarea area of which geometry to base new MultiPolygon on
     */
    public RoutingMultiPolygon(Area aarea) {
        // Copying the area means later changes to the caller's Area do not alter this object;
        // getArea copies on the way out for the same reason.
        this.area = new Area(aarea);
        computePolygons();
    }

    /**
     * Constructs a MultiPolygon based on an array of RoutingBoundary objects.
     * This constructor implements an exclusive or operation on the array
     * of polygons that it is passed.
     *
     * @param boundaries array of regions from which geometry to create MultiPolygon from
     */
    public RoutingMultiPolygon(RoutingBoundary[] boundaries) {
        // Because boundaries are combined by exclusive or, a boundary lying inside another becomes
        // a hole, and an area covered twice cancels out.
        this(buildAreaFromBoundaries(boundaries));
    }

    /**
     * Constructs a MultiPolygon based on an array of  RoutingPolygon objects.
     * This constructor implements a union operation on the array of
     * polygons that it is passed.
     *
     * @param polygons array of polygons from which geometry to create MultiPolygon from
     */
    public RoutingMultiPolygon(RoutingPolygon[] polygons) {
        // Because polygons are combined by union, overlapping polygons merge and no holes are
        // produced by overlap.
        this(buildAreaFromPolygons(polygons));
    }

    /**
     * Builds an area from an array of polygons. The polygons do not
     * need to be sorted in any particular order.
     *
     * @param polygons array of polygons from which geometry to create area from
     * @return an area containing union geometry based on the polygons passed
     */
    private static Area buildAreaFromPolygons(RoutingPolygon[] polygons) {
        Area result = new Area();

        // An empty array yields an empty area, and a null array throws NullPointerException.
        for (int i = 0; i < polygons.length; i++) {
            Area polygonArea = AreaUtils.buildArea(polygons[i]);
            result.add(polygonArea);
        }

        return result;
    }

    /**
     * Builds an area from an array of boundaries. The boundaries do not
     * need to be sorted in any particular order.
     *
     * @param boundaries array of boundaries from which geometry to create area from
     * @return an area containing exclusive or geometry based on the array of boundaries passed
     */
    private static Area buildAreaFromBoundaries(RoutingBoundary[] boundaries) {
        Area result = new Area();

        for (int i = 0; i < boundaries.length; i++) {
            // Exclusive or is associative and commutative, so the order of the boundaries does not
            // change the result.
            result.exclusiveOr(AreaUtils.buildArea(boundaries[i]));
        }

        return result;
    }

    /**
     * Gets the area associated with this multi polygon.
     *
     * @return an area containing the geometry of this multi polygon
     */
    public Area getArea() {
        return new Area(area);
    }

    /**
     * Gets an array of polygons representing the geometry of this multi polygon.
     *
     * @return array of polygons containing the geometry of this multi polygon
     */
    public RoutingPolygon[] getPolygons() {
        // Unlike getArea, this returns the stored array itself, not a copy.
        return polygons;
    }

    /**
     * Computes the set of polygons (outers and inners) from the current area for this multi polygon.
     */
    private void computePolygons() {
        // This runs only at construction. The area is never reassigned afterwards, so the polygons
        // stay consistent with it.
        polygons = AreaUtils.buildPolygons(area);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * A  RoutingMultiPolygon is equal to another RoutingMultiPolygon if its geometry is equal.
     *
     * @param o the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj argument; <code>false</code> otherwise.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof RoutingMultiPolygon))
            return false;

        RoutingMultiPolygon routingMultiPolygon = (RoutingMultiPolygon) o;

        // The static type is Area, so this calls Area.equals(Area), which compares geometry, not
        // identity.
        if (area != null ? !area.equals(routingMultiPolygon.area)
                : routingMultiPolygon.area != null) {
            return false;
        }

        return true;
    }

    /**
     * Returns the hash code value for this object.
     * <p/>
     *
     * @return a hash code value for this object.
     * @see Object#hashCode()
     */
    public int hashCode() {
        return area != null ? area.hashCode() : 0;
    }
}
