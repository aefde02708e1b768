/*
 * Gathers, as interface constants, the strings and fixed values the routing XML protocol uses:
 * HTTP header names and values, protocol version strings with their matching DTD file names,
 * element and attribute names for requests, responses, geometry, updates, directions, multipoint,
 * matrix and administrator messages, enumerated values, date and time patterns, the supported
 * coordinate system identifiers and two duration constants. Classes implementing the interface use
 * the names unqualified, as IsoXmlWriter does with DEFAULT_Z_VALUE. Many names equal literals
 * IsoXmlWriter writes directly, such as MultiPoint, StartPoint and TimeOut, so changing a value
 * here leaves that writer's output unchanged.
 */
package com.zalberio.routing;

/**
 * a common repository of XML constants of the routing protocol
 */

public interface RoutingProtocolConstants {

	/**
	 * Header name and value pair for XML bodies; the constant after next gives the form-encoded
	 * media type as an alternative value for the same header.
	 */
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_TYPE_VALUE = "text/xml";
	public static final String OLD_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";
	/**
	 * The four MI_XML names identify the protocol request, transaction id, response and version
	 * items; code comparing against them must match their case exactly.
	 */
	public static final String MI_XML_PROTOCOL_REQUEST = "MI_XMLProtocolRequest";
	public static final String MI_XML_TRANSACTION_ID = "MI_XMLProtocolTransactionId";
	public static final String MI_XML_PROTOCOL_RESPONSE = "MI_XMLProtocolResponse";
	public static final String MI_XML_PROTOCOL_VERSION = "MI_XMLProtocolVersion";
	// versions of the routing protocol
	public static final String[] ROUTING_PROTOCOL_VERSIONS = new String[] { "2.0", "2.5", "3.0" };	
	/**
	 * Parallel to ROUTING_PROTOCOL_VERSIONS by index: entry 0, version 2.0, pairs with the 2_0 DTD
	 * and entry 2, version 3.0, with the 3_0 DTD, so adding a version needs an entry in both
	 * arrays at the same position.
	 */
	public static final String[] ROUTING_PROTOCOL_DTD_VERSIONS = new String[]
	{
		"MI_XML_Protocol_RoutingRequestAndResponseEnvelope_2_0.dtd",  
		"MI_XML_Protocol_RoutingRequestAndResponseEnvelope_2_5.dtd",
		"MI_XML_Protocol_RoutingRequestAndResponseEnvelope_3_0.dtd"	
	};
	/**
	 * Names for a status code and a reason phrase, followed by the name for the source of
	 * persistent updates.
	 */
	public static final String MI_STATUS_CODE = "MI_statusCode";
	public static final String MI_REASON_PHRASE = "MI_Reason-Phrase";
	public static final String MI_XML_PERSISTENT_UPDATES_SOURCE = "MI_XMLPersistentUpdatesSource";


	
	/**
	 * 60 * 1000 gives 60000, a minute counted in thousandths of a second; the product is int
	 * arithmetic fixed at compile time.
	 */
	public static final int ONE_MINUTE = 60 * 1000;

	/**
	 * ONE_MINUTE * 60 gives 3,600,000; being an int, larger products overflow past 2,147,483,647,
	 * so 24 hours at 86,400,000 fits but ONE_HOUR * 600 wraps negative unless multiplied as long.
	 */
	public static final int ONE_HOUR = ONE_MINUTE * 60;
	

	/**
	 * Root element names of the two envelopes; IsoXmlWriter writes the same two names as literals.
	 */
	public static final String ROUTING_REQUEST_ENVELOPE = "RoutingRequestEnvelope";
	public static final String ROUTING_RESPONSE_ENVELOPE = "RoutingResponseEnvelope";
	public static final String ROUTE_REQUEST = "RouteRequest";
	/**
	 * Matches the literal IsoXmlWriter opens inside the request envelope for iso requests.
	 */
	public static final String ISO_REQUEST = "IsoRequest";
	/**
	 * IsoXmlWriter uses this same name both as the envelope attribute and as the child element of
	 * DataLocale.
	 */
	public static final String LOCALE = "Locale";
	public static final String DATA_LOCALE = "DataLocale";
	public static final String USER_LOCALE = "UserLocale";
	public static final String ROUTE_POINTLIST = "RoutePointList";
	/**
	 * The coordinate element name and the axis names X, Y and Z.
	 */
	public static final String COORDINATE = "coord";
	public static final String X = "X";
	public static final String Y = "Y";
	public static final String Z = "Z";
	/**
	 * Geometry element names whose case matters: member wrappers such as pointMember and
	 * polygonMember are lower camel case, the geometries they wrap are capitalized, matching what
	 * IsoXmlWriter writes.
	 */
	public static final String MULTI_POINT = "MultiPoint";
	public static final String POINT_MEMBER = "pointMember";
	public static final String POINT = "Point";
	public static final String MULTI_POLYGON = "MultiPolygon";
	public static final String POLYGON_MEMBER = "polygonMember";
	public static final String POLYGON = "Polygon";
	public static final String OUTER_BOUNDARY_IS = "outerBoundaryIs";
	public static final String INNER_BOUNDARY_IS = "innerBoundaryIs";
	public static final String LINEAR_RING = "LinearRing";
	public static final String LINE_STRING = "LineString";
	/**
	 * Identifier with code, codeSpace and edition describe a coordinate system; the SUPPORTED
	 * constants further down supply the values.
	 */
	public static final String IDENTIFIER = "Identifier";
	public static final String CODE = "code";
	public static final String CODESPACE = "codeSpace";
	public static final String EDITION = "edition";
	public static final String NAME_SET = "NameSet";
	public static final String NAME = "name";
	public static final String ABBREVIATION = "abbreviation";
	/**
	 * IsoXmlWriter writes the same StartPoint name around each definition's start coordinates.
	 */
	public static final String START_POINT = "StartPoint";
	public static final String END_POINT = "EndPoint";
	/**
	 * The attribute IsoXmlWriter places on MultiPoint and MultiPolygon.
	 */
	public static final String SRS_NAME = "srsName";
	public static final String GID = "gid";
	public static final String ROUTE_CONSTRAINTS = "RouteConstraints";
	public static final String SHORTEST_TIME = "ShortestTime";
	public static final String SHORTEST_DISTANCE = "ShortestDistance";
	public static final String MUST_INCLUDE_LIST = "MustIncludeList";
	public static final String RESPONSE_CONSTRAINTS = "RouteResponseConstraints";
	public static final String RETURN_STREET_DIRECTIONS = "ReturnStreetDirections";
	public static final String RETURN_SEGMENT_GEOMETRY = "ReturnSegmentGeometry";
	public static final String RETURN_SEGMENT_DATA = "ReturnSegmentData";
	/**
	 * SuccessResponse and IncludeActualConstraints form the empty element and attribute pair
	 * IsoXmlWriter writes when the return-actual-preferences key is set.
	 */
	public static final String SUCCESS_RESPONSE = "SuccessResponse";
	public static final String INCLUDE_ACTUAL_CONSTRAINTS = "IncludeActualConstraints";
	public static final String MAJOR_ROADS_ONLY = "MajorRoadsOnly";
	/**
	 * Element names for the updates section: the list, each update, its point, segment or road
	 * type target, and the speed, exclusion and reset items.
	 */
	public static final String UPDATE_LIST = "UpdateList";
	public static final String UPDATE = "Update";
	public static final String POINT_UPDATE = "PointUpdate";
	public static final String SEGMENT_UPDATE = "SegmentUpdate";
	public static final String ROAD_TYPE_UPDATE = "RoadTypeUpdate";
	public static final String SPEED_UPDATE = "SpeedUpdate";
	public static final String SPEED_INCREASE = "SpeedIncrease";
	public static final String SPEED_DECREASE = "SpeedDecrease";
	public static final String PERCENTAGE = "Percentage";
	public static final String EXCLUDE = "Exclude";
	public static final String RESET = "Reset";
	public static final String POINT_RESET = "PointReset";
	public static final String SEGMENT_RESET = "SegmentReset";
	public static final String ROAD_TYPE_RESET = "RoadTypeReset";
	// fields for restore_defaults
	public static final String RESET_TYPE = "ResetType";
	/**
	 * Allowed ResetType values, written in lower camel case.
	 */
	public static final String RESET_TYPE_SPEED = "speed";
	public static final String RESET_TYPE_ROAD_TYPE = "roadType";
	public static final String RESET_TYPE_EXCLUDE = "exclude";

	
	/**
	 * Focus element name followed by its three allowed values.
	 */
	public static final String FOCUS = "Focus";
	public static final String FOCUS_START = "start";
	public static final String FOCUS_END = "end";
	public static final String FOCUS_NONE = "none";

	// supported epsg and mapinfo identifiers
	public static final String SUPPORTED_EPSG_CODE = "4202";
	/**
	 * Codespace and code joined by a colon give the SRS string, so EPSG with 4202 gives EPSG:4202
	 * and the second codespace with 1,33 builds its SRS the same way; change a triple's members
	 * together to keep them consistent.
	 */
	public static final String SUPPORTED_EPSG_CODESPACE = "EPSG";
	public static final String SUPPORTED_EDITION = "";
	public static final String SUPPORTED_EPSG_SRS = "EPSG:4202";
	public static final String SUPPORTED_MAPINFO_CODE = "1,33";
	public static final String SUPPORTED_MAPINFO_CODESPACE = "MapInfo";
	public static final String SUPPORTED_MAPINFO_SRS = "MapInfo:1,33";
	/**
	 * The z of a point given without a level, as IsoXmlWriter writes its start point.
	 */
	public static final long DEFAULT_Z_VALUE = 0l;
	public static final boolean DEFAULT_RETURN_STREET_DIRECTIONS = false;
	/**
	 * Fault response element name with its message and code children.
	 */
	public static final String ROUTING_FAULT_RESPONSE = "RoutingFaultResponse";
	public static final String FAULT_MSG = "FaultMessage";
	public static final String FAULT_CODE = "FaultCode";

	/**
	 * Route response element names, from the summaries through street, segment and segment data
	 * details.
	 */
	public static final String ROUTE_RESPONSE = "RouteResponse";
	public static final String ROUTE_SUMMARY = "RouteSummary";
	public static final String DIRECTIONS_SUMMARY = "DirectionsSummary";
	public static final String STREET_LIST = "StreetList";
	public static final String STREET = "Street";
	public static final String STREET_NAME = "StreetName";
	public static final String PRIMARY_NAME = "PrimaryName";
	public static final String ALTERNATE_NAME_LIST = "AlternateNameList";
	public static final String ALTERNATE_NAME = "AlternateName";
	public static final String STREET_DIRECTIONS = "StreetDirections";
	public static final String SEGMENT_LIST = "SegmentList";
	public static final String SEGMENT_SET = "SegmentSet";
	public static final String SEGMENT = "Segment";
	public static final String ROUTING_SEGMENT_ID = "RoutingSegmentID";
	public static final String SEGMENT_DATA = "SegmentData";
	public static final String COMPASS_DIRECTION = "CompassDirection";
	public static final String COMPASS_VALUE = "CompassValue";
	public static final String ROAD_TYPE = "RoadType";
	public static final String TOLL_ROAD = "TollRoad";
	public static final String ONE_WAY = "Oneway";
	public static final String TYPE = "Type";
	public static final String ROUND_ABOUT = "Roundabout";
	public static final String TURN_ANGLE_STRING = "TurnAngleString";
	/**
	 * RequestConstraintsOverridden equals the attribute IsoXmlWriter puts on IsoResponse, while
	 * RouteServerConstraints is the route counterpart of its IsoServerConstraints element.
	 */
	public static final String SERVER_CONSTRAINTS = "RouteServerConstraints";
	public static final String REQUEST_CONSTRAINTS_OVERRIDDEN = "RequestConstraintsOverridden";
	/**
	 * Element names for the four unit kinds.
	 */
	public static final String TIME_UNIT = "TimeUnit";
	public static final String LINEAR_UNIT = "LinearUnit";
	public static final String ANGULAR_UNIT = "AngularUnit";
	public static final String VELOCITY_UNIT = "VelocityUnit";
	
	/**
	 * Attribute names for unit scale factors, given in both directions for time, length and angle.
	 */
	public static final String UNITS_PER_SECOND = "unitsPerSecond";
	public static final String SECONDS_PER_UNIT = "secondsPerUnit";
	public static final String UNITS_PER_METER = "unitsPerMetre";
	public static final String METERS_PER_UNIT = "metresPerUnit";	
	public static final String UNITS_PER_RADIAN = "unitsPerRadian";
	public static final String RADIANS_PER_UNIT = "radiansPerUnit";

	/**
	 * Element names for measured quantities, then for the values of each unit kind.
	 */
	public static final String TIME = "Time";
	public static final String DISTANCE = "Distance";
	public static final String VELOCITY = "Velocity";
		
	public static final String TIME_VALUE = "TimeValue";
	public static final String LINEAR_VALUE = "LinearValue";
	public static final String VELOCITY_VALUE = "VelocityValue";
	public static final String ANGULAR_VALUE = "AngularValue";
	
	public static final String SPEED = "Speed";
	/**
	 * Administrator request and response names, followed by names for route and timeout counts,
	 * thread figures and the servlet startup time.
	 */
	public static final String ADMINISTRATOR_REQUEST = "AdministratorRequest";
	public static final String ADMINISTRATOR_RESPONSE = "AdministratorResponse";
	public static final String NUMBER_OF_REQUESTED_ROUTES = "NumberOfRoutesRequested";
	public static final String NUMBER_OF_TIMEOUTS = "NumberOfTimeouts";
	public static final String MAXIMUM_NUMBER_OF_THREADS = "MaximumNumberOfThreads";
	public static final String MAXIMUM_SECONDS_IN_THREAD = "MaximumSecondsInThread";
	public static final String MEAN_SECONDS_IN_THREAD = "MeanSecondsInThread";
	public static final String SERVLET_STARTUP_TIME = "ServletStartupTime";

	/**
	 * Multipoint request and response element names; TimeOut among them is the same name
	 * IsoXmlWriter writes from the timeout preference.
	 */
	public static final String MULTIPOINT_REQUEST = "MultiPointRequest";
	public static final String MULTIPOINT_POINTLIST = "MultiPointList";
	public static final String INTERMEDIATE_POINT_LIST = "IntermediatePointList";
	public static final String MULTIPOINT_CONSTRAINTS = "MultiPointConstraints";
	public static final String MULTIPOINT_RESPONSE_CONSTRAINTS = "MultiPointResponseConstraints";
	public static final String TIME_OUT = "TimeOut";
	public static final String STOP_THRESHOLD = "StopThreshold";
	public static final String MULTIPOINT_RESPONSE = "MultiPointResponse";
	public static final String MULTIPOINT_SUMMARY = "MultiPointSummary";
	public static final String MULTIPOINT_SERVER_CONSTRAINTS = "MultiPointServerConstraints";
	public static final String MULTIPOINT_ROUTE_SECTION = "MultiPointRouteSection";
	
	/**
	 * The multipoint optimization option name, then the routing data request, response and
	 * constraint names.
	 */
	public static final String MULTIPOINT_OPTIMIZE_INTERMEDIATE_POINTS = "OptimizeIntermediatePoints";
	public static final String ROUTING_DATA_REQUEST = "RoutingDataRequest";
	public static final String ROUTING_DATA = "RoutingData";
	public static final String ROUTING_DATA_RESPONSE_CONSTRAINTS = "RoutingDataResponseConstraints";
	public static final String ROUTING_DATA_RESPONSE = "RoutingDataResponse";
	public static final String ROUTING_DATA_SERVER_CONSTRAINTS = "RoutingDataServerConstraints";

	/**
	 * Direction constraint names; the two style values defined here are normal and terse.
	 */
	public static final String DIRECTION_CONSTRAINTS = "DirectionConstraints";
	public static final String PRIMARY_NAME_ONLY = "PrimaryNameOnly";
	public static final String DIRECTION_BREAK_TURN_ANGLE = "DirectionBreakTurnAngle";
	public static final String DIRECTIONS_STYLE = "DirectionsStyle";
	public static final String DIRECTIONS_STYLE_NORMAL = "normal";
	public static final String DIRECTIONS_STYLE_TERSE = "terse";
	public static final String SHOW_DISTANCE = "ShowDistance";
	public static final String SHOW_TIME = "ShowTime";
	public static final String DIRECTIONS_GENERATOR_NAME = "DirectionsGeneratorName";
	// persistent updates
	public static final String PERSISTENT_UPDATES_REQUEST = "PersistentUpdatesRequest";
	/**
	 * Restore-defaults, response and success names for persistent updates, plus the flag name for
	 * using them.
	 */
	public static final String RESTORE_DEFAULTS = "RestoreDefaults";
	public static final String PERSISTENT_UPDATES_RESPONSE = "PersistentUpdatesResponse";
	public static final String SUCCESS_MESSAGE = "SuccessMessage";
	public static final String USE_PERSISTENT_UPDATES = "UsePersistentUpdates";
	// travel preferences
	public static final String TRAVEL_PREFERENCE_SET = "TravelPreferenceSet";
	/**
	 * Travel preference element names for the set, each preference and its road type.
	 */
	public static final String TRAVEL_PREFERENCE = "TravelPreference";
	public static final String ROAD_TYPE_PREFERENCE = "RoadTypePreference";
	/**
	 * Preference levels high, medium, low and avoid, then true and false, which equal
	 * String.valueOf of a boolean, the form IsoXmlWriter uses for its boolean elements.
	 */
	public static final String HIGH = "high";
	public static final String MEDIUM = "medium";
	public static final String LOW = "low";
	public static final String AVOID = "avoid";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	/**
	 * Time constraint names, with dateTime and the start and end element names.
	 */
	public static final String TIME_CONSTRAINTS = "TimeConstraints";
	public static final String DATE_TIME = "dateTime";
	public static final String START_DATE_TIME = "StartDateTime";
	public static final String END_DATE_TIME = "EndDateTime";
	public static final String INTERMEDIATE_POINT = "IntermediatePoint";
	

	
	/**
	 * Pattern in java.text.SimpleDateFormat letters: four-digit year, two-digit month and day, a
	 * quoted literal T, then 24-hour hours, minutes and seconds, with no zone or fraction.
	 */
	public static final String SIMPLE_DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * Hours and minutes in 24-hour form, giving text such as 05:30 for five and a half hours.
	 */
	public final static String TIME_ZONE_FORMAT_STRING = "HH:mm";
	
	/**
	 * Time zone element names, including GMT and daylight saving offsets, their start and end
	 * times, and the marker for an unavailable zone.
	 */
	public static final String START_TIME = "StartTime";
	public static final String END_TIME = "EndTime";
	public static final String TIME_ZONE = "TimeZone";
	public static final String GMT_OFFSET = "GmtOffset";
	public static final String DST_INFO = "DstInfo";
	public static final String DST_OFFSET = "DstOffset";
	public static final String DST_START_TIME = "DstStartTime";
	public static final String DST_END_TIME = "DstEndTime";
	public static final String TIME_ZONE_NOT_AVAILABLE = "TimeZoneNotAvailable";
	
	/**
	 * Matrix routing element names: the start and end point lists and a cost or cost fault per
	 * route.
	 */
	public static final String MATRIX_ROUTE_REQUEST = "MatrixRouteRequest";
	public static final String MATRIX_ROUTE_RESPONSE = "MatrixRouteResponse";
	public static final String MATRIX_ROUTE_SERVER_CONSTRAINTS = "MatrixRouteServerConstraints";
	public static final String MATRIX_ROUTE_COST_LIST = "MatrixRouteCostList";
	public static final String MATRIX_ROUTE_CONSTRAINTS = "MatrixRouteConstraints";
	public static final String MATRIX_ROUTE_RESPONSE_CONSTRAINTS = "MatrixRouteResponseConstraints";
	public static final String MATRIX_ROUTE_POINTS = "MatrixRoutePoints";
	public static final String START_POINT_LIST = "StartPointList";
	public static final String END_POINT_LIST = "EndPointList";
	public static final String ROUTE_COST = "RouteCost";
	public static final String ROUTE_COST_FAULT = "RouteCostFault";
	public static final String ROUTE_COST_LIST = "RouteCostList";
	public static final String FELL_BACK_TO_MAJOR_ROADS = "FellBackToMajorRoads";

}
