package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapter.CategoryAdapter;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.pojo.Nav;

/**
 * The list of venue categories: the top-level ones, or the sub-categories of the category of the navigation. A
 * category opens its sub-categories, or its venues when it has none.
 */
public class VenueCategoryList_Fragment extends Azimov_F implements LoaderManager.LoaderCallbacks<Cursor> {

    private CategoryAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        mAdapter = new CategoryAdapter(requireContext(), null, VenueCategory.TABLE_NAME);
        listView.setAdapter(mAdapter);
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        Nav nav = getNav();
        String category = nav == null ? null : nav.getCategory();
        long parentRef = TextUtils.isEmpty(category) ? -1 : Long.parseLong(category);
        return VenueCategory.venueCategoriesCursorLoader(requireContext(), parentRef, null, false);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
