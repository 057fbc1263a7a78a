package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.Util;

/**
 * A themed section header: a title over an underline.
 */
public class HeaderView extends LinearLayout {

    private final TextView mTitle;
    private final View mUnderline;

    public HeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mTitle = new AzimovTextView(context, Typeface.BOLD);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mUnderline = new View(context);
        addView(mUnderline, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPixel(1)));
        mTitle.setPadding(Util.dpToPixel(10), Util.dpToPixel(8), Util.dpToPixel(10), Util.dpToPixel(4));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setContentDescription(title);
    }

    public void setSidePadding(int sidePadding) {
        mTitle.setPadding(sidePadding, mTitle.getPaddingTop(), sidePadding, mTitle.getPaddingBottom());
    }

    public void setTopMargin(int topMargin) {
        ((LayoutParams) mTitle.getLayoutParams()).topMargin = topMargin;
        mTitle.requestLayout();
    }

    public void showUnderline(boolean showUnderline) {
        mUnderline.setVisibility(showUnderline ? VISIBLE : GONE);
    }

    /**
     * Applies the theme: colors, text size and background, looked up first with the prefix and suffix.
     *
     * @param prefix the theme prefix
     * @param suffix the theme suffix
     */
    public void applyStyling(String prefix, String suffix) {
        Context context = getContext();
        mTitle.setTextColor(Theme.GetColor.with(context).res(R.color.section_header_textColor)
                .prefix(prefix).suffix(suffix).requireColor());
        mTitle.setTextSize(Theme.GetDimension.with(context).res(R.dimen.section_header_textSize)
                .prefix(prefix).suffix(suffix).getDimensionSp());
        mUnderline.setBackgroundColor(Theme.GetColor.with(context).res(R.color.section_header_underlineColor)
                .prefix(prefix).suffix(suffix).requireColor());
        setBackground(Theme.DrawableBuilder.with(context).res(R.drawable.section_header_bg)
                .prefix(prefix).suffix(suffix).build());
    }
}
