package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;

import com.selbero.azimov.R;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.util.ViewUtil;

/**
 * A list of merged headers and adapters on a page that may show sponsor banners (the banners of the
 * page come with the sponsor banners): styles the list and shows its empty text while no loaded
 * adapter has rows.
 */
public abstract class ListWithAdBanners_F extends DualPaneList_F {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
    }

    /**
     * Styles the list view from the theme
     */
    protected void initListView() {
        ViewUtil.applyListStyle(getActivity(), getListView(), true);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        toggleEmptyView(data != null && data.getCount() > 0);
    }

    /**
     * @param hasRows whether the list has rows; without, the list shows its empty text
     */
    protected void toggleEmptyView(boolean hasRows) {
        setEmptyText(hasRows ? null : getString(R.string.empty_view_no_results_title));
    }

    /**
     * Called when the fragment moves to another pane of a tablet's dual pane, for what depends on the pane
     */
    public void onPlacementChanged(FragmentPlacement placement) {
    }
}
