package com.zalberio.routing;

import com.zalberio.routing.update.PointExclude;
import com.zalberio.routing.update.PointSpeedPercentageUpdate;
import com.zalberio.routing.update.PointSpeedUpdate;
import com.zalberio.routing.update.PointSpeedUpdateRelative;
import com.zalberio.routing.update.RoadTypeSpeedPercentageUpdate;
import com.zalberio.routing.update.RoadTypeSpeedUpdate;
import com.zalberio.routing.update.RoadTypeSpeedUpdateRelative;
import com.zalberio.routing.update.SegmentExclude;
import com.zalberio.routing.update.SegmentRoadTypeUpdate;
import com.zalberio.routing.update.SegmentSpeedPercentageUpdate;
import com.zalberio.routing.update.SegmentSpeedUpdate;
import com.zalberio.routing.update.SegmentSpeedUpdateRelative;
import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.routing.update.PointSpeedReset;
import com.zalberio.routing.update.ResetUpdate;
import com.zalberio.routing.update.PointExcludeReset;
import com.zalberio.routing.update.SegmentSpeedReset;
import com.zalberio.routing.update.SegmentRoadTypeReset;
import com.zalberio.routing.update.SegmentExcludeReset;
import com.zalberio.routing.update.RoadTypeSpeedReset;
import com.zalberio.routing.update.RoutingUpdateType;
import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

/**
Parser class for routing protocol XML.

<p>Turns the elements of a routing XML document into routing objects
such as <code>RoutePoint</code>, <code>RouteSegment</code>,
<code>RouteStreet</code> and routing updates.
*/
class RoutingResponseParser implements RoutingProtocolConstants {


  /**
  The instance of <code>LocaleFormatter</code> which does all of the actual
  locale-based number parsing.
  */
  protected LocaleFormatter numberParser = new LocaleFormatter();

  /**
  The root <code>Element</code> of the parsed document.
  */
  protected Element root;

  /**
  Constructor, sets the pointer to the root and reads the <code>Locale</code>
  which is given as an attribute of the root.

  @param   doc   The XML document to parse.

  @param   typeRequest   If <code>true</code> then the root must be a
  "RoutingRequestEnvelope".

  @throws  RoutingMessageException   If the document has no root, if the
  root has the wrong name, or if the <code>Locale</code> is missing or
  invalid.
  */
  protected RoutingResponseParser(Document doc, boolean typeRequest)
               throws RoutingMessageException, RoutingException {
    root = doc.getRootElement();
    // The root is checked before readLocale, which reads an attribute of it.
    if (root == null) throw new RoutingMessageException(2622);
    if (typeRequest) {
      // With typeRequest false, any root name is accepted.
      if (!root.getName().equals("RoutingRequestEnvelope")) {
        throw new RoutingMessageException(2211, root);
      }
    }

    // This must run last, after root is set and checked.
    readLocale();  // throws exceptions
  }
  
  /**
  "Getter" method for <code>numberParser</code>, used for all numeric values.
  */
  protected LocaleFormatter getNumberParser() { return numberParser; }
  
  /**
  Reads the <code>Locale</code> given as an attribute of the root of
  the document and initialises the <code>numberParser</code>
  with it.
  
  @throws  RoutingMessageException   If there is no <code>Locale</code>
  given in the message, or if it is invalid.
  */
  protected void readLocale() throws RoutingMessageException, RoutingException {
    Attribute attLocale = root.getAttribute("Locale");
    if (attLocale == null) {
      // The Locale attribute is mandatory; every later numeric parse depends on it.
      throw new RoutingMessageException(2606, root);
    }
    String locale = attLocale.getValue();
    try { getNumberParser().setLocale(locale, false); }  // no strict mode
    catch (IllegalArgumentException e) {
      throw new RoutingMessageException(2207, attLocale);
    }
  }

  /**
  Reads the <code>Locale</code> given as a child element of the given
  element and sets it as the data locale of the <code>numberParser</code>.
  
  @param   elDataLocale   The XML <code>Element</code> containing the
  <code>Locale</code> information.
  
  @throws  RoutingMessageException   If there is no <code>Locale</code>
  given in the message, or if it is invalid.
  */
  protected void readDataLocale(Element elDataLocale) throws RoutingMessageException, RoutingException {
    Element elLocale = elDataLocale.getChild("Locale");
    if (elLocale == null) {
      throw new RoutingMessageException(2611, elDataLocale);
    }
    // Only the first Locale child is read. An invalid value is reported as 2207, as for the root
    // locale.
    try { numberParser.setResponseLocale(elLocale.getText(), false);}
    catch (IllegalArgumentException e) {
      throw new RoutingMessageException(2207, elLocale);
    }
  }
  
  /**
   * Reads the Locale child of the given element into the number parser's user locale. A missing
   * child gives 2611 and an invalid value gives 2207.
   */
  protected void readUserLocale(Element elUserLocale) throws RoutingMessageException, RoutingException {
    Element elLocale = elUserLocale.getChild("Locale");

    if (elLocale == null)  {
      throw new RoutingMessageException(2611, elUserLocale);
    }
    try { numberParser.setUserLocaleFromString(elLocale.getText(), false); }
    catch (IllegalArgumentException e) {
      throw new RoutingMessageException(2207, elLocale);
    }
  }
  
  
  /** 
  Turns the <code>coord</code> nodes of the given geometry node into
  <code>RoutePoint</code> objects.

  @param   geometry   An XML node, a "Point" or a "LineString".
  
  @param   geometryType   "Point" or "LineString", used in the error
  message if no coordinates are found.

  @return   An array of one or more <code>RoutePoint</code> objects, 
  corresponding to the contents of the <code>geometry</code> element.
  
  @throws   RoutingMessageException   If no coord children are found.
  */
  protected RoutePoint[] parseGeometryPoints(Element geometry, String geometryType) throws RoutingMessageException{
    // The srsName is checked before any coordinate, so a bad srsName fails first even when
    // coordinates are also bad. The srsName and gid are read once and passed to every coord.
    String srsName = readSrsName(geometry);
    String gid = readGid(geometry);
    List coords = geometry.getChildren("coord");
  
    // A geometry must have at least one coord; a LineString with none fails.
    if (coords.isEmpty()) {
      throw new RoutingMessageException(2634, new Object[]{geometryType});
    }
    RoutePoint[] result = new RoutePoint[coords.size()];

    for (int index = 0; index < result.length; index++) {
      result[index] = parseCoord((Element)coords.get(index),srsName,gid);
    }
    return result;
  }
  
  /**
  Turns the start and end points of the child element
  <code>RoutePointList</code> into <code>RoutePoint</code> objects.
  
  @param   elParent   The XML node which may contain a
  <code>RoutePointList</code> child.
  
  @param   required   If <code>true</code> then an error is thrown if no
  <code>RoutePointList</code> child exists.
  
  @return   A <code>RoutePoint[]</code> of size 2, start point and end point
  in that order.  If the parameter <code>required</code> is <code>false</code>
  and no <code>RoutePointList</code> exists then <code>null</code> is returned.
  
  @throws  RoutingMessageException   If a <code>RoutePointList</code> exists
  but has no <code>StartPoint</code> or <code>EndPoint</code>, or if no
  <code>RoutePointList</code> exists and the parameter <code>required</code>
  is <code>true</code>.
  */
  protected RoutePoint[] parseRoutePoints(Element elParent, boolean required) throws RoutingMessageException {
    Element elRoutePointList = elParent.getChild("RoutePointList");

    // If absent and not required, the result is null rather than an empty array.
    if (elRoutePointList == null && required == true) {
      throw new RoutingMessageException(2623, elParent);
    }
    if (elRoutePointList == null) return null;
    return parseStartEndPoints(elRoutePointList);
  }
  
  
  /**
   * Both children are required, and StartPoint is checked first. The result is always two points:
   * start at index 0, end at index 1.
   */
  protected RoutePoint[] parseStartEndPoints(Element elRoutePointList) throws RoutingMessageException {
    Element elStartPoint = elRoutePointList.getChild("StartPoint");
    if (elStartPoint == null) {
      throw new RoutingMessageException(2625, elRoutePointList);
    }
    Element elEndPoint = elRoutePointList.getChild("EndPoint");
    if (elEndPoint == null) {
      throw new RoutingMessageException(2605, elRoutePointList);
    }
    RoutePoint[] points = new RoutePoint[2]; //start point first and end point second
    points[0] = parseStartPoint(elStartPoint);
    points[1] = parseEndPoint(elEndPoint);
    return points;
  }
  
  /**
   * StartPoint must wrap a Point element.
   */
  protected RoutePoint parseStartPoint(Element elStartPoint) 
	  throws RoutingMessageException {
  	Element elPoint = elStartPoint.getChild("Point");
  	if (elPoint == null) { 
  		throw new RoutingMessageException(2618, elStartPoint);
  	}
  	return parsePointElement(elPoint);
  } 
  
  /**
   * EndPoint must wrap a Point element.
   */
  protected RoutePoint parseEndPoint(Element elEndPoint) 
	  throws RoutingMessageException {
	Element elPoint = elEndPoint.getChild("Point");
	if (elPoint == null) { 
		throw new RoutingMessageException(2618, elEndPoint);
	}
	return parsePointElement(elPoint);
  } 
  
  /**
   * Only the first coord of the Point is read. It gets an empty srsName and gid because a bare
   * Point carries neither.
   */
  protected RoutePoint parsePointElement(Element elPoint) 
	  throws RoutingMessageException {
  	Element elCoord = elPoint.getChild("coord");		
  	if (elCoord == null) {
  		throw new RoutingMessageException(2600, elPoint);
  	}
  	return parseCoord(elCoord, "", "");
  }
  
  /** 
  Turns an XML coord into a <code>RoutePoint</code>.
 */
  protected RoutePoint parseCoord(Element coord, String srsName, String gid) throws RoutingMessageException{
    Element elX = coord.getChild("X");
    double x_value;
  
    if (elX == null) {
      throw new RoutingMessageException(2632, coord);
    }
    // X and Y must each lie within -180 to 180 inclusive. The bounds check runs after parsing, so
    // text that cannot be parsed is reported as 2217 rather than 2215.
    try { x_value = getNumberParser().parseDouble(elX.getText()); }
    catch (ParseException e) {
      throw new RoutingMessageException(2217, elX);
    }
    // check for x coordinate to be in range [-180,180] 
    if (x_value < -180 || x_value > 180) {
      throw new RoutingMessageException(2215,elX);
    }

    Element elY = coord.getChild("Y");
    double y_value;
  
    if (elY == null) {
      throw new RoutingMessageException(2633, coord);
    }
    try { y_value = getNumberParser().parseDouble(elY.getText()); }
    catch (ParseException e) {
      throw new RoutingMessageException(2217, elY);
    }
    // check for y coordinate to be in range [-180,180] 
    if (y_value < -180 || y_value > 180) {
      throw new RoutingMessageException(2215,elY);
    }
  
    // Z is read as a long and defaults to 0 when absent.
    long z_value = DEFAULT_Z_VALUE; // default when no Z is given
    Element elZ = coord.getChild("Z");
  
    if (elZ != null) {
      try { z_value = getNumberParser().parseLong(elZ.getText()); }
      catch (ParseException e) {
        throw new RoutingMessageException(2218, elZ);
      }
    }
    return new RoutePoint(x_value, y_value, z_value);
  }

  /**
  Used by <code>parseXXXUnit</code> to get primary unit abbreviation.
  
  @param   elUnit   The XML unit <code>Element</code>, there is a
  <code>NameSet</code>
  child, containing a <code>abbreviation</code> child.  The content of this
  is what we want.
  
  @return   Empty string if no <code>abbreviation</code> is given, otherwise the 
  value of the <code>abbreviation</code> element.
  
  @throws   RoutingMessageException   If an <code>abbreviation</code> exists
  but has no value.
  */
  private String readAbbreviation(Element elUnit) throws RoutingMessageException {
    String abbreviation = "";

    Element elNameSet = elUnit.getChild("NameSet");
    if (elNameSet != null) {
      Element elAbbreviation = elNameSet.getChild("abbreviation");
      if (elAbbreviation != null) {
        abbreviation = elAbbreviation.getText();
        // NameSet and abbreviation may both be absent, but an abbreviation that is present must
        // not be empty.
        if (abbreviation.equals("")) {
          throw new RoutingMessageException(2212, elAbbreviation);
        }
      }
    }
    return abbreviation;
  }

  /**
  Used by <code>parseXXXUnit</code> to get primary unit name.
  
  @param   elUnit   The XML unit <code>Element</code>, there is a
  <code>NameSet</code> child, containing a <code>name</code> child.  
  The content of this is what we want.
  
  @return   Empty string if no <code>NameSet</code> is given, otherwise the 
  value of the <code>name</code> element.
  
  @throws   RoutingMessageException   If a <code>NameSet</code> exists
  without a <code>name</code>, or the <code>name</code> has no value.
  */
  private String readUnitName(Element elUnit) throws RoutingMessageException {
    String unitName = "";
    
    Element elNameSet = elUnit.getChild("NameSet");
    if (elNameSet != null) {
      Element elName = elNameSet.getChild("name");
      // A NameSet may be absent, but if present its name is mandatory and non-empty. This is
      // stricter than the abbreviation rule.
      if (elName == null) {
        throw new RoutingMessageException(2613, elNameSet);
      }
      unitName = elName.getText();
      if (unitName.equals("")) {
        throw new RoutingMessageException(2212, elName);
      }
    }
    return unitName;
  }

  /**
  Used by <code>parseXXXUnit</code> to get or derive primary units coefficient.
  
  @param  elUnit   The unit <code>Element</code> which we want a conversion 
  coefficient from.
  
  @param  preferredCoefName   The name of the preferred coefficient which might be
  given, one or other of these must be given.
  
  @param  inverseCoefName   The name of the inverse coefficient which
  might be given.
  
  @return   The value of <code>preferredCoefName</code> if given, otherwise the
  inverse of the value of <code>inverseCoefName</code>.
  
  @throws   RoutingMessageException  
  
  <UL><LI>If the coefficient is not a valid <code>Numeric</code>, esp
      if it is zero, negative, or infinite.</LI>
      <LI>If neither coefficient is given.</LI>
  </UL>
  */
  private double readUnitCoefficient(Element elUnit, String preferredCoefName, String inverseCoefName) throws RoutingMessageException {
    Element coef  = elUnit.getChild(preferredCoefName);
    double coefValue;
  
    try {
      // The preferred coefficient wins when both are given. The inverse is read only when the
      // preferred one is absent.
      if (coef != null) coefValue = getNumberParser().parseDouble(coef.getText());
      else {
        coef = elUnit.getChild(inverseCoefName);
        if (coef == null) {
          throw new RoutingMessageException(2615, elUnit, new String[]{preferredCoefName, inverseCoefName});
        }
        coefValue = getNumberParser().parseDouble(coef.getText());
        // unitsPerMetre 1000 gives 0.001 metres per unit. An inverse of 0 gives positive infinity,
        // which the check below rejects.
        coefValue = 1/coefValue;  // the inverse
      }
    } catch (ParseException e) {
      throw new RoutingMessageException(2202, coef);
    }
    // Coefficients must be positive and finite. Both a negative input and a zero inverse are
    // caught here.
    if (coefValue <= 0 || coefValue == Double.POSITIVE_INFINITY) {
      throw new RoutingMessageException(2202, coef);
    }
    return coefValue;
  }
    
  /**
  Reads a <code>boolean</code> value ("true" or "false", case ignored)
  from the given child of an XML element.
  
  <p>Return type is <code>Boolean</code> because we need to allow
  null for parameters which are optional and omitted.
  
  @param   parent   The <code>Element</code> which contains the
  boolean element we seek.
  
  @param   childName   The name of the child of <code>parent</code> which
  is of interest.
  
  @param   required   If <code>true</code>, throw an error if <code>childName</code>
  element doesn't exist, if false return null.
  
  @return   If the given child exists then the Boolean value given, otherwise
  <code>null</code>, unless <code>required</code> was <code>true</code> in
  which case an exception will be thrown.
  
  @throws   RoutingMessageException   If the boolean given is neither "true"
  nor "false", or if the child is required and missing.
  */
  protected Boolean readBooleanChild(Element parent, String childName, boolean required) throws RoutingMessageException {
    Element child = parent.getChild(childName);
  
    if (child != null) {
      String child_string = child.getText();
  
      // The comparison ignores case but not surrounding whitespace, so " true " fails.
      if (child_string.equalsIgnoreCase("true")) return Boolean.TRUE;
      if (child_string.equalsIgnoreCase("false")) return Boolean.FALSE;
    }
    else {
      // A missing child that is required and any text other than true or false both end at the
      // throw below.
      if (!required) return null;
    }
    throw new RoutingMessageException(2201, child);
  }
  
  /** 
  Reads an "srsName" attribute, which names the coordinate system
  either as an EPSG code or as a MapInfo coordinate system reference.
  
  @param   element   The element which may carry the attribute.
  
  @return   If not given, <code>null</code>.  Otherwise "EPSG:4202" or 
  "MapInfo:1,33".
  
  @throws   RoutingMessageException   If the attribute is given but has any
  value other than "EPSG:4202" or "MapInfo:1,33".
  */
  protected String readSrsName(Element element) throws RoutingMessageException{
    String srsName_string = null;

    Attribute srsName = element.getAttribute("srsName");
    if (srsName != null) {
      srsName_string = srsName.getValue();
      // The value is compared ignoring case but returned as written, so "epsg:4202" comes back in
      // lower case.
      if (!srsName_string.equalsIgnoreCase("EPSG:4202") && !srsName_string.equalsIgnoreCase("MapInfo:1,33")) {
        // This exception carries no element, unlike the others in this class.
        throw new RoutingMessageException(2219);
      }
    }
    return srsName_string;
  }

/**
 * Returns the gid attribute as written, or null. It is never validated.
 */
protected String readGid(Element element) {
    Attribute gid = element.getAttribute("gid");
    String gid_string = null;

    if (gid != null) {
	gid_string = gid.getValue();
    }
    return gid_string;
}

  /**
  Extracts a <code>LinearUnit</code> object from the XML <code>Element</code> 
  containing all of the information we need.
  
  @param   parent   The XML parent node which might or might not have a
  <code>LinearUnit</code> child.
  
  @param   required   If <code>true</code> then an error is thrown if no
  <code>LinearUnit</code> child exists.  Otherwise, if no such child exists,
  then <code>null</code> is returned.
  
  @return   If a unit exists then a <code>LinearUnit</code> object,
  otherwise <code>null</code>.
  
  @throws   RoutingMessageException   If a "LinearUnit" exists and its
  <code>NameSet</code> is invalid, or neither <code>metresPerUnit</code>
  nor <code>unitsPerMetre</code> is validly given.
  
  @see  com.zalberio.unit.LinearUnit
  */
  protected LinearUnit parseLinearUnit(Element parent, boolean required) throws RoutingMessageException {
    Element distanceUnit = parent.getChild("LinearUnit");
  
    if (distanceUnit == null && required == true) {
      throw new RoutingMessageException(2610, parent);
    }
    else if (distanceUnit == null) return null;
  
    // NameSet is read before the coefficient, so a bad name or abbreviation is reported before a
    // bad coefficient.
    return new LinearUnit(readUnitName(distanceUnit), readAbbreviation(distanceUnit), readUnitCoefficient(distanceUnit, "metresPerUnit", "unitsPerMetre"));
  }

  /**
  Extracts a <code>TimeUnit</code> object from the XML <code>Element</code> 
  containing all of the information we need.
  
  @param   parent   The XML parent node which might or might not have a
  <code>TimeUnit</code> child.
  
  @param   required   If <code>true</code> then an error is thrown if no
  <code>TimeUnit</code> child exists.  Otherwise, if no such child exists,
  then <code>null</code> is returned.
  
  @return   If a unit exists then a <code>TimeUnit</code> object,
  otherwise <code>null</code>.
  
  @throws   RoutingMessageException   If a "TimeUnit" exists and its
  <code>NameSet</code> is invalid, or neither <code>secondsPerUnit</code>
  nor <code>unitsPerSecond</code> is validly given.
  */
  protected TimeUnit parseTimeUnit(Element parent, boolean required) throws RoutingMessageException {
    Element timeUnit = parent.getChild("TimeUnit");
  
    if (timeUnit == null && required == true) {
      throw new RoutingMessageException(2627, parent);
    }
    else if (timeUnit == null) return null;
  
    return new TimeUnit(readUnitName(timeUnit), readAbbreviation(timeUnit), 
		readUnitCoefficient(timeUnit, "secondsPerUnit", "unitsPerSecond"));
  }
  
  /**
  Extracts an <code>AngularUnit</code> object from the XML <code>Element</code> 
  containing all of the information we need.
  
  @param   parent   The XML parent node which might or might not have a
  <code>AngularUnit</code> child.
  
  @param   required   If <code>true</code> then an error is thrown if no
  <code>AngularUnit</code> child exists.  Otherwise, if no such child exists,
  then <code>null</code> is returned.
  
  @return   If a unit exists then a <code>AngularUnit</code> object,
  otherwise <code>null</code>.
  
  @throws   RoutingMessageException   If an "AngularUnit" exists and its
  <code>NameSet</code> is invalid, or neither <code>radiansPerUnit</code>
  nor <code>unitsPerRadian</code> is validly given.
  */
  protected AngularUnit parseAngularUnit(Element parent, boolean required) throws RoutingMessageException {
    Element angularUnit = parent.getChild("AngularUnit");
  
    if (angularUnit == null && required == true) {
      throw new RoutingMessageException(2641, parent);
    }
    else if (angularUnit == null) return null;
  
    return new AngularUnit(readUnitName(angularUnit), readAbbreviation(angularUnit), readUnitCoefficient(angularUnit, "radiansPerUnit","unitsPerRadian"));
  }

  /**
  Extracts a <code>VelocityUnit</code> object from the XML <code>Element</code> 
  containing all of the information we need.
  
  @param   parent   The XML parent node which might or might not have a
  <code>VelocityUnit</code> child.
  
  @param   required   If <code>true</code> then an error is thrown if no
  <code>VelocityUnit</code> child exists.  Otherwise, if no such child exists,
  then <code>null</code> is returned.
  
  @return   If a unit exists then a <code>VelocityUnit</code> object,
  otherwise <code>null</code>.
  
  @throws   RoutingMessageException   If a "VelocityUnit" exists but its
  <code>LinearUnit</code> &/or <code>TimeUnit</code> is missing or invalid.
  
  @see  com.zalberio.unit.VelocityUnit
  @see  #parseLinearUnit
  @see  #parseTimeUnit
  */
  protected VelocityUnit parseVelocityUnit(Element parent, boolean required) throws RoutingMessageException { 
    Element velocityUnit = parent.getChild("VelocityUnit");
  
    if (velocityUnit == null && required == true) {
      throw new RoutingMessageException(2631, parent);
    }
    else if (velocityUnit == null) return null;
  
    // A VelocityUnit must contain both a LinearUnit and a TimeUnit.
    LinearUnit linearUnit = parseLinearUnit(velocityUnit, true);
    TimeUnit timeUnit = parseTimeUnit(velocityUnit, true);
  
    // Values under the unit are not read here; callers read VelocityValue themselves.
    return new VelocityUnit(linearUnit, timeUnit);
  }
  
  
  /**
  Returns a <code>Velocity</code> object read from the "Velocity" child
  of the given XML <code>Element</code>.
  
  @param   parent   The XML parent node which might or might not have a
  <code>Velocity</code> child.
  
  @param   required   If <code>true</code> then an error is thrown if no
  <code>Velocity</code> child exists.  Otherwise, if no such child exists,
  then <code>null</code> is returned.
  
  @return   If a <code>Velocity</code> exists then a <code>Velocity</code>
  object, otherwise <code>null</code>.
  
  @throws   RoutingMessageException   If the <code>VelocityUnit</code> or
  <code>VelocityValue</code> is missing or invalid, or if
  <code>required</code> is <code>true</code> and the child does <b>not</b> exist.
  
  @see  com.zalberio.unit.Velocity
  @see  #parseVelocityUnit
  @see  #parseVelocityValue
  */
  protected Velocity parseVelocity(Element parent, boolean required) throws RoutingMessageException {
    Element elVelocity = parent.getChild("Velocity");
  
    // Unlike parseVelocityValue, this looks for a Velocity child rather than taking the Velocity
    // element itself.
    if (elVelocity == null) {
      if (required == false) return null;
      throw new RoutingMessageException(2630, parent);
    }
  
    VelocityUnit velocityUnit = parseVelocityUnit(elVelocity, true);
    double velocityValue = readDoubleValue(elVelocity, "VelocityValue");
  
    return new Velocity(velocityValue, velocityUnit);
  }


  /**
  Creates a <code>Velocity</code> object from the given XML "Velocity"
  <code>Element</code>.  Use <code>parseVelocity</code> where the
  <code>Velocity</code> may be absent.
  
  @param   elVelocity   The XML sub-tree which directly contains the
  <code>VelocityValue</code> and <code>VelocityUnit</code>, required
  in order to construct the <code>Velocity</code> object.
  
  @return   A <code>Velocity</code> object as produced by the XML data
  <code>elVelocity</code>.
  
  @throws   RoutingMessageException   If the velocity information is
  invalid, ie. <code>VelocityUnit</code> is incomplete, or the value is
  not a valid, non-negative <code>Numeric</code>, or finally, no such
  information is found.
  
  @see  #parseVelocity
  @see  #parseVelocityUnit
  @see #readDoubleValue
  */
  protected Velocity parseVelocityValue(Element elVelocity) throws RoutingMessageException {
    // Both the unit and the value are required inside the given element.
    VelocityUnit velocityUnit = parseVelocityUnit(elVelocity, true);
    double velocityValue = readDoubleValue(elVelocity, "VelocityValue");
  
    return new Velocity(velocityValue, velocityUnit);
  }


  /**
  Creates a <code>Distance</code> object from the given XML "Distance"
  <code>Element</code>.  Use <code>parseDistance</code> where the
  <code>Distance</code> may be absent.
  
  @param   elDistance   The XML sub-tree which contains the
  <code>LinearValue</code> and <code>LinearUnit</code>, required
  in order to construct the <code>Distance</code> object.
  
  @return   A <code>Distance</code> object as produced by the XML data
  <code>elDistance</code>.
  
  @throws   RoutingMessageException   If the distance information is
  invalid, ie. <code>LinearUnit</code> is incomplete, or the value is
  not a valid, non-negative <code>Numeric</code>, or finally, no such
  information is found.
  
  @see  #parseDistance
  @see  #parseLinearUnit
  @see  #readDoubleValue
  */
  protected Distance parseDistanceValue(Element elDistance) throws RoutingMessageException {
    LinearUnit linearUnit = parseLinearUnit(elDistance, true);
    double linearValue = readDoubleValue(elDistance, "LinearValue");
  
    return new Distance(linearValue, linearUnit);
  }
  
  /**
  Extracts a <code>Distance</code> object from the "Distance" child of the
  given XML <code>Element</code>.  To get <code>Distance</code>
  from an XML <code>Element</code> which must be the "Distance" one, use
  <code>parseDistanceValue</code>.
  
  @param   elParent   The XML parent node which might or might not have a
  <code>Distance</code> child.
  
  @param   required   If <code>true</code> then an error is thrown if no
  <code>Distance</code> child exists.  Otherwise, if no such child exists,
  then <code>null</code> is returned.
  
  @return   If a <code>Distance</code> exists then a <code>Distance</code>
  object, otherwise <code>null</code>.
  
  @throws   RoutingMessageException   If a "Distance" exists and its
  <code>LinearUnit</code> or <code>LinearValue</code> is missing or invalid,
  or if <code>required</code> is <code>true</code> and <i>Distance</i> doesn't exist.
  
  @see  com.zalberio.unit.Distance
  @see  #parseDistanceValue
  @see  #parseLinearUnit
  */
  protected Distance parseDistance(Element elParent, boolean required) throws RoutingMessageException{
    Distance result = null;
    Element elDistance = elParent.getChild("Distance");
  
    if (required && elDistance == null) {
      throw new RoutingMessageException(2604, elParent);
    }
    else if (elDistance != null) {
      result = parseDistanceValue(elDistance);
    }
    return result;
  }
  
  /**
  Creates a <code>Time</code> object from the given XML "Time"
  <code>Element</code>.  Use <code>parseTime</code> where the
  <code>Time</code> may be absent.
  
  @param   elTime   The XML sub-tree which contains the
  <code>TimeValue</code> and <code>TimeUnit</code>, required
  in order to construct the <code>Time</code> object.
  
  @return   A <code>Time</code> object as produced by the XML data
  <code>elTime</code>.
  
  @throws   RoutingMessageException   If the time information is
  invalid, ie. <code>TimeUnit</code> is incomplete, or the value is
  not a valid, non-negative <code>Numeric</code>, or finally, no such
  information is found.
  
  @see  #parseTime
  @see  #parseTimeUnit
  @see  #readDoubleValue
  */
  protected Time parseTimeValue(Element elTime) throws RoutingMessageException {
    TimeUnit timeUnit = parseTimeUnit(elTime, true);
    double timeValue = readDoubleValue(elTime, "TimeValue");
    
    return new Time(timeValue, timeUnit);
  }


  /**
  Extracts a <code>Time</code> object from the "Time" child of the given
  XML <code>Element</code>.
  
  @param   elParent   The XML parent node which might or might not have a
  <code>Time</code> child.
  
  @param   required   If <code>true</code> then an error is thrown if no
  <code>Time</code> child exists.  Otherwise, if no such child exists,
  then <code>null</code> is returned.
  
  @return   If a <code>Time</code> exists then a <code>Time</code>
  object, otherwise <code>null</code>.
  
  @throws   RoutingMessageException   If a "Time" exists and its
  <code>TimeUnit</code> or <code>TimeValue</code> is missing or invalid,
  or if <code>required</code> is <code>true</code> and <i>Time</i> doesn't exist.
  
  @see  com.zalberio.unit.Time
  @see  #parseTimeValue
  @see  #parseTimeUnit
  */
  protected Time parseTime(Element elParent, boolean required) throws RoutingMessageException {
    Time result = null;
    Element elTime = elParent.getChild("Time");

    if (required && elTime == null) {
      throw new RoutingMessageException(2626, elParent);
    }
    else if (elTime != null) {
      // The Time element is parsed as a whole by parseTimeValue.
      result = parseTimeValue(elTime);
    }
    return result;
  }
  

  /**
  Extracts a non-negative <code>double</code> value from a child of an XML
  element.
  
  @param   elUnit   XML <code>Element</code> containing parameter value
  we are looking for.
  
  @param   valueName   The XML name of the actual value which we seek,
  eg. "TimeValue", "LinearValue".
  
  @return   A valid, non-negative <code>double</code> value.
  
  @throws   RoutingMessageException   If no such child is found, or if
  its value is not a valid, non-negative <code>Numeric</code>.
  */
  protected double readDoubleValue(Element elUnit, String valueName) throws RoutingMessageException {
    Element elValue = elUnit.getChild(valueName);
    if (elValue == null) {
      throw new RoutingMessageException(2629, elUnit, new String[]{valueName});
    }
    double value = -1;
    // The -1 above is never returned, because parse failure throws. Zero is accepted and negative
    // values are rejected.
    try { value = getNumberParser().parseDouble(elValue.getText()); }
	catch (ParseException e) {
      throw new RoutingMessageException(2216, elValue);
    }
    if (value < 0) throw new RoutingMessageException(2216, elValue);
    return value;
  }


  /**
  Extracts a non-negative integer value from a child of an
  <code>Element</code>.
  
  @param   elUnit   XML <code>Element</code> containing parameter value
  we are looking for.
  
  @param   valueName   The XML name of the actual value which we seek,
  eg. "Percentage" or "CompassValue".
  
  @return   A valid, non-negative <code>int</code>.
  
  @throws   RoutingMessageException   If no such child is found, or if
  its value is not a valid, non-negative <code>Numeric</code>.
  */
  protected int readIntValue(Element elUnit, String valueName) throws RoutingMessageException {
    Element elValue = elUnit.getChild(valueName);
  
    if (elValue == null) {
      throw new RoutingMessageException(2629, elUnit, new String[]{valueName});
    }
    int value = -1;
    try { value = getNumberParser().parseInt(elValue.getText()); }
    catch (ParseException e) { 
      throw new RoutingMessageException(2203, elValue);
    }
    // Zero is accepted and negative values are rejected.
    if (value < 0)  throw new RoutingMessageException(2203, elValue);
    return value;
  }


  /**
  Returns all of the <code>Point</code> children of the
  given XML <code>Element</code> as <code>RoutePoint</code> objects.

  @param   elParent   The XML node containing the points.

  @param   required   If <code>true</code> then an exception is thrown
  if no <i>Point</i> children exist.

  @return   A <code>RoutePoint[]</code> of size zero or more, in
  the order that they appear in the parent.

  @throws   RoutingMessageException   If a <code>Point</code> does
  not have a <code>coord</code> child or if <code>required</code>
  was <code>true</code> and no <i>Point</i> children were found.
  */
  protected RoutePoint[] parsePoints(Element elParent, boolean required)
                  throws RoutingMessageException {
    List pts = elParent.getChildren("Point");

    // If not required and no Point children exist, the result is an empty array, not null.
    if (required && pts.size() == 0) {
      throw new RoutingMessageException(2618, elParent);
    }
    RoutePoint[] result = new RoutePoint[pts.size()];

    for (int index = 0; index < result.length; index++) {
      result[index] = parsePointElement((Element)pts.get(index));
    }
    return result;
  }


  /**
  Returns the texts of all <code>RoutingSegmentID</code>
  children of the given XML <code>Element</code>.

  @param   elParent   The XML node containing the segment ids.

  @param   required   If <code>true</code> then an exception is thrown
  if no <i>RoutingSegmentID</i> children exist.

  @return   A <code>String[]</code> of size zero or more, in
  the order that they appear in the parent.

  @throws   RoutingMessageException   If a <code>RoutingSegmentID</code> is
  invalid or if <code>required</code> was <code>true</code> and no
  <i>RoutingSegmentID</i> children were found.
  */
  protected String[] parseSegmentIds(Element elParent, boolean required)
                   throws RoutingMessageException {
    List ids = elParent.getChildren("RoutingSegmentID");

    if (required && ids.size() == 0) {
      throw new RoutingMessageException(2624, elParent);
    }
    String[] result = new String[ids.size()];
    
    for (int index = 0; index < result.length; index++) {
      Element id = (Element)ids.get(index);
      String id_string = id.getText();

      // The first invalid id fails the whole list.
      if (!RouteSegment.isValidId(id_string)) {
        throw new RoutingMessageException(2215, id);
      }
      result[index] = id_string;
    }
    return result;
  }


  /**
  Returns the points of the <code>MustIncludeList</code> child of the
  given element, or <code>null</code> if no such child exists.  A simple
  wrapper for <code>parsePoints</code>.
  
  @param   parent   The XML node which may contain a
  <code>MustIncludeList</code>.
  
  @return   The points which the route must include, or <code>null</code>.
  
  @throws   RoutingMessageException   If <i>MustIncludeList</i> exists and
  the sub-structure is invalid.
  
  @see  #parsePoints
  */
  protected RoutePoint[] parseMustIncludePoints(Element parent) throws RoutingMessageException {
    Element mustInclude = parent.getChild("MustIncludeList");
  
    // An absent list gives null; a list that exists but is empty gives an empty array.
    if (mustInclude == null) return null;
    // The points are not required, so an empty list is allowed.
    return parsePoints(mustInclude, false);
  }


  /**
  Gets a <code>RoadType</code> object from an XML parent
  <code>Element</code> containing a <code>RoadType</code> child.
  
  @param   parent   The <code>Element</code> which may contain a
  <code>RoadType</code> child.
  
  @param required   If <code>false</code>, then if 
  <code>RoadType</code> doesn't exist <code>null</code> 
  is returned.
  
  @return   The <code>RoadType</code> named by the child, or
  <code>null</code> if it is absent and not required.
  
  @throws   RoutingMessageException   If the <i>RoadType</i> is required
  and missing, or isn't a known road type.
  
  @see  #parseTravelPreferences
  @see  com.zalberio.routing.RoadType
  */
  protected RoadType parseRoadType(Element parent, boolean required)
                                  throws RoutingMessageException {
    Element elRoadType = parent.getChild("RoadType");
    if (elRoadType == null) {
	if (!required) return null;
	throw new RoutingMessageException(2621, parent);
    }
    return parseRoadTypeValue(elRoadType);
  }

  protected RoadType parseRoadTypeValue(Element elRoadType) throws RoutingMessageException{
    // The text is passed to RoadType.getRoadType untrimmed.
    String roadTypeString = elRoadType.getText();
    try {
      return RoadType.getRoadType(roadTypeString);
    }
    catch (IllegalArgumentException e) {
      throw new RoutingMessageException(2210, elRoadType);
    }
  }
  
  /**
  Generates an array of <code>RouteSegment</code> objects from the
  <code>SegmentList</code> child of the given parent item, usually a
  <i>Street</i>.
  
  @param   parent   Usually a "Street" <code>Element</code>.
  
  @param   elUnitContainer   XML sub-tree which contains the units
  definitions used for the time, distance, angle and speed data of
  the segments.
  
  @param   routeStreet   <code>RouteStreet</code> whose street name is
  used as the default primary name of the segments.
  
  @return   The <code>RouteSegment</code> objects of the
  <i>SegmentList</i>, an empty array if there is none.
  
  @throws   RoutingMessageException   If a <i>Segment</i> is invalid.
  
  @see  #parseSegment
  @see  #parseStreets
  @see  com.zalberio.routing.RouteSegment
  @see  com.zalberio.routing.RouteStreet
  */
  protected RouteSegment[] parseSegments(Element parent, Element elUnitContainer, RouteStreet routeStreet) throws RoutingMessageException {
    Element segmentList = parent.getChild("SegmentList");

    // If there is no SegmentList, an empty array is returned, not null.
    if (segmentList == null) return new RouteSegment[0];
    List segments = segmentList.getChildren("Segment");

    RouteSegment[] routeSegments = new RouteSegment[segments.size()];

    // Each segment defaults to the street's name as its primary name.
    for (int index = 0; index < segments.size(); index++) {
      Element segment = (Element)segments.get(index);
      String streetName = routeStreet.getStreetName();

      routeSegments[index] = parseSegment(segment, elUnitContainer, streetName);
    }
    return routeSegments;
  }


  /**
  Generates a <code>RouteSegment</code> object from the given
  <code>elSegment</code>.  The kind of segment depends on whether
  a <i>LineString</i> (geometry) &/or a <i>SegmentData</i> child exists.
  The <i>RoutingSegmentID</i> is read if it exists.
      
  @param   elSegment   The <i>Segment</i> data being turned into a
  <code>RouteSegment</code> object.
  
  @param   elUnitContainer   XML sub-tree which contains the units
  definitions used for the time, distance, angle and speed data of
  the segment.
  
  @param   streetName   The default primary name of the segment.
  
  @return   <code>RouteSegment</code> object, complete, with all data.
  
  @throws   RoutingMessageException   If a <i>Segment</i> is invalid.
  
  @see  #parseSegments
  */
  protected RouteSegment parseSegment(Element elSegment, Element elUnitContainer,
	String streetName) throws RoutingMessageException{
    Element segmentData = elSegment.getChild("SegmentData");
    Element lineString = elSegment.getChild("LineString");
    RouteSegment routeSegment;

    // first work out which type of segment we should create

    if (segmentData != null && lineString != null) {
      // The segment kind follows from which children exist: 0 for both SegmentData and LineString,
      // 1 for LineString only, 2 for SegmentData only, 3 for neither.
      routeSegment = new RouteSegment(RouteSegment.TYPE_COMPLETE);
    }
    else if (lineString != null) {
      routeSegment = new RouteSegment(RouteSegment.TYPE_GEOMETRY_ONLY);
    }
    else if (segmentData != null) {
      routeSegment = new RouteSegment(RouteSegment.TYPE_ATTRIBUTES_ONLY);
    }
    else {
      routeSegment = new RouteSegment(RouteSegment.TYPE_NONE);
    }

    // read the unique identity (may be unavailable)
    routeSegment.setSegmentId(parseSegmentId(elSegment, false));

    if (lineString != null) {
      RoutePoint[] pts = parseGeometryPoints(lineString, "LineString");
      // The points are added in document order.
      for (int index = 0; index < pts.length; index++) routeSegment.addPoint(pts[index]);
    }
    if (segmentData != null) {
      // first get the units
      TimeUnit timeUnit = parseTimeUnit(elUnitContainer, true);
      LinearUnit distanceUnit = parseLinearUnit(elUnitContainer, true);
      VelocityUnit speedUnit = parseVelocityUnit(elUnitContainer, true);
      // The angular unit is used only when the angle text parses.
      AngularUnit angularUnit = parseAngularUnit(elUnitContainer, true);
      // The street name is set first so that a PrimaryName child can override it.
      routeSegment.setPrimaryName(streetName);
      Element primaryName = segmentData.getChild("PrimaryName");
      if (primaryName != null) routeSegment.setPrimaryName(primaryName.getText());

      String[] altNames = new String[RouteSegment.MAX_ALTERNATE_NAMES]; // up to three alternate names
      // Slots with no AlternateName hold "" rather than null.
      Arrays.fill(altNames, "");
      Element altNameList = segmentData.getChild("AlternateNameList");

      if (altNameList != null) {
	List names = altNameList.getChildren("AlternateName");
	for (int index = 0; index < names.size(); index++) {
	  altNames[index] = ((Element)names.get(index)).getText();
	}
      }
      routeSegment.setAltNames(altNames);
      // SegmentData must contain TimeValue, LinearValue, AngularValue, TurnAngleString,
      // CompassDirection, VelocityValue and RoadType children.
      String buf = segmentData.getChild("TimeValue").getText();
      double time = 0.0;
      // Unparsable time, distance or speed text becomes 0.0 without an error. Unlike
      // readDoubleValue, negative values are not rejected here.
      try { time = getNumberParser().parseDouble(buf); }
      catch (ParseException e) { /* keep the default */ }
      routeSegment.setTime(new Time(time, timeUnit));

      buf = segmentData.getChild("LinearValue").getText();
      double distance = 0.0;
      try { distance = getNumberParser().parseDouble(buf); }
      catch (ParseException e) { /* keep the default */ }
      routeSegment.setDistance(new Distance(distance, distanceUnit));

      buf = segmentData.getChild("AngularValue").getText();
      double angle = 0.0;
      try {
	// The Angle is built only after a successful parse, so a failure leaves the previous turn
	// angle in place.
	angle = getNumberParser().parseDouble(buf);
	routeSegment.setTurnAngle(new Angle(angle, angularUnit));
      } catch (ParseException e) { /* leave the turn angle unset */ }

      // read the turn string
      buf = segmentData.getChild("TurnAngleString").getText();
      routeSegment.setTurnString(buf);
     
      // read the compass data 
      buf = segmentData.getChild("CompassDirection").getText();
      routeSegment.setCompassDirectionString(buf);
      // The compass value is read strictly: a missing, unparsable or negative CompassValue fails
      // the whole segment.
      routeSegment.setCompassDirection(readIntValue(segmentData, "CompassValue"));
      
      buf = segmentData.getChild("VelocityValue").getText();
      double speed = 0.0;
      try { speed = getNumberParser().parseDouble(buf); }
      catch (ParseException e) { /* keep the default */ }
      routeSegment.setSegmentVelocity(new Velocity(speed, speedUnit));
      
	  // read the road type
	  buf = segmentData.getChild("RoadType").getText();
  	  routeSegment.setRoadType(RoadType.getRoadType(buf));
    
      // read if road is toll road 
      Element tollRoad = segmentData.getChild("TollRoad");
 	  if (tollRoad != null) {
  		buf = tollRoad.getText();
  		// Only the exact text "true" sets a toll road, and any other text clears it. An absent
  		// element leaves the segment's own setting.
  		routeSegment.setTollRoad(buf.equals("true"));
 	  }
  
      // read if road is oneway
      Element oneWay = segmentData.getChild("Oneway");
 	  if (oneWay != null) {
  		// If an Oneway element exists it must carry a Type attribute.
  		routeSegment.setOnewayFromString(oneWay.getAttribute("Type").getValue());
 	    }
      else {
		// Without an Oneway element the segment is bidirectional.
		routeSegment.setOneway(RouteSegment.ONEWAY_BIDIRECTIONAL);
      }
	  // read if road is roundabout
      Element roundAbout = segmentData.getChild("Roundabout");
 	  if (roundAbout != null) {
  		buf = roundAbout.getText();
  		// The roundabout flag uses the same exact "true" rule as TollRoad.
  		routeSegment.setRoundabout(buf.equals("true"));
 	    }
    }
    return routeSegment;
  }


  /**
  Reads the <code>DirectionConstraints</code> child of the given parent
  into the given <code>DirectionsPreferences</code> object.
  
  @param   parent   The <code>Element</code> which may contain a
  <code>DirectionConstraints</code> child with <code>PrimaryNameOnly</code>,
  <code>DirectionBreakTurnAngle</code>, <code>DirectionsStyle</code>,
  <code>ShowDistance</code>, <code>ShowTime</code> and
  <code>DirectionsGeneratorName</code> children.
  
  @param   prefs   An already instantiated <code>DirectionsPreferences</code>
  instance which is filled in.
  
  @throws   RoutingMessageException   If <code>DirectionBreakTurnAngle</code>
  is invalid, or <code>DirectionsStyle</code> is neither "normal" nor "terse".
  */
  protected void parseDirectionConstraints(Element parent, DirectionsPreferences prefs) throws RoutingMessageException {
	Element directionConstraints = parent.getChild("DirectionConstraints");
 
	if (directionConstraints == null) return;
	if (directionConstraints.getChild("PrimaryNameOnly") != null) {
 	  // Only the presence of PrimaryNameOnly counts; its text is ignored.
 	  prefs.setShowPrimaryNameOnly(true);
	}
 	Element turnAngle = directionConstraints.getChild("DirectionBreakTurnAngle");
 	if (turnAngle != null) {
 	  // The value must be a non-negative integer and is taken as degrees. A missing or invalid
 	  // value, or an Angle or setter that rejects it, is reported as 2204.
 	  try {
 		prefs.setDirectionBreakTurnAngle(
 		  new Angle(readIntValue(directionConstraints, "DirectionBreakTurnAngle"), AngularUnit.degree));
 	  }
 	  catch (IllegalArgumentException e) {
 		throw new RoutingMessageException(2204, turnAngle);
 	  }
 	  catch (RoutingMessageException e) {
 		throw new RoutingMessageException(2204, turnAngle);
 	  }
 	}
 	Element directionsStyle = directionConstraints.getChild("DirectionsStyle");
 	if (directionsStyle != null) {
 	  String buf = directionsStyle.getText();
 	  // "normal" becomes style 0 and "terse" becomes 1, compared case-sensitively. Any other text
 	  // fails.
 	  if (buf.equals("normal")) prefs.setDirectionsStyle(DirectionsPreferences.STYLE_NORMAL);
 	  else if (buf.equals("terse")) prefs.setDirectionsStyle(
 		DirectionsPreferences.STYLE_TERSE);
 	  else throw new RoutingMessageException(2215, directionsStyle);
 	}
	Element showDistance = directionConstraints.getChild("ShowDistance");
 	if (showDistance != null) {
 	  String buf = showDistance.getText();
 	  // Only the exact text "true" enables this, and anything else disables it without error,
 	  // unlike readBooleanChild, which rejects other text.
 	  prefs.setShowDistance(buf.equals("true"));
 	}
	Element showTime = directionConstraints.getChild("ShowTime");
 	if (showTime != null) {
 	  String buf = showTime.getText();
 	  prefs.setShowTime(buf.equals("true"));
 	}
        Element directionsGeneratorName = directionConstraints.getChild("DirectionsGeneratorName");
 	if (directionsGeneratorName != null) {
 	  String buf = directionsGeneratorName.getText();
 	  // The generator name is taken verbatim, untrimmed.
 	  prefs.setDirectionsGeneratorName(buf);
 	}
   }
  
  /**
  Reads the <code>IncludeActualConstraints</code> attribute of the
  <code>SuccessResponse</code> child of the given element, it can be
  either "true" or "false".
  
  @param   parent   The root <code>Element</code>.
  
  @return   The attribute's value as a boolean.  Returns
  <code>false</code> if <code>SuccessResponse</code> doesn't exist or <code>
  IncludeActualConstraints</code> doesn't exist.
  
  @throws   RoutingMessageException   If <i>IncludeActualConstraints</i>
  exists, but is neither <i>"true"</i> nor <i>"false"</i>.
  */
  protected boolean parseIncludeConstraints(Element parent) throws RoutingMessageException{
 		Element elSuccess = parent.getChild("SuccessResponse");
 		if (elSuccess == null) {
 				return false;
		}
 		
 		Attribute atIncludeConstraints = elSuccess.getAttribute("IncludeActualConstraints");
 		if (atIncludeConstraints == null) {
 				return false;
		}
 		
 		String successResponse = atIncludeConstraints.getValue();
 		// Absent SuccessResponse or attribute gives false. The value is compared ignoring case.
 		if (successResponse.equalsIgnoreCase("true")) {
				return true;
			}
		if (successResponse.equalsIgnoreCase("false")) { 
				return false;
			}
			
 		throw new RoutingMessageException(2201, atIncludeConstraints);
    }
    
  /**
  Reads whether persistent updates should be used for the operation, from
  the <code>UsePersistentUpdates</code> child of the given element; it can
  be either "true" or "false", if it doesn't exist then <code>true</code>
  is the default.
  
  @param   parent   The root <code>Element</code>,
  read <code>UsePersistentUpdates</code>.
  
  @return   <code>parent.UsePersistentUpdates</code> translated to a
  boolean.  Returns <code>true</code> if
  <code>UsePersistentUpdates</code> doesn't exist.
  
  @throws   RoutingMessageException   If <i>UsePersistentUpdates</i>
  exists, but is neither <i>"true"</i> nor <i>"false"</i>.
  */
  protected boolean parseUsePersistentUpdates(Element parent) throws RoutingMessageException{
 		Element elUsePersistentUpdates = parent.getChild("UsePersistentUpdates");
 		// An absent element defaults to true. Present text must be "true" or "false", ignoring
 		// case.
 		if (elUsePersistentUpdates == null) {
 			return true;
 		}
 		
 		String usePersistentUpdates = elUsePersistentUpdates.getText();
 		if (usePersistentUpdates.equalsIgnoreCase("true")) {
 			// Unlike parseIncludeConstraints, this reads an element, not an attribute.
 			return true;
 		} else if (usePersistentUpdates.equalsIgnoreCase("false")) { 
 			return false;
 		} else {
 			throw new RoutingMessageException(2201, elUsePersistentUpdates);
 		}
    }
    
  /**
  Creates a map of <code>RoadType</code> to <code>Short</code> preference
  values from the <code>TravelPreferenceSet</code> child of the given
  element.
  
  @param   parent      The <code>Element</code> which may contain a
  <code>TravelPreferenceSet</code> child.
  
  @return   The map of road types to preferences, or <code>null</code>
  if no <code>TravelPreferenceSet</code> exists.
  
  @throws   RoutingMessageException   If the child structure is
  invalid in some way.
  */
  protected Map parseTravelPreferences(Element parent) throws RoutingMessageException {
	Map returnMap = null;
  
    Element elTravelPreferenceSet = parent.getChild("TravelPreferenceSet");
    if (elTravelPreferenceSet != null) {
	// A TravelPreferenceSet with no entries yields an empty map, not null.
	returnMap = new HashMap();

	List preferenceSet = elTravelPreferenceSet.getChildren("TravelPreference");
	Iterator preferenceIterator = preferenceSet.iterator();

	while (preferenceIterator.hasNext()) {
	  Element elTravelPreference = (Element)preferenceIterator.next();
	  // Road type is parsed before preference, so a missing RoadType is reported before a missing
	  // RoadTypePreference.
	  RoadType roadType = parseRoadType(elTravelPreference, true);
	  short preference = parseRoadTypePreference(elTravelPreference);

	  if (roadType != null) {
            // A road type listed twice keeps its last preference.
            returnMap.put(roadType,new Short(preference));
          }
	}
    }
    return returnMap;
  }


  /**
  Gets the "RoadTypePreference" value from the parent.
  
  @param   parent   The parent <code>Element</code>, expecting a
  "RoadTypePreference" child containing "high", "medium", "low" or "avoid".
  
  @return   2 for "high", 1 for "medium", 0 for "low" and 3 for "avoid".
  
  @throws   RoutingMessageException   If the <code>RoadTypePreference</code>
  child element does not exist or has an invalid value.
  
  @see  com.zalberio.routing.RoutePreferences
  */
  protected short parseRoadTypePreference(Element parent) throws RoutingMessageException {
    Element elRoadTypePreference = parent.getChild("RoadTypePreference");

    if (elRoadTypePreference == null) {
      throw new RoutingMessageException(2638, parent);
    }
    String pref = elRoadTypePreference.getText();
    // The codes are not in rank order: "avoid" is 3, above "high". Comparison is case-sensitive.
    if (pref.equals("high")) return 2;
    if (pref.equals("medium")) return 1;
    if (pref.equals("low")) return 0;
    if (pref.equals("avoid")) return 3;
    throw new RoutingMessageException(2215, elRoadTypePreference);
  }
  
  /**
  Gets a <code>LocalTime</code> (if not null) from an XML <code>Element</code>.
  
  @param   grandParent   The grandparent of "dateTime".
  @param   parentName	 The "dateTime" parents name eg StartTime.
	
  @throws   RoutingMessageException   If the child structure is invalid
  in some way ie. missing or unparsable "dateTime" element.
  
  @return   The <code>LocalTime</code>, or <code>null</code> if the
  parent doesn't exist.
  
  @see com.zalberio.routing.LocalTime
  */
  protected LocalTime parseLocalTime(Element grandParent, String parentName) 
	  throws RoutingMessageException{
      // Null is returned only when the parent is absent. A parent without dateTime fails.
      Element parent = grandParent.getChild(parentName);
      if (parent == null) return null;
      Element elDateTime = parent.getChild("dateTime");  
      // Check that the required "dateTime" element is there...
      if (elDateTime == null) {
        throw new RoutingMessageException(2640, parent);
      }
        
      // No zone is set, so the text is read in the JVM's default time zone. The pattern ignores
      // any offset suffix.
      String dateTime = elDateTime.getTextTrim();
      // set format ready to go into Calendar correctly.
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      Calendar cal = Calendar.getInstance();
      try { cal.setTime(df.parse(dateTime));}
      catch (ParseException pe) { 
	 throw new RoutingMessageException(2214, elDateTime);
      }

      return new LocalTime(cal);

  }
  /**
  Gets a <code>Calendar</code> (if not null) from an XML <code>Element</code>.
  
  <p>Reads the date and time together with its UTC offset into a
  <code>Calendar</code> object.
  
  @param   grandParent   The grandparent of "dateTime".
  @param   parentName	 The "dateTime" parents name eg StartTime.
	
  @throws   RoutingMessageException   If the child structure is invalid
  in some way ie. missing or unparsable "dateTime" element.
  
  @return   The <code>Calendar</code>, or <code>null</code> if the parent
  doesn't exist or the date time has no UTC offset.
  */
  protected Calendar parseCalendarChild(Element grandParent, String parentName) 
	  throws RoutingMessageException{
      Element parent = grandParent.getChild(parentName);
      if (parent == null) return null;
      // A parent without dateTime fails, just as in parseLocalTime.
      Element elDateTime = parent.getChild("dateTime");  
      // Check that the required "dateTime" element is there...
      if (elDateTime == null) {
        throw new RoutingMessageException(2640, parent);
      }
      TimeZone timeZone = parseUtcOffset(elDateTime);
      // A dateTime with no offset gives null rather than an error, even though the element exists.
      if (timeZone == null) {
      	return null;
      }
        
      // The pattern stops at seconds. DateFormat.parse(String) ignores trailing text, so the
      // offset suffix is not read here; only the local date and time are parsed, and the zone set
      // below decides which instant they denote.
      String dateTime = elDateTime.getTextTrim();
      // set format ready to go into Calendar correctly.
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      Calendar cal = Calendar.getInstance();
      // The formatter and the calendar both get the offset zone, so the calendar's fields show the
      // same wall-clock time that was written in the text.
      df.setTimeZone(timeZone);
      cal.setTimeZone(timeZone);
      try { cal.setTime(df.parse(dateTime));}
      catch (ParseException pe) { 
	 throw new RoutingMessageException(2214, elDateTime);
      }

      return cal;
  }

   /**
    * Builds a fixed-offset SimpleTimeZone, with no daylight rule, from the UTC offset at the end
    * of a dateTime text. Throws 2214 when the text has no "T" or the offset is not in "HH:mm"
    * form.
    */
   private TimeZone parseUtcOffset(Element elDateTime) throws RoutingMessageException {
   		String dateTime = elDateTime.getTextTrim();
   		// The date part has hyphens of its own, so a sign only counts as an offset when it comes
   		// after the last "T". In "yyyy-MM-ddTHH:mm:ss-05:00" only the final "-" is past the "T".
   		int dateDelimeterIndex = dateTime.lastIndexOf("T");
   		// Text with no "T" cannot be a date and time, so it is rejected before any offset is
   		// looked for.
   		if (dateDelimeterIndex < 0) {
   			throw new RoutingMessageException(2214, elDateTime);
		}
   		
   		int negativeTzIndex = dateTime.lastIndexOf("-");
   		int positiveTzIndex = dateTime.lastIndexOf("+");
   		
      	SimpleDateFormat tzf = new SimpleDateFormat("HH:mm");
      	Calendar tzCal = Calendar.getInstance();
      	try {
   			// The checks run in this order: a "-" offset, then a "+" offset, then a trailing "Z".
   			// Text with none of them falls through to null, which means no UTC offset was given.
   			if (dateDelimeterIndex < negativeTzIndex) {
   				//negative timezone offset from UTC
   				String tz = dateTime.substring(negativeTzIndex + 1);
   				dateTime = dateTime.substring(0, negativeTzIndex);
   				// The offset is read as an "HH:mm" clock time and its hour and minute fields are
   				// taken back out. "05:00" gives hour -5 after negation, so rawOffset = -5 *
   				// 3,600,000 = -18,000,000 ms and the id is "GMT-05:00".
   				tzCal.setTime(tzf.parse(tz));
   				int hour = -tzCal.get(Calendar.HOUR_OF_DAY);
   				int minute = -tzCal.get(Calendar.MINUTE);
   				int rawOffset = hour * ONE_HOUR + minute * ONE_MINUTE;
   				return new SimpleTimeZone(rawOffset, formatGmtOffset(hour, minute));
			} else if (dateDelimeterIndex < positiveTzIndex){
				//positive timezone offset from UTC
				String tz = dateTime.substring(positiveTzIndex + 1);
   				dateTime = dateTime.substring(0, positiveTzIndex);
   				// For a positive offset, "+02:00" gives 2 * 3,600,000 = 7,200,000 ms and the id
   				// "GMT+02:00".
   				tzCal.setTime(tzf.parse(tz));
   				int hour = tzCal.get(Calendar.HOUR_OF_DAY);
   				int minute = tzCal.get(Calendar.MINUTE);
   				int rawOffset = hour * ONE_HOUR + minute * ONE_MINUTE;   				
   				return new SimpleTimeZone(rawOffset, formatGmtOffset(hour, minute));
			} else if (dateTime.endsWith("Z")){
				//timezone is already UTC
				dateTime = dateTime.substring(0, dateTime.length());
   				// A trailing "Z" yields a zone with a zero raw offset.
   				return new SimpleTimeZone(0, "GMT:00");				
			}
		} catch (ParseException pe) {
			throw new RoutingMessageException(2214, elDateTime);		
		}
   		// Null tells the caller that the text carries no offset; parseCalendarChild returns null
   		// in that case.
   		return null;
   }
   
  /**
   * Reads StartTime, which needs a dateTime and a TimeZone. The wall-clock text is interpreted in
   * the TimeZone; where the offset written in the text differs from the zone's raw offset,
   * applyDstAdjustment corrects the result. Returns null when StartTime is absent.
   */
  protected Calendar parseStartTime(Element parent) throws RoutingMessageException{
      Element elStartTime = parent.getChild("StartTime");
	  if (elStartTime == null) {
		return null;
	  }
      // Once StartTime exists, both dateTime and TimeZone are mandatory.
      Element elDateTime = elStartTime.getChild("dateTime");
      if (elDateTime == null) {
        throw new RoutingMessageException(2640, elStartTime);
      }
      TimeZone utcOffset = parseUtcOffset(elDateTime);
      Element elTimeZone = elStartTime.getChild("TimeZone");
      if (elTimeZone == null) { 
      	throw new RoutingMessageException(2643, parent);		
      }
      TimeZone timeZone = parseTimeZone(elTimeZone);
      
      // As in parseCalendarChild, the pattern reads only the local part, and the offset suffix was
      // handled by parseUtcOffset above.
      String dateTime = elDateTime.getTextTrim();
      
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      Calendar cal = Calendar.getInstance();
      df.setTimeZone(timeZone);      
      cal.setTimeZone(timeZone);
      try { cal.setTime(df.parse(dateTime));}
      catch (ParseException pe) { 
		throw new RoutingMessageException(2214, elDateTime);
      }
      // This must follow setTime, because the correction depends on the parsed instant being in or
      // out of daylight time.
      applyDstAdjustment(timeZone, utcOffset, cal);
      return cal;
  }

  
  /**
   * Same as parseStartTime, except that EndTime may omit its TimeZone and borrow the start time's.
   */
  protected Calendar parseEndTime(Element parent, Calendar startTime) 
	  throws RoutingMessageException{
      Element elEndTime = parent.getChild("EndTime");
	  if (elEndTime == null) {
		return null;
	  }
	  
      Element elDateTime = elEndTime.getChild("dateTime");
      if (elDateTime == null) {
        throw new RoutingMessageException(2640, elEndTime);
      }
      TimeZone utcOffset = parseUtcOffset(elDateTime);
      Element elTimeZone = elEndTime.getChild("TimeZone");
      TimeZone timeZone;
      if (elTimeZone == null) {
      	// This branch needs startTime to be non-null and its zone to be a CustomTimeZone,
      	// otherwise the cast fails.
      	timeZone = CustomTimeZone.copyOf((CustomTimeZone)(startTime.getTimeZone()));
      } else {
      	timeZone = parseTimeZone(elTimeZone);
      }
      String dateTime = elDateTime.getTextTrim();
      
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      Calendar cal = Calendar.getInstance();
      df.setTimeZone(timeZone);
      cal.setTimeZone(timeZone);
      try { cal.setTime(df.parse(dateTime));}
      catch (ParseException pe) { 
		throw new RoutingMessageException(2214, elDateTime);
      }
      applyDstAdjustment(timeZone, utcOffset, cal);
      return cal;
  }

  /**
   * Builds a zone from a TimeZone element. NameSet/name gives the display name and GmtOffset is
   * required. Only when DstInfo is present does the zone get a daylight rule.
   */
  private TimeZone parseTimeZone(Element elTimeZone) throws RoutingMessageException {
  	Element elNameSet = elTimeZone.getChild("NameSet");
  	if (elNameSet == null) {
  		throw new RoutingMessageException(2644, elTimeZone);
    }
    Element elName = elNameSet.getChild("name");
    if (elName == null) {
      throw new RoutingMessageException(2613, elNameSet);
    }
    String displayName = elName.getText();

  	Element elGmtOffset = elTimeZone.getChild("GmtOffset");
  	if (elGmtOffset == null) {
  		throw new RoutingMessageException(2648, elTimeZone);
    }
    // GmtOffset is given in decimal hours. 5.5 gives hours 5, minutes 30, id "GMT+05:30" and
    // rawOffset 5.5 * 3,600,000 = 19,800,000 ms. -3.5 gives hours -3, minutes -30, id "GMT-03:30"
    // and rawOffset -12,600,000.
    float gmtOffset = Float.parseFloat(elGmtOffset.getTextTrim());
    int hours = (int)gmtOffset;
    int minutes = (int)((gmtOffset - hours) * 60);
    String id = formatGmtOffset(hours,minutes);
    int rawOffset = (int )(gmtOffset * ONE_HOUR);
    
    Element elDstInfo = elTimeZone.getChild("DstInfo");

    if (elDstInfo == null) {
      // Without DstInfo the zone has only its raw offset.
      return CustomTimeZone.create(rawOffset, id, displayName, null);
    }
    Element elDstOffset = elDstInfo.getChild("DstOffset");
    int dstSavings;
    if (elDstOffset == null) {
    	// When DstOffset is absent, daylight saving shifts by one hour, 3,600,000 ms.
    	dstSavings = ONE_HOUR;
    } else {
    	// DstOffset is also in decimal hours, so 0.5 gives 1,800,000 ms.
    	dstSavings = (int )(Float.parseFloat(elDstOffset.getTextTrim()) * ONE_HOUR);
    }
    // Once DstInfo is given, both DstStartTime and DstEndTime are mandatory. Both are read as UTC.
    Element elDstStart = elDstInfo.getChild("DstStartTime");
    if (elDstStart == null) { 
    	throw new RoutingMessageException(2645, elDstInfo);    	
    }
    Calendar startDst = parseUtcDateTime(elDstStart);
    Element elDstEnd = elDstInfo.getChild("DstEndTime");
    if (elDstEnd == null) {
      throw new RoutingMessageException(2646, elDstInfo);    	
    }
    Calendar endDst = parseUtcDateTime(elDstEnd);
    return CustomTimeZone.createWithDst(rawOffset, id, startDst, endDst, dstSavings, displayName, null);
  }

  /**
   * Produces "GMT+hh:mm" or "GMT-hh:mm", for example (-5, 0) gives "GMT-05:00" and (5, 30) gives
   * "GMT+05:30". Locale.US fixes the digits to ASCII. A negative hour carries its own minus sign
   * when formatted, so only the positive branch adds "+".
   */
  private String formatGmtOffset(int hours, int minutes) {
	// The minutes' sign is dropped because the hour carries the direction. parseTimeZone passes
	// -30 for an offset of -3.5.
	minutes = minutes < 0 ? -minutes : minutes;
    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
    numberFormat.setMinimumIntegerDigits(2);
    // With exactly two integer digits every field is zero-padded to two places. A value of three
    // or more digits keeps only its last two.
    numberFormat.setMaximumIntegerDigits(2);
    if (hours < 0) {
    	return new StringBuffer("GMT").append(numberFormat.format(hours))
    			.append(":").append(numberFormat.format(minutes)).toString();
   	} else {
    	return new StringBuffer("GMT+").append(numberFormat.format(hours))
    			.append(":").append(numberFormat.format(minutes)).toString();
    }
  }
  
  /**
   * The offset written in the text minus the zone's raw offset is the daylight shift the text
   * claims. When that shift is nonzero and the zone says the instant is not in daylight time, the
   * calendar is moved back by it. Raw -18,000,000 with a written -14,400,000 gives 3,600,000, so
   * one hour is subtracted.
   */
  private void applyDstAdjustment(TimeZone timeZone, TimeZone utcOffset, Calendar cal) {
     // A text with no written offset claims no shift.
     int dstOffset = utcOffset == null ? 0 : utcOffset.getRawOffset() - timeZone.getRawOffset();
     if (dstOffset == 0) {
     	return;
     }
     // If the zone already treats the instant as daylight time, its own rule accounts for the
     // shift, and subtracting again would count it twice.
     if (timeZone.inDaylightTime(cal.getTime())) {
        return;
     }
    int hours = dstOffset / ONE_HOUR;
    // This is the remainder after whole hours; 5,400,000 ms gives 1 hour and 30 minutes. Both
    // parts keep the sign of dstOffset.
    int minutes = (dstOffset - hours * ONE_HOUR) / ONE_MINUTE;
    cal.add(Calendar.HOUR,-hours);
    cal.add(Calendar.MINUTE,-minutes);
  }

  /**
   * Daylight-saving boundaries are always read as UTC. The pattern ignores any suffix, so a
   * written offset has no effect here.
   */
  private Calendar parseUtcDateTime(Element parent) throws RoutingMessageException {
      Element elDateTime = parent.getChild("dateTime");
      if (elDateTime == null) { 
      	throw new RoutingMessageException(2640, parent);    	
      }

      TimeZone utc = null;
      String dateTime = elDateTime.getTextTrim();
	  Calendar calendar = Calendar.getInstance();
   	try {
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    utc = new SimpleTimeZone(0, "GMT:00");
	    df.setTimeZone(utc);
	    calendar.setTimeZone(utc);
	    // The text was already trimmed above, so this extra trim changes nothing.
	    Date date = df.parse(dateTime.trim());
	    calendar.setTime(date);
	  }
	  catch (ParseException pe) {
	    throw new RoutingMessageException(2214, elDateTime);    	
	  }
	  return calendar;
  }
  	 
 
  
  /**
  Reads a <code>RoutingSegmentID</code> into a <code>String</code>.
  
  @param   parent   An <code>Element</code> which should contain the
  <code>RoutingSegmentID</code> parameter.
  
  @param  required   If <code>true</code> then an <code>Exception</code>
  is thrown if no <code>RoutingSegmentID</code> exists, else if it is
  absent then <code>null</code> is returned.
  
  @return   If <code>RoutingSegmentID</code> exists as a child of
  <code>parent</code> then the text as a <code>String</code>.  
  
  @throws   RoutingMessageException   If <i>RoutingSegmentID</i> exists,
  but is invalid, or is required and missing.
  
  @see  com.zalberio.routing.RouteSegment#isValidId
  @see #parseSegment
  */
  protected String parseSegmentId(Element parent, boolean required)
                 throws RoutingMessageException {
    Element segmentId = parent.getChild("RoutingSegmentID");
  
    if (segmentId == null) {
      if (!required) return null;
      throw new RoutingMessageException(2624, parent);
    }
    String id = segmentId.getText();
  
    // The text is not trimmed before validation.
    if (RouteSegment.isValidId(id)) return id;
    else throw new RoutingMessageException(2215, segmentId);
  }
  
  /**
  Fills the given <code>RouteImpl</code> from the <code>RouteSummary</code>
  child of the given XML <code>Element</code>: whether it fell back to
  major roads, the required <code>Time</code> and <code>Distance</code>,
  the <code>DirectionsSummary</code> text and, unless a
  <code>TimeZoneNotAvailable</code> child exists, the start and end times.
  
  @param   elRoute   The <code>Element</code> containing the
  <code>RouteSummary</code>.
  
  @param   result   The already instantiated <code>RouteImpl</code> object
  which we will fill with the data.
  
  @return   The given <code>result</code>.
  
  @throws   RoutingMessageException   If the XML given is invalid.
  
  @see  com.zalberio.routing.RouteImpl
  @see #parseTime
  @see #parseDistance
  @see #parseStartTime
  @see #parseEndTime
  @see #parseFellBackToMajorRoads
  */
  protected RouteImpl parseRoute(Element elRoute, RouteImpl result)
                    throws RoutingMessageException {
    Element routeSummary = elRoute.getChild("RouteSummary");
    // RouteSummary must exist, and its DirectionsSummary child must exist too. Time and Distance
    // are required.
    result.setFellBackToMajorRoads(parseFellBackToMajorRoads(routeSummary));
    Time time = parseTime(routeSummary, true);
    result.setTime(time);
    Distance distance = parseDistance(routeSummary, true);
    result.setDistance(distance);
    String text = routeSummary.getChild("DirectionsSummary").getText();
    result.setDirectionsSummaryString(text);
    Element elTzNotAvailable = routeSummary.getChild("TimeZoneNotAvailable");
    if (elTzNotAvailable != null) {
    	result.setTimeZoneAvailable(false);
    } else {
	    Calendar startTime = parseStartTime(routeSummary);
	    // The end time is parsed after the start time because it may reuse the start time's zone.
	    Calendar endTime = parseEndTime(routeSummary, startTime);
	    result.setStartTime(startTime);
	    result.setEndTime(endTime);
    }
    return result;
  }


  /**
  Returns an array of <code>RouteStreet</code> objects read from the
  <code>StreetList</code> child of the given XML <code>Element</code>,
  an empty array if there is none.
  */
  protected RouteStreet[] parseStreets(Element elRoute) 
		throws RoutingMessageException {

    Element elStreetList = elRoute.getChild("StreetList");
    // If there is no StreetList, an empty array is returned, not null.
    if (elStreetList == null) return new RouteStreet[0];

    // the angular unit is parsed once for all streets; turn angles are
    // only read when it is given
    
    AngularUnit angularUnit = parseAngularUnit(elStreetList, false);
    List elStreets = elStreetList.getChildren("Street");
    RouteStreet[] result = new RouteStreet[elStreets.size()];

    for (int index = 0; index < result.length; index++) {
      Element elStreet = (Element)elStreets.get(index);
      RouteStreet routeStreet = new RouteStreet();  // instantiate

      // parse the street name and directions
      routeStreet.setStreetName
		(elStreet.getChild("StreetName").getText());
      Element streetDirections = elStreet.getChild("StreetDirections");

      if (streetDirections != null) {
        routeStreet.setDirections(streetDirections.getText());
      }
      // now get the calendar(or null if time zone not available)
      Element elTzNotAvailable = elStreet.getChild("TimeZoneNotAvailable");
      // The mere presence of TimeZoneNotAvailable skips both times; its content is ignored.
      if (elTzNotAvailable != null) {
      	//setting <code>RouteStreet</code> not available flag to <code>false</code>
    	routeStreet.setTimeZoneAvailable(false);
      } else {
	      Calendar startTime = parseStartTime(elStreet);
	      Calendar endTime = parseEndTime(elStreet, startTime);
	      routeStreet.setStartTime(startTime);
	      routeStreet.setEndTime(endTime);
      }
      // turn angles might be zero, but should exist
      if (angularUnit != null) {
        // Unparsable angle text leaves the turn angle unset rather than failing the street.
        String buf = elStreet.getChild("AngularValue").getText();
        double angle = 0.0;

        try {
          angle = getNumberParser().parseDouble(buf);
          routeStreet.setTurnAngle(new Angle(angle, angularUnit));
        } catch (ParseException e) {/* leave the turn angle unset */}
      }
      // The street name must be set before this call, because parseSegments takes it as each
      // segment's default primary name. The StreetList element is also the unit container for
      // every segment.
      routeStreet.setRouteSegments(parseSegments(elStreet, elStreetList, routeStreet));
      result[index] = routeStreet;
    }
    return result;
  }
  
  /**
  Returns an array of <code>RoutingUpdateType</code> read from the
  children of the given <code>Element</code>.

  @param   listElement   The <code>Element</code> whose children are
  the updates which we are trying to turn into
  <code>RoutingUpdateType</code> instances.

  @return   All updates which are children of the given
  <code>listElement</code>, in the order in which they appear in the
  XML.

  @throws   RoutingMessageException   If any of the updates are not
  valid routing protocol updates, e.g all the required elements are
  not present, bad values etc.
  */
  protected RoutingUpdateType[] parseUpdates(Element listElement)
                               throws RoutingMessageException {
    // Every child is parsed whatever its name, and one bad update aborts the whole list.
    List updateList = listElement.getChildren();
    RoutingUpdateType[] updates = new RoutingUpdateType[updateList.size()];

    for (int index = 0; index < updateList.size(); index++) {
      updates[index] = parseUpdate((Element)updateList.get(index));
    }
    return updates;
  }

  /**
  Returns a <code>RoutingUpdateType</code> object from the given XML
  update element.

  @param   elUpdate   An update <code>Element</code> containing a
  <code>PointUpdate</code>, <code>SegmentUpdate</code> or
  <code>RoadTypeUpdate</code>; an <code>Exception</code> is thrown if none
  of these apply to <code>elUpdate</code>.

  @return   The class which represents the update which was parsed.

  @throws   RoutingMessageException   If the XML <code>Element</code>
  isn't an update.
  */
  protected RoutingUpdateType parseUpdate(Element elUpdate)
                        throws RoutingMessageException {
    RoutingUpdateType update;

    Element elPointUpdate = elUpdate.getChild("PointUpdate");
    Element elSegmentUpdate = elUpdate.getChild("SegmentUpdate");
    Element elRoadTypeUpdate = elUpdate.getChild("RoadTypeUpdate");

    // Precedence is PointUpdate, then SegmentUpdate, then RoadTypeUpdate. Any other children are
    // ignored once one of these matches.
    if (elPointUpdate != null) {
      Element elPoint = elPointUpdate.getChild("Point");

      if (elPoint == null) {
        throw new RoutingMessageException(2618, elPointUpdate);
      }
      RoutePoint routePoint = parsePointElement(elPoint);
      Element elSpeedUpdate = elPointUpdate.getChild("SpeedUpdate");
      Element elExclude = elPointUpdate.getChild("Exclude");

      // Within a point update, SpeedUpdate takes precedence over Exclude.
      if (elSpeedUpdate != null) update = parsePointUpdate(elSpeedUpdate, routePoint);
      else if (elExclude != null) update = new PointExclude(routePoint);
      else throw new RoutingMessageException(2220, elPointUpdate);
    }
    else if (elSegmentUpdate != null) {
      // The segment id is required and validated before the kind of update is chosen.
      String segmentID = parseSegmentId(elSegmentUpdate, true);
      Element elSpeedUpdate = elSegmentUpdate.getChild("SpeedUpdate");
      // The RoadType is parsed even when a SpeedUpdate wins, so an unknown road type fails the
      // update either way.
      RoadType roadType = parseRoadType(elSegmentUpdate, false);
      Element elExclude = elSegmentUpdate.getChild("Exclude");

      // Within a segment update, SpeedUpdate takes precedence over RoadType, which takes
      // precedence over Exclude.
      if (elSpeedUpdate != null) update = parseSegmentUpdate(elSpeedUpdate, segmentID);
      else if (roadType != null) update = new SegmentRoadTypeUpdate(segmentID, roadType);
      else if (elExclude != null) update = new SegmentExclude(segmentID);
      else throw new RoutingMessageException(2220, elSegmentUpdate);
    }
    else if (elRoadTypeUpdate != null) {
      // A road type update needs both a valid RoadType and a SpeedUpdate.
      RoadType roadType = parseRoadType(elRoadTypeUpdate, true);
      Element elSpeedUpdate = elRoadTypeUpdate.getChild("SpeedUpdate");

      if (elSpeedUpdate != null) update = parseRoadTypeUpdate(elSpeedUpdate, roadType);
      else throw new RoutingMessageException(2220, elRoadTypeUpdate);
    }
    else throw new RoutingMessageException(2220, elUpdate);
    return update;
  }

  /**
  <p>Returns a <code>RoutingUpdateType</code> object from the given
  <i>SpeedUpdate</i> <code>Element</code> of a <code>PointUpdate</code>.

  @param   elSpeedUpdate   Must be a <i>SpeedUpdate</i>
  <code>Element</code>, we return a <code>RoutingUpdateType</code> object
  which correctly represents the update referred to :

<UL><LI><i>Velocity</i> returns <code>PointSpeedUpdate</code>.</li>
    <LI><i>SpeedIncrease/Velocity</i> returns 
        <code>PointSpeedUpdateRelative</code>.</li>
<LI><i>SpeedDecrease/Velocity</i> negates the given <code>Velocity</code>
    and returns a <code>PointSpeedUpdateRelative</code>.</li>
<LI><i>SpeedIncrease/Percentage</i> returns a
    <code>PointSpeedPercentageUpdate</code>, it is an error if the given
    percentage is &gt; 100.</li>
<LI><i>SpeedDecrease/Percentage</i> returns a
    <code>PointSpeedPercentageUpdate</code> with the negated percentage,
    so a decrease of 66 gives -66.</li>
</UL>

  @param   p   The <code>RoutePoint</code> of the <i>PointUpdate.Point</i>
  element.

  @return   The class which represents the point update which was parsed
  given the <code>RoutePoint p</code>.

  @throws   RoutingMessageException   If the XML <code>Element</code>
  isn't a valid routing protocol update.

  @see #parseUpdate
  @see com.zalberio.routing.update.PointSpeedUpdate
  @see com.zalberio.routing.update.PointSpeedUpdateRelative
  */
  private RoutingUpdateType parsePointUpdate(Element elSpeedUpdate, RoutePoint p)
                        throws RoutingMessageException {
    Element elVelocity = elSpeedUpdate.getChild("Velocity");
    Element elSpeedIncrease = elSpeedUpdate.getChild("SpeedIncrease");
    Element elSpeedDecrease = elSpeedUpdate.getChild("SpeedDecrease");
    TransientUpdate update;

    // an absolute velocity is used as given
    if (elVelocity != null) {
      // Absolute velocities are non-negative, as readDoubleValue requires.
      update = new PointSpeedUpdate(p, parseVelocityValue(elVelocity));
    }
    // a simple increase, no negative implications
    else if (elSpeedIncrease != null) {
      elVelocity = elSpeedIncrease.getChild("Velocity");
      Element elPercentage = elSpeedIncrease.getChild("Percentage");

      if (elVelocity != null) {
	update = new PointSpeedUpdateRelative(p, parseVelocityValue(elVelocity));
      }
      else if (elPercentage != null) {
	// The Percentage is reread through readIntValue so that negative or unparsable text is
	// rejected.
	int percentage = readIntValue(elSpeedIncrease, "Percentage");

	// Percentages are 0 to 100 inclusive, since readIntValue already rejects negatives.
	if (percentage > 100) {
	  throw new RoutingMessageException(2223, elPercentage);
	}
	update = new PointSpeedPercentageUpdate(p, percentage);
      }
      else throw new RoutingMessageException(2220, elSpeedIncrease);
    }
    // we return the same object type regardless, but with inverted velocity values
    else if (elSpeedDecrease != null) {
      elVelocity = elSpeedDecrease.getChild("Velocity");
      Element elPercentage = elSpeedDecrease.getChild("Percentage");

      if (elVelocity != null) {
	Velocity v = parseVelocityValue(elVelocity);
	// The velocity was read as non-negative, so 10 in some unit becomes -10 in the same unit.
	v = new Velocity(v.getScalarValue() * -1.0, v.getVelocityUnit());
	update = new PointSpeedUpdateRelative(p, v);
      }
      else if (elPercentage != null) {
	// The same 0 to 100 bound applies before negation.
	int percentage = readIntValue(elSpeedDecrease, "Percentage");

	if (percentage > 100) {
	  throw new RoutingMessageException(2223, elPercentage);
	}
	// A decrease of 40 is stored as -40, so the range is -100 to 0.
	int negativePercentage = percentage * -1; // create negative percentage value
	update = new PointSpeedPercentageUpdate(p, negativePercentage);
      }
      else throw new RoutingMessageException(2220, elSpeedDecrease);
    }
    else throw new RoutingMessageException(2220, elSpeedUpdate);
    return update;
  }

  /**
  Returns a <code>RoutingUpdateType</code> object from the given
  <i>SpeedUpdate</i> <code>Element</code> of a <code>SegmentUpdate</code>.
  Essentially the same as <code>parsePointUpdate</code>.

  @param   elSpeedUpdate   Must be a <i>SpeedUpdate</i>
  <code>Element</code>, we return a <code>RoutingUpdateType</code> object
  which correctly represents the update referred to :

<UL><LI><i>Velocity</i> returns <code>SegmentSpeedUpdate</code>.</li>
    <LI><i>SpeedIncrease/Velocity</i> returns 
        <code>SegmentSpeedUpdateRelative</code>.</li>
<LI><i>SpeedDecrease/Velocity</i> negates the given <code>Velocity</code>
    and returns a <code>SegmentSpeedUpdateRelative</code>.</li>
<LI><i>SpeedIncrease/Percentage</i> returns a
    <code>SegmentSpeedPercentageUpdate</code>, it is an error if the given
    percentage is &gt; 100.</li>
<LI><i>SpeedDecrease/Percentage</i> returns a
    <code>SegmentSpeedPercentageUpdate</code> with the negated percentage,
    so a decrease of 66 gives -66.</li>
</UL>

  @param   segmentID   The id from the <i>SegmentUpdate</i> element.

  @return   The class which represents the segment update which was parsed
  given the <code>segmentID</code>.

  @throws   RoutingMessageException   If the XML <code>Element</code>
  isn't a valid routing protocol update.

  @see #parseUpdate
  @see com.zalberio.routing.update.SegmentSpeedUpdate
  @see com.zalberio.routing.update.SegmentSpeedUpdateRelative
  */
  private RoutingUpdateType parseSegmentUpdate(Element elSpeedUpdate, String segmentID)
                        throws RoutingMessageException {
    Element elVelocity = elSpeedUpdate.getChild("Velocity");
    Element elSpeedIncrease = elSpeedUpdate.getChild("SpeedIncrease");
    Element elSpeedDecrease = elSpeedUpdate.getChild("SpeedDecrease");
    TransientUpdate update;

    // an absolute velocity is used as given
    if (elVelocity != null) {
      update = new SegmentSpeedUpdate(segmentID, parseVelocityValue(elVelocity));
    }
    // a simple increase, no negative implications
    else if (elSpeedIncrease != null) {
      elVelocity = elSpeedIncrease.getChild("Velocity");
      Element elPercentage = elSpeedIncrease.getChild("Percentage");

      if (elVelocity != null) {
	update = new SegmentSpeedUpdateRelative(segmentID, parseVelocityValue(elVelocity));
      }
      else if (elPercentage != null) {
	int percentage = readIntValue(elSpeedIncrease, "Percentage");

	if (percentage > 100) {
	  throw new RoutingMessageException(2223, elPercentage);
	}
	update = new SegmentSpeedPercentageUpdate(segmentID, percentage);
      }
      else throw new RoutingMessageException(2220, elSpeedIncrease);
    }
    // we return the same object type regardless, but with inverted velocity values
    else if (elSpeedDecrease != null) {
      elVelocity = elSpeedDecrease.getChild("Velocity");
      Element elPercentage = elSpeedDecrease.getChild("Percentage");

      if (elVelocity != null) {
	Velocity v = parseVelocityValue(elVelocity);
	v = new Velocity(v.getScalarValue() * -1.0, v.getVelocityUnit());
	update = new SegmentSpeedUpdateRelative(segmentID, v);
      }
      else if (elPercentage != null) {
	int percentage = readIntValue(elSpeedDecrease, "Percentage");

	if (percentage > 100) {
	  throw new RoutingMessageException(2223, elPercentage);
	}
	int negativePercentage = percentage * -1; // create negative percentage value
	update = new SegmentSpeedPercentageUpdate(segmentID, negativePercentage);
      }
      else throw new RoutingMessageException(2220, elSpeedDecrease);
    }
    else throw new RoutingMessageException(2220, elSpeedUpdate);
    return update;
  }

  /**
  Returns a <code>RoutingUpdateType</code> object from the given
  <i>SpeedUpdate</i> <code>Element</code> of a <code>RoadTypeUpdate</code>.
  Essentially the same as <code>parsePointUpdate</code>.

  @param   elSpeedUpdate   Must be a <i>SpeedUpdate</i>
  <code>Element</code>, we return a <code>RoutingUpdateType</code> object
  which correctly represents the update referred to :

<UL><LI><i>Velocity</i> returns <code>RoadTypeSpeedUpdate</code>.</li>
    <LI><i>SpeedIncrease/Velocity</i> returns 
        <code>RoadTypeSpeedUpdateRelative</code>.</li>
<LI><i>SpeedDecrease/Velocity</i> negates the given <code>Velocity</code>
    and returns a <code>RoadTypeSpeedUpdateRelative</code>.</li>
<LI><i>SpeedIncrease/Percentage</i> returns a
    <code>RoadTypeSpeedPercentageUpdate</code>, it is an error if the given
    percentage is &gt; 100.</li>
<LI><i>SpeedDecrease/Percentage</i> returns a
    <code>RoadTypeSpeedPercentageUpdate</code> with the negated percentage,
    so a decrease of 66 gives -66.</li>
</UL>

  @param   roadType   The <code>RoadType</code> of the
  <i>RoadTypeUpdate.RoadType</i> element.

  @return   The class which represents the road type update which was parsed
  given the <code>roadType</code>.

  @throws   RoutingMessageException   If the XML <code>Element</code>
  isn't a valid routing protocol update.

  @see #parseUpdate
  @see com.zalberio.routing.update.RoadTypeSpeedUpdate
  @see com.zalberio.routing.update.RoadTypeSpeedUpdateRelative
  */
  private RoutingUpdateType parseRoadTypeUpdate(Element elSpeedUpdate, RoadType roadType)
                        throws RoutingMessageException {
    Element elVelocity = elSpeedUpdate.getChild("Velocity");
    Element elSpeedIncrease = elSpeedUpdate.getChild("SpeedIncrease");
    Element elSpeedDecrease = elSpeedUpdate.getChild("SpeedDecrease");
    TransientUpdate update;

    // an absolute velocity is used as given
    if (elVelocity != null) {
      update = new RoadTypeSpeedUpdate(roadType, parseVelocityValue(elVelocity));
    }
    // a simple increase, no negative implications
    else if (elSpeedIncrease != null) {
      elVelocity = elSpeedIncrease.getChild("Velocity");
      Element elPercentage = elSpeedIncrease.getChild("Percentage");

      if (elVelocity != null) {
	update = new RoadTypeSpeedUpdateRelative(roadType, parseVelocityValue(elVelocity));
      }
      else if (elPercentage != null) {
	int percentage = readIntValue(elSpeedIncrease, "Percentage");

	if (percentage > 100) {
	  throw new RoutingMessageException(2223, elPercentage);
	}
	update = new RoadTypeSpeedPercentageUpdate(roadType, percentage);
      }
      else throw new RoutingMessageException(2220, elSpeedIncrease);
    }
    // we return the same object type regardless, but with inverted velocity values
    else if (elSpeedDecrease != null) {
      elVelocity = elSpeedDecrease.getChild("Velocity");
      Element elPercentage = elSpeedDecrease.getChild("Percentage");

      if (elVelocity != null) {
	Velocity v = parseVelocityValue(elVelocity);

	v = new Velocity(v.getScalarValue() * -1.0, v.getVelocityUnit());
	update = new RoadTypeSpeedUpdateRelative(roadType, v);
      }
      else if (elPercentage != null) {
	int percentage = readIntValue(elSpeedDecrease, "Percentage");

	if (percentage > 100) {
	  throw new RoutingMessageException(2223, elPercentage);
	}
	int negativePercentage = percentage * -1; // create negative percentage value
	update = new RoadTypeSpeedPercentageUpdate(roadType, negativePercentage);
      }
      else throw new RoutingMessageException(2220, elSpeedDecrease);
    }
    else throw new RoutingMessageException(2220, elSpeedUpdate);
    return update;
  }

  /**
  <p>Returns a <code>ResetUpdate</code> object from the given
  "Reset" <code>Element</code>, which must have exactly one child :

<UL><LI>"PointReset" returns either a <code>PointSpeedReset</code>
       or <code>PointExcludeReset</code>.</li>
    <LI>"SegmentReset" returns a <code>SegmentSpeedReset</code>,
       <code>SegmentRoadTypeReset</code> or <code>SegmentExcludeReset</code>.</li>
<LI>"RoadTypeReset" returns a <code>RoadTypeSpeedReset</code>.</li>
</UL>

  @throws   RoutingMessageException   If the reset is invalid.
  */
  protected RoutingUpdateType parseReset(Element elReset)
                        throws RoutingMessageException {
    // Reset must have exactly one child element; zero or several fail.
    if (elReset.getChildren().size() != 1) {
      throw new RoutingMessageException(2220, elReset);
    }
    // In JDOM, getChildren returns elements only, so text around the single reset element does not
    // count.
    Element elSpecificReset = (Element)elReset.getChildren().get(0);
    ResetUpdate reset;

    if (elSpecificReset.getName().equals("PointReset")) {
      Element elPoint = elSpecificReset.getChild("Point");

      if (elPoint == null) {
        throw new RoutingMessageException(2618, elSpecificReset);
      }
      RoutePoint p = parsePointElement(elPoint);
      // A PointReset needs a ResetType of "speed" or "exclude".
      Attribute attResetType = elSpecificReset.getAttribute("ResetType");

      if (attResetType == null) {
        throw new RoutingMessageException(2642, elSpecificReset);
      }
      // ResetType values are compared case-sensitively.
      if (attResetType.getValue().equals("speed")) reset = new PointSpeedReset(p);
      else if (attResetType.getValue().equals("exclude")) reset = new PointExcludeReset(p);
      else throw new RoutingMessageException(2222, elSpecificReset);
    }
    else if (elSpecificReset.getName().equals("SegmentReset")) {
      // The segment id is required and validated before the ResetType is looked at.
      String segId = parseSegmentId(elSpecificReset, true);
      // A SegmentReset needs a ResetType of "speed", "roadType" or "exclude".
      Attribute attResetType = elSpecificReset.getAttribute("ResetType");

      if (attResetType == null) {
        throw new RoutingMessageException(2642, elSpecificReset);
      }
      if (attResetType.getValue().equals("speed")) reset = new SegmentSpeedReset(segId);
      else if (attResetType.getValue().equals("roadType")) reset = new SegmentRoadTypeReset(segId);
      else if (attResetType.getValue().equals("exclude")) reset = new SegmentExcludeReset(segId);
      else throw new RoutingMessageException(2222, elSpecificReset);
    }
    else if (elSpecificReset.getName().equals("RoadTypeReset")) {
      // A RoadTypeReset needs no ResetType and is always a speed reset.
      RoadType roadType = parseRoadType(elSpecificReset, true);
      reset = new RoadTypeSpeedReset(roadType);
    }
    else throw new RoutingMessageException(2220, elReset);
    return reset;
  }

  /**
  Throws the fault given in the <code>RoutingFaultResponse</code> child of
  the given envelope, if there is one.

  @throws   RoutingException   The fault of the response; a
  <code>RouteCalculationException</code> for fault code 6002.
  */
  protected void checkFaultResponse(Element elEnvelope) throws RoutingException {
    Element elFaultResponse = elEnvelope.getChild("RoutingFaultResponse");

    if (elFaultResponse != null) {
      // A RoutingFaultResponse must contain FaultMessage. With no fault response this method
      // returns normally.
      String faultMessage = elFaultResponse.getChild("FaultMessage").getText();
      Element elFaultCode = elFaultResponse.getChild("FaultCode");

      if (elFaultCode != null) {
        int faultCode = 0;
        // Unparsable FaultCode text becomes 0 and gives a plain RoutingException with code 0. A
        // missing FaultCode gives a RoutingException with no code.
        try { faultCode = getNumberParser().parseInt(elFaultCode.getText()); }
        catch (ParseException e) { /* keep the default */ }
        // Only fault code 6002 gives a RouteCalculationException.
        if (faultCode == 6002) {
          throw new RouteCalculationException(faultMessage, faultCode);
        }
        throw new RoutingException(faultMessage, faultCode);
      }
      throw new RoutingException(faultMessage);
    }
  }

  /**
  Reads the "FellBackToMajorRoads" attribute of the given element.

  @return   <code>true</code> only if the attribute exists and is true.

  @throws   RoutingMessageException   If the attribute is not a boolean.
  */
  protected boolean parseFellBackToMajorRoads(Element parent) throws RoutingMessageException {
    Attribute attFellBackToMajorRoads = parent.getAttribute("FellBackToMajorRoads");

    if (attFellBackToMajorRoads != null) {
      try {
        // An absent attribute or a false value both give false. Text that JDOM cannot read as a
        // boolean gives 2201.
        if (attFellBackToMajorRoads.getBooleanValue()) return true;
      } catch (DataConversionException e) {
        throw new RoutingMessageException(2201, attFellBackToMajorRoads, e);
      }
    }
    return false;
  }

}
