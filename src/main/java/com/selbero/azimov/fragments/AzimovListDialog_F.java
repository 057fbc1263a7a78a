package com.selbero.azimov.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selbero.azimov.Controller;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.NavUtil;

/**
 * A list that shows as a dialog or in a screen: its content view has the list ({@code android.R.id.list}) and
 * a progress view ({@code R.id.layout_loading}, if any) shown until the list is.
 */
public abstract class AzimovListDialog_F extends AzimovDialog_F {

    private ListView mListView;
    private View mProgress;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(android.R.id.list);
        mProgress = view.findViewById(com.selbero.azimov.R.id.layout_loading);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataset(savedInstanceState);
    }

    /**
     * Sets up the content of the list, once the activity is created
     */
    protected void initDataset(Bundle savedInstanceState) {
        setListShown(false);
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Shows the list, or the progress while it loads
     */
    public void setListShown(boolean shown) {
        if (mProgress != null) {
            mProgress.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * @return the navigation the fragment was opened with, or null
     */
    public Nav getNav() {
        return NavUtil.getNavFromArgs(getArguments());
    }

    public Context getApplicationContext() {
        return Controller.getContext();
    }
}
