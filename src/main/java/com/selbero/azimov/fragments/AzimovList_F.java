package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.NavUtil;

/**
 * Base of the legacy list fragments, whose data comes from cursor loaders. Reads the {@link Nav}
 * the fragment was opened with from its arguments.
 */
public abstract class AzimovList_F extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private Nav mNav;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataset();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (registerBusProviderOnResumeOnPause()) {
            BusProvider.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (registerBusProviderOnResumeOnPause()) {
            BusProvider.unregister(this);
        }
    }

    /**
     * @return true to receive the bus events while the list is resumed
     */
    protected boolean registerBusProviderOnResumeOnPause() {
        return false;
    }

    /**
     * Sets up the content of the list, once the activity is created.
     */
    protected abstract void initDataset();

    /**
     * @return the navigation the fragment was opened with, read from the arguments, or null
     */
    public Nav getNavFromArgs() {
        return NavUtil.getNavFromArgs(getArguments());
    }

    /**
     * @return the navigation the fragment was opened with, or null
     */
    public Nav getNav() {
        if (mNav == null) {
            mNav = getNavFromArgs();
        }
        return mNav;
    }

    /**
     * @return where the fragment goes on a tablet's dual pane
     */
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.MASTER;
    }

    /**
     * @return the application context
     */
    public Context getApplicationContext() {
        return Controller.getContext();
    }
}
