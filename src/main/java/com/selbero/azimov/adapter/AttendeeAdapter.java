/*
 * Binds attendee cursor rows into the row_attendee layout, filling in the full name, an optional
 * subtitle, a favorite control, a top-right image looked up off the UI thread, and a thumbnail.
 * The getView, newView and bindView steps each pass through to a DeferredPopulateThumbnailAdapter,
 * and populateThumbnail hands each thumbnail to it instead of loading the image directly. Each
 * row's plain tag holds the attendee serial. The click listener reads that serial, and the
 * background top-right step compares against it so a result meant for a recycled row is dropped.
 */
package com.selbero.azimov.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ViewHolder;

/**
 * An {@link AttendeeAdapter} is a {@link RowAdapter} which populates the row_attendee.xml
 */
public class AttendeeAdapter extends RowAdapter {

    /**
     * The logged-in attendee's own id, read once at construction; the row whose serial matches it
     * hides the favorite control.
     */
    private final long mCurrentAttendeeId;
    /**
     * These configuration and theme values are read once at construction, so later changes only
     * apply to adapters created afterwards.
     */
    private final boolean mShowAttendeeRowThumbnail;
    private final boolean mEnableFavoriteSeparatorForType;
    private final boolean mRoundedThumbnails;
    private final Drawable mPlaceholder;

    /**
     * Set only by the single-argument constructor; the two-argument constructor leaves it empty.
     */
    private String mUserFavoriteSerialsCSV = "";

    /**
     * Null until setHeader is called; it is passed to displayDefaultHeader on every bind, so set
     * it before rows are bound.
     */
    private String mHeader;
    private DeferredPopulateThumbnailAdapter populateThumbnailAdapter;

    /**
     * Initialize a new {@link AttendeeAdapter}
     *
     * @param activity the activity
     * @param l        the listener
     */
    public AttendeeAdapter(Activity activity, View.OnClickListener l) {
        super(activity, null, l);
        populateThumbnailAdapter = new DeferredPopulateThumbnailAdapter();
        mCurrentAttendeeId = AttendeeApi.getInstance().getCurrentAttendeeId();
        // The cast requires a FragmentActivity and throws ClassCastException otherwise; the result
        // is passed to FavoriteView in initFavorite.
        mActivity = (FragmentActivity) activity;
        mShowAttendeeRowThumbnail = CONFIG.showAttendeeRowThumbnail();
        mEnableFavoriteSeparatorForType = CONFIG.enableFavoriteSeparatorForType("attendee");
        mRoundedThumbnails = Theme.getThemeBoolean("attendee_row_thumbnail_rounded_enabled", false);

        mPlaceholder = ViewUtil.getPlaceholderDrawable(Controller.getContext(), ViewUtil.PLACEHOLDER_TYPE.ATTENDEE);
    }

    /**
     * Initialize a new {@link AttendeeAdapter}
     *
     * @param activity the activity
     */
    public AttendeeAdapter(Activity activity) {
        // Relies on the row tag being the Long serial that bindView stores through setViewTag.
        this(activity, v -> Attendee.launchDetailsPageFromAttendeeSerial(((Long) v.getTag())));

        mUserFavoriteSerialsCSV = EventFavorites.getActiveEventsSerialCSV();
    }

    public void setHeader(String header) {
        mHeader = header;
    }


    @Override
    protected int getLayoutResId(Cursor cursor) {
        return R.layout.row_attendee;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Receives the original convertView rather than the returned view, so it sees null when
        // the list had no row to recycle.
        populateThumbnailAdapter.onGetView(convertView);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        populateThumbnailAdapter.onNewView();
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        super.displayDefaultHeader(context, view, cursor, mHeader);
        populateThumbnailAdapter.onBindView();

        // The view holder is stored under its own tag id, separate from the plain tag that carries
        // the serial.
        ViewHolder tag = (ViewHolder) view.getTag(R.id.tag_view_holder_id);

        long serial = cursor.getLong(Attendee.COLUMN_SERIAL);
        String firstName = cursor.getString(Attendee.COLUMN_FIRST_NAME);
        String lastName = cursor.getString(Attendee.COLUMN_LAST_NAME);
        String photoUrl = cursor.getString(Attendee.COLUMN_PICTURE_URL);
        String subtitle = cursor.getString(Attendee.COLUMN_SUBTITLE);

        Attendee attendee = new Attendee(serial);

        setViewTag(view, serial);

        initFavorite(view, attendee);

        TextView title = (TextView) tag.getView(R.id.title);
        // First and last name are joined with one space, so "Ada" and "Lovelace" give "Ada
        // Lovelace".
        String attendeeName = firstName + " " + lastName;
        populateTextView(title, attendeeName);
        title.setContentDescription(attendeeName);

        TextView subtitleTextView = (TextView) tag.getView(R.id.subtitle);
        // isEmpty treats both null and "" as no subtitle, and the view is then hidden.
        if (!TextUtils.isEmpty(subtitle)) {
            populateVisibleView(subtitleTextView, true);
            populateTextView(subtitleTextView, subtitle);
        } else {
            populateVisibleView(subtitleTextView, false);
        }

        populateTopRight(view, context, tag, serial, attendee);
        populateThumbnail(serial, tag, photoUrl);
    }

    protected void initFavorite(View view, Attendee attendee) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_view_holder_id);
        FavoriteView fav = (FavoriteView) holder.getView(R.id.favorite);
        if (fav != null) {
            // The user's own row gets INVISIBLE, so it keeps its space and the row layout does not
            // shift.
            if (attendee.serial() == mCurrentAttendeeId) {
                fav.setVisibility(View.INVISIBLE);
            } else {
                fav.initFavoriteViewWith(attendee, "", mActivity, mEnableFavoriteSeparatorForType);
                fav.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void populateTopRight(View view, Context context, ViewHolder tag, long serial, Attendee attendee) {
        LinearLayout topRightContainer = (LinearLayout) tag.getView(R.id.ll_top_right);
        if (topRightContainer != null) {

            // Clears any image left from an earlier binding of this recycled row; each bind adds
            // one image, so without this images would pile up.
            topRightContainer.removeAllViews();
            // The data-extension lookup runs on the disk thread; its result is posted back to the
            // container's UI thread.
            ThreadManager.disk().run(() -> {
                // add this to a secondary thread - we go to disk to inflate resources from names
                String topRightImageResourceName = attendee.getDataExtensionByKey("top_right_image_resource");
                topRightContainer.post(() -> {
                    // Drops results for stale rows: if a row bound to serial 12 is rebound to 34
                    // before this runs, the tag is 34, equals(12) is false, and nothing is added.
                    if (!view.getTag().equals(serial)) {
                        return;
                    }
                    // With no extension value the container is left empty.
                    if (!Util.hasValue(topRightImageResourceName)) {
                        return;
                    }
                    Drawable drawable = Reflect.getResourceDrawable(context, topRightImageResourceName);
                    ImageView image = new ImageView(topRightContainer.getContext());
                    image.setImageDrawable(drawable);
                    topRightContainer.addView(image);
                });
            });
        }
    }

    /**
     * Unlike the favorite control, a hidden thumbnail uses GONE and takes no space.
     */
    protected void populateThumbnail(long serial, ViewHolder tag, String photoUrl) {
        RoundedImageView thumbnail = (RoundedImageView) tag.getView(R.id.thumbnail);
        if (thumbnail != null) {
            if (mShowAttendeeRowThumbnail) {
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.setOval(mRoundedThumbnails);

                // The helper loads the image, using mPlaceholder.
                populateThumbnailAdapter.deferThumbnail(serial, thumbnail, photoUrl, mPlaceholder);
            } else {
                thumbnail.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The alphabet index is keyed on last name, not first.
     */
    @Override
    protected int getAlphabetIndexColumn(Cursor cursor) {
        return Attendee.COLUMN_LAST_NAME;
    }

}
