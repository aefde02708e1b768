package com.zalberio.routing;

import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A collection of utility methods to manipulate an Area.
 */
class AreaUtils{

	// Minimum number of points in a simplified boundary
	private static int minPoints = 15;

    /**
     * Simplification of an area's boundaries. The area is broken apart into 
     * polygons whose boundaries are simplified individually.
     *
     * @param area the input area to be simplified.
     * @param percentage the percentage of points to be in the simplified boundaries.
     * @return a simplified representation of the original area.
     */
    public static Area simplifyArea( Area area, double percentage ){

        // An empty area is returned unchanged, as the same object.
        if( area.isEmpty() ){
            return area;
        }
        
        Area result = new Area();
        RoutingPolygon[] polygons = buildPolygons( area );
        
        for( int i=0 ; i<polygons.length ; i++ ){
            
        	// Outer boundaries are added and inner ones subtracted, so holes survive
        	// simplification and each polygon is simplified on its own.
        	RoutingBoundary outerBoundary = polygons[i].getOuterBoundary();
            outerBoundary = simplifyBoundary( outerBoundary, percentage );
            result.add( buildArea( outerBoundary ) );
            
            RoutingBoundary[] innerBoundaries = polygons[i].getInnerBoundaries();

            for(int j=0 ; j<innerBoundaries.length ; j++ ){
                RoutingBoundary innerBoundary = simplifyBoundary( innerBoundaries[j], percentage );
                
                result.subtract( buildArea( innerBoundary ) );
            }
        }
        
        return result;
    }

    /**
     * Removes the holes from the inside of the area (interior boundaries). All 
     * internal boundaries are filled.
     *
     * @param original the input area where holes have to be removed.
     * @return an area where all the holes have been removed.  The result is 
     * only outer boundaries.
     */
    public static Area removeHoles(Area original){
        
    	if( original.isEmpty() ){
            return original;
        }
        
        // Each closed subpath becomes a filled area of its own, including the subpaths of holes,
        // so their union covers every hole.
        Area[] boundaries = splitBoundaries( original );
        Area result = new Area();

        for(int i=0 ; i<boundaries.length ; i++ ){
            
            Area boundary = boundaries[i];
            result.add( boundary );
        }
        
        return result;
    }
    
    /**
     * Removes isolated parts of the area (exterior islands). This is a way to 
     * hide what is not interesting: sometimes these islands are too small to be 
     * really interesting.
     *
     * @param original the input area where islands have to be removed.
     * @return an area where all the islands except the largest have been removed.
     */
    public static Area removeIslands(Area original){
       
    	if(original.isEmpty()){
            return original;
        }
        
        Area[] boundaries = splitBoundaries(original);
        // The largest boundary is judged by its bounding-box size, not by its enclosed area.
        Area outerBoundary = largestBoundary(boundaries);
        Area result = new Area(outerBoundary);

        for(int i=0 ; i<boundaries.length ; i++ ){
            Area boundary = boundaries[i];
            
            // Area.equals compares geometry. Subtracting every other boundary cuts the holes of
            // the largest out of it, and islands that do not overlap it are dropped because the
            // result starts from the largest alone.
            if( !boundary.equals( outerBoundary ) ){
                result.subtract( boundary );
            }
        }
        
        return result;
    }
    
    /**
     * Build a polygon set. Each polygon is composed by an outer boundary and a set of inner 
     * boundaries.
     *
     * @param multiPolygon the area that contains the polygons.
     * @return an array of RoutingPolygons.
     */
    public static RoutingPolygon[] buildPolygons( Area multiPolygon ){
        
    	List polygons = new ArrayList();
        Area remainingArea = new Area( multiPolygon );
        
        // Each pass removes the polygon just built, so the loop ends once every part of the area
        // has been taken.
        while( !remainingArea.isEmpty() ){
            
        	RoutingPolygon polygon = buildPolygon( remainingArea );

            remainingArea.subtract( buildArea( polygon ) );

            polygons.add( polygon );
        }
        
        RoutingPolygon[] polygonArray = (RoutingPolygon[] )polygons.toArray( new RoutingPolygon[0] );
        
        return polygonArray;
    }
    
    /**
     * The polygon's area is its outer boundary minus each of its inner boundaries.
     */
    public static Area buildArea(RoutingPolygon polygon){
        Area result = buildArea(polygon.getOuterBoundary());
        RoutingBoundary[] boundaries = polygon.getInnerBoundaries();
        for(int i=0 ; i<boundaries.length ; i++ ){
            RoutingBoundary boundary = boundaries[i];
            Area tmpArea = buildArea(boundary);
            result.subtract(tmpArea);
        }
        return result;
    }

    private static RoutingPolygon buildPolygon(Area area){
        Area[] outerBoundaries = findOuterBoundaries(area);
        // Only the first outer boundary is used per call. buildPolygons calls again for the
        // remaining ones.
        Area outerBoundary = outerBoundaries[0];

        Area[] innerBoundaries = findInnerBoundaries(outerBoundary, area);
        
        RoutingPolygon result = new RoutingPolygon(toBoundary(outerBoundary), toBoundaries(innerBoundaries));
        
        return result;
    }

    private static RoutingBoundary toBoundary(Area boundary){
        PathIterator pathIterator = boundary.getPathIterator(null, Double.MIN_VALUE);
        List points = new ArrayList();
        double[] coords = new double[6];
        
        while(!pathIterator.isDone()){
            // Only MOVETO and LINETO coordinates are kept. SEG_CLOSE adds no point, so the closing
            // point is not repeated.
            int pathType = pathIterator.currentSegment(coords);
            
            switch(pathType){
                
            	case PathIterator.SEG_MOVETO:
                    points.add(new RoutePoint( coords[0], coords[1], 0L));
                    break;
                    
                case PathIterator.SEG_LINETO:
                	points.add(new RoutePoint( coords[0], coords[1], 0L));
                    break;
                    
                default:
                	break;
            }
            
            pathIterator.next();
        }
        
        RoutePoint[] pointArray = (RoutePoint[] )points.toArray( new RoutePoint[0] );
        
        return new RoutingBoundary(pointArray);
    }

    private static RoutingBoundary[] toBoundaries(Area[] boundaries){
        RoutingBoundary[] result = new RoutingBoundary[boundaries.length];

        for(int i=0 ; i<boundaries.length ; i++){
            Area area = boundaries[i];
            result[i] = toBoundary(area);
        }
        
        return result;
    }

    /**
     * Simplify a boundary of an area. Points are added one at a time, always 
     * taking the point furthest from the current simplified boundary, until the
     * target number of points is reached. The target is the given percentage of
     * the points, but at least minPoints and at most all the points.
     *
     * @param boundary is a boundary that will be simplified.
     * @param percentage contains the percentage of points to be in the simplified boundaries.
     * @return the simplified boundary.
     */
    private static RoutingBoundary simplifyBoundary( RoutingBoundary boundary, double percentage ){
        
        RoutePoint[] points = boundary.getPoints();
        
        // Examples: 200 points at 0.1 give 20; 100 points at 0.1 give 10, which is raised to 15; a
        // boundary of 12 points keeps all 12.
        int targetPoints = (int )( points.length * percentage );
        boolean[] simplePoly;
        int simplePoints, simplePtsIdx;
        RoutePoint pointA, pointTest, pointB;
        double distSq, furthestDistance;
        
        targetPoints = Math.max( targetPoints, minPoints );
        targetPoints = Math.min( targetPoints, points.length );
        simplePoly = new boolean[points.length];
        // The first and last points are always kept.
        simplePoly[0] = true;
        simplePoly[points.length - 1] = true;
        simplePoints = 2;
        
        do{
            furthestDistance = Double.NEGATIVE_INFINITY;
            int furthestIndex = 0;
            
            pointA = points[0];
            int indexA = 0;
            
            // Walks each pair of consecutive kept points and, between them, looks for the point
            // farthest from the segment joining them. Distances are squared and planar in
            // longitude and latitude.
            for( int i=1 ; i<points.length ; i++ ){
                
                if( simplePoly[i] ){
                    pointB = points[i];
                    int indexB = i;

                    for( int j=indexA+1 ; j<indexB ; j++ ){
                        pointTest = points[j];
                       
                        distSq = Line2D.ptSegDistSq(
                                pointA.getLongitude(), 
                                pointA.getLatitude(),
                                pointB.getLongitude(), 
                                pointB.getLatitude(),
                                pointTest.getLongitude(), 
                                pointTest.getLatitude());
                        
                        if (distSq > furthestDistance){
                            furthestDistance = distSq;
                            furthestIndex = j;
                        }
                    }
                  
                    pointA = pointB;
                    indexA = indexB;
                }
            }
            
            // One point is added per pass, and passes repeat until the target count is reached.
            simplePoly[furthestIndex] = true;           
            simplePoints++;
            
        }while(simplePoints < targetPoints);
        
        RoutePoint[] newPoints = new RoutePoint[simplePoints];
        
        // Kept points are copied in their original order.
        for(int i=simplePtsIdx=0 ; i<points.length ; i++){
            if (simplePoly[i]){
                newPoints[simplePtsIdx++] = points[i];
            }
        }
        
        return new RoutingBoundary(newPoints);
    }
    
    private static Area largestBoundary(Area[] boundaries){
        double maxArea = Double.MIN_VALUE;
        int maxIndex = Integer.MIN_VALUE;
        
        for(int i=0 ; i<boundaries.length ; i++ ){
            Area boundaryArea = boundaries[i];
            Rectangle2D bounds = boundaryArea.getBounds2D();
            double area = bounds.getWidth() * bounds.getHeight();
            
            if( area > maxArea ){
                maxArea = area;
                maxIndex = i;
            }
        }
        
        return boundaries[maxIndex];
    }
    
    /**
     * Finds inner boundaries of an area. They are the boundaries, other than the
     * outer boundary, that lie completely within the outer boundary, found using 
     * an area boolean operation.
     *
     * @param outerBoundary the outer boundary of the polygon.
     * @param area the original source area that contains the boundary.
     * @return an array of Area objects representing the inner boundaries.
     */
    private static Area[] findInnerBoundaries(Area outerBoundary, Area area){
        
    	List result = new ArrayList();
        Area[] allBoundaries = splitBoundaries(area);
        Area tmpOuterArea = new Area(outerBoundary);
        
        for(int i=0 ; i<allBoundaries.length ; i++){
            Area innerBoundary = allBoundaries[i];
            Area tmpInnerArea = new Area(innerBoundary);
            
            // A boundary is inner when nothing of it remains after removing the outer boundary,
            // meaning it lies wholly within it. The outer boundary itself is skipped by geometric
            // equality.
            if(!tmpInnerArea.equals(tmpOuterArea)){
                tmpInnerArea.subtract(tmpOuterArea);

                if(tmpInnerArea.isEmpty()){
                    result.add(allBoundaries[i]);
                }
            }
        }

        return (Area[])result.toArray(new Area[0]);
    }

    /**
     * Splits a given area into its boundaries. The path of the area is walked 
     * and each closed subpath becomes an area of its own. A resulting area that
     * is not singular is split again recursively.
     *
     * @param area the area used to find boundaries.
     * @return an array of areas, one for each boundary.
     */
    private static Area[] splitBoundaries(Area area){
        
    	// Variable result contains all the boundaries of the Area
    	List result = new ArrayList();
        
    	// Variable pathIterator contains the current path 
        PathIterator pathIterator = area.getPathIterator(null, Double.MIN_VALUE);
        
        // Contains current path points to build correct area
        double[] points = new double[6];
        // Segments collect in pathBuilder until SEG_CLOSE ends the subpath.
        AreaPath pathBuilder = new AreaPath();
        
        // Store the area representing current boundary.
        Area boundaryArea;
        
        while(!pathIterator.isDone()){
            int pathType = pathIterator.currentSegment(points);

            switch(pathType){
            
            	case PathIterator.SEG_MOVETO:
                    pathBuilder.add(PathIterator.SEG_MOVETO, points[0], points[1]);
                    break;
                
                case PathIterator.SEG_LINETO:
                    pathBuilder.add(PathIterator.SEG_LINETO, points[0], points[1]);
                    break;
                
                case PathIterator.SEG_CLOSE:
                    pathBuilder.add(PathIterator.SEG_CLOSE, points[0], points[1]);

                    boundaryArea = new Area(pathBuilder);

                    // An area built from one subpath that is still not singular is split again.
                    // Empty areas are dropped.
                    if (!boundaryArea.isSingular()){
                        // the current Area object contains more than 
                        // one boundary. re-apply the 
                        // method to unravel the boundaries
                        Area[] retries = splitBoundaries(boundaryArea);

                        result.addAll(Arrays.asList(retries));
                    }else if(!boundaryArea.isEmpty()){
                        result.add(boundaryArea);
                    }
                
                    // A fresh builder keeps the next subpath from including this one's segments.
                    pathBuilder = new AreaPath();
                    break;
                    
                default:
                	break;
            }
           
            pathIterator.next();
        }
        
        Area[] tmpResult = (Area[])result.toArray( new Area[0]);
        
        return tmpResult;
    }

    /**
     * Finds the outer boundaries of an area. A boundary is outer when it is not
     * completely covered by the other boundaries, found by using the Area 
     * boolean operations implemented in the Java Area class.
     *
     * @param area the area where to find the boundaries.
     * @return an array containing the outer boundaries of the area.
     */
    private static Area[] findOuterBoundaries(Area area){

        List outerBoundaries = new ArrayList();
        Area[] allBoundaries = splitBoundaries(area);
        Area boundary, tmpArea, innerBoundary;
        
        for (int i=0; i<allBoundaries.length; i++){
            boundary = allBoundaries[i];
            tmpArea = new Area(boundary);
            
            for (int j=0; j<allBoundaries.length; j++){
                if (j !=i){
                    innerBoundary = allBoundaries[j];
                    tmpArea.subtract(new Area(innerBoundary));
                }
            }
            
            // A boundary counts as outer when the other boundaries together do not cover it. A
            // hole's subpath lies inside its enclosing boundary, so it is excluded.
            if (!tmpArea.isEmpty()) {
                outerBoundaries.add(boundary);
            }
        }
        
        return (Area[] )outerBoundaries.toArray( new Area[0] );
    }

    public static Area buildArea( RoutingBoundary boundary ){
        return new Area( new AreaPath( boundary.getPoints() ) );
    }

}
