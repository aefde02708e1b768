package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

/**
 *
 * This class takes as input a matrix route response document
 * and parses it into a MatrixRouteResponse.
 *
 */
class MatrixRouteResponseReader extends RoutePreferencesParser {

	// response is built by parseMatrixResponse()
	private MatrixRouteResponse response;


	/**
	 * Constructor.  Calls the super version and parses the response.
	 */
	protected MatrixRouteResponseReader(Document doc) throws RoutingException {
		// The whole response is parsed inside the constructor. A reader that was built without
		// throwing therefore already holds its parsed response.
		super(doc, false);
		load();
	}

	/**
	 * This is never null after construction, because parseMatrixResponse assigns the response
	 * before parsing anything.
	 */
	protected MatrixRouteResponse getResponse() {
		return response;
	}

	private void load() throws RoutingException {
		// This runs before any cost parsing, so a fault document goes to checkFaultResponse
		// instead of being read as a matrix.
		checkFaultResponse(root);			    // checks for fault response
		parseMatrixResponse();
	}

	private void parseMatrixResponse() throws RoutingException {
		response = new MatrixRouteResponse();
		Element elResponse = root.getChild("MatrixRouteResponse");
		Attribute requestConstraintsOverridden = elResponse.getAttribute("RequestConstraintsOverridden");
		if (requestConstraintsOverridden != null) {
			try {
				response.setUserPrefsOverridden(requestConstraintsOverridden.getBooleanValue());
			} catch (DataConversionException e) {
				throw new RoutingMessageException(2201, requestConstraintsOverridden, e);
			}
		}
		// The cost list element is used both as the parent of the RouteCostList rows and as the
		// container the time and distance units are read from.
		Element elMatrixRouteList = elResponse.getChild("MatrixRouteCostList");

		// now store the route costs
		response.setRouteCosts(this.parseRouteCosts(elMatrixRouteList, elMatrixRouteList));

		// now the response constraints
		Element elServerConstraints =
			elResponse.getChild("MatrixRouteServerConstraints");
		// Server constraints are optional. Without them, setPreferences is never called on the
		// response.
		if (elServerConstraints != null) response.setPreferences(readServerConstraints(elServerConstraints));
	}

	/**
	 * Both constraint children are read into one preferences object. The result is null only when
	 * the element passed in is null.
	 */
	private MatrixRoutePreferences readServerConstraints(Element elServerConstraints)
	throws RoutingException {
		MatrixRoutePreferences prefs = null;

		if (elServerConstraints != null) {
			prefs = new MatrixRoutePreferences();

			// first read route constraints
			parseRouteConstraints(
				elServerConstraints.getChild("MatrixRouteConstraints"),
				prefs);
			parseResponseConstraints(
				elServerConstraints.getChild("MatrixRouteResponseConstraints"),
				prefs);
		}
		return prefs;
	}


	/**
	 * Parses a RouteCost element and extracts its time, distance and fell-back flag.
	 * @param elRouteCost the RouteCost element
	 * @param elUnitContainer unit container element
	 */
	protected RouteCost parseRouteCost (Element elRouteCost, Element elUnitContainer) throws RoutingMessageException {
		// The fall-back flag is read before the element name is checked, so both normal costs and
		// cost faults carry it.
		boolean fellBackToMajorRoads = parseFellBackToMajorRoads(elRouteCost);

		// The units are read from the container again for every cost element, not once per matrix.
		if (elRouteCost.getName().equals("RouteCost")) {
			TimeUnit timeUnit         = parseTimeUnit(elUnitContainer, true);
			LinearUnit distanceUnit  = parseLinearUnit(elUnitContainer, true);

			String text = elRouteCost.getChild("TimeValue").getText();
			double timeValue = 0.0;
			try {
			  timeValue = getNumberParser().parseDouble(text);
			}
			catch (ParseException e) {
			  // an unparsable value stays zero
			}
			// A zero time here can mean the text failed to parse, not that the cost is really
			// zero.
			Time time = new Time(timeValue, timeUnit);

			text = elRouteCost.getChild("LinearValue").getText();
			double distanceValue = 0.0;
			try {
			  distanceValue = getNumberParser().parseDouble(text);
			}
			catch (ParseException e) {
			  // an unparsable value stays zero
			}
			Distance distance = new Distance(distanceValue, distanceUnit);

			return new RouteCost (time, distance, fellBackToMajorRoads);
		} else if (elRouteCost.getName().equals("RouteCostFault")) {
			String faultMessage = elRouteCost.getChild("FaultMessage").getText();

			Element elFaultCode = elRouteCost.getChild("FaultCode");
			// FaultCode is optional. If it is absent, the message-only constructor is used. If it
			// is present but unparsable, the code-bearing constructor still runs, with code 0.
			if (elFaultCode != null) {
				int faultCode = 0;
				try {
				  faultCode = getNumberParser().parseInt(elFaultCode.getText());
				}
				catch (ParseException e) {
				  // an unparsable fault code stays zero
				}
				return new RouteCost(faultMessage, faultCode, fellBackToMajorRoads);
			} else {
				return new RouteCost(faultMessage, fellBackToMajorRoads);
			}
		}

		else {
			// Any child named other than RouteCost or RouteCostFault aborts the parse, and the
			// exception carries the offending element.
			throw new RoutingMessageException(
				2647, elRouteCost);
		}
	}

	/**
	 * Parses the RouteCostList children of an element into a matrix of route costs
	 * @param parent the element that is the <b>parent</b> of the <b>RouteCostList</b> elements.
	 * @param elUnitContainer unit container element
	 */
	protected RouteCost[][] parseRouteCosts(Element parent, Element elUnitContainer)
		throws RoutingMessageException 	{
		// The result is a jagged array with one row per RouteCostList. Each row is sized to its
		// own children, so rows can differ in length. If there are no lists, the array has length
		// zero.
		List routeCostList = parent.getChildren("RouteCostList");
		RouteCost[][] routeCost = new RouteCost[routeCostList.size()][];
		int row_index = 0;
		for (Iterator i = routeCostList.iterator(); i.hasNext(); ) {
		// for each route cost list
		Element elRouteCostList = (Element) i.next();
		// Every child is taken regardless of name, so one unexpected element fails the whole
		// matrix.
		List routeCosts = elRouteCostList.getChildren();
			routeCost[row_index] = new RouteCost[routeCosts.size()];

			int column_index = 0;
			for (Iterator j = routeCosts.iterator(); j.hasNext(); ) {
			// for each route cost element
			Element elRouteCost = (Element) j.next();
				routeCost[row_index][column_index] = parseRouteCost(elRouteCost, elUnitContainer);
				column_index++;
			}
			row_index++;
		}
		return routeCost;
	}

}
