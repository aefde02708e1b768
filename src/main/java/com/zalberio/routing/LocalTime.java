package com.zalberio.routing;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Represents a calendar date and time.
 * 
 * <p>
 * A LocalTime instance is simply a date and time including day of month, month,
 * hour, and minute. Users of the class should keep in mind that the the time
 * zone of the returned time is unknown to the instance. A LocalTime instance is
 * immutable; in particular, there are no methods for changing the values.
 * </p>
 */
public class LocalTime {
    /**
     * Fields are assigned only in constructors and there are no setters, which keeps instances
     * immutable. Values are not validated; for example, month 12 or hour 25 are kept as given.
     */
    private int year;

    private int month;

    private int date;

    private int hour;

    private int minute;

    private int second;

    /**
     * Constructs a LocalTime instance from the current time on this system. The
     * time is set from the current system default time zone as reported by the
     * Calendar class.
     */
    public LocalTime() {
        // Fields are read in the default zone of Calendar.getInstance(); the zone itself is not
        // kept.
        this(Calendar.getInstance());
    }

    /**
     * Constructs a LocalTime instance from specific time field values. The LocalTime
     * instance returned represents the date and time implied by the given time
     * field values.
     * 
     * @param year
     *            the year
     * @param month
     *            the month; represented by 0 for January, 1 for February, etc.
     * @param date
     *            the day of month
     * @param hour
     *            the hour of day
     * @param minute
     *            the minute
     * @param second
     *            the second
     */
    public LocalTime(int year, int month, int date, int hour, int minute,
            int second) {
        this.year = year;
        this.month = month;
        this.date = date;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Constructs a LocalTime instance from the time returned by the given
     * Calendar instance.
     * 
     * @param calendar
     *            the calendar instance to be used to construct the LocalTime
     */
    public LocalTime(Calendar calendar) {
        // Fields are read in the calendar's own time zone, and the month stays 0-based as Calendar
        // returns it.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar
                        .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    /**
     * Gets the value for the specified time field.
     * 
     * @param field
     *            the field number
     * @throws IllegalArgumentException
     *            if the field is not YEAR, MONTH, DATE, HOUR_OF_DAY, MINUTE or SECOND
     */
    public int get(int field) {
        switch (field) {
        case Calendar.YEAR:
            return year;

        case Calendar.MONTH:
            return month;

        // Calendar.DATE and Calendar.DAY_OF_MONTH are the same constant, so either one selects the
        // day.
        case Calendar.DATE:
            return date;

        case Calendar.HOUR_OF_DAY:
            return hour;

        case Calendar.MINUTE:
            return minute;

        case Calendar.SECOND:
            return second;

        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a Calendar instance corresponding to this LocalTime instance. The
     * calendar instance is set to the requested time zone.
     * 
     * @param timeZone
     *            the desired time zone
     * @return a Calenar instance having same time field values as this
     *         LocalTime instance, or null if timeZone is null
     */
    protected Calendar toCalendar(TimeZone timeZone) {
        if (timeZone == null)
            return null;

        // Starts from the current instant; every field down to the millisecond is set below.
        Calendar result = Calendar.getInstance();
        // The zone is set before any field so every field below is taken as local time in that
        // zone.
        result.setTimeZone(timeZone);
        result.set(Calendar.YEAR, year);
        result.set(Calendar.MONTH, month);
        result.set(Calendar.DATE, date);
        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, minute);
        result.set(Calendar.SECOND, second);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    /**
     * Returns a string listing the time field values.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(getClass().getName());

        buffer.append("[year=");
        buffer.append(year);

        buffer.append(", month=");
        buffer.append(month);

        buffer.append(", date=");
        buffer.append(date);

        buffer.append(", hour of day=");
        buffer.append(hour);

        buffer.append(", minute=");
        buffer.append(minute);

        buffer.append(", second=");
        buffer.append(second);

        buffer.append(']');

        return buffer.toString();
    }
}
