package com.pritelor.library.feature.filters.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelor.library.feature.filters.view.semantics.FilterSemantics;
import com.selbero.azimov.R;

/**
 * A filter's section that opens and closes: its title with the count of checked choices and the opener, an
 * optional "select all" box, and the content (the choices) shown while it is open.
 */
public class ExpandableView extends LinearLayout {

    /** Told when the view opens or closes */
    public interface OnExpansionListener {
        void onExpansion(boolean expanded);
    }

    private final TextView mTitleText;
    private final TextView mCountText;
    private final TextView mExpander;
    private final CheckBox mSelectAll;
    private final FrameLayout mContent;
    private FilterSemantics mSemantics;
    private OnExpansionListener mOnExpansionListener;
    private boolean mExpanded;
    private int mCount;
    private int mExpanderClosedColor;
    private int mExpanderOpenColor;
    private int mCountTextColor;

    public ExpandableView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ExpandableView(Context context, FilterSemantics semantics) {
        this(context, (AttributeSet) null);
        mSemantics = semantics;
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        mTitleText = new TextView(context);
        header.addView(mTitleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mCountText = new TextView(context);
        header.addView(mCountText);
        mExpander = new TextView(context);
        mExpander.setPadding(padding, 0, 0, 0);
        header.addView(mExpander);
        addView(header);
        mSelectAll = new CheckBox(context);
        mSelectAll.setText(context.getString(R.string.filters_select_all));
        mSelectAll.setVisibility(GONE);
        addView(mSelectAll);
        mContent = new FrameLayout(context);
        addView(mContent);
        header.setOnClickListener(v -> {
            setExpanded(!mExpanded);
            if (mOnExpansionListener != null) {
                mOnExpansionListener.onExpansion(mExpanded);
            }
        });
        setExpanded(false);
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public void addContent(View content) {
        mContent.addView(content);
    }

    public void setSemantics(FilterSemantics semantics) {
        mSemantics = semantics;
    }

    public FilterSemantics getSemantics() {
        return mSemantics;
    }

    public void setSelectAllColorStateList(ColorStateList colors) {
        mSelectAll.setButtonTintList(colors);
    }

    /** Shows the "select all" box; a click on it goes to the listener */
    public void enableSelectButton(View.OnClickListener listener) {
        mSelectAll.setVisibility(mExpanded ? VISIBLE : GONE);
        mSelectAll.setTag(Boolean.TRUE);
        mSelectAll.setOnClickListener(listener);
    }

    public boolean getSelectAllCheckedState() {
        return mSelectAll.isChecked();
    }

    public void setSelectAllCheckedState(boolean checked) {
        mSelectAll.setChecked(checked);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public boolean getExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mContent.setVisibility(expanded ? VISIBLE : GONE);
        if (mSelectAll.getTag() != null) {
            mSelectAll.setVisibility(expanded ? VISIBLE : GONE);
        }
        mExpander.setText(expanded ? "\u25B2" : "\u25BC");
        mExpander.setTextColor(expanded ? mExpanderOpenColor : mExpanderClosedColor);
    }

    public void setOnExpansionListener(OnExpansionListener listener) {
        mOnExpansionListener = listener;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
        mCountText.setText(count > 0 ? String.valueOf(count) : "");
    }

    public int getExpanderClosedColor() {
        return mExpanderClosedColor;
    }

    public void setExpanderClosedColor(int color) {
        mExpanderClosedColor = color;
        setExpanded(mExpanded);
    }

    public int getExpanderOpenColor() {
        return mExpanderOpenColor;
    }

    public void setExpanderOpenColor(int color) {
        mExpanderOpenColor = color;
        setExpanded(mExpanded);
    }

    public int getCountTextColor() {
        return mCountTextColor;
    }

    public void setCountTextColor(int color) {
        mCountTextColor = color;
        mCountText.setTextColor(color);
    }
}
