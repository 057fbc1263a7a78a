/*
 * Builds a settings screen entirely in code and binds each row to the service that owns its value.
 * onCreateView adds a row or section only when its static has…Setting check passes, so an absent
 * row leaves its field null. onViewCreated then fills each row through an update… method, which
 * feeds SettingsItemViewUpdater and applies the values in one call. Each toggle writes to the
 * attendee or messaging API, the push service, the analytics use case, the beacon manager or Sync
 * keys. Permission and activity results come back through onRequestPermissionsResult and
 * onActivityResult, which use the helpers built in onCreate, and onResume re-syncs the push switch
 * with the device permission.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.analytics2.AnalyticsComponent;
import com.pritelor.analytics2.domain.AnalyticsUseCase;
import com.pritelor.beacon.BeaconComponent;
import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.bluetooth.BluetoothHelper;
import com.pritelor.core.location.BackgroundLocationHelper;
import com.pritelor.core.model.Product;
import com.pritelor.core.notifications.PushNotificationHelper;
import com.pritelor.core.user.UserManager;
import com.pritelor.push.PushAppComponent;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.selbero.azimov.R;
import com.selbero.azimov.controllers.DialogController;
import com.selbero.azimov.fragments.analytics.ScreenViewUtil;
import com.selbero.azimov.fragments.analytics.SettingsScreenView;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeMessagingApi;
import com.selbero.azimov.services.AttendeeSetting;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.util.DualScreenUtils;
import com.selbero.azimov.util.StringExtensionsUtilKt;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.SettingsItemHybridView;
import com.selbero.azimov.view.SettingsItemView;
import com.selbero.azimov.view.SettingsSectionView;

import java.util.Arrays;

/**
 * Fragment that shows user preferences.
 */
public class Settings_Fragment extends AzimovFragmentImpl 
{
    /**
     * Annotated NonNull but assigned in onCreate, so this and the other component and helper
     * fields are null before onCreate runs.
     */
    private @NonNull AnalyticsComponent mAnalyticsComponent;
    private @NonNull BeaconComponent mBeaconComponent;
    /**
     * Each nullable row field is set only in onCreateView, and only when its has… check passes;
     * every update… method returns early on null, so a hidden row is never bound.
     */
    @Nullable private SettingsItemView mAttendeeListOptInBtn;
    @Nullable private SettingsItemView mDirectMessageBtn;
    @Nullable private SettingsItemView mEmailBtn;
    @Nullable private SettingsItemView mAnalyticsOptInBtn;
    @Nullable private SettingsItemView mAnalyticsOptInUserIdBtn;
    @Nullable private SettingsItemView mLocationOptInBtn;
    @Nullable private SettingsItemView mBeaconsOptInBtn;
    /**
     * Created only inside the notification section and never passed to an updater: its action is
     * set directly in onCreateView.
     */
    private SettingsItemView deviceSettingsBtn;
    @Nullable private SettingsItemView mPushNotifyOptInBtn;
    private Button mLogoutBtn;
    /**
     * inPersonBtn and atHomeBtn are always created together under hasAttendeePresence, and
     * updateAttendeePresenceBtn checks both for null.
     */
    private SettingsItemHybridView inPersonBtn;
    private SettingsItemHybridView atHomeBtn;
    private PushAppComponent pushAppComponent;
    private PushNotificationHelper pushNotificationHelper;
    /**
     * Beacon rows and push rows each get their own Bluetooth and location helper, each with its
     * own message strings. onRequestPermissionsResult hands every result to all four helpers and
     * acts only on the ones that return a non-null value.
     */
    private BluetoothHelper beaconBtHelper;
    private BackgroundLocationHelper beaconLocationHelper;
    private BluetoothHelper pushBtHelper;
    private BackgroundLocationHelper pushLocationHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The component lookups and helper construction happen here rather than in a constructor
        // because getString needs the fragment to be attached, which is already true by the time
        // onCreate runs.
        Product product = Product.getInstance();
        mAnalyticsComponent = product.getAppComponent(AnalyticsComponent.class);
        pushAppComponent = product.getAppComponent(PushAppComponent.class);
        mBeaconComponent = product.getAppComponent(BeaconComponent.class);
        // Each helper gets a different integer as its first argument; 1300, given to the
        // push-notification helper, is the same code that onRequestPermissionsResult matches
        // before handling a push permission result.
        beaconLocationHelper = new BackgroundLocationHelper(1010,
                getString(R.string.error_message_location_required_bluetooth),
                getString(R.string.error_message_location_required_bluetooth_all_the_time),
                getString(R.string.error_message_location_required_bluetooth_x),
                getString(R.string.error_message_location_required_bluetooth_app_in_use));
        pushLocationHelper = new BackgroundLocationHelper(1011,
                getString(R.string.error_message_location_require_push),
                getString(R.string.error_message_location_require_push_all_the_time),
                getString(R.string.error_message_location_require_push_x),
                getString(R.string.error_message_location_required_push_app_in_use));
        beaconBtHelper =new BluetoothHelper(1212,
                getString(R.string.error_message_bluetooth_required_beacon));
        pushBtHelper=new BluetoothHelper(1213,
                getString(R.string.error_message_bluetooth_required_push));
        pushNotificationHelper = new PushNotificationHelper(1300,getString(R.string.error_message_push_notification));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        FragmentActivity context = getActivity();
        // The screen is one ScrollView wrapping a vertical LinearLayout, and the order of the
        // addView calls below is the order in which rows appear on screen.
        final ScrollView scrollView = new ScrollView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        // Section headers use layoutParams and item rows use relativeParams; both fill the
        // parent's width and wrap their content's height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A section header appears only when at least one of its rows will, because
        // hasAttendeeSettings ORs the same three checks that guard the rows below it.
        if(hasAttendeeSettings()) {
            SettingsSectionView settingsSectionView = new SettingsSectionView(getActivity());
            settingsSectionView.setTitle(SEMANTICS.settingsAttendeeSectionTitle());
            settingsSectionView.setSubtitle(SEMANTICS.settingsAttendeeSectionSubtitle());
            settingsSectionView.setAccessibilityHeading(true);
            linearLayout.addView(settingsSectionView, layoutParams);
        }

        if (hasAttendeeListOptInSetting()) {
            // The row is created empty here; its title, state and listener are bound later by
            // updateAttendeeListOptInBtn from onViewCreated, once the view hierarchy exists.
            mAttendeeListOptInBtn = new SettingsItemView(getActivity());
            linearLayout.addView(mAttendeeListOptInBtn, relativeParams);
        }

        if (hasDirectMessagingOptInSetting(getApplicationContext())) {
            mDirectMessageBtn = new SettingsItemView(getActivity());
            linearLayout.addView(mDirectMessageBtn, relativeParams);
        }

        if (hasEmailOptInSetting(getApplicationContext())) {
            mEmailBtn = new SettingsItemView(getActivity());
            linearLayout.addView(mEmailBtn, relativeParams);
        }

        if (hasNotificationSettings()) {
            SettingsSectionView settingsSectionView = new SettingsSectionView(getActivity());
            settingsSectionView.setTitle(SEMANTICS.settingsNotificationSectionTitle());
            settingsSectionView.setSubtitle(SEMANTICS.settingsNotificationSectionSubtitle());
            settingsSectionView.setAccessibilityHeading(true);
            linearLayout.addView(settingsSectionView, layoutParams);

            // Unlike the other rows, this one has no switch bound; its action opens the system's
            // app-details page for this package, where the user can change notification
            // permission. onResume picks up that change when the user returns.
            deviceSettingsBtn = new SettingsItemView(getActivity());
            deviceSettingsBtn.setTitle(SEMANTICS.settingsManagePushNotificationsText());
            deviceSettingsBtn.setAction(SEMANTICS.settingsManagePushNotificationsButtonText(), view -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI that names the app
                // whose details page to open.
                Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
                intent.setData(uri);
                startActivity(intent);
            });
            linearLayout.addView(deviceSettingsBtn, relativeParams);
        }

        if (hasPushNotificationOptInSetting()) {
            mPushNotifyOptInBtn = new SettingsItemView(getActivity());
            linearLayout.addView(mPushNotifyOptInBtn, relativeParams);
        }

        if (hasBeaconsSettings()) {
            mBeaconsOptInBtn = new SettingsItemView(getActivity());
            linearLayout.addView(mBeaconsOptInBtn, relativeParams);
        }

        if (hasLocationSettings()) {
            mLocationOptInBtn = new SettingsItemView(getActivity());
            linearLayout.addView(mLocationOptInBtn, relativeParams);
        }

        // The privacy header sets a title only; the attendee and notification headers also set a
        // subtitle.
        if (hasPrivacySettings()) {
            SettingsSectionView settingsSectionView = new SettingsSectionView(getActivity());
            settingsSectionView.setTitle(SEMANTICS.settingsPrivacySectionTitle());
            settingsSectionView.setAccessibilityHeading(true);
            linearLayout.addView(settingsSectionView, layoutParams);
        }

        if (hasAnalyticsOptInSetting()) {
            mAnalyticsOptInBtn = new SettingsItemView(getActivity());
            linearLayout.addView(mAnalyticsOptInBtn, relativeParams);
        }

        if (hasAnalyticsOptInUserIdSetting()) {
            mAnalyticsOptInUserIdBtn = new SettingsItemView(getActivity());
            linearLayout.addView(mAnalyticsOptInUserIdBtn, relativeParams);
        }

        // The legal section depends only on CONFIG and is not counted by hasSettings; it adds a
        // plain text item with no click handler.
        if (CONFIG.showTermsAndConditionsEnabled()) {
            // Legal
            final SettingsSectionView settingsSectionView = new SettingsSectionView(getActivity());
            settingsSectionView.setTitle(getString(R.string.settings_legal_section_title));
            settingsSectionView.setAccessibilityHeading(true);
            linearLayout.addView(settingsSectionView, layoutParams);

            final TextView settingsLegalItem = new AzimovTextView(getActivity());
            settingsLegalItem.setTextAppearance(R.style.settings_legal_item_title);
            settingsLegalItem.setText(SEMANTICS.termsAndConditionsText());
            settingsLegalItem.setPadding(Util.pixelToDp(17),0,0,0);
            linearLayout.addView(settingsLegalItem, relativeParams);
        }

        // The hybrid section holds two rows that act as a pair, with exactly one checked;
        // updateAttendeePresenceBtn binds them from a Sync key.
        if (hasAttendeePresence()) {
            SettingsSectionView settingsSectionView = new SettingsSectionView(getActivity());
            settingsSectionView.setTitle(SEMANTICS.settingsHybridSectionTitle());
            settingsSectionView.setAccessibilityHeading(true);
            linearLayout.addView(settingsSectionView, layoutParams);
            inPersonBtn = new SettingsItemHybridView(getActivity());
            linearLayout.addView(inPersonBtn, relativeParams);
            atHomeBtn = new SettingsItemHybridView(getActivity());
            linearLayout.addView(atHomeBtn, relativeParams);
        }

        // The login state and the config flag are read once, when the view is built; logging out
        // on this screen does not remove the button until the view is created again.
        if (AttendeeApi.getInstance().isLoggedIn() && CONFIG.settingsShowLogout()) {
            mLogoutBtn = new AzimovButton(getActivity());
            ViewTreeObserver vto = mLogoutBtn.getViewTreeObserver();
            // The listener removes itself on its first call, so it runs once, after the first
            // layout pass, and applies the same 8dp side and top margins that updateLogoutBtn
            // sets.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mLogoutBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLogoutBtn.getLayoutParams();
                    final int marginHorizontal = Util.dpToPixel(8);
                    final int marginTop = Util.dpToPixel(8);
                    params.setMargins(marginHorizontal, marginTop, marginHorizontal, 0);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(mLogoutBtn, params);
        }
        scrollView.setBackgroundColor(Theme.getColor(getApplicationContext(), R.color.default_main_bg));
        return scrollView;
    }

    // UTILS
    private boolean hasAttendeeSettings(){
        // Each of the three group checks below ORs the same row checks that guard the rows of its
        // section, so a header never appears without at least one row under it.
        return hasAttendeeListOptInSetting() || hasDirectMessagingOptInSetting(getApplicationContext()) || hasEmailOptInSetting((getApplicationContext()));
    }

    private boolean hasNotificationSettings(){
        return hasPushNotificationOptInSetting() || hasBeaconsSettings() || hasLocationSettings();
    }

    private boolean hasPrivacySettings(){
        return hasAnalyticsOptInSetting()  || hasAnalyticsOptInUserIdSetting();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        // Every update… call is a no-op when its row is absent, so this list can stay complete
        // whatever the config hides.
        super.onViewCreated(view, savedInstanceState);
        // update all views : attendee, push, analytics, location, beacons,logout
        updateAttendeeListOptInBtn();
        updateDirectMessageOptInBtn();
        updateEmailOptInBtn();
        updatePushNotifyOptInBtn();
        updateAnalyticsOptInBtn();
        updateAnalyticsOptInUserIdBtn();
        updateLocationOptInBtn();
        updateBeaconsOptInBtn();
        updateAttendeePresenceBtn();
        updateLogoutBtn();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        // Recomputes the push switch on every resume: it stays on only when both the device
        // permission and the service's user flag are true. For example, if the permission was
        // revoked in system settings while the service flag was true, the result is false, and
        // both the switch and the service flag are turned off.
        trackScreenView();
        //check push enabled in device settings
        boolean isDeviceSettingEnabled = pushNotificationHelper.hasEnabledPermission();
        boolean isPushServiceUserEnabled = pushAppComponent.getService().isUserEnabled();
        boolean toggleSetting = isDeviceSettingEnabled && isPushServiceUserEnabled;
        togglePushSettingsAndPushService(toggleSetting);
    }

    protected void trackScreenView() 
    {
        // The screen view is tracked only when both a nav object and a context are present;
        // otherwise nothing is recorded.
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackScreenView(new SettingsScreenView(getNav()));
        }
    }

	// Attendee
    
    private void updateAttendeeListOptInBtn()
    {
        if (mAttendeeListOptInBtn == null) {
            return;
        }
        // The switch shows the inverse of the opt-out flag, so an attendee who never opted out
        // sees it on.
        new SettingsItemViewUpdater(mAttendeeListOptInBtn)
                .setTitle(SEMANTICS.settingsAttendeeOptin())
                .setSubtitle(SEMANTICS.settingsAttendeeOptinSubtitle())
                .setContentDescription(getString(R.string.settings_attendee_list_content_description))
                .setChecked(!AttendeeApi.getInstance().hasAttendeeListOptOut())
                .setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    // The listener acts only when the view reports getSwitchChanged. After the
                    // call completes, the email and direct-message rows are rebound, because they
                    // are disabled while the attendee is opted out.
                    if (mAttendeeListOptInBtn.getSwitchChanged()) {
                        attendeeOptOut(isChecked, () -> {
                            updateEmailOptInBtn();
                            updateDirectMessageOptInBtn();
                        });
                    }
                })
                .update();
    }

    /**
     * Public and static, so it can be used without this fragment. It shows a non-cancelable
     * loading dialog titled for the new state, then calls the opt-in or opt-out API with a shared
     * listener. Sync is written only on a true result, and it stores the opt-out flag, the inverse
     * of the switch: isChecked true stores false. The runnable runs on the UI thread after the
     * dismiss whatever the result; the switch itself is not reverted here.
     */
    public static void attendeeOptOut(final boolean isChecked, final Runnable runnable) {
        final DialogFragment loading = DialogController.showLoadingDialog(
                (isChecked ? SEMANTICS.settingsAttendeeOptin() : SEMANTICS.settingsAttendeeOptout()), 0);
        loading.setCancelable(false);
        OnFinishListener listener = resultBool -> {
            if (resultBool != null && resultBool) {
                Sync.put("Sync_user_attendee_list_opt_out", !isChecked);
            }
            Util.runOnUiThread(() -> {
                // The dialog may already be detached by the time the callback arrives, so it is
                // dismissed only while added, and with state loss allowed.
                if (loading.isAdded()) {
                    loading.dismissAllowingStateLoss();
                }
                runnable.run();
            });
        };
        AttendeeApi api = AttendeeApi.getInstance();
        if (isChecked) {
            api.optInAttendeeList(listener);
        } else {
            api.optOutAttendeeList(listener);
        }
    }

    private void updateDirectMessageOptInBtn(){
        if (mDirectMessageBtn == null) {
            return;
        }
        String title = SEMANTICS.settingsDirectMessageOptin();
        // The accessibility text comes from the resource when it resolves; otherwise the row title
        // is used.
        String contentDescription = StringExtensionsUtilKt.getResStringOrDefault(getContext(), R.string.settings_allow_messages_content_description, title);
        // A fresh updater starts unchecked and with no listeners, so in the opted-out branch
        // update() also leaves the row unchecked and clears any listener set earlier.
        SettingsItemViewUpdater mDirectMessageBtnViewUpdater = new SettingsItemViewUpdater(mDirectMessageBtn)
                .setTitle(title)
                .setSubtitle(SEMANTICS.settingsDirectMessageOptinSubtitle())
                .setContentDescription(contentDescription);
        if (AttendeeApi.getInstance().hasAttendeeListOptOut()) {
            mDirectMessageBtnViewUpdater.setEnabled(false);
        } else {
            mDirectMessageBtnViewUpdater
                    .setChecked(AttendeeMessagingApi.hasCurrentAttendeeAllowedSetting(AttendeeSetting.DIRECT_MESSAGE))
                    .setOnClickListener(inView -> {
                        SettingsItemView view = (SettingsItemView) inView;
                        final boolean checked = view.isChecked();
                        final DialogFragment loading = DialogController.showLoadingDialog(
                                (checked ? title : SEMANTICS.settingsDirectMessageOptout()), 0);
                        AttendeeMessagingApi.getInstance().optInOutDirectMessages(checked, operation -> Util.runOnUiThread(() -> {
                            if (operation == null || !operation) {
                                AlertUtil.getPopupAlert()
                                        .text(R.string.generic_error_msg)
                                        .show();
                                view.setChecked(!checked);
                            }
                            loading.dismissAllowingStateLoss();
                        }));
                    });

        }
        mDirectMessageBtnViewUpdater.update();
    }

    private void updateEmailOptInBtn(){
        if (mEmailBtn == null) {
            return;
        }
        String title = SEMANTICS.settingsEmailOptin();
        String contentDescription = StringExtensionsUtilKt.getResStringOrDefault(getContext(), R.string.settings_allow_emails_content_description, title);
        // Same pattern as the direct-message row: the row is disabled while the attendee is opted
        // out of the list, and a failed email opt-in or opt-out shows an error and reverts the
        // switch.
        SettingsItemViewUpdater mEmailBtnViewUpdater = new SettingsItemViewUpdater(mEmailBtn)
                .setTitle(title)
                .setSubtitle(SEMANTICS.settingsEmailOptinSubtitle())
                .setContentDescription(contentDescription);

        if (AttendeeApi.getInstance().hasAttendeeListOptOut()) {
            mEmailBtnViewUpdater.setEnabled(false);
        } else {
            mEmailBtnViewUpdater
                    .setChecked(AttendeeMessagingApi.hasCurrentAttendeeAllowedSetting(AttendeeSetting.EMAIL))
                    .setOnClickListener(inView -> {
                        SettingsItemView view = (SettingsItemView) inView;
                        final boolean checked = view.isChecked();
                        final DialogFragment loading = DialogController.showLoadingDialog(
                                (checked ? title : SEMANTICS.settingsEmailOptout()), 0);
                        AttendeeMessagingApi.getInstance().optInOutEmails(checked, operation -> Util.runOnUiThread(() -> {
                            if (operation == null || !operation) {
                                AlertUtil.getPopupAlert()
                                        .text(R.string.generic_error_msg)
                                        .show();
                                view.setChecked(!checked);
                            }
                            loading.dismissAllowingStateLoss();
                        }));
                    });

        }
        mEmailBtnViewUpdater.update();
    }

    // Push Notification

    private void updatePushNotifyOptInBtn() 
    {
        if (mPushNotifyOptInBtn == null) {
            return;
        }
        // The switch is on only when both the service's user flag and the device notification
        // permission are true, the same rule onResume applies.
        boolean isUserEnabled = pushAppComponent.getService().isUserEnabled();
        boolean isDeviceSettingEnabled = pushNotificationHelper.hasEnabledPermission();
        final boolean isChecked = isDeviceSettingEnabled && isUserEnabled;

        //we need to listen to permission change and update notification opt in settings.
        OnFinishListener deniedEvent = result ->{
            if (result != null && !result) {
                togglePushSettingsAndPushService(false);
            }
        };

        new SettingsItemViewUpdater(mPushNotifyOptInBtn)
                .setTitle(SEMANTICS.settingsPushOptin())
                .setSubtitle(SEMANTICS.settingsPushOptinSubtitle())
                .setContentDescription(getString(R.string.settings_notifications_content_description))
                .setChecked(isChecked)
                .setOnCheckedChangeListener((compoundButton, isEnabled) -> {
                    //check if device settings not enabled
                    if(isEnabled) {
                        // When the permission is missing, the service flag takes whatever
                        // pushNotificationHelper.enable returns. The final answer for code 1300
                        // also arrives through onRequestPermissionsResult, which sets both the
                        // switch and the service flag.
                        if(!pushNotificationHelper.hasEnabledPermission()) {
                            pushAppComponent.getService().setUserEnabled(pushNotificationHelper.enable(this,deniedEvent));
                        }else {
                            pushAppComponent.getService().setUserEnabled(true);
                        }
                    }else {
                        pushAppComponent.getService().setUserEnabled(false);
                    }
                })
                .update();
    }

    /**
     * Sets the push opt-in switch and the push service's user-enabled state.
     * @param isDeviceSettingEnabled new state
     */
    private void togglePushSettingsAndPushService(boolean isDeviceSettingEnabled) {
        // The switch is updated only when the row exists, but the service flag is always written.
        // So onResume also updates the service on screens where the push row is hidden.
        if (mPushNotifyOptInBtn != null) {
            mPushNotifyOptInBtn.setChecked(isDeviceSettingEnabled);
        }
        pushAppComponent.getService().setUserEnabled(isDeviceSettingEnabled);
    }

    private void updateAnalyticsOptInBtn()
    {
        if (mAnalyticsOptInBtn == null) {
            return;
        }
        new SettingsItemViewUpdater(mAnalyticsOptInBtn)
                .setTitle(SEMANTICS.settingsAnalyticsOptinTitle())
                .setContentDescription(getString(R.string.settings_analytics_content_description))
                .setChecked(mAnalyticsComponent.getAnalyticsUseCase().isEnabled())
                .setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    final AnalyticsUseCase useCase = mAnalyticsComponent.getAnalyticsUseCase();
                    if (isChecked) {
                        useCase.enable();
                    } else {
                        useCase.disable();
                    }

                    if (mAnalyticsOptInUserIdBtn != null) {
                        mAnalyticsOptInUserIdBtn.setEnabled(isChecked);
                    }
                })
                .update();
    }

    private void updateAttendeePresenceBtn(){
        if(inPersonBtn != null && atHomeBtn != null){

            // The Sync key defaults to false, so with nothing stored the in-person row is the
            // checked one; the two rows always get opposite checked values.
            Boolean isAtHome = (Boolean) Sync.get("pref_hybrid_at_home", false);
            Boolean isInPerson = !isAtHome;
            // The hybrid rows go through updateHybridViews, which applies no enabled state, so
            // these rows are never disabled by this code.
            new SettingsItemViewUpdater(inPersonBtn)
                    .setTitle(SEMANTICS.settingsHybridInPersonText())
                    .setChecked(isInPerson)
                    .setOnClickListener(view -> {
                        // Writes the choice, then rebinds both rows by calling this method again,
                        // so the checked mark moves before the analytics event is tracked.
                        Sync.put("pref_hybrid_at_home", false);
                        updateAttendeePresenceBtn();
                        // Analytics
                        final AttendeePresenceTrackEvent presenceTrackEvent = new AttendeePresenceTrackEvent("inPerson");
                        // The second argument passes the event through unchanged.
                        mAnalyticsComponent.getAnalyticsTrackUseCase().track(presenceTrackEvent, trackEvent -> trackEvent);
                    })
                    .updateHybridViews();
            // Mirror of the in-person row: it stores true, rebinds both rows and tracks the
            // "atHome" label.
            new SettingsItemViewUpdater(atHomeBtn)
                    .setTitle(SEMANTICS.settingsHybridAtHomeText())
                    .setChecked(isAtHome)
                    .setOnClickListener(view -> {
                        Sync.put("pref_hybrid_at_home", true);
                        updateAttendeePresenceBtn();
                        // Analytics
                        final AttendeePresenceTrackEvent presenceTrackEvent = new AttendeePresenceTrackEvent("atHome");
                        mAnalyticsComponent.getAnalyticsTrackUseCase().track(presenceTrackEvent, trackEvent -> trackEvent);
                    })
                    .updateHybridViews();
        }
    }

    private void updateAnalyticsOptInUserIdBtn()
    {
        if (mAnalyticsOptInUserIdBtn == null) {
            return;
        }
        final AnalyticsUseCase useCase = mAnalyticsComponent.getAnalyticsUseCase();
        // The row is checked when analytics is not anonymous, and enabled only while analytics as
        // a whole is enabled.
        new SettingsItemViewUpdater(mAnalyticsOptInUserIdBtn)
                .setTitle(SEMANTICS.settingsAnalyticsUserTrackingOptInSubtitle())
                .setChecked(!useCase.isAnonymous())
                .setEnabled(useCase.isEnabled())
                .setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    updateUserTracking(isChecked);
                })
                .update();
    }

    private void updateUserTracking(final boolean isEnabled) {
        // Analytics
        final boolean isOptedInAnalytics = mAnalyticsComponent.getAnalyticsUseCase().isEnabled();
        final PrivacySettingTrackEvent trackEvent = new PrivacySettingTrackEvent(isOptedInAnalytics, isEnabled);
        mAnalyticsComponent.getAnalyticsTrackUseCase().track(trackEvent, event -> event);
        mAnalyticsComponent.getAnalyticsUseCase().setAnonymous(!isEnabled);
        mAnalyticsComponent.getAnalyticsIdentifyUseCase().identify(Product.getInstance().getAppComponent(UserManager.class).getCurrentUser());

    }

    private void updateLocationOptInBtn()
    {
        if (mLocationOptInBtn == null) {
            return;
    	}
        final boolean isChecked;
        // The switch is shown off whenever either push helper lacks its minimum permission,
        // whatever the service's stored location flag says.
        if (!pushLocationHelper.hasMinimumPermission() || !pushBtHelper.hasMinimumPermission()) {
            isChecked = false;
        }
        else {
            isChecked = pushAppComponent.getService().isLocationUserEnabled();
        }
        new SettingsItemViewUpdater(mLocationOptInBtn)
                .setTitle(SEMANTICS.settingsPushLocation())
                .setSubtitle(SEMANTICS.settingsPushLocationSubtitle())
                .setContentDescription(getString(R.string.settings_location_notifications_content_description))
                .setChecked(isChecked)
                .setOnCheckedChangeListener((compoundButton, isEnabled) -> {
                    if (isEnabled) {
                        // With both permissions present, the service flag becomes the AND of both
                        // enable calls; because of short-circuiting, location enable is not called
                        // when Bluetooth enable returns false. Otherwise Bluetooth is requested
                        // first, and location is requested later from onRequestPermissionsResult
                        // once the Bluetooth result arrives.
                        if (pushBtHelper.hasMinimumPermission() && pushLocationHelper.hasMinimumPermission()) {
                            pushAppComponent.getService().setLocationUserEnabled((pushBtHelper.enable(this) && pushLocationHelper.enable(this,null)));
                        }else if(!pushBtHelper.hasMinimumPermission()){
                            mLocationOptInBtn.setChecked(pushBtHelper.enable(this));
                        }else if(!pushLocationHelper.hasMinimumPermission()) {
                            mLocationOptInBtn.setChecked(pushLocationHelper.enable(this,null));
                        }
                    }
                    else {
                        // Turning the switch off only clears the service's location flag; no
                        // permission is revoked.
                        pushAppComponent.getService().setLocationUserEnabled(false);
                    }
                })
                .update();
    }

    private void updateBeaconsOptInBtn()
    {
        if (mBeaconsOptInBtn == null) {
            return;
        }
        final boolean isChecked;
        // Same rule as the location row: the switch shows off unless both beacon helpers have
        // their minimum permission, and otherwise it mirrors the beacon manager's feature flag.
        if (!beaconLocationHelper.hasMinimumPermission() || !beaconBtHelper.hasMinimumPermission()) {
            isChecked = false;
        }
        else {
            isChecked = mBeaconComponent.getBeaconDelegateManager().isFeatureEnabled();
        }
        new SettingsItemViewUpdater(mBeaconsOptInBtn)
                .setTitle(SEMANTICS.settingsBeacons())
                .setSubtitle(SEMANTICS.settingsBeaconsSubtitle())
                .setContentDescription(getString(R.string.settings_location_alerts_content_description))
                .setChecked(isChecked)
                .setOnCheckedChangeListener((compoundButton, isEnabled) -> {
                    // Only user presses proceed. Calls to setChecked from enableBeacon or from
                    // permission results change the switch without being pressed, so they do not
                    // re-enter this logic.
                    if (!compoundButton.isPressed()) return;
                    if (isEnabled) {
                        if (beaconBtHelper.hasMinimumPermission() && beaconLocationHelper.hasMinimumPermission()) {
                            // If background location is already granted, Bluetooth and location
                            // are enabled right away, and the beacon's state is the AND of both.
                            // Otherwise the location helper is asked first, and its callback
                            // enables the beacon with true.
                            if (beaconLocationHelper.bgLocationPermissionEnabled()) {
                                enableBeacon(compoundButton, (beaconBtHelper.enable(this) && beaconLocationHelper.enable(this,null)));
                            } else {
                                beaconLocationHelper.enable(this, b -> enableBeacon(compoundButton, true));
                            }
                        }else if(!beaconBtHelper.hasMinimumPermission()){
                            mBeaconsOptInBtn.setChecked(beaconBtHelper.enable(this));
                        }else if(!beaconLocationHelper.hasMinimumPermission()){
                            mBeaconsOptInBtn.setChecked(beaconLocationHelper.enable(this,null));
                        }

                    }
                    else {
                        enableBeacon(compoundButton, false);
                    }
                })
                .update();
    }

    private void enableBeacon(final CompoundButton compoundButton, final boolean isEnabled) {
        // The switch is set to the requested state only when the manager's callback reports
        // enabled; otherwise the switch keeps whatever state it has.
        mBeaconComponent.getBeaconDelegateManager().setUserEnabled(getActivity(), isEnabled, enabled -> {
            if (enabled) {
                compoundButton.setChecked(isEnabled);
            }
        });
        // The Sync flag is written at once, without waiting for the callback, and only when
        // enabling; disabling never clears it here.
        if(isEnabled) {
            //Enable flag only turn on
            Sync.put("Sync_location_based_notifications", true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 34 is handled only for the beacon row: a RESULT_OK enables beacons, and anything
        // else unchecks the switch.
        if (requestCode == 34) {
            if (resultCode == Activity.RESULT_OK) {
                enableBeacon(mBeaconsOptInBtn.mSwitch, true);
            }
            else {
                mBeaconsOptInBtn.setChecked(false);
            }
        } else if (requestCode == Util.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                // After Bluetooth is enabled, the device's location settings are checked with a
                // default LocationRequest, and beacons are enabled only on success. No failure
                // listener is attached, so on failure the switch keeps its state; a null activity
                // skips the check.
                LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                        .addLocationRequest(new LocationRequest()).build();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    SettingsClient client = LocationServices.getSettingsClient(activity);
                    client.checkLocationSettings(locationSettingsRequest)
                            .addOnSuccessListener(locationSettingsResponse -> enableBeacon(mBeaconsOptInBtn.mSwitch, true));
                }
            }
            else {
                mBeaconsOptInBtn.setChecked(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to all four helpers in turn; each block below acts only on a non-null
        // answer. For the beacon location result, when Bluetooth permission is present it is
        // applied on SDKs below R, or when the grant covers only ACCESS_BACKGROUND_LOCATION. When
        // Bluetooth permission is missing, Bluetooth is requested next and the switch takes that
        // call's return.
        Boolean beaconResult = beaconLocationHelper.onRequestPermissionsResult(this, requestCode, grantResults,
                b -> enableBeacon(mBeaconsOptInBtn.mSwitch,true));
        if (beaconResult != null) {
            if(beaconBtHelper.hasMinimumPermission()) {
                if ((permissions.length == 1 && Arrays.asList(permissions).contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if(mBeaconsOptInBtn != null) {
                        enableBeacon(mBeaconsOptInBtn.mSwitch, beaconResult);
                    }
                }
            }else {
                mBeaconsOptInBtn.setChecked(beaconBtHelper.enable(this));
            }

        }
        // Only a true Bluetooth result moves the flow on: if location permission is present the
        // beacon is enabled, otherwise location is requested next.
        Boolean beaconBtResult = beaconBtHelper.onRequestPermissionResult(this, requestCode, grantResults);
        if(beaconBtResult != null && beaconBtResult) {
            if(beaconLocationHelper.hasMinimumPermission()) {
                if(mBeaconsOptInBtn != null) {
                    enableBeacon(mBeaconsOptInBtn.mSwitch, beaconBtResult);
                } else {
                    mBeaconsOptInBtn.setChecked(beaconLocationHelper.enable(this,null));
                }
            }else {
                mBeaconsOptInBtn.setChecked(beaconLocationHelper.enable(this,null));
            }
        }

        //Push Location result
        Boolean pushLocationResult = pushLocationHelper.onRequestPermissionsResult(this, requestCode, grantResults, null);
        if(pushLocationResult != null) {
            if(pushBtHelper.hasMinimumPermission() && mLocationOptInBtn != null) {
                pushAppComponent.getService().setLocationUserEnabled(pushLocationResult);
                mLocationOptInBtn.setChecked(pushLocationResult);
            }else {
                mLocationOptInBtn.setChecked(pushBtHelper.enable(this));
            }

        }
        // Mirror of the block above: a push Bluetooth result is applied when location permission
        // is present, and otherwise location is requested next.
        Boolean pushBtResult = pushBtHelper.onRequestPermissionResult(this, requestCode, grantResults);
        if(pushBtResult != null) {
            if(pushLocationHelper.hasMinimumPermission() && mLocationOptInBtn != null) {
                pushAppComponent.getService().setLocationUserEnabled(pushBtResult);
                mLocationOptInBtn.setChecked(pushBtResult);
            }else {
                mLocationOptInBtn.setChecked(pushLocationHelper.enable(this,null));
            }
        }
        // Matches the code given to pushNotificationHelper in onCreate. A null result changes
        // nothing; a denial turns push off and then shows the helper's warning, using the grant
        // results.
        if (requestCode == 1300) {
            Boolean enabled = pushNotificationHelper.onRequestPermissionResult(requestCode, grantResults);
            if (enabled != null) {
                if (enabled) {
                    //user allowed the permission
                    togglePushSettingsAndPushService(true);

                } else {
                    //user disallow the permission
                    togglePushSettingsAndPushService(false);
                    pushNotificationHelper.showPermissionWarning(grantResults, this);

                }
            }
        }
    }

    private void updateLogoutBtn()
    {
        if (mLogoutBtn == null) {
            return;
        }
        // Styles the button after it has been attached: the cast of its layout params holds
        // because onCreateView added it to a LinearLayout with LinearLayout.LayoutParams. Margins
        // are 8dp on the sides and top and 0 at the bottom.
        Reflect.setViewBackgroundDrawable(mLogoutBtn, ContextCompat.getDrawable(requireActivity(), R.drawable.btn_default_secondary_normal));
        final int marginHorizontal = Util.dpToPixel(8);
        final int marginTop = Util.dpToPixel(8);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLogoutBtn.getLayoutParams();
        params.setMargins(marginHorizontal, marginTop, marginHorizontal, 0);
        mLogoutBtn.setText(R.string.logout);
        // The text color is applied only when the theme lookup returns a color; otherwise the
        // button keeps its default.
        Integer color = Theme.GetColor.with(getContext()).res(R.color.default_btn_secondary_text_color).getColor();
        if (color != null) {
            mLogoutBtn.setTextColor(color);
        }

        // Logging out needs confirmation. OK logs out and then returns to the previous screen;
        // cancel has a null listener, so the dialog just closes.
        mLogoutBtn.setOnClickListener(view -> new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_prompt)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    AttendeeApi.getInstance().logout();
                    DualScreenUtils.goToPreviousScreen(getActivity());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show()
        );
    }


    /** Determines if the settings screen has any kind of setting loaded so we can show a settings menu option
     * @return boolean has settings
     */
    public static boolean hasSettings(final Context context) {

        // Counts only rows with a switch; the legal text, the device-settings row and the logout
        // button do not make this true by themselves.
        return hasAttendeeListOptInSetting() ||
                hasDirectMessagingOptInSetting(context) ||
                hasEmailOptInSetting(context) ||
                hasPushNotificationOptInSetting() ||
                hasAnalyticsOptInSetting() ||
                hasAnalyticsOptInUserIdSetting() ||
                hasLocationSettings() ||
                hasBeaconsSettings() ||
                hasAttendeePresence()
                ;
    }

    /**
     * Returns a boxed Boolean, which is unboxed when used in the boolean ORs above; it needs both
     * the config flag and the attendee_list permission.
     */
    private static Boolean hasAttendeeListOptInSetting() {
        return CONFIG.settingsShowAttendeeOptin()
               && Restrictions.getInstance().isAllowed(Restrictions.Permission.attendee_list);
    }

    private static Boolean hasDirectMessagingOptInSetting(final Context context) {
        return CONFIG.settingsShowDirectMessageOptin()
               && AttendeeMessagingApi.hasCurrentAttendeeDirectMessagePermission(context);
    }

    private static Boolean hasEmailOptInSetting(final Context context) {
        return CONFIG.settingsShowEmailOptin()
               && AttendeeMessagingApi.hasCurrentAttendeeEmailPermission(context);
    }

    private static boolean hasPushNotificationOptInSetting()
    {
        // Needs both the screen's config flag and the push component's own feature flag, looked up
        // from Product on each call.
        return CONFIG.settingsShowPushNotifOptin() && Product.getInstance().getAppComponent(PushAppComponent.class).getConfig().featureEnabled();
    }

    private static boolean hasAnalyticsOptInSetting()
    {
        return CONFIG.settingsShowAnalyticsOptin();
    }

    private static boolean hasAnalyticsOptInUserIdSetting() {
        return CONFIG.settingsShowAnalyticsTrackUserId();
    }

    private static boolean hasLocationSettings()
    {
        // Shown only when the config flag is set and the push component has geo push enabled.
        return CONFIG.settingsShowPushLocation() && Product.getInstance().getAppComponent(PushAppComponent.class).getConfig().geoPushEnabled();
    }

    

    private static boolean hasBeaconsSettings() {
        // Also requires the beacon manager to report an available service, so the row stays hidden
        // when none is available.
        return CONFIG.settingsShowIbeacon() && Product.getInstance().getAppComponent(BeaconComponent.class).getBeaconDelegateManager().hasAvailableService();

    }

    private static boolean hasAttendeePresence() {
        return CONFIG.enableHybridTimeZoneSetting();

    }

    /**
     * Helper class to update/bind value to SettingsItemView
     */
    private static class SettingsItemViewUpdater
    {
        @Nullable private SettingsItemView mSettingsItemView;
        @Nullable private SettingsItemHybridView settingsItemHybridView;
        @Nullable private String mTitle = null;
        @Nullable private String mSubtitle = null;
        /**
         * The defaults are unchecked and enabled, so a row bound without setChecked shows off, and
         * one bound without setEnabled is enabled.
         */
        private boolean mChecked = false;
        private boolean mEnabled = true;
        @Nullable private String contentDescription=null;
        @Nullable private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = null;
        @Nullable private View.OnClickListener mOnClickListener = null;

        SettingsItemViewUpdater(SettingsItemHybridView settingsItemHybridView)
        {
            this.settingsItemHybridView = settingsItemHybridView;
        }

        SettingsItemViewUpdater(SettingsItemView settingsItemView)
        {
            mSettingsItemView = settingsItemView;
        }

        public SettingsItemViewUpdater setTitle(@Nullable String title)
        {
            mTitle = title;
            return this;
        }

        public SettingsItemViewUpdater setSubtitle(String subtitle)
        {
            mSubtitle = subtitle;
            return this;
        }

        public SettingsItemViewUpdater setChecked(boolean checked)
        {
            mChecked = checked;
            return this;
        }

        public SettingsItemViewUpdater setContentDescription(@Nullable  String contentDescription){
            this.contentDescription=contentDescription;
            return this;
        }

        public SettingsItemViewUpdater setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
        {
            mOnCheckedChangeListener = listener;
            return this;
        }

        public SettingsItemViewUpdater setOnClickListener(View.OnClickListener listener)
        {
            mOnClickListener = listener;
            return this;
        }

        public SettingsItemViewUpdater setEnabled(boolean enabled)
        {
            mEnabled = enabled;
            return this;
        }

        /**
         * Enabled and checked are applied before the listeners are replaced, so the new listeners
         * do not react to the state being bound.
         */
        public void update()
        {
            mSettingsItemView.setTitle(mTitle);
            mSettingsItemView.setSubtitle(mSubtitle);
            mSettingsItemView.setEnabled(mEnabled);
            mSettingsItemView.setChecked(mChecked);
            mSettingsItemView.setContentDescriptionPrefix(contentDescription);
            mSettingsItemView.setOnCheckedChangeListener(mOnCheckedChangeListener);
            mSettingsItemView.setOnClickListener(mOnClickListener);
        }

        public void updateHybridViews()
        {
            // Same as update(), except that mEnabled is never applied to the hybrid view.
            settingsItemHybridView.setTitle(mTitle);
            settingsItemHybridView.setSubtitle(mSubtitle);
            settingsItemHybridView.setChecked(mChecked);
            settingsItemHybridView.setContentDescriptionPrefix(contentDescription);
            settingsItemHybridView.setOnCheckedChangeListener(mOnCheckedChangeListener);
            settingsItemHybridView.setOnClickListener(mOnClickListener);
        }
    }
}
