package com.selbero.azimov.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.interfaces.OnBackPressListener;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.NavUtil;

/**
 * Base of the legacy fragments: reads the {@link Nav} the fragment was opened with from its
 * arguments and tells where the fragment goes on a tablet's dual pane.
 */
public abstract class Azimov_F extends Fragment implements OnBackPressListener {

    private Nav mNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (registerBusProviderOnCreateOnDestroy()) {
            BusProvider.register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (registerBusProviderOnCreateOnDestroy()) {
            BusProvider.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useThemeBackground()) {
            view.setBackgroundColor(Theme.getColor(getApplicationContext(), R.color.default_main_bg));
        }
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
        if (registerBusProviderOnResumeOnPause()) {
            BusProvider.unregister(this);
        }
        super.onPause();
    }

    /**
     * @return true if the fragment is registered on the bus while it is resumed
     */
    public boolean registerBusProviderOnResumeOnPause() {
        return false;
    }

    /**
     * @return true if the screen's view takes the theme's background colour
     */
    protected boolean useThemeBackground() {
        return false;
    }

    /**
     * @return true if the fragment is registered on the bus from its creation to its destruction
     */
    public boolean registerBusProviderOnCreateOnDestroy() {
        return false;
    }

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

    /**
     * The fragment does not handle the back press unless it overrides this.
     *
     * @return false
     */
    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * Rebuilds the options menu of the activity, if the fragment is attached.
     */
    public void invalidateOptionsMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
