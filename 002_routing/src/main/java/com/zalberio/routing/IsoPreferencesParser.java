package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Velocity;

import java.text.ParseException;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

// Parses the iso constraints and iso response constraints into IsoPreferences
class IsoPreferencesParser extends RouteRequestParserBase {

    protected IsoPreferencesParser(
        Document doc,
        boolean isRequestDocument)
        throws RoutingParseException, RoutingException {
        super(doc, isRequestDocument);
    }

    /**
     * Both constraint sections are optional, and so is every child within them. Anything absent
     * leaves the IsoPreferences value it was constructed with.
     */
    protected IsoPreferences buildPreferences(Element elParent)
        throws RoutingParseException, RoutingException {

        IsoPreferences result = new IsoPreferences();

        Element elIsoConstraints = getIsoConstraints(elParent);
        if (elIsoConstraints != null) {
            parseMajorRoadsOnly(result, elIsoConstraints);
            parseDefaultAmbientSpeed(result, elIsoConstraints);
            parseAmbientSpeedOverrides(result, elIsoConstraints);
            parseDefaultPropagationFactor(result, elIsoConstraints);
            parsePropagationFactorOverrides(result, elIsoConstraints);

            parseMaxOffRoadDistance(result, elIsoConstraints);
            parseTimeout(result, elIsoConstraints);
        }

        Element elResponseConstraints =
            getIsoResponseConstraints(elParent);
        if (elResponseConstraints != null) {
            parseResultType(result, elResponseConstraints);
            parseSimplificationFactor(result, elResponseConstraints);
            parseBandingStyle(result, elResponseConstraints);
            parseReturnHoles(result, elResponseConstraints);
            parseReturnIslands(result, elResponseConstraints);
            parseSuccessResponse(result, elResponseConstraints);
            parseDataLocale(result, elResponseConstraints);
        }

        return result;
    }

    /**
     * The locale is read back from requestSettings only after parseLocale has run on the
     * DataLocale element. Keep the two calls in this order.
     */
    private void parseDataLocale(
        IsoPreferences prefs,
        Element elResponseConstraints)
        throws RoutingParseException, RoutingException {

        if (elResponseConstraints != null) {
            Element elDataLocale =
                elResponseConstraints.getChild(
                    "DataLocale");
            if (elDataLocale != null) {
                parseLocale(elDataLocale);
                prefs.setUserLocale(requestSettings.getLocale());
            }
        }
    }

    private void parseMajorRoadsOnly(
        IsoPreferences prefs,
        Element elIsoConstraints)
        throws RoutingParseException {

        Element elMajorRoads =
            elIsoConstraints.getChild(
                "MajorRoadsOnly");
        if (elMajorRoads != null) {
            String majorRoadsText = elMajorRoads.getText();
            // Only "true" or "false" in any letter case is accepted. The text is not trimmed, so
            // surrounding whitespace fails with 2201.
            if (majorRoadsText.equalsIgnoreCase("true")) {
                prefs.setMajorRoadsOnly(true);
            } else if (majorRoadsText.equalsIgnoreCase("false")) {
                prefs.setMajorRoadsOnly(false);
            } else {
                throw new RoutingParseException(
                    2201,
                    elMajorRoads);
            }
        }
    }

    private void parseTimeout(
        IsoPreferences prefs,
        Element elIsoConstraints)
        throws RoutingParseException {

        Element elTimeout =
            elIsoConstraints.getChild(
                "TimeOut");
        if (elTimeout != null) {
            // The element found above only decides whether to parse. parseIntegerChild looks up
            // the TimeOut child by name again.
            int val = parseIntegerChild(elIsoConstraints, "TimeOut");
            prefs.setTimeout(val);
        }
    }

    private void parseDefaultAmbientSpeed(
        IsoPreferences prefs,
        Element elIsoConstraints)
        throws RoutingParseException {

        Element elDefaultAmbientSpeed =
            elIsoConstraints.getChild(
                "DefaultAmbientSpeed");
        if (elDefaultAmbientSpeed != null) {
            Velocity ambientSpeed =
                parseVelocity(elDefaultAmbientSpeed, true);
            prefs.setDefaultAmbientSpeed(ambientSpeed);
        }
    }

    private void parseAmbientSpeedOverrides(
        IsoPreferences prefs,
        Element elIsoConstraints)
        throws RoutingParseException {

        Element ambientOverridesSet =
            elIsoConstraints.getChild(
                "OverrideAmbientSpeedSet");
        // Without the set element no overrides are added. An empty set adds none either.
        if (ambientOverridesSet != null) {
            List ambientOverrides =
                ambientOverridesSet.getChildren(
                    "OverrideAmbientSpeed");
            for (int i = 0; i < ambientOverrides.size(); i++) {

                Element elOverride = (Element) ambientOverrides.get(i);
                Element elRoadType =
                    elOverride.getChild("RoadType");
                // Every override must name a RoadType, or parsing stops with 2621.
                if (elRoadType == null) {
                    throw new RoutingParseException(
                        2621,
                        elOverride);
                }
                RoadType roadType = parseRoadType(elRoadType);

                // The speed is parsed from the override element itself, not from its RoadType
                // child.
                Velocity ambientSpeed = parseVelocity(elOverride, true);
                prefs.addAmbientSpeedOverride(
                    roadType,
                    ambientSpeed);

            }
        }
    }

    /**
     * Converts an unknown road type name, signalled by IllegalArgumentException from
     * RoadType.getRoadType, into a 2210 parse error.
     */
    private RoadType parseRoadType(Element elRoadType)
        throws RoutingParseException {
        String roadType = elRoadType.getText();
        try {
            RoadType result = RoadType.getRoadType(roadType);
            return result;
        } catch (IllegalArgumentException e) {
            throw new RoutingParseException(
                2210,
                elRoadType);
        }
    }

    private void parseDefaultPropagationFactor(
        IsoPreferences prefs,
        Element elIsoConstraints)
        throws RoutingParseException {

        Element elDefaultPropagationFactor =
            elIsoConstraints.getChild(
                "DefaultPropagationFactor");
        if (elDefaultPropagationFactor != null) {
            Element elPropagationFactor =
                elDefaultPropagationFactor.getChild(
                    "PropagationFactor");
            // A DefaultPropagationFactor must wrap a PropagationFactor element, or parsing fails
            // with 2619.
            if (elPropagationFactor == null) {
                throw new RoutingParseException(
                    2619,
                    elDefaultPropagationFactor);
            }
            String propagationText = elPropagationFactor.getText();
            double factor;
            try {
                factor = getNumberParser().parseDouble(propagationText);
            } catch (ParseException e) {
                throw new RoutingParseException(
                    2208,
                    elPropagationFactor);
            }
            // The default factor gets no range check here. Rejection by the setter via
            // IllegalArgumentException is reported as the same 2208 as unparsable text.
            try {
                prefs.setDefaultPropagationFactor(factor);
            } catch (IllegalArgumentException e) {
                throw new RoutingParseException(
                    2208,
                    elPropagationFactor);
            }
        }

    }

    private void parsePropagationFactorOverrides(
        IsoPreferences prefs,
        Element elIsoConstraints)
        throws RoutingParseException {

        Element propagationOverridesSet =
            elIsoConstraints.getChild(
                "OverridePropagationFactorSet");
        if (propagationOverridesSet != null) {
            List propagationOverrides =
                propagationOverridesSet.getChildren(
                    "OverridePropagationFactor");
            // Overrides are added in document order. Each needs both a RoadType and a
            // PropagationFactor child.
            for (int i = 0; i < propagationOverrides.size(); i++) {

                Element elOverride = (Element) propagationOverrides.get(i);
                Element elRoadType =
                    elOverride.getChild("RoadType");
                if (elRoadType == null) {
                    throw new RoutingParseException(
                        2621,
                        elOverride);
                }
                RoadType roadType = parseRoadType(elRoadType);

                Element elFactor =
                    elOverride.getChild("PropagationFactor");
                if (elFactor == null) {
                    throw new RoutingParseException(
                        2619,
                        elOverride);
                }

                double factor;
                try {
                    factor = getNumberParser().parseDouble(elFactor.getText());
                } catch (ParseException e) {
                    throw new RoutingParseException(
                        2208,
                        elFactor);
                }

                // The factor must lie between 0 and 1
                if (factor < 0 || factor > 1) {
                    throw new RoutingParseException(
                        2208,
                        elFactor);
                }

                // Both bounds are inclusive, so 0 and 1 are accepted.
                prefs.addPropagationFactorOverride(
                    roadType,
                    factor);
            }
        }
    }

    private void parseMaxOffRoadDistance(
        IsoPreferences prefs,
        Element elIsoConstraints)
        throws RoutingParseException {

        Element elMaxOffRoad =
            elIsoConstraints.getChild(
                "MaxOffRoadDistance");
        if (elMaxOffRoad != null) {
            Element elDistance =
                elMaxOffRoad.getChild(
                    "Distance");
            // MaxOffRoadDistance must wrap a Distance element, or parsing fails with 2604.
            if (elDistance == null) {
                throw new RoutingParseException(
                    2604,
                    elMaxOffRoad);
            }
            Distance distance = parseDistance(elDistance);
            prefs.setMaxOffRoadDistance(distance);
        }
    }

    /**
     * Returns null when the section is absent, and buildPreferences then skips it.
     */
    private Element getIsoConstraints(Element elParent) {
        Element result =
            elParent.getChild(
                "IsoConstraints");
        return result;
    }

    /**
     * Maps the result type text to the codes that IsoCalculator.calculateResponse switches on: 0
     * polygons, 1 start nodes, 2 accessible nodes. The match is case-sensitive, unlike the boolean
     * elements.
     */
    private int parseResultTypeValue(Element elResultType) throws RoutingParseException {
        String resultType = elResultType.getText();

        int result;
        if (resultType.equals("geometry")) {
            result = 0;
        } else if (resultType.equals("accessibleNodes")) {
            result = 2;
        } else if (resultType.equals("startNodes")) {
            result = 1;
        } else {
            throw new RoutingParseException(
                2209,
                elResultType);
        }
        return result;
    }

    private Element getIsoResponseConstraints(Element elParent) {
        Element result = elParent.getChild("IsoResponseConstraints");
        return result;
    }

    private void parseResultType(IsoPreferences prefs, Element elResponseConstraint)
        throws RoutingParseException {

        Element elResultType = elResponseConstraint.getChild("ResultType");
        if (elResultType != null) {

            int resultType = parseResultTypeValue(elResultType);
            prefs.setResultType(resultType);
        }
    }

    private void parseSimplificationFactor(IsoPreferences prefs, Element elResponseConstraint)
        throws RoutingParseException {

        Element elSimplificationFactor =
            elResponseConstraint.getChild("SimplificationFactor");
        if (elSimplificationFactor != null) {
            String simplificationText = elSimplificationFactor.getText();
            double factor;
            try {
                factor = getNumberParser().parseDouble(simplificationText);
            } catch (ParseException e) {
                throw new RoutingParseException(
                    2213,
                    elSimplificationFactor);
            }
            // Range checking is left to the setter. Its IllegalArgumentException becomes 2213, as
            // does unparsable text.
            try {
                prefs.setSimplificationFactor(factor);
            } catch (IllegalArgumentException e) {
                throw new RoutingParseException(
                    2213,
                    elSimplificationFactor);
            }
        }
    }

    /**
     * Case-sensitive mapping. IsoCalculator subtracts inner polygons only for code 1 ("donut").
     */
    private int parseBandingStyleValue(Element elBandingStyle) throws RoutingParseException {
        String bandingStyle = elBandingStyle.getText();
        int result;
        if (bandingStyle.equals("encompassing")) {
            result = 0;
        } else if (bandingStyle.equals("donut")) {
            result = 1;
        } else {
            throw new RoutingParseException(
                2200,
                elBandingStyle);
        }
        return result;
    }

    private void parseBandingStyle(IsoPreferences prefs, Element elResponseConstraint)
        throws RoutingParseException {

        Element elBandingStyle =
            elResponseConstraint.getChild("BandingStyle");
        if (elBandingStyle != null) {
            int bandingStyle = parseBandingStyleValue(elBandingStyle);
            prefs.setBandingStyle(bandingStyle);
        }
    }

    private void parseReturnHoles(IsoPreferences prefs, Element elResponseConstraint)
        throws RoutingParseException {

        // BoundaryStyle is looked up separately here and in parseReturnIslands, so each flag is
        // independent and optional.
        Element elBoundary = elResponseConstraint.getChild("BoundaryStyle");
        if (elBoundary != null) {
            Element elIncludeHoles = elBoundary.getChild("IncludeHoles");
            if (elIncludeHoles != null) {
                String holesText = elIncludeHoles.getText();
                if (holesText.equalsIgnoreCase("true")) {
                    prefs.setReturnHoles(true);
                } else if (holesText.equalsIgnoreCase("false")) {
                    prefs.setReturnHoles(false);
                } else {
                    throw new RoutingParseException(
                        2201,
                        elIncludeHoles);
                }
            }
        }
    }

    private void parseReturnIslands(IsoPreferences prefs, Element elResponseConstraint)
        throws RoutingParseException {

        Element elBoundary = elResponseConstraint.getChild("BoundaryStyle");
        if (elBoundary != null) {
            Element elIncludeIslands =
                elBoundary.getChild("IncludeIslands");
            if (elIncludeIslands != null) {
                String islandsText = elIncludeIslands.getText();
                if (islandsText.equalsIgnoreCase("true")) {
                    prefs.setReturnIslands(true);
                } else if (islandsText.equalsIgnoreCase("false")) {
                    prefs.setReturnIslands(false);
                } else {
                    throw new RoutingParseException(
                        2201,
                        elIncludeIslands);
                }
            }
        }
    }

    private void parseSuccessResponse(IsoPreferences prefs, Element elResponseConstraint)
        throws RoutingParseException {

        Element elSuccess =
            elResponseConstraint.getChild("SuccessResponse");
        if (elSuccess != null) {
            // This value comes from an attribute rather than element text. An invalid value is
            // reported against the attribute.
            Attribute atIncludeConstraints =
                elSuccess.getAttribute("IncludeActualConstraints");
            if (atIncludeConstraints != null) {
                String successResponse = atIncludeConstraints.getValue();
                if (successResponse.equalsIgnoreCase("true")) {
                    prefs.setReturnActualPreferences(true);
                } else if (successResponse.equalsIgnoreCase("false")) {
                    prefs.setReturnActualPreferences(false);
                } else {
                    throw new RoutingParseException(
                        2201,
                        atIncludeConstraints);
                }
            }
        }

    }

}
