/*
 * Loads one event_category row as a top category object, filling name, picture URL, top filter
 * reference and top_category through HYDRATE_QUERY when top_filter_ref() or top_category() calls
 * hydrate(). Its other methods run their own queries against event_category and
 * event_categories_types_link and hand back cursors or counts. Each of those catches any
 * Throwable, logs it, and returns null or 0 instead.
 */
package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqliteDB;

import net.sqlcipher.SQLException;

public final class EventCategoryTop extends DataObject {
    @SuppressWarnings("unused")
    private static final String TAG = "EventCategory";

    public EventCategoryTop(long serial)
    {
        super(serial);
    }

    public EventCategoryTop() {
    }

    private static final String TABLE_NAME = "event_category";

    private int top_filter_ref_;
    private String top_category_;

    /**
     * Read by position, so the SELECT order must match the fields set below; top_category may come
     * back null.
     */
    static final DataObject.RowQuery HYDRATE_QUERY = new DataObject.RowQuery("SELECT name, picture_url, top_filter_ref, top_category FROM event_category WHERE serial = ?1") {
        @Override
        protected void onRow(DataObject dobj, Cursor cursor) throws SQLException {
            EventCategoryTop obj = (EventCategoryTop) dobj;
            obj.mName         = cursor.getString(0);
            obj.mPicture_url  = SqliteDB.string(cursor, 1, null);
            obj.top_filter_ref_  = cursor.getInt(2);
            obj.top_category_ = cursor.getString(3);
        }
    };

    @Override
    protected final void do_hydrate() {
        EventCategoryTop.HYDRATE_QUERY.run(this);
    }

    public final int top_filter_ref() {
        hydrate();
        return top_filter_ref_;
    }

    public final String top_category() {
        hydrate();
        return top_category_;
    }


    public String description() {
        return this.getString("description");
    }

    /**
     * Queries the column on each call instead of using the hydrated mPicture_url, with null passed
     * to dbAscii as the fallback.
     */
    @Override
    public String picture_url() {
        return dbAscii("SELECT picture_url FROM event_category WHERE serial = " + serial(), null);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * A top_filter_ref of -1 turns the WHERE into "1", matching every row; any other value keeps
     * only that top filter's categories. Rows are sorted by top_category, then name, and null is
     * returned when there is no database.
     */
    public final Cursor event_categories(int top_filter_ref) {
        try {
            String top_filter_ref_portion = "";
            if (top_filter_ref != -1) {
                top_filter_ref_portion = "top_filter_ref=" + top_filter_ref;
            } else {
                top_filter_ref_portion = "1"; // Match all rows
            }

            SqliteDB db = Database.getDB();
            return db != null ? db.query("SELECT serial AS _id, top_category "
                                       + " FROM event_category WHERE " + top_filter_ref_portion + " "
                                       + " ORDER BY top_category, name") : null;
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories( " + serial() + " )", e.toString());
            return null;
        }
    }

    /**
     * Loops over the one COUNT row, so the result is that count; on any Throwable it is logged and
     * 0 comes back.
     */
    public final int event_categories_types() {
        int types = 0;
        try {
            Cursor c = Database.getDB().query("SELECT COUNT(event_type) FROM event_categories_types_link WHERE event_category = " + serial());
            while (c.moveToNext())
                types = c.getInt(0);
            c.close();
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories_types( " + serial() + " )", e.toString());
        }
        return types;
    }

    public final Cursor event_categories_top() {
        try {
            return Database.getDB().query("SELECT DISTINCT(ec.top_category), (SELECT COUNT(ecc.serial) FROM event_category ecc WHERE ec.top_category=ecc.top_category) AS count, top_filter_ref FROM event_category AS ec ORDER BY 1");
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories_top()", e.toString());
            return null;
        }
    }

    /**
     * The argument is used as a LIKE pattern, so % and _ in it still match any text.
     */
    public final Cursor event_categories_name(String top_category) {
        try {
            // Escape quotes so the value stays inside the SQL string literal
            String escaped = top_category == null ? null : top_category.replace("'", "''");
            return Database.getDB().query("SELECT name, serial FROM event_category WHERE top_category LIKE '" + escaped + "' ORDER BY 1");
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories_name()", e.toString());
            return null;
        }
    }

    public final Cursor event_categories_serial() {
        try {
            return Database.getDB().query("SELECT serial FROM event_category");
        } catch (Throwable e) {
            Log.e("EventCategory.event_categories_serial()", e.toString());
            return null;
        }
    }
}
