package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.view.BottomBarView;

/**
 * An item (a titled button) of a {@link BottomBarView}.
 */
public final class BarItem {

    private BarItem() {
    }

    /**
     * Builds an item and adds it to its bar.
     */
    public static class BarItemBuilder {
        private final String mTitle;
        private final Drawable mIcon;
        private Runnable mOnClick;
        private BottomBarView mBar;
        private String mTag;

        /**
         * @param icon the icon shown above the title, may be null
         */
        public BarItemBuilder(String title, Drawable icon) {
            mTitle = title;
            mIcon = icon;
        }

        public BarItemBuilder onClickListener(Runnable onClick) {
            mOnClick = onClick;
            return this;
        }

        public BarItemBuilder addToBar(BottomBarView bar) {
            mBar = bar;
            return this;
        }

        /**
         * Sets the tag of the item's view.
         */
        public BarItemBuilder addTag(String tag) {
            mTag = tag;
            return this;
        }

        /**
         * Creates the item's view and adds it to the bar.
         */
        public void build() {
            Context context = mBar.getContext();
            TextView view = new TextView(context);
            view.setText(mTitle);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Theme.getColor(context, R.color.bottombar_textColor));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bottombar_textSize));
            view.setCompoundDrawablesWithIntrinsicBounds(null, mIcon, null, null);
            view.setTag(mTag);
            view.setOnClickListener(v -> mOnClick.run());
            mBar.addItemView(view);
        }
    }
}
