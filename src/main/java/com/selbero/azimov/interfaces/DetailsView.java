package com.selbero.azimov.interfaces;

import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.view.BottomBarView;

import java.lang.ref.WeakReference;

/**
 * The detail screen that shows the {@link DetailsSection}s of a data object.
 */
public interface DetailsView {

    FragmentActivity getActivity();

    /**
     * @return the navigation the screen was opened with
     */
    Nav getNav();

    /**
     * @param observer told of the screen's start, resume, pause and stop
     */
    void addLifeCycleObserver(LifeCycleObserver observer);

    WeakReference<Fragment> getFragment();

    IBinder getWindowToken();

    BottomBarView getBottomBar();

    void showBottomBar();
}
