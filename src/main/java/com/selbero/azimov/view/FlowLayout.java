/*
 * Lays children out left to right in rows that wrap at the available width, with horizontal and
 * vertical gaps taken from dimension resources. It can stop after the number of rows given by the
 * maxLines attribute. onMeasure and onLayout run the same wrapping walk, the first to size the
 * layout and the second to position children, so both must keep the same rules.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.R;

public class FlowLayout extends ViewGroup {


    /**
     * 0 means no row limit; any other value is the highest number of rows measured and laid out.
     */
    private int mMaxLines = 0;

    private int paddingHorizontal;
    private int paddingVertical;

    public FlowLayout(Context context) {
        super(context);
        init();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttrs(attrs);
    }


    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        init();
    }

    private void initAttrs(AttributeSet attrs) {
        final TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FlowLayout,
                0, 0);

        try {
            mMaxLines = ta.getInteger(R.styleable.FlowLayout_maxLines, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            ta.recycle();
        }
    }


    private void init() {
        paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.flowlayout_horizontal_padding);
        paddingVertical = getResources().getDimensionPixelSize(R.dimen.flowlayout_vertical_padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int currentWidth = getPaddingLeft();
        int currentHeight = getPaddingTop();
        int maxTagHeight = 0;

        // An unspecified width spec gives 100 px to wrap at, an at-most spec caps that to the spec
        // size, and an exact spec uses its size.
        int maxChildWidth = resolveSize(100, widthMeasureSpec);

        int lineNumber = 0;

        for (int index = 0; index < getChildCount(); index++) {

            final View child = getChildAt(index);
            if (child.getVisibility() == View.GONE)
                continue;

            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();

            maxTagHeight = Math.max(childMeasuredHeight, maxTagHeight);

            // Example with mMaxLines 2: the first wrap makes lineNumber 1 and starts a second row.
            // The second wrap makes it 2 and breaks, so later children are not measured and the
            // height covers two rows.
            if (currentWidth + childMeasuredWidth + getPaddingRight() > maxChildWidth) {

                lineNumber++;
                if ((mMaxLines != 0) && (lineNumber >= mMaxLines)) {
                    break;
                }

                currentWidth = getPaddingLeft();
                // The row advances by the tallest height seen so far, including the child that
                // caused the wrap, plus the vertical gap.
                currentHeight += maxTagHeight + paddingVertical;
                maxTagHeight = childMeasuredHeight;
            }

            currentWidth += childMeasuredWidth + paddingHorizontal;
        }
        // Adds the height of the last row, which no wrap has counted yet.
        currentHeight += maxTagHeight;


        int widthSizeUsed = maxChildWidth;
        int heightSizeUsed = currentHeight + getPaddingBottom();
        widthSizeUsed = resolveSize(widthSizeUsed, widthMeasureSpec);
        heightSizeUsed = resolveSize(heightSizeUsed, heightMeasureSpec);
        setMeasuredDimension(widthSizeUsed, heightSizeUsed);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        int currentWidth = getPaddingLeft();
        int currentHeight = getPaddingTop();

        int maxTagHeight = 0;


        int lineNumber = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View tag = getChildAt(i);
            if (tag.getVisibility() == View.GONE)
                continue;

            int childMeasuredWidth = tag.getMeasuredWidth();
            int childMeasuredHeight = tag.getMeasuredHeight();

            maxTagHeight = Math.max(childMeasuredHeight, maxTagHeight);

            if (currentWidth + childMeasuredWidth + getPaddingRight() > width) {

                lineNumber++;
                // The same cap applies here, so children past the last allowed row are not
                // positioned in this pass.
                if ((mMaxLines != 0) && (lineNumber >= mMaxLines)) {
                    break;
                }

                currentWidth = getPaddingLeft();
                currentHeight += maxTagHeight + paddingVertical;
                maxTagHeight = childMeasuredHeight;
            }

            tag.layout(currentWidth, currentHeight, currentWidth + childMeasuredWidth, currentHeight + childMeasuredHeight);


            currentWidth += childMeasuredWidth + paddingHorizontal;
        }
    }

}
