package com.selbero.azimov.builders;

import android.content.res.Resources;
import android.text.format.DateUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.util.ArrayUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatter that calculates a relative time span based on provided date and sends a String back.
 * <p/>
 * Optional date intervals and a placeholder date format can be configured.
 * <p/>
 * Example usage:
 * <p/>
 * <pre>
 * RelativeDateFormatter relativeDateFormatter = new RelativeDateFormatter.Builder()
 *                   .setDateIntervals(RelativeDateFormatter.DateInterval.DAYS)
 *                   .build();
 *
 * relativeDateFormatter.setStartTimeOfSpan(publishDate.getTime());
 *
 * String relativeTimeSpanString = relativeDateFormatter.formatTimeSpan(System.currentTimeMillis());
 * </pre>
 * <p/>
 */
public class RelativeDateFormatter {

    /**
     * Collection of default intervals.
     * <p/>
     * Sorted from smallest interval to largest interval.
     * Since the most biggest interval, {@link #TIMESTAMP}, is never used when generating relative time span
     * this must have the biggest interval.
     */
    public enum DateInterval {
        /**
         * "Less than a minute from now"
         */
        NOW(0, R.plurals.just_now),

        /**
         * "X minute ago", when the passed in date is between "1 minute before now" and "59 minutes before now"
         */
        MINUTES(DateUtils.MINUTE_IN_MILLIS, R.plurals.minutes),

        /**
         * "X hours ago", when the passed in date is between "1 hour before now" and "23 hours before now"
         */
        HOURS(DateUtils.HOUR_IN_MILLIS, R.plurals.hours),

        /**
         * "X days ago"
         */
        DAYS(DateUtils.DAY_IN_MILLIS, R.plurals.days),

        /**
         * Fixed format date interval.
         */
        TIMESTAMP(-1, -1);

        /**
         * This is the length of one unit. NOW (0) and TIMESTAMP (-1) are never used as divisors:
         * getBestInterval skips them, and getReduceTimeSpan returns 0 for NOW.
         */
        private final long timeInMillis;
        private final int pluralString;

        DateInterval(long timeInMillis, int pluralString) {
            this.timeInMillis = timeInMillis;
            this.pluralString = pluralString;
        }
    }

    private DateInterval[] intervals;
    private DateInterval limitDateInterval;
    /**
     * Locale.US keeps the default pattern's output independent of the device locale.
     */
    private DateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private long startTimeOfSpan = 0L;

    RelativeDateFormatter(Builder builder) {
        intervals = builder.intervals;
        limitDateInterval = builder.limitDateInterval;
        if (builder.timeStampFormat != null) {
            timeStampFormat = builder.timeStampFormat;
        }
        startTimeOfSpan = builder.startTimeOfSpan;

        // With no configured intervals, all values are used in declaration order, smallest to
        // largest. getBestInterval relies on that order.
        if (intervals == null) {
            intervals = DateInterval.values();
        }
    }

    /**
     * This lets one built formatter be reused for different start times.
     */
    public void setStartTimeOfSpan(long startTimeOfSpan) {
        this.startTimeOfSpan = startTimeOfSpan;
    }

    /**
     * A positive span is in the past ("ago") and a negative one in the future ("in"). Example:
     * start 10:00:00 and forTime 10:05:00 give 300000 ms, which is MINUTES with amount 5.
     */
    public String formatTimeSpan(long forTimeInMillis) {

        long relativeDateInMillis = forTimeInMillis - startTimeOfSpan;

        DateInterval dateInterval = getBestInterval(relativeDateInMillis);

        // The fallback shows the start time itself, not the length of the span.
        if (dateInterval == DateInterval.TIMESTAMP) {
            return generateTimeStamp();
        }

        long amount = getReduceTimeSpan(relativeDateInMillis, dateInterval);

        return generateSpan((int) amount, dateInterval);
    }

    private String generateTimeStamp() {
        return timeStampFormat.format(new Date(startTimeOfSpan));
    }

    private String generateSpan(int amount, DateInterval dateInterval) {
        Resources res = Controller.getInstance().getResources();
        // The quantity keeps its sign, but the displayed number is the absolute value. The
        // direction is added below as a prefix or a suffix.
        String relativeTimeSpanString = res.getQuantityString(dateInterval.pluralString, amount, amount < 0 ? -amount : amount);

        // NOW gets neither "in" nor "ago".
        if (dateInterval != DateInterval.NOW) {
            if (amount < 0) {
                relativeTimeSpanString = Controller.getInstance().getString(R.string.in) + " " + relativeTimeSpanString;
            } else {
                relativeTimeSpanString += " " + Controller.getInstance().getString(R.string.ago);
            }
        }

        return relativeTimeSpanString;
    }

    private long getReduceTimeSpan(long relativeDateInMills, DateInterval intervalInMills) {
        if (intervalInMills == null) {
            return -1;
        }

        if (intervalInMills == DateInterval.NOW) {
            return 0;
        }

        // Integer division truncates toward zero. So 359999 ms gives 5 minutes, and -359999 ms
        // gives -5, shown as "in 5 minutes".
        return relativeDateInMills / intervalInMills.timeInMillis;
    }

    private DateInterval getBestInterval(long dateInMills) {
        // Make all intervals positive
        if (dateInMills < 0) {
            dateInMills = -dateInMills;
        }

        // A span at or beyond the limit's unit length shows the timestamp instead. With DAYS,
        // anything from 24 hours on does. A limit of NOW (0) or TIMESTAMP (-1) makes every span a
        // timestamp.
        if (limitDateInterval != null && dateInMills >= limitDateInterval.timeInMillis) {
            return DateInterval.TIMESTAMP;
        }

        DateInterval lastInterval = DateInterval.NOW;

        DateInterval[] intervals = this.intervals;
        if (dateInMills <= 0) {
            intervals = ArrayUtil.reverse(intervals);
        }

        for (DateInterval interval : intervals) {
            if (interval == DateInterval.NOW || interval == DateInterval.TIMESTAMP) {
                // Now and TIMESTAMP should not occur in configuration
                continue;
            }

            // A unit is chosen only when the span holds at least two of it. So anything under 2
            // minutes is NOW, 90 minutes is MINUTES with amount 90, and 47 hours is HOURS with 47.
            if (dateInMills / interval.timeInMillis <= 1) {
                return lastInterval;
            }
            lastInterval = interval;
        }

        return lastInterval;
    }

    public static class Builder {

        private DateInterval[] intervals;
        private DateInterval limitDateInterval;
        private DateFormat timeStampFormat;
        private long startTimeOfSpan;

        public Builder setDateIntervals(DateInterval... dateInterval) {
            this.intervals = dateInterval;
            return this;
        }

        public Builder setLimitDateInterval(DateInterval limitDateInterval) {
            this.limitDateInterval = limitDateInterval;
            return this;
        }

        public Builder setTimeStampFormat(DateFormat timeStampFormat) {
            this.timeStampFormat = timeStampFormat;
            return this;
        }

        public Builder setStartTimeOfSpan(long time) {
            this.startTimeOfSpan = time;
            return this;
        }

        /**
         * Every builder setting is optional.
         */
        public RelativeDateFormatter build() {
            return new RelativeDateFormatter(this);
        }

    }

}
