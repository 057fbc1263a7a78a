/*
 * Binds category rows into the one-line layout by column position: 0 is the serial, 1 the name and
 * 2 the thumbnail URL. The serial is stored as the row tag for the click listener, and the
 * configuration flag is checked on every bind to show the thumbnail, with an attendee placeholder,
 * or hide it.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.util.ViewUtil;

/**
 * An {@link AttendeeCategoryAdapter} is a {@link RowAdapter} which populates 1 line flat
 */
public class AttendeeCategoryAdapter extends RowAdapter {

    public AttendeeCategoryAdapter(Context context, View.OnClickListener l) {
        super(context, null, l);
    }

    @Override
    protected int getLayoutResId(Cursor cursor) {
        return R.layout.row_1line;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        long serial = cursor.getLong(0);
        String name = cursor.getString(1);
        String thumbnailUrl = cursor.getString(2);

        setViewTag(view, serial);

        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        populateTextView(titleTextView, name);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

        if (CONFIG.showAttendeeCategoryRowThumbnail()) {
            populateVisibleView(thumbnail, true);

            // A placeholder drawable is fetched on every bind rather than being cached in a field.
            Drawable placeholder = ViewUtil.getPlaceholderDrawable(context, ViewUtil.PLACEHOLDER_TYPE.ATTENDEE);
            populateImageView(thumbnail, thumbnailUrl, placeholder);
        } else {
            populateVisibleView(thumbnail, false);
        }
    }
}
