/*
 * Breaks a java.awt.geom.Area into polygons, each made of one outer ring plus the holes inside it,
 * and rebuilds Areas from such polygons. splitIntoBoundaries cuts the Area's flattened outline at
 * every close into single-ring Areas. findOuterBoundaries and findInnerBoundaries sort these rings
 * by subtracting them from one another, and buildPolygons repeatedly extracts one polygon from a
 * working copy and subtracts it until nothing is left. simplifyArea chains these steps with
 * simplifyBoundary, which reduces each ring to its most significant points, and buildArea turns
 * the rings back into Areas through AreaPath.
 */
package com.zalberio.routing;

import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is a class used to transform an area into its component polygons.
 */
 
class AreaPolygonUtils {

    /**
     * Lower limit on the number of points a simplified ring keeps, unless the ring has fewer
     * points than this to begin with.
     */
    private static int minPoints = 15;

    /**
     * percentage is the fraction of each ring's points to keep. Every polygon's simplified outer
     * ring is unioned into the result and its simplified holes are subtracted. An empty input is
     * returned as the same object.
     */
    public static Area simplifyArea(Area area, double percentage) {
        if(area.isEmpty()) {
            return area;
        }
        Area result = new Area();
        RoutingPolygon[] polygons = buildPolygons(area);
        for(int i = 0; i < polygons.length; i++) {
            RoutingBoundary outerBoundary = polygons[i].getOuterBoundary();
            outerBoundary = simplifyBoundary(outerBoundary, percentage);
            result.add(buildArea(outerBoundary));
            RoutingBoundary[] innerBoundaries = polygons[i].getInnerBoundaries();
            for(int j = 0; j < innerBoundaries.length; j++) {
                RoutingBoundary innerBoundary = simplifyBoundary(innerBoundaries[j], percentage);
                // Each polygon's holes are subtracted right after its own outer ring is added, so
                // they cut only into what has been built so far.
                result.subtract(buildArea(innerBoundary));
            }
        }
        return result;
    }

    /**
     * Each split ring becomes a filled Area, including the rings that are holes. Their union
     * therefore covers the hole regions too, leaving only the filled outlines.
     */
    public static Area removeHoles(Area original) {
        if (original.isEmpty()) {
            return original;
        } else {
            Area[] boundaries = splitIntoBoundaries(original);
            Area result = new Area();
            for (int i = 0; i < boundaries.length; i++) {
                Area boundary = boundaries[i];
                result.add(boundary);
            }
            return result;
        }
    }

    /**
     * The ring with the largest bounding box is kept, and every other ring is subtracted from it.
     * Rings lying inside it become holes, and separate pieces outside it contribute nothing.
     */
    public static Area removeIslands(Area original) {
        if (original.isEmpty()) {
            return original;
        } else {
            Area[] boundaries = splitIntoBoundaries(original);
            Area outerBoundary = largestArea(boundaries);
            Area result = new Area(outerBoundary);
            for(int i = 0; i < boundaries.length; i++) {
                Area boundary = boundaries[i];
                // Area.equals(Area) compares the enclosed regions, so any ring with the same shape
                // as the largest one is also left out of the subtraction.
                if (!boundary.equals(outerBoundary)) {
                    result.subtract(boundary);
                }
            }
            return result;
        }
    }

    /**
     * The loop works on a copy, so the caller's Area is unchanged. Each pass removes one whole
     * polygon, holes included, and the loop ends once the copy is empty.
     */
    public static RoutingPolygon[] buildPolygons(Area multiPolygon) {
        ArrayList polygons = new ArrayList();
        Area remainingArea = new Area(multiPolygon);
        while (!remainingArea.isEmpty()) {
            RoutingPolygon polygon = extractPolygon(remainingArea);
            remainingArea.subtract(buildArea(polygon));
            polygons.add(polygon);
        }
        return (RoutingPolygon[])
                polygons.toArray(new RoutingPolygon[0]);

    }

    public static Area buildArea(RoutingPolygon polygon) {
        Area result = buildArea(polygon.getOuterBoundary());
        RoutingBoundary[] boundaries = polygon.getInnerBoundaries();
        for(int i = 0; i < boundaries.length; i++) {
            RoutingBoundary boundary = boundaries[i];
            result.subtract(buildArea(boundary));
        }
        return result;
    }

    /**
     * The first outer ring that is found becomes this polygon, and its holes are the rings lying
     * wholly inside it.
     */
    private static RoutingPolygon extractPolygon(Area area) {
        // outer area
        Area[] outerBoundaries = findOuterBoundaries(area);
        Area outerBoundary = outerBoundaries[0];

        // inner area
        Area[] innerBoundaries = findInnerBoundaries(outerBoundary, area);

        RoutingPolygon result = new RoutingPolygon(toBoundary(outerBoundary),
                                                   toBoundaries(innerBoundaries));
        return result;
    }

    private static RoutingBoundary toBoundary(Area boundary) {
        // Flattening with the smallest positive tolerance turns any curved segment into closely
        // fitting lines, so every vertex comes back as a move or a line point.
        PathIterator pathIterator = boundary.getPathIterator(null, Double.MIN_VALUE);
        ArrayList points = new ArrayList();
        double coords[] = new double[6];
        while (!pathIterator.isDone()) {
            int pathType = pathIterator.currentSegment(coords);
            switch (pathType) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    // Close segments add no point; the AreaPath built later from these points
                    // closes the ring again.
                    points.add(new RoutePoint(coords[0], coords[1], 0L));
                    break;
            }
            pathIterator.next();
        }
        RoutePoint[] pointArray = (RoutePoint[])
                points.toArray(new RoutePoint[0]);
        return new RoutingBoundary(pointArray);
    }

    private static RoutingBoundary[] toBoundaries(Area[] boundaries) {
        RoutingBoundary[] result = new RoutingBoundary[boundaries.length];
        for(int i = 0; i < boundaries.length; i++) {
            Area area = boundaries[i];
            result[i] = toBoundary(area);
        }
        return result;
    }

    /**
     * Example: a ring of 100 points with percentage 0.1 gives 10, which is raised to minPoints 15
     * and then capped at 100, so 15 points are kept. The first and last points start as kept. Each
     * pass measures, for every gap between consecutive kept points, the squared distance of each
     * point in the gap to the segment joining them. It then keeps the single furthest point, so
     * the result is built up greedily in the manner of Douglas–Peucker while preserving the
     * original point order.
     */
    private static RoutingBoundary simplifyBoundary(RoutingBoundary boundary, double percentage) {
        RoutePoint[] points = boundary.getPoints();
        int targetPoints = (int) (points.length * percentage);
        targetPoints = Math.max(targetPoints, minPoints);
        targetPoints = Math.min(targetPoints, points.length);

        // initialize a simple polygon with the points at each end
        boolean[] simplePoly = new boolean[points.length];
        simplePoly[0] = true;
        simplePoly[points.length - 1] = true;
        int simplePoints = 2;

        do {
            // Starting at negative infinity lets even a point lying on the segment, at distance 0,
            // win the first comparison.
            double furthestDistance = Double.NEGATIVE_INFINITY;
            int furthestIndex = 0;

            RoutePoint pointA = points[0];
            int indexA = 0;
            for (int i = 1; i < points.length; i++) {
                if (simplePoly[i]) {
                    RoutePoint pointB = points[i];
                    int indexB = i;
                    // Only points strictly between the two kept neighbours are tested, so points
                    // that are already kept are never measured again.
                    for (int j = indexA + 1; j < indexB; j++) {
                        RoutePoint pointTest = points[j];
                        double distSq = Line2D.ptSegDistSq(pointA.getLongitude(), pointA.getLatitude(),
                                                           pointB.getLongitude(), pointB.getLatitude(),
                                                           pointTest.getLongitude(), pointTest.getLatitude());
                        if (distSq > furthestDistance) {
                            furthestDistance = distSq;
                            furthestIndex = j;
                        }
                    }
                    pointA = pointB;
                    indexA = indexB;
                }
            }
            simplePoly[furthestIndex] = true;
        } while (++simplePoints < targetPoints);

        // construct the simplified boundary
        RoutePoint[] newPoints = new RoutePoint[simplePoints];
        int newPtsIdx = 0;
        for (int i = 0; i < points.length; i++) {
            if (simplePoly[i]) {
                newPoints[newPtsIdx++] = points[i];
            }
        }
        return new RoutingBoundary(newPoints);
    }

    /**
     * Size is measured as bounding-box width times height, not as enclosed area. The comparison is
     * strict, so the earliest of several equal sizes wins.
     */
    private static Area largestArea(Area[] boundaries) {
        double maxArea = Double.MIN_VALUE;
        int maxIndex = Integer.MIN_VALUE;
        for (int i = 0; i < boundaries.length; i++) {
            Area boundaryArea = boundaries[i];
            Rectangle2D bounds = boundaryArea.getBounds2D();
            double area = bounds.getWidth() * bounds.getHeight();
            if(area > maxArea) {
                maxArea = area;
                maxIndex = i;
            }
        }
        return boundaries[maxIndex];
    }

    /**
     * A ring counts as inner when subtracting the outer ring leaves nothing of it, that is, when
     * it lies entirely within the outer ring. The outer ring itself is skipped by comparing
     * regions.
     */
    private static Area[] findInnerBoundaries(Area outerBoundary, Area area) {
        ArrayList result = new ArrayList();
        Area[] allBoundaries = splitIntoBoundaries(area);
        Area tmpOuterArea = new Area(outerBoundary);
        for(int i = 0; i < allBoundaries.length; i++) {
            Area candidate = allBoundaries[i];
            Area tmpInnerArea = new Area(candidate);
            if(!tmpInnerArea.equals(tmpOuterArea)) {
                tmpInnerArea.subtract(tmpOuterArea);
                if(tmpInnerArea.isEmpty()) {
                    result.add(allBoundaries[i]);
                }
            }
        }
        return (Area[]) result.toArray(new Area[0]);
    }

    /**
     * Segments are collected into an AreaPath until a close, and that single ring is then turned
     * into its own Area. A fresh AreaPath starts after each close.
     */
    private static Area[] splitIntoBoundaries(Area area) {
        ArrayList result = new ArrayList();
        PathIterator pathIterator = area.getPathIterator(null, Double.MIN_VALUE);
        double points[] = new double[6];
        AreaPath path = new AreaPath();
        while(!pathIterator.isDone()) {
            int pathType = pathIterator.currentSegment(points);
            switch (pathType) {
                case PathIterator.SEG_MOVETO:
                    path.add(PathIterator.SEG_MOVETO, points[0], points[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    path.add(PathIterator.SEG_LINETO, points[0], points[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    path.add(PathIterator.SEG_CLOSE, points[0], points[1]);
                    Area boundaryArea = new Area(path);
                    // Area.isSingular is false when the ring's Area still has more than one
                    // subpath, for example a self-touching ring that normalises into two pieces.
                    // Such an Area is split again recursively. Empty rings are dropped.
                    if(!boundaryArea.isSingular()) {
                        Area[] retries = splitIntoBoundaries(boundaryArea);
                        result.addAll(Arrays.asList(retries));
                    } else if(!boundaryArea.isEmpty()) {
                        result.add(boundaryArea);
                    }
                    path = new AreaPath();
                    break;
            }
            pathIterator.next();
        }
        return (Area[]) result.toArray(new Area[0]);
    }

    /**
     * A ring is outer when part of it is not covered by all the other rings combined. For a square
     * with a square hole, the hole minus the square is empty, so it is not outer; the square minus
     * the hole is non-empty, so it is outer.
     */
    private static Area[] findOuterBoundaries(Area area) {
        List outerBoundaries = new ArrayList();
        Area[] allBoundaries = splitIntoBoundaries(area);
        for(int i = 0; i < allBoundaries.length; i++) {
            Area boundary = allBoundaries[i];
            Area tmpArea = new Area(boundary);
            for(int j = 0; j < allBoundaries.length; j++) {
                if(j != i) {
                    Area otherBoundary = allBoundaries[j];
                    tmpArea.subtract(new Area(otherBoundary));
                }
            }
            if(!tmpArea.isEmpty()) {
                outerBoundaries.add(boundary);
            }
        }
        return (Area[]) outerBoundaries.toArray(new Area[0]);
    }

    /**
     * The AreaPath constructor closes the ring, so the boundary's points need not repeat the first
     * point at the end.
     */
    public static Area buildArea(RoutingBoundary boundary) {
        return new Area(new AreaPath(boundary.getPoints()));
    }

}
