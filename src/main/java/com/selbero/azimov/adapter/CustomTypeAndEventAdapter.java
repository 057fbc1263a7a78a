/*
 * Adapts a list of favorite items, where each item builds its own row view. The view type is
 * chosen by the item's class: date dividers get 3, event favorites 1, meeting favorites 2 and
 * anything else 0. This lets the list recycle a row only into an item of the same kind.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selbero.azimov.interfaces.FavoriteListItem;
import com.selbero.azimov.pojo.DateDivider;
import com.selbero.azimov.pojo.EventFavoriteListItem;
import com.selbero.azimov.pojo.MeetingFavoriteListItem;

import java.util.List;

/**
 * Adapter for favorite lists
 */
public class CustomTypeAndEventAdapter extends ArrayAdapter<FavoriteListItem> {

    public CustomTypeAndEventAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public CustomTypeAndEventAdapter(Context context, int resource, List<FavoriteListItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so an item matching more than one class gets the first
        // type that matches.
        if (getItem(position) instanceof DateDivider) {
            return 3;
        } else if (getItem(position) instanceof EventFavoriteListItem) {
            return 1;
        } else if (getItem(position) instanceof MeetingFavoriteListItem) {
            return 2;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes only a convertView of the same view type, so each item gets back a view
        // of its own kind, or null.
        return getItem(position).buildView(convertView);
    }

    @Override
    public int getViewTypeCount() {
        // Every value returned by getItemViewType must be below this count; the shown types are 0
        // to 3.
        return 20;
    }
}
