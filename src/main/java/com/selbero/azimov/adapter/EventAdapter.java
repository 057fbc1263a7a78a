/*
 * Binds each row of an event cursor into a schedule list row: title, time, subtitle or venue,
 * thumbnail, favorite toggle, registration badge, highlight background, quick-play overlay and
 * top-right icon. bindView reads the columns through Event.getProjectionEvents(), then calls the
 * protected set* steps in a fixed order that subclasses can override one at a time. setHeader
 * moves the shared cursor to the previous row to decide whether a day, "to be announced" or
 * name-index section header starts here, and then moves it back. setRegistrationStatus can leave a
 * drawable in a view tag for setTopRightIcon to pick up and clear later in the same bind.
 * Thumbnail loading is handed to a DeferredPopulateThumbnailAdapter that is told about each
 * getView, newView and bindView call.
 */
package com.selbero.azimov.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.core.time.TimeComponent;
import com.pritelor.core.time.formatter.EBDateTimeFormatter;
import com.pritelor.core.time.transformer.DateTimeTransformer;
import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.DataObjectStatus;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.services.RegistrationSession;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ViewHolder;

import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Pair;

/**
 * Adapter for event rows in schedule and favorites lists; the display flags below are set through
 * the public setters, normally before the list is first drawn.
 */
public class EventAdapter extends RowAdapter {
    final protected static String TAG = "com.selbero.azimov.adapter.EventAdapter";

    // display options
    protected boolean mUseDateTimeFormat = false;
    /**
     * Only stored by setUseHeader; none of the binding steps shown here read it.
     */
    protected boolean useHeader = false;
    /**
     * Turns on day headers in setHeader; when it is on, the name-index flag below is not checked.
     */
    protected boolean mShowDaySectionHeader = false;
    /**
     * Starts a section header whenever event.name_index differs from the previous row, used only
     * when day headers are off.
     */
    protected boolean mShowNameIndexSectionHeader = false;
    /**
     * When true, getAlphabetIndexColumn returns the event.name column for the fast-scroll index.
     */
    protected boolean mShowScrollAlphaIndex = false;
    /**
     * Adds a title header above the first row only, on top of any section header for that row.
     */
    protected boolean mShowMainHeader = false;
    /**
     * Only stored here; none of the binding steps shown here read it.
     */
    protected boolean mShowFriendsCount = true;
    /**
     * When false, setFavorite hides the favorite view entirely.
     */
    protected boolean mShowFavorites = true;
    /**
     * Title for the main header; when null or empty, SEMANTICS.searchEventHeaderM() is used
     * instead.
     */
    protected String mMainHeaderTitle = null;

    /**
     * Column index for event.top_right_image_url, looked up once in the constructor so each bind
     * can reuse it.
     */
    protected int mIndexTopRightImage;
    /**
     * Passed to FavoriteView.showSeparator, so the coloured separator beside the favorite button
     * follows the config switches.
     */
    protected boolean mShowFavoriteSeparator;

    /**
     * Receives the view lifecycle calls and the thumbnail requests, so image loading can be put
     * off instead of done inline while binding.
     */
    protected DeferredPopulateThumbnailAdapter populateThumbnailAdapter = new DeferredPopulateThumbnailAdapter();

    /**
     * Used by setDatetime only when hybrid time zones are on, to turn the event start and stop
     * into a pair of ZonedDateTime values.
     */
    protected final DateTimeTransformer dateTimeTransformer;
    /**
     * Formats the ZonedDateTime pair from dateTimeTransformer into the session time text shown on
     * the row.
     */
    protected final EBDateTimeFormatter dateTimeFormatter;


    /**
     * Reads config and the app's TimeComponent once, so everything built here is fixed for the
     * adapter's lifetime.
     */
    public EventAdapter(FragmentActivity activity, Cursor cursor, View.OnClickListener listener) {
        super(activity, cursor, listener);
        // Keeps the activity for the favorite view, the quick-play video launch and the
        // disabled-event dialog.
        this.mActivity = activity;

        // Resolved once here, so bindView does not repeat the name lookup for every row.
        mIndexTopRightImage = Event.getProjectionEvents().index("event.top_right_image_url");

        // some cases for separator
        mShowFavoriteSeparator = CONFIG.enableFavoriteSeparatorForType("event")
                || CONFIG.enableEventLeftImageInSchedule()
                || CONFIG.enableCategoryColorInSchedule();

        // The TimeComponent supplies both the event transformer and the formatter; their pairing
        // matters only in the hybrid time branch.
        TimeComponent timeComponent = Product.getInstance().getAppComponent(TimeComponent.class);
        dateTimeTransformer = timeComponent.getDateTimeTransformerFactory().getEventDateTimeTransformer();
        dateTimeFormatter = timeComponent.getDateTimeFormatterFactory().getDateTimeFormatter();
    }

    /**
     * Changing this after rows are drawn only affects rows bound afterwards, because setHeader
     * rebuilds the header on each bind.
     */
    public void setShowDaySectionHeader(boolean showDaySectionHeader) {
        mShowDaySectionHeader = showDaySectionHeader;
    }

    /**
     * Has no effect while day section headers are on, since setHeader checks the day flag first.
     */
    public void setShowNameIndexSectionHeader(boolean showNameIndexSectionHeader) {
        mShowNameIndexSectionHeader = showNameIndexSectionHeader;
    }

    /**
     * Read in getAlphabetIndexColumn each time the index column is needed.
     */
    public void setShowScrollAlphaIndex(boolean showScrollAlphaIndex) {
        mShowScrollAlphaIndex = showScrollAlphaIndex;
    }

    /**
     * The main header is shown on the row at cursor position 0 (or below).
     */
    public void setShowMainHeader(boolean showMainHeader) {
        mShowMainHeader = showMainHeader;
    }

    /**
     * An empty string counts the same as null and falls back to the default title.
     */
    public void setMainHeaderTitle(String mainHeaderTitle) {
        mMainHeaderTitle = mainHeaderTitle;
    }

    /**
     * Every event row uses event_row; subclasses can return another layout, but it should keep the
     * view ids that the set* methods look up.
     */
    @Override
    protected int getLayoutResId(Cursor cursor) {
        // override this for different layout
        return R.layout.event_row;
    }

    /**
     * The thumbnail helper is told about the convertView that was passed in, which is null when
     * the row view is newly made.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout creation and binding run inside the superclass call, which ends in newView and/or
        // bindView.
        View v = super.getView(position, convertView, parent);
        populateThumbnailAdapter.onGetView(convertView);
        return v;
    }

    /**
     * Signals the thumbnail helper after the superclass has inflated a fresh row view.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        populateThumbnailAdapter.onNewView();
        return v;
    }

    /**
     * Binds one row; steps run in order because later ones depend on earlier ones (restriction
     * status feeds favorite and subtitle, registration feeds the top-right icon).
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Called before setThumbnail queues this row's image request.
        populateThumbnailAdapter.onBindView();
        // The holder is stored as a tag on the row view under tag_view_holder_id, presumably by
        // the superclass when the view is made.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.tag_view_holder_id);

        // -------- fetch data from cursor
        int holderId = cursor.getInt(Event.getProjectionEvents().index("_id"));
        // All columns are looked up by name through the shared event projection, so the cursor
        // must have been queried with that projection.
        String name = cursor.getString(Event.getProjectionEvents().index("event.name"));
        cursor.getString(Event.getProjectionEvents().index("event.time_start"));
        cursor.getString(Event.getProjectionEvents().index("event.time_stop"));
        String time_display = cursor.getString(Event.getProjectionEvents().index("event.time_display"));
        cursor.getInt(Event.getProjectionEvents().index("event.show_whatson"));
        String thumbnail = cursor.getString(Event.getProjectionEvents().index("event.picture_url"));
        String subtitle = cursor.getString(Event.getProjectionEvents().index("event.subtitle"));

        // A missing or non-numeric value parses to 0, which setRegistrationStatus treats as no
        // registration required.
        int registration_requirement = MathUtil.parseInteger(cursor.getString(Event.getProjectionEvents().index("event.registration_requirement")), 0);
        cursor.getString(Event.getProjectionEvents().index("event.original_serial"));
        // Only style 1 counts as highlighted; 0, other values or unparsable text give the normal
        // background.
        int display_style = MathUtil.parseInteger(cursor.getString(Event.getProjectionEvents().index("event.display_style")), 0);
        boolean isHighlighted = display_style == 1;
        // The play link column is optional: an index above -1 means it exists, otherwise the link
        // is null and no quick-play is shown.
        int q_play_index = Event.getProjectionEvents().index("video_link");
        String video_link = (q_play_index > -1 ? cursor.getString(q_play_index) : null);
        // Default separator colour, replaced below only when a category colour or left-image
        // colour parses.
        int left_color = ContextCompat.getColor(context, R.color.row_separator_color);
        // Starts as enabled, so a cursor without an allowed column binds as a normal clickable
        // row.
        int allowed = DataObjectStatus.enabled.dbColumnValue;

        try {
            // getColumnIndexOrThrow throws when the column is absent; the catch keeps the enabled
            // default.
            allowed = cursor.getInt(cursor.getColumnIndexOrThrow("allowed"));
        } catch (Exception e) {
            Log.d("EventAdapter", "Error in bindView");
        }
        // We have to preload the category information
        // where it exists.
        if (CONFIG.enableCategoryColorInSchedule()) {
            // Two column names may hold the category colour; each read is tried separately so a
            // missing one only logs a warning.
            String[] colors = new String[]{null};

            // Get the color
            try {
                // Read first, so if both reads succeed the dotted column read next replaces this
                // value.
                colors[0] = cursor.getString(
                        Event.getProjectionEvents().index("main_event_category__background_color"));
            } catch (Exception e) {
                Log.w(TAG, "Column main_event_category__background_color is missing");
            }

            try {
                colors[0] = cursor.getString(
                        Event.getProjectionEvents().index("main_event_category.background_color"));
            } catch (Exception e) {
                Log.w(TAG, "Column main_event_category.background_color is missing");
            }

            // Check if we have a valid colour to use...
            if (!TextUtils.isEmpty(colors[0])) {
                // The value can hold several colours separated by commas; for example, if the
                // first part fails to parse and the second parses, the second becomes the
                // separator colour.
                String[] colors_split = colors[0].split(",");

                // use the first parseable color
                for (String cs : colors_split) {
                    Integer i = ViewUtil.parseHexColor(cs);
                    if (i != null) {
                        left_color = i;
                        break;
                    }
                }
            }
        } else {
            // Without category colours, event.left_image_url is tried as a hex colour, but only
            // when that field exists in the event table.
            if (SqliteDB.fieldExists("event", "event.left_image_url")) {
                Integer color = ViewUtil.parseHexColor(
                        cursor.getString(Event.getProjectionEvents().index("event.left_image_url")));
                if (color != null) {
                    left_color = color;
                }
            }
        }


        // venue stuff
        cursor.getLong(Event.getProjectionEvents().index("venue.serial"));
        // Venue fields come from a joined relation and may be null when the event has no venue.
        String venue_address_street = cursor.getString(Event.getProjectionEvents().index("venue.address_street"));
        Double venue_gps_lat = cursor.getDouble(Event.getProjectionEvents().index("venue.gps_lat"));
        Double venue_gps_long = cursor.getDouble(Event.getProjectionEvents().index("venue.gps_long"));
        String venue_name = cursor.getString(Event.getProjectionEvents().index("venue.name"));
        String venue_area_name = cursor.getString(Event.getProjectionEvents().index("main_parent.name"));
        String eventThumbnail = cursor.getString(Event.getProjectionEvents().index("venue.picture_url"));

        // handles null venue and also null-able relation
        if (TextUtils.isEmpty(venue_name)) {
            // An empty venue name is replaced by the TBA text and the area name is dropped.
            venue_name = Venue.getTBAText();
        } else if (!TextUtils.isEmpty(venue_area_name)) {
            // With an area, the subtitle fallback reads "Venue – Area", joined by an en dash.
            venue_name += " \u2013 " + venue_area_name;
        }

        // A subclass override wins; the cursor column is used only when the override returns null.
        String topRightImageName = customTopRightImageName(context, holderId);
        // Only a positive column index is read; a negative index means the projection has no
        // top-right image column.
        if (topRightImageName == null && mIndexTopRightImage > 0) {
            topRightImageName = cursor.getString(mIndexTopRightImage);
        }

        // Held in a one-element array, in the same way as the colour above, so the value could
        // still be changed before use.
        final String[] topRightImage = new String[]{topRightImageName};

        // now set stuff onto view (only thing def in RowAdapter is the view holder)
        setViewTag(view, holderId);
        // Must run before setFavorite and setSubtitle, which both change their output for DISABLED
        // events.
        final Restrictions.EventRestrictionStatus restrictionStatus = setEventRestrictionStatus(view, viewHolder, allowed);

        // show section header
        setHeader(viewHolder, cursor);

        // create event --------------------------------------------------------------------------------
        Event event = new Event(holderId);

        // add/remove favorite
        setFavorite(event, viewHolder, left_color, restrictionStatus);

        // The view holder ID
        viewHolder.setId(holderId);

        // if the ID is changed, ignore this view and don't update
        if (holderId != viewHolder.getId()) {
            // Binding stops here if the holder's id does not equal this row's id.
            return;
        }

        // event thumbnail
        setThumbnail(context, viewHolder, thumbnail);

        // setup actual date/time
        setDatetime(event, time_display, viewHolder);

        // setEventName calls setContentDescription without a null check, so the layout has to
        // contain R.id.name.
        setEventName(viewHolder, name);
        // The venue picture URL is passed on but setSubtitle does not read it.
        setSubtitle(restrictionStatus, viewHolder, context, subtitle, venue_name, eventThumbnail);

        // set registration status
        setRegistrationStatus(viewHolder, registration_requirement, context, event);

        // distance from current venue
        setDistance(venue_gps_lat, venue_gps_long, venue_address_street, context, viewHolder);

        // Highlight and normal background both go on content_layout, the same view
        // setEventRestrictionStatus fades.
        setHighlightedEvent(viewHolder, isHighlighted);

        // Runs after setThumbnail because it attaches or removes a click listener on the same
        // thumbnail view.
        setQuickPlay(context, viewHolder, video_link, name);

        // Must follow setRegistrationStatus, which may have left an override drawable on
        // img_registration for this call.
        setTopRightIcon(context, viewHolder, topRightImage[0]);

    }

    /**
     * Returns DISABLED only when the layout has a content_layout view and the allowed value equals
     * the disabled column value; otherwise NORMAL.
     */
    protected Restrictions.EventRestrictionStatus setEventRestrictionStatus(View view, ViewHolder viewHolder, int allowedRestriction) {
        Restrictions.EventRestrictionStatus restrictionStatus = Restrictions.EventRestrictionStatus.NORMAL;
        View contentLayout = viewHolder.getView(R.id.content_layout);

        if (contentLayout != null) {
            if (allowedRestriction == DataObjectStatus.disabled.dbColumnValue) {
                // Disabled rows are drawn at half opacity and their clicks open the registration
                // dialog instead of the event.
                contentLayout.setAlpha(0.5f);
                setOnClickListener(view, mItemClickListenerDisabled);
                restrictionStatus = Restrictions.EventRestrictionStatus.DISABLED;
            } else {
                // Opacity and listener are reset explicitly because a recycled view may have been
                // bound to a disabled row before.
                contentLayout.setAlpha(1f);
                setOnClickListener(view, mItemClickListener);
            }
        }

        return restrictionStatus;
    }

    /**
     * Rebuilds the header container on every bind; it may show the main header, a day or TBA
     * header, or a name-index header, stacked in that order.
     */
    protected void setHeader(ViewHolder viewHolder, Cursor cursor) {
        LinearLayout sectionHeader = (LinearLayout) viewHolder.getView(R.id.header_layout);

        // Layouts without header_layout get no headers at all, and the cursor is left unmoved.
        if (sectionHeader == null) return;
        sectionHeader.setVisibility(View.GONE);
        // Cleared first so a recycled view does not keep headers from the row it showed before.
        sectionHeader.removeAllViews();

        // if setting the main header this top
        if (mShowMainHeader && cursor.getPosition() <= 0) {
            // The main header is shown only at position 0 or below, so it appears once at the top
            // of the list.
            String title = (TextUtils.isEmpty(mMainHeaderTitle) ? SEMANTICS.searchEventHeaderM() : mMainHeaderTitle);
            ViewUtil.MakeSectionHeaderItem headerItem = ViewUtil.MakeSectionHeaderItem.with(mContext, title).sidePadding(mSideMargin);
            if (mUseDetailsTheme)
                headerItem.prefix("details_");
            sectionHeader.addView(headerItem.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            sectionHeader.setVisibility(View.VISIBLE);
        }

        if (mShowDaySectionHeader) {
            // Saved so the cursor can be put back after looking at the previous row; the
            // superclass binding depends on the cursor position.
            final int index = cursor.getPosition();

            // if the event is TBA add a header "To be announced" once
            // at the beginning of the section that starts with tba
            String time_start = cursor.getString(Event.getProjectionEvents().index("event.time_start"));

            // handle favorite TBA events extra cases
            boolean isTBA = SqliteDB.fieldExists("event", "event.is_tba") && cursor.getInt(Event.getProjectionEvents().index("event.is_tba")) != 0;

            // A TBA row gets the "to be announced" header only when it is the first row or the row
            // above is not TBA, so a run of TBA rows has one header.
            if (isTBA) {
                // At index 0 this moves to -1, but the !(index > 0) test short-circuits, so no
                // column is read from that invalid position.
                cursor.moveToPosition(index - 1);
                if (!(index > 0) || (!(cursor.getInt(Event.getProjectionEvents().index("event.is_tba")) != 0))) {
                    sectionHeader.addView(ViewUtil.MakeSectionHeaderItem.with(mContext, SEMANTICS.favoritesTbaSection()).sidePadding(mSideMargin).getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    sectionHeader.setOnClickListener(null);
                    sectionHeader.setClickable(false);
                    sectionHeader.setVisibility(View.VISIBLE);
                }
                // Restored in both cases, including after the move to -1.
                cursor.moveToPosition(index);
            } else if (time_start != null) {
                // If the time cannot be parsed, the Calendar keeps its current time in the
                // festival zone, so the row is grouped under today.
                Date date = DateUtil.datetime_from_utc(time_start);
                Calendar calEvent = Calendar.getInstance(DateUtil.getFestivalTimeZone());

                if (date != null) {
                    calEvent.setTime(date);
                }
                // Times before the festival's midnight hour belong to the day before: with a
                // midnight hour of 5, a 02:00 show is grouped with the previous evening.
                if (calEvent.get(Calendar.HOUR_OF_DAY) < DateUtil.getMidnight_hour()) {
                    calEvent.add(Calendar.DAY_OF_YEAR, -1); // go back one day
                }

                boolean hasHeader; // default is NOT to show header unless new day from previous event

                if (index <= 0) {
                    hasHeader = true; // always show header on first row
                } else {
                    hasHeader = false; // default FALSE for all regards

                    // get prev date
                    cursor.moveToPosition(index - 1);
                    String time_start_prev = cursor.getString(Event.getProjectionEvents().index("event.time_start"));
                    Date date_prev = DateUtil.datetime_from_utc(time_start_prev);

                    Calendar calPrevEvent = Calendar.getInstance(DateUtil.getFestivalTimeZone());
                    if (date_prev != null) {
                        calPrevEvent.setTime(date_prev);
                    }
                    if (calPrevEvent.get(Calendar.HOUR_OF_DAY) < DateUtil.getMidnight_hour()) {
                        calPrevEvent.add(Calendar.DAY_OF_YEAR, -1); // go back one day
                    }

                    // if there's a previous show only if dates is different
                    String dateEventDay = getEventDay(calEvent.getTime());
                    String dateEventDayPrev = getEventDay(calPrevEvent.getTime());

                    if (!dateEventDayPrev.equalsIgnoreCase(dateEventDay))
                        hasHeader = true;

                    // move back to loc
                    cursor.moveToPosition(index);
                }

                // An empty start time never gets a day header, even on the first row.
                if (hasHeader && !TextUtils.isEmpty(time_start)) {
                    String header = getFavoritesEventsDayHeader(calEvent.getTime());
                    sectionHeader.addView(ViewUtil.MakeSectionHeaderItem.with(mContext, header).sidePadding(mSideMargin).getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    sectionHeader.setOnClickListener(null);
                    sectionHeader.setClickable(false);
                    sectionHeader.setVisibility(View.VISIBLE);
                    // dsc
                    String description = getFavoritesEventsDayHeaderDescription(calEvent.getTime());
                    sectionHeader.setContentDescription(description);
                }
            }
        } else if (mShowNameIndexSectionHeader) {
            final int index = cursor.getPosition();
            // Name-index headers work like day headers: one is shown where the index changes from
            // the row above.
            String nameIndex = cursor.getString(Event.getProjectionEvents().index("event.name_index"));

            boolean hasHeader; // default is NOT to show header unless new name index from previous event

            if (index <= 0) {
                hasHeader = true; // always show header on first row
            } else {
                hasHeader = false; // default FALSE for all regards

                // get prev name index
                cursor.moveToPosition(index - 1);
                String nameIndexPrev = cursor.getString(Event.getProjectionEvents().index("event.name_index"));

                // if there's a previous show only if name index is different
                if (!TextUtils.isEmpty(nameIndexPrev) && !TextUtils.isEmpty(nameIndex)) {
                    if (!nameIndexPrev.equalsIgnoreCase(nameIndex))
                        hasHeader = true;
                }

                // move back to loc
                cursor.moveToPosition(index);
            }

            // The first row still gets no header if its own name index is empty.
            if (hasHeader && !TextUtils.isEmpty(nameIndex)) {
                sectionHeader.addView(ViewUtil.MakeSectionHeaderItem.with(mContext, nameIndex).sidePadding(mSideMargin).getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                sectionHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Images are queued under the holder's id, which bindView has just set to this row's id.
     */
    protected void setThumbnail(Context context, ViewHolder viewHolder, String thumbnail) {
        final ImageView img_thumb = (ImageView) viewHolder.getView(R.id.thumbnail);
        if (img_thumb != null) {

            if (CONFIG.showEventRowThumbnail()) {
                //we no longer want to use img_placeholder
                Drawable placeholderDrawable = ViewUtil.getPlaceholderDrawable(context, ViewUtil.PLACEHOLDER_TYPE.EVENT);
                // Loading goes through the deferred helper with a placeholder, so the row can show
                // before the image arrives.
                populateThumbnailAdapter.deferThumbnail(viewHolder.getId(), img_thumb, thumbnail, placeholderDrawable);
            } else {
                // With row thumbnails turned off in config, the thumbnail view is hidden.
                populateVisibleView(img_thumb, false);
            }
        }
    }

    /**
     * Only works when the layout has a thumbnail; a video link shows the play overlay and, if
     * config allows, makes the thumbnail start playback.
     */
    protected void setQuickPlay(Context context, ViewHolder viewHolder, final String video_link, String title) {
        //show quick play if video_link
        if (viewHolder.getView(R.id.thumbnail) != null) {
            if (!TextUtils.isEmpty(video_link)) {
                populateVisibleView(viewHolder.getView(R.id.thumbnail_quick_play), true);

                if (CONFIG.enableQuickPlayScheduleListPlay()) {
                    // The listener captures this row's link; rows without a link clear it in the
                    // else branch, so recycled views do not keep a stale listener.
                    viewHolder.getView(R.id.thumbnail).setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(video_link)) {
                            Index.quickPlayVideo(mActivity, video_link);
                        }
                    });
                }
            } else {
                populateVisibleView(viewHolder.getView(R.id.thumbnail_quick_play), false);
                View thumb_nail_view = viewHolder.getView(R.id.thumbnail);
                if (thumb_nail_view != null) {
                    thumb_nail_view.setOnClickListener(null);
                    thumb_nail_view.setClickable(false);
                }
            }
        }
    }

    /**
     * Picks one of three formats: hybrid time zone wins over mUseDateTimeFormat, and the time-only
     * format is the default.
     */
    protected void setDatetime(Event event, String time_display, ViewHolder viewHolder) {
        String date = "";

        if (CONFIG.enableHybridTimeZoneSetting()) {
            // The event's start and stop are converted as a pair, and time_display is handed to
            // the formatter along with them.
            Pair<ZonedDateTime, ZonedDateTime> pair = dateTimeTransformer.transform(event.timeStart(), event.timeStop());
            date = dateTimeFormatter.formatSessionDateTime(pair.getFirst(), pair.getSecond(), time_display);
        } else if (mUseDateTimeFormat) {
            date = Event.getDateTimeFormatted(event.timeStart(), event.timeStop(), time_display);
        } else {
            date = Event.getTimeFormatted(event.timeStart(), event.timeStop(), time_display);
        }

        TextView txt_event_date = (TextView) viewHolder.getView(R.id.date);
        populateTextView(txt_event_date, date);

        if (txt_event_date != null) {
            // Screen readers get a reformatted version of the visible text, not the text itself.
            String accessibilityDate = Event.reformatDateForAccessibility(date);
            txt_event_date.setContentDescription(accessibilityDate);
        }
    }

    protected void setEventName(ViewHolder viewHolder, String name) {
        TextView txt_event_name = (TextView) viewHolder.getView(R.id.name);
        txt_event_name.setContentDescription(name);
        populateTextView(txt_event_name, name);
    }

    // disabled events show the access restriction message instead of the subtitle
    protected void setSubtitle(Restrictions.EventRestrictionStatus restrictionStatus, ViewHolder viewHolder, Context context, String subTitle,
                               String venue_name, String eventThumbnail) {
        // A disabled event shows the access restriction message; an empty subtitle falls back to
        // the venue text built in bindView.
        if (restrictionStatus == Restrictions.EventRestrictionStatus.DISABLED) {
            subTitle = context.getString(R.string.access_restriction_msg);
        } else if (TextUtils.isEmpty(subTitle)) {
            subTitle = venue_name;
        }

        TextView txt_subtitle = (TextView) viewHolder.getView(R.id.subtitle);
        populateTextView(txt_subtitle, subTitle);
    }

    /**
     * Without img_registration nothing is changed, the text view included.
     */
    protected void setRegistrationStatus(ViewHolder viewHolder, int registrationRequirement, Context context, Event event) {
        TextView txt_registration = (TextView) viewHolder.getView(R.id.event_registration);
        ImageView img_registration = (ImageView) viewHolder.getView(R.id.img_registration);

        if (img_registration == null)
            return;

        if (registrationRequirement > 0) {

            // A null status from Product is replaced by a default instance, so the fields below
            // can be read without null checks.
            RegistrationSession.RegistrationStatus rs = Product.getInstance().getRegistrationSessionStatus(context, event);
            if (rs == null) {
                rs = new RegistrationSession.RegistrationStatus();
            }
            String text = rs.text;
            Integer text_color = rs.color;
            Drawable left_drawable = rs.leftDrawable;
            Drawable right_drawable = rs.rightDrawable;



            // With the theme dimension equal to 1, the right drawable is not shown here; it is
            // left as a tag for setTopRightIcon to show in the top-right slot.
            int hide_top_right_event_image = Theme.getDimensionInt("registration_required_hide_top_right_image",0);

            if (hide_top_right_event_image == 1) {
                img_registration.setTag(R.id.top_right_icon, rs.rightDrawable);
            } else {
                img_registration.setImageDrawable(right_drawable);
            }

            // The label is visible when there is text or a left drawable, so an icon-only status
            // still shows.
            populateVisibleView(txt_registration, Util.hasValue(text) || left_drawable != null);
            populateTextView(txt_registration, text, text_color, left_drawable);
        } else {
            // Rows without a registration requirement hide the label and clear the icon, so a
            // recycled view does not keep the last row's badge.
            populateVisibleView(txt_registration, false);

            /**
             * the registration status icon is set in the adapter,
             * so if the event does not require registration the icon is set blank
             */
            img_registration.setImageDrawable(null);
        }
    }


    /**
     * The separator colour is the left_color worked out in bindView from the category or
     * left-image colour.
     */
    protected void setFavorite(Event event, ViewHolder viewHolder, int left_color, Restrictions.EventRestrictionStatus restrictionStatus) {
        FavoriteView favoriteView = (FavoriteView) viewHolder.getView(R.id.favorite);
        if (favoriteView != null) {
            if (mShowFavorites) {
                favoriteView.initFavoriteViewWith(event, "btn_favorite", mActivity);
                favoriteView.setSeparatorColor(left_color);
                favoriteView.showSeparator(mShowFavoriteSeparator);

                // disabled events can't be favorited
                if (restrictionStatus == Restrictions.EventRestrictionStatus.DISABLED) {
                    // Only click is turned off for disabled events; a recycled view that was
                    // disabled before is not made clickable again here.
                    favoriteView.setClickable(false);
                }
            } else {
                // Hiding is one-way in this method; views are not made visible again when
                // mShowFavorites is true.
                favoriteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always hides the distance view; the venue coordinates and context are not read here.
     */
    protected void setDistance(Double venue_gps_lat, Double venue_gps_long, String venue_address_street, Context context, ViewHolder viewHolder) {
        populateVisibleView(viewHolder.getView(R.id.event_distance), false);

    }

    /**
     * Highlighted rows use the theme's highlight colour; other rows get the superclass background,
     * not the null that this class's override returns.
     */
    protected void setHighlightedEvent(ViewHolder viewHolder, boolean isHighlighted) {
        // Highlighted state
        View content_layout = viewHolder.getView(R.id.content_layout);
        if (isHighlighted) {
            Drawable d = Theme.DrawableBuilder.with(mContext).res(R.color.event_row_highlight).build();
            populateBackgroundView(content_layout, d);
        } else {
            populateBackgroundView(content_layout, super.getBackgroundDrawable(mContext));
        }
    }

    /**
     * Rows are tagged with their event id, so the serial is read back from the tag the same way
     * the static helper does.
     */
    @Override
    protected long getSerialFromViewTag(View view) {
        return getEventSerialFromViewTag(view);
    }

    /**
     * Accepts an Integer, Long or Event tag; a null tag or any other type returns -1.
     */
    public static long getEventSerialFromViewTag(View view) {
        Object oTag = view.getTag();
        if (oTag != null) {
            // This really needs fixing to be consistent between all
            // usage...
            if (oTag instanceof Integer) {
                Integer i = (Integer) oTag;
                // The Integer is widened to long on return.
                return i;
            } else if (oTag instanceof Long) {
                return (Long) oTag;
            } else if (oTag instanceof Event) {
                return ((Event) oTag).serial();
            }
        }

        return -1;
    }

    /**
     * Only used when hybrid time zones are off: true gives the date and time format, false the
     * time-only format.
     */
    public void setUseDateTimeFormat(boolean useDateTimeFormat) {
        mUseDateTimeFormat = useDateTimeFormat;
    }

    /**
     * Stores the flag only; none of the binding steps shown here read it.
     */
    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    /**
     * The pattern comes from config and the zone is the festival zone, matching the zone the day
     * boundaries were worked out in.
     */
    protected String getFavoritesEventsDayHeader(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(CONFIG.favoritesEventsDayHeader(), Locale.getDefault());
        formatter.setTimeZone(DateUtil.getFestivalTimeZone());

        return formatter.format(date);
    }

    /**
     * Full calendar date for the header's content description.
     */
    protected String getFavoritesEventsDayHeaderDescription(Date date) {
        SimpleDateFormat dateFormat = DateUtil.getScheduleCalendarFullFormat(DateUtil.getFestivalTimeZone());
        String description = dateFormat.format(date);
        return description;
    }

    /**
     * Returns a fixed yyyy.MM.dd key in the festival zone, so rows on the same adjusted day give
     * equal strings.
     */
    protected String getEventDay(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        sdf.setTimeZone(DateUtil.getFestivalTimeZone());
        String eventDay = sdf.format(date);
        return eventDay;
    }

    /**
     * Takes effect on the next bind; see setFavorite for how it is applied.
     */
    public void setShowFavorites(boolean showFavorites) {
        mShowFavorites = showFavorites;
    }

    /**
     * When the scroll index is off, the superclass decides which column to use.
     */
    @Override
    protected int getAlphabetIndexColumn(Cursor cursor) {
        if (mShowScrollAlphaIndex) {
            return Event.getProjectionEvents().index("event.name");
        }
        return super.getAlphabetIndexColumn(cursor);
    }

    /**
     * An override left by setRegistrationStatus takes priority over the named drawable; the tag is
     * cleared once read so it holds only for this bind.
     */
    protected void setTopRightIcon(Context context, ViewHolder viewHolder, String imageName) {

        //see if we have an override for this set in setRegistrationStatus

        ImageView imageOldView = (ImageView) viewHolder.getView(R.id.img_registration);

        Drawable drawableOverride = null;

        if (imageOldView != null && imageOldView.getTag(R.id.top_right_icon) != null) {
            drawableOverride = (Drawable) imageOldView.getTag(R.id.top_right_icon);
            imageOldView.setTag(R.id.top_right_icon, null);
        }


        // The image name is looked up as a drawable resource; a null result, such as for a null
        // name, hides the icon view.
        Drawable drawable = drawableOverride != null ? drawableOverride : Reflect.getResourceDrawable(context, imageName);
        View topRightIconView = viewHolder.getView(R.id.top_right_icon);


        if (drawable != null) {
            populateVisibleView(topRightIconView, true);
            populateImageView(null, (ImageView) topRightIconView, drawable);
        } else {
            populateVisibleView(topRightIconView, false);
        }
    }

    /**
     * Returning null tells bindView to use the cursor's top-right image column.
     */
    protected String customTopRightImageName(Context context, long schedule_id) {
        // subclasses may supply a custom image name
        return null;
    }

    /**
     * Returns no background; setHighlightedEvent calls the superclass version directly to get the
     * default.
     */
    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        return null;
    }

    /**
     * Item ids are list positions, not event serials; the serial is read from the row's view tag.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    //----------------------------------------------------------------------------------------------

    public View.OnClickListener mItemClickListenerDisabled = ((View view) -> {
        // Uses the activity held at click time, so the dialog opens on the adapter's current
        // activity.
        final Context actvity = mActivity;
        AlertDialog.Builder dialog = new AlertDialog.Builder(actvity).
                setTitle(R.string.schedule_event_disabled_unregistered_alert_title).
                setMessage(actvity.getString(R.string.schedule_event_disabled_unregistered_alert_message_x, "")).
                setNegativeButton(R.string.schedule_event_disabled_unregistered_negative_button, (dialogInterface, i) -> {
                }).
                setPositiveButton(R.string.schedule_event_disabled_unregistered_positive_button, (dialogInterface, i) -> {
                    // The positive button opens the current event's registration link in a
                    // browser, only when the event exists and has a link.
                    EventDTO curr_event = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEvent();
                    if (curr_event != null && Util.hasValue(curr_event.getRegistrationLink())) {
                        Util.browser_intent(actvity, curr_event.getRegistrationLink(), false);
                    }
                });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    });

    //----------------------------------------------------------------------------------------------
}
