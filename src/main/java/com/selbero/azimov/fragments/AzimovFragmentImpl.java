package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's full screens, shown in the content pane of the main activity: gives them the screen
 * background, the title, the action bar and the observers of their life cycle.
 */
public class AzimovFragmentImpl extends Azimov_F {

    private final List<LifeCycleObserver> mLifeCycleObservers = new ArrayList<>();

    private boolean mRegisteredForBus;

    /**
     * Registers the screen on the bus until it is destroyed; the bus finds the subscribers that the screen's own
     * class declares
     */
    protected void registerForBus() {
        if (!mRegisteredForBus) {
            BusProvider.register(this);
            mRegisteredForBus = true;
        }
    }

    /**
     * The screens add their actions to the action bar in onCreateOptionsMenu
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        if (mRegisteredForBus) {
            BusProvider.unregister(this);
            mRegisteredForBus = false;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasTheme()) {
            view.setBackgroundColor(Theme.getColor(getApplicationContext(), R.color.default_main_bg));
        }
    }

    /**
     * @return true if the screen has the app's main background
     */
    protected boolean hasTheme() {
        return true;
    }

    /**
     * @return the screen's title: the title of its navigation
     */
    public CharSequence getTitle() {
        Nav nav = getNav();
        return nav == null ? null : nav.getTitle();
    }

    /**
     * @return the action bar of the activity, or null
     */
    @Nullable
    public ActionBar getActionBar() {
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    /**
     * @return true if the screen shows in the detail pane of a tablet's dual pane
     */
    public boolean isSlave() {
        return getFragmentPlacement() == FragmentPlacement.SLAVE && Util.isTabletDualPaneShown(getActivity());
    }

    /**
     * @param observer told of the screen's start, resume, pause and stop
     */
    public void addLifeCycleObserver(LifeCycleObserver observer) {
        mLifeCycleObservers.add(observer);
        if (isResumed()) {
            observer.onStart();
            observer.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifeCycleObserver observer : mLifeCycleObservers) {
            observer.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifeCycleObserver observer : mLifeCycleObservers) {
            observer.onResume();
        }
    }

    @Override
    public void onPause() {
        for (LifeCycleObserver observer : mLifeCycleObservers) {
            observer.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        for (LifeCycleObserver observer : mLifeCycleObservers) {
            observer.onStop();
        }
        super.onStop();
    }
}
