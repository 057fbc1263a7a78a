package com.selbero.azimov.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.Controller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Dates are stored as UTC strings "yyyy-MM-dd HH:mm:ss" (the schedule DB format) and
 * exchanged with the API as ISO 8601 strings; they are shown in the festival time zone.
 */
public final class DateUtil {

    private static final String UTC_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String[] ISO8601_PARSE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", ISO8601_FORMAT, "yyyy-MM-dd'T'HH:mm:ss"
    };
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static TimeZone sFestivalTimeZone;

    private DateUtil() {
    }

    /**
     * @return the date of a UTC "yyyy-MM-dd HH:mm:ss" string, or null if it is not one
     */
    public static Date datetime_from_utc(String utc) {
        return parse(utc, UTC_FORMAT);
    }

    /**
     * @return the UTC "yyyy-MM-dd HH:mm:ss" string of the date
     */
    public static String getDatetimeAsUtcIsoString(Date date) {
        return format(date, UTC_FORMAT, UTC);
    }

    /**
     * @return the date of an ISO 8601 string (UTC when it has no offset), or null if it is not one
     */
    public static Date datetimeFromIso8601(String iso8601) {
        for (String pattern : ISO8601_PARSE_FORMATS) {
            Date date = parse(iso8601, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * @return the ISO 8601 string of the date, in UTC
     */
    public static String iso8601FromDateTime(Date date) {
        return format(date, ISO8601_FORMAT, UTC);
    }

    /**
     * @return the ISO 8601 string of a UTC "yyyy-MM-dd HH:mm:ss" string
     */
    public static String getIso8601FromUtcTimestamp(String utc) {
        return iso8601FromDateTime(datetime_from_utc(utc));
    }

    public static Date currentDateTime() {
        return new Date();
    }

    /**
     * @return true if both dates fall on the same day of the device's calendar
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @return the time zone of the event (CONFIG_default_timezone), else the device time zone
     */
    public static synchronized TimeZone getFestivalTimeZone() {
        if (sFestivalTimeZone == null) {
            String timezone = CONFIG.defaultTimezone();
            sFestivalTimeZone = TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
        }
        return sFestivalTimeZone;
    }

    /**
     * Forgets the festival time zone, e.g. when another event database is opened
     */
    public static synchronized void refreshTimeZoneCache() {
        sFestivalTimeZone = null;
    }

    /**
     * @return the time zone of the device
     */
    public static TimeZone getDefaultTimeZone() {
        return TimeZone.getDefault();
    }

    public static String getDeviceTimeZoneShort() {
        return shortName(getDefaultTimeZone());
    }

    public static String getFestivalTimeZoneShort() {
        return shortName(getFestivalTimeZone());
    }

    /**
     * @return the hour at which a schedule day starts
     */
    public static int getMidnight_hour() {
        return CONFIG.scheduleHourDayStart();
    }

    /**
     * @return the start of the schedule day of the date (at the midnight hour, festival time)
     */
    public static Date midnight(Date date) {
        Calendar calendar = Calendar.getInstance(getFestivalTimeZone());
        calendar.setTime(date);
        if (calendar.get(Calendar.HOUR_OF_DAY) < getMidnight_hour()) {
            calendar.add(Calendar.DATE, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, getMidnight_hour());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * @return the date moved the number of days forward or backward
     */
    public static Date changeDay(Date date, boolean forward, int days) {
        Calendar calendar = Calendar.getInstance(getFestivalTimeZone());
        calendar.setTime(date);
        calendar.add(Calendar.DATE, forward ? days : -days);
        return calendar.getTime();
    }

    /**
     * @return a time format (24 hours when forced or set on the device) in the time zone
     */
    public static SimpleDateFormat getCustomTimeFormat(TimeZone timeZone) {
        return dateFormat(timePattern(), timeZone);
    }

    /**
     * @return a date and time format ("Sep 07 8:00 AM") in the time zone
     */
    public static SimpleDateFormat getCustomDatetimeFormat(TimeZone timeZone) {
        return dateFormat("MMM dd " + timePattern(), timeZone);
    }

    /**
     * @return the format of the full schedule day (CONFIG_schedule_calendar_full_format)
     */
    public static SimpleDateFormat getScheduleCalendarFullFormat(TimeZone timeZone) {
        return dateFormat(CONFIG.scheduleCalendarFullFormat(), timeZone);
    }

    /**
     * @return the date formatted with the pattern, in festival time
     */
    public static String getDateStringFromDateTime(Date date, String pattern) {
        return format(date, pattern, getFestivalTimeZone());
    }

    /**
     * @return the day name ("Sat ") of the date in the second time zone if the day differs from
     * the first one, an empty string otherwise
     */
    public static String getDay2IfDifferentBetweenTimezones(Date date, TimeZone timeZone1, TimeZone timeZone2) {
        String day1 = format(date, "yyyyMMdd", timeZone1);
        String day2 = format(date, "yyyyMMdd", timeZone2);
        return day1.equals(day2) ? "" : format(date, "EEE ", timeZone2);
    }

    private static String timePattern() {
        return CONFIG.forceTime24Hours() || DateFormat.is24HourFormat(Controller.getContext()) ? "HH:mm" : "h:mm a";
    }

    private static String shortName(TimeZone timeZone) {
        return timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
    }

    private static SimpleDateFormat dateFormat(String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }

    private static String format(Date date, String pattern, TimeZone timeZone) {
        return dateFormat(pattern, timeZone).format(date);
    }

    private static Date parse(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(UTC);
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Converts a date between the stored and exchanged string forms.
     */
    public static final class DateBuilder {

        private final Date mDate;

        private DateBuilder(Date date) {
            mDate = date;
        }

        public static DateBuilder withDate(Date date) {
            return new DateBuilder(date);
        }

        public static DateBuilder withDateNow() {
            return new DateBuilder(currentDateTime());
        }

        /**
         * @param utc a UTC "yyyy-MM-dd HH:mm:ss" string
         */
        public static DateBuilder withDateUTC(String utc) {
            return new DateBuilder(datetime_from_utc(utc));
        }

        public static DateBuilder withDateIso8601(String iso8601) {
            return new DateBuilder(datetimeFromIso8601(iso8601));
        }

        public Date getDate() {
            return mDate;
        }

        /**
         * @return the UTC "yyyy-MM-dd HH:mm:ss" string
         */
        public String getUtcIsoString() {
            return getDatetimeAsUtcIsoString(mDate);
        }

        public String getIso8601String() {
            return iso8601FromDateTime(mDate);
        }
    }
}
