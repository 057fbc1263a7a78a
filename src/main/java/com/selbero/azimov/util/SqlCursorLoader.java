/*
 * Loads a Cursor from an SQLCipher database directly, in one of two modes. In the raw mode, mSql
 * is non-null and is run with the selection args. In the structured mode, a table, projection and
 * selection are passed to SQLiteDatabase.query with optional DISTINCT and LIMIT. loadInBackground
 * chooses the mode by whether mSql is null, forces the rows to load, and registers the loader's
 * ForceLoadContentObserver so change notifications on the cursor reload it. Each constructor fills
 * either the SQL fields or the table fields.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.model.Database;

import net.sqlcipher.database.SQLiteDatabase;

public class SqlCursorLoader extends CursorLoader {

    private static final String TAG = "SqlCursorLoader";

    private String mSql;
    private SQLiteDatabase mDb;
    /**
     * Created in every constructor path and registered on each new cursor, so a content change on
     * the cursor triggers a forced reload.
     */
    private Loader<Cursor>.ForceLoadContentObserver mCursorObserver;
    private String mTableName;
    private String mLimit;
    private boolean mDistinct;

    public String getSql() { return mSql; }

    @Override
    public Cursor loadInBackground() {

        // A missing or closed database yields a null cursor rather than an exception.
        if (mDb == null || !mDb.isOpen()) {
            return null;
        }

        Cursor cursor = null;

        // Resolve TABLE/PROJECTION/SELECTION form
        if (mSql == null) {

            // Unlike the raw path, this call is not wrapped in a try, so SQL errors here propagate
            // out of loadInBackground; grouping and HAVING are not offered in this mode.
            cursor = mDb.query(
                            mDistinct,
                            mTableName,
                            getProjection(),
                            getSelection(),
                            getSelectionArgs(),
                            null, // groupBy
                            null, // having
                            getSortOrder(),
                            mLimit);

        // use rawQuery
        } else {
            try {
                // On any exception the warning is logged and cursor stays null, so the loader
                // delivers null.
                cursor = mDb.rawQuery(mSql, getSelectionArgs());
            } catch(Exception e) {
                Log.w(TAG, "SQL ERROR", e);
            }
        }

        if (cursor != null) {

            // Ensure the cursor window is filled
            cursor.getCount();

            // getCount above makes the query run here on the background thread rather than later
            // on first access.
            cursor.registerContentObserver(mCursorObserver);
        }

        // return the cursor
        return cursor;
    }

    /**
     * WARNING: This provides the laziest construction mechanism;
     * don't use this ever!
     */
    @Deprecated
    public SqlCursorLoader(Context context, SqlQuery sqlQuery) {
        // Uses the global Database.getDB() instead of a database passed in by the caller.
        this(context, Database.getDB(), sqlQuery.getSql(), sqlQuery.getSqlArgs());
    }

    public SqlCursorLoader(Context context, SqlQuery sqlQuery, SQLiteDatabase db) {
        this(context, db, sqlQuery.getSql(), sqlQuery.getSqlArgs());
    }

    public SqlCursorLoader(Context context, SQLiteDatabase db, String sql, String[] args) {
        super(context);

        mCursorObserver = new ForceLoadContentObserver();

        mSql = sql;
        mDb = db;

        setSelectionArgs(args);
    }

    /**
     * A null SqliteDB leaves mDb null, which makes loadInBackground return null.
     */
    private SqlCursorLoader(Context context, SqliteDB db, String sql, String[] args) {
        super(context);

        if (db != null) {
            mDb = db.getSQLiteDatabase();
        }

        mCursorObserver = new ForceLoadContentObserver();

        mSql = sql;

        setSelectionArgs(args);
    }

    public SqlCursorLoader(Context context,
                           SQLiteDatabase db, String tableName,
                           String[] projection, String selection, String[] selectionArgs,
                           String sortOrder) {

        // The URI is null because rows come from mDb; projection, selection, args and sort order
        // are stored in the superclass and read back through its getters in loadInBackground.
        super(context, null, projection, selection, selectionArgs, sortOrder);

        mDb = db;

        mCursorObserver = new ForceLoadContentObserver();

        mTableName = tableName;
    }

    public SqlCursorLoader(Context context, SQLiteDatabase db, boolean distinct,
                           String tableName,
                           String[] projection, String selection, String[] selectionArgs,
                           String sortOrder, String limit) {

        // The seven-argument constructor leaves mDistinct false and mLimit null, which means no
        // LIMIT; these two are set only afterwards.
        this(context, db, tableName, projection, selection, selectionArgs, sortOrder);

        mDistinct = distinct;
        mLimit = limit;
    }

    /**
     * Returns a cursor loader with no data
     */
    public static SqlCursorLoader emptyLoader(Context context) {
        SqlQuery q = new SqlQuery();
        // The condition WHERE 0 is never true, so the cursor has one _id column and zero rows. An
        // adapter that needs an _id column can still bind it. This goes through the deprecated
        // constructor, so it uses Database.getDB().
        q.sqlAppend("SELECT 1 AS " + BaseColumns._ID + " WHERE 0");
        return new SqlCursorLoader(context, q);
    }
}
