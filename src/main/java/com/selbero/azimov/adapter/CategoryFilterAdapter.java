/*
 * Binds filter rows for one category type against a shared set of selected serials. A row with no
 * child serials is a leaf and shows a checkmark reflecting whether it is selected. A row with
 * children shows an arrow when none of them is selected, or a badge with the selected count, or
 * "all" when every child is selected. Each row carries its serial as the plain tag and the type
 * under tag_category_type.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * A {@link CategoryFilterAdapter} is a {@link RowAdapter} which populates category filter rows
 */
public class CategoryFilterAdapter extends RowAdapter {

    private String mType;
    /**
     * The constructor replaces this empty set with the caller's set itself rather than a copy, so
     * the caller's changes appear on the next bind.
     */
    private Set<Long> mSelectedFilterCategories = new HashSet<Long>();

    public CategoryFilterAdapter(Context context, String type, View.OnClickListener listener, Set<Long> selectedFilterCategories) {
        super(context, null, listener);
        mType = type;
        mSelectedFilterCategories = selectedFilterCategories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        return v;
    }

    @Override
    protected int getLayoutResId(Cursor cursor) {
        return R.layout.row_1or2lines_checkable;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        // The type is set once when the row is created; this adapter always uses the same type, so
        // recycled rows keep the right value.
        v.setTag(R.id.tag_category_type, mType);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        final ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final ImageView checkmark = (ImageView) view.findViewById(R.id.checkmark);
        final TextView selection = (TextView) view.findViewById(R.id.selection);
        final View arrow = view.findViewById(R.id.arrow);

        long serial = cursor.getLong(0);
        String name = cursor.getString(2);
        String description = cursor.getString(3);
        // Columns used: 0 serial, 2 name, 5 comma-separated child serials and 6 colour hex.
        String commaSeparatedChildSerials = cursor.getString(5);

        Set<Long> childSerials = new HashSet<Long>();
        // Null, "" and "0" all mean no children; "7,9,12" becomes {7, 9, 12}. A non-numeric entry,
        // or one with spaces such as "7, 9", makes parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(commaSeparatedChildSerials) && !commaSeparatedChildSerials.equals("0")) {
            for (String serialString : TextUtils.split(commaSeparatedChildSerials, ",")) {
                long childSerial = Long.parseLong(serialString);
                childSerials.add(childSerial);
            }
        }

        String colorHex = cursor.getString(6);

        view.setTag(Long.valueOf(serial));

        // A colour that parseHexColor cannot read (null) hides the swatch.
        Integer color = ViewUtil.parseHexColor(colorHex);
        if (color != null) {
            populateBackgroundView(thumbnail, new ColorDrawable(color));
            thumbnail.setVisibility(View.VISIBLE);
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        title.setText(name);

        // Only children that are in the selected set count toward the badge.
        Set<Long> selectedChildSerials = Util.intersection(mSelectedFilterCategories, childSerials);

        if (childSerials.isEmpty()) {
        	/*
        	 * Show Checkbox
        	 */
            checkmark.setImageDrawable(Theme.getDrawableSelector(context, R.drawable.btn_checkmark));
            // The serial is autoboxed to Long for the set lookup; the content description mirrors
            // the selected state for accessibility.
            checkmark.setSelected(isSelected(serial));
            checkmark.setContentDescription(context.getString(isSelected(serial) ? R.string.filters_is_selected : R.string.filters_is_not_selected));
            checkmark.setVisibility(View.VISIBLE);
            selection.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        } else {
        	/*
        	 * Show arrow indicating multiselection
        	 */
            if (selectedChildSerials.size() == 0) {
                selection.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else {
                final String text;
                // With 3 children and all 3 selected, the badge reads the "all" string; with 2 of
                // 3 selected it reads "2".
                if (childSerials.size() == selectedChildSerials.size()) {
                    text = context.getString(R.string.all);
                    selection.setContentDescription(context.getString(R.string.filters_category_all_selected));
                } else {
                    text = Integer.toString(selectedChildSerials.size());
                    selection.setContentDescription(context.getString(R.string.filters_category_x_selected, selectedChildSerials.size()));
                }
                final int textColor = Theme.GetColor.with(context).res(R.color.filters_selection_textColor).getColor();
                final Drawable drawable = Theme.DrawableBuilder.with(context).res(R.drawable.filters_selection_bg).build();
                selection.setText(text);
                selection.setTextColor(textColor);

                Reflect.setViewBackgroundDrawable(selection, drawable);
                arrow.setVisibility(View.GONE);
                selection.setVisibility(View.VISIBLE);
            }
            // Parents never show the checkmark, so a recycled leaf row's checkmark is hidden here.
            checkmark.setVisibility(View.GONE);
        }
    }

    protected boolean isSelected(long serial) {
        return mSelectedFilterCategories.contains(serial);
    }
}
