package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view no higher than its maximum height
 */
public class MaxHeightScrollView extends ScrollView {

    private int mMaxHeight = -1;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param maxHeight the maximum height in pixels
     */
    public void setMaxHeight(double maxHeight) {
        mMaxHeight = (int) maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
