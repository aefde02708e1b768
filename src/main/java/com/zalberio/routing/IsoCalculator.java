package com.zalberio.routing;

import com.zalberio.routing.engine.InvalidQueryException;
import com.zalberio.routing.engine.NetworkException;
import com.zalberio.routing.engine.NetworkAccessException;
import com.zalberio.routing.engine.NetworkReadException;
import com.zalberio.routing.engine.EngineStateException;
import com.zalberio.routing.engine.EngineFailureException;
import com.zalberio.routing.engine.NetworkFormatException;
import com.zalberio.routing.engine.IsoQuery;
import com.zalberio.routing.engine.RoutingNetwork;
import com.zalberio.routing.engine.RoutingEngine;
import com.zalberio.routing.engine.util.RoadArc;
import com.zalberio.routing.engine.util.NetworkArc;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;

import java.awt.geom.Area;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs engine iso queries for each definition of a request and collects the results in one
 * IsoResponse held by this instance. Calling calculateResponse again on the same instance adds to
 * the results already there.
 */
class IsoCalculator extends RoutingCalculator {

    private IsoResponse response = new IsoResponse();

    /**
     * Initialize the calculator with the specified engine.
     * @param engine      The engine that will be used to perform the calculation.
     */
    public IsoCalculator(RoutingEngine engine) {
        super(engine);
    }

    /**
     * Calculates a response for the given isochrone request by setting up an
     * iso query with the engine, running the query, and parsing the
     * results.
     *
     * @param isoRequest The isochrone request to be calculated.
     * @return The response to the given request.
     * @throws RoutingException
     */
    protected IsoResponse calculate(IsoRequest isoRequest)
        throws RoutingException {

        return calculateResponse(
            isoRequest,
            false);
    }

    /**
    * Fills the response for the given isochrone request by setting up an
    * iso query with the engine, running the query, and parsing the
    * results.
    *
    * @param isoRequest The isochrone request to be calculated.
    * @param preferencesOverriden Indicates whether calculate was called after
    * spatial snap.
    * @return The response to the given request.
    * @throws RoutingException
    */
    protected IsoResponse calculateResponse(
            IsoRequest isoRequest,
            boolean preferencesOverriden)
      throws RoutingException {

      // Must be set before the loop, because every helper reads the preferences through
      // response.getPreferences().
      response.setPreferences(isoRequest.getPreferences());
      response.setUserPrefsOverridden(preferencesOverriden);

      IsoDefinition[] definitions = isoRequest.getIsoDefinitions();

      long startTime = System.currentTimeMillis();
      for (int i = 0; i < definitions.length; i++) {

        // Codes come from IsoPreferencesParser.parseResultType. Any other value adds no
        // result for the definition.
        switch (response.getPreferences().getResultType()) {

        case IsoPreferences.RESULT_TYPE_GEOMETRY:
          addPolygonResults(definitions[i]);
          break;

        case IsoPreferences.RESULT_TYPE_START_NODES:
          addStartNodeResults(definitions[i]);
          break;

        case IsoPreferences.RESULT_TYPE_ACCESSIBLE_NODES:
          addAccessibleNodeResults(definitions[i]);
          break;

        default:
          break;
        }
      }
      if (RoutingLog.getLog().isDebugEnabled()) {
        double engineTime =
          (System.currentTimeMillis() - startTime) / 1000.0;
        RoutingLog.getLog().debug(
          11007,
          new Object[] {new Double(engineTime)});
      }
      return response;
    }

    // Collect polygon results from the iso query
    // Fill the response with the polygons
    private void addPolygonResults(IsoDefinition isoDefinition)
        throws RoutingException {

        IsoPolygonBuilder polygonBuilder = new IsoPolygonBuilder();
        RoutingNetwork network = null;
        int[] costs = isoDefinition.getCosts();
        // Sorted ascending so the last index holds the largest cost. For example, {10, 5, 20}
        // becomes {5, 10, 20} and the query runs for 20.
        Arrays.sort(costs);
        Object[][] isoResults = new Object[costs.length][2];

        // Two important points about the arrays were isoResults get
        // built here:
        //   1) we work from greatest to smallest isochrone
        //      (costs.length-1 down to 0)
        //   2) we set the cost in the result so it can be matched
        //      with the original cost value to get the tag

        // Make an Iso query for the highest cost, then
        // build and save the polygon for that cost,
        // reuse the returned network so we don't
        // have to run the query multiple times.
        for (int i = costs.length - 1; i >= 0; i--) {
            // Converted to seconds or meters and truncated to int.
            int cost =
            (int) convertCost(
                isoDefinition,
                costs[i]);
            // Only the first pass, for the largest cost, runs the query. Smaller isochrones are
            // built from the same network.
            if (network == null) {
                network = runIsoQuery(isoDefinition, cost);
            }

            isoResults[i][1] =
                polygonBuilder.createPolygon(network, isoDefinition, response.getPreferences(), cost);
            // The unconverted cost is kept so results can be matched against the definition's own
            // cost values and tags.
            isoResults[i][0] = new Integer(costs[i]);
        }

        // Apply the donut banding style if more than one isochrone was calculated
        if (isoResults.length > 1
                && response.getPreferences().getBandingStyle()
                    == IsoPreferences.BANDING_STYLE_DONUT) {
            // Runs from the largest band downward, so isoResults[i - 1] still holds a full polygon
            // when it is subtracted. Each band becomes the ring between its cost and the next
            // lower one. Index 0 keeps its whole area.
            for (int i = isoResults.length - 1; i > 0; i--) {
                Area tmpResult =
                    ((RoutingMultiPolygon) isoResults[i][1]).getArea();
                tmpResult.subtract(((RoutingMultiPolygon)isoResults[i - 1][1]).getArea());
                isoResults[i][1] = new RoutingMultiPolygon(tmpResult);
            }
        }

        // We will add an iso result for each original cost value (some of these may
        // have identical polygons)
        int[] origCosts = isoDefinition.getCosts();
        // Results follow the order of getCosts(). Each cost takes the first polygon with an equal
        // cost, so duplicate costs share one polygon and one tag.
        for (int i = 0; i < origCosts.length; i++) {

            // Get the correct polygon from our array
            for (int j = 0; j < isoResults.length; j++) {
                if(((Integer) isoResults[j][0]).intValue() == origCosts[i]) {
                    IsoResult isoResult =
                        new IsoPolygonResult(
                            (RoutingMultiPolygon) isoResults[j][1],
                            isoDefinition.getTag(origCosts[i]));
                    response.addIsoResult(isoResult);
                    break;
                }
            }
        }
    }

    // Add an isochrone result with the start point as start node.
    // There will be an isochrone for each defined cost, each holding
    // only the start point.
    private void addStartNodeResults(IsoDefinition isoDefinition) {

        // No engine query is run here. Each cost yields the start point alone, with level 0.
        int[] costs = isoDefinition.getCosts();

        // Add the start node as a one-element collection to the response
        for (int i = 0; i < costs.length; i++) {
            RoutePoint start =
                new RoutePoint(
                    isoDefinition.getLongitude(),
                    isoDefinition.getLatitude(),
                    0L);
            IsoResult isoResult =
                new IsoNodeResult(
                    new RoutePoint[] { start },
                    isoDefinition.getTag(costs[i]));
            response.addIsoResult(isoResult);
        }
    }

    // Add an isochrone result with the accessible nodes for each cost
    private void addAccessibleNodeResults(IsoDefinition isoDefinition)
        throws RoutingException {

        int[] costs = isoDefinition.getCosts();
        // The largest converted cost is found so that a single query covers every cost of the
        // definition.
        int maxCost = Integer.MIN_VALUE;

        // Determine the maximum cost to calculate
        for (int i = 0; i < costs.length; i++) {
            int cost = (int) convertCost(isoDefinition, costs[i]);
            if (cost > maxCost) {
                maxCost = cost;
            }
        }

        // Run the iso query for the maxCost
        RoutingNetwork network =
            runIsoQuery(
                isoDefinition,
                maxCost);

        // Collect the accessible nodes for each cost
        for (int i = 0; i < costs.length; i++) {

            // Converted again per cost, into the same seconds or meters that the arc costs are
            // compared in.
            int convertedCost = (int) convertCost(isoDefinition, costs[i]);

            Set points =
                collectNodes(
                    network.getArcs(),
                    convertedCost,
                    isoDefinition.getIsoType());
            RoutePoint[] nodeArray = new RoutePoint[points.size()];
            nodeArray = (RoutePoint[]) points.toArray(nodeArray);

            IsoResult isoResult =
                new IsoNodeResult(nodeArray, isoDefinition.getTag(costs[i]));
            response.addIsoResult(isoResult);
        }
    }

    // Collect the end points of the arcs that can be reached within the given cost
    private Set collectNodes(NetworkArc[] arcs, int cost, int type) {

        Set result = new HashSet();
        for (int n = 0; n < arcs.length; n++) {
            NetworkArc networkArc = arcs[n];

            if (networkArc.getCostToReach() <= cost) {

                RoutePoint start =
                    new RoutePoint(
                        ((RoadArc) networkArc).getFrom().getLongitude(),
                        ((RoadArc) networkArc).getFrom().getLatitude(),
                        ((RoadArc) networkArc).getFrom().getLevel());
                result.add(start);
            }

            int traverseCost;
            // Type 0 is a time isochrone, so traversal is measured in seconds. Any other type uses
            // meters, matching convertCost.
            if (type == IsoDefinition.ISOCHRONE) {
                traverseCost =
                    (int) ((RoadArc) networkArc).getTime().getScalarValue(
                        TimeUnit.SECOND);
            } else {
                traverseCost =
                    (int) ((RoadArc) networkArc).getDistance().getScalarValue(
                        LinearUnit.meter);
            }
            if (networkArc.getCostToReach() + traverseCost <= cost) {
                RoutePoint end =
                    new RoutePoint(
                        ((RoadArc) networkArc).getTo().getLongitude(),
                        ((RoadArc) networkArc).getTo().getLatitude(),
                    ((RoadArc) networkArc).getTo().getLevel());
                result.add(end);
            }
        }
        return result;
    }
    /**
     * Call the router to run an isoquery.
     */
    private RoutingNetwork runIsoQuery(IsoDefinition isoDefinition, int cost)
        throws RoutingException {

        IsoPreferences prefs = response.getPreferences();
        // The engine query carries the timeout and the major-roads-only setting from the request
        // preferences.
        IsoQuery query =
            new IsoQueryBuilder(prefs.getTimeout()).buildIsoQuery(
                isoDefinition,
                cost,
                prefs.getMajorRoadsOnly());

        try {
            return getEngine().calculate(query);
        } catch (InvalidQueryException e) {
            throw new RoutingException(
                5002,
                new Object[] { String.valueOf(e.getCode())},
                e);
        } catch (NetworkException e) {
            throw new RoutingException(
                5001,
                new Object[] { String.valueOf(e.getCode())},
                e);
        } catch (NetworkAccessException e) {
            throw new RoutingException(
                5001,
                new Object[] { String.valueOf(e.getCode())},
                e);
        } catch (NetworkReadException e) {
            throw new RoutingException(
                5001,
                new Object[] { String.valueOf(e.getCode())},
                e);
        } catch (EngineStateException e) {
            throw toRoutingException(e);
        } catch (EngineFailureException e) {
            throw new RoutingException(
                5007,
                new Object[] { String.valueOf(e.getCode())},
                e);
        } catch (NetworkFormatException e) {
            throw new RoutingException(
                5001,
                new Object[] { String.valueOf(e.getCode())},
                e);
        }
    }

    // Convert the cost into seconds or meters depending on the iso type
    private double convertCost(IsoDefinition isoDefinition, double cost) {
        double result;
        // Iso type 0 expects a TimeUnit and any other type a LinearUnit, as the casts below
        // require. The converted value is truncated, so 120.7 seconds becomes 120.
        if (isoDefinition.getIsoType() == IsoDefinition.ISOCHRONE) {
            result =
                (int) TimeUnit.SECOND.convert(
                    cost,
                    (TimeUnit) isoDefinition.getUnit());
        } else {
            result =
                (int) LinearUnit.meter.convert(
                    cost,
                    (LinearUnit) isoDefinition.getUnit());
        }
        return result;
    }
}
