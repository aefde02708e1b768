package com.zalberio.routing;

/**
 * Build version information available to users at runtime.
 */
public final class VersionInfo
{
	private static final int MAJOR_VERSION = 3;
	private static final int MINOR_VERSION = 0;
			
	/**
	 * Kept as a String and appended as is in getFullVersion.
	 */
	private static final String BUILD_NUMBER = "24";

	/**
	 * Constructor is private to inhibit instantiation of this final class.
	 */
	private VersionInfo()
	{
		// no op
	}

	/**
	 * Return major version.
	 */
	public static final int getMajorVersion()
	{
		return MAJOR_VERSION;
	}

	/**
	 * Return minor version.
	 */
	public static final int getMinorVersion()
	{
		return MINOR_VERSION;
	}

	/**
	 * Return version in the form major * 100 + minor.
	 */
	public static final int getVersion()
	{
		// Version 3.0 gives 300. Minor must stay below 100 or it runs into the major part.
		return ((MAJOR_VERSION * 100) + MINOR_VERSION);
	}

	/**
	 * Return build number.
	 */
	public static final String getBuildNumber()
	{
			return BUILD_NUMBER;
	}
	
	/**
	 * Return full version such as 3.0.24
	 */
	public static final String getFullVersion()
	{
		return MAJOR_VERSION + "." + MINOR_VERSION
				+ "." + BUILD_NUMBER;
	}
}
