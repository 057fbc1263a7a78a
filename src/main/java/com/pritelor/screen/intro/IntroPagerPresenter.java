/*
 * Loads the intros of one page, narrows them to the ones to show, tracks the selected index and
 * decides which intro comes next by sort order. It also drives the permission steps an intro may
 * require. mIntros keeps everything loaded, mEnabledIntros is what the view displays, and
 * mCurrentIndex points into mEnabledIntros. Navigation arrives either as direct calls from the
 * fragment or as OnNextIntroPage bus events, which are received only between attachView and
 * detachView. Permission results come back through onRequestPermissionsResult and
 * onActivityResult, and each granted step ends by posting an OnNextIntroPage.
 */
package com.pritelor.screen.intro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.analytics2.AnalyticsComponent;
import com.pritelor.beacon.BeaconComponent;
import com.pritelor.core.bluetooth.BluetoothHelper;
import com.pritelor.core.location.BackgroundLocationHelper;
import com.pritelor.core.model.Product;
import com.pritelor.core.notifications.PushNotificationHelper;
import com.pritelor.core.presenter.MvpPresenter;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.model.otto.BusProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class IntroPagerPresenter extends MvpPresenter<IntroPagerView> {

    private static final String ARG_POSITION = "ARG_POSITION";

    /**
     * The full loaded list is kept so that the enabled subset can be recomputed after an intro's
     * action completes.
     */
    private List<Intro> mIntros = new ArrayList<>();
    private List<Intro> mEnabledIntros = new ArrayList<>();
    /**
     * This index can exceed the list after a restore or a list change, so reads go through
     * getCurrentIndex, which clamps it.
     */
    private int mCurrentIndex = 0;
    private final Intro.IntroPage mPage;
    private Disposable disposable;
    private final Context context = Controller.getContext();
    private AnalyticsComponent analyticsComponent = Product.getInstance().getAppComponent(AnalyticsComponent.class);

    /**
     * Each helper gets its own request code (1010, 1011, 1300, 1212), and
     * onRequestPermissionsResult hands every result to all of them.
     */
    private final BackgroundLocationHelper beaconLocationHelper = new BackgroundLocationHelper(1010,
            context.getString(R.string.error_message_location_required_bluetooth),
            context.getString(R.string.error_message_location_required_bluetooth_all_the_time),
            context.getString(R.string.error_message_location_required_bluetooth_x),
            context.getString(R.string.error_message_location_required_bluetooth_app_in_use));

    private final BackgroundLocationHelper pushLocationHelper = new BackgroundLocationHelper(1011,
            context.getString(R.string.error_message_location_require_push),
            context.getString(R.string.error_message_location_require_push_all_the_time),
            context.getString(R.string.error_message_location_require_push_x),
            context.getString(R.string.error_message_location_required_push_app_in_use));

    private final PushNotificationHelper pushNotificationHelper = new PushNotificationHelper(1300,
            context.getString(R.string.error_message_push_notification));

    private final BluetoothHelper beaconBtHelper = new BluetoothHelper(1212,
            context.getString(R.string.error_message_bluetooth_required_beacon));

    /**
     * This string is compared against the first requested permission to recognise a notification
     * permission result.
     */
    private static final String PUSH_POST_NOTIFICATION_TAG = "android.permission.POST_NOTIFICATIONS";

    IntroPagerPresenter(Intro.IntroPage page) {
        mPage = page;
    }

    void onSetInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt(ARG_POSITION, 0);
        }
    }

    @Override
    public void attachView(IntroPagerView view) {
        super.attachView(view);
        // The bus subscription is tied to the attached view, and detachView also disposes any
        // pending load so its result is not delivered afterwards.
        BusProvider.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        BusProvider.unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    void setSelectedIndex(int index)
    {
        mCurrentIndex = index;
    }

    int getCurrentIndex()
    {
        // The index is clamped to the last element. For example, 5 with 3 intros becomes 2, and an
        // empty list gives 0.
        if(mCurrentIndex >= mEnabledIntros.size()) {
            mCurrentIndex = Math.max(0, mEnabledIntros.size() - 1);
        }

        return mCurrentIndex;
    }

    int getMaxIndex()
    {
        // An empty list gives -1, so the index 0 computed by nextIntroPage is already past the end
        // and finishes the screen.
        return mEnabledIntros != null ? mEnabledIntros.size() - 1 : 0;
    }

    void skipToNextIntroPage() {
        nextIntroPage(mEnabledIntros);
    }

    // moves to the intro in the given list that follows the current one by sort order,
    // finishing when there is none left
    private void nextIntroPage(List<Intro> configIntros) {
        final IntroPagerView view = getView();
        if(view == null)
            return;

        // The next index is the first intro whose sort order is above the current one, or the one
        // right after an equal match. With orders [10,20,30] and current 20, the result is 2. If
        // 20 is dropped from the new list, [10,30] gives 1. If nothing is larger, the result is
        // the list size, which ends the screen.
        int index = 0;
        if (mEnabledIntros != null && !mEnabledIntros.isEmpty() && configIntros != null) {
            final Intro current = mEnabledIntros.get(getCurrentIndex());
            current.setHasBeenShown();
            final int sortOrder = current.getSortOrder();
            index = configIntros.size();
            for (int i = 0; i < configIntros.size(); i++) {
                final Intro intro = configIntros.get(i);
                final int iSortOrder = intro.getSortOrder();
                if (sortOrder == iSortOrder) {
                    index = i + 1;
                    break;
                } else if (iSortOrder > sortOrder) {
                    index = i;
                    break;
                }
            }
        }
        // The list is swapped before the bound check, so getMaxIndex measures the list the index
        // was computed against.
        mEnabledIntros = configIntros;
        if (index > getMaxIndex()) {
            // Finishing marks every intro in the final list as shown, not only the current one.
            for(Intro intro : mEnabledIntros) {
                intro.setHasBeenShown();
            }
            view.done();
        } else {
            mCurrentIndex = index;
            view.setCurrentItem(index);
        }
    }

    void skipToLast() {
        final IntroPagerView view = getView();
        if(view == null)
            return;
        if (mEnabledIntros != null) {
            // Only the view is told to show the last index. mCurrentIndex is not changed here.
            view.setCurrentItem(getMaxIndex());
        }
    }

    boolean isIntroMandatory() {
        // An empty list counts as not mandatory, so the fragment lets the back press through.
        if(mEnabledIntros.isEmpty()) {
            return false;
        } else {
            return mEnabledIntros.get(getCurrentIndex()).isMandatory();
        }
    }

    void loadIntros() {
        if (mPage == null) {
            return;
        }

        // Results are delivered on the main thread. The list is stored only if a view is still
        // attached, and an error gives the view an empty list.
        disposable = Observable.just(Intro.getIntrosForPage(mPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        introList -> {
                            List<Intro> enabledIntros = getEnabledIntros(introList);
                            IntroPagerView view = getView();
                            if (view != null) {
                                mIntros = introList;
                                mEnabledIntros = enabledIntros;
                                view.setData(enabledIntros);
                            }
                        },
                        throwable -> {
                            IntroPagerView view = getView();
                            if (view != null) {
                                view.setData(Collections.emptyList());
                            }
                        }
                );
    }

    /**
     * Returns the intros whose type is enabled, in order, stopping after the first mandatory one.
     *
     * @param introList the intros to filter
     * @return the enabled intros
     */
    private List<Intro> getEnabledIntros(List<Intro> introList) {
        // Input [A enabled, B disabled, C enabled and mandatory, D] yields [A, C]. Nothing after
        // the first mandatory enabled intro is shown until the list is rebuilt.
        final List<Intro> result = new ArrayList<>();
        for(int i = 0; i < introList.size(); i++) {
            final Intro intro = introList.get(i);
            final IntroType introType = intro.getIntroType();
            if(introType.isEnabled()) {
                result.add(intro);
                if(intro.isMandatory())
                    break;
            }
        }
        return result;
    }

    @Subscribe
    public void onNextIntroPage(OnNextIntroPage event) {
        final IntroPagerView view = getView();
        if(view == null) {
            return;
        }
        // A skip moves on within the current list. A completed action re-runs the filter over the
        // full list, pushes that to the view, and then advances within it.
        if(event.skipped) {
            skipToNextIntroPage();
        } else {
            final List<Intro> updatedIntros = getEnabledIntros(mIntros);
            view.setData(updatedIntros);
            nextIntroPage(updatedIntros);
        }
    }

    /**
     * Handles the permission results for push notifications, location and bluetooth
     *
     * @param requestCode the request code
     * @param permissions the permissions
     * @param grantResults the results
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        IntroPagerView view = getView();
        Fragment fragment = null;
        FragmentActivity fragmentActivity = null;
        if (view instanceof Fragment) {
            fragment = (Fragment) view;
            fragmentActivity = fragment.getActivity();
        }
        if (fragment != null && fragmentActivity != null) {

            // The notification permission result is tracked as allow or disallow and then
            // advances. A null answer from the helper does neither.
            if (permissions.length > 0 && PUSH_POST_NOTIFICATION_TAG.equals(permissions[0])) {
                pushNotificationHelper.hasEnabledPermission(isEnabled -> {
                    if (isEnabled != null) {
                        String status = isEnabled ? "allow" : "disallow";
                        final IntroScreenTrackEvent introScreenTrackEvent = new IntroScreenTrackEvent("push_notifications.v1", status, "push_intro");
                        analyticsComponent.getAnalyticsTrackUseCase().track(introScreenTrackEvent, trackedEvent -> trackedEvent);
                        goToNextIntroPage();
                    }
                });
            }
            // obtain the push location permissions (bluetooth not required)
            Boolean pushResult = pushLocationHelper.onRequestPermissionsResult(fragment, requestCode,
                    grantResults, null);
            if (pushResult != null && pushResult) {
                goToNextIntroPage();
            }

            // obtain the beacon location permissions first
            FragmentActivity finalFragmentActivity = fragmentActivity;
            Boolean beaconResult = beaconLocationHelper.onRequestPermissionsResult(fragment, requestCode,
                    grantResults, success -> enableBeaconsAndContinue(finalFragmentActivity));
            if (beaconResult != null && beaconResult) {
                // Once location is granted, the flow either needs bluetooth next or may continue.
                // Below API 30 it continues at once. On 30 and above it continues only when the
                // result holds just the background location permission.
                if (beaconBtHelper.hasMinimumPermission()) {
                    final List<String> permissionList = Arrays.asList(permissions);
                    if ((permissions.length == 1 &&
                            permissionList.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                            || Build.VERSION.SDK_INT < 30) {
                        // on API 30+ continue only once the background location result arrives
                        enableBeaconsAndContinue(fragmentActivity);
                    }
                } else {
                    beaconBtHelper.enable(fragment);
                }
            }

            // continue once the bluetooth permission is granted
            Boolean btResult = beaconBtHelper.onRequestPermissionResult(fragment, requestCode,
                    grantResults);

            // Once bluetooth is granted, beacons are enabled if location is already present;
            // otherwise location is requested next.
            if (btResult != null && btResult) {
                if (beaconLocationHelper.hasMinimumPermission()) {
                    enableBeaconsAndContinue(fragmentActivity);
                } else {
                    beaconLocationHelper.enable(fragment, null);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data, FragmentActivity activity) {
        // Only request code 34 is handled, and only a RESULT_OK result enables beacons.
        if (requestCode == 34) {
            if (resultCode == Activity.RESULT_OK) {
                enableBeaconsAndContinue(activity);
            }
        }
    }

    private void enableBeaconsAndContinue(FragmentActivity fragmentActivity) {
        Product.getInstance().getAppComponent(BeaconComponent.class).getBeaconDelegateManager().setUserEnabled(fragmentActivity, true, success -> {
            // The intro advances only when beacon enabling reports success; a failure leaves the
            // user on the current intro.
            if (success) {
                goToNextIntroPage();
            }
        });
    }

    private void goToNextIntroPage() {
        // The event returns to this presenter's own onNextIntroPage, and false takes the
        // recompute-then-advance branch.
        BusProvider.post(new OnNextIntroPage(false));
    }

    /**
     * The method sequentially attempts to request beacon permissions top to bottom
     */
    public void onRequestBeaconPermissions() {
        IntroPagerView view = getView();
        Fragment fragment = null;
        FragmentActivity fragmentActivity = null;
        if (view instanceof Fragment) {
            fragment = (Fragment) view;
            fragmentActivity = fragment.getActivity();
        }
        // Each call makes at most one request: bluetooth first, then location, then background
        // location. The result comes back through onRequestPermissionsResult, which continues the
        // chain.
        if (fragment != null && fragmentActivity != null) {

            // obtain the beacon location permissions first
            if (beaconLocationHelper.hasMinimumPermission() && beaconBtHelper.hasMinimumPermission()) {

                // go to the next step in the process of obtaining permissions
                if (beaconLocationHelper.bgLocationPermissionEnabled()) {
                    // all permissions have been granted so setup the proximity and iBeacon detection
                    enableBeaconsAndContinue(fragmentActivity);

                } else {

                    // request the 'all the time' permissions
                    FragmentActivity finalFragmentActivity = fragmentActivity;
                    beaconLocationHelper.enable(fragment, success -> enableBeaconsAndContinue(finalFragmentActivity));
                }
            } else if (!beaconBtHelper.hasMinimumPermission()) {
                beaconBtHelper.enable(fragment);
            } else if (!beaconLocationHelper.hasMinimumPermission()) {
                beaconLocationHelper.enable(fragment, null);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // The index is stored under ARG_POSITION, and onSetInstanceState reads it back with a
            // default of 0.
            outState.putSerializable(ARG_POSITION, mCurrentIndex);
        }
    }


}
