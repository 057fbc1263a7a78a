package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.pojo.RankingFavorite;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.util.Collection;
import java.util.Date;

/**
 * Store the user data for favorite venues
 */
public class VenueFavorites extends UserDataBase {

    //Table name
    public static final String TABLE_NAME = "VenueFavorites";

    // Column names
    public static final String COL_ID = "_id";
    public static final String COL_SERIAL = "serial";
    public static final String COL_PID = "pid";
    public static final String COL_NAME = "name";
    public static final String COL_TIMESTAMP = "timestamp";
    public static final String COL_ACTIVE = "active";
    public static final String COL_SYNCHRONISED = "synchronised";
    public static final String COL_SYNCHRONISED_EXT = "synchronised_ext";

    // Table create
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_SERIAL + " INTEGER UNIQUE, " + COL_PID + " TEXT, " + COL_NAME + " TEXT, " + COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " + COL_ACTIVE + " INTEGER DEFAULT(1), " + COL_SYNCHRONISED + " INTEGER DEFAULT(0), " + COL_SYNCHRONISED_EXT + " INTEGER DEFAULT(0) );";

    public static boolean isFavorite(Context c, long serial) {
        Cursor cursor = getDb().query(TABLE_NAME, new String[]{COL_SERIAL}, COL_SERIAL + " = ? AND " + COL_PID + " = ? AND " + COL_ACTIVE + " >= 1", new String[]{Long.toString(serial), getEventCode()}, null, null, null);
        boolean favStatus = cursor.moveToFirst();
        cursor.close();
        return favStatus;
    }

    //return favorite rank as integer (0 when not favorited, >=1 when favorited)
    public static int getFavoriteStatus(long serial) {
        Cursor c = getDb().query(TABLE_NAME, new String[]{COL_ACTIVE}, COL_SERIAL + " = ? AND " + COL_PID + " = ? AND " + COL_ACTIVE + " <> 0", new String[]{Long.toString(serial), getEventCode()}, null, null, null);
        int favStatus = 0;
        if (c.moveToFirst()) {
            favStatus = c.getInt(0);
        }
        c.close();
        return favStatus;
    }

    public static void addVenue(Venue venue) {
        addVenue(venue, 0, null, 1, null);
    }

    /**
     * Adds the venue to the favorites, or updates its favorite row.
     *
     * @param synchronisationState 1 if the favorite comes from (or is known to) the server
     * @param active               the favorite status
     * @param timestamp            the UTC ISO 8601 time of the change; now if null
     */
    public static void addVenue(Venue venue, int synchronisationState, Context context, int active, String timestamp) {
        addVenue(venue, synchronisationState, active, timestamp, COL_SYNCHRONISED);
    }

    /**
     * @param updateType the favorite source (see FavoriteManager): 0 the user, 1 Eventbase, 2 an external source
     */
    public static void addVenue(Venue venue, int synchronisationState, int active, String timestamp, int updateType) {
        switch (updateType) {
            case 0:
                addVenue(venue, 0, active, timestamp, COL_SYNCHRONISED);
                break;
            case 1:
                addVenue(venue, synchronisationState, active, timestamp, COL_SYNCHRONISED);
                break;
            case 2:
                addVenue(venue, synchronisationState, active, timestamp, COL_SYNCHRONISED_EXT);
                break;
        }
    }

    private static void addVenue(Venue venue, int synchronisationState, int active, String timestamp, String syncColName) {
        String serial = String.valueOf(venue.serial());

        ContentValues values = new ContentValues();
        values.put(syncColName, synchronisationState);
        if (!COL_SYNCHRONISED_EXT.equals(syncColName)) {
            values.put(COL_SYNCHRONISED_EXT, 0);
        }
        values.put(COL_ACTIVE, active);

        Cursor cursor = getDb().query(TABLE_NAME, new String[]{COL_ACTIVE}, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{serial, getEventCode()}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            values.put(COL_SERIAL, serial);
            values.put(COL_PID, getEventCode());
            values.put(COL_NAME, venue.name());
            getDb().insert(TABLE_NAME, null, values);
        } else {
            if (timestamp == null) {
                timestamp = DateUtil.getDatetimeAsUtcIsoString(new Date());
            }
            values.put(COL_TIMESTAMP, timestamp);
            getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{serial, getEventCode()});
        }
    }

    public static void deactivateVenue(long serial) {
        ContentValues values = new ContentValues();
        values.put(COL_ACTIVE, "0");
        values.put(COL_SYNCHRONISED, "0");
        values.put(COL_SYNCHRONISED_EXT, "0");
        values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(new Date()));
        getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{String.valueOf(serial), getEventCode()});
    }

    public static int moveToNextStatus(Context ctx, Venue venue, int currentStatus) {
        int newStatus = (currentStatus + 1) % RankingFavorite.getMaxFavoriteDegree();
        if (newStatus == 0) {
            deactivateVenue(venue.serial());
        } else if (newStatus == 1) {
            addVenue(venue);
        } else {
            updateStatus(venue, newStatus);
        }
        return newStatus;
    }

    private static void updateStatus(Venue venue, int status) {
        ContentValues values = new ContentValues();
        values.put(COL_ACTIVE, status);
        values.put(COL_SYNCHRONISED, "0");
        values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(new Date()));
        getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{String.valueOf(venue.serial()), getEventCode()});
    }

    public static String getActiveVenuesSerialCSV() {
        return LegacyFavoritesUtil.getActiveSerialCSV(TABLE_NAME, COL_SERIAL, COL_PID, COL_ACTIVE);
    }

    /**
     * Retrieves a cursor for all favorites where the synchronised column = 0.
     * Columns are _id, serial, timestamp, active, in that order.
     */
    public static Cursor getUnSynchronised() {
        return getDb()
                .query(TABLE_NAME, new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE}, COL_PID + " = ? AND " + COL_SYNCHRONISED + "=0", new String[]{getEventCode()}, null, null, null);
    }

    /**
     * Marks a list of favorites as synchronised, where the column _id is passed in
     */
    public static void setSynchronised(Collection<Integer> ids) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED, 1);
        getDb().update(TABLE_NAME, values, COL_ID + " IN (" + TextUtils.join(",", ids) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
    }

    /**
     * Retrieves a cursor for all favorites where the synchronised_ext column = 0.
     * Columns are _id, serial, timestamp, active, in that order.
     */
    public static Cursor getUnSynchronisedExt() {
        return getDb()
                .query(TABLE_NAME, new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE}, COL_PID + " = ? AND " + COL_SYNCHRONISED_EXT + "=0", new String[]{getEventCode()}, null, null, null);
    }

    /**
     * Marks a list of favorites as synchronised with the external source, where the column _id is passed in
     */
    public static void setSynchronisedExt(Collection<Integer> ids) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED_EXT, 1);
        getDb().update(TABLE_NAME, values, COL_ID + " IN (" + TextUtils.join(",", ids) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
    }

    private static String getEventCode() {
        String pid = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo()
                .getEventCode();
        return (TextUtils.isEmpty(pid)) ? "" : pid;
    }

    /**
     * @param serials the venue serials, comma separated
     * @param types   the details display types of the venues to keep, all if none
     * @return the loader of the venues, by name
     */
    public static SqlCursorLoader getVenuesForTypesCursorLoader(Context context, String serials, String[] types) {
        SqlQuery sql = new SqlQuery();
        sql.sqlAppend("SELECT DISTINCT venue.serial _id, venue.* FROM venue WHERE venue.serial IN (" + serials + ")");
        if (types != null && types.length > 0) {
            sql.sqlAppend(" AND venue.details_display_type IN (" + SqliteDB.makePlaceholders(types.length) + ")");
            for (String type : types) {
                sql.sqlArgsAppend(type);
            }
        }
        sql.sqlAppend(" ORDER BY venue.name COLLATE NOCASE");
        return new SqlCursorLoader(context, sql);
    }
}
