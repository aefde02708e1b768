package com.zalberio.routing;

import com.zalberio.routing.engine.RoutingNetwork;
import com.zalberio.routing.engine.util.GeoLocation;
import com.zalberio.routing.engine.util.GeoPoint;
import com.zalberio.routing.engine.util.NetworkArc;
import com.zalberio.routing.engine.util.GeoMath;
import com.zalberio.routing.engine.util.RoadArc;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.VelocityUnit;

import java.awt.geom.Area;

/**
 * Takes the arcs belonging to the coverage area and creates simplified polygons 
 * from the union of drawn arcs.
 */
class IsoPolygonBuilder {

    // Constant minRadius indicates the minimum radius in meters for which 
    // additional ovals are drawn along a segment. When the radius is not larger 
    // than this, only the oval at the start of the segment is drawn.
    private static int minRadius = 2;
    
    // Constant stepRatio indicates the fraction of the current radius used as
    // the step between two ovals drawn along a segment.
    private static double stepRatio = 0.3f;
    
    // Constant METERS_PER_DEGREE defines the number of meters per degree latitude.
    private static double METERS_PER_DEGREE = 111325.0;
    
    /**
     * Meters per degree of latitude, used as a constant. Dividing a radius in meters by it gives
     * that radius in degrees of latitude.
     */
    private double latitudeScale = METERS_PER_DEGREE;
    
    // variable longitudeScale contains the meters per degree longitude for the 
    // latitude in the middle of the coverage area
    private double longitudeScale;
    
    // variable network contains the routing network holding the arcs.
    private RoutingNetwork network;
    
    // reference to the data structure representing the area to be covered
    private CoverageGrid grid;
    
    // variable preferences contains the routing preferences used by IsoPolygonBuilder 
    // to build the polygon.
    private IsoPreferences preferences;
    
    // isoDefinition
    private IsoDefinition definition;
    
    // variable cost contains the cost, in meters or seconds, used by IsoPolygonBuilder
    // to build the polygon
    private int cost;
    
    /**
     * All state is set by createPolygon, so an instance only holds the inputs of its most recent
     * call.
     */
    public IsoPolygonBuilder() {
        
    }
    
    /**
     * Creates a RoutingMultiPolygon from a network.
     *
     * @param network the routing network containing the arcs of interest.
     * @param definition contains the definition for creating the polygon.
     * @param preferences contains the preferences for creating the polygon.
     * @param isoCost the max cost from the origin of the polygon.
     * @return a multi-polygon representing the closure of the arcs.
     * @throws RoutingException if no area is covered or an arc has an unknown road type
     */
    public RoutingMultiPolygon createPolygon(RoutingNetwork network,
                               IsoDefinition definition,
                               IsoPreferences preferences,
                               int isoCost) throws RoutingException {
        // These fields must be set before initGrid and addArcs run, because those methods read
        // network, cost, definition and preferences from the fields rather than from parameters.
        this.network = network;
        this.preferences = preferences;
        this.definition = definition;
        this.cost = isoCost;

        // Create the coverage grid spanning the arcs reachable within the cost
        initGrid();
        
        // Add the arcs to the area
        addArcs(network.getArcs());
        Area area = grid.getArea();

        // If not a single grid cell was filled, error 7000 is raised.
        if (area.isEmpty()) {
            throw new RoutingException(7000, null);
        }

        // Simplify the Area (simplification is limited by the user preferences) 
        // so that it contains a reasonable number of boundary points
        area = AreaUtils.simplifyArea(area, this.preferences.getSimplificationFactor());
        
        // Holes and islands are removed from the already simplified area, so both removals work on
        // the reduced boundaries.
        if (!preferences.getReturnHoles()){
            area = AreaUtils.removeHoles(area);
        }

        if (!preferences.getReturnIslands()){
            area = AreaUtils.removeIslands(area);
        }
        
        // Translate the area into a RoutingMultiPolygon.
        RoutingMultiPolygon result = new RoutingMultiPolygon(area);

        return result;
    }
    
    /**
     * Adds an array of arcs to the coverage area
     *
     * @param arcs the array of arcs to add.
     * @throws RoutingException if an arc has an unknown road type
     */
    private void addArcs(NetworkArc[] arcs) throws RoutingException {
        for (int n=0; n<arcs.length; n++) {
        	addArc(arcs[n]);
        }
    }
    
    /**
     * Adds an arc to the coverage area
     *
     * @param arc the routing arc to add.
     * @throws RoutingException if the arc has an unknown road type
     */
    private void addArc(NetworkArc arc) throws RoutingException {
        RoadType roadType; // variable roadType contains the road type of the arc
        double propagationFactor; // Propagation factor according to the road type and coverage type
        double maxOffRoadDistance;  // Maximum off-road distance in meters
        double costToReach;  // Contains the cost to reach the beginning of the arc in seconds or meters
        double isoCost; // Contains the cost used to build the polygon stored as a double
        double arcSpeed;  // arcSpeed contains the speed along the arc in meters per second
        double begRadius;
        double endRadius;
        byte isoArcRoadType;
        
        // Every arc is cast to RoadArc, so any other NetworkArc type fails here with a
        // ClassCastException.
        isoArcRoadType = ((RoadArc)arc).getType();
        try{
        	roadType = RoadType.fromCode(((RoadArc)arc).getType());
        }catch (IllegalArgumentException e){
        	// A type byte that RoadType cannot map is reported as error 6005, carrying that byte.
        	throw new RoutingException(6005, new Object[]{new Byte(isoArcRoadType)});
        }

        // Iso type 0 measures cost in seconds. Here the factor is the ambient speed in meters per
        // second, so remaining seconds times the factor gives meters. For any other type, cost is
        // in meters and the factor scales the remaining meters.
        if (definition.getIsoType() == IsoDefinition.ISOCHRONE){
            propagationFactor = preferences.getAmbientSpeed(roadType).getScalarValue(VelocityUnit.MTPS);
        }else{
            // distance isopolygon
            propagationFactor = preferences.getPropagationFactor(roadType);
        }
        maxOffRoadDistance = preferences.getMaxOffRoadDistance().getScalarValue(LinearUnit.meter);
        
        costToReach = arc.getCostToReach();
        isoCost = cost;
        arcSpeed = ((RoadArc)arc).getSpeed().getScalarValue(VelocityUnit.MTPS);

        GeoLocation[] polylineLocations = ((RoadArc)arc).getPolylineLocations();
        // The first point only sets the starting radius. Segments are drawn from the second point
        // on.
        begRadius = 0.0;
        for (int n=0; n<polylineLocations.length; n++) {
            if (n != 0) {
                if (definition.getIsoType() == IsoDefinition.ISOCHRONE){
                	// Adds travel time along the segment at the arc's speed. For example, 150 m at
                	// 15 m/s adds 10 s.
                	costToReach += GeoMath.distanceInMeters(polylineLocations[n], polylineLocations[n-1]) / arcSpeed;
                }else{
                	costToReach += GeoMath.distanceInMeters(polylineLocations[n], polylineLocations[n-1]);
                }
            }
            
            // Radius left at this point. For example, cost 600 s, point reached at 540 s and
            // ambient speed 1.5 m/s give 90 m, which is then capped by the off-road limit. The
            // radius is zero or negative once the point costs more than isoCost, and no oval is
            // drawn for such a radius.
            endRadius = (isoCost - costToReach) * propagationFactor;
            endRadius = Math.min(endRadius, maxOffRoadDistance);
            
            if (n != 0) {
            	fillSegment(polylineLocations[n - 1], polylineLocations[n], begRadius, endRadius);
            }
            
            // The next segment starts at this point, so it reuses this radius as its beginning
            // radius.
            begRadius = endRadius;
        }
    }
    
    /**
     * Fills one segment of an arc's polyline in the coverage area. The area is
     * drawn as a series of ovals along the segment whose radius varies linearly
     * from the beginning radius to the ending radius.
     * <br>An oval is drawn at the start of the segment. While the radius is 
     * larger than the minimum radius, further ovals are drawn at steps of 
     * stepRatio times the current radius until the end of the segment is 
     * reached, where a last oval with the ending radius is drawn.
     *
     * @param startLocation the coordinate of the start of the segment.
     * @param endLocation the coordinate of the end of the segment.
     * @param begRadius the beginning radius in meters.
     * @param endRadius the ending radius in meters.
     */
    private void fillSegment(GeoLocation startLocation, GeoLocation endLocation,
                             double begRadius, double endRadius) {

        GeoLocation curPos = startLocation;
        GeoLocation prevPos = curPos;
        double xCenter, yCenter;
        
        GeoLocation nextPos;
        double remainingDistance, toNextPoint, radiusDelta;
        double xPart, yPart;
        double radiusInMeters, nextPointDistance, nextPointPercent;

        // The radius is converted to degrees on each axis. For example, 100 m at latitude 45° is
        // about 100/78720 ≈ 0.00127° of longitude and 100/111325 ≈ 0.0009° of latitude.
        if (begRadius > 0.f) {
        	grid.fillOval(curPos.getLongitude(), curPos.getLatitude(),
                          begRadius / longitudeScale, 
                          begRadius / latitudeScale);
        }
        
        // Once the radius is 2 m or less, stepping stops, so the segment gets no further ovals and
        // no end oval.
        while (begRadius > minRadius) {
        	
            remainingDistance = GeoMath.distanceInMeters(curPos, endLocation);
            xPart = endLocation.getLongitude() - curPos.getLongitude();
            yPart = endLocation.getLatitude() - curPos.getLatitude();
            radiusDelta = endRadius - begRadius;
            
            // Distance to the next oval along the segment
            toNextPoint = GeoMath.distanceInMeters(curPos, prevPos);
            // The next oval lies one stepRatio of the current radius further along. For example, a
            // 50 m radius gives a step of about 15 m, so shrinking radii give shorter steps.
            nextPointDistance = (stepRatio * begRadius) - toNextPoint;
            
            // A step that reaches or passes the segment end is replaced by a final oval at the end
            // point.
            if (nextPointDistance <= remainingDistance){
            	nextPointDistance = Math.max(0.0, nextPointDistance);
            	
            	// Fraction of the remaining distance, used both to place the center and to
            	// interpolate the radius linearly.
            	nextPointPercent = nextPointDistance/remainingDistance;
            	
            	xCenter = curPos.getLongitude() + (xPart * nextPointPercent);
            	yCenter = curPos.getLatitude() + (yPart * nextPointPercent);
            	
            	radiusInMeters = begRadius + (radiusDelta * nextPointPercent);
            	
                if (radiusInMeters > 0.) {
                	grid.fillOval(xCenter, yCenter,
                                      radiusInMeters / longitudeScale, 
                                      radiusInMeters / latitudeScale);
                }

            	// The new oval becomes the start of the rest of the segment.
            	begRadius = radiusInMeters;
                nextPos = new GeoPoint(xCenter, yCenter, curPos.getLevel());
                curPos = nextPos;
                prevPos = curPos;
            }else{
                xCenter = endLocation.getLongitude();
                yCenter = endLocation.getLatitude();
                
            	if (endRadius > 0.) {
                	grid.fillOval(xCenter, yCenter,
                                      endRadius / longitudeScale, 
                                      endRadius / latitudeScale);
                }
            	// Leaving the loop here makes the end oval the last one drawn for this segment.
            	begRadius = endRadius;
                new GeoPoint(xCenter, yCenter, curPos.getLevel());
                break;
            }
        }
    }
    
    /**
     * Initializes the coverage grid. The grid bounds are the minimum and 
     * maximum longitude and latitude of all arcs whose cost to reach does not 
     * exceed the iso cost. The longitude scale is computed for the latitude in 
     * the middle of these bounds.
     */
    private void initGrid(){
        // Only points of arcs reachable within cost set the starting bounds. Ovals that fall
        // outside them make CoverageGrid enlarge its bounds.
        double yCenter;
        double minx = Double.POSITIVE_INFINITY;
        double miny = Double.POSITIVE_INFINITY;
        double maxx = Double.NEGATIVE_INFINITY;
        double maxy = Double.NEGATIVE_INFINITY;

        NetworkArc[] arcs = network.getArcs();
        GeoLocation[] polylineLocations;

        for (int i=0; i<arcs.length; i++) {
            if (arcs[i].getCostToReach() <= cost) {
                polylineLocations = ((RoadArc)arcs[i]).getPolylineLocations();
                for (int n=0; n<polylineLocations.length; n++) {
                    minx = Math.min(minx, polylineLocations[n].getLongitude());
                    maxx = Math.max(maxx, polylineLocations[n].getLongitude());
                    
                    miny = Math.min(miny, polylineLocations[n].getLatitude());
                    maxy = Math.max(maxy, polylineLocations[n].getLatitude());
                }
            }
        }

        grid = new CoverageGrid(minx, miny, maxx, maxy);
        
        // A single longitude scale is used for the whole area, taken at its middle latitude. For
        // example, at 60° it is half of latitudeScale, about 55663 m per degree.
        yCenter = (miny + maxy)/2;
        updateLongitudeScale(yCenter);
    }
    
    private void updateLongitudeScale(double latitude) {
    	longitudeScale = Math.cos(Math.toRadians(latitude)) * latitudeScale;
    }
 
}
