/*
 * Venue-details version of the event-list adapter that changes only how each row's thumbnail is
 * drawn. Everything else is left to DetailEventAdapter.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.ViewHolder;

/**
 * Adapter for venue events list
 */
public class VenueDetailEventAdapter extends DetailEventAdapter {

    public VenueDetailEventAdapter(FragmentActivity activity, View.OnClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected void setThumbnail(Context context, ViewHolder holderView, String thumbnailUrl) {
        // When the configuration allows thumbnails, the image loads with the event placeholder.
        // Otherwise the whole thumbnail container is hidden, so the row keeps no empty image slot.
        if (CONFIG.showVenueDetailsEventRowThumbnail()) {
            ImageView thumbnailView = (ImageView) holderView.getView(R.id.thumbnail);
            populateImageView(thumbnailView, thumbnailUrl, ViewUtil.getPlaceholderDrawable(context, ViewUtil.PLACEHOLDER_TYPE.EVENT));
        } else {
            populateVisibleView(holderView.getView(R.id.thumbnail_layout), false);
        }
    }
}
