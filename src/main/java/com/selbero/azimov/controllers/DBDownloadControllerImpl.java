/*
 * Runs the database download and update for a dual-panel screen and reports its progress and
 * errors. Starting, a retry event or an attendee login each clear the previous subscriptions and
 * subscribe to an update use case through RxJava. Percentages go through the inner
 * ProgressListener to weakly held observers: this controller, the first-run download dialog and
 * the action-bar progress view. Errors become a popup or an app-update dialog. onResume and
 * onPause register and unregister with the event bus, onStart rebuilds the listener and starts a
 * check, and onStop drops all observers, clears the progress view and disposes both subscriptions.
 * The view is held only weakly, so callbacks that arrive after it is gone do nothing.
 */
package com.selbero.azimov.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.pritelor.core.io.Progress;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.core.util.FlowExtensionKt;
import com.pritelor.database.DatabaseComponent;
import com.pritelor.database.DatabaseSemantics;
import com.pritelor.database.domain.DatabaseUpdateUseCase;
import com.pritelor.database.error.DatabaseErrorTranslator;
import com.pritelor.database.error.HttpDatabaseUpdateError;
import com.google.android.gms.common.util.Strings;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.dialogs.DatabaseDownloadDialogFragment;
import com.selbero.azimov.interfaces.DBDownloadController;
import com.selbero.azimov.interfaces.DatabaseProgressObserver;
import com.selbero.azimov.interfaces.DualPanelView;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.RetryDBDownload;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

public class DBDownloadControllerImpl implements DBDownloadController {

    private static final String TAG = "DBDownloadControllerImpl";
    private static final String DOWNLOAD_DIALOG = "download_dialog";
    /**
     * Preference key for a persisted flag; once it is true, the first-run download dialog is not
     * shown again.
     */
    private static final String PREF_DB_DOWNLOAD_DIALOG_SHOWN = "PREF_DB_DOWNLOAD_DIALOG_SHOWN";

    private final Context context = Controller.getContext();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Held weakly so the controller does not keep the screen alive; every use must handle a null
     * referent.
     */
    private final WeakReference<DualPanelView> dualPanelViewWeakReference;

    /**
     * Either created on first run or recovered from the FragmentManager after recreation; the
     * delayed dismiss reads this field when it fires.
     */
    private DatabaseDownloadDialogFragment downloadDialog;

    /**
     * Null between onStop and the next onStart, which is why every caller checks it first.
     */
    private ProgressListener progressListener;

    /**
     * 8 * 1000 = 8000 ms, after which a still-visible first-run dialog is dismissed.
     */
    private static final int DOWNLOADING_DIALOG_TIMER_MILLI = 8 * 1000;

    /**
     * @param mView view
     * @param state saved instance state
     */
    public DBDownloadControllerImpl(DualPanelView mView, Bundle state) {
        dualPanelViewWeakReference = new WeakReference<>(mView);
        initProgressListener();
        // A non-null state means the screen was recreated, so the FragmentManager may have
        // restored the dialog under DOWNLOAD_DIALOG; it is re-attached as an observer, or it would
        // stop receiving progress.
        if (state != null) {
            DualPanelView dualPanelView = getDualPanelView();
            if (dualPanelView == null) {
                return;
            }
            FragmentManager fm = dualPanelView.getSupportFragmentManager();
            downloadDialog = (DatabaseDownloadDialogFragment) fm.findFragmentByTag(DOWNLOAD_DIALOG);
            if (downloadDialog != null && progressListener != null) {
                progressListener.addObserver(downloadDialog);
            }
        }
    }

    /**
     * Otto delivers this only while registered, between onResume and onPause.
     */
    @Subscribe
    public void onRetryDBDownload(RetryDBDownload event) {
        checkForDBUpdate();
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin event) {
        checkForDBUpdate();
    }

    @Override
    public void onStart() {
        // onStop nulls the listener, so it is rebuilt here; re-adding this controller cannot
        // duplicate it, because addObserver skips an observer that is already present.
        initProgressListener();
        checkForDBUpdate();
    }

    @Override
    public void onStop() {
        // Dropping every observer stops dispatch to the dialog and the action bar until the next
        // onStart registers them again.
        if (progressListener != null) {
            progressListener.clearListeners();
            progressListener = null;
        }

        DualPanelView dualPanelView = dualPanelViewWeakReference.get();
        if (dualPanelView != null) {
            dualPanelView.clearDBProgressView();
        }
        // clear() disposes both update subscriptions but leaves the container usable, so the next
        // check can add new ones.
        disposables.clear();
    }

    @Override
    public void onProgress(final int progress) {

        // The packaged-database check runs on the disk thread and the view update is posted back
        // to the UI thread; the panel shows progress only for a live database.
        ThreadManager.disk().run(() -> {
            if (!Database.isDbPackaged()) {
                Util.runOnUiThread(() -> {
                    final DualPanelView dualPanelView = getDualPanelView();
                    if (dualPanelView != null) {
                        dualPanelView.updateDbProgress(progress);
                    }
                });
            }
        });
    }

    private DualPanelView getDualPanelView() {
        return dualPanelViewWeakReference.get();
    }

    /**
     * Idempotent: the listener is created only once per start cycle, and this controller is
     * registered only once.
     */
    private void initProgressListener() {
        if (progressListener == null) {
            progressListener = new ProgressListener(dualPanelViewWeakReference);
        }
        progressListener.addObserver(this);
    }

    /**
     * A packaged database also gets the dialog and action-bar setup; both kinds then run the same
     * update check.
     */
    private void checkForDBUpdate() {
        // Packaged DB: show the download dialog and progress
        if (Database.isDbPackaged()) {
            initPackageDbUpdate();
        }

        checkForDbUpdate();
    }

    private void initPackageDbUpdate() {

        DualPanelView dualPanelView = getDualPanelView();
        if (dualPanelView == null) {
            return;
        }

        // Connectivity is read before the dialog appears and decides whether the retry message is
        // pushed at the end.
        boolean isOnline = NetworkUtil.isInternetConnected();

        // Show download dialog if user runs app for the first time
        if (!Prefs.getInstance().get(PREF_DB_DOWNLOAD_DIALOG_SHOWN, false)) {
            //add to FragmentManager
            FragmentManager fm = dualPanelView.getSupportFragmentManager();

            // create link between listener and dialog fragment
            downloadDialog = new DatabaseDownloadDialogFragment();
            // Shown under DOWNLOAD_DIALOG so the constructor can find it again by tag after
            // recreation.
            downloadDialog.show(fm, DOWNLOAD_DIALOG);

            if (progressListener != null) {
                progressListener.addObserver(downloadDialog);
            }

            // Hide dialog in case it is being downloaded in the background
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // If a later call has replaced the field, the newer dialog is the one dismissed;
                // the isVisible check skips a dialog that is already closed.
                if (downloadDialog != null && downloadDialog.isVisible()) {
                    downloadDialog.dismiss();
                }
            }, DOWNLOADING_DIALOG_TIMER_MILLI);
            // Written as soon as the dismiss is scheduled, so later calls skip this whole block
            // even if the app stops before the download ends.
            Prefs.getInstance().put(PREF_DB_DOWNLOAD_DIALOG_SHOWN, true);
        }

        // Runs on every call; duplicate registration is prevented inside addObserver.
        showProgressInActionBar();
        if (!isOnline) {
            // Offline: the retry text reaches each observer, including this controller, whose
            // onDatabaseDownloadError then shows it as a popup.
            showDbErrorRetry();
        }
    }

    private void checkForDbUpdate() {

        // Cancels any subscriptions from an earlier check, so repeated triggers (start, retry,
        // login) do not stack duplicate streams.
        disposables.clear();

        String eventCode =
                Product.getInstance()
                        .getAppComponent(AppInfoProvider.class)
                        .getAppInfo()
                        .getEventCode();

        // With no event code nothing is scheduled; the old subscriptions are already cleared at
        // this point.
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }

        DatabaseUpdateUseCase useCase =
                Product.getInstance()
                        .getAppComponent(DatabaseComponent.class)
                        .scheduleDatabaseUpdateUseCase();
        final DatabaseErrorTranslator errorTranslator = new DatabaseErrorTranslator(context);
        final DatabaseUpdateUseCase.Request request =
                new DatabaseUpdateUseCase.Request(eventCode, false);

        // First stream: runs the update itself and only handles errors; work runs on the io
        // scheduler and results arrive on the main thread.
        disposables.add(
                FlowExtensionKt.observable(useCase.updateDatabase(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                state -> {
                                    Log.i(TAG, "checkForDbUpdate: " + state);
                                    Throwable error = state.getError();
                                    if (error != null) {
                                        // Check for specific HTTP error code
                                        if (error instanceof HttpDatabaseUpdateError) {
                                            int code = ((HttpDatabaseUpdateError) error).getStatusCode();
                                            // An HTTP status of 4016 shows the app-update dialog
                                            // and returns early, so the generic error popup is not
                                            // shown for it.
                                            if (code == 4016) {
                                                onAppUpdateRequiredError();
                                                return;
                                            }
                                        }

                                        // Any other error is turned into a displayable message by
                                        // the translator.
                                        onDatabaseDownloadError(
                                                errorTranslator.asDisplayableError(error).getMessage());
                                    }
                                },
                                throwable ->
                                        onDatabaseDownloadError(
                                                errorTranslator.asDisplayableError(throwable).getMessage())));

        // Second stream: watches the current state, and the filter drops empty Optionals before
        // they reach the handler.
        disposables.add(
                FlowExtensionKt.observableOfOptional(useCase.currentState())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(Optional::isPresent)
                        .subscribe(
                                optional -> {
                                    DatabaseUpdateUseCase.State state = optional.get();
                                    Progress progress = state.getProgress();
                                    // Indeterminate progress is not forwarded, because it has no
                                    // meaningful percentage for the observers.
                                    if (progressListener != null && !progress.isIndeterminate()) {
                                        progressListener.setDatabaseDownloadProgress(progress.percent());
                                    }
                                    if (state.getCompleted()) {
                                        // A completed state asks the model to open the downloaded
                                        // database.
                                        Model.postOpenDatabase(context, true);
                                    }
                                    if (state.getError() != null) {
                                        onDatabaseDownloadError(
                                                errorTranslator.asDisplayableError(state.getError()).getMessage());
                                    }
                                },
                                throwable ->
                                        onDatabaseDownloadError(
                                                errorTranslator.asDisplayableError(throwable).getMessage())));
    }

    /**
     * Builds the upgrade dialog; the neutral button's empty listener only closes it.
     */
    public void onAppUpdateRequiredError() {
        DualPanelView dualPanelView = getDualPanelView();

        if (dualPanelView == null) {
            return;
        }

        Product product = Product.getInstance();
        Activity activity = dualPanelView.getActivity();
        DatabaseSemantics semantics =
                product.getAppComponent(DatabaseComponent.class).getSemantics();

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setTitle(semantics.appUpgradeTitle())
                        .setMessage(semantics.appUpgradeMessage())
                        .setNeutralButton(semantics.appUpgradeDismiss(), (dialog, which) -> {
                        });

        final String upgradeUrl =
                product.getAppComponent(AppInfoProvider.class).getAppInfo().getPlayStoreUpgradeUrl();
        // The button that opens the store is added only when the upgrade URL is present and not
        // blank.
        if (upgradeUrl != null && !Strings.isEmptyOrWhitespace(upgradeUrl)) {
            builder.setPositiveButton(
                    semantics.appUpgradeOpenStore(), (dialog, which) -> Util.browser_intent(activity, upgradeUrl));
        }

        // The dialog is always created and shown on the UI thread, whichever thread calls this
        // method.
        Util.runOnUiThread(
                () -> {
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                });
    }

    /**
     * Called directly and also as an observer through ProgressListener; the popup appears only for
     * a packaged database, and live-database errors stay silent.
     */
    @Override
    public void onDatabaseDownloadError(final String text) {
        ThreadManager.disk().run(() -> {

            if (!Database.isDbPackaged()) {
                // no error pop-up when using live DB
                return;
            }

            Util.runOnUiThread(() -> AlertUtil.getPopupAlert().text(text).show());
        });
    }

    /**
     * Routes the retry text through the listener rather than straight to a popup, so the dialog
     * and the action bar can react to it too.
     */
    private void showDbErrorRetry() {
        if (progressListener != null) {
            String retryText = context.getString(R.string.discover_click_to_retry);
            progressListener.onDatabaseDownloadError(retryText);
        }
    }

    /**
     * Registers the panel's own progress observer, if it has one, with the listener.
     */
    private void showProgressInActionBar() {
        DualPanelView dualPanelView = getDualPanelView();
        if (dualPanelView == null) {
            return;
        }
        DatabaseProgressObserver databaseProgressObserver = dualPanelView.getDatabaseProgressObserver();
        if (databaseProgressObserver != null && progressListener != null) {
            progressListener.addObserver(databaseProgressObserver);
        }
    }

    @Override
    public void onResume() {
        // Bus registration is tied to resume and pause, so retry and login events are handled only
        // while the screen is in the foreground.
        BusProvider.register(this);
    }

    @Override
    public void onPause() {
        BusProvider.unregister(this);
    }

    /**
     * Used to observe DB progress
     */
    private static class ProgressListener {
        /**
         * WeakReference does not override equals, so this set cannot remove duplicates by itself;
         * addObserver checks the referents instead. Cleared references are pruned only while
         * dispatching.
         */
        private final Set<WeakReference<DatabaseProgressObserver>> observers = new HashSet<>();

        private final WeakReference<DualPanelView> panelViewWeakReference;

        ProgressListener(WeakReference<DualPanelView> panelViewWeakReference) {
            this.panelViewWeakReference = panelViewWeakReference;
        }

        synchronized void clearListeners() {
            observers.clear();
        }

        /**
         * Linear scan by identity; an observer already present is not added a second time.
         */
        void addObserver(DatabaseProgressObserver observer) {
            synchronized (this) {
                for (WeakReference<DatabaseProgressObserver> ref : observers) {
                    if (ref.get() == observer) {
                        return;
                    }
                }
                observers.add(new WeakReference<>(observer));
            }
        }

        /**
         * Passes the download progress to all live observers
         *
         * @param progress progress
         */
        public void setDatabaseDownloadProgress(int progress) {
            // Dispatch prunes cleared references through iterator.remove, which is the only safe
            // way to remove entries while iterating. Observers are called while the lock is held.
            synchronized (this) {
                Iterator<WeakReference<DatabaseProgressObserver>> iterator = observers.iterator();
                while (iterator.hasNext()) {
                    DatabaseProgressObserver observer = iterator.next().get();
                    if (observer != null) {
                        observer.onProgress(progress);
                    } else {
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * Passes the download error to all live observers
         *
         * @param error message
         */
        public synchronized void onDatabaseDownloadError(String error) {
            // Same pruning loop as progress dispatch, but it delivers the error text instead.
            Iterator<WeakReference<DatabaseProgressObserver>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                DatabaseProgressObserver observer = iterator.next().get();
                if (observer != null) {
                    observer.onDatabaseDownloadError(error);
                } else {
                    iterator.remove();
                }
            }
        }
    }
}
