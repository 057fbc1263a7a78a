package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.util.Log;

/**
 * A horizontally scrolling row of tabs for a {@link ViewPager}: one text tab per page, titled with
 * the adapter's {@link PagerAdapter#getPageTitle(int)}, an indicator line under the selected tab
 * that follows the pager as it scrolls, and an underline along the whole strip. Clicking a tab
 * selects its page. Colors are set by {@link com.selbero.azimov.util.PagerStripUtil}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final String TAG = "PagerSlidingTabStrip";

    /** The pager whose pages are shown as tabs, null until {@link #setViewPager(ViewPager)}. */
    protected ViewPager pager;

    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    private final Paint mPaint = new Paint();
    private ViewPager.OnPageChangeListener mDelegatePageListener;

    private int mTabCount;
    // the page that the indicator is on, and how far it has moved towards the next one (0..1)
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    // the page whose tab has the selected text color
    private int mSelectedPosition;
    private int mLastScrollX;

    private int mIndicatorColor = 0xFF1976D2;
    private int mUnderlineColor = 0xFFDDDDDD;
    private int mTextColor = 0xFF757575;
    private int mSelectedTextColor = 0xFF1976D2;
    private int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final int mScrollOffset;
    private int mTabPadding;
    private final int mTextSize;
    private boolean mAllCaps = true;
    private boolean mShouldExpand;
    private int mTabBackgroundResId;
    // tab background colors: normal, pressed, selected; null for none
    private int[] mTabBackgroundColors;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorHeight = dpToPixels(3);
        mUnderlineHeight = dpToPixels(1);
        mScrollOffset = dpToPixels(52);
        mTabPadding = dpToPixels(24);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows the pages of a pager as tabs, and follows its scrolling. The pager's adapter should be
     * set first.
     *
     * @param viewPager the pager
     */
    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(mPageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * Sets a listener that is told of the pager's page changes, after the strip has handled them.
     *
     * @param listener the listener, or null
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter, for a change of its pages or their titles.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            Log.w(TAG, "notifyDataSetChanged: no pager adapter");
            mTabCount = 0;
            return;
        }
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        mCurrentPosition = pager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        mCurrentPositionOffset = 0;
        updateTabStyles();
        post(() -> scrollToChild(mCurrentPosition, 0));
    }

    /**
     * @param shouldExpand true to spread the tabs over the width of the strip when they fit in it
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * @param allCaps true to show the tab titles in capitals
     */
    public void setAllCaps(boolean allCaps) {
        mAllCaps = allCaps;
        updateTabStyles();
    }

    /**
     * @param paddingPx the padding on the left and on the right of each tab, in pixels
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        mTabPadding = paddingPx;
        updateTabStyles();
    }

    /**
     * @param indicatorHeightPx the height of the line under the selected tab, in pixels; 0 for none
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        mIndicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * @param color the color of the line under the selected tab
     */
    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    /**
     * @param color the color of the line along the bottom of the strip
     */
    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    /**
     * @param color the title color of the tabs that are not selected
     */
    public void setTextColor(int color) {
        mTextColor = color;
        updateSelectedTab();
    }

    /**
     * @param color the title color of the selected tab
     */
    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateSelectedTab();
    }

    /**
     * Sets a drawable resource as the background of each tab, in place of the background colors.
     *
     * @param resId the drawable resource, a selector for the pressed and selected states
     */
    public void setTabBackground(int resId) {
        mTabBackgroundResId = resId;
        updateTabStyles();
    }

    /**
     * Sets the background colors of the tabs, used unless a drawable is set with
     * {@link #setTabBackground(int)}.
     *
     * @param normal   the color of a tab
     * @param pressed  the color of a pressed tab
     * @param selected the color of the selected tab
     */
    public void setTabBackgroundColors(int normal, int pressed, int selected) {
        mTabBackgroundColors = new int[]{normal, pressed, selected};
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(v -> {
            if (pager != null) {
                pager.setCurrentItem(position);
            }
        });
        mTabsContainer.addView(tab);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            // with a weight the tabs share the width that is left when they fit, and scroll otherwise
            tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, mShouldExpand ? 1f : 0f));
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            if (mTabBackgroundResId != 0) {
                tab.setBackgroundResource(mTabBackgroundResId);
            } else if (mTabBackgroundColors != null) {
                tab.setBackground(createTabBackground());
            }
            if (tab instanceof TextView) {
                TextView textView = (TextView) tab;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setAllCaps(mAllCaps);
            }
        }
        updateSelectedTab();
    }

    private void updateSelectedTab() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            tab.setSelected(i == mSelectedPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
            }
        }
    }

    private StateListDrawable createTabBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(mTabBackgroundColors[1]));
        background.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(mTabBackgroundColors[2]));
        background.addState(new int[]{}, new ColorDrawable(mTabBackgroundColors[0]));
        return background;
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // keep a part of the previous tab in sight
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();

        // the indicator, between the current tab and the next one while the pager scrolls
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        if (mIndicatorHeight > 0) {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        }

        // the underline, along the whole strip
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
    }

    private int dpToPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Moves the indicator and the selected tab with the pager, then tells the delegate listener.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position >= mTabsContainer.getChildCount()) {
                return;
            }
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            if (pager != null && pager.getWidth() == 0) {
                // a pager that is not laid out does not scroll, so move the indicator here
                mCurrentPosition = position;
                mCurrentPositionOffset = 0f;
                scrollToChild(position, 0);
                invalidate();
            }
            updateSelectedTab();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }
}
