/*
 * Logs a user in with a username and password through the live authenticate endpoint, then saves
 * the returned user into the user manager, push tags, Sync preferences and analytics. run checks
 * connectivity and queues the request on the network thread. onWrite posts getPostValues plus the
 * device push id as JSON. onRead parses the reply and calls saveProfile before reporting the
 * result. Each outcome ends in onFullyFinished or onNetworkError, which dismiss the loading dialog
 * and notify the OnSyncLoginRequest listener. Subclasses change the posted fields and extra
 * accounts through getPostValues and makeAccounts.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.pritelor.analytics2.AnalyticsComponent;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.Account;
import com.pritelor.core.user.EventbaseAccount;
import com.pritelor.core.user.EventbaseProfile;
import com.pritelor.core.user.Profile;
import com.pritelor.core.user.Role;
import com.pritelor.core.user.User;
import com.pritelor.core.user.UserManager;
import com.pritelor.push.PushAppComponent;
import com.pritelor.push.messages.tags.PushTagService;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.controllers.DialogController;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.pojo.DatabaseAccessRestrictionUpdater;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncLoginRequest extends HttpRequest {

    private static final String TAG = "SyncLoginRequest";

    protected static final String MERGE_IDS = "merge_ids";

    //--------------------------------------------------------------------------------------------
    // JSON keys in the response JSON from eventbase API server
    //--------------------------------------------------------------------------------------------
    private static final String JSON_QR_CODE = "qr_code";
    private static final String JSON_ORIGINAL_SERIAL = "original_serial";

    protected boolean mHasMergeIds = false;
    /**
     * Set only by the four-argument constructor; with the one-argument constructor it stays null,
     * so every dismiss is null-guarded.
     */
    private DialogFragment mLoginDialog;

    protected SharedPreferences mDefaultPrefs;

    /**
     * Receives exactly one final outcome per finished path: onFullyFinished with success, code and
     * message, or onNetworkError.
     */
    protected OnSyncLoginRequest mOnSyncLoginRequest;

    /**
     * Runs the sync login request
     *
     * @param context               the context
     * @param username              the username
     * @param password              the password
     * @param onSyncLoginRequest    the callback listener
     */
    public static void run(Context context, String username, String password,
                           OnSyncLoginRequest onSyncLoginRequest) {
        // When offline, the listener is told at once on the calling thread, and no request or
        // loading dialog is created.
        if (NetworkUtil.isInternetConnected()) {
            ThreadManager.network().run(
                    new SyncLoginRequest(context, username, password, onSyncLoginRequest));
        } else {
            onSyncLoginRequest.onNetworkError();
        }
    }

    /**
     * Field initializers run before any constructor body, so this context is already set when the
     * one-argument constructor reads default preferences from it.
     */
    protected final Context mContext = Controller.getContext();
    protected String mUsername, mPassword;

    /**
     * Creates a new SyncLoginRequest
     *
     * @param context               a valid context
     * @param username              a valid username
     * @param password              a valid password
     * @param onSyncLoginRequest    the login callback
     */
    public SyncLoginRequest(Context context, String username, String password,
                            OnSyncLoginRequest onSyncLoginRequest) {
        this(onSyncLoginRequest);
        mUsername = username;
        mPassword = password;

        // The dialog is shown as soon as the request is built, before it runs, and is dismissed
        // later by onFullyFinished or onNetworkError.
        mLoginDialog = DialogController.showLoadingDialog();
    }

    public SyncLoginRequest(OnSyncLoginRequest onSyncLoginRequest) {
        mOnSyncLoginRequest = onSyncLoginRequest;
        mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public String uri() {
        return EbApiEndpoint.live_authenticate.getUrl();
    }

    @Override
    protected boolean onSendHeaders(HttpURLConnection connection) throws IOException {
        super.onSendHeaders(connection);
        connection.setRequestProperty("Content-Type", "application/json");
        return false;
    }

    @Override
    protected Object onWrite() throws IOException {
        // Taken through the overridable getPostValues so a subclass can replace the credential
        // fields while keeping the push id and JSON encoding below.
        final Map<String, Object> post = getPostValues();

        // Add the push id
        PushAppComponent appComponent =
                Product.getInstance().getAppComponent(PushAppComponent.class);
        // The push id is optional: with no push component or no id yet, the body carries only the
        // login fields.
        if (appComponent != null) {
            String pushId = appComponent.getService().getDevicePushId();
            if (pushId != null) {
                post.put(appComponent.getService().getDevicePushIdKey(), pushId);
            }
        }

        JSONObject jsonObj = new JSONObject();
        // If one put fails, the exception is logged and the entries already added are still sent.
        try {
            for (Map.Entry<String, Object> entry : post.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Log.d(TAG, "onWrite", e);
        }
        return jsonObj.toString();
    }

    /**
     * Sized for the three login fields; onWrite may add a fourth, the push id, to the same map.
     */
    protected Map<String, Object> getPostValues() {
        final Map<String, Object> post = new HashMap<>(3);
        post.put("user", mUsername);
        post.put("pass", mPassword);
        post.put("pid", Model.getPid());
        return post;
    }

    @Override
    protected void onRead(HttpURLConnection connection) throws IOException {
        // A non-empty error response skips body parsing entirely and always finishes as a failure.
        final String errorResponse = errorResponse();
        if (TextUtils.isEmpty(errorResponse)) {
            String string = readString(connection);

            Log.d(TAG, string);

            JSONObject object;
            try {
                object = new JSONObject(string);
                // A server-side error_code finishes as a failure with a null message, so
                // onFullyFinished falls back to the default failure text for display.
                if (object.has("error_code")) {
                    int errorCode = object.getInt("error_code");
                    onFullyFinished(false, null, errorCode);
                } else {
                    // The username is stored only after the reply shows no error code, so a
                    // rejected login leaves the saved username unchanged.
                    if (Util.hasValue(mUsername)) {
                        Sync.put("Sync_username", mUsername);
                    }

                    // saveProfile can throw JSONException, for example when user.id is missing;
                    // that lands in the catch below and reports failure instead of success.
                    saveProfile(object, mPid, connection);
                    onFullyFinished(true, object);
                }
            } catch (JSONException e) {
                Log.d(TAG, "onRead: " + e.getMessage());
                onFullyFinished(false);
            }

        } else {
            // The error body is parsed only to log its message; the reported result is a plain
            // failure either way.
            try {
                final JSONObject object = new JSONObject(errorResponse);
                final String errorMessage = object.getString("message");
                Log.i(TAG, "failed=" + errorMessage);
            } catch (JSONException e) {
                Log.d(TAG, "Sync.LoginRequest(): " + e.getMessage());
                Log.i(TAG, "failed=" + errorResponse);
            }
            onFullyFinished(false);
        }
    }

    /**
     * Hook for subclasses that need the parsed reply; this version drops the object and reports
     * only the flag.
     */
    protected void onFullyFinished(boolean success, JSONObject object) {
        onFullyFinished(success);
    }


    /**
     * Turns each key and value of roles_map into a Role. If roles_map is missing or any entry
     * fails, the partial list is dropped and an empty list is returned.
     */
    private static List<Role> makeRoles(final JSONObject object) {
        try {

            List<Role> roles = new ArrayList<>();

            JSONObject role_map = object.getJSONObject("roles_map");

            Iterator<String> iter = role_map.keys();
            while (iter.hasNext()) {
                final String key = iter.next();
                String role = role_map.getString(key);
                roles.add(new Role(key,role));
            }

            return roles;
        } catch (JSONException e) {
            Log.d(TAG, "SyncLoginRequest.makeRoles(): " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Creates a Eventbase user profile from the eventbase JSON profile
     *
     * @param object the JSON object
     * @return the Profile, or null if it could not be parsed
     */
    static Profile makeProfile(final JSONObject object) {
        try {
            return new EventbaseProfile(object);
        } catch (JSONException e) {
            Log.d(TAG, "SyncLoginRequest.makeUser(): " + e.getMessage());
            return null;
        }
    }

    /**
     * Replaces every ua_tag tag with the user's ua_tags array. Duplicates collapse in the set, and
     * a missing user or array leaves the tags untouched.
     */
    private static void addPushServiceTags(final JSONObject object) {
        PushAppComponent appComponent = Product.getInstance().getAppComponent(PushAppComponent.class);
        PushTagService tagService = appComponent != null ? appComponent.getTagService() : null;
        if (tagService == null) {
            // Nothing to do if we are lacking a compatible push service
            return;
        }

        try {
            JSONObject user = object.optJSONObject("user");
            if (user != null) {
                JSONArray tags = user.optJSONArray("ua_tags");
                if (tags != null) {
                    HashSet<String> tagSet = new HashSet<>();
                    for (int i = 0; i < tags.length(); i++) {
                        tagSet.add(tags.getString(i));
                    }
                    tagService.replaceTags("ua_tag", tagSet);
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "SyncLoginRequest.addPushServiceTags(): " + e.getMessage());
        }
    }

    private static void saveInternalPrefs(final JSONObject object, final String pid) {
        // All three nested objects are read before any Sync write, so a missing user, profile or
        // data object leaves every stored value unchanged.
        try {
            // Save prefs
            JSONObject user = object.getJSONObject("user");
            JSONObject profile = user.getJSONObject("profile");
            JSONObject data = profile.getJSONObject("data");

            String permissions = object.optString("permissions");
            String gameRole = object.optString("game_role");
            boolean profilePopulated = profile.optBoolean("populated", false);
            // Opt-out is true only for the exact string "0"; a missing key defaults to "1", which
            // means the user stays listed.
            boolean attendeeListOptOut = data.optString("profile_visible", "1").equals("0");
            // -1 is stored when the profile has no top_filter.
            int topFilter = data.optInt("top_filter", -1);
            String qrCode = data.optString(JSON_QR_CODE);
            String original_serial = data.optString(JSON_ORIGINAL_SERIAL);

            String cache = data.toString();

            Sync.setUserFullData(user.toString());
            Sync.put("Sync_user_permissions", permissions);
            Sync.put("Sync_user_game_role", gameRole);
            Sync.put("Sync_user_profile_exists", profilePopulated);
            Sync.put("top_filter", topFilter);
            Sync.put("pref_qr_code", qrCode);
            Sync.put("Sync_original_serial", original_serial);
            Sync.cacheUserData(cache);
            Sync.put("Sync_user_attendee_list_opt_out", attendeeListOptOut);

        } catch (JSONException e) {
            Log.d(TAG, "SyncLoginRequest.saveInternalPrefs(): " + e.getMessage());
        }
    }


    void saveProfile(final JSONObject object, final String pid, final HttpURLConnection connection)
            throws JSONException {
        if (object != null) {

            // Read before any user data is written, so analytics can tell a fresh login from a
            // re-login.
            boolean isNewLogin = !AttendeeApi.getInstance().isLoggedIn();

            AppInfoProvider infoProvider = Product.getInstance().getAppComponent( AppInfoProvider.class );
            infoProvider.setAttendeeGroupCode( object.optString("attendee_group_code", "") );

            UserManager userManager = Product.getInstance().getAppComponent(UserManager.class);

            // May be null when the profile cannot be parsed; it is still passed on to the user
            // manager.
            Profile userProfile = makeProfile(object);

            // collect the accounts
            List<Account> accounts = makeAccounts();

            // add in the current one
            accounts.add(new EventbaseAccount(object, System.currentTimeMillis()));

            List<Role> roles = makeRoles(object);

            // Throws if user or its id is missing, after the attendee group code above has already
            // been set.
            long userId = object.getJSONObject("user").getLong("id");

            // An existing user has its profile, accounts and roles updated for this pid; an
            // unknown id gets a new user built from the same values.
            boolean isNewUser = userManager.getUser(userId) == null; // has profile never existed?

            if (!isNewUser) {
                userManager.updateProfile( userId, userProfile );
                userManager.addAccounts(userId, pid, accounts);
                userManager.updateRoles(userId, pid, roles);
            } else {
                userManager.createUser(userId, pid, userProfile, roles, accounts);
            }

            addPushServiceTags(object);

            // Snapshot taken before saveInternalPrefs overwrites the permissions, so the
            // comparison below sees old against new values.
            List<String> permissions = Sync.getPermissions();

            saveInternalPrefs(object, pid);

            List<String> newPermissions = Sync.getPermissions();
            if (!permissions.equals(newPermissions)) {
                // Reset table when permissions change
                new DatabaseAccessRestrictionUpdater().resetTable(true);
            }

            User currentUser = userManager.getCurrentUser();
            analytics(currentUser, connection, isNewLogin);
        }

        // The session header is saved even when the object is null.
        String sessionInfo = connection.getHeaderField("X-Session-Info");
        if (Util.hasValue(sessionInfo)) {
            NetworkUtil.saveEbApiHmacKey(sessionInfo);
        }
    }


    /**
     * The base login adds no extra accounts; saveProfile appends the Eventbase account itself.
     */
    protected List<Account> makeAccounts() {
        return new ArrayList<>();
    }

    /**
     * Identifies the current user and groups by their roles. Only on a new login does it track a
     * login event, whose provider is "eventbase" unless any account's provider id differs from
     * "eb". For example, accounts "eb" and "sso" give "custom".
     */
    private void analytics(final User user, final HttpURLConnection connection, final boolean isNewLogin) {

        AnalyticsComponent analyticsComponent = Product.getInstance().getAppComponent(AnalyticsComponent.class);

        analyticsComponent.getAnalyticsIdentifyUseCase().identify( user );
        if( user != null ) analyticsComponent.getAnalyticsGroupUseCase().group( user.getRoles() );

        if( isNewLogin ){

            String providerId = "eventbase";
            if( user != null ) {
                for (Account account : user.getAccounts()) {
                    if( !account.getProviderId().equals( "eb" ) ){
                        providerId = "custom";
                    }
                }
            }

            analyticsComponent.getAnalyticsTrackUseCase().track( new LoginTrackEvent( providerId ), event -> event );
        }
    }

    @Override
    protected void onFinish(boolean success) {
        // Only failures are handled here. A 401 is treated as rejected credentials and goes
        // through onFullyFinished; any other failure code is treated as a network error.
        if (!success) {
            if (getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                onFullyFinished(false);
            } else {
                onNetworkError();
            }
        }
    }

    /**
     * Fills in the request's own error message and a zero error code.
     */
    protected void onFullyFinished(boolean succeesful) {
        onFullyFinished(succeesful, getErrorMessage(), 0);
    }

    /**
     * Called to fully finish the login request
     *
     * @param success      <code>true</code> if the request was successful, <code>false</code>
     *                     otherwise
     * @param errorMessage The error message from eventbase
     * @param errorCode    The eventbase error code
     */
    protected void onFullyFinished(final boolean success, final String errorMessage,
                                   final int errorCode) {
        // Runs on the UI thread because it dismisses a dialog and may show a popup.
        Util.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }

                // The fallback text is used only for the popup; the listener receives the original
                // errorMessage, which may be null or empty.
                String message = errorMessage;
                if (TextUtils.isEmpty(message)) {
                    if (success) {
                        message = mContext.getString(R.string.Login_successful);
                    } else {
                        message = SEMANTICS.loginDialogFailureDialogMessage();
                    }
                }

                // Only success shows a popup; a failure is left for the listener to present.
                if (success) {
                    AlertUtil.getPopupAlert().text(message).show();
                }
                mOnSyncLoginRequest.onFullyFinished(success, errorCode, errorMessage);
            }
        });
    }

    /**
     * Called when there is a networking error.
     * Main-thread safe.
     */
    protected void onNetworkError() {
        // Posted to the UI thread so the dialog is dismissed before the listener is told.
        Util.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                mOnSyncLoginRequest.onNetworkError();
            }
        });
    }

    public interface OnSyncLoginRequest {

        void onFullyFinished(boolean success, int errorCode, String errorMsg);

        void onNetworkError();
    }
}
