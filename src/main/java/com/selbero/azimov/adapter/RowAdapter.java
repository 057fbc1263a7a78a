/*
 * Abstract cursor-backed list adapter that builds each row from a layout the subclass picks per
 * row through getLayoutResId, and provides helpers for filling and theming rows. newView inflates
 * the row (optionally under a dark theme), wraps the item click listener, caches child views in a
 * ViewHolder and tags the layout id. getView then either returns the show more/less button or a
 * row view, reusing convertView only when its tagged layout matches. On tablets in landscape, the
 * clicked row's serial is remembered so setViewTag can restore the selected state on rebinding.
 * SectionIndexer calls go to an AlphabetIndexer that is rebuilt whenever a non-null cursor is
 * changed or swapped in.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.util.ViewWalker;
import com.selbero.azimov.view.ViewHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * SectionIndexer methods fall back to position 0, section 0 or an empty section array when no
 * AlphabetIndexer exists; the FileCache.Listener callback is left empty.
 */
public abstract class RowAdapter extends CursorAdapter implements FileCache.Listener, SectionIndexer {

    private static final String TAG = RowAdapter.class.getCanonicalName();

    /**
     * Context from the constructor; newView falls back to it for inflation when mActivity is null.
     */
    protected Context mContext;

    /**
     * Non-null only when the constructor context is a FragmentActivity, in which case newView
     * inflates through it.
     */
    protected FragmentActivity mActivity;

    /**
     * Set only by the constructor; isShowMoreLessActivated uses it as a null check, while row
     * counts come from super.getCount().
     */
    protected Cursor mCursor;

    /**
     * Determines if the list is currently expanded
     */
    protected boolean mExpanded = true;

    /**
     * Determines if the list show more feature is enabled
     */
    protected boolean mEnableShowMore = false;

    /**
     * Details layout mode.
     */
    protected boolean mUseDetailsTheme;

    /**
     * Side margin.
     */
    protected int mSideMargin = 0;

    /**
     * Whether the alpha indexer may be created for the section indexer.
     */
    private boolean mIsSectionIndexerEnabled = true;

    /**
     * Alpha Indexer to handle Section indexer.
     */
    private AlphabetIndexer mAlphaIndexer;

    /**
     * Read by newView at inflation time, so a listener set later through setItemClickListener
     * reaches only rows inflated afterwards.
     */
    protected View.OnClickListener mItemClickListener;

    /**
     * View selected for master-detail layout
     */
    private WeakReference<View> mViewSelected;

    /**
     * View serial selected for master-detail layout
     */
    private long mSerialSelected;

    /**
     * Use dark theme.
     */
    protected boolean mIsDarkTheme;

    /**
     * The default increment of count to display when the Show More button is pressed
     */
    public static final int INCREMENT_COUNT_TO_ADD_WHEN_EXPANDING = 10;

    /**
     * Flags 0 means CursorAdapter neither auto-requeries nor registers a content observer on the
     * cursor.
     */
    public RowAdapter(Context context, Cursor c, View.OnClickListener itemClickListener) {
        super(context, c, 0);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity)context;
        }
        mContext = context;
        mCursor = c;
        mItemClickListener = itemClickListener;
    }

    /**
     * Stores every view the walker visits under its id and keeps the holder on the view under
     * tag_view_holder_id, so later lookups through getViewHolder avoid repeated findViewById
     * calls.
     */
    public ViewHolder populateViewHolder(View view) {
        final ViewHolder holder = new ViewHolder();
        new ViewWalker().walk(view, new ViewWalker.ViewVisitor() {
            @Override
            public void visit(View view) {
                holder.put(view.getId(), view);
            }
        });
        view.setTag(R.id.tag_view_holder_id, holder);
        return holder;
    }

    /**
     * Returns null for views that did not go through populateViewHolder, and displayAutoHeader
     * dereferences the result, so it only works on rows built by newView.
     */
    protected ViewHolder getViewHolder(View view) {
        return (ViewHolder)view.getTag(R.id.tag_view_holder_id);
    }

    /**
     * Return the view tag layout id, or 0 if none is set
     */
    protected int getLayoutResIdFromViewTag(View view) {

        // Stays 0 when the tag is absent; a present tag is expected to be the Integer that newView
        // stores.
        int layoutResId = 0;

        Object tag = view.getTag(R.id.tag_layout_id);
        if (tag != null) {
            layoutResId = (int)tag;
        }

        return layoutResId;
    }

    /**
     * Set to true if you want to enable Show More feature, false if not.
     */
    public void setEnableShowMore(boolean enableSmartUp) {
        // Turning the feature on starts the list collapsed; turning it off marks it expanded.
        mEnableShowMore = enableSmartUp;
        mExpanded = !enableSmartUp;
    }

    /**
     * Test if the list eligible for show more/less is activated or not
     */
    private boolean isShowMoreLessActivated() {
        // Active only when there are strictly more rows than the threshold, e.g. with a threshold
        // of 5, 5 rows leave it off and 6 rows turn it on.
        return mEnableShowMore && mCursor != null && super.getCount() > getMaxCountToDisplayWhenCollapsed();
    }

    /**
     * Return the number of maximum items to display when list is collapsed
     */
    public static int getMaxCountToDisplayWhenCollapsed() {
        return CONFIG.listShowMoreThreshold();
    }

    @Override
    public int getCount() {
        // When active, super.getCount() is already above the threshold, so the min is the
        // threshold. With threshold 5 and 12 rows this returns 6: rows 0 to 4 plus the button at
        // position 5.
        return isShowMoreLessActivated()
                ? Math.min(super.getCount(), getMaxCountToDisplayWhenCollapsed()) + 1 // +1 for show more/less button
                : super.getCount();
    }

    /**
     * Inflate a new view and return it.
     *
     * @param context - Parent context
     * @param cursor - Cursor to use
     * @param parent - View parent
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Prefers the activity's inflater and otherwise uses the stored context.
        LayoutInflater layoutInflater = mActivity != null ? LayoutInflater.from(mActivity) : LayoutInflater.from(mContext);

        // Cloning the inflater with a ContextThemeWrapper makes the inflated row resolve theme
        // attributes from Theme_AzimovTheme instead of the bind context's theme.
        if(mIsDarkTheme) {
            Context themeItemDark = new ContextThemeWrapper(context, R.style.Theme_AzimovTheme);
            layoutInflater = layoutInflater.cloneInContext(themeItemDark);
        }

        // The cursor is already at the row being created, so the subclass can pick the layout from
        // its values; attachToRoot is false because the list adds the view itself.
        View newView = layoutInflater.inflate(getLayoutResId(cursor), parent, false);

        // Wired once per inflated view, so a recycled row keeps its wrapped click listener across
        // binds.
        setOnClickListener(newView, mItemClickListener);

        // The holder is built before any bind, and the layout id tag set right after lets
        // getRowView decide whether this view can be reused for a row.
        populateViewHolder(newView);

        // set tag View id on 'newView' parent, not a child
        newView.setTag(R.id.tag_layout_id, getLayoutResId(cursor));

        return newView;
    }

    /**
     * Only a positive Long tag counts as a serial; a null, non-Long, zero or negative tag yields
     * -1, which setSelectedState treats as "leave selection alone".
     */
    protected long getSerialFromViewTag(View view) {
        Object tag = view.getTag();
        if (tag instanceof Long && (long) tag > 0) {
            return (long) tag;
        }
        return -1L;
    }

    /**
     * The listener goes on the content layout (or the root if none), and the click is forwarded to
     * onClickListener before any selection change. On tablet landscape, the previously selected
     * view is deselected, the clicked one selected, and its serial read from its own tag, which
     * setViewTag placed on the content layout too. The weak reference does not keep a detached row
     * alive. A null listener attaches nothing.
     */
    protected void setOnClickListener(View view, View.OnClickListener onClickListener) {
        ViewGroup container = (ViewGroup)getContentLayout(view);
        if (onClickListener != null) {
            container.setOnClickListener((View clicked) -> {
                onClickListener.onClick(clicked);
                if (Util.isTabletLandscape()) {
                    if (mViewSelected != null && mViewSelected.get() != null) {
                        mViewSelected.get().setSelected(false);
                        mViewSelected.clear();
                    }
                    clicked.setSelected(true);
                    mViewSelected = new WeakReference<>(clicked);
                    mSerialSelected = getSerialFromViewTag(clicked);
                }
            });
        }
    }

    /**
     * Set side margin to container layout
     */
    protected void setContentLayoutSideMargin(ViewGroup container) {
        // Changes the existing margin params in place, and only when a nonzero side margin is set
        // and the params support margins.
        if(mSideMargin != 0 && container != null && container.getLayoutParams() != null && container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            margin.setMargins(mSideMargin, 0, mSideMargin, 0);
        }
    }

    public void bindView(View view, Context context, Cursor cursor) {

        // Each bind makes the row visible again, whatever state the recycled view was left in.
        view.setVisibility(View.VISIBLE);

        ViewGroup container = (ViewGroup)getContentLayout(view);

        setContentLayoutSideMargin(container);

        // optional dotted line.
        View divider = view.findViewById(R.id.divider);
        // The optional divider gets the same side margins as the content, so both line up.
        if(mSideMargin != 0 && divider != null && divider.getLayoutParams() != null && divider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            margin.setMargins(mSideMargin, 0, mSideMargin, 0);
        }

        // The selector depends on mUseDetailsTheme; a null result leaves the container background
        // as inflated.
        Drawable backgroundDrawable = getBackgroundDrawable(context);
        if (backgroundDrawable != null) {
            Reflect.setViewBackgroundDrawable(container, backgroundDrawable);
        }

        if (mUseDetailsTheme) {
            applyDetailsViewTheme(view, context);
        }

    }

    public void applyDetailsViewTheme(View view, Context context) {
        // Read once so every text view in the row uses the same edit-mode color set.
        boolean isEditMode = isEditMode();

        // Add customize theme color to text views
        setTitleTextColor((TextView) view.findViewById(R.id.title), context, isEditMode);
        // Rows lacking any of these ids are fine, because each color setter ignores a null
        // TextView.
        setTitleTextColor((TextView) view.findViewById(R.id.name), context, isEditMode);
        setTitleTextColor((TextView) view.findViewById(R.id.descriptionText), context, isEditMode);
        setSubtitleTextColor((TextView) view.findViewById(R.id.subtitle), context, isEditMode);
        setSubtitleTextColor((TextView) view.findViewById(R.id.subtitle2), context, isEditMode);
        setSubtitleTextColor((TextView) view.findViewById(R.id.date), context, isEditMode);
        setSubtitleTextColor((TextView) view.findViewById(R.id.distance), context, isEditMode);
        setSubtitleTextColor((TextView) view.findViewById(R.id.event_distance), context, isEditMode);

        // Add customize theme color to divider
        View divider = view.findViewById(R.id.divider);
        if(divider != null) {
            // A null theme color leaves the divider background as inflated.
            Integer theme_color = Theme.GetColor.with(context).res(R.color.details_divider_line).getColor();
            if (theme_color != null) {
                divider.setBackgroundColor(theme_color);
            }
        }
    }

    public void setTitleTextColor(TextView titleTextView, Context context) {
        // Uses the non-edit-mode title color.
        setTitleTextColor(titleTextView, context, false);
    }

    public void setTitleTextColor(TextView titleTextView, Context context, boolean inEditMode) {
        if(titleTextView != null) {
            // Picks the edit-mode or normal color resource; if the theme resolves no color, the
            // text keeps its current color.
            int color = inEditMode ? R.color.details_editmode_row_title_textColor : R.color.details_row_title_textColor;
            Integer theme_color = Theme.GetColor.with(context).res(color).getColor();
            if (theme_color != null) {
                titleTextView.setTextColor(theme_color);
            }
        }
    }

    public void setSubtitleTextColor(TextView subtitleTextView, Context context, boolean inEditMode) {
        if (subtitleTextView != null) {
            // Same rule as the title setter, with the subtitle color pair.
            int color = inEditMode ? R.color.details_editmode_row_subtitle_textColor : R.color.details_row_subtitle_textColor;
            Integer theme_color = Theme.GetColor.with(context).res(color).getColor();
            if (theme_color != null) {
                subtitleTextView.setTextColor(theme_color);
            }
        }
    }

    protected Drawable getBackgroundDrawable(Context context) {
        Drawable drawableSelector;
        if (mUseDetailsTheme) {
            // Details rows use their own background, while other rows use the standard row
            // selector.
            drawableSelector = Theme.getDrawableSelector(context, R.drawable.details_row_bg);
        } else {
            drawableSelector = Theme.getDrawableSelector(context, R.drawable.row_bg_selector);
        }
        return drawableSelector;
    }

    protected View getContentLayout(View view) {
        // Falls back to the root, so click wiring, margins, background and selection all act on
        // the root when a layout has no content_layout.
        View layout = view.findViewById(R.id.content_layout);
        return layout != null ? layout : view;
    }

    /**
     * Set the item tag for the selected view.
     * Set on the content_layout view and the main view
     */
    protected void setViewTag(View view, Object itemTag) {
        // The item tag goes on both the content layout and the root. The click handler, which
        // receives the content layout, and getSerialFromViewTag(view) then read the same serial,
        // and setSelectedState restores selection on recycled rows. For example, tag 42L with
        // mSerialSelected 42 selects the row.
        View layout = view.findViewById(R.id.content_layout);
        if (layout != null) {
            layout.setTag(itemTag);
        }
        view.setTag(itemTag);
        long serial = getSerialFromViewTag(view);
        setSelectedState(view, serial);
    }

    protected void setSelectedState(View view, long serial) {
        // mSerialSelected starts at 0 and serials come only from positive tags, so no row matches
        // until a click records one; a -1 serial keeps the view's current selected flag.
        if (serial != -1) {
            boolean isSelectedView = mSerialSelected == serial;
            getContentLayout(view).setSelected(isSelectedView);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v;

        // Position checks against the show more/less slot decide whether to build the button or a
        // data row.
        if (isShowMoreLessButton(position)) {

            v = getShowMoreLessButton(parent);

        } else {

            v = getRowView(position, convertView, parent);

        }

        return v;
    }

    public View getRowView(int position, View convertView, ViewGroup parent) {

        int layoutResId = -1;

        // Moves the cursor so the subclass can report this row's layout. On a closed cursor the id
        // stays -1, which never matches a tagged convertView.
        if (!getCursor().isClosed()) {
            getCursor().moveToPosition(position);
            layoutResId = getLayoutResId(getCursor());
        }

        // A convertView whose tagged layout differs is passed as null, so CursorAdapter inflates a
        // fresh view through newView instead of binding data into the wrong layout.
        View addedView = super.getView(position,
                convertView != null && getLayoutResIdFromViewTag(convertView) != layoutResId ? null : convertView, parent);

        // Replaces the root tag set during binding with "ShowMoreView" plus the position;
        // getNbShowMoreToShowNext parses this from the row just before the button.
        if (isShowMoreLessActivated()) {
            //add the tag value to control the selection state of the show more/less
            addedView.setTag("ShowMoreView" + position);
        }

        return addedView;
    }

    /**
     * Create the show more/less view
     */
    public View getShowMoreLessButton(ViewGroup parent) {

        // Inflated fresh on every call with the parent's context, so the button is never recycled
        // and ignores mIsDarkTheme.
        final Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_showmore, parent, false);

        ViewGroup layout = (ViewGroup)getContentLayout(view);

        setContentLayoutSideMargin(layout);

        //dynamic color
        if (mUseDetailsTheme) {
            // A named theme drawable is tried first, with the details row background as fallback.
            Drawable backgroundDrawable = Theme.getDrawableSelector("details_row_bg_last", true);
            if(backgroundDrawable == null){
                backgroundDrawable = Theme.getDrawableSelector(context, R.drawable.details_row_bg);
            }
            if (backgroundDrawable != null) {
                Reflect.setViewBackgroundDrawable(layout, backgroundDrawable);
            }
        }

        // Set textLabel color
        if (mUseDetailsTheme) {
            // Only in details mode does the label take the theme's title color.
            TextView label = (TextView) view.findViewById(R.id.label);
            Integer theme_color = Theme.GetColor.with(context).res(R.color.details_row_title_textColor).getColor();
            if (theme_color != null) {
                label.setTextColor(theme_color);
            }
        }

        // Number promised on the collapsed label: the rows beyond the threshold, capped at the
        // increment. With threshold 5, 12 rows give min(10, 7) = 7, and 30 rows give 10.
        int total_diff = Math.min(INCREMENT_COUNT_TO_ADD_WHEN_EXPANDING, getCursor().getCount() - getMaxCountToDisplayWhenCollapsed());
        configShowMoreLessUI(context, view, mExpanded, total_diff);

        // The click relabels the button using the current mExpanded, which this handler does not
        // change, then tags the button and asks the list to rebind.
        view.setOnClickListener((View clicked) -> {
            int nbShowNext = getNbShowMoreToShowNext(clicked, parent, getCursor().getCount());
            // toggle up or down
            configShowMoreLessUI(context, clicked, mExpanded, nbShowNext);
            // add the tag number really being shown. this will control the selection state of the show more/less
            if (nbShowNext > 0) {
                // The tag is set after configShowMoreLessUI because that call resets the tag to
                // null.
                clicked.setTag("ShowMoreButton" + nbShowNext);
            } else {
                clicked.setTag("ShowLessButton");
            }
            notifyDataSetChanged();
        });

        return view;
    }

    /**
     * Returns the nb to show next, based on the tag of the row preceding the clicked button
     */
    public static int getNbShowMoreToShowNext(View clicked, ViewGroup parent, int count) {

        // Index arithmetic uses the parent's current child list, so the view before the button
        // must be the last row as tagged by getRowView.
        View previousChild = parent.getChildAt(parent.indexOfChild(clicked) - 1);
        // strip the "ShowMoreView" prefix to get the row position
        int nbToRemove = MathUtil.parseInteger(((String) previousChild.getTag()).substring(12), 0);

        // With tag "ShowMoreView4" and count 12, the 12-character prefix is stripped to get 4,
        // diff is 12 - 5 = 7, and the result is min(10, 7) = 7. An unparsable suffix becomes 0.
        int diff = count - (nbToRemove + 1);

        return Math.min(INCREMENT_COUNT_TO_ADD_WHEN_EXPANDING, diff);
    }

    /**
     * Helper method to reconfig the show more/less UI
     */
    public static void configShowMoreLessUI(Context context, View view, boolean isExpanded, int numberItemToUpdate) {

        // The layout must contain the label and image ids; both are used without null checks.
        TextView label = (TextView)view.findViewById(R.id.label);
        ImageView image = (ImageView)view.findViewById(R.id.image);

        if (isExpanded) {
            label.setText(context.getString(R.string.show_less));
            image.setImageResource(R.drawable.showall_uparrow);
        } else {
            // The collapsed label formats the item count into the show_more_items string.
            label.setText(context.getString(R.string.show_more_items, numberItemToUpdate));
            image.setImageResource(R.drawable.showall_downarrow);
        }
        // reset the tag
        view.setTag(null);
    }

    /**
     * Returns if the current item shown using position param is the show more/less.
     * This happens when the total length of eligible items is greater than the max number
     * to display
     */
    private boolean isShowMoreLessButton(int position) {

        // When active, this slot equals the threshold, e.g. position 5 for a threshold of 5, which
        // is the extra position added by getCount.
        return isShowMoreLessActivated()
                // show the show more button if the current item position
                // is the max number of items to show
                && position == Math.min(super.getCount(), getMaxCountToDisplayWhenCollapsed());
    }

    /**
     * Helper method to populate an imageView from an url, with a placeholder drawable.
     *
     * @param imageView        ImageView's object
     * @param url              String image's url
     * @param errorImageResId  Drawable used as placeholder, if any
     */
    protected void populateImageView(ImageView imageView, String url, Drawable errorImageResId) {

        // Loading and placeholder handling are delegated to ImageUtil's builder.
        ImageUtil.PopulateImageView.with(imageView, url)
                .placeholder(errorImageResId)
                .run();
    }

    protected void populateImageView(Bitmap resourceId, ImageView imageView, Drawable negErrorDrawableId) {
        if (imageView != null) {
            // Uses the bitmap when present, otherwise the fallback drawable, which may itself be
            // null.
            if (resourceId != null) {
                imageView.setImageBitmap(resourceId);
            } else {
                imageView.setImageDrawable(negErrorDrawableId);
            }
        }
    }

    protected void colorView(View view, int color) {
        // Besides coloring, the view is forced visible, undoing an earlier GONE on recycled rows.
        if(view != null) {
            view.setBackgroundColor(color);
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void populateTextView(TextView textView, String text) {
        // Delegates to the full overload, so text alone is set and color and drawables stay as
        // they were.
        populateTextView(textView, text, null, null);
    }

    protected void populateTextView(TextView textView, String text, Integer color, Drawable drawable) {
        if (textView != null) {
            textView.setText(text);
            // Null color or drawable leaves that property unchanged; a drawable goes on the left
            // side only.
            if(color != null) {
                textView.setTextColor(color);
            }
            if(drawable != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    protected void populateVisibleView(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void populateBackgroundView(View view, Object background) {
        if (view != null) {
            // An Integer is treated as a drawable resource id; a Drawable or null is passed to
            // Reflect; any other type is ignored.
            if (background != null && !(background instanceof Drawable)) {
                if (background instanceof Integer) {
                    view.setBackgroundResource((Integer) background);
                }
            } else {
                Reflect.setViewBackgroundDrawable(view, (Drawable) background);
            }
        }
    }

    /**
     * FileCache.Listener callback; does nothing here.
     * @param url The url of the icon being loaded
     * @param file The local cache file
     * @param mime The mime involved
     * @param added True if this resource has been added to the cache.
     */
    @Override
    public void resourceLoaded(String url, File file, String mime, boolean added) {
    }

    /**
     * Display a header if needed.
     * Do this in an optimized way:
     *  - if the previous element have the same section type, hide the header.
     *
     * @param view View
     * @param cursor Cursor
     */
    protected void displayAutoHeader(Context context, View view, Cursor cursor, List<String> headerColumns, String defaultHeaderTitle) {
        // Same header logic with no date line for the default header.
        displayAutoHeader(context, view, cursor, headerColumns, defaultHeaderTitle, null);
    }

    protected void displayAutoHeader(Context context, View view, Cursor cursor, List<String> headerColumns, String defaultHeaderTitle, String defaultHeaderDate) {
        // The header is hidden first, so rows continuing the previous row's section bind with no
        // header.
        LinearLayout headerLayout = (LinearLayout)getViewHolder(view).getView(R.id.header_layout);
        if (headerLayout != null) {
    
            boolean requireHeader = false;
    
            populateVisibleView(headerLayout, false);
    
            int currentPosition = cursor.getPosition();
    
            StringBuilder headerTitle = new StringBuilder();
            // Fills headerTitle from the first header column with a non-empty value at the current
            // row.
            int currentHeaderIndex = getHeaderTitleAndIndex(cursor, headerTitle, headerColumns);
    
            // Rows at position 0 (or before the first row) always get a header, even when no
            // column yields a title.
            if (currentPosition <= 0) {
                // First header.
                requireHeader = true;
            } else if (currentHeaderIndex > -1) {
                // Compares with the previous row's title and then moves the cursor back, because
                // the caller keeps reading the current row. With titles "A", "A", "B", rows 1 and
                // 2 compare "A" to "A" (no header) and "B" to "A" (header).
                cursor.moveToPosition(currentPosition - 1);
                StringBuilder previousHeaderTitle = new StringBuilder();
                getHeaderTitleAndIndex(cursor, previousHeaderTitle, headerColumns);
                requireHeader = !previousHeaderTitle.toString().equals(headerTitle.toString());
                cursor.moveToPosition(currentPosition);
            }
    
            if (requireHeader) {
    
                // Clear other header.
                headerLayout.removeAllViews();
    
                // A row with an empty title gets a header only at the first position, using the
                // default title.
                if (!TextUtils.isEmpty(headerTitle)) {
                    ViewUtil.MakeSectionHeaderItem sectionHeader = ViewUtil.MakeSectionHeaderItem.with(context, headerTitle.toString())
                            .sidePadding(mSideMargin);
			
                    if (mUseDetailsTheme) {
                        sectionHeader.prefix("details_");
                        sectionHeader.topMargin(context.getResources().getDimensionPixelSize(R.dimen.margin_details_header));
                    }
					
                    headerLayout.addView(sectionHeader.getView(),
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    populateVisibleView(headerLayout, true);
                } else {
                    // if there is a default header title, use it
                    if (currentPosition <= 0 && !TextUtils.isEmpty(defaultHeaderTitle)) {
                        View headerView;
    
                        // With a default date, a two-line header replaces the plain section
                        // header.
                        if (!TextUtils.isEmpty(defaultHeaderDate)) {
                            headerView = ViewUtil.makeListHeaderItem2Lines(context, defaultHeaderTitle, defaultHeaderDate);
                        } else {
                            ViewUtil.MakeSectionHeaderItem sectionHeader = ViewUtil.MakeSectionHeaderItem.with(context, defaultHeaderTitle)
                                    .sidePadding(mSideMargin);

                            if (mUseDetailsTheme) {
                                sectionHeader.prefix("details_");
                                sectionHeader.topMargin(context.getResources().getDimensionPixelSize(R.dimen.margin_details_header));
                            }
                            headerView = sectionHeader.getView();
                        }
    
                        headerLayout.addView(headerView,
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        populateVisibleView(headerLayout, true);
                    }
                }
            }
        }
    }

    /**
     * Display a header view Default Header
     *
     * @param context Context
     * @param view View
     * @param cursor Cursor
     */
    protected void displayDefaultHeader(Context context, View view, Cursor cursor, String defaultHeaderTitle) {
        // Unlike displayAutoHeader, this does not hide the header layout, so later rows only lose
        // its child views; only the first row gets the default title.
        LinearLayout headerLayout = (LinearLayout)getViewHolder(view).getView(R.id.header_layout);
        if (headerLayout != null) {
            // Clear other header.
            headerLayout.removeAllViews();
    
            int currentPosition = cursor.getPosition();
            if (currentPosition <= 0 && !TextUtils.isEmpty(defaultHeaderTitle)) {
                ViewUtil.MakeSectionHeaderItem sectionHeader = ViewUtil.MakeSectionHeaderItem.with(context, defaultHeaderTitle)
                        .sidePadding(mSideMargin);

                if (mUseDetailsTheme) {
                    sectionHeader.prefix("details_");
                }
                // Details mode here changes only the prefix, without the extra top margin
                // displayAutoHeader adds.
                headerLayout.addView(sectionHeader.getView(),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                populateVisibleView(headerLayout, true);
            }
        }
    }

    /**
     * Return the title for the current header to display based on the header columns.
     *
     * @param cursor Cursor
     * @param headerTitle StringBuilder title
     *
     * @return The index of the column used for the section
     */
    private int getHeaderTitleAndIndex(Cursor cursor, StringBuilder headerTitle, List<String> headerColumns) {
        int columnIndex = -1;
        // Stops at the first column with a non-empty value. columnIndex becomes the last column
        // found even when its value was empty; e.g. with ["city", "country"], an empty city and
        // country "FR", the title is "FR" and the index is the country column.
        for (int i = 0; i < headerColumns.size() && TextUtils.isEmpty(headerTitle); i++) {

            String column = headerColumns.get(i);
            if (!TextUtils.isEmpty(column)) {
                try {
                    // A missing column throws, which is logged, and the loop moves on to the next
                    // column.
                    int index = cursor.getColumnIndexOrThrow(column);
                    if (index > -1) {
                        columnIndex = index;

                        String columnValue = cursor.getString(index);

                        if (!TextUtils.isEmpty(columnValue)) {
                            headerTitle.append(columnValue);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Error in getHeaderTitleAndIndex");
                }
            }
        }
        return columnIndex;
    }

    /**
     * Called in both newView and getRowView with the cursor at the row; it must return the same id
     * for the same row, or reuse checks against the layout tag fail.
     */
    protected abstract int getLayoutResId(Cursor cursor);

    /**
     * One-way switch: it affects backgrounds, colors and headers for rows bound afterwards.
     */
    public void setUseDetailsTheme() {
        mUseDetailsTheme = true;
    }

    public void setItemClickListener(View.OnClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void changeCursor(Cursor cursor) {

        // A null cursor keeps the previous indexer.
        if(cursor != null) {
            initAlphaIndexer(cursor);
        }

        super.changeCursor(cursor);
    }

    private void initAlphaIndexer(Cursor cursor) {

        int alphabetIndexColumn = getAlphabetIndexColumn(cursor);

        // Column 0 is excluded, so the index column must be at least 1. When disabled or no column
        // is given, any earlier indexer stays in place. The section alphabet begins with a space.
        if(alphabetIndexColumn > 0 && mIsSectionIndexerEnabled) {
            mAlphaIndexer =
                new AlphabetIndexer(cursor, alphabetIndexColumn,
                        " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }
    }

    /**
     * Override this method to have section indexer
     *
     * @param cursor Cursor
     * @return -1 not set
     */
    protected int getAlphabetIndexColumn(Cursor cursor) {
        // Default -1 means no indexer is ever created.
        return -1;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {

        if(newCursor != null) {
            initAlphaIndexer(newCursor);
        }

        return super.swapCursor(newCursor);
    }

    /**
     * If true, Section indexer is needed.
     */
    public void setSectionIndexerEnabled(boolean enableSectionIndexer) {
        // Takes effect at the next changeCursor or swapCursor, not on an indexer already built.
        mIsSectionIndexerEnabled = enableSectionIndexer;
    }

    protected boolean isEditMode() {
        // Default false; subclasses returning true switch detail rows to the edit-mode colors.
        return false;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Returns 0 when there is no indexer or the lookup throws.
        int position = 0;

        try {
            if(mAlphaIndexer != null) {
                position = mAlphaIndexer.getPositionForSection(sectionIndex);
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in getSectionForPosition", e);
        }

        return position;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Returns section 0 when there is no indexer or the lookup throws.
        int positionSection = 0;

        try {
            if(mAlphaIndexer != null) {
                positionSection = mAlphaIndexer.getSectionForPosition(position);
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in getSectionForPosition", e);
        }

        return positionSection;
    }

    @Override
    public Object[] getSections() {

        // An empty array is returned when there is no indexer or the lookup throws.
        Object[] sections = new Object[0];

        try {
            if(mAlphaIndexer != null) {
                sections = mAlphaIndexer.getSections();
            }
        } catch (Exception e) {
            Log.w(TAG, "Error in getSectionForPosition", e);
        }

        return sections;
    }
}
