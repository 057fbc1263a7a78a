package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.OnDetailListScrollEvent;

/**
 * The scrolling content of a detail screen's tab. Each change of its scroll position is posted on
 * the bus as an {@link OnDetailListScrollEvent}, so that the detail screen can collapse its header
 * as the content scrolls.
 */
public class AzimovScrollView extends ScrollView {

    public AzimovScrollView(Context context) {
        super(context);
    }

    public AzimovScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return true if the content is taller than the view, so that it can be scrolled
     */
    public boolean canScroll() {
        return canScrollVertically(-1) || canScrollVertically(1);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        BusProvider.post(new OnDetailListScrollEvent(t));
    }
}
