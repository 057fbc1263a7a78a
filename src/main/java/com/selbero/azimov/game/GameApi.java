/*
 * Keeps the gamification data (tabs, the action catalogue, the user's rank and stats, the
 * leaderboard) and records and uploads user game actions. Each getter starts an EbApiRequest whose
 * listener caches the result in a field and in Prefs and posts an otto bus event, then falls back
 * to the field, then to the Prefs copy, then to an empty value. Parsing tabs fills
 * mAvailableActions, which the action checks read, so actions other than CODE pass those checks
 * only after tabs have been loaded. Triggered actions are stored through GameUserAction on the
 * network thread and later sent in one batch by syncGameUserActions, which marks them synchronised
 * only after a successful response.
 */
package com.selbero.azimov.game;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.interfaces.OnFinishResultListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.GameUserAction;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.EbApiRequest;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TODO: make this class thread safe
 */
public class GameApi {

    /**
     * Prefs keys holding the raw JSON of the last successful responses, read back when a request
     * yields nothing.
     */
    private static final String PREF_GAME_TABS_JSON_ARRAY = "PREF_GAME_TABS_JSON_ARRAY";
    private static final String PREF_GAME_USER_GLOBAL_STATS = "PREF_GAME_USER_GLOBAL_STATS";
    private static final String PREF_LEADERBOARD_JSON_ARRAY = "PREF_LEADERBOARD_JSON_ARRAY";
    /**
     * Prefix for per-index flags that stop NAV_ITEM being recorded more than once for the same
     * menu index.
     */
    private static final String PREF_MENU_ITEM_CLICKED = "PREF_MENU_ITEM_CLICKED";

    private static final String TAG = GameApi.class.getName();

    /**
     * Last tab list, kept across calls, so a failed request returns the previous result instead of
     * an empty one.
     */
    @Nullable
    private ArrayList<GameTab> mGameTabs;

    @Nullable
    private ArrayList<GameLeader> mLeaderboard;

    /**
     * Action catalogue rebuilt from the tabs on every parse; it stays null until tabs are first
     * parsed, and the trigger checks treat null as no enabled actions.
     */
    @Nullable
    private Map<String, GameAction> mAvailableActions;

    @Nullable
    private GameUserGlobalStats mGameUserGlobalStats;

    /**
     * One GameApi per pid from Model.getPid(), so each pid keeps its own cached tabs, stats and
     * leaderboard.
     */
    protected static Map<String, GameApi> INSTANCES_PER_PID = new HashMap<>();

    protected GameApi() {
    }

    /**
     * Creates the instance for the current pid on first use and returns that same instance on
     * later calls for the pid.
     */
    public static GameApi getInstance() {
        String pid = Model.getPid();
        if (!INSTANCES_PER_PID.containsKey(pid)) {
            INSTANCES_PER_PID.put(pid, new GameApi());
        }
        return INSTANCES_PER_PID.get(pid);
    }

    /**
     * @return a 'always not null' ArrayList<GameTab>
     * @throws GameActionsNoPermissionException when request is not allowed because of product settings or missing necessary extension
     */
    @WorkerThread
    public ArrayList<GameTab> getTabs() throws GameActionsNoPermissionException {
        // Throws only when the user is logged in and actions are disabled or not permitted; a
        // logged-out user passes even with actions disabled. The fallbacks below run if the
        // listener has not set mGameTabs by the time startRequest returns.
        if (!isEnabled() && isLoggedIn()) {
            throw new GameActionsNoPermissionException();
        }

        // fetch from API
        EbApiRequest.with(EbApiEndpoint.action_get_sections).asGet().withJsonArrayListener((status, request, tabsJSONArray) -> {
            if (status && tabsJSONArray != null) {
                // An empty array leaves the earlier tabs, the catalogue and the Prefs copy as they
                // were.
                if (tabsJSONArray.length() == 0) {
                    // request was successful but no tab is defined as response
                    // -> avoid parsing and saving tabs
                    return;
                }
                // Saved before parsing, so the Prefs copy is the raw response even if parsing
                // stops partway.
                saveTabsJSONArrayInPrefs(tabsJSONArray);
                mGameTabs = parseTabsFromJSONArray(tabsJSONArray, true);
            }
        }).startRequest();

        // if we didn't get tabs from the webservice -> return the last results we got from the network call
        if (mGameTabs == null) {
            // Cached tabs are parsed with events off, so subscribers are notified only of data
            // fresh from the network.
            JSONArray tabsJSONArrayFromPrefs = loadTabsJSONArrayFromPrefs();
            if (tabsJSONArrayFromPrefs != null) {
                mGameTabs = parseTabsFromJSONArray(tabsJSONArrayFromPrefs, false);
            }
        }

        if (mGameTabs == null) {
            // Defaults to an empty ArrayList
            mGameTabs = new ArrayList<>();
        }

        // Returns the shared field itself, so later refreshes replace the reference but do not
        // change a list a caller already holds.
        return mGameTabs;
    }

    private void saveTabsJSONArrayInPrefs(@NonNull JSONArray tabsJSONArray) {
        Prefs.getInstance().put(PREF_GAME_TABS_JSON_ARRAY, tabsJSONArray.toString());
    }

    @Nullable
    private JSONArray loadTabsJSONArrayFromPrefs() {
        JSONArray tabsJSONArrayFromPrefs = null;
        Prefs prefs = Prefs.getInstance();
        if (prefs.contains(PREF_GAME_TABS_JSON_ARRAY)) {
            try {
                tabsJSONArrayFromPrefs = new JSONArray(prefs.get(PREF_GAME_TABS_JSON_ARRAY, null));
            } catch (JSONException e) {
                Log.e(TAG, "Error while parsing tabs JSON array from prefs", e);
            }
        }
        return tabsJSONArrayFromPrefs;
    }

    /**
     * Replaces mAvailableActions before the loop, so actions from a previous parse are dropped.
     * Null results from GameTabFactory are skipped. A JSONException stops the loop, returns the
     * tabs parsed so far and skips the OnGameTabsUpdated event, though OnGameTabUpdated events
     * already posted remain sent.
     */
    @NonNull
    private ArrayList<GameTab> parseTabsFromJSONArray(@NonNull JSONArray tabsJSONArray, boolean postUDpdated) {
        ArrayList<GameTab> gameTabs = new ArrayList<>(tabsJSONArray.length());
        mAvailableActions = new HashMap<>();
        try {
            for (int i = 0; i < tabsJSONArray.length(); i++) {
                GameTab gameTab = GameTabFactory.makeGameTab(tabsJSONArray.getJSONObject(i));
                if (gameTab != null) {
                    if (gameTab instanceof GameTabActions) {
                        mAvailableActions.putAll(((GameTabActions) gameTab).getAvailableActions());
                    }
                    gameTabs.add(gameTab);
                    if (postUDpdated) {
                        BusProvider.post(new OnGameTabUpdated(gameTab));
                    }
                }
            }

            if (postUDpdated) {
                BusProvider.post(new OnGameTabsUpdated(gameTabs));
            }

        } catch (JSONException e) {
            Log.e(TAG, "error parsing action_get_sections JSON", e);
        }
        return gameTabs;
    }

    /**
     * @return a 'always not null' GameUserGlobalStats
     */
    @NonNull
    public GameUserGlobalStats getUserGlobalStats() {
        // fetch from API
        EbApiRequest.with(EbApiEndpoint.action_get_rank).withUniqueRoleAsUrlParam().asGet().withJsonObjectListener((status, request, gameUserGlobalStatsJSON) -> {
            // On success the stats replace the field, are saved and are announced on the bus
            // through onReceiveGameUserGlobalStats.
            if (status && gameUserGlobalStatsJSON != null) {
                onReceiveGameUserGlobalStats(gameUserGlobalStatsJSON);
            }
        }).startRequest();

        // loads data from cached response if none has been retrieved
        if (mGameUserGlobalStats == null) {
            // Prefs is read only when no stats are held yet, so stats from an earlier call win
            // over the stored copy.
            mGameUserGlobalStats = loadGameUserGlobalStatsFromPrefs();
        }

        // if still null create empty instance
        if (mGameUserGlobalStats == null) {
            mGameUserGlobalStats = new GameUserGlobalStats();
        }

        return mGameUserGlobalStats;
    }

    /**
     * Shared by the rank request and the sync response, so both update the field, the Prefs copy
     * and OnGameUserGlobalStatsChanged subscribers in the same way.
     */
    private void onReceiveGameUserGlobalStats(@NonNull JSONObject gameUserGlobalStatsJSON) {
        mGameUserGlobalStats = new GameUserGlobalStats(gameUserGlobalStatsJSON);
        saveGameUserGlobalStatsToPrefs(gameUserGlobalStatsJSON);
        BusProvider.post(new OnGameUserGlobalStatsChanged(mGameUserGlobalStats));
    }

    /**
     * A stored value that does not parse is ignored and null is returned, letting the caller fall
     * back to an empty GameUserGlobalStats.
     */
    private GameUserGlobalStats loadGameUserGlobalStatsFromPrefs() {
        Prefs prefs = Prefs.getInstance();
        GameUserGlobalStats gameUserGlobalStats = null;
        if (prefs.contains(PREF_GAME_USER_GLOBAL_STATS)) {
            try {
                gameUserGlobalStats = new GameUserGlobalStats(new JSONObject(prefs.get(PREF_GAME_USER_GLOBAL_STATS, "{}")));
            } catch (JSONException ignored) {
            }
        }
        return gameUserGlobalStats;
    }

    private void saveGameUserGlobalStatsToPrefs(@NonNull JSONObject gameUserGlobalStatsJSON) {
        Prefs.getInstance().put(PREF_GAME_USER_GLOBAL_STATS, gameUserGlobalStatsJSON.toString());
    }

    /**
     * @return a 'always not null' ArrayList<GameLeader>
     */
    @NonNull
    public ArrayList<GameLeader> getLeaderboard() {
        // show_names=1 is sent with each leaderboard request.
        Map<String, String> params = new HashMap<>();
        params.put("show_names", "1");

        // fetch from API
        EbApiRequest.with(EbApiEndpoint.action_leaderboard).withUniqueRoleAsUrlParam().asGet().withValues(params)
                .withJsonArrayListener((status, request, leaderboardJSONArray) -> {
                    // Unlike tabs, an empty array is accepted, saved and posted, replacing an
                    // earlier non-empty leaderboard.
                    if (status && leaderboardJSONArray != null) {
                        saveLeaderboardToPrefs(leaderboardJSONArray);
                        mLeaderboard = parseLeaderboardJSONArray(leaderboardJSONArray);
                        BusProvider.post(new OnLeaderboardUpdated(mLeaderboard));
                    }
                }).startRequest();

        if (mLeaderboard == null) {
            // parse cached leaderboard JSON
            JSONArray leaderboardJSONArrayFromPrefs = loadLeaderboardJSONArrayFromPrefs();
            if (leaderboardJSONArrayFromPrefs != null) {
                mLeaderboard = parseLeaderboardJSONArray(leaderboardJSONArrayFromPrefs);
            }
        }

        if (mLeaderboard == null) {
            // Defaults to an empty ArrayList
            mLeaderboard = new ArrayList<>();
        }

        return mLeaderboard;
    }

    @Nullable
    private JSONArray loadLeaderboardJSONArrayFromPrefs() {
        JSONArray leaderboardJSONArray = null;
        Prefs prefs = Prefs.getInstance();
        if (prefs.contains(PREF_LEADERBOARD_JSON_ARRAY)) {
            try {
                leaderboardJSONArray = new JSONArray(prefs.get(PREF_LEADERBOARD_JSON_ARRAY, null));
            } catch (JSONException e) {
                Log.e(TAG, "Error while parsing leaderboard JSON array from prefs", e);
            }
        }
        return leaderboardJSONArray;
    }

    private void saveLeaderboardToPrefs(@NonNull JSONArray leaderboardJSONArray) {
        Prefs.getInstance().put(PREF_LEADERBOARD_JSON_ARRAY, leaderboardJSONArray.toString());
    }

    /**
     * optJSONObject gives null for an entry that is not an object, and that null is passed to the
     * GameLeader constructor, so the result has one GameLeader per array element.
     */
    @NonNull
    private ArrayList<GameLeader> parseLeaderboardJSONArray(@NonNull JSONArray jsonArray) {
        ArrayList<GameLeader> gameLeaders = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject JSONObject = jsonArray.optJSONObject(i);
            gameLeaders.add(new GameLeader(JSONObject));
        }
        return gameLeaders;
    }

    //
    // Actions trigger
    //

    public void triggerAction(GameActionType gameActionType) {
        // Every overload ends in triggerAction(String, Map, OnFinishResultListener), which hands
        // the work to the network thread.
        triggerAction(gameActionType.toString(), null, null);
    }

    public void triggerAction(@NonNull String key) {
        triggerAction(key, null, null);
    }

    public void triggerActionWithDataObject(GameActionType gameActionType, @NonNull DataObject object) {
        triggerActionWithDataObject(gameActionType.toString(), object, null, null);
    }

    public void triggerActionWithDataExt(GameActionType gameActionType, @NonNull DataObject object, @Nullable String salt) {
        triggerActionWithDataExt(gameActionType.toString(), object, salt);
    }

    public void triggerActionWithDataExt(@NonNull String key, @NonNull DataObject object, @Nullable String salt) {
        // With an empty or null salt nothing is recorded at all. Otherwise data gets a "hash"
        // entry made of the first seven characters of MathUtil.sha256(salt).
        if (!TextUtils.isEmpty(salt)) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("hash", MathUtil.sha256(salt).substring(0, 7));
            triggerActionWithDataObject(key, object, extra, null);
        }
    }

    public void triggerActionWithDataObject(GameActionType gameActionType, @NonNull DataObject object, @Nullable Map<String, Object> extra) {
        triggerActionWithDataObject(gameActionType.toString(), object, extra, null);
    }

    public void triggerActionWithDataObject(GameActionType gameActionType, @NonNull DataObject object, @Nullable OnFinishResultListener<String> onFinishResultListener) {
        triggerActionWithDataObject(gameActionType.toString(), object, null, onFinishResultListener);
    }

    public void triggerActionWithDataObject(@NonNull String key, @NonNull DataObject object, @Nullable Map<String, Object> extra, @Nullable OnFinishResultListener<String>
            onFinishResultListener) {
        // Keys from extra are added after serial and type, so an extra "serial" or "type" entry
        // replaces the object's value.
        Map<String, Object> data = new HashMap<>();
        data.put("serial", object.serial());
        data.put("type", object.getDetailsDisplayType());
        if (extra != null) {
            data.putAll(extra);
        }
        triggerAction(key, data, onFinishResultListener);
    }

    public void triggerAction(GameActionType gameActionType, String dataKey, Object dataValue) {
        if (gameActionType == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put(dataKey, dataValue);
        triggerAction(gameActionType.toString(), data);
    }

    public void triggerAction(GameActionType gameActionType, @Nullable Map<String, Object> data) {
        if (gameActionType == null) {
            return;
        }
        triggerAction(gameActionType.toString(), data, null);
    }

    public void triggerAction(@NonNull String key, @Nullable Map<String, Object> data) {
        if (key == null) {
            return;
        }
        triggerAction(key, data, null);
    }

    public void triggerAction(GameActionType gameActionType, @Nullable Map<String, Object> data, @Nullable
            OnFinishResultListener<String> onFinishResultListener) {
        if (gameActionType == null) {
            return;
        }
        triggerAction(gameActionType.toString(), data, onFinishResultListener);
    }

    public void triggerAction(@NonNull String key, @Nullable Map<String, Object> data, @Nullable OnFinishResultListener<String> onFinishResultListener) {
        // Returns at once; all checks and storage run in triggerActionAsync on
        // ThreadManager.network(), so the caller sees no result except through the listener.
        ThreadManager.network().run(() -> {
            triggerActionAsync(key, data, onFinishResultListener);
        });
    }

    /**
     * Actions pass a chain of gates before being stored. CONFIG.actionsEnabled() is absolute,
     * while CONFIG.gameSaveActionsBeforeLogin() bypasses the login, catalogue and max-usage checks
     * so actions can be stored before tabs and login exist.
     */
    @WorkerThread
    private void triggerActionAsync(@NonNull String key, @Nullable Map<String, Object> data, @Nullable OnFinishResultListener<String> onFinishResultListener) {

        // check all pre requirement to make sure we can save a new work
        if (!CONFIG.actionsEnabled()) {
            // actions disabled
            return;
        }

        if (!AttendeeApi.getInstance().isLoggedIn() && !CONFIG.gameSaveActionsBeforeLogin()) {
            // no logged in user
            return;
        }

        // Before tabs have been parsed only CODE passes this check.
        if (!isGameActionTypeEnabled(key) && !CONFIG.gameSaveActionsBeforeLogin()) {
            // action key not activated in app state
            return;
        }

        if (isGameActionMaxUsageReached(key) && !CONFIG.gameSaveActionsBeforeLogin()) {
            // max usage has been reached
            return;
        }

        if (GameActionType.NAV_ITEM.toString().equals(key)) {
            // prevent multiple nav tab click recording
            Prefs prefs = Prefs.getInstance();
            // NAV_ITEM needs a non-null data map; its "index" value builds the flag key, so index
            // 3 gives "PREF_MENU_ITEM_CLICKED3". The flag is set before the action is stored and
            // is never cleared here, so each index is recorded once.
            String key_tab = PREF_MENU_ITEM_CLICKED + data.get("index");
            if (prefs.contains(key_tab)) {
                return;
            }
            prefs.put(key_tab, true);
        }

        // Stored locally first, so the action survives a failed or skipped upload and is sent by a
        // later sync.
        GameUserAction.addGameUserAction(key, data);

        // APP_OPEN and actions recorded offline stay queued until the next sync() or a later
        // triggered action uploads them.
        if (!GameActionType.APP_OPEN.toString().equals(key) && NetworkUtil.isInternetConnected()) {
            // immediate sync only if connected and not an app launch
            syncGameUserActions(onFinishResultListener);
        }
    }

    /**
     * True only when the action has a positive max and the user's count has reached it; for
     * example max 3 with count 3 blocks, count 2 passes, and max 0 or null never blocks. With no
     * catalogue this returns false.
     */
    private boolean isGameActionMaxUsageReached(@NonNull String key) {
        if (key != null && mAvailableActions != null) {
            GameAction gameAction = mAvailableActions.get(key.toLowerCase());
            if (gameAction != null
                    && gameAction.getMaxUses() != null
                    && gameAction.getUserData() != null
                    && gameAction.getUserData().getCount() >= gameAction.getMaxUses()
                    && gameAction.getMaxUses() > 0) {
                return true;
            }
        }

        return false;
    }

    private boolean isLoggedIn() {
        return AttendeeApi.getInstance().isLoggedIn();
    }

    private boolean isEnabled() {
        return CONFIG.actionsEnabled()
                && Restrictions.getInstance().isAllowed(Restrictions.Permission.action_connections);
    }

    /**
     * CODE is always enabled; any other key must be in the catalogue, looked up in lower case.
     */
    private boolean isGameActionTypeEnabled(@NonNull String key) {
        return (GameActionType.CODE.toString().equals(key)
                || (mAvailableActions != null
                && key != null
                && mAvailableActions.containsKey(key.toLowerCase()))) ? true : false;
    }

    public void sync() {

        // Checks configuration and permission but not login, and runs the upload on the calling
        // thread.
        if (!isEnabled()) {
            return;
        }

        // sync user actions in background
        syncGameUserActions(null);
    }

    /**
     * Sync game user action without worrying if internet is available
     */
    @WorkerThread
    private void syncGameUserActions(@Nullable OnFinishResultListener<String> onFinishResultListener) {
        // Reads every unsynchronised row and sends them in one request; the rows stay
        // unsynchronised unless the response succeeds.
        Cursor cursor = null;
        cursor = GameUserAction.getAllUnSynchronised();

        if (cursor.getCount() == 0) {
            // nothing to sync
            closeUnsyncedCursor(cursor);
            return;
        }

        // payload to send to webservice
        JSONArray payloadJSONArray;
        List<Integer> actionIds = new ArrayList<>(cursor.getCount());
        try {

            payloadJSONArray = new JSONArray();

            while (cursor.moveToNext()) {

                // Columns are read by position: 0 id, 1 key, 2 data as a JSON string, 3 creation
                // time as a UTC string.
                int actionId = cursor.getInt(0);
                String key = cursor.getString(1);
                String dataJSONString = cursor.getString(2);
                String actionCreatedAt = cursor.getString(3);

                JSONObject actionObj = new JSONObject();
                // Keys are sent in lower case with Locale.US so the result does not depend on the
                // device locale.
                actionObj.put("key", key.toLowerCase(Locale.US));
                if (!TextUtils.isEmpty(dataJSONString)) {
                    actionObj.put("data", new JSONObject(dataJSONString));
                }
                // The stored UTC string is converted to an ISO 8601 timestamp for the payload.
                actionObj.put("timestamp", DateUtil.iso8601FromDateTime(DateUtil.datetime_from_utc(actionCreatedAt)));
                payloadJSONArray.put(actionObj);

                // keep track of the action ids
                actionIds.add(actionId);
            }

            // webservice call parameters
            Map<String, String> params = new HashMap<>();
            params.put("actions", payloadJSONArray.toString());
            // Only the id list is captured by the listener, so the cursor can be closed in finally
            // right after startRequest.
            final List<Integer> finalActionIds = actionIds;

            // send the actions to the API
            EbApiRequest.with(EbApiEndpoint.action_add_actions).withUniqueRoleAsUrlParam().withValues(params).withRequestAsJSON().withJsonObjectListener((status, request, result) -> {
                // On failure nothing is marked and the listener is not called, so the same actions
                // are sent again on the next sync.
                if (status && result != null) {
                    // mark actions which have been sync'ed
                    GameUserAction.setSynchronised(finalActionIds);
                    // then update user's global stats
                    if (result.has("rank")) {
                        JSONObject gameUserGlobalStatsJSON = result.optJSONObject("rank");
                        onReceiveGameUserGlobalStats(gameUserGlobalStatsJSON);
                    }
                    // and call the callback to inform what happened
                    if (onFinishResultListener != null) {
                        // With several queued actions only the last "request" entry decides the
                        // outcome: success means it has no "error" field, and its "info" string is
                        // passed on. A missing or empty array gives onFinish(null, null).
                        JSONArray requestInfoArray = result.optJSONArray("request");
                        if (requestInfoArray == null || requestInfoArray.length() < 1) {
                            onFinishResultListener.onFinish(null, null);
                            return;
                        }
                        JSONObject lastRequestInfo = requestInfoArray.optJSONObject(requestInfoArray.length() - 1);
                        onFinishResultListener.onFinish(!lastRequestInfo.has("error"), lastRequestInfo.optString("info"));
                    }
                }
            }).startRequest();
        } catch (JSONException e) {
            // A bad stored data string aborts the whole batch before any request is sent, and all
            // rows stay unsynchronised.
            Log.e(TAG, "Error when building the game actions JSON payload", e);
        } finally {
            closeUnsyncedCursor(cursor);
        }
    }

    /**
     * Catches any exception, including the NullPointerException a null cursor would cause, and
     * only logs it.
     */
    private void closeUnsyncedCursor(@Nullable Cursor cursor) {
        try {
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "syncGameUserActions close", e);
        }
    }

    /**
     * Loads tabs on demand if the catalogue is missing; without permission the catalogue becomes
     * an empty map and the result is null.
     */
    public GameAction getGameActionByKey(String key) {

        if (mAvailableActions == null) {
            try {
                getTabs();
            } catch (GameActionsNoPermissionException e) {
                Log.d(TAG, "No permission to fetch game sections");
            }
        }

        if (mAvailableActions == null) {
            mAvailableActions = new HashMap<>();
        }

        // The key is used as given here, while the trigger checks lower-case it first.
        return mAvailableActions.get(key);

    }
}
