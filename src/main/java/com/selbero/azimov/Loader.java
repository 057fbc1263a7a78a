package com.selbero.azimov;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.core.util.FlowExtensionKt;
import com.pritelor.database.DatabaseComponent;
import com.pritelor.multievent.MEGComponent;
import com.pritelor.screen.intro.LoaderIntroActivity;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.util.Log;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher: opens the event's schedule database (from the device, the bundled asset or the
 * server), shows the event's intro pages not yet shown ({@link LoaderIntroActivity}), then starts the main activity
 */
public class Loader extends AppCompatActivity {
    private static final String TAG = "Loader";
    private static final int REQUEST_INTRO = 28;
    /** The intro activity's result once its pages are done */
    public static final int INTRO_DONE = 342;

    /**
     * Whether the main activity was started
     */
    public static boolean sAppStarted = false;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static Class<?> getLoaderClass() {
        return CONFIG.loaderClassname();
    }

    public static Class<?> getMainActivityClass() {
        return DualPanelActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoaderActivityThemer(this);
        setContentView(R.layout.loader_layout);
        Product.getInstance().customLoadingStep(this::openScheduleDatabase, this);
    }

    private void openScheduleDatabase() {
        Product product = Product.getInstance();
        AppInfoProvider appInfoProvider = product.getAppComponent(AppInfoProvider.class);
        String eventCode = appInfoProvider.getAppInfo().getEventCode();
        if (TextUtils.isEmpty(eventCode) && product.getAppComponent(MEGComponent.class).getConfig().isMultiEventGuide()) {
            // a multi-event guide: the user picks the event
            startActivity(new Intent(this, CONFIG.multieventPickerClass()));
            finish();
            return;
        }
        MultiEventMode.exitMultieventMode();
        if (TextUtils.isEmpty(eventCode)) {
            eventCode = appInfoProvider.getDefaultEventCode();
            appInfoProvider.setEventCode(eventCode);
        }

        // the running event (its title...) is one of the app's events, which the cluster guide gives, as in a
        // multi-event guide: it is read first (a new event resets the app's state)
        Completable readEvent = product.getAppComponent(MEGComponent.class).getEventUseCase().eventExists(eventCode)
                .doOnSuccess(event -> appInfoProvider.refreshEvent())
                .ignoreElement()
                .doOnError(error -> Log.w(TAG, "Cannot read the app's events", error))
                .onErrorComplete();
        mDisposables.add(readEvent.andThen(FlowExtensionKt.observable(product.getAppComponent(DatabaseComponent.class)
                        .getScheduleDatabaseStartupUseCase()
                        .startup(eventCode)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state.getCompleted()) {
                        startMainActivity();
                    } else if (state.getError() != null) {
                        showError(state.getError());
                    }
                }, this::showError));
    }

    private void startMainActivity() {
        if (!isFinishing() && !Intro.getIntrosForPage(Intro.IntroPage.LOADER).isEmpty()) {
            // the event's intro pages that have not been shown come first
            startActivityForResult(new Intent(this, LoaderIntroActivity.class), REQUEST_INTRO);
            return;
        }
        if (!isFinishing()) {
            sAppStarted = true;
            startActivity(new Intent(this, getMainActivityClass()));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_INTRO) {
            return;
        }
        if (resultCode == INTRO_DONE) {
            sAppStarted = true;
            startActivity(new Intent(this, getMainActivityClass()));
        }
        // the intro left without being done (back): the app closes
        finish();
    }

    private void showError(Throwable error) {
        Log.e(TAG, "Cannot open the event database", error);
        ((TextView) findViewById(R.id.splash_text)).setText(R.string.database_error);
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
