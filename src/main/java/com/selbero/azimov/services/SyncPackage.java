package com.selbero.azimov.services;

import android.database.Cursor;

import com.pritelor.core.favorite.FavoriteManager;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.AttendeeFavorites;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.model.userData.IndexFavorites;
import com.selbero.azimov.model.userData.SyncFavorite;
import com.selbero.azimov.model.userData.UserDataBase;
import com.selbero.azimov.model.userData.VenueFavorites;
import com.selbero.azimov.pojo.FavoriteChange;
import com.selbero.azimov.services.FavoriteSyncApi.FavoriteObjectType;
import com.selbero.azimov.services.FavoriteSyncApi.FavoriteSyncField;
import com.selbero.azimov.services.FavoriteSyncApi.JSONBuilder;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync package that organises favorites by type and source, contains the JSON representation
 * of these favorites to be synced with the server and takes action depending on the server network response
 */
@Deprecated
public class SyncPackage {

    private static final String TAG = "SyncPackage";

    private JSONBuilder mJsonBuilder;
    private JSONObject mJSON;
    /**
     * Source of the favorites in this package: 1 internal, 2 external, 0 none. Any other value is
     * only logged, and every per-source method then does nothing or returns null.
     */
    private int mSource;
    private boolean mUseVersionTimestamp;

    // Key: type of favorite
    // Value: indices contained inside the set are favorites that have changed and should be synced with the server
    private final Map<FavoriteObjectType, Set<Integer>> mUnsyncedIdsByType = new HashMap<>();

    /**
     * Records a favorite id that must be marked synced once the server has answered. Duplicate ids
     * collapse in the set, and the set for a type is created on its first id.
     */
    public void addUnsyncedId(final FavoriteObjectType type, final int id) {

        Set<Integer> ids = mUnsyncedIdsByType.get(type);
        if (ids == null) {
            ids = new HashSet<>();
            mUnsyncedIdsByType.put(type, ids);
        }
        ids.add(id);
    }

    /**
     * Sets the source type of the favorites that this sync package contains
     * (1 for internal, 2 for external)
     */
    public void setSource(final int source) {
        mSource = source;
    }

    /**
     * Sets the JSON builder object that will be used to parse the JSON favorites response in
     * method {@link #processResponse(JSONObject, boolean, FavoriteManager)}
     *
     * @param builder JSON builder
     */
    public void setJsonBuilder(final JSONBuilder builder) {
        mJsonBuilder = builder;
    }

    /**
     * Sets the JSON body representing the favorites before making the request to update the server
     *
     * @param json JSON body that will be used before sending the request
     */
    public void setJSON(final JSONObject json) {
        mJSON = json;
    }

    /**
     * Set value for mUseVersionTimestamp
     */
    public void setUseVersionAsTimestamp(final boolean useVersionTimestamp) {
        mUseVersionTimestamp = useVersionTimestamp;
    }

    /**
     * @return See {@link #mJSON}
     */
    public JSONObject getJSON() {
        return mJSON;
    }

    /**
     * Marks the ids in {@link #mUnsyncedIdsByType} as synced
     *
     * @param type of favorite, such as {@link FavoriteObjectType#attendee}
     */
    public void markIdsSynced(final FavoriteObjectType type) {
        // Source 0 is a deliberate no-op. Unknown sources are logged and leave every favorite
        // unsynced.
        switch (mSource) {
            case 1:
                markIdsSyncedInternal(type);
                break;
            case 2:
                markIdsSyncedExternal(type);
                break;
            case 0:
                break;
            default:
                Log.d(TAG, "unknown source = " + mSource);
        }
    }

    /**
     * Marks the sync favorites for internal source
     *
     * @param type of favorite, such as {@link FavoriteObjectType#attendee}
     */
    public void markIdsSyncedInternal(final FavoriteObjectType type) {
        switch (type) {
            case attendee:
                // The set is null when no id of this type was ever added. It is passed through as
                // it is.
                AttendeeFavorites.setSynchronised(mUnsyncedIdsByType.get(type));
                break;
            case event:
                EventFavorites.setSynchronised(mUnsyncedIdsByType.get(type));
                break;
            case index:
                IndexFavorites.setSynchronised(mUnsyncedIdsByType.get(type));
                break;
            case venue:
                VenueFavorites.setSynchronised(mUnsyncedIdsByType.get(type));
                break;
        }
    }

    /**
     * Marks the sync favorites for external source
     * @param type of favorite, such as {@link FavoriteObjectType#attendee}
     */
    public void markIdsSyncedExternal(final FavoriteObjectType type) {
        switch (type) {
            case attendee:
                AttendeeFavorites.setSynchronisedExt(mUnsyncedIdsByType.get(type));
                break;
            case event:
                EventFavorites.setSynchronisedExt(mUnsyncedIdsByType.get(type));
                break;
            case index:
                IndexFavorites.setSynchronisedExt(mUnsyncedIdsByType.get(type));
                break;
            case venue:
                VenueFavorites.setSynchronisedExt(mUnsyncedIdsByType.get(type));
                break;
        }
    }

    /**
     * Gets cursor of favorites that are not synchronised (by type)
     *
     * @param type of favorite, such as {@link FavoriteObjectType#attendee}
     */
    public Cursor getUnsyncedByType(final FavoriteObjectType type) {
        // Returns null for source 0 or an unknown source, so callers must handle a null cursor.
        switch (mSource) {
            case 1:
                return getUnsyncedInternalByType(type);
            case 2:
                return getUnsyncedExternalByType(type);
            case 0:
                return null;
            default:
                Log.w(TAG, "unknown source type ='" + mSource + "'");
        }
        return null;
    }

    /**
     * Gets cursor of internal favorites that are not synchronised (by type)
     *
     * @param type of favorite, such as {@link FavoriteObjectType#attendee}
     */
    public Cursor getUnsyncedInternalByType(final FavoriteObjectType type) {
        switch (type) {
            case attendee:
                return AttendeeFavorites.getUnSynchronised();
            case event:
                return EventFavorites.getUnSynchronised();
            case index:
                return IndexFavorites.getUnSynchronised();
            case venue:
                return VenueFavorites.getUnSynchronised();
            default:
                Log.w(TAG, "unknown favorite type ='" + type.name() + "'");
                return null;
        }
    }

    /**
     * Gets cursor of external favorites that are not synchronised (by type)
     *
     * @param type of favorite, such as {@link FavoriteObjectType#attendee}
     */
    public Cursor getUnsyncedExternalByType(final FavoriteObjectType type) {
        switch (type) {
            case attendee:
                return AttendeeFavorites.getUnSynchronisedExt();
            case event:
                return EventFavorites.getUnSynchronisedExt();
            case index:
                return IndexFavorites.getUnSynchronisedExt();
            case venue:
                return VenueFavorites.getUnSynchronisedExt();
            default:
                Log.w(TAG, "unknown favorite type ='" + type.name() + "'");
                return null;
        }
    }

    /**
     * Creates a data object that represents the synced user favorite and
     * stores the favorite change in the database.
     *
     * @param type      Type of data object to create.
     * @param serial    of the data object.
     * @param value     of the favorites.
     * @param timestamp of the update.
     */
    private DataObject createDataObjectAndUpdate(
            final FavoriteObjectType type,
            long serial,
            int value,
            final String timestamp,
            final FavoriteManager fm) {

        // Process the synced favorites. If the date is UTC use it.
        Date created = DateUtil.datetime_from_utc(timestamp);
        // The raw string is kept when neither the UTC nor the ISO 8601 format parses. In that case
        // created stays null.
        String utc = timestamp;

        // If it is not utc formatted string, we could try iso8601 time
        if (created == null) {
            created = DateUtil.datetimeFromIso8601(timestamp);
            if (created != null) {
                // Convert it to utc time for database
                utc = DateUtil.getDatetimeAsUtcIsoString(created);
            }
        }

        // Stays null for a type outside the four handled below. The caller then leaves it out of
        // the change event.
        DataObject object = null;

        switch (type) {
            case event:
                // Events go through the manager with the parsed Date, which may be null. The other
                // types store the utc string instead.
                Event e = new Event(serial);
                SyncFavorite<Event> favorite = new SyncFavorite<>(created, e, value);
                fm.updateEventFavorites(favorite, mSource, null);
                object = e;
                break;
            case index:
                Index i = new Index(serial);
                IndexFavorites.addIndex(i, 1, value, utc, mSource);
                object = i;
                break;
            case venue:
                Venue v = new Venue(serial);
                VenueFavorites.addVenue(v, 1, value, utc, mSource);
                object = v;
                break;
            case attendee:
                Attendee a = new Attendee(serial);
                fm.addAttendee(serial, 1, value, utc, mSource);
                object = a;
                break;
        }

        return object;
    }

    /**
     * Takes action upon receiving a response from the server on the status of
     * synced favorites. For example, if the server returns a favorite to add
     * then we will add this favorite in our internal database to reflect its
     * presence on the Sync server.
     *
     * @param json           JSON response.
     * @param processChanges if {@code true}, will process any entry in arrays that are user favorites.
     */
    public void processResponse(final JSONObject json, boolean processChanges, final FavoriteManager fm) {

        // A JSONException here aborts the remaining types, and none of them are then marked
        // synced.
        try {

            // Store the version into preferences
            String versionName = mJsonBuilder.getNameForField(FavoriteSyncField.version);
            String serialName = mJsonBuilder.getNameForField(FavoriteSyncField.object_id);
            String valueName = mJsonBuilder.getNameForField(FavoriteSyncField.value);
            String timestamp = mJsonBuilder.getNameForField(FavoriteSyncField.timestamp);

            // This throws if the version field is missing. The whole response is then skipped and
            // nothing is marked synced.
            String version = json.getString(versionName);
            if (version != null) {

                // Store the version out for later reference
                Prefs.getInstance().put("PREF_FAVORITES_SYNC_VERSION", version);

                // If necessary store the version as the last timestamp value
                if (mUseVersionTimestamp) {
                    Prefs.getInstance().put("PREF_FAVORITES_SYNC_LAST_TIMESTAMP", version);
                }
            }

            // Each type is marked synced at the end of its pass, even when processChanges is false
            // or the server sent no array for it.
            for (FavoriteObjectType type : mJsonBuilder.getTypes()) {

                if (processChanges) {

                    // Now we update the data items.
                    JSONArray array = json.optJSONArray(mJsonBuilder.getNameForType(type));
                    // optJSONArray gives null when the field is missing or is not an array. Empty
                    // arrays are skipped, so no change event is posted for them.
                    if (array != null && array.length() > 0) {

                        final List<FavoriteChange.FavoriteInfo> changedObjects = new ArrayList<>();

                        // All writes for one type share a transaction. The transaction is rolled
                        // back if anything other than a per-item JSONException escapes the loop.
                        SQLiteDatabase db = UserDataBase.getDb();
                        try {

                            db.beginTransaction();
                            for (int i = 0; i < array.length(); i++) {

                                // This sits outside the per-item catch. A non-object entry throws
                                // to the outer handler after the transaction rolls back, and the
                                // remaining types are then skipped.
                                JSONObject favorite = array.getJSONObject(i);

                                // A malformed item is logged and skipped, and the rest of the
                                // batch still commits.
                                try {

                                    // Read the JSON values
                                    long serial;
                                    // Serials sent in their original form are mapped to local
                                    // serials by the favorite manager before use.
                                    if (mJsonBuilder.isOriginalSerial()) {
                                        String originalSerial = favorite.getString(serialName);
                                        serial = fm.getSerialFromOriginalSerial(type, originalSerial);
                                    } else {
                                        serial = favorite.getLong(serialName);
                                    }

                                    int value = favorite.getInt(valueName);
                                    String datetime = favorite.getString(timestamp);

                                    // Try to sync with appropriate local objects
                                    DataObject object = createDataObjectAndUpdate(type, serial, value, datetime, fm);

                                    if (object != null) {
                                        changedObjects.add(new FavoriteChange.FavoriteInfo(object));
                                    }
                                } catch (JSONException e) {
                                    Log.w(TAG, "processSyncResponse: Invalid json in favorites array item: " + i + ": " + json);
                                }
                            }

                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }

                        // Post the change on the UI thread
                        Util.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Here this refers to the Runnable, not the SyncPackage.
                                BusProvider.post(new FavoriteChange(changedObjects, this));
                            }
                        });
                    }
                }

                // Mark the favorites of this type as synced
                markIdsSynced(type);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error when reading the favorites sync response", e);
        }
    }

}
