/*
 * Binds category rows for one category table, whose name decides the thumbnail placeholder and, in
 * the default listener, the navigation target. bindView reads column 0 as the serial, 1 as the
 * record count, 2 as the name and 3 as the thumbnail URL. It also builds an automatic header from
 * the "section" field, using the two default headers as fallbacks. On tap, the default listener
 * checks whether the category has children. It then posts a ReplaceInfo on the bus, pointing
 * either to a child-category page or to the leaf list.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Category;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.info.ReplaceInfo;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link CategoryAdapter} is a {@link RowAdapter} which populates category rows
 */
public class CategoryAdapter extends RowAdapter {

    private String mTableName;
    private String mDefaultHeader1;
    private String mDefaultHeader2;

    /**
     * Initialize a new {@code CategoryAdapter}.
     *
     * @param c  the {@link Context}
     * @param cu the {@link Cursor}
     * @param ct the table name
     */
    public CategoryAdapter(Context c, Cursor cu, String ct) {
        this(c, cu, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long serial = ((Long) v.getTag()).longValue();
                // Whether the category has children is queried when the row is tapped, not when it
                // is bound.
                boolean hasChildren = (new Category(ct, serial)).hasChildren(c);

                // Pages by table: event_category goes to event_category or sessions,
                // venue_category to venue_category or venues, and event_type_category to
                // index_category or indexes. Any other table leaves the page empty, and nothing is
                // posted.
                String page = "";
                if (ct.equals("event_category")) {
                    if (hasChildren) {
                        page = "event_category";
                    } else {
                        page = "sessions";
                    }
                } else if (ct.equals("venue_category")) {
                    if (hasChildren) {
                        page = "venue_category";
                    } else {
                        page = "venues";
                    }
                } else if (ct.equals("event_type_category")) {
                    if (hasChildren) {
                        page = "index_category";
                    } else {
                        page = "indexes";
                    }
                }

                final String parentName = Category.getName(ct, serial);
                if (!TextUtils.isEmpty(page)) {
                    // For example, a leaf event category builds the path "/sessions".
                    Nav nav = new Nav("/" + page);

                    nav.setCategory(String.valueOf(serial));

                    // Only event_category navigation also carries the serial as the category id;
                    // every page gets it as the category and the parent's name as the title.
                    if (ct.equals("event_category")) {
                        nav.setCategoryId(String.valueOf(serial));
                    } else {
                        nav.setCategory(String.valueOf(serial));
                    }
                    nav.setTitle(parentName);
                    BusProvider.post(new ReplaceInfo(nav));
                }
            }

        }, ct);
    }

    /**
     * Initialize a new {@code CategoryAdapter}.
     *
     * @param c  the {@link Context}.
     * @param cu the {@link Cursor}.
     * @param l  the {@link View.OnClickListener}.
     * @param ct the table name.
     */
    public CategoryAdapter(Context c, Cursor cu, View.OnClickListener l, String ct) {
        super(c, cu, l);
        mTableName = ct;
    }

    @Override
    protected int getLayoutResId(Cursor c) {
        return R.layout.row_1line;
    }

    @Override
    public void bindView(View v, Context c, Cursor cu) {
        super.bindView(v, c, cu);

        // The row layout must contain a favorite view, since this dereferences it without a null
        // check; categories never show it.
        final View fav = v.findViewById(R.id.favorite);
        fav.setVisibility(View.GONE);

        ImageView thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        TextView title = (TextView) v.findViewById(R.id.title);

        // "section" is the only field used to derive the automatic header.
        List<String> headerFields = new ArrayList<String>(1);
        headerFields.add("section");
        this.displayAutoHeader(c, v, cu, headerFields, mDefaultHeader1, mDefaultHeader2);

        long serial = cu.getLong(0);
        setViewTag(v, serial);

        if (CONFIG.showCategoryRowThumbnail()) {
            thumbnail.setVisibility(View.VISIBLE);

            // Will populate the thumbnail image view with url

            Drawable placeholder;
            if (mTableName.equals("event_category")) {
                placeholder = ViewUtil.getPlaceholderDrawable(c, ViewUtil.PLACEHOLDER_TYPE.EVENT);
            } else if (mTableName.equals("event_type_category")) {
                placeholder = ViewUtil.getPlaceholderDrawable(c, ViewUtil.PLACEHOLDER_TYPE.INDEX);
            } else if (mTableName.equals("venue_category")) {
                placeholder = ViewUtil.getPlaceholderDrawable(c, ViewUtil.PLACEHOLDER_TYPE.VENUE);
            } else {
                placeholder = ViewUtil.getPlaceholderDrawable(c, ViewUtil.PLACEHOLDER_TYPE.GENERIC);
            }

            // Serial -1 shows the placeholder only, and column 3 is not read.
            if (serial == -1) {
                thumbnail.setImageDrawable(placeholder);
            } else {
                String thumbnailUrl = cu.getString(3);
                ImageUtil.PopulateImageView.with(thumbnail, thumbnailUrl).placeholder(placeholder).run();
            }
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        String categoryName = cu.getString(2);
        // Unless the count is hidden by configuration, a non-negative count is appended:
        // "Keynotes" with 4 records becomes "Keynotes (4)", while -1 adds nothing.
        if (!CONFIG.subCategoryRecordsAmtInCellHide()) {
            int recordsInCategory = cu.getInt(1);
            if (recordsInCategory >= 0) {
                categoryName += " (" + recordsInCategory + ")";
            }
        }
        title.setText(categoryName);
        title.setContentDescription(categoryName);
    }

    /**
     * The default headers are read on every bindView, so set them before rows are bound.
     */
    public void setDefaultHeader1(String text) {
        mDefaultHeader1 = text;
    }

    public void setDefaultHeader2(String text) {
        mDefaultHeader2 = text;
    }
}
