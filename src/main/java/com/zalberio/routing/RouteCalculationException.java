package com.zalberio.routing;

public class RouteCalculationException extends RoutingException {

	/**
	 * Creates a RouteCalculationException with the given message and fault code
	 */
	protected RouteCalculationException (String msg, int faultCode) {
		super(msg, faultCode);
	}
	
	/**
	 * Takes the fault code first and passes no message to the superclass.
	 */
	protected RouteCalculationException (int faultCode){
		super(faultCode, null);
	}
}
