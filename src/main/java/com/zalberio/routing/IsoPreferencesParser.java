/*
 * Builds an IsoPreferences object from the IsoConstraints and IsoResponseConstraints children of a
 * given element, one setting at a time. readIsoPreferences is the entry point: it hands each
 * section to a series of apply methods. Each apply method looks for one optional child, converts
 * its text and calls the matching setter, so any setting that is absent keeps whatever value a new
 * IsoPreferences starts with. Malformed text becomes a RoutingMessageException that carries a code
 * and the offending element or attribute, and the first such exception abandons the whole object,
 * so no partly filled result is returned.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Velocity;

import java.text.ParseException;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

class IsoPreferencesParser extends RoutingResponseParser {


    
    /**
     * Passes the document and the typeRequest flag straight to RoutingResponseParser; this class
     * adds no work of its own to construction.
     */
    protected IsoPreferencesParser(Document doc, boolean typeRequest) throws RoutingMessageException, RoutingException {
        super(doc, typeRequest);
    }

    /**
     * Both sections are optional, so with neither child present the result is a fresh
     * IsoPreferences with nothing applied. IsoResponseParser also calls this method on an
     * IsoServerConstraints element; in every case only the children of elParent are searched.
     */
    protected IsoPreferences readIsoPreferences(Element elParent) throws RoutingMessageException, RoutingException{
        //create a preferences object
        IsoPreferences result = new IsoPreferences();
        
        //get the iso constraints
        Element elIsoConstraints = getIsoConstraintsElement(elParent);

        if (elIsoConstraints != null){
            // The default ambient speed is set before the per-road-type speed overrides are added,
            // and the default propagation factor before its overrides, in that fixed order.
            applyMajorRoadsOnly(result, elIsoConstraints);
            applyDefaultAmbientSpeed(result, elIsoConstraints);
            applyAmbientSpeedOverrides(result, elIsoConstraints);
            applyDefaultPropagationFactor(result, elIsoConstraints);
            applyPropagationFactorOverrides(result, elIsoConstraints);
            
            applyMaxOffRoadDistance(result, elIsoConstraints);
            applyTimeout(result, elIsoConstraints);
        }
        
        //get the response constraints
        Element elResponseConstraints = getResponseConstraintsElement(elParent);
        
        if (elResponseConstraints != null){
            // Result type, simplification, banding, the two boundary flags, the success flag and
            // the data locale are looked up only under IsoResponseConstraints, never under
            // IsoConstraints.
            applyResultType(result, elResponseConstraints);
            applySimplificationFactor(result, elResponseConstraints);
            
            applyBandingStyle(result, elResponseConstraints);
            applyReturnHoles(result, elResponseConstraints);
            applyReturnIslands(result, elResponseConstraints);
            applyReturnActualPreferences(result, elResponseConstraints);
            applyDataLocale(result, elResponseConstraints);
        }
        
        return result;
    }

    private void applyDataLocale(IsoPreferences prefs, Element elResponseConstraints) throws RoutingMessageException, RoutingException {
        if (elResponseConstraints != null){
            Element elDataLocale = elResponseConstraints.getChild("DataLocale");
            if (elDataLocale != null){
                // The user locale is read from numberParser only after readDataLocale has run on
                // the DataLocale element.
                readDataLocale(elDataLocale);
                prefs.setUserLocale(numberParser.getUserLocale());
            }
        }
    }
    
    private void applyMajorRoadsOnly(IsoPreferences prefs, Element elIsoConstraints) throws RoutingMessageException{
        
        Element elMajorRoads = elIsoConstraints.getChild("MajorRoadsOnly");
        if( elMajorRoads != null ){
            String majorRoadsText = elMajorRoads.getText();
            // Matching ignores case but not whitespace, because getText returns the raw text:
            // "TRUE" is accepted, while "yes", "1", an empty element or " true" with a leading
            // space raise 2201.
            if(majorRoadsText.equalsIgnoreCase("true")) {
                prefs.setMajorRoadsOnly(true);
            } else if(majorRoadsText.equalsIgnoreCase("false")) {
                prefs.setMajorRoadsOnly(false);
            } else {
                throw new RoutingMessageException(2201,elMajorRoads);
            }
        }
    }
    
    private void applyTimeout(IsoPreferences prefs, Element elIsoConstraints) throws RoutingMessageException{
        int timeout;
        Element elTimeout = elIsoConstraints.getChild("TimeOut");
        if (elTimeout != null){
            // Presence is tested on the TimeOut child, but readIntValue is handed the parent and
            // the child name, so the lookup and the conversion happen again inside it.
            timeout = readIntValue(elIsoConstraints, "TimeOut");
            prefs.setTimeout(timeout);
        }
    }
    
    private void applyDefaultAmbientSpeed(IsoPreferences prefs, Element elIsoConstraints) throws RoutingMessageException{
        Velocity ambientSpeed;
        
        //get the ambient default
        Element elDefaultAmbientSpeed = elIsoConstraints.getChild("DefaultAmbientSpeed");
        if (elDefaultAmbientSpeed != null){
            //read the velocity
            ambientSpeed = parseVelocity(elDefaultAmbientSpeed, true);
            prefs.setDefaultAmbientSpeed(ambientSpeed);
        }
    }
    
    private void applyAmbientSpeedOverrides(IsoPreferences prefs, Element elIsoConstraints) throws RoutingMessageException{
        //get the overrides
        Element ambientOverridesSet = elIsoConstraints.getChild("OverrideAmbientSpeedSet");
        if (ambientOverridesSet != null){
            // An empty OverrideAmbientSpeedSet yields no overrides and no error; overrides are
            // added in document order, and a repeated road type is passed on as it comes.
            List ambientOverrides = ambientOverridesSet.getChildren("OverrideAmbientSpeed");
            for(int i = 0; i < ambientOverrides.size(); ++i){
                Element elOverride = (Element)ambientOverrides.get(i);

                //get the road type
                Element elRoadType = elOverride.getChild("RoadType");
                // A missing RoadType raises 2621 on the override element before any velocity is
                // read.
                if (elRoadType == null){
                    throw new RoutingMessageException(2621, elOverride);
                }
                RoadType roadType = parseRoadType(elRoadType);

                //get the velocity
                Velocity ambientSpeed = parseVelocity(elOverride, true);

                //add the override
                prefs.addAmbientSpeedOverride(roadType, ambientSpeed);
            }
        }
    }

    private RoadType parseRoadType(Element elRoadType) throws RoutingMessageException {
        String roadType = elRoadType.getText();    
        try{
            // Any IllegalArgumentException from the lookup becomes code 2210 attached to the
            // RoadType element, so callers only ever see RoutingMessageException from here.
            RoadType result = RoadType.getRoadType(roadType);
            return result;
        }
        catch(IllegalArgumentException e){
            //problem with the value
            throw new RoutingMessageException(2210, elRoadType);
        }
    }
    
    private void applyDefaultPropagationFactor(IsoPreferences prefs, Element elIsoConstraints) throws RoutingMessageException{
        //get the default
        Element elDefaultPropagationFactor = elIsoConstraints.getChild("DefaultPropagationFactor");
        if (elDefaultPropagationFactor != null){
            //get the value
            Element elPropagationFactor = elDefaultPropagationFactor.getChild("PropagationFactor");
            // A DefaultPropagationFactor wrapper without its PropagationFactor child raises 2619,
            // the same code used for a missing factor inside an override.
            if (elPropagationFactor == null){
                //element not found
                throw new RoutingMessageException(2619,elDefaultPropagationFactor);
            }
            String propagationText = elPropagationFactor.getText();
            double factor;
            try{
                factor = getNumberParser().parseDouble(propagationText);
            }
            catch(ParseException e){
                //problem with the value
                throw new RoutingMessageException(2208,elPropagationFactor);
            }

            //add the default factor
            try{
                // No range test is made here for the default. Any limit is left to
                // setDefaultPropagationFactor, and its IllegalArgumentException is reported with
                // the same 2208 as unreadable text.
                prefs.setDefaultPropagationFactor(factor);
            }
            catch(IllegalArgumentException e){
                //problem with the value
                throw new RoutingMessageException(2208,elPropagationFactor);
            }
        }
    }
    
    /**
     * Each OverridePropagationFactor needs both a RoadType and a PropagationFactor child. The
     * checks run in that order, so an override missing both reports 2621, not 2619.
     */
    private void applyPropagationFactorOverrides(IsoPreferences prefs, Element elIsoConstraints) throws RoutingMessageException{
        //get the overrides
        Element propagationOverridesSet = elIsoConstraints.getChild("OverridePropagationFactorSet");
        if (propagationOverridesSet != null){
            List propagationOverrides = propagationOverridesSet.getChildren("OverridePropagationFactor");
            for(int i = 0; i < propagationOverrides.size(); ++i){
                Element elOverride = (Element)propagationOverrides.get(i);

                //get the road type
                Element elRoadType = elOverride.getChild("RoadType");
                if (elRoadType == null){
                    throw new RoutingMessageException(2621, elOverride);
                }
                RoadType roadType = parseRoadType(elRoadType);

                //get the factor
                Element elFactor = elOverride.getChild("PropagationFactor");
                if (elFactor == null){
                    //element not found
                    throw new RoutingMessageException(2619,elOverride);
                }
                double factor;
                try{
                    factor = getNumberParser().parseDouble(elFactor.getText());
                }
                catch(ParseException e){
                    //problem with the value
                    throw new RoutingMessageException(2208,elFactor);
                }
                // Overrides must lie between 0.0 and 1.0 inclusive: 0 and 1 pass, while 1.5 or
                // -0.1 raise 2208, the same code as unreadable text.
                if(factor < 0.0 || factor > 1.0) {
                    //out of range
                    throw new RoutingMessageException(2208,elFactor);
                }
                
                //add the override
                prefs.addPropagationFactorOverride(roadType, factor);
            }
        }
    }
    
    private void applyMaxOffRoadDistance(IsoPreferences prefs, Element elIsoConstraints) throws RoutingMessageException{
        //get the distance
        Element elMaxOffRoad = elIsoConstraints.getChild("MaxOffRoadDistance");
        if (elMaxOffRoad != null){
            Element elDistance = elMaxOffRoad.getChild("Distance");
            // A MaxOffRoadDistance without a Distance child raises 2604; the form of the distance
            // itself is then left to parseDistanceValue.
            if (elDistance == null){
                throw new RoutingMessageException(2604, elMaxOffRoad);
            }
            Distance distance = parseDistanceValue(elDistance);
            //add it to the preferences
            prefs.setMaxOffRoadDistance(distance);
        }
    }
    

    private Element getIsoConstraintsElement(Element elParent) {
        // getChild returns null when the child is absent, and readIsoPreferences takes that as a
        // section with nothing to apply.
        Element result = elParent.getChild("IsoConstraints");
        return result;
    }
    
    private int parseResultType(Element elResultType) throws RoutingMessageException {
        int result;

        String resultType = elResultType.getText();
        // Keywords are matched exactly and case-sensitively, unlike the boolean fields, so
        // "Geometry" or "startnodes" raise 2209.
        if( resultType.equals("geometry")) {
            result = IsoPreferences.RESULT_TYPE_GEOMETRY;
        }
        else if (resultType.equals("accessibleNodes")) {
            result = IsoPreferences.RESULT_TYPE_ACCESSIBLE_NODES;
        }
        else if (resultType.equals("startNodes")) {
            result = IsoPreferences.RESULT_TYPE_START_NODES;
        }
        else {
            throw new RoutingMessageException(2209, elResultType);
        }
        
        return result;
    }
    
    private Element getResponseConstraintsElement(Element elParent) {
        Element result = elParent.getChild("IsoResponseConstraints");
        return result;
    }
    
    private void applyResultType(IsoPreferences prefs, Element elResponseConstraint) throws RoutingMessageException{
        //get the result type
        Element elResultType = elResponseConstraint.getChild("ResultType");
        if (elResultType != null){
            int resultType = parseResultType(elResultType);
            prefs.setResultType(resultType);
        }
    }
    
    private void applySimplificationFactor(IsoPreferences prefs, Element elResponseConstraint) throws RoutingMessageException{
        //get the simplification
        Element elSimplificationFactor = elResponseConstraint.getChild("SimplificationFactor");
        if (elSimplificationFactor != null){
            double factor;
            String simplificationText = elSimplificationFactor.getText();
            try{
                factor = getNumberParser().parseDouble(simplificationText);
            }
            catch(ParseException e){
                //bad value
                throw new RoutingMessageException(2213,elSimplificationFactor);
            }
            // set the simplification factor
            try{
                // As with the default propagation factor, bounds are left to the setter; both
                // unreadable text and a value the setter rejects raise 2213.
                prefs.setSimplificationFactor(factor);
            }
            catch(IllegalArgumentException e){
                //bad value
                throw new RoutingMessageException(2213,elSimplificationFactor);
            }
        }
    }

    private int parseBandingStyle(Element elBandingStyle) throws RoutingMessageException{
        int result;
        String bandingStyle = elBandingStyle.getText();
        // Only the exact lowercase words "encompassing" and "donut" are accepted; anything else,
        // including an empty element, raises 2200.
        if( bandingStyle.equals("encompassing")) {
            result = IsoPreferences.BANDING_STYLE_ENCOMPASSING;
        }
        else if( bandingStyle.equals("donut")) {
            result = IsoPreferences.BANDING_STYLE_DONUT;
        }
        else {
            throw new RoutingMessageException(2200, elBandingStyle);
        }

        return result;
    }
    
    private void applyBandingStyle(IsoPreferences prefs, Element elResponseConstraint) throws RoutingMessageException{
        Element elBandingStyle = elResponseConstraint.getChild("BandingStyle");
        if (elBandingStyle != null){
            int bandingStyle =  parseBandingStyle(elBandingStyle);
            prefs.setBandingStyle(bandingStyle);
        }
    }
    
    private void applyReturnHoles(IsoPreferences prefs, Element elResponseConstraint) throws RoutingMessageException{
        //get returnHoles attribute
        Element elBoundary = elResponseConstraint.getChild("BoundaryStyle");
        if (elBoundary != null){
            Element elIncludeHoles = elBoundary.getChild("IncludeHoles");
            if (elIncludeHoles != null){
                String holesText = elIncludeHoles.getText();
                if(holesText.equalsIgnoreCase("true")) {
                    prefs.setReturnHoles(true);
                }else if (holesText.equalsIgnoreCase("false")){
                    prefs.setReturnHoles(false);
                } else{
                    //faulty boolean value
                    throw new RoutingMessageException(2201, elIncludeHoles);
                }
            }
        }
    }
    
    private void applyReturnIslands(IsoPreferences prefs, Element elResponseConstraint) throws RoutingMessageException{
        //get returnIslands attribute
        Element elBoundary = elResponseConstraint.getChild("BoundaryStyle");
        if (elBoundary != null){
            Element elIncludeIslands = elBoundary.getChild("IncludeIslands");
            if (elIncludeIslands != null){
                String islandsText = elIncludeIslands.getText();
                if(islandsText.equalsIgnoreCase("true")) {
                    prefs.setReturnIslands(true);
                }else if (islandsText.equalsIgnoreCase("false")){
                    prefs.setReturnIslands(false);
                } else{
                    //faulty boolean value
                    throw new RoutingMessageException(2201, elIncludeIslands);
                }
            }
        }
    }   
    
    private void applyReturnActualPreferences(IsoPreferences prefs, Element elResponseConstraint) throws RoutingMessageException{
        //get the success response
        Element elSuccess = elResponseConstraint.getChild("SuccessResponse");
         
        if (elSuccess != null){
            //get the attribute
            Attribute atIncludeConstraints = elSuccess.getAttribute("IncludeActualConstraints");
            if (atIncludeConstraints != null){
                String successResponse = atIncludeConstraints.getValue();
                
                if(successResponse.equalsIgnoreCase("true")) {
                    prefs.setReturnActualPreferences(true);
                }else if (successResponse.equalsIgnoreCase("false")){
                    prefs.setReturnActualPreferences(false);
                } else{
                    //faulty boolean value
                    throw new RoutingMessageException(2201, atIncludeConstraints);
                }
            }
        }
    }
    
}
