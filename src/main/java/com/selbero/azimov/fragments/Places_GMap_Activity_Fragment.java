package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.fragments.analytics.MapScreenView;
import com.selbero.azimov.fragments.analytics.ScreenViewUtil;
import com.selbero.azimov.interfaces.OnBackPressListener;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.info.ReplaceInfo;

/**
 * Google Maps container - this hosts a Places Fragment as its child content.
 */
public class Places_GMap_Activity_Fragment extends AzimovFragmentImpl {
    private static final String TAG = Places_GMap_Activity_Fragment.class.getSimpleName();

    /**
     * Our Base Fragment (Google Maps)
     */
    private Fragment mFragment;

    @Override
    public void onResume() {
        super.onResume();

        // A screen view is tracked on every resume, not just the first.
        trackScreenView();
        // register ourselves to receive bus events
        BusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // remove the registration
        BusProvider.unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        //
        // If we have a zero-saved state, we need to put the child Fragment
        // into the container.
        //
        if (savedInstanceState == null) {

            // read any nav we passed in. We need to set the map region ID
            Nav incomingNav = getNav();
            // A region of -1 or lower means none was passed, and the current serial is kept. It is
            // set before the child is created, so the child reads the new serial.
            if (incomingNav != null && incomingNav.getRegion() > -1) {
                MapRegion.setCurrentMapRegionSerial(incomingNav.getRegion());
            }

            // put the child fragment into the container
            FragmentTransaction ft = fm.beginTransaction();
            mFragment = getFragment();
            // This runs only on first creation. After a restore the FragmentManager has already
            // re-added the child, and adding it again would duplicate it.
            ft.replace(R.id.layout, mFragment);
            ft.commit();
        } else {
            //
            // We already have saved state, so reuse the restored
            // child Fragment.
            //
            Fragment existingFragment = fm.findFragmentById(R.id.layout);
            // This may be null if nothing was restored. onBackPress and permission forwarding
            // check for that.
            mFragment = existingFragment;
       }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // creating views programmatically here
        FrameLayout frameLayout = new FrameLayout(requireContext());
        // Fixed ids let the FragmentManager re-attach the restored child to R.id.layout after
        // recreation.
        frameLayout.setId(R.id.content_layout);
        FragmentContainerView fragmentContainerView = new FragmentContainerView(requireContext());
        fragmentContainerView.setId(R.id.layout);
        frameLayout.addView(fragmentContainerView);
        return frameLayout;
    }


    /**
     * Get the Base Fragment. Override to customize the fragment you
     * want as your main content.
     * @return the fragment shown as main content
     */
    protected Fragment getFragment() {
        Bundle args = getArguments();
        Fragment fragment = new Places_F();
        // The child gets this fragment's own arguments, so both see the same Nav data.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        if(CONFIG.showMapVenueList()) {
            Drawable iconListVenue = ContextCompat.getDrawable(requireContext(), R.drawable.ic_menu_sort_alphabetically);
            Theme.tintDrawableWithColor(getApplicationContext(), iconListVenue, R.color.actionbar_icon);
            
            // Order 10 positions the item relative to other menu entries.
            MenuItem showVenueListItem = menu.add(Menu.NONE, R.id.menu_item_venue_list, 10, 
                    SEMANTICS.actionbarVenueListText())
                    .setIcon(iconListVenue)
                    .setOnMenuItemClickListener(item -> {
                        launchVenuesList();
                        return true;
                    });

            // set param
            if (CONFIG.actionbarShowVenueListText()) {
                showVenueListItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                showVenueListItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    /**
     * Launch the venues list when the venue list actionbar item is clicked
     */
    protected void launchVenuesList() {
        // "/venues" is used when there are no categories or when the config forces the flat list.
        // Otherwise "/venue_category" is used.
        String venuePath = (VenueCategory.isEmpty(getApplicationContext())
                || CONFIG.mapForceVenueList()) ? "/venues" : "/venue_category";
        // setup replace info.
        BusProvider.post(new ReplaceInfo(new Nav(venuePath)));
    }

    @Override
    public boolean onBackPress() {
        // This returns false when there is no child. The cast throws unless getFragment returns an
        // OnBackPressListener.
        return mFragment != null && ((OnBackPressListener)mFragment).onBackPress();

    }

    /**
     * Hand off Permission requests to the child fragment.
     * @param code Code
     * @param perms Perms
     * @param results Results
     */
    @Override
    public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
        super.onRequestPermissionsResult(code, perms, results);

        if (mFragment != null) {
            // Requests made by the child arrive here, so they are passed down to it.
            mFragment.onRequestPermissionsResult(code, perms, results);
        }

    }

    protected void trackScreenView() {
        // Nothing is tracked without a nav, or once the fragment is detached from a context.
        if (getNav() != null && getContext() != null)
        {
            ScreenViewUtil.trackScreenView(new MapScreenView(getNav()));
        }
    }

}
