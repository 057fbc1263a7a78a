/*
 * Stores the user's favorited event types in a local SQLite table. Each row is keyed by an
 * event_type serial and scoped to the current event code, and its active column holds a favorite
 * rank, where 0 means not favorited. Local writes such as addIndex, updateStatus and
 * deactivateIndex reset a sync flag, so getUnSynchronised or getUnSynchronisedExt later return the
 * row, and setSynchronised or setSynchronisedExt mark it done. updateIndexFromSyncMerge applies
 * incoming state and marks it synchronised. The read side turns active serials into
 * comma-separated lists, which are spliced into event_type queries run through SqlCursorLoader,
 * optionally with tier columns that order results by rank.
 */
package com.selbero.azimov.model.userData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.pojo.RankingFavorite;
import com.selbero.azimov.util.ArrayUtil;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class IndexFavorites extends UserDataBase {
    private static final String TAG = "IndexFavorites";

    //Table name
    public static final String TABLE_NAME = "IndexFavorites";

    // Column names
    public static final String COL_ID = "_id";
    /**
     * Declared UNIQUE across the whole table, regardless of pid, so a serial can have at most one
     * row.
     */
    public static final String COL_SERIAL = "serial";
    public static final String COL_PID = "pid";
    public static final String COL_NAME = "name";
    public static final String COL_TIMESTAMP = "timestamp";
    /**
     * 0 means not favorited; 1 and up is the favorite rank, which moveToNextStatus cycles through.
     */
    public static final String COL_ACTIVE = "active";
    /**
     * Set to 1 once the row's current state is reported; local edits put it back to 0.
     */
    public static final String COL_SYNCHRONISED = "synchronised";
    /**
     * A second sync flag, tracked separately through getUnSynchronisedExt and setSynchronisedExt.
     */
    public static final String COL_SYNCHRONISED_EXT = "synchronised_ext";

    // Table create
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_SERIAL + " INTEGER UNIQUE, " + COL_PID + " TEXT, " + COL_NAME + " TEXT, " + COL_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " + COL_ACTIVE + " INTEGER DEFAULT(1), " + COL_SYNCHRONISED + " INTEGER DEFAULT(0), " + COL_SYNCHRONISED_EXT + " INTEGER DEFAULT(0) );";

    /**
     * Returns every row for the current event code, active or not; the caller must close the
     * cursor.
     */
    public static Cursor getAllCursor(Context c) {
        return getDb()
                .query(TABLE_NAME, new String[]{COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE, COL_SYNCHRONISED}, COL_PID + " = ?", new String[]{getEventCode()}, null, null, null);
    }

    //return favorite rank as integer (0 when not favorited, >=1 when favorited)
    public static int getFavoriteStatus(long serial) {
        // Rows with active 0 are excluded, so an unfavorited serial and a missing serial both give
        // 0; otherwise the stored rank, e.g. 2, is returned.
        Cursor c = getDb().query(TABLE_NAME, new String[]{COL_ACTIVE}, COL_SERIAL + " = ? AND " + COL_PID + " = ? AND " + COL_ACTIVE + " <> 0", new String[]{Long.toString(serial), getEventCode()}, null, null, null);
        int favStatus = 0;
        if (c.moveToFirst()) {
            favStatus = c.getInt(0);
        }
        c.close();
        return favStatus;
    }

    public static boolean isFavorite(Context c, long serial) {
        // True only when a row for this serial and event code has an active value of 1 or more.
        Cursor cursor = getDb().query(IndexFavorites.TABLE_NAME, new String[]{IndexFavorites.COL_SERIAL}, IndexFavorites.COL_SERIAL + " = ? AND " + IndexFavorites.COL_PID + " = ? AND " + IndexFavorites.COL_ACTIVE + " >= 1", new String[]{Long.toString(serial), getEventCode()}, null, null, null);
        boolean favStatus = cursor.moveToFirst();
        cursor.close();
        return favStatus;
    }

    /**
     * Returns null when no row exists for the serial under the current event code, which addIndex
     * uses to choose insert over update.
     */
    public static Integer getIndexActiveState(Context ctx, long serial) {
        Cursor cursor = getDb().query(TABLE_NAME, new String[]{COL_ACTIVE}, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{Long.toString(serial), getEventCode()}, null, null, null);
        Integer activeState = null;
        if (cursor != null) {
            // If several rows matched, the value from the last row read is kept.
            while (cursor.moveToNext()) {
                activeState = cursor.getInt(0);
            }
            cursor.close();
        }
        return activeState;
    }

    public static void removeAllIndex() {
        getDb().delete(IndexFavorites.TABLE_NAME, null, null);
    }

    /**
     * Splits "12,15" into two serials, each bound as its own argument.
     */
    public static void removeIndexes(String serialCSV) {
        if (serialCSV != null) {
            removeIndexes(serialCSV.split(","));
        }
    }

    public static void removeIndexes(String[] serials) {
        if (serials != null) {
            // One placeholder per serial, so the values are bound rather than inlined; this delete
            // matches serials under any event code.
            String placeholders = SqliteDB.makePlaceholders(serials.length);
            getDb().delete(IndexFavorites.TABLE_NAME, COL_SERIAL + " IN (" + placeholders + ")", serials);
        }
    }

    public static List<Index> getActiveIndexList() {
        List<Index> out = new ArrayList<>();
        // active >= 1 includes every rank, not only rank 1.
        Cursor c = getDb().query(TABLE_NAME, new String[]{COL_SERIAL}, COL_PID + " = ? AND " + COL_ACTIVE + ">=1", new String[]{getEventCode()}, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    out.add(new Index(c.getLong(0)));
                }
            }
            c.close();
        }
        return out;
    }

    public static void addIndex(Index index) {
        // Defaults: unsynchronised, rank 1, and no timestamp, so the current time is used if the
        // row already exists.
        addIndex(index, 0, 1, null);
    }

    public static void addIndex(Index index, int synchronisationState, int active, String timestamp) {
        addIndex(index, synchronisationState, active, timestamp, COL_SYNCHRONISED);
    }

    public static void addIndex(Index index, int synchronisationState, int active, String timestamp, int updateType) {
        // updateType 0 writes state 0 to the main flag, 1 writes the given state to the main flag,
        // and 2 targets synchronised_ext; any other value writes nothing.
        switch (updateType) {
            case 0:
                addIndex(index, 0, active, timestamp);
                break;
            case 1:
                addIndex(index, synchronisationState, active, timestamp, COL_SYNCHRONISED);
                break;
            case 2:
                addIndex(index, synchronisationState, active, timestamp, COL_SYNCHRONISED_EXT);
                // Needed because the String overload always puts 0 into synchronised_ext after
                // writing syncColName, which replaces the state when syncColName is
                // synchronised_ext; this second update writes it back.
                setSynchronisedExt(index, synchronisationState);
                break;
        }
    }

    private static void setSynchronisedExt(Index index, int synchronisationState) {
        long serial = index.serial();
        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED_EXT, synchronisationState);
        getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{String.valueOf(serial), getEventCode()});
    }

    /**
     * Inserts a row when none exists for the serial and event code, otherwise updates the rank,
     * the sync column and the timestamp; synchronised_ext is reset to 0 either way.
     */
    public static void addIndex(Index index, int synchronisationState, int active, String timestamp, String syncColName) {
        Context ctx = Controller.getContext();

        String serial = String.valueOf(index.serial());

        ContentValues values = new ContentValues();
        values.put(syncColName, synchronisationState);
        values.put(COL_SYNCHRONISED_EXT, 0);
        values.put(COL_ACTIVE, active);

        Integer activeState = IndexFavorites.getIndexActiveState(ctx, index.serial());
        // New rows take the timestamp column default; only updates write a timestamp, using now
        // when the caller passed null.
        if (activeState == null) {
            values.put(COL_SERIAL, serial);
            values.put(COL_PID, getEventCode());
            values.put(COL_NAME, index.name());
            getDb().insert(TABLE_NAME, null, values);
        } else {
            if (timestamp == null) {
                timestamp = DateUtil.getDatetimeAsUtcIsoString(new Date());
            }
            values.put(COL_TIMESTAMP, timestamp);
            getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{serial, getEventCode()});
        }
    }

    public static void updateIndexFromSyncMerge(Context ctx, long serial, String active, String timestamp) {
        // Parses the ISO 8601 text into a Date before applying it.
        updateIndexFromSyncMerge(ctx, serial, active, DateUtil.datetimeFromIso8601(timestamp));
    }

    /**
     * Applies incoming state and marks the row synchronised so it is not reported again. The
     * update matches on serial alone, which the UNIQUE constraint limits to one row, and it also
     * rewrites pid to the current event code.
     */
    public static void updateIndexFromSyncMerge(Context ctx, long serial, String active, Date timestamp) {
        ContentValues values = new ContentValues();
        values.put(COL_PID, getEventCode());
        values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(timestamp));
        values.put(COL_ACTIVE, active);
        values.put(COL_SYNCHRONISED, 1);
        int rowsAffected = getDb().update(TABLE_NAME, values, COL_SERIAL + "=?", new String[]{String.valueOf(serial)});
        //when trying to update a record that doesn't exist - add it
        if (rowsAffected == 0) {
            // The row did not exist, so the serial is added to the same values and the row is
            // inserted.
            values.put(COL_SERIAL, serial);
            getDb().insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Keeps the row but sets rank 0 and clears both sync flags, so the removal is reported on the
     * next sync.
     */
    public static void deactivateIndex(Index index) {
        ContentValues values = new ContentValues();
        values.put(COL_ACTIVE, "0");
        values.put(COL_SYNCHRONISED, "0");
        values.put(COL_SYNCHRONISED_EXT, "0");
        values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(new Date()));
        getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{String.valueOf(index.serial()), getEventCode()});
    }

    public static int moveToNextStatus(Context ctx, Index index, int currentStatus) {
        // Cycles the rank modulo getMaxFavoriteDegree(). With a maximum of 3, 0 becomes 1 and the
        // row is added or reactivated, 1 becomes 2 through updateStatus, and 2 wraps to 0 and the
        // row is deactivated.
        int newStatus = (currentStatus + 1) % RankingFavorite.getMaxFavoriteDegree();
        if (newStatus == 0) {
            deactivateIndex(index);
        } else if (newStatus == 1) {
            addIndex(index);
        } else {
            updateStatus(ctx, index, newStatus);
        }
        return newStatus;
    }

    /**
     * Clears only the main sync flag; synchronised_ext keeps its value.
     */
    public static void updateStatus(Context ctx, Index index, int status) {
        ContentValues values = new ContentValues();
        values.put(COL_ACTIVE, status);
        values.put(COL_SYNCHRONISED, "0");
        values.put(COL_TIMESTAMP, DateUtil.getDatetimeAsUtcIsoString(new Date()));
        getDb().update(TABLE_NAME, values, COL_SERIAL + " = ? AND " + COL_PID + " = ?", new String[]{String.valueOf(index.serial()), getEventCode()});
    }

    /**
     * Comma-joined serials of rows with active >= 1, or an empty string when there are none.
     */
    public static String getActiveIndexesSerialCSV() {
        return LegacyFavoritesUtil
                .getActiveSerialCSV(TABLE_NAME, COL_SERIAL, COL_PID, COL_ACTIVE);
    }

    public static List<Index> getFavorited() {
        List<Index> out = new ArrayList<>();
        String CSV = getActiveIndexesSerialCSV();
        if (!TextUtils.isEmpty(CSV)) {
            String[] serials = CSV.split(",");
            for (String serial : serials) {
                try {
                    // Non-numeric pieces are logged and skipped, so the list can be shorter than
                    // the CSV.
                    out.add(new Index(Long.parseLong(serial)));
                } catch (NumberFormatException ignored) {
                    Log.d(TAG, "Invalid serial" + serial);
                }
            }
        }
        return out;
    }

    public static SqlCursorLoader getIndexesCursorLoader(Context context) {
        String serials = IndexFavorites.getActiveIndexesSerialCSV();
        return getIndexesCursorLoader(context, serials);
    }

    /**
     * Serials whose active value equals exactly this rank, matched without an event-code filter.
     */
    public static String getActiveSerialCSVFromStatus(int status) {
        Cursor c = getDb()
                .query(IndexFavorites.TABLE_NAME, new String[]{IndexFavorites.COL_SERIAL}, IndexFavorites.COL_ACTIVE + "=?", new String[]{String.valueOf(status)}, null, null, null);
        String serialCSV = LegacyFavoritesUtil.getCSVStringFromCursorFirstItem(c);
        c.close();
        return serialCSV;
    }

    public static SqlCursorLoader getIndexesCursorLoader(Context ctx, String[] detailsDisplayTypes, int numLevels) {
        ArrayList<String> arrlst = new ArrayList<>(numLevels);
        // Builds one CSV per rank from 1 to numLevels; for example, numLevels 2 gives the rank-1
        // serials and the rank-2 serials, which become the tier1 and tier2 sort columns.
        for (int i = 0; i < numLevels; i++) {
            arrlst.add(getActiveSerialCSVFromStatus(i + 1));
        }
        String[] tier = ArrayUtil.convertArrayListToArray(arrlst);
        String serials = IndexFavorites.getActiveIndexesSerialCSV();
        return getIndexesForTypesCursorLoader(ctx, serials, detailsDisplayTypes, tier);
    }

    public static SqlCursorLoader getIndexesCursorLoader(Context ctx, String serials) {
        String[] types = new String[0];
        return getIndexesCursorLoader(ctx, serials, types);
    }

    /**
     * The serial CSV goes straight into the IN clause as SQL text, so it must be a comma list of
     * numbers; the types are quoted and inlined the same way.
     */
    public static SqlCursorLoader getIndexesCursorLoader(Context ctx, String serials, String[] types) {
        SqlQuery sql = new SqlQuery();

        // Falls back to getProjectionIndex() when the static projection field is not set.
        if (Index.PROJECTION_INDEX != null) {
            sql.sqlAppend("SELECT DISTINCT " + Index.PROJECTION_INDEX.columnsSql() + " FROM event_type");
        } else {
            sql.sqlAppend("SELECT DISTINCT " + Index.getProjectionIndex().columnsSql() + " FROM event_type");
        }
        sql.sqlAppend(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
        sql.sqlAppend(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");

        // Filter by serials and details_display_type
        sql.sqlAppend(" WHERE event_type.serial IN (" + serials + ") ");
        // An empty types array skips the display-type filter, which is how the serials-only
        // overload lists every matching event type.
        if (types.length > 0) {
            sql.sqlAppend(" AND event_type.details_display_type IN ('" + TextUtils
                    .join("','", types) + "')");
        }
        // Grouping by serial collapses the duplicate rows produced when an event type has several
        // category links.
        sql.sqlAppend(" GROUP BY event_type.serial");
        // Sorting

        // NOTE: the default considerations is by group_name (the Index item section header), if not use
        // the category sort_order, name, event_type sort order, name_index, name
        sql.sqlAppend(" ORDER BY " + "event_type_event_type_category_links.group_name, "
                + "event_type_category.sort_order, " + "event_type_category.name, "
                + "event_type.sort_order, " + "event_type.name_index COLLATE NOCASE, "
                + "event_type.name COLLATE NOCASE");
        return new SqlCursorLoader(ctx, sql);
    }

    public static SqlCursorLoader getIndexesForTypesCursorLoader(Context ctx, String serials, String[] types, String[] tier) {
        SqlQuery sql = new SqlQuery();
        sql.sqlAppend("SELECT DISTINCT " + Index.getProjectionIndex().columnsSql());
        // one boolean column per favorite tier, used for sorting
        for (int i = 0; i < tier.length; i++) {
            // Each tierN column is 1 when the serial is in that rank's CSV and 0 otherwise; for
            // example, tier ["5,9","7"] adds tier1 and tier2.
            sql.sqlAppend(", event_type.serial IN (" + tier[i] + ") tier" + (i + 1) + "");
        }
        sql.sqlAppend(" FROM event_type");

        sql.sqlAppend(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
        sql.sqlAppend(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");

        // Filter by serials and details_display_type
        sql.sqlAppend(" WHERE event_type.serial IN (" + serials + ") ");
        // Unlike the other builder, this one always adds the types filter.
        sql.sqlAppend(" AND event_type.details_display_type IN ('" + TextUtils
                .join("','", types) + "')");
        sql.sqlAppend(" GROUP BY event_type.serial");
        // Sorting: tiers first, then optional group_name, then event_type sort order, name_index, name_last
        sql.sqlAppend(" ORDER BY ");
        for (int i = 0; i < tier.length; i++) {
            // Sorting each tier column in descending order puts rank-1 favorites first, then rank
            // 2, then the rest.
            sql.sqlAppend("tier" + (i + 1) + " DESC, ");
        }
        // The group_name ordering, used for automatic section headers, applies only when the
        // config enables it.
        if (CONFIG.favoritesIndexShowAutoHeader()) {
            sql.sqlAppend("event_type_event_type_category_links.group_name, ");
        }

        sql.sqlAppend("event_type.sort_order, " + "event_type.name_index COLLATE NOCASE, " + "event_type.name_last COLLATE NOCASE");
        return new SqlCursorLoader(ctx, sql);
    }

    public static Cursor getUnSynchronised() {
        // Rows of the current event code whose main flag is 0, covering both active and removed
        // rows; the caller closes the cursor.
        return getDb()
                .query(TABLE_NAME, new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE}, COL_PID + " = ? AND " + COL_SYNCHRONISED + "=0", new String[]{getEventCode()}, null, null, null);
    }

    public static Cursor getUnSynchronised(boolean active) {
        // Passing true matches only active = 1, so ranks of 2 and above are not returned; passing
        // false matches removed rows.
        String activeStr = active ? "1" : "0";
        return getDb()
                .query(TABLE_NAME, new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE}, COL_PID + " = ? AND " + COL_SYNCHRONISED + "=0 AND " + COL_ACTIVE + " = ?", new String[]{getEventCode(), activeStr}, null, null, null);
    }

    public static void setSynchronised(Collection<Integer> ids) {
        ContentValues values = new ContentValues();
        values.put(COL_SYNCHRONISED, 1);
        // The ids are joined into the SQL text, and the main flag is set only for rows of the
        // current event code.
        getDb().update(TABLE_NAME, values, COL_ID + " IN (" + TextUtils.join(",", ids) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
    }

    public static Cursor getUnSynchronisedExt() {
        return getDb()
                .query(TABLE_NAME, new String[]{COL_ID, COL_SERIAL, COL_TIMESTAMP, COL_ACTIVE}, COL_PID + " = ? AND " + COL_SYNCHRONISED_EXT + "=0", new String[]{getEventCode()}, null, null, null);
    }

    public static void setSynchronisedExt(Collection<Integer> ids) {
        // A null collection leaves the table unchanged.
        if (ids != null) {
            ContentValues values = new ContentValues();
            values.put(COL_SYNCHRONISED_EXT, 1);
            getDb().update(TABLE_NAME, values, COL_ID + " IN (" + TextUtils.join(",", ids) + ") AND " + COL_PID + " = ?", new String[]{getEventCode()});
        }
    }

    private static String getEventCode() {
        String pid = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo()
                .getEventCode();
        // A null or empty event code becomes "", so the pid queries still have a value to bind.
        return (TextUtils.isEmpty(pid)) ? "" : pid;
    }
}
