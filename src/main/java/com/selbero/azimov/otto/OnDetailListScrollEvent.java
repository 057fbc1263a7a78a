package com.selbero.azimov.otto;

/**
 * Bus event: the content of a detail screen's tab has scrolled vertically, so that the screen can
 * collapse or expand its header.
 */
public class OnDetailListScrollEvent {

    private final int mScrollY;

    /**
     * @param scrollY the new vertical scroll position of the tab's content, in pixels
     */
    public OnDetailListScrollEvent(int scrollY) {
        mScrollY = scrollY;
    }

    /**
     * @return the new vertical scroll position of the tab's content, in pixels
     */
    public int getScrollY() {
        return mScrollY;
    }
}
