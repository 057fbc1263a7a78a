/*
 * Shows a session's live polls as a refreshable list, or one selected poll with its options,
 * backed by a cursor loader over locally stored polls. The loader's query is chosen from mPollId
 * at each restart, so picking a poll, going back, or a bus event for this session all end in
 * launchLoader to requery. The selected poll id is kept both in the instance and in the static
 * POLL_ID, which outlives any one fragment and is read again in onCreate and onResume. Answers
 * given in the adapter are stored locally and then pushed by syncPolls, which also backs
 * pull-to-refresh.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pritelor.config.CONFIG;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.PollAdapter;
import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.interfaces.BackPressObserver;
import com.selbero.azimov.model.userData.SessionLivePolls;
import com.selbero.azimov.services.SessionLiveApi;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.SwipeRefreshListView;

import org.json.JSONArray;

/**
 * Session details / polls
 */

public class SessionLivePolls_F extends Azimov_F implements BackPressObserver, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Key to save the poll's id
     */
    private static final String SAVE_POLL_ID = "ARG_POLL_ID";

    /**
     * Poll id
     */
    private Integer mPollId;

    /**
     * Session id
     */
    private String mSessionId;

    /**
     * List view
     */
    private SwipeRefreshListView listView;

    /**
     * List adapter
     */
    private PollAdapter mPollAdapter;

    /**
     * Poll Id
     */
    public static String POLL_ID;

    @Subscribe
    public void onPollsUpdated(SessionLiveApi.OnPollsUpdated updated) {
        // Only events for this fragment's own session trigger a requery; events for other sessions
        // are ignored.
        if (getSessionId().equals(updated.mSessionId)) {
            launchLoader();
        }
    }

    /**
     * Launch loader
     */
    protected void launchLoader() {
        // Restarting rather than init forces onCreateLoader to run again, so the query follows the
        // current mPollId.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), null);
    }

    protected int getLayoutResId() {
        return R.layout.session_live_polls;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionId = getArguments().getString("details_session_id");
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_POLL_ID)) {
            // A saved bundle may hold the key with a null value when no poll was open, leaving
            // mPollId null.
            mPollId = (Integer) savedInstanceState.getSerializable(SAVE_POLL_ID);
        }
        if (savedInstanceState == null) {
            // a new screen opens on its session's list: a poll chosen before was another screen's
            POLL_ID = null;
        }
        // A non-null shared POLL_ID overrides the restored value, since it reflects the latest
        // selection.
        if (POLL_ID != null) {
            mPollId = Integer.valueOf(POLL_ID);
        }
    }

    protected RowAdapter getAdapter() {
        // Read once when the adapter is built; later changes reach the adapter only through
        // setShowOptions.
        boolean areOptionsShown = areOptionsShown();
        mPollAdapter = new PollAdapter(getActivity(), areOptionsShown, (id, survey) -> {
            // Answers are stored locally for the session first, then sync sends them.
            SessionLivePolls.updateAnswers(getSessionId(), id, new JSONArray(survey), false);
            syncPolls();
        });
        mPollAdapter.setItemClickListener(v -> {
            // Each row's tag holds its poll id as an Integer; it is copied to the static so
            // recreation and onResume reopen the same poll.
            mPollId = (Integer) v.getTag();
            POLL_ID = mPollId.toString();
            mPollAdapter.setShowOptions(true);
            launchLoader();
        });
        return mPollAdapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (SwipeRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
        listView.setEmptyView(getEmptyView());
        listView.setOnRefreshListener(this::syncPolls);
        // Any previous adapter is dropped before the new one is attached.
        listView.setAdapter(null);
        listView.setAdapter(getAdapter());
        launchLoader();
        // The loader shows stored polls at once while the sync runs.
        syncPolls();
    }

    /**
     * Sync polls
     */
    private void syncPolls() {
        SessionLiveApi.getInstance().syncPolls(getActivity(), getSessionId(), done ->
            Util.runOnUiThread(() -> {
                // The spinner is stopped on the UI thread whatever the sync result, so a failed
                // sync does not leave it running.
                listView.setRefreshing(false);
            }));
    }

    /**
     * Are options shown in the adapter
     *
     * @return true if options are not on a separate details screen or a poll is selected
     */
    private boolean areOptionsShown() {
        // With separate details enabled and mPollId null this gives false, so the list hides
        // options; once a poll with id 5 is chosen it gives true.
        return !CONFIG.pollSeparateDetails() || mPollId != null;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // No selection loads every poll of the session; a selection loads only that poll.
        if (mPollId == null) {
            return SessionLivePolls.getPollsBySessionId(getApplicationContext(), getSessionId());
        } else {
            return SessionLivePolls.getPollById(getApplicationContext(), mPollId);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // mPollAdapter is always set in onViewCreated before the loader is started.
        mPollAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (mPollAdapter != null) {
            mPollAdapter.swapCursor(null);
        }
    }

    private String getSessionId() {
        return mSessionId;
    }

    @Override
    public boolean registerBusProviderOnResumeOnPause() {
        return true;
    }

    @Override
    protected boolean useThemeBackground() {
        return true;
    }

    protected View getEmptyView() {
        String title = getString(R.string.list_polls_empty);
        String subtitle = getString(R.string.list_polls_empty_sub);
        View v = View.inflate(getApplicationContext(), R.layout.empty_message, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.empty_picture);
        imageView.setImageResource(R.drawable.placeholder_polls);
        TextView titleView = (TextView) v.findViewById(R.id.empty_title);
        titleView.setText(title);
        TextView subtitleView = (TextView) v.findViewById(R.id.empty_subtitle);
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Save instances
     *
     * @param outState the bundle to save data
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null is stored when no poll is open, which onCreate reads back as no selection.
        outState.putSerializable(SAVE_POLL_ID, mPollId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared static, which may have been set while this fragment was paused.
        if (POLL_ID != null) {
            mPollId = Integer.valueOf(POLL_ID);
        }
    }

    @Override
    public boolean onBackPress() {
        // Back is consumed only when a poll is open in both the instance and the static; returning
        // to the list clears both and requeries, and false lets the caller handle back normally.
        if (mPollId != null && POLL_ID != null) {
            mPollId = null;
            mPollAdapter.setShowOptions(false);
            POLL_ID = null;
            launchLoader();
            return true;
        }
        return false;
    }
}
