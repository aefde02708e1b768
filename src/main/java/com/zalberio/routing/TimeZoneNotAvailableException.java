package com.zalberio.routing;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This exception is thrown when an application tries to get a time value from a RoutingResult object and the time zone
 * associated with either the start or end point is not available
 */
public class TimeZoneNotAvailableException extends RuntimeException
{
	/**
	 * The bundle name of the resource bundle containing the messages.
	 */
	private static final String BUNDLE_NAME = "com.zalberio.routing.RoutingMessages"; //$NON-NLS-1$
    /**
     * Loaded once, for the default locale, when the class initialises. If the bundle is missing,
     * the class fails to load.
     */
    private static final java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle(BUNDLE_NAME);

	private int code;
	
	protected TimeZoneNotAvailableException(int code)
	{
		super();
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
	
	protected String getMessageForLocale(Locale locale)
	{
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
		// The key is the code as text: code 5009 looks up "5009". A missing key throws
		// MissingResourceException.
		return bundle.getString(String.valueOf(code));
	}
	
	public String getMessage()
	{
		return bundle.getString(String.valueOf(code));
	}
}
