package com.selbero.azimov.model;

import android.database.Cursor;
import android.database.SQLException;

import com.selbero.azimov.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A database table of key/value pairs, where a row's value falls back to its default value.
 */
public class KeyValueDbTable {
    private static final String TAG = "KeyValueDbTable";

    private final SQLiteDatabase mDb;
    private final String mTable;
    private final String mKeyColumn;
    private final String mValueColumn;
    private final String mDefaultValueColumn;

    public KeyValueDbTable(SQLiteDatabase db, String table, String keyColumn, String valueColumn,
                           String defaultValueColumn) {
        mDb = db;
        mTable = table;
        mKeyColumn = keyColumn;
        mValueColumn = valueColumn;
        mDefaultValueColumn = defaultValueColumn;
    }

    /**
     * @return the value of the key, its default value if the value is null, or null if the table has no such
     * key (or can't be read: the database was closed or has no such table)
     */
    public String get(String key) {
        if (!mDb.isOpen()) {
            return null;
        }
        try (Cursor c = mDb.query(mTable, new String[]{mValueColumn, mDefaultValueColumn},
                mKeyColumn + " = ?", new String[]{key}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return c.isNull(0) ? c.getString(1) : c.getString(0);
        } catch (SQLException e) {
            Log.w(TAG, "get(" + key + ")", e);
            return null;
        }
    }
}
