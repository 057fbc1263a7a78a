/*
 * Synchronises the user's locally stored favorites with a remote favorite-sync endpoint.
 * syncFavorites checks that sync is enabled, that the user is logged in and that the database is
 * neither packaged nor updating. It lets only one sync run at a time, holding later callers in a
 * listener queue, and hands the work to sendSyncRequest on the serial thread. sendSyncRequest asks
 * a SyncStrategy to build a payload from unsynchronised rows, recording their row ids per list
 * key, then sends it. On success the same strategy writes the returned favorites to the user
 * database, posts change events and marks the recorded rows synchronised.
 */
package com.selbero.azimov.services;

import android.database.Cursor;

import com.pritelor.config.CONFIG;
import com.pritelor.core.bus.BusAppComponent;
import com.pritelor.core.favorite.FavoriteManager;
import com.pritelor.core.model.Product;
import com.pritelor.database.DatabaseComponent;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.bus.AppEvent;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.AttendeeFavorites;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.model.userData.IndexFavorites;
import com.selbero.azimov.model.userData.SyncFavorite;
import com.selbero.azimov.model.userData.UserDataBase;
import com.selbero.azimov.model.userData.VenueFavorites;
import com.selbero.azimov.pojo.FavoriteChange;
import com.selbero.azimov.util.DataObjectUtil;
import com.selbero.azimov.util.DatabaseUtil;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.voting.VotingConfiguration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSyncApi {
    private static final String TAG = "FavoriteSyncApi";

    /**
     * Key read from each item of a response array to get the favorited object's id.
     */
    protected static final String JSON_OBJECT_ID = "object_id";
    /**
     * These four list names are payload keys, response keys and megaTable keys at once; they must
     * stay final fields with literal initialisers because DefaultSyncStrategy uses them as switch
     * case labels.
     */
    public final String DEFAULT_SCHEDULE_LIST = "schedule_list";
    public final String DEFAULT_INDEX_LIST = "index_list";
    public final String DEFAULT_VENUE_LIST = "venue_list";
    public final String DEFAULT_ATTENDEE_LIST = "attendee_list";
    /**
     * Application event bus taken from the product's BusAppComponent at construction;
     * sendFavoriteChangeEvent posts to it asynchronously.
     */
    public final EventBus eventBus;
    /**
     * Used only to persist event (schedule) favorites from a sync response; the other list types
     * write through their favorites classes directly.
     */
    public final FavoriteManager mFavoriteManager;

    /**
     * Preference holding the server's favorites version; its value is sent as "version" whenever
     * the payload is non-empty.
     */
    public static final String PREF_FAVORITES_SYNC_VERSION = "PREF_FAVORITES_SYNC_VERSION";
    /**
     * Preference for the last successful sync time, handed to each request and read back by
     * getLastSyncDate.
     */
    public static final String PREF_FAVORITES_SYNC_LAST_TIMESTAMP = "PREF_FAVORITES_SYNC_LAST_TIMESTAMP";

    /**
     * The order here is the order in which DefaultSyncStrategy queries cursors and applies
     * response lists.
     */
    private final String[] favoriteTypes = new String[]{DEFAULT_SCHEDULE_LIST, DEFAULT_INDEX_LIST,
            DEFAULT_VENUE_LIST, DEFAULT_ATTENDEE_LIST};

    /**
     * Cached singleton filled lazily by getInstance and reset by clearInstance, so the next
     * getInstance call fetches a fresh instance from Product.
     */
    protected static FavoriteSyncApi INSTANCE;
    /**
     * Handle of the pending five-second retry; each syncFavorites call cancels it first, so at
     * most one retry is ever scheduled.
     */
    private Disposable retryDisposable = null;
    /**
     * True while a sync holds the slot; it is claimed and released only while holding the queue
     * lock.
     */
    private final AtomicBoolean syncing = new AtomicBoolean();
    /**
     * Listeners that arrived while a sync was running; the completion wrapper in syncFavorites
     * drains them and starts one follow-up sync for all of them.
     */
    private final Queue<OnFinishListener> queue = new ConcurrentLinkedQueue<>();
    public boolean mIsSyncing;

    public FavoriteSyncApi() {
        eventBus = Product.getInstance().getAppComponent(BusAppComponent.class).getEventBus();
        mFavoriteManager = new FavoriteManager();
    }

    public static FavoriteSyncApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = Product.getInstance().getFavoriteSyncApi();
        }
        return INSTANCE;
    }

    public static void clearInstance() {
        INSTANCE = null;
    }

    public boolean isEnabled() {
        return EbApiEndpoint.favorite_sync.isEnabled();
    }

    /**
     * Every path reports to the listener at most once. Disabled sync reports true. No login
     * reports false. A call during a running sync is queued. A packaged or updating database
     * either schedules a retry or reports false.
     */
    public void syncFavorites(final OnFinishListener listener) {
        // Any newer call supersedes a scheduled retry, so the retry is dropped before deciding
        // what to do.
        if (retryDisposable != null) {
            retryDisposable.dispose();
            retryDisposable = null;
        }

        if (!isEnabled()) {
            // If it is disabled we can say that it is finished
            if (listener != null) {
                listener.onFinish(true);
            }
            return;
        }

        if (!AttendeeApi.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }

        DatabaseComponent databaseComponent = Product.getInstance().getAppComponent(DatabaseComponent.class);
        // The update flags are read once, before taking the lock, and both the start decision and
        // the retry decision use this snapshot.
        boolean attendee_update = databaseComponent.attendeeDatabaseUpdateUseCase().isUpdating();
        boolean schedule_update = databaseComponent.scheduleDatabaseUpdateUseCase().isUpdating();

        // Checking the flag and enqueuing happen under the same lock that the completion wrapper
        // uses to drain the queue and clear the flag. Without it, a listener could be queued just
        // after the drain and never be notified.
        synchronized (queue) {
            // getAndSet claims the slot atomically, so only one caller builds and sends a request;
            // everyone else falls to the queue branch.
            if (!syncing.getAndSet(true)) {
                // The wrapper notifies the starting caller, then snapshots and clears the queue
                // and releases the slot under the lock. If anyone waited, it runs one more sync
                // whose result is fanned out to all of them. Example: A starts, B and C call
                // meanwhile; when A finishes, one new sync runs and both B and C get its result.
                OnFinishListener l = success -> {
                    if (listener != null) {
                        listener.onFinish(success);
                    }
                    List<OnFinishListener> sync_queue;
                    synchronized (queue) {
                        sync_queue = new LinkedList<>(queue);
                        queue.clear();
                        syncing.set(false);
                    }
                    if (sync_queue.size() > 0) {
                        FavoriteSyncApi.this.syncFavorites(s -> {
                            for (OnFinishListener obs : sync_queue) {
                                obs.onFinish(s);
                            }
                        });
                    }
                };

                // A sync starts only on a non-packaged database with no attendee or schedule
                // update running. Otherwise only a listener-less call during an update schedules a
                // retry five seconds later, and a call with a listener is told false at once.
                if (!Database.isDbPackaged() && !schedule_update && !attendee_update) {
                    ThreadManager.serial().run(() -> {
                        FavoriteSyncApi.this.sendSyncRequest(l);
                    });
                } else {
                    // Only retry requests without a listener
                    if (listener == null && (schedule_update || attendee_update)) {
                        // Try again in five seconds
                        retryDisposable = ThreadManager.computation().getScheduler()
                                .scheduleDirect(() -> FavoriteSyncApi.this.syncFavorites(null),
                                        5L, TimeUnit.SECONDS);
                    } else if (listener != null) {
                        // The database is still the packaged one or is being updated, so no sync now
                        listener.onFinish(false);
                    }
                    // No request was started on this path, so the wrapper will never run; the slot
                    // must be released here or every later call would only be queued.
                    syncing.set(false);
                }
            } else {
                // Its syncing... add listener to queue to be notified when its done syncing
                queue.add(success -> {
                    // Null listeners are still queued, so even a listener-less call made during a
                    // sync makes the queue non-empty and triggers the follow-up sync.
                    if (listener != null) {
                        listener.onFinish(success);
                    }
                });
            }
        }
    }

    /**
     * Runs on the serial thread. The strategy is chosen afresh for each request. mRowIds is filled
     * while the payload is built and passed unchanged to processSyncResponse, so only the rows
     * actually sent are marked synchronised.
     */
    protected void sendSyncRequest(final OnFinishListener listener) {
        SyncStrategy syncStrategy = getSyncStrategy();

        final Map<String, List<Integer>> mRowIds = new HashMap<>();

        final JSONObject requestPayload = new JSONObject();
        JSONObject favoritesPayload = syncStrategy.getSyncPayload(mRowIds);

        final ApiRequest request = EbApiRequest.with(EbApiEndpoint.favorite_sync);
        // An empty payload means no list had a cursor row to send, so the request is a plain GET
        // that only fetches server state. Otherwise the body is {"version": ..., "favorites":
        // {...}}.
        if (favoritesPayload.length() == 0) {
            request.asGet();
        } else {
            // On the first sync the version is null, and org.json's put with a null value leaves
            // the "version" key out of the body.
            String version = Prefs.getInstance().get(PREF_FAVORITES_SYNC_VERSION, null);
            request.withVersionPrefKey(PREF_FAVORITES_SYNC_VERSION);

            try {
                requestPayload.put("version", version);
                requestPayload.put("favorites", favoritesPayload);
            } catch (JSONException e) {
                Log.d(TAG, "JSONException: " + e.getMessage());
            }

            request.withJSONObject(requestPayload);
        }

        // The response is applied only on success with a non-null body, but the finish event and
        // the listener fire in every case. DefaultSyncStrategy hands its database work to the
        // serial thread, so those writes need not be done when the listener runs.
        request.withJsonObjectListener((success, status, jsonObject) -> {
            if (success && jsonObject != null) {
                syncStrategy.processSyncResponse(jsonObject, mRowIds);
            }
            BusProvider.post(new OnFavoriteSyncFinished(success));
            if (listener != null) {
                listener.onFinish(success);
            }
        });
        // getLastSyncDate reads the same preference key that is given to the request here.
        request.withLastSuccessfulTimestampPrefKey(PREF_FAVORITES_SYNC_LAST_TIMESTAMP).startRequest();
    }

    /**
     * Each bus gets its own FavoriteChange built from the same info list: one posted through
     * BusProvider, one sent asynchronously on the app event bus.
     */
    protected void sendFavoriteChangeEvent(List<FavoriteChange.FavoriteInfo> favoriteInfoList) {
        BusProvider.post(new FavoriteChange(favoriteInfoList, this));
        eventBus.invokeEventAsync(new AppEvent.FavChange(new FavoriteChange(favoriteInfoList, this)));
    }

    /**
     * A new VotingConfiguration is consulted on every call, so switching voting on or off takes
     * effect at the next sync.
     */
    protected SyncStrategy getSyncStrategy() {
        VotingConfiguration votingConfiguration = new VotingConfiguration();
        if (votingConfiguration.isVotingEnabled()) {
            return new VoteSyncStrategy(votingConfiguration.getVotingDetailsDisplayType());
        }

        return new DefaultSyncStrategy();
    }

    /**
     * Same as the filtered overload with a filter that accepts every row.
     */
    protected void buildJSONForCursor(String type, JSONObject jsonPayload, Cursor cursor, Map<String, List<Integer>> megaTable) {
        buildJSONForCursor(type, jsonPayload, cursor, megaTable, new MatchAllFilter());
    }

    /**
     * The cursor must have row id, object id, timestamp and value in columns 0 to 3. Each accepted
     * row appends its row id to megaTable under type and adds {object_id, timestamp, value} to an
     * array stored under type. A non-empty cursor whose rows are all rejected still stores an
     * empty array, which makes the payload non-empty. The cursor is always closed, so callers must
     * not reuse it.
     */
    protected void buildJSONForCursor(String type, JSONObject jsonPayload, Cursor cursor,
                                      Map<String, List<Integer>> megaTable, FavoriteFilter filter) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                JSONBuilder jsonBuilder = new JSONBuilder();
                // A default JSONBuilder maps these fields to "object_id", "timestamp" and "value".
                String sObjectId = jsonBuilder.getNameForField(FavoriteSyncField.object_id);
                String sTimestamp = jsonBuilder.getNameForField(FavoriteSyncField.timestamp);
                String sValue = jsonBuilder.getNameForField(FavoriteSyncField.value);

                JSONArray jsonArray = new JSONArray();

                while (cursor.moveToNext()) {
                    int rowId = cursor.getInt(0);
                    long objectId = cursor.getInt(1);
                    String timestamp = cursor.getString(2);
                    int value = cursor.getInt(3);

                    if (!filter.matches(objectId)) {
                        continue;
                    }

                    // The row-id list for a type is created on first use and sized to the cursor's
                    // row count.
                    if (megaTable.get(type) == null) {
                        megaTable.put(type, new ArrayList<Integer>(cursor.getCount()));
                    }
                    megaTable.get(type).add(rowId);

                    JSONObject json = new JSONObject();

                    json.put(sObjectId, objectId);
                    // The stored UTC timestamp string is converted to ISO 8601 for the request
                    // body.
                    json.put(sTimestamp, DateUtil.getIso8601FromUtcTimestamp(timestamp));
                    json.put(sValue, value);

                    jsonArray.put(json);
                }

                jsonPayload.put(type, jsonArray);
            }
        } catch (JSONException e) {
            // A JSONException stops reading this cursor; row ids already added to megaTable remain
            // there.
            Log.d(TAG, "Error when building the favorites JSON payload: " + e.getMessage());
        } finally {
            // Close the cursor in all circumstances
            DatabaseUtil.closeCursor(cursor);
        }
    }

    /**
     * getSyncPayload must record, per list key, the row ids it put in the payload.
     * processSyncResponse receives the parsed response together with that same map.
     */
    public interface SyncStrategy {
        JSONObject getSyncPayload(Map<String, List<Integer>> megaTable);

        void processSyncResponse(JSONObject requestPayload, Map<String, List<Integer>> megaTable);
    }

    /**
     * Read directly from the build configuration on each call.
     */
    public boolean isAutoSyncOnFavoriteEnabled() {
        return CONFIG.favoriteSyncOnClick();
    }

    /**
     * Returns the internal array itself; DefaultSyncStrategy keeps this same reference as its list
     * of types.
     */
    public String[] getFavoriteTypes() {
        return favoriteTypes;
    }

    /**
     * Returns null when no successful sync has stored a timestamp; otherwise it parses the stored
     * value as a UTC date.
     */
    public Date getLastSyncDate(String resourceName) {
        String date = Prefs.getInstance().get(PREF_FAVORITES_SYNC_LAST_TIMESTAMP, null);

        return date != null ? DateUtil.DateBuilder.withDateUTC(date).getDate() : null;
    }

    /**
     * Same preference that sendSyncRequest reads for the request's "version" field.
     */
    public String getLastVersion(){
        return Prefs.getInstance().get(PREF_FAVORITES_SYNC_VERSION, null);
    }

    public boolean isSyncable() {
        return true;
    }

    /**
     * Both strategies apply server-returned favorites only when this is true; marking sent rows as
     * synchronised happens either way.
     */
    public boolean useResponse() {
        return true;
    }

    /**
     * Maps the sync field and object type enums to JSON key names. Field names start with
     * defaults, type names start empty, and the setters return this so calls can be chained.
     */
    public static class JSONBuilder {
        private Map<FavoriteObjectType, String> mTypeNameString;
        private Map<FavoriteSyncField, String> mSyncFieldNameString;
        /**
         * Only stored and returned by this class; nothing here changes behaviour based on it.
         */
        private boolean mIsOriginalSerial;

        public JSONBuilder() {
            mTypeNameString = new HashMap<>();
            mSyncFieldNameString = new HashMap<>();

            // -- Default Api JSON field names
            mSyncFieldNameString.put(FavoriteSyncField.event_id, "event_id");
            mSyncFieldNameString.put(FavoriteSyncField.version, "version");
            mSyncFieldNameString.put(FavoriteSyncField.object_id, "object_id");
            mSyncFieldNameString.put(FavoriteSyncField.timestamp, "timestamp");
            mSyncFieldNameString.put(FavoriteSyncField.value, "value");

            mIsOriginalSerial = false;
        }

        /**
         * Chains to the default constructor so the default field names are present before the flag
         * is set.
         */
        public JSONBuilder(boolean isOriginalSerial) {
            this();
            mIsOriginalSerial = isOriginalSerial;
        }

        public JSONBuilder setNameForType(String name, FavoriteObjectType type) {
            mTypeNameString.put(type, name);

            return this;
        }

        public JSONBuilder setNameForField(String name, FavoriteSyncField field) {
            mSyncFieldNameString.put(field, name);

            return this;
        }

        /**
         * Returns null for a type whose name was never registered with setNameForType.
         */
        public String getNameForType(FavoriteObjectType type) {
            return mTypeNameString.get(type);
        }

        /**
         * The returned set is the map's live key view, so later setNameForType calls show up in
         * it.
         */
        public Set<FavoriteObjectType> getTypes() {
            return mTypeNameString.keySet();
        }

        /**
         * The defaults cover all five FavoriteSyncField values, so the result is null only if a
         * name was explicitly replaced with null.
         */
        public String getNameForField(FavoriteSyncField sync_field) {
            return mSyncFieldNameString.get(sync_field);
        }

        public JSONBuilder setIsOriginalSerial(boolean isOriginalSerial) {
            this.mIsOriginalSerial = isOriginalSerial;
            return this;
        }

        public boolean isOriginalSerial() {
            return mIsOriginalSerial;
        }
    }

    public enum FavoriteObjectType {
        event, venue, index, attendee
    }

    public enum FavoriteSyncField {
        event_id, version, object_id, timestamp, value
    }

    /**
     * Posted on BusProvider after every sync request completes, carrying the request's success
     * flag whether or not the response was applied.
     */
    public static class OnFavoriteSyncFinished {

        private final boolean mSuccess;

        public OnFavoriteSyncFinished(boolean iSuccess) {
            this.mSuccess = iSuccess;
        }

        public boolean isSuccess() {
            return this.mSuccess;
        }
    }

    /**
     * Decides per object id whether a cursor row is included in the payload and recorded in
     * megaTable.
     */
    public interface FavoriteFilter {
        boolean matches(long indexId);
    }

    public class MatchAllFilter implements FavoriteFilter {
        @Override
        public boolean matches(long indexId) {
            return true;
        }
    }

    /**
     * Accepts a row only when the object loaded by type and id has the configured details display
     * type; each row costs one object lookup.
     */
    private class DisplayTypeFilter implements FavoriteFilter {
        private String objectType;
        private String detailsDisplayType;

        private DisplayTypeFilter(String objectType, String detailsDisplayType) {
            this.objectType = objectType;
            this.detailsDisplayType = detailsDisplayType;
        }

        @Override
        public boolean matches(long objectId) {
            DataObject index = DataObjectUtil.getObject(objectType, objectId);

            // The configured display type is the receiver of equals, so it must be non-null; the
            // loaded object's value may be null and simply fails to match.
            return detailsDisplayType.equals(index.getDetailsDisplayType());
        }
    }

    /**
     * Sends and receives the four standard lists, with every unsynchronised row included.
     */
    protected class DefaultSyncStrategy implements SyncStrategy {
        /**
         * Initialised once, when the strategy is created, from the outer instance's type array.
         */
        protected final String[] favoriteTypes = getFavoriteTypes();

        @Override
        public JSONObject getSyncPayload(Map<String, List<Integer>> megaTable) {
            JSONObject favoritesPayload = new JSONObject();

            for (String type : favoriteTypes) {
                Cursor resource;
                FavoriteFilter filter = new MatchAllFilter();
                switch (type) {
                    case DEFAULT_SCHEDULE_LIST:
                        resource = EventFavorites.getUnSynchronised();
                        break;
                    case DEFAULT_INDEX_LIST:
                        resource = IndexFavorites.getUnSynchronised();
                        break;
                    case DEFAULT_VENUE_LIST:
                        resource = VenueFavorites.getUnSynchronised();
                        break;
                    case DEFAULT_ATTENDEE_LIST:
                        resource = AttendeeFavorites.getUnSynchronised();
                        break;
                    // A null cursor makes buildJSONForCursor add nothing for this type.
                    default:
                        resource = null;
                        break;
                }

                buildJSONForCursor(type, favoritesPayload, resource, megaTable, filter);
            }

            return favoritesPayload;
        }

        /**
         * Expects a response of the form {"favorites": {list: [{object_id, value, timestamp},
         * ...]}}. A list that is missing or empty is not applied, but its sent rows are still
         * marked synchronised.
         */
        @Override
        public void processSyncResponse(JSONObject requestPayload, Map<String, List<Integer>> megaTable) {
            // The database work runs on the serial thread

            ThreadManager.serial().run(() -> {
                // A JSONException raised outside the per-item field reads ends the whole loop, so
                // later types are neither applied nor marked synchronised.
                try {
                    // Iterate through all resources with data
                    for (String type : favoriteTypes) {
                        JSONObject favorites = requestPayload.optJSONObject("favorites");
                        // Handle favorites response data
                        if (useResponse() && favorites != null) {
                            JSONArray torrentArray = favorites.optJSONArray(type);

                            if (torrentArray != null && torrentArray.length() > 0) {
                                List<FavoriteChange.FavoriteInfo> favoriteDataObjects = new ArrayList<>();

                                // All writes for one list share one transaction. endTransaction in
                                // finally rolls back everything if anything throws before
                                // setTransactionSuccessful.
                                SQLiteDatabase db = UserDataBase.getDb();

                                try {
                                    db.beginTransaction();
                                    // Iterate through all items of the resource
                                    for (int j = 0; j < torrentArray.length(); j++) {
                                        long objectId;
                                        int value;
                                        String timestamp;
                                        Date dateTime;

                                        /// Extract the item's data
                                        JSONObject object = torrentArray.getJSONObject(j);

                                        // An item missing any of the three fields is logged and
                                        // skipped; the rest of the list is still applied.
                                        try {
                                            objectId = object.getLong(JSON_OBJECT_ID);
                                            value = object.getInt("value");
                                            timestamp = object.getString("timestamp");
                                        } catch (JSONException e) {
                                            Log.d(TAG, "processSyncResponse: Invalid json in favorites array item: " + j + ": "
                                                    + requestPayload);
                                            continue;
                                        }

                                        /// Force timestamp to database format
                                        dateTime = DateUtil.datetime_from_utc(timestamp);
                                        // The timestamp is first parsed as the database UTC
                                        // format. If that fails, it is parsed as ISO 8601 and
                                        // re-rendered as a UTC string, so the favorites classes
                                        // get database-format text. If both parses fail, dateTime
                                        // stays null and the raw string is used.
                                        if (dateTime == null) {
                                            dateTime = DateUtil.datetimeFromIso8601(timestamp);
                                            if (dateTime != null) {
                                                timestamp = DateUtil.getDatetimeAsUtcIsoString(dateTime);

                                                dateTime = DateUtil.datetime_from_utc(timestamp);
                                            }
                                        }
                                        FavoriteChange.FavoriteInfo favDataObjectEntry;

                                        DataObject dataObj;
                                        /// Persist the data in the database
                                        switch (type) {
                                            case DEFAULT_SCHEDULE_LIST:
                                                dataObj = new Event(objectId);

                                                // Event favorites go through FavoriteManager with
                                                // the parsed date, while the other types receive the
                                                // timestamp string.
                                                SyncFavorite favorite = new SyncFavorite<>(dateTime, (Event) dataObj, value);
                                                mFavoriteManager.updateEventFavorites(favorite, 1, null);
                                                break;
                                            case DEFAULT_INDEX_LIST:
                                                dataObj = new Index(objectId);

                                                IndexFavorites.addIndex((Index) dataObj, 1, value, timestamp);
                                                break;
                                            case DEFAULT_VENUE_LIST:
                                                dataObj = new Venue(objectId);

                                                VenueFavorites.addVenue((Venue) dataObj, 1, null, value, timestamp);
                                                break;
                                            case DEFAULT_ATTENDEE_LIST:
                                                dataObj = new Attendee(objectId);

                                                AttendeeFavorites.addAttendee(objectId, 1,
                                                        value, timestamp, 1);
                                                break;
                                            default:
                                                dataObj = null;
                                                break;
                                        }
                                        // Every processed item adds an entry, including a null
                                        // object for a type not matched by the switch.
                                        favDataObjectEntry = new FavoriteChange.FavoriteInfo(dataObj);
                                        favoriteDataObjects.add(favDataObjectEntry);
                                    }

                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }

                                // The change event is dispatched on the UI thread, and only after
                                // the list's transaction has ended.
                                final List<FavoriteChange.FavoriteInfo> finalList = favoriteDataObjects;
                                Util.runOnUiThread(() -> FavoriteSyncApi.this.sendFavoriteChangeEvent(finalList));
                            }
                        }

                        // The rows sent in this request for this type are marked synchronised
                        // after the server's items are applied, whether or not the response
                        // carried any.
                        List<Integer> table = megaTable.get(type);
                        if (table != null && !table.isEmpty()) {
                            switch (type) {
                                case DEFAULT_SCHEDULE_LIST:
                                    EventFavorites.setSynchronised(table);
                                    break;
                                case DEFAULT_INDEX_LIST:
                                    IndexFavorites.setSynchronised(table);
                                    break;
                                case DEFAULT_VENUE_LIST:
                                    VenueFavorites.setSynchronised(table);
                                    break;
                                case DEFAULT_ATTENDEE_LIST:
                                    AttendeeFavorites.setSynchronised(table);
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "Error when reading the favorites sync response:" + e.getMessage());
                }
            });
        }
    }

    /**
     * Syncs a single "vote_list" whose rows come from index favorites, keeping only indexes whose
     * details display type matches the one chosen by the voting configuration.
     */
    protected class VoteSyncStrategy implements SyncStrategy {
        private final String[] favoriteTypes = new String[]{"vote_list"};
        private String mDetailsDisplayType;

        public VoteSyncStrategy(String detailsDisplayType) {
            mDetailsDisplayType = detailsDisplayType;
        }

        @Override
        public JSONObject getSyncPayload(Map<String, List<Integer>> megaTable) {
            JSONObject favoritesPayload = new JSONObject();

            for (String type : favoriteTypes) {
                Cursor resource = null;
                // The filter looks objects up as "index", matching the index favorites cursor used
                // for "vote_list".
                FavoriteFilter filter = new DisplayTypeFilter("index", mDetailsDisplayType);

                if (type.equals("vote_list")) {
                    resource = IndexFavorites.getUnSynchronised();
                }

                buildJSONForCursor(type, favoritesPayload, resource, megaTable, filter);
            }

            return favoritesPayload;
        }

        /**
         * Runs on the thread that delivers the request's response and uses no transaction. Any
         * item missing a field throws, which skips the remaining items and the marking of sent
         * rows as synchronised.
         */
        @Override
        public void processSyncResponse(JSONObject requestPayload, Map<String, List<Integer>> megaTable) {
            try {
                // Iterate through all resources with data
                for (String type : favoriteTypes) {
                    JSONObject favorites = requestPayload.optJSONObject("favorites");
                    // Handle favorites response data
                    if (useResponse() && favorites != null) {
                        JSONArray torrentArray = favorites.optJSONArray(type);

                        if (torrentArray != null && torrentArray.length() > 0) {
                            List<FavoriteChange.FavoriteInfo> favoriteDataObjects = new ArrayList<>();

                            // Iterate through all items of the resource
                            for (int j = 0; j < torrentArray.length(); j++) {
                                long objectId;
                                int value;

                                /// Extract the item's data
                                JSONObject object = torrentArray.getJSONObject(j);

                                objectId = object.getLong(JSON_OBJECT_ID);
                                value = object.getInt("value");
                                String timestamp = object.getString("timestamp");

                                FavoriteChange.FavoriteInfo favDataObjectEntry;
                                DataObject dataObj = null;
                                /// Persist the data in the database
                                if (type.equals("vote_list")) {
                                    dataObj = new Index(objectId);

                                    IndexFavorites.addIndex((Index) dataObj, 1, value, timestamp);
                                }

                                favDataObjectEntry = new FavoriteChange.FavoriteInfo(dataObj);
                                favoriteDataObjects.add(favDataObjectEntry);
                            }

                            // The change event is posted directly on the current thread, not
                            // through the UI thread.
                            sendFavoriteChangeEvent(favoriteDataObjects);
                        }
                    }

                    // Marks the index favorite rows sent under "vote_list" as synchronised.
                    List<Integer> table = megaTable.get(type);
                    if (table != null && !table.isEmpty()) {
                        if (type.equals("vote_list")) {
                            IndexFavorites.setSynchronised(table);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error when reading the favorites sync response", e);
            }
        }
    }
}
