package com.zalberio.routing;

import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/*
 * A time zone with its own display name and key, optionally following
 * the daylight saving rules given by start and end calendars.
 */
class CustomTimeZone extends SimpleTimeZone {
    /**
     * Used to turn a calendar's hour and minute into milliseconds of the day. MILLIS_PER_HOUR is
     * 60 * 60,000 = 3,600,000.
     */
    private static final int MILLIS_PER_MINUTE = 60*1000;
    private static final int MILLIS_PER_HOUR = MILLIS_PER_MINUTE*60;
    private String displayName = null;
    private Calendar startDst = null;
    private Calendar endDst = null;
    private String key = null;

    /*
     * Creates CustomTimeZone
     */
    private CustomTimeZone(int rawOffset, String ID) {
        super(rawOffset, ID);
    }

    /*
     * Creates CustomTimeZone
     */
    private CustomTimeZone(int rawOffset, String ID,
            int startMonth, int startDay, int startDayOfWeek, int startTime, 
            int endMonth, int endDay, int endDayOfWeek, int endTime, 
            int daylightOffset) {
        super(rawOffset, 
                ID,
                startMonth,
                startDay, startDayOfWeek,
                startTime,
                endMonth,
                endDay, endDayOfWeek,
                endTime, 
                daylightOffset);
    }

    /*
     * Fill out the timezone details
     */
    protected static TimeZone createTimeZone(
            int rawOffset, 
            String id, 
            String displayName,
            String key) {
        // If no DST initialize a fixed timezone.
        CustomTimeZone timezone = new CustomTimeZone(rawOffset, id);
        // SimpleTimeZone's constructors take neither a display name nor a key, so both are set
        // after construction.
        timezone.setDisplayName(displayName);
        timezone.setKey(key);
        return timezone;
    }

    /*
     * Creates a timezone which observes daylight saving time
     */
    protected static TimeZone createDstTimeZone(
            int rawOffset, 
            String id, 
            Calendar startDst, 
            Calendar endDst, 
            int daylightOffset,
            String displayName,
            String key) {
        // Only the hour and minute count; seconds and milliseconds are dropped. For example, 02:30
        // gives 2 * 3,600,000 + 30 * 60,000 = 9,000,000 ms.
        int startTime = startDst.get(Calendar.HOUR_OF_DAY)*MILLIS_PER_HOUR + startDst.get(Calendar.MINUTE)*MILLIS_PER_MINUTE;
        int endTime = endDst.get(Calendar.HOUR_OF_DAY)*MILLIS_PER_HOUR + endDst.get(Calendar.MINUTE)*MILLIS_PER_MINUTE;
        // A day-of-week of 0 with a day of month makes SimpleTimeZone use an exact date rule, such
        // as the 27th. Calendar.MONTH is zero-based, which matches the month values SimpleTimeZone
        // expects.
        CustomTimeZone timezone = new CustomTimeZone(
                rawOffset, 
                id, 
                startDst.get(Calendar.MONTH), 
                startDst.get(Calendar.DATE), 
                0, 
                startTime, 
                endDst.get(Calendar.MONTH), 
                endDst.get(Calendar.DATE), 
                0, 
                endTime, 
                daylightOffset);
        // The calendars are kept by reference so toTimeZone can rebuild the same rule from them
        // later.
        timezone.setStartDst(startDst);
        timezone.setEndDst(endDst);
        timezone.setDisplayName(displayName);
        timezone.setKey(key);
        return timezone;
    }

    /*
     * Creates a copy of the given time zone
     */
    protected static TimeZone toTimeZone(CustomTimeZone customtz) {
        // The daylight branch rebuilds the zone from the stored calendars, so they must be
        // non-null. Zones from createDstTimeZone have them; zones from createTimeZone use no
        // daylight time.
        if (customtz.useDaylightTime()) {
            return CustomTimeZone.createDstTimeZone(
                    customtz.getRawOffset(), 
                    customtz.getID(),
                    customtz.getStartDst(), 
                    customtz.getEndDst(), 
                    customtz.getDSTSavings(), 
                    customtz.getDisplayName(),
                    customtz.getKey());
        } else {
            return CustomTimeZone.createTimeZone(customtz.getRawOffset(), customtz.getID(), customtz.getDisplayName(), customtz.getKey());
        }
    }

    /*
     * Calendar accessors
     */
    private void setStartDst(Calendar startDst) {
        this.startDst = startDst;
    }
    private void setEndDst(Calendar endDst) {
        this.endDst = endDst;
    }
    protected Calendar getStartDst() {
        return this.startDst;
    }
    protected Calendar getEndDst() {
        return this.endDst;
    }

    /*
     * Setting the timezone name (the full name we keep)
     */
    private void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    private void setKey(String key) {
        this.key = key;
    }
    protected String getKey() {
        return this.key;
    }

    /*
     * Returns the stored display name for both the short and the long style.
     */
    public String getDisplayName(boolean daylight, int style, Locale locale) {
        // Both styles return the same stored name, whatever the daylight flag and locale. Any
        // other style throws IllegalArgumentException, as TimeZone does.
        if (style == SHORT || style == LONG) {
            return this.displayName;
        } else {
            throw new IllegalArgumentException();
        }
    }

}
