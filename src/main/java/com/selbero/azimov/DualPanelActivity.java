package com.selbero.azimov;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.pritelor.core.activity.NavActivity;
import com.selbero.azimov.controllers.DBDownloadControllerImpl;
import com.selbero.azimov.interfaces.DBDownloadController;
import com.selbero.azimov.interfaces.DatabaseProgressObserver;
import com.selbero.azimov.interfaces.DualPanelView;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.DbInitTaskedFinished;
import com.selbero.azimov.otto.RetryDBDownload;
import com.selbero.azimov.util.Util;
import com.squareup.otto.Subscribe;

/**
 * The main activity of the legacy screens; on tablets, lists and details share the screen. While it runs, its
 * database download controller fetches a newer database of the event and it shows the download's progress.
 */
public class DualPanelActivity extends NavActivity implements DualPanelView {

    private DBDownloadController dbDownloadController;

    /** Shows the progress of the first download above the content, and its error with a retry */
    private final DatabaseProgressObserver databaseProgressObserver = new DatabaseProgressObserver() {
        @Override
        public void onProgress(int progress) {
            updateDbProgress(progress);
        }

        @Override
        public void onDatabaseDownloadError(String error) {
            TextView text = findViewById(R.id.db_progress_text);
            text.setText(error);
            text.setOnClickListener(v -> {
                text.setOnClickListener(null);
                BusProvider.post(new RetryDBDownload());
            });
            findViewById(R.id.db_progress).setVisibility(View.GONE);
            findViewById(R.id.db_progress_layout).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Hides the download's progress once the downloaded database is open: the progress states that the controller
     * observes are conflated, so the last ones may not reach it
     */
    private final Object databaseOpen = new Object() {
        @Subscribe
        public void onDbInitTaskedFinished(DbInitTaskedFinished event) {
            clearDBProgressView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbDownloadController = new DBDownloadControllerImpl(this, savedInstanceState);
        BusProvider.register(databaseOpen);
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(databaseOpen);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        dbDownloadController.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dbDownloadController.onResume();
    }

    @Override
    protected void onPause() {
        dbDownloadController.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        dbDownloadController.onStop();
        super.onStop();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void updateDbProgress(int progress) {
        ProgressBar bar = findViewById(R.id.db_progress);
        bar.setProgress(progress);
        if (progress >= 100) {
            clearDBProgressView();
            return;
        }
        TextView text = findViewById(R.id.db_progress_text);
        text.setText(R.string.downloading_new_schedule_);
        text.setOnClickListener(null);
        bar.setVisibility(View.VISIBLE);
        findViewById(R.id.db_progress_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void clearDBProgressView() {
        findViewById(R.id.db_progress_layout).setVisibility(View.GONE);
    }

    @Override
    public DatabaseProgressObserver getDatabaseProgressObserver() {
        return databaseProgressObserver;
    }

    /**
     * @return true when the tablet's detail pane shows beside the list
     */
    public boolean isDualPane() {
        return Util.isTabletDualPaneShown(this);
    }

    /**
     * Makes the action bar transparent, for a screen whose header shows through it
     */
    public void enableTransparentOverlayActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionBar.setElevation(0);
        }
    }
}
