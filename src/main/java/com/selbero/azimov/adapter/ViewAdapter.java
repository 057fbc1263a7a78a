/*
 * Shows a list of ready-made views as list rows, one per position, without a cursor or layout
 * inflation. getView returns the stored view at each position directly, so rows are never recycled
 * or bound from data. getCount returns the list size until hideAdapter is called, then zero.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * An adapter on how to populate rows with views added on-the-fly.
 */
public class ViewAdapter extends RowAdapter {

    /**
     * The order of addition is the row order.
     */
    private ArrayList<View> mLayoutViews = new ArrayList<View>();
    private boolean mHideAdapter = false;

    public ViewAdapter(Context context) {
        super(context, null, null);
    }

    public void addLayoutView(View view) {
        addLayoutView(view, true);
    }

    public void addLayoutView(View view, boolean shouldNotifyChange) {
        // A null view is ignored and does not trigger a refresh.
        if (view == null) {
            return;
        }

        mLayoutViews.add(view);
        // Passing false lets callers add several views and refresh once.
        if (shouldNotifyChange) {
            notifyDataSetChanged();
        }
    }
    
    /**
     * Hides the adapter layout.
     */
    public void hideAdapter() {
        // Does not refresh by itself, so the list empties only at the next refresh. Nothing here
        // sets the flag back.
        mHideAdapter = true;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // getView returns stored views directly, so no row is ever created here.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mLayoutViews.get(position);
    }

    @Override
    public int getCount() {
        if (mHideAdapter) {
            return 0;
        }
        
        return mLayoutViews.size();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
    }

    @Override
    protected int getLayoutResId(Cursor cursor) {
        // No layout is inflated, so there is no layout resource to return.
        return 0;
    }

}
