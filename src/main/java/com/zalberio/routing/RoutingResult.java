package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.util.Calendar;

/**
 * Base class for routing results
 */
public class RoutingResult
{
    private RoutingPreferences preferences = null;
    private Distance distance = null;
    private Time time = null;
    private String directionsSummary = null;
    private boolean userPrefsOverridden = false;
    private Calendar startTime = null;
    private Calendar endTime = null;
    /**
     * Defaults to true. It is cleared only when the response says the time zone was not available.
     */
    private boolean timeZoneAvailable = true;
    private boolean fellBackToMajorRoads = false;

    protected RoutingResult()
    {
    }

    protected void setPreferences(RoutingPreferences prefs)
    {
        preferences = prefs;
    }

    /**
     * Return the preferences used to generate this routing result
     * 
     * @return the preferences used to calculate this result
     * @throws DataNotAvailableException
     */
    public RoutingPreferences getPreferences() throws DataNotAvailableException
    {
        // Preferences are null when the parsed response had no server constraints. Callers get
        // error 1003 instead of null.
        if (preferences == null)
        {
            throw new DataNotAvailableException(1003);
        }
        return preferences;
    }

    public boolean getUserPrefsOverridden()
    {
        return userPrefsOverridden;
    }

    protected void markUserPrefsOverridden()
    {
        userPrefsOverridden = true;
    }

    /**
     * Return the route distance as a scalar double
     */
    public double getRouteDistance()
    {
        // Throws NullPointerException if no distance has been set. getRouteTime behaves the same
        // way for time.
        return distance.getScalarValue();
    }

    public Distance getDistance()
    {
        return distance;
    }

    protected void setDistance(Distance distance)
    {
        this.distance = distance;
    }

    /**
     * Return the route distance as a formatted string
     */
    public String getRouteDistanceString()
    {
        UnitFormat format;
        // Uses the user's locale when preferences are present, otherwise the JVM default locale.
        if (preferences != null)
            format = UnitFormat.getInstance(preferences.getUserLocale());
        else
            format = UnitFormat.getInstance();

        return format.format(distance);
    }

    /**
     * Return the route time as a scalar double
     */
    public double getRouteTime()
    {
        return time.getScalarValue();
    }

    public Time getTime()
    {
        return time;
    }

    protected void setTime(Time time)
    {
        this.time = time;
    }

    /**
     * Return the route time as a formatted string
     */
    public String getRouteTimeString()
    {
        UnitFormat format;
        if (preferences != null)
            format = UnitFormat.getInstance(preferences.getUserLocale());
        else
            format = UnitFormat.getInstance();
        return format.format(time);
    }

    /**
     * Set the brief directions summary string
     */
    protected void setDirectionsSummaryString(String summary)
    {
        directionsSummary = summary;
    }

    /**
     * Return a brief summary of the route directions
     */
    public String getDirectionsSummaryString()
    {
        return directionsSummary;
    }

    protected void setStartTime(Calendar startTime)
    {
        this.startTime = startTime;
    }

    protected void setEndTime(Calendar endTime)
    {
        this.endTime = endTime;
    }

    /**
     * Throws whenever the time zone is flagged unavailable, even if a start time was set.
     * Otherwise this returns null if no time was set.
     */
    public Calendar getStartTime() throws TimeZoneNotAvailableException
    {
        if (!isTimeZoneAvailable())
            throw new TimeZoneNotAvailableException(5009);
        return startTime;
    }

    public Calendar getEndTime() throws TimeZoneNotAvailableException
    {
        if (!isTimeZoneAvailable())
            throw new TimeZoneNotAvailableException(5009);
        return endTime;
    }

    public boolean getFellBackToMajorRoads()
    {
        return fellBackToMajorRoads;
    }

    protected void setFellBackToMajorRoads(boolean fellBack)
    {
        this.fellBackToMajorRoads = fellBack;
    }

    /**
     * Return a textual description of this RoutingResult. Note that this method only returns the information that is stored in
     * the result itself.
     */
    public String toString()
    {
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer buf = new StringBuffer(2048);
        // A null summary is appended as the text "null". There is no separator before the next
        // label.
        buf.append(getDirectionsSummaryString());
        buf.append("User Preferences overridden = ");
        buf.append(getUserPrefsOverridden());
        buf.append(lineSeparator);
        // The null check keeps toString from throwing DataNotAvailableException when no
        // preferences were recorded.
        if (preferences != null)
            buf.append(getPreferences());
        buf.append(lineSeparator);

        return buf.toString();
    }

    // Internal use methods
    protected boolean isTimeZoneAvailable()
    {
        return timeZoneAvailable;
    }

    protected void setTimeZoneAvailable(boolean available)
    {
        timeZoneAvailable = available;
    }

}
