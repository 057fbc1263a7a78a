package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * A list that opens its items in the detail pane on tablets: its content is a merge of headers and
 * adapters, and the row opened last stays checked. A list with its own content view may show an empty view.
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

    /**
     * The empty view of a list with its own content view (see {@link #initEmptyView(View)}), or null
     */
    private EmptyView mEmptyView;

    /**
     * Sets up the empty view ({@code R.id.empty}) of the list's own content view, with the empty title, subtitle and
     * picture; it shows while the list has no rows.
     *
     * @param view the content view
     */
    protected void initEmptyView(View view) {
        mEmptyView = view.findViewById(R.id.empty);
        EmptyView.Builder.with(mEmptyView)
                .title(getEmptyTitle())
                .subtitle(getEmptySubtitle())
                .picture(getEmptyPictureDrawable())
                .build();
    }

    /**
     * Shows the empty view of {@link #initEmptyView(View)} when the list has no rows.
     *
     * @param isEmpty whether the list has no rows
     */
    protected void toggleEmptyView(boolean isEmpty) {
        if (mEmptyView != null) {
            if (isEmpty) {
                // the title may have changed since (e.g. the attendee DB came after the list opened)
                EmptyView.Builder.with(mEmptyView).title(getEmptyTitle()).build();
            }
            mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    public String getEmptyTitle() {
        return null;
    }

    public String getEmptySubtitle() {
        return null;
    }

    public Drawable getEmptyPictureDrawable() {
        return null;
    }

    /**
     * A list with its own content view has no progress to show: the list stays shown.
     */
    @Override
    public void setListShown(boolean shown) {
        if (mEmptyView == null) {
            super.setListShown(shown);
        }
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        if (mEmptyView == null) {
            super.setListShownNoAnimation(shown);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mEmptyView != null) {
            toggleEmptyView(data == null || data.getCount() == 0);
        }
        // Check the row opened last when its detail is shown beside the list
        if (mCurCheckPosition >= 0 && Util.isTabletDualPaneShown(getActivity())) {
            ListView listView = getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(mCurCheckPosition + listView.getHeaderViewsCount(), true);
        }
    }
}
