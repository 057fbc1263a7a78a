/*
 * Replacement for CWAC MergeAdapter (com.commonsware.cwac.merge, not served here): a ListAdapter that shows the
 * rows of several adapters and single views one after another. A view added on its own is one row, not enabled
 * unless asked (it handles its own clicks), that takes no view type and is never recycled.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
    private final List<ListAdapter> pieces = new ArrayList<>();

    /** Passes the changes of the pieces on to the list. */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        addView(view, false);
    }

    /** Adds a view as one row; an enabled row can be clicked and checked as a list item. */
    public void addView(View view, boolean enabled) {
        addAdapter(new BaseAdapter() {
            @Override public int getCount() { return 1; }
            @Override public Object getItem(int position) { return view; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) { return view; }
            @Override public int getViewTypeCount() { return 0; }
            @Override public int getItemViewType(int position) { return IGNORE_ITEM_VIEW_TYPE; }
            @Override public boolean isEnabled(int position) { return enabled; }
        });
    }

    /** A row of the merged list: the piece that holds it, its position there and the view types before it. */
    private static class Row {
        final ListAdapter piece;
        final int position;
        final int typeOffset;

        Row(ListAdapter piece, int position, int typeOffset) {
            this.piece = piece;
            this.position = position;
            this.typeOffset = typeOffset;
        }
    }

    private Row row(int position) {
        int types = 0;
        for (ListAdapter piece : pieces) {
            if (position < piece.getCount()) {
                return new Row(piece, position, types);
            }
            position -= piece.getCount();
            types += piece.getViewTypeCount();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getViewTypeCount();
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        Row row = row(position);
        int type = row.piece.getItemViewType(row.position);
        return type < 0 ? type : type + row.typeOffset;
    }

    @Override
    public Object getItem(int position) {
        Row row = row(position);
        return row.piece.getItem(row.position);
    }

    @Override
    public long getItemId(int position) {
        Row row = row(position);
        return row.piece.getItemId(row.position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = row(position);
        return row.piece.getView(row.position, convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Row row = row(position);
        return row.piece.isEnabled(row.position);
    }
}
