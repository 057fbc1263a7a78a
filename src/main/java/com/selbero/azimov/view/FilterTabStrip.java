/*
 * Shows category filter tabs fed by a CategoryTabAdapter through an internally created ViewPager.
 * Each tab selection is reported to an OnFilterChangeListener as the tab's serial and position.
 * init styles the strip, wires the pager and installs the page listener, so the adapter field is
 * set before any selection can arrive.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.R;
import com.selbero.azimov.adapter.CategoryTabAdapter;
import com.selbero.azimov.pojo.CategoryViewCreator;
import com.selbero.azimov.util.PagerStripUtil;

public class FilterTabStrip extends CustomViewTabStrip {

    private OnFilterChangeListener onTabChangeListener;

    /**
     * Stays -1 until the first selection, so the first position always counts as a change.
     */
    private int mLastSelectedPosition = -1;
    private CategoryTabAdapter adapter;

    /**
     * Creates a new instance of FilterTabStrip
     */
    public FilterTabStrip(Context context) {
        super(context);
        init();
    }

    /**
     * Creates a new instance of FilterTabStrip
     */
    public FilterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates a new instance of FilterTabStrip
     */
    public FilterTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        onTabChangeListener = listener;
    }


    private void init() {
        PagerStripUtil.stylePagerSlidingStrip(this);

        // View.setMinimumHeight takes pixels, so 42 here is not scaled by density.
        setMinimumHeight(42);
        setViewCreator(new CategoryViewCreator());
        setTabPaddingLeftRight(0);
        setIndicatorHeight(0);
        setTabBackground(R.drawable.bg_selector_tabs);


        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(adapter = new CategoryTabAdapter());
        setViewPager(pager);

        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                long tabId = adapter.getTabSerial(position);

                // The listener is told on every selection, even a repeat of the same position; the
                // pager update and adapter refresh run only when the position changes.
                if (onTabChangeListener != null)
                    onTabChangeListener.onTabChange(tabId, position);

                if (position != mLastSelectedPosition) {
                    mLastSelectedPosition = position;
                    // This is the strip's inherited pager field, reached through the outer
                    // instance.
                    FilterTabStrip.this.pager.setCurrentItem(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });


        setFillViewport(true);
        setShouldExpand(true);

    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * The tab change listener.
     */
    public interface OnFilterChangeListener {
        /**
         * Receives the adapter's serial for the selected tab and that tab's position.
         */
        void onTabChange(long serial,int position);

    }
}
