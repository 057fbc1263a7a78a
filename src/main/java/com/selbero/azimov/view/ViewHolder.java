package com.selbero.azimov.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the views of a list row by id, and the id of the item the row shows.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    private long mId;

    /**
     * Keeps a view under its id.
     *
     * @param viewId the view id
     * @param view   the view
     */
    public void put(int viewId, View view) {
        mViews.put(viewId, view);
    }

    /**
     * @param viewId the view id
     * @return the view with that id, or null
     */
    public View getView(int viewId) {
        return mViews.get(viewId);
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }
}
