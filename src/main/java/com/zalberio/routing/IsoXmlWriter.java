/*
 * Turns an IsoRequest or an IsoResponse into nested elements of the routing XML protocol through a
 * fixed series of open, element and close calls on the inherited writer, so the order of elements
 * in the output is the order of the calls. A request becomes an envelope holding one IsoDefinition
 * per definition, then IsoConstraints and IsoResponseConstraints built from the preferences. A
 * response becomes an envelope holding one IsoResult per result, followed by the same two
 * constraint blocks inside IsoServerConstraints when the preferences ask for actual preferences
 * back. Most optional elements are written only when preferences.isSet reports their key, while
 * BoundaryStyle and DataLocale are written every time. Both top-level methods close the writer
 * once the envelope is closed.
 */
package com.zalberio.routing;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 A Class that provides methods to translate IsoRequest/IsoResponse objects
 into Routing XML Protocol
**/

class IsoXmlWriter extends RouteResponseWriter {
   /**
      creates a writer that serializes IsoRequests/IsoResponses to XML.
      @param out output to which to send any IsoRequests/IsoResponses
      written using this writer.
   */
   public IsoXmlWriter(MIXMLOutput out) {
      // The output is handed to the superclass; every method below writes through the inherited
      // writer field.
      super(out);
   }
   
   /**
    * writes an IsoRequest as xml.
    */
   protected void writeRequest(IsoRequest isoRequest) throws RoutingException, IOException {
      // The envelope's Locale attribute comes from the request locale string, while DataLocale
      // further down takes the response locale string.
      Map attr = new HashMap();
      attr.put("Locale", getLocaleInformation().getLocaleStr());
      writer.openElement("RoutingRequestEnvelope", attr);
      writer.openElement("IsoRequest");
      // Definitions come first, then search constraints, then response constraints; reordering
      // these calls reorders the XML.
      writeIsoDefinitions(isoRequest);
      writeConstraints(isoRequest.getPreferences());
      writeResponseConstraints(isoRequest.getPreferences());
      writer.closeElement("IsoRequest");
      writer.closeElement("RoutingRequestEnvelope");
      // Because this exception is swallowed, writeRequest reports only RoutingException and
      // IOException, whereas writeResponse lets the same exception from close reach its caller.
      try {
         writer.close();
      } catch ( MIXMLTransformException ignore ) {
         // a failure to close is ignored here
      }
   }
   
   /**
    * Shared by request and response, since writeResponse calls it again inside
    * IsoServerConstraints, so a change here alters both documents; IsoConstraints itself is always
    * emitted and is empty when no key below is set.
    */
   private void writeConstraints(IsoPreferences preferences) throws IOException {
      writer.openElement("IsoConstraints");
      writeMajorRoadsOnly(preferences);
      writeDefaultAmbientSpeed(preferences);
      writeAmbientSpeedOverrides(preferences);
      writeDefaultPropagationFactor(preferences);
      writePropagationFactorOverrides(preferences);
      writeMaxOffRoadDistance(preferences);
      writeTimeOut(preferences);
      writer.closeElement("IsoConstraints");
   }
   
   private void writeMaxOffRoadDistance(IsoPreferences preferences) throws IOException {
      // When isSet is false for this key nothing is written, not even an empty MaxOffRoadDistance.
      if(preferences.isSet("MAXIMUM_OFF_ROAD_DISTANCE_KEY")) {
         writer.openElement("MaxOffRoadDistance");
         writeDistance(preferences.getMaxOffRoadDistance());
         writer.closeElement("MaxOffRoadDistance");
      }
   }
   
   private void writeTimeOut(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("TIMEOUT_KEY")) {
         // The timeout goes to element exactly as getTimeout returns it, without the formatDouble
         // step the propagation and simplification factors get.
         writer.element("TimeOut", preferences.getTimeout());
      }
   }
   
   private void writePropagationFactorOverrides(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("PROPAGATION_FACTOR_OVERRIDE_KEY")) {
         RoadType[] roadTypes = preferences.getPropagationOverriddenRoadTypes();
         // A set override key with no road types yields no OverridePropagationFactorSet at all,
         // rather than an empty set element.
         if(roadTypes.length != 0) {
            writer.openElement("OverridePropagationFactorSet");
            for(int i = 0; i < roadTypes.length; i++) {
               writer.openElement("OverridePropagationFactor");
               writeRoadType(roadTypes[i]);
               // Each factor is looked up by its road type and turned into text by the locale
               // information's formatDouble, not by String.valueOf.
               writer.element("PropagationFactor",getLocaleInformation().formatDouble(preferences.getPropagationFactor(roadTypes[i])));
               writer.closeElement("OverridePropagationFactor");
            }
            writer.closeElement("OverridePropagationFactorSet");
         }
      }
   }
   
   private void writeDefaultPropagationFactor(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("DEFAULT_PROPAGATION_FACTOR_KEY")) {
         writer.openElement("DefaultPropagationFactor");
         writer.element("PropagationFactor", getLocaleInformation().formatDouble(preferences.getDefaultPropagationFactor()));
         writer.closeElement("DefaultPropagationFactor");
      }
   }
   
   private void writeAmbientSpeedOverrides(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("AMBIENT_SPEED_OVERRIDE_KEY")) {
         RoadType[] roadTypes = preferences.getAmbientOverriddenRoadTypes();
         // Same rule as the propagation overrides: a set key with an empty road type array writes
         // nothing.
         if(roadTypes.length != 0) {
            writer.openElement("OverrideAmbientSpeedSet");
            for(int i = 0; i < roadTypes.length; i++) {
               writeOverrideAmbientSpeed(roadTypes[i], preferences.getAmbientSpeed(roadTypes[i]));
            }
            writer.closeElement("OverrideAmbientSpeedSet");
         }
      }
   }
   
   /**
    * One override is the road type followed by its velocity, both written by superclass helpers.
    */
   private void writeOverrideAmbientSpeed(RoadType roadType, Velocity speed) throws IOException {
      writer.openElement("OverrideAmbientSpeed");
      writeRoadType(roadType);
      writeVelocity(speed);
      writer.closeElement("OverrideAmbientSpeed");
   }
        
   private void writeDefaultAmbientSpeed(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("DEFAULT_AMBIENT_SPEED_KEY")) {
         writer.openElement("DefaultAmbientSpeed");
         writeVelocity(preferences.getDefaultAmbientSpeed());
         writer.closeElement("DefaultAmbientSpeed");
      }
   }
   
   private void writeMajorRoadsOnly(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("MAJOR_ROADS_ONLY_KEY")) {
         writer.element("MajorRoadsOnly", String.valueOf(preferences.getMajorRoadsOnly()));
      }
   }
   
   /**
    * The wrapper, BoundaryStyle and DataLocale are written every time; the other four children
    * depend on their keys.
    */
   private void writeResponseConstraints(IsoPreferences preferences) throws IOException {
      writer.openElement("IsoResponseConstraints");
      writeResultType(preferences);
      writeSimplificationFactor(preferences);
      writeBandingStyle(preferences);
      writeBoundaryStyle(preferences);
      writeReturnActualPreferences(preferences);
      writeDataLocale();
      writer.closeElement("IsoResponseConstraints");
   }
   
   private void writeReturnActualPreferences(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("RETURN_ACTUAL_PREFERENCES_KEY")) {  
         Map attr = new HashMap();               
         attr.put("IncludeActualConstraints", String.valueOf(preferences.getReturnActualPreferences()));
         // The result is an empty SuccessResponse whose only content is the
         // IncludeActualConstraints attribute; the same flag in a response decides whether
         // IsoServerConstraints is written.
         writer.emptyElement("SuccessResponse", attr);
      }
   }
   
   private void writeDataLocale() throws IOException {
      writer.openElement("DataLocale");
      // This is the response locale string, not the string used for the envelope's Locale
      // attribute.
      writer.element("Locale", getLocaleInformation().getResponseLocaleStr());
      writer.closeElement("DataLocale");
   }
   
   private void writeBandingStyle(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("BANDING_STYLE_KEY")) {
         // Any banding style other than BANDING_STYLE_DONUT, including an unrecognized value, is
         // written as encompassing.
         if(preferences.getBandingStyle() == IsoPreferences.BANDING_STYLE_DONUT) {
            writer.element("BandingStyle", "donut");
         } else {
            writer.element("BandingStyle", "encompassing");
         }
      }
   }
   
   private void writeSimplificationFactor(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("SIMPLIFICATION_FACTOR_KEY")) {
         writer.element("SimplificationFactor", getLocaleInformation().formatDouble(preferences.getSimplificationFactor()));
      }
   }
   
   private void writeResultType(IsoPreferences preferences) throws IOException {
      if(preferences.isSet("RESULT_TYPE_KEY")) {
         // A result type matching none of the three cases writes no ResultType element even though
         // its key is set.
         switch(preferences.getResultType()) {
         case IsoPreferences.RESULT_TYPE_GEOMETRY:
            writer.element("ResultType", "geometry");
            break;
         case IsoPreferences.RESULT_TYPE_START_NODES:
            writer.element("ResultType", "startNodes");
            break;
         case IsoPreferences.RESULT_TYPE_ACCESSIBLE_NODES:
            writer.element("ResultType", "accessibleNodes");
            break;
         }
      }
   }
   
   private void writeBoundaryStyle(IsoPreferences preferences) throws IOException {
      // BoundaryStyle is opened unconditionally, so when neither holes nor islands is set it is
      // written empty.
      writer.openElement("BoundaryStyle");
      if(preferences.isSet("RETURN_HOLES_KEY")) {
         writer.element("IncludeHoles", String.valueOf(preferences.getReturnHoles()));
      }  
      if(preferences.isSet("RETURN_ISLANDS_KEY")) {
         writer.element("IncludeIslands", String.valueOf(preferences.getReturnIslands()));
      }
      writer.closeElement("BoundaryStyle");
   }
   
   private void writeIsoDefinitions(IsoRequest isoRequest) throws IOException {
      // An empty definitions array leaves the IsoRequest with no IsoDefinition children and raises
      // nothing here.
      IsoDefinition[] defs = isoRequest.getIsoDefinitions();
      for(int i = 0; i < defs.length; i++) {
         writer.openElement("IsoDefinition");
         writeStartPoint(defs[i]);
         // The unit is cast by iso type: an ISOCHRONE definition must hold a TimeUnit and any
         // other type a LinearUnit, otherwise the cast throws ClassCastException.
         if(defs[i].getIsoType() == IsoDefinition.ISOCHRONE) {
            writeTimeUnit((TimeUnit)defs[i].getUnit());
         } else {
            writeLinearUnit((LinearUnit)defs[i].getUnit());
         }
         // Each cost value also keys its tag; for costs 5 and 10 with tags a and b this writes two
         // Cost elements, text 5 with Tag a and text 10 with Tag b, in array order.
         int[] costs = defs[i].getCosts();
         for(int j = 0; j < costs.length; j++) {
            writeCost(costs[j], defs[i].getTag(costs[j]));
         }
         writer.closeElement("IsoDefinition");
      }
   }
   
   private void writeCost(int cost, String tag) throws IOException {
      // A fresh map per cost keeps one Tag attribute per element; a null tag is stored in the map
      // and handed to the writer as the attribute value.
      Map attr = new HashMap();
      attr.put("Tag",tag);
      writer.element("Cost", attr, String.valueOf(cost));
   }
   
   private void writeStartPoint(IsoDefinition def) throws IOException {
      writer.openElement("StartPoint");
      // Longitude is passed first and latitude second. The third argument is fixed at
      // DEFAULT_Z_VALUE, which is 0.
      writePoint(new RoutePoint(def.getLongitude(), def.getLatitude(), DEFAULT_Z_VALUE));
      writer.closeElement("StartPoint");
   }
   
   /**
    * writes an IsoResponse as xml.
    */
   protected void writeResponse(IsoResponse isoResponse) throws RoutingException, IOException, MIXMLTransformException {
      // The start time is taken before any output, so the debug figure below covers building and
      // closing the whole document.
      long startTime = System.currentTimeMillis();
      Map attr = new HashMap();
      attr.put("Locale", getLocaleInformation().getLocaleStr());
      writer.openElement("RoutingResponseEnvelope", attr);
      // A new map is used for the inner element so the Locale attribute is not carried onto
      // IsoResponse.
      attr = new HashMap();
      attr.put("RequestConstraintsOverridden", String.valueOf(isoResponse.getUserPrefsOverridden()));
      writer.openElement("IsoResponse", attr);
      writer.openElement("IsoResultSet");
      IsoResult[] results = isoResponse.getIsoResults();
      for(int i = 0; i < results.length; i++) {
         writeIsoResult(results[i]);
      }
      writer.closeElement("IsoResultSet");
      // The server constraints reuse writeConstraints and writeResponseConstraints, so the
      // response echoes the same preference elements a request would, wrapped in
      // IsoServerConstraints.
      if(isoResponse.getPreferences().getReturnActualPreferences()) {
         writer.openElement("IsoServerConstraints");
         writeConstraints(isoResponse.getPreferences());
         writeResponseConstraints(isoResponse.getPreferences());
         writer.closeElement("IsoServerConstraints");
      }
      writer.closeElement("IsoResponse");
      writer.closeElement("RoutingResponseEnvelope");
      // Unlike writeRequest, a MIXMLTransformException from close propagates to the caller.
      writer.close();
      if(RoutingLog.getLog().isDebugEnabled()) {
         // Elapsed milliseconds divided by 1000d give seconds as a double, for example 1250 ms
         // becomes 1.25, passed as the single argument of debug message 11010.
         double totalTime = (System.currentTimeMillis() - startTime)/1000d;
         RoutingLog.getLog().debug(11010, new Object[]{new Double(totalTime)});
      }
   }
   
   private void writeIsoResult(IsoResult isoResult) throws IOException {
      Map attr = new HashMap();
      attr.put("Tag", isoResult.getTag());
      writer.openElement("IsoResult",attr);
      // Results are dispatched on getType: TYPE_POLYGON is cast to IsoPolygonResult and written as
      // a MultiPolygon, and every other type is cast to IsoNodeResult and written as a MultiPoint.
      if(isoResult.getType() == IsoResult.TYPE_POLYGON) {
         writeMultiPolygon(((IsoPolygonResult)isoResult).getMultiPolygon(), "");
      } else {
         writeMultiPoint(((IsoNodeResult)isoResult).getPoints(),"");
      }
      writer.closeElement("IsoResult");
   }
   
   private void writeMultiPoint(RoutePoint[] points, String srsName) throws IOException {
      Map attr = new HashMap();
      attr.put("srsName",srsName);
      writer.openElement("MultiPoint", attr);
      // Each point gets its own pointMember wrapper; an empty array yields a MultiPoint carrying
      // only its srsName attribute.
      for(int i = 0; i < points.length; i++) {
         writer.openElement("pointMember");
         writePoint(points[i]);
         writer.closeElement("pointMember");
      }
      writer.closeElement("MultiPoint");
   }
   
   /**
    * writes a RoutingMultiPolygon as xml, with the srsName attribute
    * on the MultiPolygon element.
    */
   protected void writeMultiPolygon(RoutingMultiPolygon multiPolygon, String srsName) throws IOException {
      Map attr = new HashMap();
      attr.put("srsName",srsName);
      writer.openElement("MultiPolygon", attr);
      RoutingPolygon[] polygons = multiPolygon.getPolygons();
      // Each polygon gets its own polygonMember wrapper, in array order, while srsName appears
      // once on the enclosing element.
      for(int i = 0; i < polygons.length; i++) {
         writer.openElement("polygonMember");
         writePolygon(polygons[i]);
         writer.closeElement("polygonMember");
      }
      writer.closeElement("MultiPolygon");
   }
   
   /**
    * writes a routing polygon as xml: its outer boundary followed by
    * its inner boundaries
    */
   protected void writePolygon(RoutingPolygon polygon) throws IOException {
      writer.openElement("Polygon");
      writeOuterBoundary(polygon.getOuterBoundary());
      // A polygon with no inner boundaries produces only the outerBoundaryIs child.
      RoutingBoundary[] innerBoundaries = polygon.getInnerBoundaries();
      for(int i = 0; i < innerBoundaries.length; i++) {
         writeInnerBoundary(innerBoundaries[i]);
      }
      writer.closeElement("Polygon");
   }
   
   /**
    * outputs an outer polygon ring of coordinates
    */
   protected void writeOuterBoundary(RoutingBoundary outerBoundary) throws IOException {
      writer.openElement("outerBoundaryIs");
      writeLinearRing(outerBoundary);
      writer.closeElement("outerBoundaryIs");
   }
   
   /**
    * outputs an inner polygon ring of coordinates
    */
   protected void writeInnerBoundary(RoutingBoundary innerBoundary) throws IOException {
      writer.openElement("innerBoundaryIs");
      writeLinearRing(innerBoundary);
      writer.closeElement("innerBoundaryIs");
   }
   
   /**
    * outputs a list of coord elements
    */
   protected void writeLinearRing(RoutingBoundary ring) throws IOException {
      writer.openElement("LinearRing");
      RoutePoint[] points = ring.getPoints();
      // Each point goes through the superclass writeCoord; no point is added to close the ring, so
      // the output holds exactly the points getPoints returns.
      for(int i = 0; i < points.length; i++) {
         writeCoord(points[i]);
      }
      writer.closeElement("LinearRing");
   }
   
}
