/*
 * Shows a staggered grid of social messages for the attendee, or an explanatory empty state when
 * the user cannot use the feature. onCreate builds a SocialMessageController, whose callback
 * mSocialMessageUpdate pushes the loaded messages into the adapter and toggles the no-messages
 * view. Bus events (message updates, attendee database ready, login) and onResume trigger reloads
 * from the local database and pulls from the server. displayPSN is the gate: it shows a loading
 * state until the first update and wires the grid, refresh and create actions only once an
 * attendee database exists. The adapter and controller are shared by these paths and dropped in
 * onDestroy.
 */
package com.selbero.azimov.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pritelor.config.CONFIG;
import com.pritelor.database.attendee.AttendeeDbUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.SocialMessagesAdapter;
import com.selbero.azimov.controllers.SocialMessageController;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.listeners.DataUpdateListener;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.otto.SocialMessagesUpdated;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.services.SocialMessageApi;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.emptyview.EmptyView;

public class Private_Social_Network_Fragment extends AzimovFragmentImpl {


    //View
    private EmptyView mEmptyView;
    private RecyclerView rvSocialMessages;
    private FloatingActionButton mFABcreate;
    private Button mBtnCreatePost;
    private SwipeRefreshLayout mSRLrefresh;
    private View mVwNoMessages;

    //Data
    private boolean mLoaded;
    private SocialMessagesAdapter mSocialMessagesAdapter;
    private SocialMessageController mSocialMessageController;

    /**
     * Runs when the controller's messages change. It sets mLoaded so that later displayPSN calls
     * skip the loading state, and it stops the refresh spinner. The list and the no-messages view
     * change only when an adapter exists, but the empty view is hidden in every case.
     */
    private final DataUpdateListener mSocialMessageUpdate = new DataUpdateListener() {
        @Override
        public void onUpdate() {
            mLoaded = true;
            updatePullToRefresh(false);
            if (mSocialMessagesAdapter != null) {
                mSocialMessagesAdapter.updateAdapter(mSocialMessageController.getMessages());
                if (mSocialMessageController.hasMessages()) {
                    mVwNoMessages.setVisibility(View.GONE);
                } else {
                    mVwNoMessages.setVisibility(View.VISIBLE);
                }
            }
            hideEmptyView();
        }
    };

    public void updatePullToRefresh(boolean refreshing) {
        // mSRLrefresh is set only in onViewCreated, so a callback that arrives before the view
        // exists must not touch it.
        if (mSRLrefresh != null) {
            mSRLrefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Receives bus events after registerForBus in onCreate; it reloads from the local database and
     * does not call the server.
     */
    @Subscribe
    public void onMessageUpdate(SocialMessagesUpdated messages) {
        updateFromDB();
    }

    /**
     * Pulls the latest messages through the controller.
     */
    public void pullMessages() {
        if (mSocialMessageController != null) {
            mSocialMessageController.pullMessages();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_social_network, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created before registerForBus so that bus subscribers find it. The nav
        // filters restrict which messages it loads, and the same filters are later given to the
        // adapter in initGrid.
        mSocialMessageController = new SocialMessageController(mSocialMessageUpdate);
        mSocialMessageController.setTagFilter(getNav().getFilters());
        setHasOptionsMenu(true);
        registerForBus();
        // Starts a full sync each time the fragment is created, independent of whether the user is
        // valid.
        SocialMessageApi.getInstance().syncAll();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvSocialMessages = view.findViewById(R.id.rv_social_messages);
        mFABcreate = view.findViewById(R.id.fab_create);
        mSRLrefresh = view.findViewById(R.id.srl_refresh);
        mVwNoMessages = view.findViewById(R.id.ll_no_messages);
        mBtnCreatePost = view.findViewById(R.id.create_post_btn);
        mEmptyView = view.findViewById(R.id.ev_empty);

        //theme
        Integer bgColor = Theme.getColor(getApplicationContext(), R.color.default_main_bg);
        rvSocialMessages.setBackgroundColor(bgColor);

        Integer fabColor = Theme.GetColor.with(getContext())
                .res(R.color.psn_fab_create).getColor();
        Integer fabPressedColor = Theme.GetColor.with(getContext())
                .res(R.color.psn_fab_create_pressed).getColor();
        // The theme lookups can yield null; the tint and ripple are applied only when both colours
        // resolve, otherwise the FAB keeps its layout colours.
        if (fabColor != null && fabPressedColor != null) {
            mFABcreate.setBackgroundTintList(ColorStateList.valueOf(fabColor));
            mFABcreate.setRippleColor(fabPressedColor);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Computed here because getSpanCount needs the hosting activity.
        int spanCount = getSpanCount();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        rvSocialMessages.setLayoutManager(layoutManager);
        displayPSN();
    }

    public int getSpanCount() {
        // The cast requires the fragment to be hosted by a DualPanelActivity, otherwise it throws
        // ClassCastException.
        DualPanelActivity activity = (DualPanelActivity) getActivity();
        int spanCount = CONFIG.psnMessageCollectionColumnsCount();
        int spanCountLandscape = CONFIG.psnMessageCollectionColumnsCountLandscape();
        // In dual-pane mode the regular count is used. Otherwise the landscape count is used only
        // when Util.isLandscapeInDualPane reports landscape for this fragment's MASTER placement.
        spanCount = activity.isDualPane() ? spanCount :
                Util.isLandscapeInDualPane(activity, getFragmentPlacement()) ?
                        spanCountLandscape :
                        spanCount;
        return spanCount;
    }

    /**
     * Shows the PSN feature.
     */
    private void displayPSN() {
        // A valid user whose attendee database is still missing stays in the loading state;
        // onOnAttendeeDbReady later calls this again and reaches initPSN.
        if (isValidUser()) { //Yes, Do your thing.
            if (!mLoaded) {
                initLoading();
            }
            if (hasAttendeeDB()) {
                initPSN();
            }// wait a little more.
        } else {//no.
            initInvalidUser();
        }
    }

    private void initLoading() {
        mEmptyView.setState(EmptyView.STATE_LOADING);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private boolean hasAttendeeDB() {
        return AttendeeDbUtil.currentAttendeeDb() != null;
    }

    @SuppressWarnings("Unused")
    @Subscribe
    public void onOnAttendeeDbReady(AttendeeApi.OnAttendeeDbReady onAttendeeDbReady) {
        // Order matters: displayPSN wires the grid first, so that the local reload and the server
        // pull have an adapter to fill.
        displayPSN();
        updateFromDB();
        pullMessages();

    }

    @SuppressWarnings("Unused")
    @Subscribe
    public void onLogin(AttendeeApi.OnAttendeeLogin onAttendeeLogin) {
        displayPSN();
    }

    /**
     * Resets mLoaded so that a later valid displayPSN shows loading again, and drops the adapter
     * so that initGrid builds a fresh one. Branches are checked in order: login first, then
     * opt-out, then permission.
     */
    private void initInvalidUser() {
        mLoaded = false;
        mSocialMessagesAdapter = null;
        mFABcreate.setVisibility(View.GONE);
        @StringRes int psn_login_title;
        @StringRes int psn_login_subtitle;
        int emptyState;
        EmptyView.Builder builder = EmptyView.Builder.with(mEmptyView);
        if (!AttendeeApi.getInstance().isLoggedIn()) {//Need to login.
            emptyState = 2;
            psn_login_title = R.string.psn_login_title;
            psn_login_subtitle = R.string.psn_login_subtitle;
            builder.loginEnabled(getActivity());
        } else if (AttendeeApi.getInstance().hasAttendeeListOptOut()) {//opt-out.
            emptyState = 0;
            psn_login_title = R.string.psn_title_opt_in;
            psn_login_subtitle = R.string.psn_subtitle_opt_in;
            builder.withButton(v -> {
                        // The local opt-out flag is cleared before the opt-in request starts.
                        Sync.put("Sync_user_attendee_list_opt_out", false);
                        AttendeeApi.getInstance().optInAttendeeList(new OnFinishListener() {
                            @Override
                            public void onFinish(Boolean successful) {
                                // The finish callback may run off the main thread, so displayPSN
                                // is posted to the UI thread. The success flag is ignored;
                                // displayPSN simply re-evaluates the user.
                                Util.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayPSN();
                                    }
                                });
                            }
                        });
                        // Switches the empty view to loading while the opt-in request is in
                        // flight.
                        mEmptyView.setState(EmptyView.STATE_LOADING);
                    },
                    R.string.psn_button_opt_in);
        } else if (AttendeeApi.getInstance().hasAttendeeListPermission() && Restrictions.getInstance().isAllowed(Restrictions.Permission.attendee_stream)) {// unknown error.
            emptyState = 0;
            psn_login_title = R.string.psn_error_unknown;
            psn_login_subtitle = -1;
        } else {//PSN feature restriction.
            emptyState = 0;
            psn_login_title = R.string.psn_title_no_permission;
            psn_login_subtitle = R.string.psn_subtitle_no_permission;
        }
        builder.title(psn_login_title).subtitle(psn_login_subtitle).build();
        mEmptyView.setState(emptyState);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Can run several times, once per login or database-ready event. Listeners are replaced each
     * time and initGrid reuses any existing adapter.
     */
    private void initPSN() {
        // The user may post, so show the create button.
        mFABcreate.setVisibility(View.VISIBLE);
        mBtnCreatePost.setOnClickListener(v -> createMessage());

        initGrid();

        mSRLrefresh.setOnRefreshListener(() -> {
            // The spinner is cleared by the controller callback through updatePullToRefresh(false)
            // once the messages update.
            updatePullToRefresh(true);
            pullMessages();
        });

        mFABcreate.setOnClickListener(v -> {
            createMessage();
        });
    }

    private boolean isValidUser() {
        return AttendeeApi.getInstance().isLoggedIn()
                && AttendeeApi.getInstance().hasAttendeeListPermission()
                && Restrictions.getInstance().isAllowed(Restrictions.Permission.attendee_stream);
    }

    private void createMessage() {
        Nav nav = new Nav("/psn_post");
        ReplaceInfoUtil.post(nav);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same guard as displayPSN, so that no reload or pull happens for a user who cannot see
        // the feature.
        if (isValidUser() && hasAttendeeDB()) {
            updateFromDB();
            pullMessages();
        }
    }

    public void updateFromDB() {
        if (mSocialMessageController != null) {
            mSocialMessageController.updateFromDB();
        }
    }

    private void initGrid() {
        // The adapter is created once per valid session, gets the same nav filters as the
        // controller, and is reattached on every call.
        if (mSocialMessagesAdapter == null) {
            mSocialMessagesAdapter = new SocialMessagesAdapter();
            mSocialMessagesAdapter.setTag(getNav().getFilters());
            mSocialMessagesAdapter.setController(mSocialMessageController);
        }
        rvSocialMessages.setAdapter(mSocialMessagesAdapter);
    }

    @Override
    public void onDestroy() {
        // Nulling the adapter as well makes the update callback skip the branch that reads the
        // controller, and pullMessages and updateFromDB already null-check the controller.
        mSocialMessageController = null;
        mSocialMessagesAdapter = null;
        super.onDestroy();
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        // This placement feeds the landscape check in getSpanCount.
        return FragmentPlacement.MASTER;
    }
}
