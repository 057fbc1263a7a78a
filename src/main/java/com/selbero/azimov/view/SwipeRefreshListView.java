package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that a pull down refreshes, with the view shown while it is empty.
 */
public class SwipeRefreshListView extends SwipeRefreshLayout {

    private final FrameLayout mFrame;
    private final ListView mListView;

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFrame = new FrameLayout(context);
        mListView = new ListView(context);
        mFrame.addView(mListView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public boolean canChildScrollUp() {
        return mListView.canScrollVertically(-1);
    }

    /**
     * @param emptyView shown instead of the list while the list is empty
     */
    public void setEmptyView(View emptyView) {
        mFrame.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setEmptyView(emptyView);
    }
}
