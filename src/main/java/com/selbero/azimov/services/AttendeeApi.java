/*
 * Manages the attendee account for the current pid: login and passwordless authentication, logout
 * cleanup, profile creation and updates, attendee-list opt-in and opt-out, and throttled syncing
 * of per-attendee data. One subclass instance per pid is cached in a static map, and subclasses
 * supply `authenticate` and `needsRefresh` plus hooks such as badge activation. Login runs through
 * `loginInternal`, which authenticates if needed, then either checks or creates the profile, and
 * ends in `finishActivate`, which reports success, failure or cancel. Callbacks pass a tri-state
 * `Boolean`, where `true` is success, `false` is failure and `null` is cancel or skip. Session and
 * flag values live in `Sync` under string keys, sync throttle timestamps live in `Prefs`, and
 * results are broadcast as bus events on `BusProvider`.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.analytics2.AnalyticsComponent;
import com.pritelor.auth.authentication.Authenticator;
import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.encryption.SecureStorage;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.EventbaseAccount;
import com.pritelor.core.user.Profile;
import com.pritelor.core.user.User;
import com.pritelor.core.user.UserManager;
import com.pritelor.core.user.UserManagerExtKt;
import com.pritelor.core.util.FlowExtensionKt;
import com.pritelor.database.DatabaseComponent;
import com.pritelor.database.attendee.AttendeeDbUtil;
import com.pritelor.database.domain.DatabaseUpdateUseCase;
import com.pritelor.multievent.data.EventDTO;
import com.pritelor.push.PushAppComponent;
import com.pritelor.push.messages.tags.PushTagService;
import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.interfaces.OnSocialNetworkProfileListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.AttendeeCategory;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.UserData;
import com.selbero.azimov.pojo.DatabaseAccessRestrictionUpdater;
import com.selbero.azimov.pojo.ProfileImageUploadRequestBuilder;
import com.selbero.azimov.registration.RegistrationController;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach this class through `getInstance`, and results travel back to them through
 * `OnFinishListener` callbacks and the bus events declared at the end of the class.
 */
public abstract class AttendeeApi implements Authenticator {

    public static final String PROFILE_KEY_PROFILE_VISIBLE = "profile_visible";
    public static final String PROFILE_KEY_CHANGELIST = "changelist";
    /**
     * Cache of API instances keyed by pid, so each pid keeps its own instance and its cached
     * attendee. `clearInstance` empties it.
     */
    protected static HashMap<String, AttendeeApi> sAttendeeApis = new HashMap<>();
    private static final String TAG = "AttendeeApi";
    /**
     * `Prefs` keys that hold the last start time, in epoch milliseconds, of each sync category.
     * `shouldSync` and `updateSyncTime` use them to throttle `syncAllData`.
     */
    private static final String PREF_FAVORITE_LAST_SYNC_TIME = "PREF_FAVORITE_LAST_SYNC_TIME";
    private static final String PREF_NOTE_LAST_SYNC_TIME = "PREF_NOTE_LAST_SYNC_TIME";
    private static final String PREF_FEEDBACK_LAST_SYNC_TIME = "PREF_FEEDBACK_LAST_SYNC_TIME";
    private static final String PREF_MESSAGE_LAST_SYNC_TIME = "PREF_MESSAGE_LAST_SYNC_TIME";
    private static final String PREF_SOCIAL_MESSAGE_LAST_SYNC_TIME = "PREF_SOCIAL_MESSAGE_LAST_SYNC_TIME";
    private static final String PREF_MEETING_LAST_SYNC_TIME = "PREF_MEETING_LAST_SYNC_TIME";
    private static final String PREF_GAME_LAST_SYNC_TIME = "PREF_GAME_LAST_SYNC_TIME";
    private static final String JSON_PICTURE_URL = "picture_url";
    private static final String JSON_PICTURE_BIG_URL = "picture_big_url";
    /**
     * Pid captured when the instance is built. `logout` uses it as the `SecureStorage` preference
     * key to remove.
     */
    protected String mPid;
    /**
     * Lazily loaded attendee record for the logged-in user. It is reset to null on logout and
     * after a successful opt-out, so the next `getCurrentAttendee` call reloads it.
     */
    private Attendee currentAttendee = null;
    /**
     * One-shot flag set by `logout(Boolean)`. It is read and then reset to false inside `logout`.
     */
    private boolean mDeferLogoutNavigation = false;

    /**
     * Protected to ensure only extending classes can make new one
     */
    protected AttendeeApi() {
        // The pid is read once here, so the instance stays tied to that pid even if
        // `Model.getPid()` changes later.
        this.mPid = Model.getPid();
    }

    /**
     * Returns the instance for the current pid, creating it on first use
     */
    public static synchronized AttendeeApi getInstance() {
        // Synchronized so that two threads asking for the same pid cannot both create an instance
        // and overwrite each other's map entry.
        String pid = Model.getPid();

        AttendeeApi api = sAttendeeApis.get(pid);
        if (api == null) {
            // `Product` supplies the concrete subclass, and it is created only on the first
            // request for a pid.
            api = Product.getInstance().getAttendeeApi();
            sAttendeeApis.put(pid, api);
        }

        return api;
    }

    /**
     * Reset map of AttendeApis to allow new server switch to occur cleanly
     */
    public static void clearInstance() {
        sAttendeeApis.clear();
    }

    /**
     * @return the ID of the logged in user
     */
    public long getCurrentAttendeeId() {
        // The stored user id, with -1 passed as the default, so -1 stands for no logged-in user.
        return (Long) Sync.get("Sync_user_id", -1L);
    }

    /**
     * @return the original serial of the logged in user
     */
    public String getCurrentAttendeeOriginalSerial() {
        String originalSerial = (String) Sync.get("Sync_original_serial", "");

        // Fall back to the attendee record when no original serial is stored.
        if (originalSerial.equals("")) {
            Attendee currentAttendee = getCurrentAttendee();
            if (currentAttendee != null) {
                originalSerial = currentAttendee.original_serial();
            }
        }

        // This can still return the empty string when nothing is stored and no attendee record
        // exists.
        return originalSerial;
    }

    /**
     * Checks if the given DataObject is the logged in Attendee
     */
    public boolean isCurrentAttendee(DataObject dataObject) {
        // It matches only objects of type `"attendee"` whose serial equals the stored user id.
        // With no stored id the comparison is against -1.
        return dataObject != null
                && dataObject.isType("attendee")
                && (long) Sync.get("Sync_user_id", -1L) == dataObject.serial();
    }

    /**
     * @return current Attendee object for a logged in user
     */
    public Attendee getCurrentAttendee() {
        // The record is loaded once and cached. If `exist()` is false the cache stays null, so
        // every later call retries the lookup until a record appears.
        if (currentAttendee == null) {
            // The id comes from the instance for the current pid, not necessarily from this
            // instance.
            long attendeeId = getInstance().getCurrentAttendeeId();
            Attendee a = new Attendee(attendeeId);
            currentAttendee = a.exist() ? a : null;
        }

        return currentAttendee;
    }

    //region LOGIN and AUTHENTICATE

    public abstract boolean needsRefresh();

    /**
     * Stores the given tokens and then exchanges the refresh token through
     * `SyncRefreshTokenRequest`. The listener hears the outcome through
     * `postPasswordlessAuthenticate`, which subclasses may override.
     */
    public void passwordLessAuthenticate(
            final String token,
            final String refreshToken,
            final OnFinishListener fListener) {

        Sync.put("Sync_token", token);

        // The expiry is reset to 0 before the refresh request runs.
        Sync.put("Sync_token_expires", 0L);
        Sync.put("Sync_refresh_token", refreshToken);

        SyncRefreshTokenRequest.run((success, statusCode) -> {
            if (!success) {
                // On failure all three token values are blanked. Because `isLoggedIn` only tests
                // `Sync_token`, the user then counts as logged out.
                Sync.put("Sync_token", "");

                Sync.put("Sync_token_expires", 0L);
                Sync.put("Sync_refresh_token", "");
            }
            postPasswordlessAuthenticate(success, statusCode, fListener);
        });
    }

    /**
     * The base implementation forwards only `success`. `statusCode` is available to overriding
     * subclasses.
     */
    protected void postPasswordlessAuthenticate(
            final boolean success,
            final int statusCode,
            final OnFinishListener fListener
    ) {
        // Override as required in descendant classes
        fListener.onFinish(success);
    }

    /**
     * Runs the attendee database sync use case on the IO scheduler and delivers results on the
     * main thread. Empty optionals are filtered out, so the listener reacts only to real states.
     */
    public void sync(OnFinishListener listener) {
        FlowExtensionKt.observableOfOptional(Product.getInstance().getAppComponent(DatabaseComponent.class)
                .attendeeDatabaseSyncUseCase().syncDatabase())
                .filter(Optional::isPresent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        state1 -> {
                            DatabaseUpdateUseCase.State state = state1.get();
                            Log.i(TAG, "sync: " + state);
                            // Each state flag is checked on its own. A skipped state yields
                            // `null`, a completed state yields `true`, and any state error yields
                            // `false`.
                            if (state.getSkipped()) {
                                listener.onFinish(null);
                            }
                            if (state.getCompleted()) {
                                listener.onFinish(true);
                            }
                            if (state.getError() != null) {
                                listener.onFinish(false);
                            }
                        },
                        error ->
                                listener.onFinish(false));

    }

    /**
     * Checks if the attendee is both logged in and in Sync mode
     */
    public boolean isActivated() {
        // Requires both a token and an open attendee database. A logged-in user whose database is
        // absent is therefore not activated.
        return isLoggedIn() && isDBPresent();
    }

    /**
     * Checks if the attendee is logged in at all
     */
    public boolean isLoggedIn() {
        // Logged in means only that a non-empty token is stored. The token is not checked for
        // expiry here.
        return Util.hasValue((String) Sync.get("Sync_token", ""));
    }

    /**
     * Checks if the app has permission on attendee list
     */
    public boolean hasAttendeeListAccessPermission() {
        return Restrictions.getInstance()
                .isAllowed(Restrictions.Permission.attendee_list);
    }

    /**
     * Checks if the app has permission from user to appear on attendee list
     */
    public boolean hasAttendeeListPermission() {
        // This needs two things: the app-level `attendee_list` restriction must allow it, and the
        // user must not have opted out. For example, allowed plus opted out gives `false`.
        return Restrictions.getInstance()
                .isAllowed(Restrictions.Permission.attendee_list)
                && !(boolean) Sync.get("Sync_user_attendee_list_opt_out", false);
    }

    /**
     * Checks if attendee has opted out of the attendee list
     */
    public boolean hasAttendeeListOptOut() {
        return (boolean) Sync.get("Sync_user_attendee_list_opt_out", false);
    }

    /**
     * Checks whether the device has permission to access the game
     */
    public boolean hasGameAccessPermission() {
        return Restrictions.getInstance().isAllowed(Restrictions.Permission.action_connections);
    }

    /**
     * Cloud specific hook to set the badge as active
     */
    public boolean needsBadgeActivation() {
        // Subclass hook. When it returns true, `loginInternal` calls `activateBadge` after
        // authentication.
        return false;
    }

    /**
     * Enable if login can ignore a network error
     */
    public boolean isLoginNetworkErrorOk() {
        return false;
    }

    /**
     * Checks if the attendee has filled in the profile once
     */
    public boolean hasProfileCreated() {
        // Set by `setProfileCreated` once a profile submission succeeds. `checkProfileCreated`
        // uses it to choose between syncing and creating a profile.
        return (boolean) Sync.get("Sync_user_profile_exists", false);
    }

    /**
     * Stores the attendee has has filled in the profile
     */
    public void setProfileCreated() {
        Sync.put("Sync_user_profile_exists", true);
    }

    /**
     * Logs out of Eventbase
     */
    public void logout() {
        // Drops the cached attendee first, so nothing during or after logout reads the old record.
        currentAttendee = null;

        // The server logout request is sent only while a token is still stored.
        if (Util.hasValue((String) Sync.get("Sync_token", ""))) {
            EbApiRequest.with(EbApiEndpoint.logout)
                    .asGet()
                    .startRequest();
        }

        NetworkUtil.clearEbApiHmacKey();

        // A snapshot of the permissions is taken before credentials and `Sync` state are cleared.
        // It is compared afterwards to decide whether the access restriction table must be
        // rebuilt.
        List<String> currentPermissions = Sync.getPermissions();
        clearUsernamePassword();
        Sync.onLogout();

        List<String> newPermissions = Sync.getPermissions();
        if (!currentPermissions.equals(newPermissions)) {
            // The table is reset on the disk thread, and only when logging out changed the
            // permission list.
            ThreadManager.disk().run(() -> {
                new DatabaseAccessRestrictionUpdater().resetTable(true);
            });
        }

        AnalyticsComponent analyticsComponent = Product.getInstance().getAppComponent(AnalyticsComponent.class);

        analyticsComponent.getAnalyticsTrackUseCase().track(new EbLogoutTrackEvent(), trackEvent -> trackEvent);
        analyticsComponent.getAnalyticsManager().reset();
        Product.getInstance().getAppComponent(UserManager.class).onLogout();

        AppInfoProvider infoProvider = Product.getInstance().getAppComponent(AppInfoProvider.class);
        infoProvider.setAttendeeGroupCode("");
        UserData.getInstance().deleteDB();
        RegistrationController.getInstance().clear();

        PushAppComponent pushComponent = Product.getInstance().getAppComponent(PushAppComponent.class);
        // The push component may be absent, so tag cleanup is skipped when there is no tag
        // service.
        PushTagService tagService = pushComponent != null ? pushComponent.getTagService() : null;
        if (tagService != null) {
            tagService.replaceTags("role", null);
            tagService.replaceTags("ua_tag", null);
            tagService.resetNamedUser();
        }

        // Database clearing is started asynchronously by `deleteDb`. Logout does not wait for it
        // to finish.
        deleteDb();

        OnAttendeeLogout logout = new OnAttendeeLogout();
        // Show the multi-event guide unless navigation is deferred, and always when the event requires login.
        EventDTO event = infoProvider.getAppInfo().getEvent();
        // For example, when navigation is deferred and the event does not require login,
        // `launchMultiEventGuide` stays false.
        if (
                !mDeferLogoutNavigation
                || (event != null && event.isLoginRequired())
        ) {
            logout.launchMultiEventGuide = true;
        }
        // The flag is reset so that deferral applies only to this one logout.
        mDeferLogoutNavigation = false;

        ImageUtil.clearMemoryCache();
        FileCache.getInstance().emptyCaches();

        Product.getInstance().getAppComponent(SecureStorage.class).removePreference(mPid);
        // The logout event is posted on the UI thread after all cleanup steps have been started.
        Util.runOnUiThread(() -> BusProvider.post(logout));
    }

    /**
     * Logs user out, optionally deferring navigation away
     */
    public void logout(Boolean deferNavigation) {
        // A null argument leaves the current deferral flag unchanged.
        if (deferNavigation != null) {
            mDeferLogoutNavigation = deferNavigation;
        }
        logout();
    }

    public void clearUsernamePassword() {
        // Non-universal overrides
    }

    /**
     * Log in / log out Model
     */
    public abstract void authenticate(FragmentActivity activity, OnFinishListener fListener);

    /**
     * Make sure the attendee is in DB mode after a call to this function
     * Use the activity in order to hide the features until some check
     * has been done with the user
     * <p>
     * The called will only know a boolean indicator for the success or not of the operation
     */
    public void login(FragmentActivity activity, OnAttendeeActivatedListener listener) {
        // Defaults to activating, meaning the badge hook may run after authentication.
        login(activity, listener, true);
    }

    public void login(FragmentActivity activity, OnAttendeeActivatedListener listener, boolean activate) {
        loginInternal(activity, listener, activate, null);
    }

    public void loginWithListener(FragmentActivity activity, OnAttendeeActivatedListener listener, boolean activate, OnFinishListener finishListener) {
        loginInternal(activity, listener, activate, finishListener);
    }

    /**
     * `authListener` drives the post-authentication path: login event, optional badge activation,
     * then either the profile check or a direct finish.
     */
    private void loginInternal(FragmentActivity activity, final OnAttendeeActivatedListener listener,
                               final boolean activate, final OnFinishListener finishListener) {

        OnFinishListener authListener = authenticated -> {
            // Only an explicit `true` counts as authenticated. A `null` or `false` result goes
            // straight to `finishActivate`, which maps it to cancel or fail.
            if (authenticated != null && authenticated) {
                BusProvider.post(new OnAttendeeLogin());

                if (activate) {
                    if (needsBadgeActivation()) {
                        activateBadge(activity, activated -> {
                            if (listener != null) {
                                // A `null` activation result is treated like success.
                                if (activated != null) {
                                    if (activated) {
                                        listener.onAttendeeActivated(false);
                                    } else {
                                        listener.onFail();
                                    }
                                } else {
                                    listener.onAttendeeActivated(false);
                                }
                            }
                        });
                    }
                }


                // Without attendee-list permission the profile step is skipped and activation
                // finishes as successful, with no new profile.
                if (getInstance().hasAttendeeListPermission()) {
                    checkProfileCreated(activity, listener);
                } else {
                    finishActivate(true, listener, false);
                }

            } else {
                finishActivate(authenticated, listener, false);
            }
        };

        // When `finishListener` is supplied and the user is not logged in, `authListener` never
        // runs. The login event, badge activation and profile check are then all skipped.
        if (!isLoggedIn()) {
            if (finishListener == null) {
                // Normally do the auth callback to launch main screen etc at the end
                authenticate(activity, authListener);
            } else {
                // If we have a separately provided finish listener then use that.
                authenticate(activity, finishListener);
            }
        } else {
            // When already logged in, the whole post-authentication path runs at once with `true`,
            // and a supplied `finishListener` is also told `true`.
            authListener.onFinish(true);
            if (finishListener != null) {
                finishListener.onFinish(true);
            }
        }
    }

    private void checkProfileCreated(Activity activity, OnAttendeeActivatedListener listener) {
        // An existing profile only needs a database sync, and it finishes with `newProfileCreated`
        // set to false. A missing profile is created first and finishes with true.
        if (hasProfileCreated()) {
            sync(success -> {
                finishActivate(success, listener, false);
                // This runs after `finishActivate`, so listeners are notified before the
                // profile-updated event is posted.
                profileAlreadyCreated();
            });
        } else {
            createAttendeeProfile(activity, success -> finishActivate(success, listener, true));
        }
    }

    private void profileAlreadyCreated() {
        BusProvider.post(new OnAttendeeProfileUpdated());
    }

    /**
     * A `true` result first starts the post-activation sync of all data and then notifies the
     * listener. `false` calls `onFail` and `null` calls `onCancel`. A null listener is tolerated
     * in every branch.
     */
    private void finishActivate(Boolean success, OnAttendeeActivatedListener listener, boolean newProfileCreated) {
        if (success != null) {
            if (success) {
                syncAllDataAfterActivate();

                if (listener != null) {
                    listener.onAttendeeActivated(newProfileCreated);
                }
            } else {
                // Fail - show message
                if (listener != null) {
                    listener.onFail();
                }
            }
        } else {
            // Cancelled
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    private void createAttendeeProfile(Activity activity, OnFinishListener listener) {

        importProfile(activity, listener);
    }

    protected void importProfile(Activity activity, OnFinishListener listener) {
        // If we're here, we're not approaching this from social network profile import.
        // Instead calling the same code but just with empty map.
        Map<String, String> map = Collections.emptyMap();
        // The profile-import flow is reused with no imported fields. When categories are mandatory
        // this still shows the category picker, and then submits only the category.
        getOnSocialNetworkProfileListener(activity, listener).onSocialNetworkProfileSuccess(map);
    }

    public OnSocialNetworkProfileListener getOnSocialNetworkProfileListener(
            Activity activity,
            OnFinishListener onFinishListener
    ) {
        // Use a weakreference for the holder of the activity
        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        return new OnSocialNetworkProfileListener() {
            @Override
            public void onSocialNetworkProfileSuccess(final Map<String, String> updatesMap) {
                // Wraps the caller's listener so that a successful submission also sets the
                // profile-created flag before reporting `true`.
                OnFinishListener listener = success -> {
                    if (success != null && success) {
                        setProfileCreated();
                        onFinishListener.onFinish(true);
                    } else {
                        onFinishListener.onFinish(success);
                    }
                };

                // Mandatory categories add a network fetch and a non-cancellable picker before the
                // update is submitted. Failing to fetch categories reports `false`.
                if (CONFIG.attendeeCategoryMandatory()) {
                    getCategoriesFromAPI(result -> {
                        Activity a = weakActivity.get();
                        if (result != null && a != null) {
                            showCategorySelectionPopup(a, result, category -> updateAttendeeProfile(updatesMap, category, listener));
                        } else {
                            onFinishListener.onFinish(false);
                        }
                    });
                } else {
                    updateAttendeeProfile(updatesMap, null, listener);
                }
            }

            @Override
            public void onSocialNetworkProfileCancel() {
                onFinishListener.onFinish(null);
            }

            @Override
            public void onSocialNetworkProfileFail(String errorMessage) {
                onFinishListener.onFinish(false);
            }
        };
    }


    //endregion


    /**
     * Shared Algorithm to show a popup dialog containing a list of
     * selectable Attendee categories and return the one selected
     * to a listener
     */
    private void showCategorySelectionPopup(
            final Activity activity,
            final List<AttendeeCategory> categories,
            final OnCategorySelectedListener listener
    ) {
        // The dialog must be built on the UI thread because this may be called from a network
        // callback.
        Util.runOnUiThread(() -> {
            final View selectCategoryView = View.inflate(activity, R.layout.attendee_select_category, null);
            String selectCategoryMessage = SEMANTICS.attendeeCategorySelectionMessage();
            ((TextView) selectCategoryView.findViewById(R.id.message)).setText(selectCategoryMessage);
            Spinner spinner = selectCategoryView.findViewById(R.id.category_selector);
            // The spinner shows each category through the adapter's default text rendering of the
            // list items.
            spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, categories));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(selectCategoryView);
            builder.setTitle(R.string.attendee_profile_select_categories_title);
            builder.setCancelable(false);
            builder.create();
            builder.setPositiveButton(R.string.attendee_profile_select_categories_button, (dialog, id) -> {
                dialog.dismiss();
                // The chosen category is read from the spinner only when the button is pressed.
                AttendeeCategory category = (AttendeeCategory) spinner.getSelectedItem();
                listener.onCategorySelected(category);
            });
            builder.show();
        });
    }

    /**
     * Get the categories from the API
     */
    public void getCategoriesFromAPI(final OnGetCategoriesListener listener) {
        // Parses the JSON array into categories, keeping only entries whose `"active"` is `"1"`.
        // For example, `{"active":"1","id":7,"category":"Staff"}` becomes a category with serial 7
        // named Staff, while an entry with `"active":"0"` is dropped.
        EbApiRequest
                .with(EbApiEndpoint.profile_get_categories)
                .withJsonArrayListener((success, call, response) -> {
                    try {
                        // A null response, or any parse error such as a missing key, makes the
                        // listener receive `null` instead of a partial list.
                        if (response != null) {
                            List<AttendeeCategory> result = new ArrayList<>(response.length());
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject o = response.getJSONObject(i);
                                if (o.getString("active").equals("1")) {
                                    int serial = o.getInt("id");
                                    String name = o.getString("category");
                                    AttendeeCategory category = new AttendeeCategory(serial);
                                    category.setName(name);
                                    result.add(category);
                                }
                            }
                            listener.onGetCategoriesListener(result);
                        } else {
                            listener.onGetCategoriesListener(null);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error retrieving attendee categories", e);
                        listener.onGetCategoriesListener(null);
                    }
                })
                .startRequest();
    }

    //region ATTENDEE DB

    public void updateAttendeeProfile(final Map<String, String> updatesMap, AttendeeCategory category, OnFinishListener listener) {
        // Builds `{"data":{...},"categories":serial}`. For example, the map
        // `{"profile_visible":"0"}` with no category becomes `{"data":{"profile_visible":"0"}}`.
        final JSONObject updates = new JSONObject();
        try {
            JSONObject data = new JSONObject();

            for (Map.Entry<String, String> entry : updatesMap.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }

            updates.put("data", data);

            if (category != null) {
                updates.put("categories", category.serial());
            }
        } catch (JSONException e) {
            // If building the JSON fails, the error is only logged, and whatever was assembled so
            // far is still submitted.
            Log.d(TAG, "updateAttendeeProfile", e);
        }

        submitProfileUpdate(updates, listener);
    }

    /**
     * Builds the same payload as `updateAttendeeProfile`, but submits it through the changelist
     * variant.
     */
    public void updateAttendeeProfileWithChangelist(final Map<String, String> updatesMap, AttendeeCategory category, OnFinishListener listener) {
        final JSONObject updates = new JSONObject();
        try {
            JSONObject data = new JSONObject();

            for (Map.Entry<String, String> entry : updatesMap.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }

            updates.put("data", data);

            if (category != null) {
                updates.put("categories", category.serial());
            }
        } catch (JSONException e) {
            Log.d(TAG, "updateAttendeeProfile", e);
        }

        submitProfileUpdateWithChangelist(updates, listener);
    }

    /**
     * The payload is sent as a JSON string under `"updates"`. The auth token is added only when it
     * is non-empty.
     */
    public void submitProfileUpdate(final JSONObject updates, OnFinishListener listener) {
        Map<String, String> map = new HashMap<>(4);
        map.put("updates", updates.toString());
        String authToken = getAuthToken();
        if (Util.hasValue(authToken)) {
            map.put("auth_token", authToken);
        }

        EbApiRequest.with(EbApiEndpoint.profile_update)
                .withValues(map)
                .withRequestAsJSON()
                .withJsonObjectListener((success, call, response) -> {
                    if (!success) {
                        onFinish(false, listener);
                    } else {
                        // Update the local profile
                        updateUserValues(updates);
                        onFinish(true, listener);
                        // Send out notification to update different elements in the UI
                        sync(synced ->
                                Util.runOnUiThread(() ->
                                        BusProvider.post(new OnAttendeeProfileUpdated())));
                    }
                })
                .startRequest();
    }

    public void submitProfileUpdateWithChangelist(
         final JSONObject updates,
        OnFinishListener listener
    ) {
        Map<String, String> map = new HashMap<>(4);
        map.put("updates", updates.toString());
        // Asks the server to include a changelist in the response. It is applied to the local
        // attendee database once the sync callback runs.
        map.put("changelist", "1");
        String authToken = getAuthToken();
        if (Util.hasValue(authToken)) {
            map.put("auth_token", authToken);
        }

        EbApiRequest.with(EbApiEndpoint.profile_update)
                .withValues(map)
                .withRequestAsJSON()
                .withJsonObjectListener((success, call, response) -> {
                    if (!success) {
                        onFinish(false, listener);
                    } else {
                        // Update the local profile
                        updateUserValues(updates);
                        onFinish(true, listener);
                        // Apply the returned changelist, then notify the UI
                        sync(synced -> {
                            // The SQL is applied inside the sync callback, so it runs after the
                            // database sync has reported.
                            insertAttendeeData(response);
                            Util.runOnUiThread(() ->
                                    BusProvider.post(new OnAttendeeProfileUpdated()));
                        });
                    }
                })
                .startRequest();
    }

    /**
     * Decodes the response's changelist into statements and executes them in order on the current
     * attendee database. Nothing runs when there is no open database.
     */
    private void insertAttendeeData(JSONObject object) {
        String[] queries = decodeChangelist(object);
        SQLiteDatabase database = AttendeeDbUtil.currentAttendeeDb();
        if (database == null) {
            return;
        }
        for (String query : queries) {
            database.execSQL(query);
        }
    }

    /**
     * Decodes the Base64 changelist of the response into SQL statements
     */
    private String[] decodeChangelist(JSONObject object) {
        if (object == null) {
            return new String[0];
        }
        try {
            // A missing key raises `JSONException`, which is caught below. An absent or null
            // response also yields no statements.
            String changelist = (String) object.get(PROFILE_KEY_CHANGELIST);
            byte[] decoded = Base64.decode(changelist, Base64.NO_WRAP);
            String queries = new String(decoded, StandardCharsets.UTF_8);
            // The decoded UTF-8 text is split on the five-semicolon separator. For example,
            // `"A;;;;;B"` yields the statements `"A"` and `"B"`.
            return queries.split(";;;;;");
        } catch (JSONException e) {
            Log.d(TAG, "The key changelist does not exist in the response");
            return new String[0];
        }
    }

    public String getAuthToken() {
        // Empty when no external token is stored. In that case the submit methods leave out
        // `auth_token`.
        return (String) Sync.get("external_token", "");
    }

    /**
     * A null listener is tolerated, so callers may pass null.
     */
    protected void onFinish(boolean success, OnFinishListener listener) {
        if (listener != null) {
            listener.onFinish(success);
        }
    }

    /**
     * Turns the submitted updates into a `Profile`, merges it into the current user's stored
     * profile, saves it, and re-identifies the updated user to analytics.
     */
    private void updateUserValues(final JSONObject updates) {
        if (updates == null) {
            return;
        }

        Profile profile2 = SyncLoginRequest.makeProfile(updates);
        UserManager userManager = Product.getInstance().getAppComponent(UserManager.class);
        User currentUser = userManager.getCurrentUser();
        EventbaseAccount account = UserManagerExtKt.eventBaseAccount(currentUser);

        // Returns without changes when there is no current user or no account for that user.
        if (currentUser == null || account == null) {
            return;
        }
        Profile profile1 = currentUser.getProfile();

        // Either profile being null also aborts before anything is merged.
        if (profile1 == null || profile2 == null) {
            return;
        }

        Profile profile = userManager.mergeProfile(profile1, profile2);
        userManager.updateProfile(currentUser.getId(), profile);
        // The user is re-read after saving so that analytics receives the stored merged profile.
        User updatedUser = userManager.getUser(currentUser.getId());
        if (updatedUser != null) {
            Product.getInstance()
                    .getAppComponent(AnalyticsComponent.class)
                    .getAnalyticsIdentifyUseCase()
                    .identify(updatedUser);
        }
    }

    /**
     * Opting in uses the changelist variant, so the attendee database receives the server's
     * changes.
     */
    public void optInAttendeeList(final OnFinishListener listener) {
        final HashMap<String, String> updatesMap = new HashMap<>(3);
        updatesMap.put(AttendeeApi.PROFILE_KEY_PROFILE_VISIBLE, "1");

        updateAttendeeProfileWithChangelist(updatesMap, null, success -> {
            // The opt-out flag is cleared before the result is forwarded, whatever that result is.
            Sync.put("Sync_user_attendee_list_opt_out", false);
            listener.onFinish(success);
        });
    }

    /**
     * Opting out sets `profile_visible` to `"0"`. On success it drops the cached attendee, records
     * the opt-out, and clears the attendee database.
     */
    public void optOutAttendeeList(final OnFinishListener listener) {
        final HashMap<String, String> updatesMap = new HashMap<>(3);
        updatesMap.put(AttendeeApi.PROFILE_KEY_PROFILE_VISIBLE, "0");
        DatabaseComponent component = Product.getInstance().getAppComponent(DatabaseComponent.class);
        component.attendeeDatabaseSyncUseCase();

        updateAttendeeProfile(updatesMap, null, success -> {
            if (success != null && success) {
                // Clear the cached attendee once opted out
                currentAttendee = null;
                Sync.put("Sync_user_attendee_list_opt_out", true);

                deleteDb();
                if (listener != null) {
                    listener.onFinish(true);
                }
            } else {
                // A failed or cancelled update passes `false` or `null` through unchanged, and the
                // local state is left as it was.
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    /**
     * Subclass hook. The base version does nothing and never calls the listener.
     */
    public void activateBadge(Activity activity, OnFinishListener listener) {

    }

    public void removePhoto(OnFinishListener listener) {
        final HashMap<String, String> updatesMap = new HashMap<>();
        // Both picture URLs are cleared by submitting empty strings through the normal profile
        // update.
        updatesMap.put(JSON_PICTURE_URL, "");
        updatesMap.put(JSON_PICTURE_BIG_URL, "");
        updateAttendeeProfile(updatesMap, null, listener);
    }

    public boolean isDefaultAuthStrategySocialNetwork() {
        return false;
    }

    public void createAttendeeAccount(Collection<CreateAccountField> fields, OnFinishListener listener) {

    }

    public void importPhoto(final Activity context, final SocialNetwork network, final OnFinishListener listener) {

    }

    /**
     * Uploads the image at the given path through `ProfileImageUploadRequestBuilder`, which
     * reports to the listener.
     */
    public void importPhoto(final String imagePath, final OnFinishListener listener) {
        ProfileImageUploadRequestBuilder builder = new ProfileImageUploadRequestBuilder();
        builder.setImage(imagePath);
        builder.runRequest(listener);
    }

    public void importProfileFromSocialNetwork(final Activity activity, final SocialNetwork network, final OnFinishListener listener) {

    }

    //endregion

    //region SYNC LOGIC

    /**
     * Method that sync the attendee data for the current db:
     * - favorites
     * - feedbacks
     * - meetings
     * - notes
     * - game scanned connections
     * - direct messages
     * - social messages
     */
    public void syncAllData() {
        // Does nothing unless a token is stored. Each category is also throttled on its own
        // through `shouldSync`, which returns false when there is no internet connection.
        if (isLoggedIn()) {
            boolean sync = false;
            if (shouldSync(PREF_FAVORITE_LAST_SYNC_TIME)) {
                FavoriteSyncApi.getInstance().syncFavorites(null);
                // The sync time is recorded when the sync is started, not when it completes, so a
                // failed sync still waits out the full delay before retrying.
                updateSyncTime(PREF_FAVORITE_LAST_SYNC_TIME);
                sync = true;
            }
            if (shouldSync(PREF_NOTE_LAST_SYNC_TIME)) {
                NoteSyncApi noteSyncApi = Product.getInstance().getAppComponent(NoteSyncApi.class);
                noteSyncApi.syncNotes();
                updateSyncTime(PREF_NOTE_LAST_SYNC_TIME);
                sync = true;
            }
            if (shouldSync(PREF_FEEDBACK_LAST_SYNC_TIME)) {
                Product.getInstance().getFeedbackSyncApi().sync(null);
                updateSyncTime(PREF_FEEDBACK_LAST_SYNC_TIME);
                sync = true;
            }
            if (shouldSync(PREF_MEETING_LAST_SYNC_TIME)) {
                Product.getInstance().getAppComponent(MeetingsApi.class).getMeetings();
                updateSyncTime(PREF_MEETING_LAST_SYNC_TIME);
                sync = true;
            }
            if (shouldSync(PREF_GAME_LAST_SYNC_TIME)) {
                GameApi.getInstance().sync();
                updateSyncTime(PREF_GAME_LAST_SYNC_TIME);
                sync = true;
            }
            if (shouldSync(PREF_MESSAGE_LAST_SYNC_TIME)) {
                // Direct messages are synced only after the attendee database sync reports,
                // whatever its result.
                sync(b -> AttendeeMessagingApi.getInstance().syncDirectMessages(Controller.getContext()));
                updateSyncTime(PREF_MESSAGE_LAST_SYNC_TIME);
                sync = true;
            }
            if (shouldSync(PREF_SOCIAL_MESSAGE_LAST_SYNC_TIME)) {
                SocialMessageApi.getInstance().syncAll();
                updateSyncTime(PREF_SOCIAL_MESSAGE_LAST_SYNC_TIME);
                sync = true;
            }

            // The sync-all event and the named-user update happen only if at least one category
            // was started.
            if (sync) {
                BusProvider.post(new OnAttendeeSyncAllData());
                sendNamedUser();
            }
        }
    }

    /**
     * Unlike `syncAllData`, this ignores the throttle and does not update any last-sync times, so
     * a later `syncAllData` may repeat these syncs.
     */
    public void syncAllDataAfterActivate() {
        if (isLoggedIn()) {
            FavoriteSyncApi.getInstance().syncFavorites(null);
            Product.getInstance().getAppComponent(NoteSyncApi.class).syncNotes();
            Product.getInstance().getFeedbackSyncApi().sync(null);
            Product.getInstance().getAppComponent(MeetingsApi.class).getMeetings();
            GameApi.getInstance().sync();
            sync(b -> AttendeeMessagingApi.getInstance().syncDirectMessages(Controller.getContext()));
            SocialMessageApi.getInstance().syncAll();
            BusProvider.post(new OnAttendeeSyncAllData());
            sendNamedUser();
        }
    }

    protected void sendNamedUser() {
        // With no stored id the named user becomes `"-1"`.
        long userId = (Long) Sync.get("Sync_user_id", -1L);
        PushAppComponent component = Product.getInstance().getAppComponent(PushAppComponent.class);
        PushTagService tagService = component != null ? component.getTagService() : null;
        if (tagService != null) {
            tagService.setNamedUser(Long.toString(userId));
        }
    }

    /**
     * Base behaviour has no stored credentials to use. It reports `false` only when
     * `notifyFailure` is set, and otherwise never calls the listener.
     */
    public void autoLogin(OnFinishListener listener, boolean notifyFailure) {
        if (listener != null && notifyFailure) {
            listener.onFinish(false);
        }
    }

    //endregion

    /**
     * reset internal database
     */
    @Deprecated
    protected void deleteDb() {
        DatabaseComponent component = Product.getInstance().getAppComponent(DatabaseComponent.class);
        // `first(false)` turns an empty stream into `false`, which is logged like an error. The
        // clear runs on the IO scheduler and nothing waits for it.
        FlowExtensionKt.observable(component.attendeeDatabaseUseCase().clear())
                .first(false)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        (cleared, error) -> {
                            if (error != null || !cleared) {
                                Log.d(TAG, "Failed to clear database: " + error);
                            }
                        }
                );
    }

    /**
     * Checks if the db exists
     */
    @Deprecated
    public boolean isDBPresent() {
        // Presence means `currentAttendeeDb()` returns an open database for the current attendee.
        return AttendeeDbUtil.currentAttendeeDb() != null;
    }

    /**
     * see if sync API is needed for that request
     * but always return false if no internet
     */
    private boolean shouldSync(String requestName) {
        // No connection means no sync, whatever the last sync time.
        if (!NetworkUtil.isInternetConnected()) {
            return false;
        }
        final long lastSync = Prefs.getInstance().get(requestName, 0L);
        // For example, with `syncDelaySeconds()` equal to 300 the threshold is 300000 ms. A last
        // sync 200000 ms ago is not due, while a stored value of 0 (never synced) is always due.
        return (System.currentTimeMillis() - lastSync) > 1000L * CONFIG.syncDelaySeconds();
    }

    /**
     * update a given request last sync time
     */
    private void updateSyncTime(String requestName) {
        Prefs.getInstance().put(requestName, System.currentTimeMillis());
    }

    /**
     * `newAttendee` is true only when a profile was created during this login.
     */
    public interface OnAttendeeActivatedListener {
        void onAttendeeActivated(boolean newAttendee);

        void onFail();

        void onCancel();
    }

    //region BUS EVENTS

    public static class OnAttendeeProfileUpdated {
        public OnAttendeeProfileUpdated() {
            super();
        }
    }

    public static class OnAttendeeBadgeActivated {
        public OnAttendeeBadgeActivated() {
            super();
        }
    }

    public static class OnAttendeeLogout {

        /**
         * Used to specify whether a loader screen should be displayed or not.
         */
        public boolean launchLoader;
        /**
         * Set by `logout` unless navigation was deferred, and always set when the event requires
         * login.
         */
        public boolean launchMultiEventGuide;

        public OnAttendeeLogout() {
            super();
        }

    }

    public static class OnAttendeeLogin {
        public OnAttendeeLogin() {
            super();
        }
    }

    public static class OnAttendeeSyncAllData {
        public OnAttendeeSyncAllData() {
            super();
        }
    }
    //endregion

    //region Setup implementation calls

    /**
     * Bus event for a ready attendee database
     */
    public static class OnAttendeeDbReady {

        public OnAttendeeDbReady() {
            super();
        }
    }

    /**
     * The listener for getting a list of categories
     */
    private interface OnGetCategoriesListener {
        /**
         * Receives the active categories, or `null` when the response was missing or could not be
         * parsed.
         */
        void onGetCategoriesListener(List<AttendeeCategory> result);
    }

    /**
     * The listener for when the attendee selects a category
     */
    private interface OnCategorySelectedListener {
        void onCategorySelected(AttendeeCategory selectedCategory);
    }

    //endregion
}
