package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.Util;

/**
 * A themed bar of items at the bottom of a screen, under a stroke line.
 */
public class BottomBarView extends LinearLayout {

    private final View mStroke;
    private final LinearLayout mItems;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mStroke = new View(context);
        addView(mStroke, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPixel(1)));
        mItems = new LinearLayout(context);
        addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds an item view, sharing the width of the bar with the other items.
     *
     * @param itemView the item view
     */
    public void addItemView(View itemView) {
        mItems.addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Removes all the items.
     */
    public void removeItemViews() {
        mItems.removeAllViews();
    }

    /**
     * Applies the theme colors of the bar.
     */
    public void style() {
        setBackgroundColor(Theme.getColor(getContext(), R.color.bottombar_bgColor));
        mStroke.setBackgroundColor(Theme.getColor(getContext(), R.color.bottombar_strokeColor));
        mItems.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.bottombar_min_height));
    }
}
