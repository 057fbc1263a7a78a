package com.selbero.azimov.adapter;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * An {@link EventAdapter} for the favorite events list
 */
public class FavoritesEventsAdapter extends EventAdapter {

    public FavoritesEventsAdapter(FragmentActivity activity, Cursor cursor, View.OnClickListener listener) {
        super(activity, cursor, listener);
    }
}
