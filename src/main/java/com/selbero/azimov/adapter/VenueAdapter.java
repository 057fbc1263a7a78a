/*
 * Binds each cursor row of venues into a three-line row. The first cursor column is read as the
 * venue id, stored on the row with setViewTag, and used to build a Venue that fills the title,
 * address, subtitle, thumbnail and favorite mark. When the venue table has both access_restriction
 * and access_effect columns, their values decide whether the row opens on click, shows an alert
 * instead, or collapses out of sight. The default click action reads the clicked view's tag back
 * as a Long id and opens that venue's details.
 */
package com.selbero.azimov.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FavoriteView;

public class VenueAdapter extends RowAdapter {

    /**
     * Header text handed to displayDefaultHeader on every bind; it stays null until setHeader is
     * called.
     */
    private String mHeader;

    /**
     * @param fragment the fragment that uses this adapter
     */
    public VenueAdapter(Fragment fragment) {
        // The clicked view's tag must hold the boxed venue id, so the cast to Long fails for any
        // other tag type.
        this(fragment, view -> {
            Long id = (Long) view.getTag();
            new Venue(id).openDetails();
        });
    }

    /**
     * @param fragment the fragment that uses this adapter
     * @param listener the OnClickListener that will provide an action when the
     * item is clicked
     */
    public VenueAdapter(Fragment fragment,
            View.OnClickListener listener) {
        // Starts with no cursor. The activity is kept in mActivity because the favorite view needs
        // it during binding.
        super(fragment.getActivity(), null, listener);
        mActivity = fragment.getActivity();
    }

    /**
     * Gives the same default open-details click action as the single-argument fragment
     * constructor, for callers that hold an activity.
     */
    public VenueAdapter(FragmentActivity activity) {
        super(activity, null, view -> {
            Long id = (Long) view.getTag();
            new Venue(id).openDetails();
        });
        mActivity = activity;
    }
    
    /**
     * Does not refresh the list, so only rows bound after this call show the new header.
     */
    public void setHeader(String text) {
        mHeader = text;
    }

    @Override
    protected int getLayoutResId(Cursor cursor) {
       // Every venue row uses the same layout, whatever the cursor holds.
       return R.layout.row_3lines;
    }

    @SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base bind runs first, then the header, then the venue fields.
        super.bindView(view, context, cursor);
        
        super.displayDefaultHeader(context, view, cursor, mHeader);

        // Get views
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        TextView title = view.findViewById(R.id.title);
        TextView address = view.findViewById(R.id.subtitle);
        TextView subtitle = view.findViewById(R.id.subtitle2);
        FavoriteView favorite = view.findViewById(R.id.favorite);

        // Populate views with content
        long id = cursor.getLong(0);
        // Stores the id so the click listener can read it back later.
        setViewTag(view, id);
        Venue venue = new Venue(id);

        venue.name();
        
        // Add action for favorite personalization mark
        final String personalizationMarkLabel = "";
        // The favorite mark gets an empty label, with the separator switched on or off by
        // configuration for the "venue" type.
        boolean enableFavoriteSeparator = CONFIG.enableFavoriteSeparatorForType("venue");
        favorite.initFavoriteViewWith(venue, personalizationMarkLabel, 
                mActivity, enableFavoriteSeparator);
        
        // Defaults to NORMAL, so databases without the restriction columns show every venue as a
        // normal clickable row.
        Restrictions.EventRestrictionStatus accessStatus = Restrictions.EventRestrictionStatus.NORMAL;
        
        // Both columns are checked because both values are read below.
        if (SqliteDB.fieldExists(Database.getDB(), "venue",  // check if access_restriction exist
                "access_restriction") && SqliteDB.fieldExists(Database.getDB(),
                "venue", "access_effect")) {
            
            String restriction = venue.getString("access_restriction");
            String effect = venue.getString("access_effect");
            accessStatus = Restrictions.getInstance().getEventRestrictionStatus(
                    mContext, restriction, effect);
        }
        
        View contentLayout = view.findViewById(R.id.content_layout);
        ViewGroup.LayoutParams rlParams = contentLayout.getLayoutParams();
        
        // Click listeners
        switch (accessStatus) {
            case NORMAL:
                getContentLayout(view).setOnClickListener(mItemClickListener);
                view.setVisibility(View.VISIBLE);
                rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
                
            case HIDDEN:
                // Hidden venues get GONE and a zero-height content layout, so they leave no gap in
                // the list.
                view.setVisibility(View.GONE);
                rlParams.height = 0;
                break;
            case DISABLED:
                // Disabled venues stay visible, but a click shows an alert instead of the item
                // listener, so their details never open.
                getContentLayout(view).setOnClickListener((View v) -> {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.venue_disabled_alert_title)
                            .setMessage(R.string.venue_disabled_alert_message)
                            .setPositiveButton(R.string.close, null)
                            .create()
                            .show();
                });
                view.setVisibility(View.VISIBLE);
                rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }
        
        // Hidden rows skip filling in content, since nothing of them is shown.
        if (accessStatus != Restrictions.EventRestrictionStatus.HIDDEN) {          
            // Venues thumbnails
            if (CONFIG.showVenueRowThumbnail()) {

                // Populate thumbnail view
                populateVisibleView(thumbnail, true);

                String thumbnail_url = venue.picture_url();
                // With no venue picture, the row falls back to the picture of the venue's
                // category. That URL is passed on as it is, with the venue placeholder.
                if (null == thumbnail_url) {
                    // Try to get from the parent category
                    int id_venue_category = venue.venueCategoryRef();
                    thumbnail_url = (new VenueCategory(id_venue_category)).picture_url();
                }

                ImageUtil.PopulateImageView.with(thumbnail, thumbnail_url)
                        .placeholder(ViewUtil.getPlaceholderDrawable(context, ViewUtil.PLACEHOLDER_TYPE.VENUE))
                        .run();

            } else {
                populateVisibleView(thumbnail, false);
            }

            // Text views
            populateTextView(title, venue.name());
            // The accessibility description repeats the venue name shown in the title.
            title.setContentDescription(venue.name());

            String addr = venue.address();
            // The address must not be null here. An empty address hides its line instead of
            // showing a blank one.
            if (addr.length() > 0) {
                populateVisibleView(address, true);
                populateTextView(address, addr);
            } else {
                populateVisibleView(address, false);
            }

            String sub = venue.subtitle();

            // TextUtils.isEmpty treats both null and "" as empty, so either hides the subtitle
            // line.
            if (!TextUtils.isEmpty(sub)) {
                populateVisibleView(subtitle, true);
                populateTextView(subtitle, sub);
            } else {
                populateVisibleView(subtitle, false);
            }
            
        }
    }
}
