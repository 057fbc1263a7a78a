/*
 * Builds and styles Android views for lists, detail headers and descriptions, mostly through
 * static helpers that inflate a layout, fill it and return it unattached. Row views come from the
 * MakeRowItem builder, which picks the one-line or two-line private maker by whether a subtitle is
 * set. Section headers come from MakeSectionHeaderItem, which forwards settings to a HeaderView
 * and applies theme styling last. Description views chain through overloads down to one populate
 * method, which renders HTML text, swaps link spans and waits for the first draw to decide whether
 * the show more toggle appears.
 */
package com.selbero.azimov.util;

import static com.selbero.azimov.util.Util.dpToPixel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pritelor.analytics2.AnalyticsComponent;
import com.pritelor.config.CONFIG;
import com.pritelor.core.model.Product;
import com.pritelor.detail.analytics.DescriptionExpandCollapseTrackEvent;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.HeaderType;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.view.AzimovTagHandler;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.HeaderView;

public class ViewUtil {

    private static final String TAG = "ViewUtil";
    public static final String DIALOG_FRAGMENT_WITH_CROUTON = "login";

    /**
     * Null-safe wrapper: a null view is ignored, so callers can pass the result of a lookup that
     * may have found nothing.
     */
    public static void setVisibility(View v, int visibility){
        if(v != null){
            v.setVisibility(visibility);
        }
    }

    /**
     * Walks from v itself up the parent chain and returns the first RelativeLayout tagged
     * "bottom_alert_holder"; a view with that tag but of another type is passed over. The walk
     * returns null when v starts out null or once a parent is not a View, as happens at the top of
     * a window's hierarchy.
     */
    public static RelativeLayout findFragmentViewHolder(View v){
        if(v == null){
            return null;
        }
        while(true) {
            Object tag = v.getTag();
            if ("bottom_alert_holder".equals(tag) && (v instanceof RelativeLayout)) {
                return (RelativeLayout) v;
            }
            ViewParent parent = v.getParent();
            // getParent can return a ViewParent that is not a View at the root, so only View
            // parents continue the walk.
            if(parent instanceof View){
                v = (View) parent;
            }else{
                v = null;
            }
            if (v == null) {
                return null;
            }
        }
    }

    /**
     * Gives the view a fresh id from View.generateViewId, which does not collide with ids in the
     * generated resource class; the view must not be null.
     */
    public static void setId(View view){
        view.setId(View.generateViewId());
    }

    /**
     * Inflates layout unattached and fills a single-line row. The serial is stored as the root
     * view's tag so a shared click listener can tell rows apart, and the thumbnail is hidden when
     * there is neither a URL nor a drawable. The layout must contain title, thumbnail and divider
     * views, or the lookups below throw.
     */
    private static View makeRow1LineItem(@NonNull Context context, String thumbnailUrl, Drawable drawable, String title,
                                         int serial, OnClickListener onClick, int layout, boolean showDivider){

        View v = View.inflate(context, layout, null);

        v.setTag(serial);

        if(onClick != null){
            v.setOnClickListener(onClick);
        }

        TextView titleTV = (TextView) v.findViewById(R.id.title);

        titleTV.setText(title);
        titleTV.setContentDescription(title);

        ImageView iv = (ImageView) v.findViewById(R.id.thumbnail);

        // wipe out no image available
        if(thumbnailUrl == null && drawable == null){
            iv.setVisibility(View.GONE);

            // With the thumbnail gone, the title's left padding becomes the thumbnail's left
            // padding plus Util.pixelToDp(5), so the text keeps an inset from the row edge; the
            // title's other three paddings are kept.
            int padding = Util.pixelToDp(5);
            padding += iv.getPaddingLeft();

            titleTV.setPadding(
                    padding,
                    titleTV.getPaddingTop(),
                    titleTV.getPaddingRight(),
                    titleTV.getPaddingBottom()
            );

        }else{
            iv.setVisibility(View.VISIBLE);
            // At least one of the URL and the drawable is non-null here; the drawable is handed on
            // as the image's placeholder.
            ImageUtil.PopulateImageView.with(iv, thumbnailUrl)
                    .placeholder(drawable)
                    .run();
        }

        // A false showDivider uses GONE, so the divider takes no space rather than leaving a blank
        // strip.
        v.findViewById(R.id.divider).setVisibility(
                showDivider ? View.VISIBLE : View.GONE
        );

        return v;
    }

    /**
     * Two-line counterpart of makeRow1LineItem; the layout must also contain a subtitle TextView.
     * Unlike the one-line row, a missing image changes the padding of the whole row, not of the
     * title.
     */
    private static View makeRow2LineItem(@NonNull Context context, String thumbnailUrl, Drawable defaultPlaceholder,
                                         String title, String subtitle, int serial, OnClickListener onClick, int layout, boolean showDivider){

        View v = View.inflate(context, layout, null);

        v.setTag(serial);

        TextView titleTV = (TextView) v.findViewById(R.id.title);
        titleTV.setText(title);
        titleTV.setContentDescription(title);

        ((TextView) v.findViewById(R.id.subtitle)).setText(subtitle);

        ImageView iv = (ImageView) v.findViewById(R.id.thumbnail);

        // wipe out no image available
        if(thumbnailUrl == null && defaultPlaceholder == null){
            // NO NEED TO GRAY OUT THUMBNAIL AREA
            int p = dpToPixel(10);
            int pt = dpToPixel(5);

            // Replaces all four row paddings set by the layout: dpToPixel(10) left and right,
            // dpToPixel(5) top and bottom.
            v.setPadding(p, pt, p, pt);

            iv.setVisibility(View.GONE);

        }else{
            iv.setVisibility(View.VISIBLE);
            ImageUtil.PopulateImageView.with(iv, thumbnailUrl)
                    .placeholder(defaultPlaceholder)
                    .run();
        }

        if(onClick != null){
            v.setOnClickListener(onClick);
        }

        v.findViewById(R.id.divider).setVisibility(
                showDivider ? View.VISIBLE : View.GONE
        );

        return v;
    }

    /**
     * Both lines share the theme's list header text color. The subtitle is hidden only for null,
     * so an empty string still leaves a visible, blank subtitle view.
     */
    @Deprecated
    public static View makeListHeaderItem2Lines(@NonNull Context context, String title, String subTitle){
        View v = View.inflate(context, R.layout.list_header_2lines, null);
        TextView titleTV = ((TextView) v.findViewById(R.id.title));

        int color = Theme.getColor(context, R.color.row_list_header_textColor);
        titleTV.setTextColor(color);
        titleTV.setText(title);

        TextView subtitleTV = ((TextView) v.findViewById(R.id.subtitle));
        if(subTitle != null){
            subtitleTV.setTextColor(color);
            subtitleTV.setText(subTitle);
            subtitleTV.setVisibility(View.VISIBLE);
        }else{
            subtitleTV.setVisibility(View.GONE);
        }

        return v;
    }

    public static View makeDescriptionShowMoreView(@NonNull Context c, String text){
        // Uses the configured default for the number of collapsed lines.
        return makeDescriptionShowMoreView(c, text, CONFIG.descriptionShowMoreMaxLines());
    }

    /**
     * Makes the show more view with custom max line config
     * @param text
     * @param maxLines
     * @return
     */
    public static View makeDescriptionShowMoreView(@NonNull Context c, String text, int maxLines){
        // Inflated with a null parent, so the root's XML layout parameters only take effect once
        // the caller adds the view to a parent.
        View v = LayoutInflater.from(c).inflate(R.layout.description_show_more, null, false);
        populateDescriptionShowMoreView(v, text, maxLines);
        return v;
    }

    public static void populateDescriptionShowMoreView(@NonNull View v, String text){
        populateDescriptionShowMoreView(v, text, CONFIG.descriptionShowMoreMaxLines());
    }

    /**
     * Populates show more view with custom max line config
     * @param v
     * @param text
     * @param maxLines
     */
    public static void populateDescriptionShowMoreView(@NonNull View v, String text, int maxLines){
        populateDescriptionShowMoreView(v, text, maxLines, null);
    }
    /**
     *
     * Due to this code constraint "descriptionText" needs to be established before hand
     * @param v
     * @param text
     * @param maxLines
     */
    public static void populateDescriptionShowMoreView(@NonNull final View v, String text,
                                                       final int maxLines, DataObject dataObject){

        ((TextView) v.findViewById(R.id.label)).setText(R.string.show_more);

        // The view v must contain expandDescriptionBtn and descriptionText, and the button must
        // contain image and label views. The TextView's tag holds the collapse state as a Boolean:
        // true means the line limit is applied and the next click expands, false means the full
        // text is shown. It is set to true below before any click can read it.
        final View expandDescriptionView = v.findViewById(R.id.expandDescriptionBtn);
        final TextView descriptionTV = (TextView) v.findViewById(R.id.descriptionText);


        descriptionTV.setVisibility(View.VISIBLE);
        descriptionTV.setMaxLines(maxLines);
        descriptionTV.setTag(true);
        descriptionTV.setBackgroundResource(R.color.transparent);
        // Adds the themed extra spacing, in pixels, to each line and keeps the spacing multiplier
        // at 1.
        descriptionTV.setLineSpacing(
                Theme.GetDimension.with(descriptionTV.getContext())
                        .res(R.dimen.line_space_extra_description)
                        .getDimensionFloat(),
                1
        );


        // Text goes in before the pre-draw listener is added, so the first draw that triggers the
        // listener already includes this text and the line limit.
        setDescriptionText(text, descriptionTV);

        // Toggles between collapsed and expanded, flipping the arrow icon and label to match. For
        // example, with maxLines 4 and the tag true, a click lifts the limit to Integer.MAX_VALUE,
        // shows the up arrow and show less, and stores false; the next click restores 4 lines and
        // show more.
        final OnClickListener expandDescriptionClickListener = new OnClickListener() {

            @Override
            public void onClick(View mv) {
                ImageView img = (ImageView) expandDescriptionView.findViewById(R.id.image);
                TextView label = (TextView)expandDescriptionView.findViewById(R.id.label);
                Boolean enabled = (Boolean)descriptionTV.getTag();
                if(enabled){
                    descriptionTV.setMaxLines(Integer.MAX_VALUE);
                    img.setImageResource(R.drawable.showall_uparrow);
                    label.setText(R.string.show_less);
                }else{
                    descriptionTV.setMaxLines(maxLines);
                    img.setImageResource(R.drawable.showall_downarrow);
                    label.setText(R.string.show_more);
                }
                descriptionTV.setTag(!enabled);

                // Analytics are sent only when a DataObject was passed. The event receives the
                // state read before the flip, so true means the user just expanded the text.
                if (dataObject != null) {
                    Product.getInstance()
                            .getAppComponent(AnalyticsComponent.class)
                            .getAnalyticsTrackUseCase()
                            .track(new DescriptionExpandCollapseTrackEvent(enabled, dataObject), next -> next);
                }
            }
        };

        // Line count is only known once the view is laid out
        final ViewTreeObserver vto = descriptionTV.getViewTreeObserver();
        // When the observer is null no listener is added, and the toggle keeps whatever visibility
        // and click behavior the layout gives it.
        if(vto != null) {
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {

                    // SHOW MORE WOULD BE VISIBLE IF WE HIT THE MAX LINE THRESHOLD
                    if (descriptionTV.getLineCount() > maxLines) {
                        expandDescriptionView.setVisibility(View.VISIBLE);

                        // ALWAYS DEFAULT SHOW MORE IF MORE LINE COUNT EXISTS COLLAPSE
                        ImageView img = (ImageView) expandDescriptionView.findViewById(R.id.image);
                        TextView label = (TextView)expandDescriptionView.findViewById(R.id.label);

                        img.setImageResource(R.drawable.showall_downarrow);
                        label.setText(R.string.show_more);

                        // The click listener is attached only when the text overflows, so a short
                        // description gets no toggle behavior.
                        expandDescriptionView.setOnClickListener(expandDescriptionClickListener);

                    }else{
                        expandDescriptionView.setVisibility(View.GONE);
                    }

                    // DESTROY LISTENER
                    ViewTreeObserver vto = descriptionTV.getViewTreeObserver();
                    // The observer is fetched again instead of reusing the outer one, since an
                    // earlier observer may no longer be alive by the first draw. Removing the
                    // listener makes the check run once per populate call.
                    vto.removeOnPreDrawListener(this);

                    // Returning true lets the current draw go ahead rather than cancelling it.
                    return true;
                }



            });
        }
    }

    public static void setDescriptionText(String text, TextView descriptionTV){
        // Passes false, which each InAppBrowserURLSpan built for the text's links then receives.
        setDescriptionText(text, descriptionTV, false);
    }

    /**
     * Sets the {TextView} description text, provides HTTP links
     *
     * @param text
     * @param descriptionTV
     */
    public static void setDescriptionText(String text, TextView descriptionTV, boolean EMBED_URL) {

        // Text is treated as HTML only when it contains an <html> tag, a closing paragraph or a
        // closing anchor; anything else, including null or empty text, is set as plain text. For
        // example, "Hello <b>world</b>" has none of the three markers, so its tags show literally.
        if (TextUtils.isEmpty(text) == false
                && (
                text.contains("<html>") ||
                        text.contains("</p>") ||
                        text.contains("</a>")
        )) {

            // WE CLEAN OUT TABS AND RIGHT DOUBLE QUOTES FROM TEXT
            text = text.replaceAll("\t", " ");
            text = text.replaceAll(new String(Character.toChars(8221)), "\"");

            // Flags 0 selects the legacy HTML parsing mode, no image getter is supplied, and tags
            // Html does not handle go to AzimovTagHandler.
            descriptionTV.setText(
                    Html.fromHtml(text,
                            0,
                            null,
                            new AzimovTagHandler()
                    )
            );

            // The content description is the same fixed string for HTML and plain text, not the
            // description text itself.
            descriptionTV.setContentDescription(
                    descriptionTV.getContext().getString(R.string.editable_text_field_content_description)
            );

            // LinkMovementMethod makes the link spans clickable; it is set before the text is read
            // back for span editing.
            descriptionTV.setMovementMethod(LinkMovementMethod.getInstance());

            // The spans are edited on the text the TextView holds, so no second setText is needed
            // after the swap.
            SpannableString spannable = (SpannableString) descriptionTV.getText();

            URLSpan[] span = spannable.getSpans(
                    0, spannable.length(), URLSpan.class
            );

            // Each URLSpan is replaced by an InAppBrowserURLSpan over the same range, so link
            // positions stay put while clicks route through the new span with the EMBED_URL
            // choice. Start and end are read before removeSpan because they are no longer
            // available once the span is gone.
            for (URLSpan url : span) {

                int flag = 0;

                int start = spannable.getSpanStart(url);
                int end = spannable.getSpanEnd(url);

                spannable.removeSpan(url);

                spannable.setSpan(
                        new InAppBrowserURLSpan(
                                url.getURL(), EMBED_URL, descriptionTV.getContext()),
                        start,
                        end,
                        flag
                );
            }

        } else {
            // No movement method is set on this path, so one left from earlier HTML text on a
            // reused view stays in place.
            descriptionTV.setText(text);
            descriptionTV.setContentDescription(
                    descriptionTV.getContext().getString(R.string.editable_text_field_content_description)
            );
        }

    }

    /**
     * Helper method to make view list item separator
     *
     * @return
     */
    public static View makeListSeparatorItem(Context context) {
        return makeListSeparatorItem(context, true);
    }

    public static View makeListSeparatorItem(Context context, boolean addMargin) {
        // Uses the divider line color from resources.
        return makeListSeparatorItem(context, ContextCompat.getColor(context, R.color.divider_line), addMargin);
    }

    /**
     * Creates a list item view to be used as a list separator
     *
     * @param color Color of the separator
     * @return
     */
    public static View makeListSeparatorItem(Context context, int color, boolean addMargin) {
        // The separator's layout params are cast to LinearLayout.LayoutParams below, so in
        // listitem_separator the separator must sit inside a LinearLayout when addMargin is true.
        View v = LayoutInflater.from(context).inflate(R.layout.listitem_separator, null, false);
        View seperator = v.findViewById(R.id.separator);
        seperator.setBackgroundColor(color);

        if (addMargin) {
            // Hax so that inflate layout is the same as programatically size for calulating
            // the offset in scrolling lists
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seperator.getLayoutParams();
            int marginTop = dpToPixel(4);
            int marginBottom = dpToPixel(4);

            // dpToPixel(4) above and below with no side margins; with addMargin false the layout's
            // own margins stay.
            params.setMargins(0, marginTop, 0, marginBottom);
        }

        return v;
    }

    /**
     * Creates the proper layout for the header item
     *
     * @return
     */
    public static View makeHeaderItem(Activity a, HeaderType headerType) {

        View v = null;

        // WIDE and WIDE_XL share the wide layout, CENTERED has its own, and every other header
        // type gets the default details header. A null headerType throws on the switch.
        switch (headerType) {
            case WIDE:
            case WIDE_XL:
                v = View.inflate(a, R.layout.details_header_wide, null);
                break;
            case CENTERED: v = View.inflate(a, R.layout.details_header_centered, null); break;
            default:
                v = View.inflate(a, R.layout.details_header, null);
                break;
        }

        // Category and subtitle both use the section header text color, with empty theme prefix
        // and suffix.
        int categoryColor = R.color.section_header_textColor;
        int subtitleColor = R.color.section_header_textColor;

        applyThemingOnHeaderView(a, v, "", "", categoryColor, subtitleColor);

        return v;
    }

    public static void applyThemingOnHeaderView(@NonNull Activity a, @NonNull View v,
                                                String categoryPrefix, String categorySuffix,
                                                int categoryRes, int subtitleRes){

        // Extra padding from dimension resources is applied only when the tablet dual pane is
        // shown; otherwise the layout's padding is kept.
        if (Util.isTabletDualPaneShown(a)) {
            int pH = Theme.GetDimension.with(a.getApplicationContext())
                    .res(R.dimen.detail_header_tablet_horizontal_padding)
                    .getDimensionPixels();

            int pV = Theme.GetDimension.with(a.getApplicationContext())
                    .res(R.dimen.detail_header_tablet_vertical_padding)
                    .getDimensionPixels();

            v.setPadding(pH, pV, pH, pV);
        }

        TextView tv = (TextView) v.findViewById(R.id.details_header_text_category);
        if(tv != null) {
            // The margin is stored as a dp count in an integer resource, converted to pixels and
            // applied on all four sides.
            int buttonMarginDp = Theme.getDimensionIntRes(R.integer.details_header_category_margin);
            int margin = dpToPixel(buttonMarginDp);

            ViewGroup.LayoutParams params = tv.getLayoutParams();
            // Only LinearLayout and RelativeLayout parameters are handled; under any other parent
            // the category keeps its layout margins.
            if(params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).setMargins(margin, margin, margin, margin);
            } else if(params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).setMargins(margin, margin, margin, margin);
            }
        }

        tv = (TextView) v.findViewById(R.id.header_name);
        if(tv != null) {
            // Looked up through Theme with the prefix, suffix and resource; a null result leaves
            // the layout's text color in place.
            Integer nameColor =
                    Theme.GetColor.with(Controller.getContext())
                            .prefix(categoryPrefix)
                            .suffix(categorySuffix)
                            .res(categoryRes)
                            .getColor();
            if(nameColor != null) {
                tv.setTextColor(nameColor);
            }

            // The title size is an sp count from an integer resource; tablets get 6 sp more, so a
            // resource value of 18 becomes 24 sp.
            int nameTextSize = Theme.getDimensionIntRes(R.integer.details_header_title_textSize);

            if(Util.isTablet()){
                nameTextSize+=6;
            }

            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameTextSize);

        }

        tv = (TextView) v.findViewById(R.id.subtitle);
        if(tv != null) {

            // With the subtitle turned off by config, the view is hidden and no color or size
            // lookups happen.
            if (CONFIG.showDetailsHeaderSubtitle()) {
                Integer primaryActionColor =
                        Theme.GetColor.with(Controller.getContext())
                                .prefix(categoryPrefix)
                                .suffix(categorySuffix)
                                .res(subtitleRes)
                                .getColor();

                if(primaryActionColor != null) {
                    tv.setTextColor(primaryActionColor);
                }

                int size = Theme.getDimensionIntRes(R.integer.details_header_subtitle_textSize);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

            }else{
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * height is in dp and is converted to pixels. AbsListView.LayoutParams are used because views
     * placed in a ListView need that params type.
     */
    public static View makeEmptyListViewItem(@NonNull Context context, int height) {
        View v = new View(context);
        v.setLayoutParams(
                new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dpToPixel(height)
                )
        );
        return v;
    }

    public static void tintDrawableWithColor(Drawable d, int color){
        // A color of 0, fully transparent black, leaves the drawable untouched rather than
        // clearing an earlier filter. Any other color is multiplied into the drawable's pixels, so
        // opaque white leaves it as it is and transparent parts stay transparent.
        if(color != 0x00000000){
            d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Use to set the text to a view OR will gone depending on "text" for
     * @param view
     * @param text
     */
    public static void setTvText(TextView view, String text){

        // Null and empty text both hide the view with GONE; the old text stays in the view while
        // it is hidden.
        if(TextUtils.isEmpty(text)){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }

    }
    /**
     * Use to set the text to a view OR will gone depending on "text" for
     * @param view
     * @param textRes
     */
    public static void setTvTextRes(TextView view, int textRes, Context context){
        // A null context returns before the view is touched, so its visibility and text stay as
        // they were; getString throws if textRes is not a string resource.
        if(context == null){return;}
        String text = context.getString(textRes);
        if(TextUtils.isEmpty(text)){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Parses a (NON) HEX string and adds the "#" prefix and then parses
     * @param inColor
     * @return parsed color INT or null
     */
    public static Integer parseHexColor(String inColor){
        String color = null;
        // Input of five characters or fewer is rejected before parsing, so "#FFF" gives null while
        // "FF0000" becomes "#FF0000" and parses. Longer input that Color.parseColor cannot read
        // throws IllegalArgumentException, which is caught and logged, also giving null.
        if(TextUtils.isEmpty(inColor) == false && inColor.length() > 5){
            color = inColor.startsWith("#") ? inColor : "#" + inColor;
        }
        if(color != null){
            try{
                return Color.parseColor(color);
            }catch(Exception ex){
                Log.w(ViewUtil.TAG, "parseHexColor: " + color, ex);
            }
        }
        return null;
    }

    /**
     * Applies default styling for a listview from the theme,
     * @param activity
     * @param mListView
     */
    public static void applyListStyle(Activity activity, ListView mListView, boolean applyWindowColor){
        if(applyWindowColor){
            Theme.getColor(activity.getApplicationContext(),
                    R.color.default_main_bg);
        }


        // A cache color hint of 0 is transparent, the fading edge length comes from an integer
        // resource as pixels, and dividers are 1 pixel high.
        mListView.setCacheColorHint(0);
        mListView.setFadingEdgeLength(activity.getResources().getInteger(R.integer.listFadingEdgeLength));
        mListView.setFastScrollEnabled(true);
        mListView.setDividerHeight(1);
    }

    /**
     * Chooses which placeholder drawable getPlaceholderDrawable builds.
     */
    public enum PLACEHOLDER_TYPE {
        GENERIC,
        EVENT,
        INDEX,
        VENUE,
        ATTENDEE,
        SPEAKER,
        EXHIBITOR,
        DETAILS_EVENT
    }

    /**
     * Get drawable resource
     * @return
     */
    public static Drawable getPlaceholderDrawable(Context c, PLACEHOLDER_TYPE placeholder_type) {
        // Passes an empty theme prefix.
        return getPlaceholderDrawable(c, placeholder_type, "");
    }

    /**
     * Get drawable resource
     * @return
     */
    public static Drawable getPlaceholderDrawable(Context c, PLACEHOLDER_TYPE placeholder_type, String themePrefix) {
        Drawable d = null;

        // EVENT, INDEX and ATTENDEE give the builder only a resource, while SPEAKER, EXHIBITOR and
        // VENUE also give a drawable name; SPEAKER and EXHIBITOR both pair their name with the
        // index placeholder resource. DETAILS_EVENT and GENERIC share the generic placeholder,
        // which the default branch builds as well. A null type throws on the switch.
        switch (placeholder_type) {
            case EVENT: {

                d = Theme.DrawableBuilder.with(c)
                        .prefix(themePrefix)
                        .res(R.drawable.placeholder_generic_event)
                        .build();

                break;
            }
            case INDEX: {

                d = Theme.DrawableBuilder.with(c)
                        .prefix(themePrefix)
                        .res(R.drawable.placeholder_generic_index)
                        .build();

                break;
            }
            case ATTENDEE: {

                d =
                        Theme.DrawableBuilder.with(c)
                                .prefix(themePrefix)
                                .res(R.drawable.placeholder_generic_attendee)
                                .build();

                break;
            }
            case SPEAKER: {

                d =
                        Theme.DrawableBuilder.with(c)
                                .prefix(themePrefix)
                                .name("placeholder_generic_speaker")
                                .res(R.drawable.placeholder_generic_index)
                                .build();
                break;
            }
            case EXHIBITOR: {

                d =
                        Theme.DrawableBuilder.with(c)
                                .prefix(themePrefix)
                                .name("placeholder_generic_exhibitor")
                                .res(R.drawable.placeholder_generic_index)
                                .build();
                break;
            }
            case VENUE: {
                d = Theme.DrawableBuilder.with(c)
                        .prefix(themePrefix)
                        .name("venue_placeholder_image")
                        .res(R.drawable.placeholder_generic_venue)
                        .build();
                break;
            }
            case DETAILS_EVENT:
            case GENERIC: {

                d = Theme.DrawableBuilder.with(c)
                        .prefix(themePrefix)
                        .res(R.drawable.placeholder_generic)
                        .build();
                break;
            }

            default:{
                d =  Theme.DrawableBuilder.with(c)
                        .prefix(themePrefix)
                        .res(R.drawable.placeholder_generic)
                        .build();
            }
        }

        return d;
    }

    public static void addActionBarTextAction(Menu menu, String title, OnClickListener onClick) {
        // The text view becomes the item's action view, so the item always shows as this text in
        // the action bar, and taps reach onClick on the view rather than the menu's item selection
        // callback.
        MenuItem item = menu.add(title);

        TextView tv = new AzimovTextView(Controller.getContext(), 1);
        int pd = dpToPixel(6);
        tv.setPadding(pd, pd, pd, pd);
        // setTextSize with a plain number uses sp, so this is 12 sp; background resource 0 removes
        // the view's background.
        tv.setTextSize(12);
        tv.setTextColor(Theme.getColor(Controller.getContext(), R.color.actionbar_textColor));
        tv.setBackgroundResource(0);
        tv.setText(title);
        if (onClick != null) {
            tv.setOnClickListener(onClick);
        }
        item.setActionView(tv);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Gets visibility based on boolean
     *
     * @param visibility
     * @return
     */
    public static int getVisibility(boolean visibility) {
        // false maps to GONE, not INVISIBLE, so the view also gives up its space.
        return visibility ? View.VISIBLE : View.GONE;
    }

    /**
     * Helper class used to make and style
     * row items
     */
    public static class MakeRowItem {

        /**
         * The title is fixed at construction; whether the subtitle is empty decides between
         * one-line and two-line rows.
         */
        private String mTitle, mSubTitle;
        /**
         * mSerial defaults to 0 and becomes the row's tag. A zero color keeps the layout's own
         * color, and a zero layout makes getView choose the default row layout for the line count.
         */
        private int mSerial, mLayoutRes, mTitleColor, mSubtitleColor;
        private Context mContext;
        /**
         * Nothing in the builder changes this, so each row built here shows its divider.
         */
        private boolean mShowDivider = true;
        private OnClickListener mOnClickListener;
        private String mThumbnailUrl;
        private Drawable mThumbnailDefaultDrawable;

        /**
         * Instances are only created through the with factories.
         */
        private MakeRowItem(Context c, String title) {
            mContext = c;
            mTitle = title;
        }

        public static MakeRowItem with(Context c, String title) {
            return new MakeRowItem(c, title);
        }

        public static MakeRowItem with(Context c, int titleRes) {
            // Resolves the title right away, so c must not be null for this overload.
            return new MakeRowItem(c, c.getString(titleRes));
        }

        public MakeRowItem setSubtitle(String s) {
            mSubTitle = s;
            return this;
        }

        public MakeRowItem setTitleColor(int color) {
            mTitleColor = color;
            return this;
        }

        public MakeRowItem setSubtitleColor(int color) {
            mSubtitleColor = color;
            return this;
        }

        public MakeRowItem setThumbnailUrl(String url) {
            mThumbnailUrl = url;
            return this;
        }

        public MakeRowItem setOnClickListener(OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
            return this;
        }

        public MakeRowItem setThumbnailDefault(Drawable drawable) {
            mThumbnailDefaultDrawable = drawable;
            return this;
        }

        public MakeRowItem setThumbnailDefault(int res) {
            // With a null context the call does nothing and any drawable set earlier stays.
            if (mContext != null)
                mThumbnailDefaultDrawable = ContextCompat.getDrawable(mContext, res);
            return this;
        }

        public MakeRowItem setSerial(int serial) {
            mSerial = serial;
            return this;
        }

        public MakeRowItem setLayout(int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }


        /**
         * Each call inflates and returns a new view.
         */
        public View getView() {
            View v = null;

            // A null or empty subtitle selects the one-line row, where a subtitle color is not
            // applied. The chosen default layout is stored in mLayoutRes and kept for later
            // getView calls on this builder.
            if (TextUtils.isEmpty(mSubTitle)) {
                // setup default without layout
                if (mLayoutRes == 0)
                    mLayoutRes = R.layout.row_1line;


                v = ViewUtil.makeRow1LineItem(
                        mContext,
                        mThumbnailUrl,
                        mThumbnailDefaultDrawable,
                        mTitle,
                        mSerial,
                        mOnClickListener,
                        mLayoutRes,
                        mShowDivider
                );

                // The color is applied after the maker returns and overrides the layout's title
                // color only when nonzero.
                if (mTitleColor != 0) {
                    ((TextView) v.findViewById(R.id.title)).setTextColor(mTitleColor);
                }

            } else {

                // setup default without layout
                if (mLayoutRes == 0)
                    mLayoutRes = R.layout.row_2lines;


                // apply layout and divider
                v = ViewUtil.makeRow2LineItem(
                        mContext,
                        mThumbnailUrl,
                        mThumbnailDefaultDrawable,
                        mTitle,
                        mSubTitle,
                        mSerial,
                        mOnClickListener,
                        mLayoutRes,
                        mShowDivider
                );

                if (mTitleColor != 0) {
                    ((TextView) v.findViewById(R.id.title)).setTextColor(mTitleColor);
                }

                // As with the title, a zero subtitle color keeps the layout's own color.
                if (mSubtitleColor != 0) {
                    ((TextView) v.findViewById(R.id.subtitle)).setTextColor(mSubtitleColor);
                }
            }

            return v;
        }
    }

    /**
     * Helper class used to generate themed
     * section headers
     */
    public static class MakeSectionHeaderItem {

        /**
         * Created in the constructor, so the padding, margin and underline setters act on it at
         * once, while prefix and suffix wait until getView.
         */
        private final HeaderView mHeaderView;
        /**
         * Empty by default, so styling without prefix or suffix calls passes empty strings.
         */
        private String mThemePrefix = "", mThemeSuffix = "";

        private MakeSectionHeaderItem(Context c, String title) {
            mHeaderView = new HeaderView(c);
            mHeaderView.setTitle(title);
        }

        public static MakeSectionHeaderItem with(Context context, String title) {
            return new MakeSectionHeaderItem(context, title);
        }

        public static MakeSectionHeaderItem with(Context context, int titleRes) {
            return new MakeSectionHeaderItem(context, context.getString(titleRes));
        }

        public MakeSectionHeaderItem sidePadding(int sidePadding) {
            mHeaderView.setSidePadding(sidePadding);
            return this;
        }

        public MakeSectionHeaderItem topMargin(int topMargin) {
            mHeaderView.setTopMargin(topMargin);
            return this;
        }

        public MakeSectionHeaderItem prefix(String prefix) {
            mThemePrefix = prefix;
            return this;
        }

        public MakeSectionHeaderItem suffix(String suffix) {
            mThemeSuffix = suffix;
            return this;
        }

        public MakeSectionHeaderItem showUnderline(boolean showUnderline) {
            mHeaderView.showUnderline(showUnderline);
            return this;
        }

        /**
         * Every call applies styling again with the current prefix and suffix and returns the same
         * HeaderView instance, not a new one.
         */
        public HeaderView getView() {
            mHeaderView.applyStyling(mThemePrefix, mThemeSuffix);
            return mHeaderView;
        }
    }
}
