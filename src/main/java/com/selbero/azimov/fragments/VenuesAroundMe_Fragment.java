/*
 * Shows the venues linked to beacons currently in range by reusing the venue list and replacing
 * its data source, click target, empty view and menu. Each in-range beacon event restarts the
 * loader, which collects venue serials from the beacon helper and queries those venues. A switch
 * in the empty view turns the beacon feature on or off. Turning it on first checks location
 * permission, and a denial requests it with code 5. When that request returns fully or partly
 * granted, the switch is checked again.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;

import com.pritelor.beacon.BeaconComponent;
import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.Product;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.R;
import com.selbero.azimov.helper.DangerousPermissionHelper;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.otto.OnInRangeBeaconActionsChanged;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.util.alert.IAlertBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the venues of the beacons in range
 *
 */
public class VenuesAroundMe_Fragment extends VenueList_Fragment {

    private CompoundButton mBeaconToggleBtn;

    private BeaconComponent mBeaconComponent = Product.getInstance().getAppComponent(BeaconComponent.class);

    private DangerousPermissionHelper dangerousPermissionHelper = new DangerousPermissionHelper(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    );

    /**
     * Otto delivers this only while the fragment is registered on the bus. Restarting the loader
     * calls getCursorLoader again, so the list follows the venues now in range.
     */
    @Subscribe
    public void onInRangeBeaconActionsChanged(OnInRangeBeaconActionsChanged inRangeBeaconActionsChanged) {
        // Reload the venues
        launchLoader();
    }

    @Override
    protected SqlCursorLoader getCursorLoader() {
        // The beacon helper is asked afresh on every load, so nothing about the in-range venues is
        // cached in this fragment.
        List<Venue> venues = mBeaconComponent.getBeaconHelper()
                .getVenues();

        // The set of venues
        Set<Long> serials = new HashSet<>();
        for (Venue venue : venues) {
            serials.add(venue.serial());
        }

        return Venue.getVenuesBySerials(getApplicationContext(), serials);
    }

    /**
     * Returning true asks the base class to register on the bus around resume and pause, which is
     * what lets beacon events reach the subscriber above.
     */
    @Override
    protected boolean registerBusProviderOnResumeOnPause() {
        return true;
    }

    @Override
    protected void onVenueClick(long serial) {
        // Get the venue the user selected
        Venue venue = new Venue(serial);

        // The navigation info for the venue
        Nav navigation = new Nav(venue);

        // Tab the content
        navigation.setTab(CONFIG.aroundMeVenueDefaultTab());
        ReplaceInfoUtil.post(navigation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The content view
        View view = inflater.inflate(R.layout.fragment_venues_around_me, container,
                false);

        initEmptyView(view);

        return view;
    }

    /**
     * Initializes the empty view with a button
     *
     * @param view the view
     */
    @Override
    protected void initEmptyView(final View view) {
        // Initialize the view
        super.initEmptyView(view);

        mBeaconToggleBtn = view.findViewById(R.id.beacon_switch);

        // Set the title
        mBeaconToggleBtn.setText(SEMANTICS.aroundMeToggle());

        // The switch starts checked only if location permission is enabled and the beacon feature
        // is on, so it mirrors the real state.
        mBeaconToggleBtn.setChecked(dangerousPermissionHelper.isLocationPermissionEnabledByUser() && mBeaconComponent.getBeaconDelegateManager().isFeatureEnabled());
        mBeaconToggleBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Toggle the beacon component
            if (isChecked) {
                // Check if we have location permissions granted
                switch (dangerousPermissionHelper.isAtLeastPermissionEnabledByUser(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )) {
                    case ALL_GRANTED:
                        // All location permissions granted
                        break;
                    // A partial grant still goes on to enable the feature after the warning.
                    case PARTIAL_GRANTED:
                        // Only partially granted, warn the user
                        AlertUtil.getPopupAlert()
                                .text(R.string.error_message_location_required_bluetooth_app_in_use)
                                .duration(IAlertBuilder.Duration.LONG)
                                .show();
                        break;
                    // Unchecking first keeps the switch off until permission arrives. Because
                    // setChecked(false) changes the state, this listener runs again with false and
                    // disables the feature before the permission request is made.
                    case DENIED:
                        buttonView.setChecked(false);
                        dangerousPermissionHelper.requestPermission(R.string.error_message_location_required_bluetooth_all_the_time, this, 5);
                        return;
                    // Any other result returns without enabling anything.
                    default:
                        // Should never be triggered
                        return;
                }

                // Reached only after ALL_GRANTED or PARTIAL_GRANTED.
                mBeaconComponent.getBeaconDelegateManager().enable();
            } else {
                mBeaconComponent.getBeaconDelegateManager().disable();
            }
        });

        // Hide the switch by default
        mBeaconToggleBtn.setVisibility(View.GONE);
    }

    @Override
    protected void toggleEmptyView(boolean isEmpty) {
        super.toggleEmptyView(isEmpty);

        // Show the beacon button only when the feature is enabled and the list has items
        if (mBeaconToggleBtn != null) {
            // The switch is visible only when the feature is enabled and the list has rows. For
            // example, enabled with an empty list gives GONE, and disabled gives GONE whether or
            // not the list is empty.
            mBeaconToggleBtn.setVisibility(mBeaconComponent.getBeaconDelegateManager().isFeatureEnabled() ? (!isEmpty ? View.VISIBLE : View.GONE) : View.GONE);
        }
    }

    @Override
    public String getEmptyTitle() {
        return SEMANTICS.beaconInRangeTitle();
    }

    @Override
    public String getEmptySubtitle() {
        return null;
    }

    @Override
    public Drawable getEmptyPictureDrawable() {
        return ActivityCompat.getDrawable(requireActivity(), R.drawable.networking_beacons);
    }

    /**
     * Override to disable map
     *
     * @param menu to ad the item to.
     */
    @Override
    protected void addMapActionItem(Menu menu) {
        // No map for this view
    }

    @Override
    protected void initHeader() {
        // No header for this view
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Code 5 matches the request made from the switch listener on DENIED.
            case 5:
                switch (dangerousPermissionHelper.isAtLeastPermissionRequestGranted(grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )) {
                    case ALL_GRANTED:
                    case PARTIAL_GRANTED:
                        // Checking the switch runs its listener again. The listener re-checks the
                        // permissions and then enables the beacon feature.
                        mBeaconToggleBtn.setChecked(true);
                        break;
                    case DENIED:
                        dangerousPermissionHelper.showPermissionWarning(grantResults, getActivity());
                        break;
                }
                break;
        }
    }
}
