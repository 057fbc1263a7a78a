/*
 * Stores event and attendee favorites in the user database and reconciles incoming favorite
 * changes against the timestamps already stored. The main path is updateEventFavorites. It drops
 * entries whose serial is not positive and entries older than the stored row. It writes the rest
 * inside one transaction, can deactivate every other active favorite, and then posts a
 * FavoriteChange on the bus. The source flag decides which synchronisation columns each write
 * sets. Every EventFavorites query and write is scoped by the event code read at construction.
 */
package com.pritelor.core.favorite;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.IntDef;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.AttendeeFavorites;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.model.userData.SyncFavorite;
import com.selbero.azimov.model.userData.UserDataBase;
import com.selbero.azimov.pojo.FavoriteChange;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.SqliteDB;
import com.selbero.azimov.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class FavoriteManager {


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({USER, EVENTBASE, EXTERNAL})
    public @interface FavoriteSource {

    }

    /**
     * Source values for populateSynchronised. USER clears both sync flags, EVENTBASE sets
     * synchronised to 1, and EXTERNAL sets synchronised_ext to 1.
     */
    public static final int USER = 0;
    public static final int EVENTBASE = 1;
    public static final int EXTERNAL = 2;

    /**
     * Not final, because updateEventFavorites fetches a new handle from UserDataBase.getDb() when
     * this one is found closed.
     */
    private SQLiteDatabase mUserDB;

    /**
     * Event code captured once at construction. All EventFavorites queries and updates filter on
     * it, so one manager covers one event.
     */
    private final String PID;


    public FavoriteManager() {

        mUserDB = UserDataBase.getDb();

        PID = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();

    }


    /**
     * @return - all event favorites from external favs that may not have synced
     */
    public List<SyncFavorite<Event>> getUnsyncedExternalEventFavorites() {

        List<SyncFavorite<Event>> items = new ArrayList<>();

        // Cursor columns are read by position: 1 is the serial, 2 the UTC timestamp string and 3
        // the active flag. Try-with-resources closes the cursor even if parsing throws.
        try (Cursor cursor = EventFavorites.getUnSynchronisedExt()) {

            while (cursor.moveToNext()) {

                long serial = cursor.getLong(1);
                String zTimestampUTC = cursor.getString(2);
                int active = cursor.getInt(3);

                // Only the serial is set on this Event; it serves as a handle for the sync entry.
                Event favoriteObject = new Event(serial);

                // parse UTC date
                Date date = DateUtil.datetime_from_utc(zTimestampUTC);

                SyncFavorite<Event> favorite = new SyncFavorite<>(date, favoriteObject, active);
                items.add(favorite);
            }

        }

        return items;
    }


    /**
     * Update a single event favorite
     *
     * @param source   - the source from which the favorite is coming from
     */
    public void updateEventFavorites(SyncFavorite<Event> favorite, @FavoriteSource int source, Options options) {
        // Wrapped in a mutable ArrayList because the list overload removes entries from the list
        // it receives.
        List<SyncFavorite<Event>> favs = new ArrayList<>();
        favs.add(favorite);
        updateEventFavorites(favs, source, options);
    }


    /**
     * Update a list of event favorites
     *
     * @param source    - the source from which the favorite is coming from
     */
    public void updateEventFavorites(List<SyncFavorite<Event>> favorites, @FavoriteSource int source, Options options) {

        // The caller's list is modified in place: filtered entries are removed from it by both the
        // serial check and the date check below.
        List<String> serials = new ArrayList<>();
        Iterator<SyncFavorite<Event>> favoriteIterator = favorites.iterator();

        while (favoriteIterator.hasNext()) {
            SyncFavorite<Event> favorite = favoriteIterator.next();
            DataObject favoriteObject = favorite.favoriteObject;

            // If serial of the object is not positive, it is not part of the eventbase
            if (favoriteObject.serial() <= 0) {
                favoriteIterator.remove();
                continue;
            }
            serials.add(String.valueOf(favoriteObject.serial()));
        }

        if (!mUserDB.isOpen()) {
            mUserDB = UserDataBase.getDb();
        }

        // query the stored timestamps to validate date values
        try (Cursor cursor = mUserDB.query("EventFavorites",
                new String[]{"serial", "timestamp"},
                "pid='" + PID + "' AND serial in(" + SqliteDB.makePlaceholders(serials.size()) + ")",
                serials.toArray(new String[0]),
                null, null, null)) {
            while (cursor.moveToNext()) {
                long serial = cursor.getLong(0);
                Date current = DateUtil.datetime_from_utc(cursor.getString(1));

                // remove any favorites that have "less recent" dates
                if (current != null) {
                    Iterator<SyncFavorite<Event>> it = favorites.iterator();
                    while (it.hasNext()) {
                        SyncFavorite<Event> x = it.next();
                        if (x.favoriteObject.serial() == serial && x.date != null && current.after(x.date)) {
                            it.remove();
                        }
                    }
                }
            }
        }

        // container for fav changes
        List<FavoriteChange.FavoriteInfo> serialsAndStatuses = new ArrayList<>();

        // All writes share one transaction. If anything throws before setTransactionSuccessful,
        // endTransaction rolls back, so the table is left as it was and no bus event is posted.
        try {
            String[] activeFavorites = new String[favorites.size()];
            mUserDB.beginTransaction();
            int index = 0;
            for (SyncFavorite<Event> favorite : favorites) {
                Event favoriteObject = favorite.favoriteObject;
                ContentValues values = buildContentValues(favoriteObject.serial(), favorite.value, favorite.date, source);
                // Insert first. If the insert throws an SQLiteException, the same values update
                // the existing row matched by serial and pid.
                try {
                    mUserDB.insertOrThrow("EventFavorites", null, values);
                } catch (SQLiteException e) {
                    mUserDB.update("EventFavorites", values, "serial =? AND pid =?", new String[]{String.valueOf(favoriteObject.serial()), PID});
                }

                // The feedback entry is marked as a favorite only when the value is positive; zero
                // or negative counts as not a favorite.
                EventFavorites.updateFavoriteInFeedback(favoriteObject.serial(), favorite.value > 0);
                serialsAndStatuses.add(new FavoriteChange.FavoriteInfo(favoriteObject));
                activeFavorites[index++] = String.valueOf(favoriteObject.serial());
            }

            // Full-replace mode: the batch is treated as the complete active set. Every other
            // active row for this PID is deactivated, and those serials are added to the change
            // notification.
            if (options != null && options.isActiveFavoritesOnly) {
                List<Long> removedFavorites = setAllFavoritesInactive(activeFavorites, source);
                for (long deactivated : removedFavorites) {
                    serialsAndStatuses.add(new FavoriteChange.FavoriteInfo(new Event(deactivated)));
                }
            }

            mUserDB.setTransactionSuccessful();
        } finally {
            mUserDB.endTransaction();
        }

        // Posted only after the transaction ends and only when something was written or
        // deactivated, so an empty or fully filtered batch posts nothing.
        if (serialsAndStatuses.size() > 0) {
            //After favorites are successfully saved into db, we notify any interested UI components using Otto
            BusProvider.post(new FavoriteChange(serialsAndStatuses, this));
        }
    }

    private ContentValues buildContentValues(long serial, int value, Date date, @FavoriteSource int source) {

        ContentValues values = new ContentValues();

        values.put("active", value);
        // A missing date is stored as the current time.
        values.put("timestamp", DateUtil.getDatetimeAsUtcIsoString((date == null) ? new Date() : date));
        values.put("serial", serial);
        values.put("pid", PID);
        populateSynchronised(values, source);

        return values;
    }

    private void populateSynchronised(ContentValues values, @FavoriteSource int source) {
        // An unrecognised source puts neither column, so an update leaves the existing sync flags
        // unchanged.
        switch (source) {
            case EVENTBASE:
                values.put("synchronised", 1);
                break;
            case EXTERNAL:
                values.put("synchronised_ext", 1);
                break;
            case USER:
                values.put("synchronised", 0);
                values.put("synchronised_ext", 0);
                break;
        }
    }

    /**
     * Selects the matching serials first, then runs the update with the same where clause and
     * arguments, so the returned list names the rows deactivated. A serial of -1 is left out of
     * the list but is still deactivated.
     */
    private List<Long> setAllFavoritesInactive(String[] activeFavorites, @FavoriteSource int source) {
        List<Long> removedFavoriteSerials = new ArrayList<>();

        String updateQuery = "pid='" + PID + "' AND active<>0";

        // With no active serials, the NOT IN clause is left out and the arguments become null, so
        // every active favorite for this PID is deactivated.
        if (activeFavorites != null && activeFavorites.length > 0) {
            updateQuery += " AND serial NOT IN(" + Util.makePlaceholders(activeFavorites.length) + ")";
        } else {
            activeFavorites = null;
        }

        String[] toQuery = new String[]{"serial"};

        try (Cursor removedFavorites = mUserDB.query("EventFavorites", toQuery, updateQuery, activeFavorites, null, null, null, null)) {

            while (removedFavorites.moveToNext()) {
                long serial = removedFavorites.getLong(0);
                if (-1 != serial) {
                    removedFavoriteSerials.add(serial);
                }
            }

        }

        ContentValues value = new ContentValues();
        value.put("active", 0);
        value.put("timestamp", DateUtil.getDatetimeAsUtcIsoString(new Date()));
        populateSynchronised(value, source);
        mUserDB.update("EventFavorites", value, updateQuery, activeFavorites);
        return removedFavoriteSerials;
    }


    /**
     * Passed as null or with the flag false, updateEventFavorites only upserts the given entries
     * and leaves all other rows untouched.
     */
    public static class Options {
        public boolean isActiveFavoritesOnly = false;
    }

    /**
     * Maps a serial from the favorite sync service to a local serial by object type. Returns -1
     * when the type matches no case.
     */
    public long getSerialFromOriginalSerial(FavoriteSyncApi.FavoriteObjectType type, String originalSerial) {
        switch (type) {
            case event:
                return Event.getSerial_from_originalSerial(originalSerial);
            case index:
                return Index.getSerial_from_originalSerial(originalSerial);
            case venue:
                return Venue.getSerial_from_originalSerial(originalSerial);
            case attendee:
                return Attendee.getSerial_from_originalSerial(originalSerial);

        }

        return -1;
    }

    /**
     * The reverse of getSerialFromOriginalSerial. Returns null for a type that matches no case.
     */
    public String getOriginalSerialFromSerial(FavoriteSyncApi.FavoriteObjectType type, long serial) {
        switch (type) {
            case event:
                return Event.getOriginalSerial_from_serial(serial);
            case index:
                return Index.getOriginalSerial_from_serial(serial);
            case venue:
                return Venue.getOriginalSerial_from_serial(serial);
            case attendee:
                return Attendee.getOriginalSerial_from_serial(serial);
        }
        return null;
    }


    /**
     * Set an Attendee favorite
     *
     * @param synced         - 1 if it has been synced with server
     */
    public void addAttendee(long attendeeSerial, int synced, int active, String date, @FavoriteSource int source) {

        // Reads the event code again rather than using PID; both come from the same
        // AppInfoProvider call.
        String pid = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo().getEventCode();
        String serial = String.valueOf(attendeeSerial);
        ContentValues values = new ContentValues();
        // The given synced value goes to the column for its source and the other column is set to
        // 0. USER zeroes both, and any other source returns without writing.
        switch (source) {
            case USER:
                values.put("synchronised", 0);
                values.put("synchronised_ext", 0);
                break;
            case EVENTBASE:
                values.put("synchronised", synced);
                values.put("synchronised_ext", 0);
                break;
            case EXTERNAL:
                values.put("synchronised", 0);
                values.put("synchronised_ext", synced);
                break;
            default:
                return;
        }

        values.put("active", active);

        // check if it exists
        if (AttendeeFavorites.getAttendeeActiveState(Controller.getContext(), attendeeSerial) == -1) {
            values.put("serial", serial);
            values.put("pid", pid);
            AttendeeFavorites.getDb().insert("AttendeeFavorites", null, values);
        } else {
            values.put("timestamp", (date == null) ? DateUtil.getDatetimeAsUtcIsoString(new Date()) : date);
            AttendeeFavorites.getDb().update("AttendeeFavorites", values, "serial = ? AND pid = ?", new String[]{serial, pid});

        }
    }

}
