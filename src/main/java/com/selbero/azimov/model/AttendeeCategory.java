/*
 * Models attendee categories stored in the database returned by AttendeeDbUtil.currentAttendeeDb()
 * rather than the main one. Each instance holds a serial and loads its title lazily through
 * HYDRATE_QUERY, whose getDb override targets that same database. setName fills the name directly
 * and marks the object hydrated. The static helpers find the first active category linked to an
 * attendee, or build a SqlCursorLoader over active categories, optionally narrowed by a top-filter
 * uid and by the permissions from Sync. atLeastTwoCategory runs that loader and counts the rows.
 * Each path returns null or false when no attendee database is open.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.database.attendee.AttendeeDbUtil;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.SqliteDB;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Category for Attendee
 */
public class AttendeeCategory extends DataObject {

    static final String TABLE_NAME = "attendee_category";
    static final String LINKS_TABLE_NAME = "attendee_category_links";
    public static final String TYPE = "attendee_category";
    private static final String TAG = "AttendeeCategory";

    private static final RowQuery HYDRATE_QUERY = new RowQuery(
            "SELECT "
                    + "title "
                    + "FROM " + TABLE_NAME + " "
                    + "WHERE serial = ?1"
    ) {
        @Override
        protected void onRow(DataObject object, Cursor c) throws SQLException {
            final AttendeeCategory categ = (AttendeeCategory) object;
            categ.mName = SqliteDB.string(c, 0, null);
        }

        // Without this override the hydrate query would not read from the attendee database, where
        // these tables live.
        @Override
        protected SQLiteDatabase getDb() {
            return AttendeeDbUtil.currentAttendeeDb();
        }
    };

    public AttendeeCategory(long serial) {
        super(serial);
    }

    @Override
    protected SqliteDB getSqliteDB() {
        // Returns null when no attendee database is open; otherwise it wraps that database in a
        // new SqliteDB on each call.
        final SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) return null;
        else return new SqliteDB(db);
    }

    @Override
    protected void do_hydrate() {
        HYDRATE_QUERY.run(this);
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(String name) {
        // Sets the hydrated flag together with the name, so the name counts as loaded without
        // running HYDRATE_QUERY.
        mHydrated = true;
        mName = name;
    }

    @Override
    public String toString() { return name(); }

    /* (non-Javadoc)
     * @see com.selbero.azimov.model.DataObject#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object another) {
        // Two categories are equal only when they have the same runtime class and the same serial.
        if (this == another) return true;
        if ((another == null) || (getClass() != another.getClass())) return false;
        final DataObject d = (DataObject) another;
        return mSerial == d.mSerial;
    }

    /**
     * Get the category for a given attendee
     *
     * @param attendee
     * @return
     */
    public static AttendeeCategory getCategoryForAttendee(long attendee) {
        final SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) return null;

        SqlQuery query = new SqlQuery();

        // The attendee and active filters sit in the JOIN condition. With no ORDER BY, which
        // category comes first is not fixed when an attendee has several.
        query.sqlAppend("SELECT ac.serial as _id, ac.title FROM " + TABLE_NAME +
                " ac JOIN " + LINKS_TABLE_NAME + " acl ON acl.category = ac.serial AND acl" +
                ".attendee = ? AND ac.active = 1");

        query.sqlArgsAppend(Long.toString(attendee));

        AttendeeCategory cat = null;
        // try-with-resources closes the cursor; with no matching row the loop body never runs and
        // null is returned.
        try (Cursor c = db.rawQuery(query.getSql(), query.getSqlArgs())) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                cat = new AttendeeCategory(c.getInt(0));
                break;
            }
        }
        return cat;
    }

    /**
     * At least two category can chose amongst of
     *
     * @param context
     * @return
     */
    public static boolean atLeastTwoCategory(Context context) {
        Cursor categ = null;
        boolean atLeastTwoCategory = false;

        final SqlCursorLoader loader = getCategoriesCursorLoader(context);
        if (loader == null) return false;

        try {
            // The query runs directly on the calling thread, and any exception is logged and
            // reported as false.
            categ = loader.loadInBackground();
        } catch (Exception e) {
            Log.w(TAG, "atLeastTwoCategory", e);
            return false;
        }

        if (categ != null) {
            // Two or more rows give true; one or zero give false.
            atLeastTwoCategory = categ.getCount() > 1;
            categ.close();
        }

        return atLeastTwoCategory;
    }

    /**
     * Get all the categories.
     *
     * @return
     */
    public static SqlCursorLoader getCategoriesCursorLoader(Context context) {
        return getCategoriesCursorLoader(context, null);
    }

    public static SqlCursorLoader getCategoriesCursorLoader(Context context, String filteredUid) {

        final SQLiteDatabase db = AttendeeDbUtil.currentAttendeeDb();
        if (db == null) return null;

        SqlQuery query = new SqlQuery();
        // DISTINCT is needed because joining links, attendees and permission rows repeats each
        // category once per matching row.
        query.sqlAppend("SELECT distinct ac.serial AS _id, ac.title, ac.picture_url FROM " +
                TABLE_NAME + " as ac");
        query.sqlAppend(" JOIN " + LINKS_TABLE_NAME + " AS acl on category = ac.serial");

        // The uid binds to a single placeholder, so IN ( ? ) matches just that one uid, compared
        // with NOCASE.
        if (!TextUtils.isEmpty(filteredUid)) {
            query.sqlAppend(" JOIN attendee AS a ON acl.attendee = a.serial");
            query.sqlAppend(" JOIN attendee_top_filter AS atf ON a" +
                ".attendee_top_filter_ref = atf.uid AND atf.uid IN ( ? ) COLLATE NOCASE");
            query.sqlArgsAppend(filteredUid);
        }

        boolean permExist = Attendee.permissionTablesExist();

        if (permExist) {
            query.sqlAppend(" JOIN attendee AS at ON acl.attendee = at.serial");
            // LEFT JOINs keep attendees without permissions; the "IS NULL" branch below lets those
            // through the filter.
            query.sqlAppend(" LEFT JOIN attendee_permission_links AS apl ON at" +
                    ".serial = apl.attendee ");
            query.sqlAppend(" LEFT JOIN permission AS p ON p.serial = apl" +
                    ".permission");
        }

        query.sqlAppend(" WHERE ac.active = 1");

        if (permExist) {
            // Permissions are inlined as quoted literals rather than bound; for example,
            // permissions a and b give IN ('a','b').
            query.sqlAppend(" AND (p.permission IN ('" + TextUtils
                    .join("','", Sync.getPermissions()) + "') OR p.permission IS " +
                    "NULL)");
        }

        // Orders by sort_order, then by title when sort_order values are equal.
        query.sqlAppend(" ORDER BY ac.sort_order, ac.title");

        return new SqlCursorLoader(context, query, db);
    }

    @Override
    public String getType() { return TYPE; }

    @Override
    public String getNavPath() { return "/attendees"; }

    @Override
    public String getTableName() { return TABLE_NAME; }

}
