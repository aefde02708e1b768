package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  The <b>RouteCost</b> contains the distance and time of a route between
 *  route points, or a fault code and message if no route information is available.
 *  Use {@link #isValid()} to check whether the time and distance are available.
 */
public class RouteCost {

	/**
	 *  The time used in the route cost object.
	 */
	private Time time;
	/**
	 *  The distance used in the route cost object.
	 */
	private Distance distance;

	/**
	 * Kept on valid and invalid costs alike; every constructor sets it.
	 */
	private boolean fellBackToMajorRoads;
	
	/**
	 *  Indicates if the cost contains the information requested.
	 *  A true value indicates that the time and distance
	 *  contain the requested information.
	 */
	private boolean valid;
	/**
	 *  If the route cost isn't valid, the fault code describing the routing fault.
	 */
	private int faultCode;
	/**
	 *  If the route cost isn't valid, then a fault message will be returned indicating the routing fault.
	 */
	private String faultMsg = null;

	/**
	 * Routing message bundle
	 */
	private static final String MESSAGES_BUNDLE_NAME = "com.zalberio.routing.RoutingMessages";
	/**
	 * Loaded once for the default locale when the class initializes. If the bundle is missing,
	 * getBundle throws and the class cannot be loaded.
	 */
	private static final ResourceBundle messageBundle = ResourceBundle.getBundle(MESSAGES_BUNDLE_NAME);


	/**
	 * A valid cost must have both values. Null is rejected here, so getTime and getDistance never
	 * return null for a valid cost.
	 */
	RouteCost(Time time, Distance distance, boolean fellBackToMajorRoads) {
		if (time == null || distance == null)
			throw new NullPointerException();
		this.time = time;
		this.distance = distance;
		this.fellBackToMajorRoads = fellBackToMajorRoads;
		valid=true;
	}

	/**
	 * The message is looked up using the decimal fault code as the key; for example, 6002 looks up
	 * "6002". A missing key makes getString throw MissingResourceException.
	 */
	RouteCost(int faultCode, boolean fellBackToMajorRoads){
		valid = false;
		this.faultCode = faultCode;
		faultMsg = messageBundle.getString(String.valueOf(faultCode));
		this.fellBackToMajorRoads = fellBackToMajorRoads;
	}

	/**
	 * Works like the default-locale constructor, but loads the bundle for the given locale on each
	 * call.
	 */
	RouteCost(int faultCode, Locale locale, boolean fellBackToMajorRoads) {
		valid = false;
		this.faultCode = faultCode;

		// Find the message bundle and get the message for this fault code
		final ResourceBundle bundle = ResourceBundle.getBundle(MESSAGES_BUNDLE_NAME, locale);
		faultMsg = bundle.getString(String.valueOf(faultCode));
		this.fellBackToMajorRoads = fellBackToMajorRoads;
	}

	/**
	 * Faults given only a message receive the fixed code 6002.
	 */
	RouteCost(String faultMsg, boolean fellBackToMajorRoads) {
		valid  = false;
		this.faultMsg = faultMsg;
		faultCode = 6002;
		this.fellBackToMajorRoads = fellBackToMajorRoads;
	}
	
	RouteCost(String faultMsg, int faultCode, boolean fellBackToMajorRoads){
		valid = false;
		this.faultMsg = faultMsg;
		this.faultCode = faultCode;
		this.fellBackToMajorRoads = fellBackToMajorRoads;
	}
	
	protected String getFaultMsg(){
		return faultMsg;
	}

	protected int getFaultCode(){
		return faultCode;
	}

	/**
	 *  Returns the Time used to traverse between the two route points in a <b>Time</b> object.
	 * For an invalid route cost, this method throws an exception. You can use the <b>isValid</b>
	 * method to check for validity.
	 *
	 * @return                         The time required to traverse between the two route
	 *      points in a <b>Time</b> object.
	 * @throws RouteCalculationException An exception with the fault message and fault code.
	 * @see com.zalberio.unit.Time
	 */
	public Time getTime() throws RouteCalculationException {
		// An invalid cost never exposes its time or distance; the stored message and code are
		// carried in the exception instead.
		if (!valid)
			throw new RouteCalculationException(faultMsg, faultCode);
		else
			return time;
	}

	/**
	 *  Returns the Distance used to traverse between the two RoutePoints
	 *  in a <b>Distance</b> object.
	 *  For an invalid route cost,this method throws an exception.  You
	 *  can use the <b>isValid</b> method to check for
	 *  validity.
	 *
	 * @return                         The distance required to traverse between the
	 *      two route points in a <b>Distance</b> object.
	 * @throws RouteCalculationException An exception with the fault message and fault code.
	 * @see com.zalberio.unit.Distance
	 */
	public Distance getDistance() throws RouteCalculationException {
		if (!valid)
			throw new RouteCalculationException(faultMsg, faultCode);
		else
			return distance;
	}

	/**
	 * Determines if the route engine fell back to using major roads for this route.
	 * @return true if the route fell back to using major roads; false otherwise
	 */
	public boolean getFellBackToMajorRoads() {
		return fellBackToMajorRoads;
	}
	
	/**
	 *Determines if the route calculator found a route which
	 * contains information on time and distance.
	 *
	 * @return boolean Returns <b>true</b> if information is available.
	 */
	public boolean isValid() {
		return valid;
	}


	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		
		if (isValid()) {
			// Uses the default locale with exactly one decimal place; for example, 12.34 prints as
			// "12.3" and 5 as "5.0".
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMinimumFractionDigits(1);
			numberFormat.setMaximumFractionDigits(1);

			// Both getters are only reached after isValid returned true, so this catch cannot
			// fire.
			try {
				Time time = getTime();
				Distance distance = getDistance();

				buf.append("Time = ");
				buf.append(numberFormat.format(time.getScalarValue()));
				buf.append(" ");
				buf.append(time.getTimeUnit().getName());

				buf.append(", distance = ");
				buf.append(numberFormat.format(distance.getScalarValue()));
				buf.append(" ");
				buf.append(distance.getLinearUnit().getName());
			} catch (RouteCalculationException ex) {
			}
		} else {
			buf.append("No path information was returned from the engine");
		}
		
		// Appended on both branches, so an invalid cost still reports the fallback.
		if (getFellBackToMajorRoads()) {
			buf.append(" (fell back to major roads).");
		}
		
		return buf.toString();
	}
}
