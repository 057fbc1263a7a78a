/*
 * Records when an attendee's auxiliary data was last synced, as rows keyed by a serial reference
 * in attendee_sync_time in the UserData database. The constructor loads the stored time and row id
 * for that serial. isValid compares that time plus CONFIG.auxAttendeesLifetime() against now.
 * updateTime writes the current time back, reusing the loaded id so the existing row is replaced.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.pritelor.config.CONFIG;
import com.selbero.azimov.model.userData.UserData;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The Class AttendeeSyncTime.
 */
public class AttendeeSyncTime {

    public static final String TABLE_NAME = "attendee_sync_time";
    private static final String COL_SERIAL_REF = "serial_ref";
    private static final String COL_TIME_SYNCED = "sync_time";
    private static final String COL_ID = "id";
    private static final String SQL_VALID = COL_SERIAL_REF + " = ?";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ( "
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, "
                    + COL_SERIAL_REF + " TEXT NOT NULL, "
                    + COL_TIME_SYNCED + " INTEGER "
                    + ");";

    /**
     * These indexes follow the column order of the projection used in the constructor's query.
     */
    private int POS_COL_TIME_SYNCED = 0;
    private int POS_COL_ID = 1;

    /**
     * Defaults of -1 mean no row was loaded.
     */
    private int mId = -1;
    private String mSerialRef = "-1";
    private long syncTimeMs = -1;

    /**
     * Instantiates a new attendee sync time and loads the sync time.
     *
     * @param serialRef the serial ref
     */
    public AttendeeSyncTime(String serialRef) {
        // A serial of "-1" skips the lookup and leaves all defaults in place.
        if (!"-1".equals(serialRef)) {

            mSerialRef = serialRef;
            final SQLiteDatabase db = getDatabase();
            final Cursor c = db.query(TABLE_NAME, new String[] {
                            COL_TIME_SYNCED,
                            COL_ID
                    }, SQL_VALID,
                    new String[] { mSerialRef }, null, null, null
            );

            // Only the first matching row is read.
            if (c.moveToNext()) {
                syncTimeMs = c.getLong(POS_COL_TIME_SYNCED);
                mId = c.getInt(POS_COL_ID);
            }
            c.close();

        }
    }

    /**
     * Update time.
     */
    public void updateTime() {
        final ContentValues values = new ContentValues();
        values.put(COL_TIME_SYNCED, System.currentTimeMillis());
        // Without a loaded id the insert adds a new row, since serial_ref carries no unique
        // constraint in CREATE_TABLE.
        if (mId > -1) {
            values.put(COL_ID, mId);
        }
        values.put(COL_SERIAL_REF, mSerialRef);
        getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase
                .CONFLICT_REPLACE);
    }

    /**
     * Checks if is valid.
     *
     * @return true, if is valid
     */
    public boolean isValid() {
        final long auxAttendeeLifetime = CONFIG.auxAttendeesLifetime();
        // Times are in milliseconds: synced at 1000 with a lifetime of 500 is valid at now 1400
        // and invalid at now 1600.
        final boolean isValid = syncTimeMs + auxAttendeeLifetime > System.currentTimeMillis();
        return isValid;
    }

    private SQLiteDatabase getDatabase() {
        return UserData.getInstance().getdb();
    }

}
