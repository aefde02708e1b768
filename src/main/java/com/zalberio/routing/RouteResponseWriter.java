package com.zalberio.routing;

import com.zalberio.routing.update.PointExclude;
import com.zalberio.routing.update.PointSpeedPercentageUpdate;
import com.zalberio.routing.update.PointSpeedUpdate;
import com.zalberio.routing.update.PointSpeedUpdateRelative;
import com.zalberio.routing.update.RoadTypeSpeedPercentageUpdate;
import com.zalberio.routing.update.RoadTypeSpeedUpdate;
import com.zalberio.routing.update.RoadTypeSpeedUpdateRelative;
import com.zalberio.routing.update.RoutingUpdateType;
import com.zalberio.routing.update.SegmentExclude;
import com.zalberio.routing.update.SegmentRoadTypeUpdate;
import com.zalberio.routing.update.SegmentSpeedPercentageUpdate;
import com.zalberio.routing.update.SegmentSpeedUpdate;
import com.zalberio.routing.update.SegmentSpeedUpdateRelative;
import com.zalberio.routing.update.TransientUpdate;
import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.MeasuredQuantity;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Unit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;
import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Writes routing responses in MI XML format.
 * This object should be used in conjunction with a MIXMLOutput object.
 */
class RouteResponseWriter implements RoutingProtocolConstants
{


	/**
	 * Starts with a default formatter so numbers can be formatted before any locale is set.
	 */
	private LocaleFormatter localeInformation = new LocaleFormatter();

	/**
	 * Number of decimal places used when writing out a double value.
	 */
	protected static final int precision = 3;

	/**
	 * The caller supplies this output; only write(RoutingException) closes it.
	 */
	protected MIXMLOutput writer;

	/**
	 * Constructor.
	 * @param aWriter The output writer to write the XML instance with.
	 */
	public RouteResponseWriter(MIXMLOutput aWriter)
	{
		writer = aWriter;
	}

	/**
	 * Set the locale information for the writer from a user locale.
	 *
	 * @param aLocale The user locale.
	 */
	public void setLocaleInformation(Locale aLocale)
	throws RoutingException
	{
		// The new formatter is fully set up before it replaces the current one. If setUserLocale
		// throws, the previous locale information stays in effect.
		LocaleFormatter formatter = new LocaleFormatter();
		formatter.setUserLocale(aLocale,false);
		localeInformation = formatter;
	}

	/**
	 * Set the locale information for the writer.
	 *
	 * @param aLocaleInformation The LocaleFormatter.
	 */
	public void setLocaleInformation(LocaleFormatter aLocaleInformation)
	{
		localeInformation = aLocaleInformation;
	}

	/**
	 * Gets the locale information for the writer.
	 */
	public LocaleFormatter getLocaleInformation()
	{
		return localeInformation;
	}

	/**
	 * Protected method to writer out a SegmentList. If a SegmentList
	 * is not needed or not desired, then this method can bypassed.
	 * @param aStreet the street whose segments are written
	 */
	protected void writeSegmentList(RouteStreet aStreet, RoutingOptions options,
		boolean returnSegmentData, short returnSegmentGeometry)
	throws IOException
	{
		// Open SegmentList node
		writer.openElement("SegmentList");

		// Write out each segment in StreetSegments array as a Segment.
		RouteSegment[] segs = aStreet.getRouteSegments();
		// An empty segment array writes an empty SegmentList.
		for (int i = 0; i < segs.length; i++)
			writeSegment(segs[i], returnSegmentData, returnSegmentGeometry, options);

		// Close SegmentList node
		writer.closeElement("SegmentList");
	}

	/**
	 * Protected method to writer out a Segment. If a Segment
	 * is not needed or not desired, then this method can bypassed.
	 * @param aSeg another entry in the response
	 */
	protected void writeSegment(RouteSegment
		aSeg,boolean returnSegmentData, short returnSegmentGeometry,
		RoutingOptions options)
	throws IOException
	{
		// Requires matrix route constraints. The check runs before anything is written, so a
		// failing call leaves no open Segment element.
		if (options.getMatrixRouteConstraints()==null)
				throw new IllegalArgumentException();
		// Open Segment node
		writer.openElement("Segment");
		// Write out the ID, if available
		if (aSeg.getId() != null)
			writer.element("RoutingSegmentID",aSeg.getId());

		// Now do this segment's linestring geometry, if requested (2 = all points)
		if (returnSegmentGeometry==2)
		{
			// Open LineString node
			writer.openElement("LineString");
			// Loop through the RoutePoints and add them to the LineString
			RoutePoint[] points = aSeg.getRoutePoints();
			// A value of 2 writes every point in order and 1 writes only the first and last
			// points. Any other value writes no LineString.
			for (int i = 0; i < points.length; i++)
				writeCoord(points[i]);
			// Close LineString node
			writer.closeElement("LineString");
		}
		// Now do this segment's linestring geometry, if requested (1 = end points only)
		else if (returnSegmentGeometry==1)
		{
			// Open LineString node
			writer.openElement("LineString");
			// Add only the first and last points to the LineString
			writeCoord(aSeg.getFirstPoint()) ;
			writeCoord(aSeg.getLastPoint());
			// Close LineString node
			writer.closeElement("LineString");
		}

		// Now some data this segment, if requested
		if (returnSegmentData)
		{
			// Open segment data node
			writer.openElement("SegmentData");
			// Write out the primary name, when the segment has one
			if (aSeg.getPrimaryName().length() != 0)
				writer.element("PrimaryName",aSeg.getPrimaryName());

			// Write out the AltNames, if any, as AlternateNameList
			String[] altNames = aSeg.getAltNames();
			// With no alternate names, AlternateNameList is left out rather than written empty.
			if (altNames.length != 0)
			{
				writer.openElement("AlternateNameList");
				for (int i = 0; i < altNames.length; i++)
					writer.element("AlternateName",altNames[i]);
				writer.closeElement("AlternateNameList");
			}

			// Now writeout this segment's time value, in the units the list declares
			MatrixRouteConstraints units = options.getMatrixRouteConstraints();
			writer.element("TimeValue",localeInformation.formatDouble(aSeg.getSegmentTime().getScalarValue(units.getTimeUnit()), precision));
			// Now writeout this segment's length value
			writer.element("LinearValue",localeInformation.formatDouble(aSeg.getSegmentDistance().getScalarValue(units.getDistanceUnit()),precision));
			// Now writeout this segment's angle value
			writer.element("AngularValue",localeInformation.formatDouble(aSeg.getSegmentTurnAngle().getScalarValue(units.getAngularUnit()),precision));
			// Now writeout this segment's turn angle text.
			writer.element("TurnAngleString",turnAngleText(aSeg));

			// Now a enumerated string representing this segment's compass direction
			writer.element("CompassDirection", compassDirectionName(aSeg));
			// Now an integer 1-8 representing this segment's compass direction
			writer.element("CompassValue", aSeg.getCompassDirection());

			//Now writeout this segment's speed value
			writer.element("VelocityValue",localeInformation.formatDouble(aSeg.getSegmentVelocity().getScalarValue(units.getVelocityUnit()),precision));

			// Now writeout this segment's road type name
			writeRoadType(aSeg.getRoadType());

			// Writeout whether this segment is a toll road, only when it is one
			boolean isTollRoad = aSeg.getIsTollRoad();
			// TollRoad and Roundabout are written only when true, so their absence means false.
			if (isTollRoad)
				writer.element("TollRoad",isTollRoad);

			// Now writeout whether this segment is oneway
			Map att = new HashMap();
			boolean oneway = aSeg.isOneway();
			if (oneway)
			{
				// Only oneway segments get a Oneway element; its Type attribute carries the
				// segment's oneway string.
				att.put("Type",aSeg.getOnewayString());
				writer.element("Oneway", att, "true");
			}

			// Now writeout whether this segment is round about
			boolean isRoundAbout = aSeg.getIsRoundabout();
			if (isRoundAbout)
				writer.element("Roundabout",isRoundAbout);

			// Close segment data node
			writer.closeElement("SegmentData");
		}
		writer.closeElement("Segment");
	}

	/**
	 * Method to writer out a DirectionConstraints section
	 * @param options options for the route
	 */
	protected void writeDirectionConstraints(RoutingOptions options)
	throws IOException
	{
		final String tag = "DirectionConstraints";
		DirectionsPreferences directionsPrefs = options.getDirectionsPreferences();
		// Without directions preferences nothing is written, not even an empty
		// DirectionConstraints.
		if (directionsPrefs==null)
			return;

		writer.openElement(tag);
		if (directionsPrefs.getShowPrimaryNameOnly())
			writer.emptyElement("PrimaryNameOnly");

		if (directionsPrefs.isSet("DIRECTIONS_BREAK_TURN_ANGLE"))
		{
			// Written as whole degrees, the form the reader takes.
			Angle angle = directionsPrefs.getDirectionBreakTurnAngle();
			writer.element("DirectionBreakTurnAngle",
			localeInformation.formatInt((int) Math.round(angle.getScalarValue(AngularUnit.degree))));
		}

		// Style: 0 = normal, 1 = terse
		if (directionsPrefs.isSet("STYLE"))
		{
			// Styles other than 0 and 1 write no DirectionsStyle element.
			short directionsStyle = directionsPrefs.getDirectionsStyle();
			if (directionsStyle==DirectionsPreferences.STYLE_NORMAL)
				writer.element("DirectionsStyle","normal");
			else if (directionsStyle==DirectionsPreferences.STYLE_TERSE)
				writer.element("DirectionsStyle","terse");
		}

		if (directionsPrefs.isSet("SHOW_DISTANCE"))
			writer.element("ShowDistance",directionsPrefs.getShowDistance());

		if (directionsPrefs.isSet("SHOW_TIME"))
			writer.element("ShowTime",directionsPrefs.getShowTime());

		if (directionsPrefs.isSet("DIRECTIONS_GENERATOR_NAME"))
			writer.element("DirectionsGeneratorName",directionsPrefs.getDirectionsGeneratorName());

		writer.closeElement(tag);
	}

	/**
	 * Method to writer out a Point
	 * @param aPoint Point for the route
	 */
	protected void writePoint(RoutePoint aPoint)
	throws IOException
	{
		// Opening Point.
		writer.openElement("Point");
		writeCoord(aPoint);
		// Closing Point.
		writer.closeElement("Point");
	}

	/**
	 * Method to writer out a Coord
	 * @param aPoint Point for the route
	 */
	protected void writeCoord(RoutePoint aPoint)
	throws IOException
	{
		// Opening Coord.
		writer.openElement("coord");
		// Add longitude.
		writer.element("X", localeInformation.formatDouble(aPoint.getLongitude()));
		// Add Latitude.
		writer.element("Y", localeInformation.formatDouble(aPoint.getLatitude()));
		// Add Level.
		long level = aPoint.getLevel();

		// The long level is narrowed to int, so values outside the int range do not survive the
		// cast unchanged.
		if(level !=0)
		{
			//Level is written as an integer, and only when it is non-zero.
			writer.element("Z", localeInformation.formatInt((int) level) );
		}
		// Closing Coord.
		writer.closeElement("coord");
	}

	/**
	 * Method to writer out a Velocity Node
	 * @param aVelocity Velocity entry in the xml response
	 */
	protected void writeVelocity(Velocity aVelocity)
	throws IOException
	{
		writer.openElement("Velocity");
		// Now writer out the velocity's unit information.
		VelocityUnit unit = aVelocity.getVelocityUnit();
		writeVelocityUnit(unit);
		// Now write out the actual value.
		writer.element("VelocityValue", localeInformation.formatDouble(aVelocity.getScalarValue(), precision));
		writer.closeElement("Velocity");
	}

	/**
	 * Method to writer out a Velocity UnitNode
	 * @param aVelocityUnit velocity unit entry in the xml response
	 */
	protected void writeVelocityUnit(VelocityUnit aVelocityUnit)
	throws IOException
	{
		writer.openElement("VelocityUnit");
		// The linear unit comes before the time unit, as in kilometres then hours for km/h.
		writeLinearUnit(aVelocityUnit.getLinearUnit());
		writeTimeUnit(aVelocityUnit.getTimeUnit());
		writer.closeElement("VelocityUnit");
	}

	/**
	 * Method to writer out a LinearUnit
	 * @param aUnit linear unit entry in the xml response
	 */
	protected void writeLinearUnit(LinearUnit aUnit)
	throws IOException
	{
		writeUnit(aUnit,"LinearUnit",aUnit.getMetersPerUnit(),"metresPerUnit");
	}

	/**
	 * Method to writer out a TimeUnit
	 * @param aUnit time unit entry in the xml response
	 */
	protected void writeTimeUnit(TimeUnit aUnit)
	throws IOException
	{
		writeUnit(aUnit,"TimeUnit", aUnit.getSecondsPerUnit(),"secondsPerUnit");
	}

	/**
	 * Method to writer out a distance
	 * @param aDistance distance entry in the xml response
	 */
	protected void writeDistance(Distance aDistance)
	throws IOException
	{
		writeMeasuredQuantity(aDistance, "Distance", "LinearValue",
		"LinearUnit", aDistance.getLinearUnit().getMetersPerUnit(), "metresPerUnit");
	}

	/**
	 * Method to writer out a time
	 * @param aTime time entry in the xml response
	 */
	protected void writeTime(Time aTime)
	throws IOException
	{
		writeMeasuredQuantity(aTime, "Time", "TimeValue", "TimeUnit",
		aTime.getTimeUnit().getSecondsPerUnit(),"secondsPerUnit");
	}

	/**
	 * Method to writer out an angular unit
	 * @param aUnit angular unit entry in the xml response
	 */
	protected void writeAngularUnit(AngularUnit aUnit)
	throws IOException
	{
		writeUnit(aUnit,"AngularUnit",aUnit.getRadiansPerUnit(),"radiansPerUnit");
	}

	/**
	 * Writes a measured quantity: its unit followed by its scalar value.
	 */
	private void writeMeasuredQuantity(
	MeasuredQuantity aQuantity, String aMeasuredQuantityName,
	String aQuantityValueName, String aUnitName,
	double aCoef, String aCoefName)
	throws IOException
	{
		Unit unit = aQuantity.getUnit();
		writer.openElement(aMeasuredQuantityName);
		// The unit is written before the value inside the same element.
		writeUnit(unit, aUnitName, aCoef, aCoefName);
		writer.element(aQuantityValueName, localeInformation.formatDouble(aQuantity.getScalarValue(), precision));
		writer.closeElement(aMeasuredQuantityName);
	}

	/**
	 * Writes a unit: its name, optional abbreviation and conversion coefficient.
	 */
	private void writeUnit(
		Unit aUnit,
		String aUnitName,
		double aCoef,
		String aCoefName)
			throws IOException
	{
		writer.openElement(aUnitName);
		writer.openElement("NameSet");
		writer.element("name", aUnit.getName());

		// The abbreviation is left out when it is null or only whitespace.
		if (aUnit.getAbbreviation()!= null && aUnit.getAbbreviation().trim().length()!=0)
			writer.element("abbreviation", aUnit.getAbbreviation());
		writer.closeElement("NameSet");

		// The coefficient uses formatDouble without a precision argument, so its decimal places
		// come from the formatter rather than from precision.
		writer.element(aCoefName, localeInformation.formatDouble(aCoef));
		writer.closeElement(aUnitName);
	}

	/**
	 * Method to writer out a Must Include Points
	 * @param points an array
	 */
	protected void writeMustIncludePoints(RoutePoint[] points)
	throws IOException
	{
		writer.openElement("MustIncludeList");
		// An empty point array writes an empty MustIncludeList.
		for (int i=0; i<points.length; i++)
			writePoint(points[i]);
		writer.closeElement("MustIncludeList");
	}

	/**
	 * Method to writer out travel preferences
	 */
	protected void writeTravelPreferences(MatrixRouteOptions prefs)
	throws IOException
	{
		// See if there are any road type preferences to pass
		Map roadTypesMap = prefs.getRoadTypePreferences();
		// An absent or empty preference map writes no TravelPreferenceSet. The elements follow the
		// map's key iteration order.
		if (roadTypesMap == null || roadTypesMap.size() <= 0)
			return;

		writer.openElement("TravelPreferenceSet");
		Iterator roadTypeIter = roadTypesMap.keySet().iterator();
		while(roadTypeIter.hasNext())
		{
			RoadType rt = (RoadType) roadTypeIter.next();

			// Preference codes outside 0 to 3 still write a TravelPreference, holding only its
			// RoadType.
			short travelPreference = prefs.getTravelPreference(rt);
			writer.openElement("TravelPreference");
			writeRoadType(rt);
			// 2 = high, 1 = medium, 0 = low, 3 = avoid
			if (travelPreference==2)
				writer.element("RoadTypePreference", "high");
			else if (travelPreference==1)
				writer.element("RoadTypePreference", "medium");
			else if (travelPreference==0)
				writer.element("RoadTypePreference", "low");
			else if (travelPreference==3)
				writer.element("RoadTypePreference", "avoid");
			writer.closeElement("TravelPreference");
		}
		writer.closeElement("TravelPreferenceSet");
	}

	/**
	 * Method to writer out Routing Time Constraints
	 * @param prefs routing prefrences
	 */
	protected void writeTimeConstraints(RoutingPreferences prefs)
	throws IOException
	{
		// Only one constraint is written: the first non-null of start, end, local start and local
		// end, in that order. A start time therefore hides any end time.
		if (prefs.getStartDateTime()!= null)
		{
			writer.openElement("TimeConstraints");
			writeDateTime(prefs.getStartDateTime(), "StartDateTime");
			writer.closeElement("TimeConstraints");
		}
		else
		if (prefs.getEndDateTime()!= null)
		{
			writer.openElement("TimeConstraints");
			writeDateTime(prefs.getEndDateTime(), "EndDateTime");
			writer.closeElement("TimeConstraints");
		}
		else
		if (prefs.getLocalStartDateTime() != null)
		{
			writer.openElement("TimeConstraints");
			writeDateTime(prefs.getLocalStartDateTime(), "StartDateTime");
			writer.closeElement("TimeConstraints");
		}
		else
		if (prefs.getLocalEndDateTime() != null)
		{
			writer.openElement("TimeConstraints");
			writeDateTime(prefs.getLocalEndDateTime(), "EndDateTime");
			writer.closeElement("TimeConstraints");
		}
	}

	/**
	 * Method to writer out a date/time value with its UTC offset
	 * @param cal the date/time
	 * @param whichOne element name
	 */
	protected void writeDateTime(Calendar cal, String whichOne)
	throws IOException
	{

		writer.openElement(whichOne);
		SimpleDateFormat sdf = createDateFormat(cal);
		String utcOffset = formatUtcOffset(cal);
		writer.element("dateTime", sdf.format(cal.getTime()) + utcOffset);
		writer.closeElement(whichOne);
	}

	/**
	 * Method to writer out a local time
	 * @param time local time
	 * @param whichOne element name
	 */
	protected void writeDateTime(LocalTime time, String whichOne)
	throws IOException
	{
		writer.openElement(whichOne);
		// The local time is placed in the JVM default time zone and written with no offset suffix,
		// unlike the Calendar overload.
		Calendar cal = time.toCalendar(Calendar.getInstance().getTimeZone());
		SimpleDateFormat sdf = createDateFormat(cal);
		writer.element("dateTime", sdf.format(cal.getTime()));
		writer.closeElement(whichOne);
	}

	/**
	 * Returns the calendar's UTC offset, zone plus daylight saving, as a signed "hh:mm" suffix for
	 * the dateTime text.
	 */
	private String formatUtcOffset(Calendar cal)
	{
		// add zone plus daylight offsets
		int gmtOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		String sign = "";
		int hours = gmtOffset / ONE_HOUR;
		// Hours are truncated toward zero and the leftover minutes can be negative. Minutes are
		// therefore made positive, and the sign is carried by the hours only. For -19800000 ms,
		// hours is -5 and minutes goes from -30 to 30, giving "-05:30". For 3600000 ms the result
		// is "+01:00".
		int minutes = (gmtOffset - (hours * ONE_HOUR)) / ONE_MINUTE;
		if (minutes < 0)
		{
			minutes *= -1;
		}

		// Locale.US keeps the digits ASCII whatever the default locale is. Two minimum and maximum
		// integer digits pad 5 to "05", and a negative hour keeps its minus sign, as in "-05".
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setMinimumIntegerDigits(2);
		format.setMaximumIntegerDigits(2);
		if (hours < 0)
			sign = sign + format.format(hours);
		else
			sign = sign + "+" + format.format(hours);
		return (sign + ":" + format.format(minutes));
	}

	/**
	 * Method to writer out StartTime
	 * @param startTime The start time
	 */
	protected void writeStartTime(Calendar startTime)
	throws IOException
	{
		// create SimpleDateFormat parser with the desired output format
		writer.openElement("StartTime");
		SimpleDateFormat sdf = createDateFormat(startTime);
		String utcOffset = formatUtcOffset(startTime);
		writer.element("dateTime", sdf.format(startTime.getTime()) + utcOffset);
		// StartTime always carries its TimeZone block, while EndTime carries one only when the
		// zone changes.
		writeTimeZone(startTime);
		writer.closeElement("StartTime");
	}

	/**
	 * Method to writer out EndTime
	 * @param endTime The end time
	 * @param startTime The start time - used to determine if the end time is
	 *  in a different time zone or not
	 */
	protected void writeEndTime(Calendar endTime, Calendar startTime)
	throws IOException
	{
		// create SimpleDateFormat parser with the desired output format
		writer.openElement("EndTime");
		SimpleDateFormat sdf = createDateFormat(endTime);
		String utcOffset = formatUtcOffset(endTime);
		writer.element("dateTime", sdf.format(endTime.getTime()) + utcOffset);

		// write out end time's time zone info if in different zone than start time
		CustomTimeZone start = (CustomTimeZone)startTime.getTimeZone();
		CustomTimeZone end = (CustomTimeZone) endTime.getTimeZone();
		// The end time's zone is written only when its name differs from the start zone's name;
		// otherwise the StartTime zone applies. Both zones must be CustomTimeZone or the casts
		// throw.
		if (!start.getDisplayName().equals(end.getDisplayName()))
			writeTimeZone(endTime);
		writer.closeElement("EndTime");
	}

	private void writeTimeZone(Calendar aTime)
	throws IOException
	{
		writer.openElement("TimeZone");
		// This cast expects every calendar reaching here to carry a CustomTimeZone; any other
		// TimeZone throws ClassCastException. GmtOffset is the raw offset in hours as a float,
		// without daylight saving: -18000000 ms gives -5.0 and 19800000 ms gives 5.5.
		CustomTimeZone tz = (CustomTimeZone)aTime.getTimeZone();
		// write out time zone name
		writer.openElement("NameSet");
		writer.element("name", tz.getDisplayName());
		writer.closeElement("NameSet");
		// write out GMT offset
		writer.element("GmtOffset", tz.getRawOffset()/(3600f*1000f));
		// write out Daylight savings time information
		if (tz.useDaylightTime())
		{
			writer.openElement("DstInfo");
			// DstOffset is written only when the saving differs from one hour, so a reader should
			// take one hour when it is absent. A saving of 1800000 ms is written as 0.5.
			int dstSavings = tz.getDSTSavings();
			// assumes dst nominal offset is 1 hour

			if (dstSavings != ONE_HOUR)
			{
				float offset = tz.getDSTSavings()/(3600f*1000f);
				writer.element("DstOffset", offset);
			}

			// write out dst begin time
			writer.openElement("DstStartTime");
			// DST start and end are written without an offset suffix, in the time zones of their
			// own calendars.
			Calendar dstStart = tz.getStartDst();
			SimpleDateFormat sdf = createDateFormat(dstStart);
			writer.element("dateTime", sdf.format(dstStart.getTime()));
			writer.closeElement("DstStartTime");
			// write out dst end time
			writer.openElement("DstEndTime");
			Calendar dstEnd = tz.getEndDst();
			sdf = createDateFormat(dstEnd);
			writer.element("dateTime", sdf.format(dstEnd.getTime()));
			writer.closeElement("DstEndTime");
			writer.closeElement("DstInfo");
		}
		writer.closeElement("TimeZone");
	}

	/**
	 * A new formatter is built on every call because SimpleDateFormat holds mutable state and is
	 * not thread-safe. The pattern has no zone field, so callers append an offset themselves where
	 * one is wanted. Formatting in the calendar's own zone keeps the wall-clock text consistent
	 * with the offset from formatUtcOffset.
	 */
	private SimpleDateFormat createDateFormat(Calendar cal)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// set the simple date format's time zone to the calendar's current time zone
		sdf.setTimeZone(cal.getTimeZone());
		return sdf;
	}

	/**
	 * Method to writer out RoadType
	 * @param aRoadType The road type
	 */
	protected void writeRoadType(RoadType aRoadType)
	throws IOException
	{
		writer.element("RoadType",aRoadType.getName());
	}

	/**
	 * Method to writer out RouteSummary
	 * @param result The route
	 */
	protected void writeRouteSummary(Route result)
	throws IOException
	{
		Map atts;
		// The attribute appears only when the fallback happened, so its absence means false.
		if (result.getFellBackToMajorRoads())
		{
			atts =new HashMap();
			atts.put("FellBackToMajorRoads",String.valueOf(result.getFellBackToMajorRoads()));
			writer.openElement("RouteSummary",atts);
		}
		else
			writer.openElement("RouteSummary");
		writeTime(result.getTime());
		writeDistance(result.getDistance());
		writer.element("DirectionsSummary",result.getDirectionsSummaryString());
		// Times are written only when both start and end are present. If
		// TimeZoneNotAvailableException is raised, a TimeZoneNotAvailable marker is written in
		// their place and the summary is still closed.
		try
		{
			Calendar aStartTime = result.getStartTime();
			Calendar aEndTime = result.getEndTime();
			if (aStartTime !=null && aEndTime != null)
			{
				writeStartTime(aStartTime);
				writeEndTime(aEndTime, aStartTime);
			}
		}
		catch (TimeZoneNotAvailableException e)
		{
			writer.emptyElement("TimeZoneNotAvailable");
		}
		writer.closeElement("RouteSummary");
	}

	/**
	 * Method to write out RequestOptions
	 *
	 * @param options - Routing Options
	 */
	protected void writeRequestOptions(RoutingOptions options)
	throws IOException
	{
		// Each element below is written only when its key was set explicitly, so defaults are not
		// echoed back. The order of the blocks fixes the order of the elements in the response.
		MatrixRouteOptions mOptions = options.getMatrixRouteOptions();

		//
		// Write out optimize by request(could be ShortestDistance or ShortestTime)
		// Only write out if actually requested in in options (as opposed to just default)

		if(mOptions!=null &&
		options.hasKey("OPTIMIZE_BY_KEY"))
		{
			// OptimizeBy codes other than 0 and 1 write nothing.
			switch(mOptions.getOptimizeBy())
			{
				case 0:
					writer.emptyElement("ShortestDistance");
					break;

				case 1:
					writer.emptyElement("ShortestTime");
					break;
			}
		}

		MatrixRoutePreferences mrOptions = options.getMatrixRoutePreferences();
		if (mrOptions != null)
		{
			//
			//write persistent updates element
			//Only write out if actually requested in in options (as opposed to just default)
			//
			if ( options.hasKey("USE_PERSISTENT_UPDATES_KEY") )
			{
				writer.element("UsePersistentUpdates", mrOptions.getUsePersistentUpdates());
			}
			//
			// writer out must include routing element. If present.
			// Only write out if actually requested in in options (as opposed to just default)
			//
			if ( options.hasKey("INCLUDE_KEY"))
			{
				writeMustIncludePoints(mrOptions.getMustIncludePoints());
			}
		}

		//
		// writer out traveling preferences.
		//
		if (mOptions != null)
		{
			writeTravelPreferences(mOptions);
		}

		//
		// writer out routing preferences - time constraint
		//
		RoutingPreferences rOptions = options.getRoutingOptions();
		if (rOptions != null)
		{
			writeTimeConstraints(rOptions);
		}

		// This second null check on mrOptions is kept separate so that UpdateList comes after
		// TravelPreferenceSet and TimeConstraints. Merging it with the block above would reorder
		// the output elements.
		if (mrOptions != null)
		{
			//
			// write out update list
			// Only write out if actually requested in in options (as opposed to just default)
			//
			if (options.hasKey("UPDATE_KEY"))
			{
				TransientUpdate[] updates = mrOptions.getTransientUpdates().getUpdates();
				// An empty update array writes no UpdateList element at all.
				if (updates.length!=0)
				{
					writer.openElement("UpdateList");
					for (int i=0; i<updates.length; i++)
						writeUpdate(updates[i]);
					writer.closeElement("UpdateList");
				}
			}
		}
		//
		// Write out timeout element
		// Only write out if actually requested in in options (as opposed to just default)
		//
		if (options.hasKey(PreferencesBase.TIMEOUT_KEY) )
			writer.element("TimeOut", localeInformation.formatInt(options.getTimeout()));
	}

	/**
	 * Method to write out Response
	 * @param options - Routing Options
	 * @param responseConstraints element name for object
	 */
	protected void writeResponse(RoutingOptions options
		,String responseConstraints)
	throws IOException
	{
		// Open the response constraints node; its name depends on which
		// option generated this response.
		writer.openElement(responseConstraints);
		DirectionsPreferences directionsPref;

		// Unit elements are written only when a constraints object exists and the matching key was
		// set.
		MatrixRouteConstraints mReqs = options.getMatrixRouteConstraints();
		if (mReqs!=null)
		{
			//
			// Write out TimeUnit element . Only write out if actually requested. 
			// (ensures it's not just the default)
			//
			if (options.hasKey("TIME_UNIT_KEY"))
				writeTimeUnit(mReqs.getTimeUnit());

			//
			//Write out DistanceUnit element. Only write out if actually requested in. 
			//(ensures it's not just the default)
			//
			if ( options.hasKey("DISTANCE_UNIT_KEY") )
				writeLinearUnit(mReqs.getDistanceUnit());

			//
			//Write out SpeedUnit element. Only write out if actually requested in. 
			// (ensures it's not just the default)
			//
			if (options.hasKey("SPEED_UNIT_KEY"))
				writeVelocityUnit(mReqs.getVelocityUnit());
		}

		//
		//ReturnStreetDirections element, written only if set in the Directions Preferences.
		//
		directionsPref = options.getDirectionsPreferences();
		if (directionsPref != null)
		{
			if (directionsPref.isSet("RETURN_DIRECTIONS"))
				writer.element("ReturnStreetDirections", directionsPref.getReturnDirections());
		}

		//
		//ReturnSegmentGeometry element. Only write out if actually requested in.
		//
		RoutingDataOptions rOptions = options.getRoutingDataOptions();
		if (rOptions != null)
		{
			if (options.hasKey("RETURN_SEGMENT_GEOMETRY_KEY"))
				writer.element("ReturnSegmentGeometry",rOptions.getReturnSegmentGeometry());

			//
			// Write out ReturnSegmentData element. Only write out if actually requested in.
			// (ensures it's not just the default)
			//
			if (options.hasKey("RETURN_SEGMENT_DATA_KEY"))
				writer.element("ReturnSegmentData",rOptions.getReturnSegmentData());
		}

		writeDirectionConstraints(options);

		//
		// Always write an empty SuccessResponse
		//

		Map att = new HashMap();
		// SuccessResponse is always written. Its attribute is "true" or "false" for whether actual
		// constraints are included.
		att.put("IncludeActualConstraints",
			String.valueOf(options.getReturnActualPreferences()));
		writer.emptyElement("SuccessResponse",att);

		//
		//write out user and data locale elements.
		//user locale written out only if it was set in the options
		//data locale always written out
		//
		if ( options.hasKey("USER_LOCALE_SET_KEY") )
		{
			writer.openElement("UserLocale");
			writer.element("Locale", localeInformation.getUserLocaleStr());
			writer.closeElement("UserLocale");
		}

		writer.openElement("DataLocale");
		writer.element("Locale",localeInformation.getResponseLocaleStr());
		writer.closeElement("DataLocale");

		// Add the requested focus values: 1 = start, 2 = end, 0 = none
		directionsPref = options.getDirectionsPreferences();
		if ( directionsPref != null )
		{
			if (directionsPref.isSet("FOCUS"))
			{
				// Focus codes other than 0, 1 and 2 write no Focus element.
				byte focus = directionsPref.getFocus();

				if (focus == DirectionsPreferences.FOCUS_START)
					writer.element("Focus","start");
				else
					if (focus == DirectionsPreferences.FOCUS_END)
						writer.element("Focus","end");
					else
						if (focus == DirectionsPreferences.FOCUS_NONE)
							writer.element("Focus","none");
			}
		}

		// Close response node
		writer.closeElement(responseConstraints);
	}


	/**
	 * Protected method to writer out a StreetList. If a StreetList
	 * is not needed or not desired, then this method can bypassed.
	 *
	 * @param aRoute the route whose streets are written
	 * @param options - Routing Options
	 * @param returnDirections whether or not to return the directions or not
	 * @param returnSegmentInformation - whether or not to return the actual segment information
	 * @param segmentGeometryInformation - 0 - do not return geometry, 1 - return only the first and last points, 2 - return all geometry points.
	 */
	protected void writeStreetList(
		Route aRoute,
		RoutingOptions options,
		boolean returnDirections,
		boolean returnSegmentInformation,
		short segmentGeometryInformation)
			throws IOException
	{
		// Same precondition as writeSegment, checked before StreetList is opened.
		MatrixRouteConstraints aMrConstraints = options.getMatrixRouteConstraints();
		if (aMrConstraints==null)
		    	throw new IllegalArgumentException();
		// Open StreetList node
		writer.openElement("StreetList");

		// If segment information is returned,
		// add TimeUnit, LinearUnit, AngularUnit, and Velocity units
		if (returnSegmentInformation)
		{
			// Units are written once per list, and only together with segment information. Each
			// street's AngularValue below is converted into this angular unit.
			writeTimeUnit(aMrConstraints.getTimeUnit());
			writeLinearUnit(aMrConstraints.getDistanceUnit());
			writeAngularUnit(aMrConstraints.getAngularUnit());
			writeVelocityUnit(aMrConstraints.getVelocityUnit());
		}

		// Write out StreetList/Street[]
		RouteStreet[] streets = aRoute.getRouteStreets();
		RouteStreet aStreet = null;
		for (int i = 0; i < streets.length; i++)
		{
			aStreet = streets[i];

			// Open Street node
			writer.openElement("Street");

			// Add StreetName, a required element
			writer.element("StreetName", aStreet.getStreetName());

			// Add StreetDirections, if requested
			if (returnDirections)
				writer.element("StreetDirections",aStreet.getDirections());

			// Write out the start and end times, if available
			try
			{
				Calendar aStartTime = aStreet.getStartTime();
				Calendar aEndTime = aStreet.getEndTime();
				if (aStartTime !=null && aEndTime != null)
				{
					writeStartTime(aStartTime);
					writeEndTime(aEndTime,aStartTime);
				}
			}
			catch (TimeZoneNotAvailableException e)
			{
				writer.emptyElement("TimeZoneNotAvailable");
			}

			// Now writeout this street's turn angle value.
			if (returnSegmentInformation)
				writer.element("AngularValue", localeInformation.formatDouble(aStreet.getTurnAngle().getScalarValue(aMrConstraints.getAngularUnit()), precision));

			// Write out segment list if geometry (non-zero) or segment data is requested
			if (segmentGeometryInformation != 0 ||
			returnSegmentInformation)
				writeSegmentList(aStreet, options, returnSegmentInformation, segmentGeometryInformation);
			// Close Street node
			writer.closeElement("Street");
		}
		// Close StreetList node
		writer.closeElement("StreetList");
	}

	private void writeUpdate(RoutingUpdateType aUpdate)
	throws IOException
	{
		writer.openElement("Update");
		// The type code selects the concrete update class, and each cast below must match it or a
		// ClassCastException follows. Codes 0, 3 and 6 are absolute speeds, 1, 4 and 7 relative
		// speeds, and 2, 5 and 8 percentages. Segment updates carry a RoutingSegmentID, point
		// updates a Point, and road type updates a RoadType. Codes outside 0 to 11 throw
		// IllegalArgumentException.
		byte updateType = aUpdate.getType();
		switch(updateType)
		{
			case RoutingUpdateType.UPDATE_TYPE_SEGMENT_SPEED:
			{
				SegmentSpeedUpdate castUpdate = (SegmentSpeedUpdate) aUpdate;
				writer.openElement("SegmentUpdate");
				writer.element("RoutingSegmentID", castUpdate.getSegmentID());
				writeSpeedUpdate(castUpdate.getVelocity(), false);
				writer.closeElement("SegmentUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_SEGMENT_SPEED_RELATIVE:
			{
				SegmentSpeedUpdateRelative castUpdate = (SegmentSpeedUpdateRelative) aUpdate;
				writer.openElement("SegmentUpdate");
				writer.element("RoutingSegmentID", castUpdate.getSegmentID());
				writeSpeedUpdate(castUpdate.getVelocity(), true);
				writer.closeElement("SegmentUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_SEGMENT_SPEED_PERCENTAGE:
			{
				SegmentSpeedPercentageUpdate castUpdate = (SegmentSpeedPercentageUpdate) aUpdate;
				writer.openElement("SegmentUpdate");
				writer.element("RoutingSegmentID", castUpdate.getSegmentID());
				writePercentageUpdate(castUpdate.getPercentage());
				writer.closeElement("SegmentUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_POINT_SPEED:
			{
				PointSpeedUpdate castUpdate = (PointSpeedUpdate) aUpdate;
				writer.openElement("PointUpdate");
				writePoint(castUpdate.getPoint());
				writeSpeedUpdate(castUpdate.getVelocity(), false);
				writer.closeElement("PointUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_POINT_SPEED_RELATIVE:
			{
				PointSpeedUpdateRelative castUpdate = (PointSpeedUpdateRelative) aUpdate;
				writer.openElement("PointUpdate");
				writePoint(castUpdate.getPoint());
				writeSpeedUpdate(castUpdate.getVelocity(), true);
				writer.closeElement("PointUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_POINT_SPEED_PERCENTAGE:
			{
				PointSpeedPercentageUpdate castUpdate = (PointSpeedPercentageUpdate) aUpdate;
				writer.openElement("PointUpdate");
				writePoint(castUpdate.getPoint());
				writePercentageUpdate(castUpdate.getPercentage());
				writer.closeElement("PointUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_ROADTYPE_SPEED:
			{
				RoadTypeSpeedUpdate castUpdate = (RoadTypeSpeedUpdate) aUpdate;
				writer.openElement("RoadTypeUpdate");
				writeRoadType(castUpdate.getRoadType());
				writeSpeedUpdate(castUpdate.getVelocity(), false);
				writer.closeElement("RoadTypeUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_ROADTYPE_SPEED_RELATIVE:
			{
				RoadTypeSpeedUpdateRelative castUpdate = (RoadTypeSpeedUpdateRelative) aUpdate;
				writer.openElement("RoadTypeUpdate");
				writeRoadType(castUpdate.getRoadType());
				writeSpeedUpdate(castUpdate.getVelocity(), true);
				writer.closeElement("RoadTypeUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_ROADTYPE_SPEED_PERCENTAGE:
			{
				RoadTypeSpeedPercentageUpdate castUpdate = (RoadTypeSpeedPercentageUpdate) aUpdate;
				writer.openElement("RoadTypeUpdate");
				writeRoadType(castUpdate.getRoadType());
				writePercentageUpdate(castUpdate.getPercentage());
				writer.closeElement("RoadTypeUpdate");
			}
			break;
			case RoutingUpdateType.UPDATE_TYPE_SEGMENT_ROADTYPE:
			{
				SegmentRoadTypeUpdate castUpdate = (SegmentRoadTypeUpdate)aUpdate;
				writer.openElement("SegmentUpdate");
				writer.element("RoutingSegmentID", castUpdate.getSegmentID());
				writeRoadType(castUpdate.getRoadType());
				writer.closeElement("SegmentUpdate");
			}
			break;
			case RoutingUpdateType.EXCLUDE_TYPE_SEGMENT:
			{
				SegmentExclude castUpdate = (SegmentExclude)aUpdate;
				writer.openElement("SegmentUpdate");
				writer.element("RoutingSegmentID",castUpdate.getSegmentID());
				writer.emptyElement("Exclude");
				writer.closeElement("SegmentUpdate");
			}
			break;
			case RoutingUpdateType.EXCLUDE_TYPE_POINT:
			{
				PointExclude castUpdate = (PointExclude)aUpdate;
				writer.openElement("PointUpdate");
				writePoint(castUpdate.getPoint());
				writer.emptyElement("Exclude");
				writer.closeElement("PointUpdate");
			}
			break;

			default:
				throw new IllegalArgumentException();
		}

		writer.closeElement("Update");
	}

	private void writeSpeedUpdate(Velocity aSpeed, boolean aIsRelative)
	throws IOException
	{
		writer.openElement("SpeedUpdate");
		if (!aIsRelative) //Absolute speed update
			writeVelocity(aSpeed);
		else //Relative increase or decrease in speed
		{
			// A relative velocity carries its sign. Zero counts as an increase. A negative value
			// is written as a SpeedDecrease of its magnitude in the same unit, so -10 becomes
			// SpeedDecrease 10.
			if (aSpeed.getScalarValue() >= 0)
			{
	  			writer.openElement("SpeedIncrease");
	  			writeVelocity(aSpeed);
	  			writer.closeElement("SpeedIncrease");
			}
			else
			{
				Velocity newSpeed = new Velocity(aSpeed.getScalarValue() * -1, aSpeed.getVelocityUnit());
				writer.openElement("SpeedDecrease");
				writeVelocity(newSpeed);
				writer.closeElement("SpeedDecrease");
			}
		}
		writer.closeElement("SpeedUpdate");
	}

	private void writePercentageUpdate(int aPercentage)
	throws IOException
	{
		writer.openElement("SpeedUpdate");
		// The sign rule matches writeSpeedUpdate: -25 is written as a SpeedDecrease with
		// Percentage 25. Integer.MIN_VALUE negates to itself, so it would still be written as
		// negative.
		if (aPercentage >= 0)
		{
  			writer.openElement("SpeedIncrease");
  			writer.element("Percentage", localeInformation.formatInt(aPercentage));
			writer.closeElement("SpeedIncrease");
		}
		else
		{
			writer.openElement("SpeedDecrease");
			writer.element("Percentage", localeInformation.formatInt(aPercentage * -1));
			writer.closeElement("SpeedDecrease");
		}
		writer.closeElement("SpeedUpdate");
	}

	/**
	 * Returns the the direction that this segment takes in the route.
	 * @return compass direction of the route.
	 */
	private String compassDirectionName(RouteSegment aSeg)
	{
		String compassDirection = null;
		// Codes 1 to 8 run clockwise from north, and the names are looked up in the response
		// bundle. Any other code throws IllegalArgumentException.
		switch(aSeg.getCompassDirection())
		{
			case RouteSegment.NORTH:
				compassDirection = localeInformation.getResponseBundle().getString("NORTH");
				break;
			case RouteSegment.NORTHEAST:
				compassDirection = localeInformation.getResponseBundle().getString("NORTHEAST");
				break;
			case RouteSegment.EAST:
				compassDirection = localeInformation.getResponseBundle().getString("EAST");
				break;
			case RouteSegment.SOUTHEAST:
				compassDirection = localeInformation.getResponseBundle().getString("SOUTHEAST");
				break;
			case RouteSegment.SOUTH:
				compassDirection = localeInformation.getResponseBundle().getString("SOUTH");
				break;
			case RouteSegment.SOUTHWEST:
				compassDirection = localeInformation.getResponseBundle().getString("SOUTHWEST");
				break;
			case RouteSegment.WEST:
				compassDirection = localeInformation.getResponseBundle().getString("WEST");
				break;
			case RouteSegment.NORTHWEST:
				compassDirection = localeInformation.getResponseBundle().getString("NORTHWEST");
				break;
			default:
				throw new IllegalArgumentException();
		}

		return compassDirection;
	}

	/**
	 * Method to return the turn angle at the end point of this segment.
	 * @throws DataNotAvailableException
	 * @return string turn angle information.
	 */
	private String turnAngleText(RouteSegment aSeg)
	throws DataNotAvailableException
	{

		// The angle is converted to degrees here because the bucket bounds are in degrees,
		// whatever unit the segment uses.
		double segAngle = aSeg.getSegmentTurnAngle().getScalarValue(AngularUnit.degree);

		String	turnAngleString = null;

		// Non-negative angles fall into ten-degree buckets closed at the top. Both 0 and 10 give
		// ANGLE_0_TO_10, while 10.5 gives ANGLE_11_TO_20. NaN fails this test and goes to the
		// negative branch.
		if (segAngle >= 0)
		    {
			if (segAngle >= 0 && segAngle <= 10)
				turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_0_TO_10");
			else
				if (segAngle > 10 && segAngle <= 20)
					turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_11_TO_20");
				else
					if (segAngle > 20 && segAngle <= 30)
						turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_21_TO_30");
					else
						if (segAngle > 30 && segAngle <= 40)
							turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_31_TO_40");
						else
							if (segAngle > 40 && segAngle <= 50)
								turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_41_TO_50");
							else
								if (segAngle > 50 && segAngle <= 60)
									turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_51_TO_60");
								else
									if (segAngle > 60 && segAngle <= 70)
										turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_61_TO_70");
									else
										if (segAngle > 70 && segAngle <= 80)
											turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_71_TO_80");
										else
											if (segAngle > 80 && segAngle <= 90)
												turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_81_TO_90");
											else
												if (segAngle > 90 && segAngle <= 100)
													turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_91_TO_100");
												else
													if (segAngle > 100 && segAngle <= 110)
														turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_101_TO_110");
													else
														if (segAngle > 110 && segAngle <= 120)
															turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_111_TO_120");
														else
															if (segAngle > 120 && segAngle <= 130)
																turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_121_TO_130");
															else
																if (segAngle > 130 && segAngle <= 140)
																	turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_131_TO_140");
																else
																	if (segAngle > 140 && segAngle <= 150)
																		turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_141_TO_150");
																	else
																		if (segAngle > 150 && segAngle <= 160)
																			turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_151_TO_160");
																		else
																			if (segAngle > 160 && segAngle <= 170)
																				turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_161_TO_170");
																			else
																				if (segAngle > 170 && segAngle <= 180)
																					turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_171_TO_180");
		    }
		else {
			// Negative angles use mirrored buckets closed at the bottom. Both -0.5 and -10 give
			// ANGLE_MINUS_0_TO_10, while -10.5 gives ANGLE_MINUS_11_TO_20.
			if (segAngle < 0 && segAngle >= -10)
				turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_0_TO_10");
			else
				if (segAngle < -10 && segAngle >= -20)
					turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_11_TO_20");
				else
					if (segAngle < -20 && segAngle >= -30)
						turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_21_TO_30");
					else
						if (segAngle < -30 && segAngle >= -40)
							turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_31_TO_40");
						else
							if (segAngle < -40 && segAngle >= -50)
								turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_41_TO_50");
							else
								if (segAngle < -50 && segAngle >= -60)
									turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_51_TO_60");
								else
									if (segAngle < -60 && segAngle >= -70)
										turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_61_TO_70");
									else
										if (segAngle < -70 && segAngle >= -80)
											turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_71_TO_80");
										else
											if (segAngle < -80 && segAngle >= -90)
												turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_81_TO_90");
											else
												if (segAngle < -90 && segAngle >= -100)
													turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_91_TO_100");
												else
													if (segAngle < -100 && segAngle >= -110)
														turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_101_TO_110");
													else
														if (segAngle < -110 && segAngle >= -120)
															turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_111_TO_120");
														else
															if (segAngle < -120 && segAngle >= -130)
																turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_121_TO_130");
															else
																if (segAngle < -130 && segAngle >= -140)
																	turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_131_TO_140");
																else
																	if (segAngle < -140 && segAngle >= -150)
																		turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_141_TO_150");
																	else
																		if (segAngle < -150 && segAngle >= -160)
																			turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_151_TO_160");
																		else
																			if (segAngle < -160 && segAngle >= -170)
																				turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_161_TO_170");
																			else
																				if (segAngle < -170 && segAngle >= -180)
																					turnAngleString = localeInformation.getResponseBundle().getString("ANGLE_MINUS_171_TO_180");
		    }
		    // Angles beyond plus or minus 180, and NaN, match no bucket. They fall back to the
		    // ANGLE_DEGREES text followed by the value with two decimal places, formatted in the
		    // user locale.
		    if (turnAngleString==null) {
			StringBuffer stringBuffer = new StringBuffer(localeInformation.getResponseBundle().getString("ANGLE_DEGREES"));
			stringBuffer.append(" ");
			stringBuffer.append(localeInformation.formatUserDouble(segAngle, 2));
            turnAngleString = stringBuffer.toString();
		    }
		return turnAngleString;
	}

	/**
	 * Write out an exception.
	 * @param e The RoutingException to handle.
	 */
	public void write(RoutingException e) throws IOException,MIXMLTransformException
	{

		// Writes a complete envelope and then closes the writer, so this must be the last output
		// from this object. The envelope's Locale attribute is the response locale.
		Map atts = new HashMap();
		atts.put("Locale", this.getLocaleInformation().getResponseLocaleStr());

		//Open the envelope.
		writer.openElement("RoutingResponseEnvelope", atts);

		//Open node.
		writer.openElement("RoutingFaultResponse");

		//Write the message
		writer.element("FaultMessage", e.getMessage());

		//Write the code
		writer.element("FaultCode", e.getCode());

		//Close Fault node.
		writer.closeElement("RoutingFaultResponse");

		//Close envelope.
		writer.closeElement("RoutingResponseEnvelope");

		//Now close the writer.
		writer.close();
	}

}  // RouteResponseWriter
