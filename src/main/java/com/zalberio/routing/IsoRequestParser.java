/*
 * Turns the IsoRequest element of a parsed XML document into an IsoRequest made of definitions
 * plus preferences. buildRequest first builds one IsoDefinition per IsoDefinition child, each with
 * a unit, a start point and cost/tag pairs. It then reads preferences from the same IsoRequest
 * element through the inherited readIsoPreferences. The root element and the number parser come
 * from IsoPreferencesParser. A missing IsoRequest element, definition, start point, unit or Cost
 * element, or a bad cost, stops parsing with a RoutingParseException carrying its own code.
 */
package com.zalberio.routing;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

// Parses an iso request document into an IsoRequest
class IsoRequestParser extends IsoPreferencesParser {

    protected IsoRequestParser(Document doc)
        throws RoutingParseException, RoutingException {
        super(doc, true);
    }

    // Parse the XML document found in the IsoRequest element
    protected IsoRequest buildRequest()
        throws RoutingParseException, RoutingException {
        long startTime = System.currentTimeMillis();
        // Definitions are built before preferences, so a malformed definition fails before any
        // preference is read; both steps look up the IsoRequest element again and throw code 2609
        // if it is absent.
        IsoDefinition[] isoDefs = buildDefinitions();
        IsoPreferences isoPrefs =
            readIsoPreferences(getIsoRequestElement());
        IsoRequest result = new IsoRequest(isoDefs, isoPrefs);
        if (RoutingLog.getLog().isDebugEnabled()) {
            // Elapsed milliseconds divided by 1000.0 give seconds, so 250 ms is logged as 0.25;
            // the time is measured only when debug logging is on.
            double readingTime =
                (System.currentTimeMillis() - startTime) / 1000.0;
            RoutingLog.getLog().debug(
                11003,
                new Object[] { new Double(readingTime) });
        }
        return result;
    }

    private IsoDefinition[] buildDefinitions()
        throws RoutingParseException {

        ArrayList isoDefs = new ArrayList();

        // Get all the definition elements from the document
        List definitions =
            getIsoRequestElement().getChildren("IsoDefinition");

        // Build the definitions
        for (int i = 0; i < definitions.size(); i++) {
            IsoDefinition isoDefinition = new IsoDefinition();
            Element xmlDefinition = (Element) definitions.get(i);
            // Check if the definition is type 'time'
            if (hasTimeUnit(xmlDefinition)) {
                isoDefinition.setUnit(parseTimeUnit(xmlDefinition, true));
            } else {
                isoDefinition.setUnit(parseLinearUnit(xmlDefinition, true));
            }

            // Parse the start point of the isochrone
            RoutePoint startPoint = parseDefinitionStartPoint(xmlDefinition);
            isoDefinition.setLongitude(startPoint.getLongitude());
            isoDefinition.setLatitude(startPoint.getLatitude());

            // Parse all the cost elements
            int[] costs = parseCosts(xmlDefinition);
            // Costs and tags are read from the same Cost child list in the same order, so both
            // arrays have equal length and costs[j] and tags[j] come from the same element.
            String[] tags = parseCostTags(xmlDefinition);

            for (int j = 0; j < costs.length; j++) {
                isoDefinition.addCost(costs[j], tags[j]);
            }
            isoDefs.add(isoDefinition);
        }

        // Reached only when the IsoRequest element has no IsoDefinition children, because any
        // faulty definition has already thrown inside the loop.
        if (isoDefs.isEmpty()) {
            throw new RoutingParseException(
                2608,
                getIsoRequestElement());
        }

        IsoDefinition[] result = new IsoDefinition[isoDefs.size()];
        for (int i = 0; i < isoDefs.size(); i++) {
            result[i] = (IsoDefinition) isoDefs.get(i);
        }
        return result;
    }

    // Parse the StartPoint element of an iso definition
    private RoutePoint parseDefinitionStartPoint(Element elIsoDefinition)
        throws RoutingParseException {

        Element elStartPoint =
            elIsoDefinition.getChild("StartPoint");
        if (elStartPoint == null) {
            throw new RoutingParseException(
                2625,
                elIsoDefinition);
        }
        // Element content is parsed by the inherited parseStartPoint; only the coordinates are
        // copied into the definition.
        return parseStartPoint(elStartPoint);
    }

    /**
     * Get the IsoRequest element
     */
    private Element getIsoRequestElement()
        throws RoutingParseException {

        // root is the document root held by the superclass.
        Element result =
            root.getChild(
                "IsoRequest");
        if (result == null) {
            throw new RoutingParseException(
                2609,
                root);
        }
        return result;
    }

    /**
     * Check if the specified Iso definition contains a "TimeUnit" element.
     * Fails if it contains neither a "TimeUnit" nor a "LinearUnit" element.
     */
    private boolean hasTimeUnit(Element elDefinition)
        throws RoutingParseException {

        Element elTimeUnit =
            elDefinition.getChild(
                "TimeUnit");
        if (elTimeUnit == null) {
            Element elLinearUnit =
                elDefinition.getChild(
                    "LinearUnit");
            if (elLinearUnit == null) {
                throw new RoutingParseException(
                    2628,
                    elDefinition);
            }
        }
        return elTimeUnit != null;
    }

    /**
     * Parse the XML Cost elements contained in specified definition
     * node. Traverse all nodes and return list of allowable costs
     * for use with the iso query
     */
    private int[] parseCosts(Element elDefinition)
        throws RoutingParseException {

        List costs =
            elDefinition.getChildren(
                "Cost");

        if (costs.size() == 0) {
            throw new RoutingParseException(
                2601,
                elDefinition);
        }
        int[] result = new int[costs.size()];
        Element elCost = null;
        // elCost holds the element being parsed, so a ParseException reports the offending Cost
        // element under the same code 2203 as a non-positive value.
        try {
            for (int i = 0; i < result.length; i++) {
                elCost = (Element) costs.get(i);
                result[i] = getNumberParser().parseInt(elCost.getText());
                // Zero and negative costs are rejected, so every parsed cost is at least 1.
                if (result[i] <= 0) {
                    throw new RoutingParseException(
                        2203,
                        elCost);
                }
            }
        } catch (ParseException e) {
            throw new RoutingParseException(
                2203,
                elCost);
        }
        return result;
    }

    private String[] parseCostTags(Element elDefinition)
        throws RoutingParseException {

        List costs =
            elDefinition.getChildren(
                "Cost");

        if (costs.size() == 0) {
            throw new RoutingParseException(
                2601,
                elDefinition);
        }
        String[] result = new String[costs.size()];
        for (int i = 0; i < result.length; i++) {
            Element elCost = (Element) costs.get(i);
            // getAttributeValue returns null when the Tag attribute is missing, so a cost may
            // carry a null tag.
            result[i] =
                elCost.getAttributeValue("Tag");
        }
        return result;
    }


}
