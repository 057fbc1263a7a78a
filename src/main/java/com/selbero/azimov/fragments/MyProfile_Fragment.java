/*
 * Profile screen: a grid of profile tiles, an optional settings menu item, and a bottom bar that
 * holds a logout button while an attendee is logged in. Bus events for login, logout, profile
 * changes, badges, attendee database readiness and direct message sync all lead into
 * initBottomBar, initTitles or an adapter refresh. initBottomBar rebuilds the bar and may start a
 * one-time login. initTitles reloads the tiles from the product's tile factory. mIsLoggedIn caches
 * the login state, so onStart rebuilds the bar only when the state has changed. The recycler view
 * and adapter are created in onViewCreated, and initTitles posts onto that recycler view, so view
 * setup has to come first.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.Product;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.MyProfileAdapter;
import com.selbero.azimov.controllers.DialogController;
import com.selbero.azimov.fragments.analytics.MyProfileScreenView;
import com.selbero.azimov.fragments.analytics.ScreenViewUtil;
import com.selbero.azimov.interfaces.ProfileTile;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.otto.BadgeUpdate;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeMessagingApi;
import com.selbero.azimov.util.BottomBarUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.viewholders.GridSpacingItemDecoration;

import java.util.List;

/**
 * Fragment for displaying "user" related functionality such as:
 * - the profile tiles
 * - settings in the top bar if configured
 * - logout if applicable
 */
public class MyProfile_Fragment extends AzimovFragmentImpl {

    /**
     * Third condition for the automatic login in initBottomBar, together with not being logged in
     * and the persisted flag; the logout handler sets it back to false.
     */
    private boolean shouldAutoShowLogin = false;

    /**
     * Single auto login shown flag
     */
    private static final String PREF_LOGIN_POPUP_SHOWED = "PREF_LOGIN_POPUP_SHOWED";

    private BottomBarView mBottomBar;
    private RecyclerView mRcTiles;
    private MyProfileAdapter mAdapter;

    /**
     * Local flag for bottom bar display
     */
    private boolean mIsLoggedIn = false;

    /**
     * Bus listener for logins
     *
     * @param loginEvent the login
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin loginEvent) {
        // The state is read again from AttendeeApi rather than from the event, and then the bar
        // and the tiles are rebuilt.
        mIsLoggedIn = AttendeeApi.getInstance().isLoggedIn();
        initBottomBar();
        initTitles();
    }

    /**
     * Bus listener for logouts
     *
     * @param logoutEvent the logout
     */
    @Subscribe
    public void onAttendeeLogout(AttendeeApi.OnAttendeeLogout logoutEvent) {
        // Cleared first, so the initBottomBar call below cannot start an automatic login right
        // after the user logs out.
        shouldAutoShowLogin = false;
        mIsLoggedIn = AttendeeApi.getInstance().isLoggedIn();
        initBottomBar();
        initTitles();
    }

    /**
     * On profile update
     *
     * @param update the update event
     */
    @Subscribe
    public void onAttendeeProfileUpdated(AttendeeApi.OnAttendeeProfileUpdated update) {
        // A profile change can alter the tiles and the bar, but mIsLoggedIn is left as it is.
        initBottomBar();
        initTitles();
    }

    /**
     * On badge enabled
     *
     * @param badgeActivated the event
     */
    @Subscribe
    public void onAttendeeBadgeActivated(AttendeeApi.OnAttendeeBadgeActivated badgeActivated) {
        initTitles();
    }

    /**
     * On Attendee db ready
     *
     * @param attendeeDbReady the event
     */
    @Subscribe
    public void onOnAttendeeDbReady(AttendeeApi.OnAttendeeDbReady attendeeDbReady) {
        initTitles();
    }

    /**
     * Update tiles when new direct messages are synced
     *
     * @param onNewDirectMessagesSynced on sync event
     */
    @Subscribe
    public void onNewDirectMessageReceived(
            AttendeeMessagingApi.OnNewDirectMessagesSynced onNewDirectMessagesSynced
    ) {
        // Only a sync that actually received messages refreshes the tiles; a sync with nothing new
        // leaves them as they are.
        if (onNewDirectMessagesSynced.mReceived) {
            refreshTiles();
        }
    }

    @Subscribe
    public void onBadgeUpdate(BadgeUpdate badgeUpdate) {
        refreshTiles();
    }

    private void refreshTiles() {
        // The adapter exists only after onViewCreated, and bus events can arrive earlier because
        // registration happens in onCreate.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //register bus
        registerForBus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myprofile, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so initBottomBar can find the bar that was stored there.
        mIsLoggedIn = AttendeeApi.getInstance().isLoggedIn();
        initBottomBar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

        boolean isLoggedIn = AttendeeApi.getInstance().isLoggedIn();
        // The bar is rebuilt only if the login state changed since it was last cached; for
        // example, logging out on another screen flips the cached true to false.
        if (isLoggedIn != mIsLoggedIn) {
            mIsLoggedIn = isLoggedIn;
            initBottomBar();
        }
        // The tiles are reloaded on every start, whether or not the login state changed.
        initTitles();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        trackScreenView();
    }

    /**
     * Track screen view
     */
    protected void trackScreenView() {
        Nav nav = getNav();
        // A screen view is recorded only when both a nav entry and a context are present.
        if (nav != null && getContext() != null) {
            ScreenViewUtil.trackScreenView(new MyProfileScreenView(nav));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup the bar
        mBottomBar = BottomBarUtil.getBottomBar(view, R.id.bbv_bottom_bar);
        // The bar may be missing from the layout; when present, it is styled and emptied so
        // initBottomBar starts from a blank bar.
        if (mBottomBar != null) {
            mBottomBar.style();
            mBottomBar.removeItemViews();
        }

        //init recycler view
        final int columns = Theme.getDimensionInt("my_profile_tile_column_span", 2);
        final int padding = Theme.getDimensionInt("my_profile_tile_padding", 4);

        mAdapter = new MyProfileAdapter(getActivity(), columns);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                Controller.getContext(),
                columns
        );
        // The span lookup comes from the adapter, so the adapter decides how many of the columns
        // each tile spans.
        gridLayoutManager.setSpanSizeLookup(mAdapter.getSpanSizeLookup());
        mRcTiles = view.findViewById(R.id.tiles_layout);
        mRcTiles.setLayoutManager(gridLayoutManager);
        mRcTiles.addItemDecoration(new GridSpacingItemDecoration(
                columns,
                Util.dpToPixel(padding), true
        ));
        mRcTiles.setAdapter(mAdapter);

        Integer bgColor = Theme.getColor(getApplicationContext(), R.color.default_main_bg);
        mRcTiles.setBackgroundColor(bgColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only this screen's menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_my_profile, menu);
        // The settings item comes from the menu resource and is removed unless the config asks for
        // it in the top bar.
        if (!CONFIG.myProfileShowSettingsInTopBar()) {
            menu.removeItem(R.id.menu_item_settings);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        if (R.id.menu_item_settings == itemId) {
            // Settings are opened by posting a navigation to the "/settings" path, and the click
            // is reported as handled.
            ReplaceInfoUtil.post(Nav.byPath("/settings"));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Initialise the bottom bar with logout button if applicable
     * Show the login popup if needed
     */
    private void initBottomBar() {

        // clear existing items
        if (mBottomBar != null) {
            // Items are removed first because this method runs on every login, logout and profile
            // event; without this, logout buttons would pile up.
            mBottomBar.removeItemViews();
        }

        // logged in: show the bar
        if (AttendeeApi.getInstance().isLoggedIn()) {

            // add logout button if configured
            if (CONFIG.showMyProfileLogoutButton()) {
                String logoutText = getString(R.string.logout);
                // The logout item opens the logout dialog when clicked; while logged out, no item
                // is added and the bar's visibility is left as it was.
                new BarItem.BarItemBuilder(logoutText, null)
                        .onClickListener(() -> DialogController.showLogoutDialog(false))
                        .addToBar(mBottomBar)
                        .build();
            }

            // ensure visible
            if (mBottomBar != null) {
                mBottomBar.setVisibility(View.VISIBLE);
            }
        }

        // auto show login if needed
        Prefs sharedPrefs = Prefs.getInstance();
        // Worked case: logged out, gate set, stored flag false, so showPopup is true; the flag is
        // saved as true and login starts. Any later call then sees true and skips.
        boolean showPopup = !sharedPrefs.get(PREF_LOGIN_POPUP_SHOWED, false);
        if (!mIsLoggedIn && showPopup && shouldAutoShowLogin) {

            // store that we displayed the popup
            sharedPrefs.put(PREF_LOGIN_POPUP_SHOWED, true);

            // navigate to login
            login();
        }
    }

    /**
     * Initialise the profile tiles.
     */
    private void initTitles() {
        // Posted to the recycler view's queue, then the whole tile list is fetched fresh from the
        // factory and swapped into the adapter.
        mRcTiles.post(() -> {
            List<ProfileTile> tiles = Product.getInstance().getProfileTilesFactory().getTiles();
            mAdapter.swapTiles(tiles);
        });
    }

    /**
     * Begin the login process
     */
    private void login() {

        // begin login
        AttendeeApi.getInstance().login(getActivity(), new AttendeeApi.OnAttendeeActivatedListener() {

            // Every login outcome, including fail and cancel, ends in the same rebuild of the bar
            // and the tiles.
            private void cancelLoading() {
                initBottomBar();
                initTitles();
            }

            @Override
            public void onAttendeeActivated(boolean success) {
                // The success flag is ignored; the outcome is judged only by AttendeeApi's current
                // login state, and both branches do the same rebuild.
                if (!AttendeeApi.getInstance().isLoggedIn()) {
                    cancelLoading();
                } else {
                    initBottomBar();
                    initTitles();
                }
            }

            @Override
            public void onFail() {
                cancelLoading();
            }

            @Override
            public void onCancel() {
                cancelLoading();
            }
        });

    }

}
