package com.selbero.azimov.model;

/**
 * Posted on the bus when the action bar's search is used: {@link #closeClicked} when the search was closed.
 */
public class SearchListener {

    public final boolean closeClicked;

    public SearchListener(boolean closeClicked) {
        this.closeClicked = closeClicked;
    }
}
