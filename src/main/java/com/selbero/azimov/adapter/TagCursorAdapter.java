package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selbero.azimov.pojo.TagImpl;

/**
 * Lists the tags (_id, tag) of a cursor; its items are the {@link com.selbero.azimov.interfaces.Tag}s
 */
public class TagCursorAdapter extends CursorAdapter {

    public TagCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        return new TagImpl(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
    }
}
