package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selbero.azimov.util.Util;

/**
 * A list that opens its items in the detail pane on tablets: its content is a merge of headers and
 * adapters, and the row opened last stays checked.
 */
public abstract class DualPaneList_F extends AzimovList_F {

    /**
     * The adapter of the list, made of the headers and adapters added by the subclasses
     */
    protected MergeAdapter mMergeAdapter;

    /**
     * The position of the row opened last, or -1
     */
    protected int mCurCheckPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurCheckPosition = savedInstanceState.getInt("position", -1);
        }
    }

    @Override
    protected void initDataset() {
        mMergeAdapter = new MergeAdapter();
        setListAdapter(mMergeAdapter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Check the row opened last when its detail is shown beside the list
        if (mCurCheckPosition >= 0 && Util.isTabletDualPaneShown(getActivity())) {
            ListView listView = getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(mCurCheckPosition + listView.getHeaderViewsCount(), true);
        }
    }
}
