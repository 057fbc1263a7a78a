package com.selbero.azimov.pojo;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.enums.DataObjectStatus;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.util.SqliteDB;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Fills the Allowed table of the schedule database (id, type, allowed): the access status, for the
 * current user, of every event (an event without access restriction is enabled).
 */
public class DatabaseAccessRestrictionUpdater {
    private static final String TABLE_NAME = "Allowed";

    /**
     * Rebuilds the table from the events' access_restriction and access_effect.
     *
     * @param initialOpen false when the same database is opened again, then an existing table is kept
     */
    public void resetTable(boolean initialOpen) {
        SqliteDB db = Database.getDB();
        if (db == null || !SqliteDB.fieldExists(db, "event", "access_restriction")
                || !SqliteDB.fieldExists(db, "event", "access_effect")
                || (!initialOpen && SqliteDB.tableExistNoCache(db, TABLE_NAME))) {
            return;
        }
        SQLiteDatabase database = db.getSQLiteDatabase();
        database.beginTransaction();
        try (Cursor c = db.query("SELECT serial, access_restriction, access_effect FROM event")) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER, type TEXT, allowed INTEGER)");
            database.execSQL("DELETE FROM " + TABLE_NAME);
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("id", c.getLong(0));
                values.put("type", "event");
                values.put("allowed", statusOf(Restrictions.getInstance()
                        .getEventRestrictionStatus(Controller.getContext(), c.getString(1), c.getString(2))).dbColumnValue);
                database.insert(TABLE_NAME, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static DataObjectStatus statusOf(Restrictions.EventRestrictionStatus status) {
        switch (status) {
            case HIDDEN:
                return DataObjectStatus.invisible;
            case DISABLED:
                return DataObjectStatus.disabled;
            default:
                return DataObjectStatus.enabled;
        }
    }
}
