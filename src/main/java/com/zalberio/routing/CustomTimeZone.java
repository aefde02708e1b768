/*
 * A fixed-offset time zone that carries its own display name and key, with optional daylight
 * saving rules taken from two Calendars. Both constructors are private, so instances come only
 * from the static factories. create builds a zone without daylight time. createWithDst turns the
 * Calendars into SimpleTimeZone rule arguments and also keeps the Calendars. copyOf asks
 * useDaylightTime to pick one of the two factories. The stored display name replaces TimeZone's
 * locale-based name lookup.
 */
package com.zalberio.routing;

import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** <p>
     * A helper class for storing time zone information.
     */

     class CustomTimeZone extends SimpleTimeZone {
        private static final int MILLIS_PER_MINUTE = 60000;
        /**
         * 60 * 60000 = 3,600,000 milliseconds.
         */
        private static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
        private String displayName = null;
        /**
         * Kept as given so copyOf can rebuild the same rules; stays null for zones made by create.
         */
        private Calendar startDst = null;
        private Calendar endDst = null;
        private String key = null;

        private CustomTimeZone(int rawOffset, String ID)
        {
            super(rawOffset, ID);
        }

        private CustomTimeZone(
            int rawOffset,
            String ID,
            int startMonth,
            int startDay,
            int startDayOfWeek,
            int startTime,
            int endMonth,
            int endDay,
            int endDayOfWeek,
            int endTime,
            int dstSavings)
        {
            super(
                rawOffset,
                ID,
                startMonth,
                startDay,
                startDayOfWeek,
                startTime,
                endMonth,
                endDay,
                endDayOfWeek,
                endTime,
                dstSavings);
        }

        protected static TimeZone create(int rawOffset, String id, String displayName, String key)
        {
            CustomTimeZone customTimeZone = new CustomTimeZone(rawOffset, id);
            customTimeZone.setDisplayName(displayName);
            customTimeZone.setKey(key);
            return customTimeZone;
        }

        protected static TimeZone createWithDst(int rawOffset, String id, Calendar startDst, Calendar endDst, int dstSavings, String displayName, String key)
        {
            // Only hour and minute count; seconds and milliseconds in the Calendar are dropped.
            // Example: 02:30 gives 2 * 3,600,000 + 30 * 60,000 = 9,000,000 ms after midnight.
            int startTime = startDst.get(Calendar.HOUR_OF_DAY) * MILLIS_PER_HOUR + startDst.get(Calendar.MINUTE) * MILLIS_PER_MINUTE;
            int endTime = endDst.get(Calendar.HOUR_OF_DAY) * MILLIS_PER_HOUR + endDst.get(Calendar.MINUTE) * MILLIS_PER_MINUTE;
            // A day-of-week of 0 puts SimpleTimeZone in exact day-of-month mode, so each year the
            // rule starts and ends on the Calendar's MONTH and DATE.
            CustomTimeZone customTimeZone = new CustomTimeZone(rawOffset, id, startDst.get(Calendar.MONTH), startDst.get(Calendar.DATE), 0, startTime, endDst.get(Calendar.MONTH), endDst.get(Calendar.DATE), 0, endTime, dstSavings);
            customTimeZone.setStartDst(startDst);
            customTimeZone.setEndDst(endDst);
            customTimeZone.setDisplayName(displayName);
            customTimeZone.setKey(key);
            return customTimeZone;
        }

        /**
         * The copy gets the same startDst and endDst Calendar objects as the source, not clones. A
         * later change to one of them shows through the getters of both zones.
         */
        protected static TimeZone copyOf(CustomTimeZone source) {
            TimeZone newTz;

            if (source.useDaylightTime()) {
                newTz = createWithDst(source.getRawOffset(), source.getID(),
                    source.getStartDst(), source.getEndDst(), source.getDSTSavings(),
                    source.getDisplayName(), source.getKey());
            } else {
                newTz = create(source.getRawOffset(),source.getID(), 
                    source.getDisplayName(), source.getKey());
            }

            return newTz;
        }

        private void setStartDst(Calendar startDst)
        {
            this.startDst = startDst;
        }

        private void setEndDst(Calendar endDst)
        {
            this.endDst = endDst;
        }

        protected Calendar getStartDst()
        {
            return startDst;
        }
        protected Calendar getEndDst()
        {
            return endDst;
        }

        private void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }

        private void setKey(String key)
        {
            this.key = key;
        }

        protected String getKey()
        {
            return key;
        }

        /**
         * Ignores daylight and locale and returns the stored name, which may be null. TimeZone's
         * shorter getDisplayName overloads also end up here. Any style other than SHORT or LONG is
         * rejected.
         */
        public String getDisplayName(boolean daylight, int style, Locale locale) {
            if (style != TimeZone.SHORT && style != TimeZone.LONG) {
                throw new IllegalArgumentException();
            }

            return displayName;
        }
    }
