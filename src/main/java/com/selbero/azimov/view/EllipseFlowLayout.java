/*
 * Arranges children in wrapping rows and, when a line limit is set, moves the ones that do not fit
 * into a queue whose size is shown by an ellipse view. Only the first child is added directly;
 * later ones are queued. Each onDraw pass then moves one queued child in, as long as the row count
 * from the last onLayout is within mMaxLines. When onLayout produces too many rows, the next
 * onDraw pushes the last real child back onto the queue and attaches the ellipse. setEllipseView
 * must be called before a second child is added, because queueing updates the ellipse count.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.EllipseHolder;

import java.util.LinkedList;
import java.util.Queue;

public class EllipseFlowLayout extends ViewGroup {

    private int lineNum;
    /**
     * A negative value means no line limit; onDraw compares it with lineNum, the row count from
     * the latest onLayout.
     */
    private int mMaxLines = -1;

    private EllipseHolder mEllipse;
    private View ellipseView;
    /**
     * True while this layout has not attached the ellipse view; only addEllipseView clears it, and
     * only removeAllViews sets it again.
     */
    private boolean mEllipseRemoved = true;
    private Queue<View> mQueue = new LinkedList<>();

    private int paddingHorizontal;
    private int paddingVertical;

    public EllipseFlowLayout(Context context) {
        super(context);
        init();
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public EllipseFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipseFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);

        paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.flowlayout_horizontal_padding);
        paddingVertical = getResources().getDimensionPixelSize(R.dimen.flowlayout_vertical_padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int currentWidth = getPaddingLeft();
        int currentHeight = getPaddingTop();
        int maxTagHeight = 0;

        // Under an unspecified width spec this large constant itself becomes the wrap width, an
        // at-most spec caps it to the spec size, and an exact spec uses the spec size.
        int maxChildWidth = resolveSize(1073741824, widthMeasureSpec);


        for (int index = 0; index < getChildCount(); index++) {

            final View child = getChildAt(index);
            // Children marked with an Integer tag equal to View.GONE are skipped here like gone
            // ones, but onLayout checks visibility only.
            if (child.getVisibility() == View.GONE ||
                    (((child.getTag() instanceof Integer) && ((Integer)child.getTag()) == View.GONE))) {
                continue;
            }

            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();

            maxTagHeight = Math.max(childMeasuredHeight, maxTagHeight);

            // Example: with no padding, width 100 and an 8 px horizontal gap, three 40 px children
            // start at 0 and 48. The third would end at 136, past 100, so it opens a new row.
            if (currentWidth + childMeasuredWidth + getPaddingRight() > maxChildWidth) {
                currentWidth = getPaddingLeft();
                currentHeight += maxTagHeight + paddingVertical;
                maxTagHeight = childMeasuredHeight;
            }

            currentWidth += childMeasuredWidth + paddingHorizontal;
        }
        currentHeight += maxTagHeight;
        int widthSizeUsed = maxChildWidth;
        int heightSizeUsed = currentHeight + getPaddingBottom();
        widthSizeUsed = resolveSize(widthSizeUsed, widthMeasureSpec);
        heightSizeUsed = resolveSize(heightSizeUsed, heightMeasureSpec);
        setMeasuredDimension(widthSizeUsed, heightSizeUsed);
    }

    @Override
    public void addView(View child) {
        if (getChildCount() == 0) {
            // getChildCount() is 0 here, so the index is -1, which appends the first child
            // directly without queueing it.
            addView(child, getChildCount() - 1);
        } else {
            mQueue.add(child);
            updateEllipse();
        }
    }

    private void updateEllipse() {
        mEllipse.setEllipseSize(mQueue.size());
    }

    public void setEllipseView(EllipseHolder ellipse) {
        mEllipse = ellipse;
        ellipseView = ellipse.getView();
    }

    @Override
    public void removeAllViews() {
        mEllipseRemoved = true;
        mQueue.clear();
        super.removeAllViews();
    }

    @Override
    public void removeView(View view) {
        mQueue.remove(view);
        super.removeView(view);
    }

    /**
     * The ellipse is detached from any current parent first because Android throws when a view
     * that already has a parent is added.
     */
    private void addEllipseView() {
        mEllipseRemoved = false;
        //detach the view from previous parent
        if (ellipseView.getParent() != null) {
            ((ViewGroup) ellipseView.getParent()).removeView(ellipseView);
        }
        super.addView(ellipseView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentWidth = getPaddingLeft();
        int currentHeight = getPaddingTop();

        int maxTagHeight = 0;

        int width = r - l;

        // Counts the rows laid out in this pass; onDraw reads it to choose between revealing a
        // queued child and pushing one back.
        lineNum = 1;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;

            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();

            maxTagHeight = Math.max(childMeasuredHeight, maxTagHeight);

            if (currentWidth + childMeasuredWidth + getPaddingRight() > width) {
                currentWidth = getPaddingLeft();
                currentHeight += maxTagHeight + paddingVertical;
                maxTagHeight = childMeasuredHeight;
                lineNum++;
            }
            child.layout(currentWidth, currentHeight, currentWidth + childMeasuredWidth, currentHeight + childMeasuredHeight);


            currentWidth += childMeasuredWidth + paddingHorizontal;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Within the limit, at most one queued child is added per draw. Adding it requests a new
        // layout, so following passes keep adding until the rows overflow or the queue is empty.
        if (mMaxLines < 0 || lineNum <= mMaxLines) {
            if (!mQueue.isEmpty() && mEllipseRemoved) {
                View v = mQueue.remove();
                if (v != null) {
                    // add the queued child back to the layout
                    super.addView(v);
                }
            }
        } else {
            // Over the limit, the last child other than the ellipse is removed, queued and counted
            // on the ellipse. getChildAt returns null for an index out of range, in which case
            // nothing is removed.
            View last = getChildAt(getChildCount() - 1);
            if (last == ellipseView) // if the ellipse added before
                last = getChildAt(getChildCount() - 2);
            if (last != null) {
                // remove the last child
                removeView(last);
                // update the queue
                mQueue.add(last);
                updateEllipse(); // update ellipse
            }
            if (mEllipseRemoved)
                addEllipseView();
        }
    }

}
