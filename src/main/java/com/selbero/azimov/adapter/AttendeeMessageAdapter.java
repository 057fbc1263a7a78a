/*
 * Provides an abstract base for message rows. Subclasses decide how each cursor row yields its
 * sender attendee and message text. bindView always fills the message, and it fills the sender
 * picture and name only when getAttendee returns non-null. getDateTimeString formats a UTC
 * timestamp for subclasses as a time alone for today, or as date plus time otherwise.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.ViewUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An {@link AttendeeMessageAdapter} is a {@link RowAdapter} which populates attendee message rows
 */
public abstract class AttendeeMessageAdapter extends RowAdapter {

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances should only be used from one
     * thread; month names and the AM/PM marker follow the default locale.
     */
    private final DateFormat mDateTimeFormat;
    private final DateFormat mTimeFormat;
    private final Fragment mFragment;

    /**
     * Initialize a new {@link AttendeeMessageAdapter}
     *
     * @param fragment the fragment
     * @param l        the listener
     */
    public AttendeeMessageAdapter(Fragment fragment, View.OnClickListener l) {
        super(fragment.getActivity(), null, l);
        mActivity = fragment.getActivity();
        mFragment = fragment;
        // hh is a 12-hour clock, so 15:07 on 5 March prints as "Mar 05"-style day "Mar 5,
        // 03:07PM".
        mDateTimeFormat = new SimpleDateFormat("MMM d, hh:mma");
        mTimeFormat = new SimpleDateFormat("hh:mma");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        final Attendee attendee = getAttendee(cursor);
        // When getAttendee returns null, the picture and sender-name views are not touched on this
        // bind.
        if (attendee != null) {
            final ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            populateAttendeePicture(context, attendee, thumbnail);
            final TextView senderName = (TextView) view.findViewById(R.id.sender_name);
            populateAttendeeName(attendee, senderName);
        }
        final String messageText = getMessage(cursor);
        final TextView message = (TextView) view.findViewById(R.id.message);
        populateTextView(message, messageText);

    }

    protected abstract Attendee getAttendee(Cursor cursor);

    protected abstract String getMessage(Cursor cursor);

    /**
     * Parses the UTC string, then compares the calendar day with now: a message from today at
     * 09:30 gives "09:30AM", and one from an earlier day gives "Mar 4, 09:30AM".
     */
    protected String getDateTimeString(String utcDate) {
        String timeString;
        Date date = DateUtil.datetime_from_utc(utcDate);
        if (DateUtil.isSameDay(date, DateUtil.currentDateTime())) {
            timeString = mTimeFormat.format(date);
        } else {
            timeString = mDateTimeFormat.format(date);
        }
        return timeString;
    }

    protected void populateAttendeeName(Attendee attendee, TextView tv) {
        // Attendees that no longer exist are shown under the opted-out name from SEMANTICS.
        populateTextView(tv, attendee.exist() ? attendee.name() : SEMANTICS.optedOutAttendeeName());
    }

    protected void populateAttendeePicture(Context c, final Attendee attendee, ImageView thumbnail) {
        final View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on a non-existent attendee's picture do nothing.
                if (attendee.exist()) {
                    Attendee.launchDetailsPageFromAttendeeSerial(attendee.serial());
                }
            }

        };
        populateImageView(thumbnail, attendee.picture_url(), ViewUtil.getPlaceholderDrawable(c, ViewUtil.PLACEHOLDER_TYPE.ATTENDEE));
        thumbnail.setOnClickListener(l);
    }
}
