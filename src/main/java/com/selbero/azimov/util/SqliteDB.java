package com.selbero.azimov.util;

import android.database.Cursor;
import android.database.SQLException;

import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.PrefsCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Legacy access to an open (schedule or attendee) database: queries and single-value reads,
 * plus checks of which tables and columns the database has.
 */
public class SqliteDB {
    private static final String TAG = "SqliteDB";
    /** Format of the date strings stored in the databases */
    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final SQLiteDatabase mDb;

    public SqliteDB(SQLiteDatabase db) {
        mDb = db;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return mDb;
    }

    public Cursor query(String sql) {
        return mDb.rawQuery(sql, null);
    }

    public Cursor query(String sql, String[] args) {
        return mDb.rawQuery(sql, args);
    }

    public Cursor query(SqlQuery query) {
        return mDb.rawQuery(query.getSql(), query.getSqlArgs());
    }

    public Cursor select(String table, String[] columns, String where, String[] args, String groupBy,
                         String having, String orderBy) {
        return mDb.query(table, columns, where, args, groupBy, having, orderBy);
    }

    /**
     * @return the column of the first selected row, or def if there is no row, the value is null or the
     * query fails
     */
    public String getString(String table, String column, String where, String[] args, String groupBy,
                            String having, String orderBy, String def) {
        try (Cursor c = select(table, new String[]{column}, where, args, groupBy, having, orderBy)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : def;
        } catch (SQLException e) {
            Log.w(TAG, "getString(" + table + "." + column + ")", e);
            return def;
        }
    }

    public Integer getInt(String table, String column, String where, String[] args, String groupBy,
                          String having, String orderBy, Integer def) {
        try (Cursor c = select(table, new String[]{column}, where, args, groupBy, having, orderBy)) {
            return c.moveToFirst() && !c.isNull(0) ? Integer.valueOf(c.getInt(0)) : def;
        } catch (SQLException e) {
            Log.w(TAG, "getInt(" + table + "." + column + ")", e);
            return def;
        }
    }

    public long getLong(String table, String column, String where, String[] args, String groupBy,
                        String having, String orderBy, long def) {
        try (Cursor c = select(table, new String[]{column}, where, args, groupBy, having, orderBy)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : def;
        } catch (SQLException e) {
            Log.w(TAG, "getLong(" + table + "." + column + ")", e);
            return def;
        }
    }

    public byte[] getBlob(String table, String column, String where, String[] args, String groupBy,
                          String having, String orderBy) {
        try (Cursor c = select(table, new String[]{column}, where, args, groupBy, having, orderBy)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getBlob(0) : null;
        } catch (SQLException e) {
            Log.w(TAG, "getBlob(" + table + "." + column + ")", e);
            return null;
        }
    }

    /**
     * @return the first column of the first row of the query, or null
     */
    public String getString(String sql) {
        try (Cursor c = query(sql)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (SQLException e) {
            Log.w(TAG, "getString(" + sql + ")", e);
            return null;
        }
    }

    /**
     * @return the first column of the first row of the query, or null
     */
    public String getString(SqlQuery sqlQuery) {
        try (Cursor c = query(sqlQuery)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (SQLException e) {
            Log.w(TAG, "getString(" + sqlQuery + ")", e);
            return null;
        }
    }

    /**
     * @return the first column of the first row of the query as a number, or null
     */
    public Double get_double(String sql) {
        try (Cursor c = query(sql)) {
            return c.moveToFirst() && !c.isNull(0) ? Double.valueOf(c.getDouble(0)) : null;
        } catch (SQLException e) {
            Log.w(TAG, "get_double(" + sql + ")", e);
            return null;
        }
    }

    /**
     * @return the first column of the first row of the query as a date, or null
     */
    public Date get_datetime(String sql) {
        try (Cursor c = query(sql)) {
            return c.moveToFirst() ? datetime(c, 0) : null;
        } catch (SQLException e) {
            Log.w(TAG, "get_datetime(" + sql + ")", e);
            return null;
        }
    }

    /**
     * @return the number of rows of the table
     */
    public int count(String table) {
        return getInt(table, "COUNT(*)", null, null, null, null, null, 0);
    }

    // Cursor values

    public static String string(Cursor c, int index, String def) {
        return c.isNull(index) ? def : c.getString(index);
    }

    public static Double doubleObj(Cursor c, int index) {
        return c.isNull(index) ? null : c.getDouble(index);
    }

    /**
     * @return the date stored as "yyyy-MM-dd HH:mm:ss" in the column, or null
     */
    public static Date datetime(Cursor c, int index) {
        String value = c.getString(index);
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATETIME_FORMAT, Locale.US).parse(value);
        } catch (ParseException e) {
            Log.w(TAG, "datetime(" + value + ")", e);
            return null;
        }
    }

    /**
     * @return the date formatted as the databases store it, "yyyy-MM-dd HH:mm:ss"
     */
    public static String datetime(Date date) {
        return new SimpleDateFormat(DATETIME_FORMAT, Locale.US).format(date);
    }

    // SQL building

    /**
     * @return "?,?,...,?" with len placeholders
     */
    public static String makePlaceholders(int len) {
        return Util.makePlaceholders(len);
    }

    /**
     * @return the column expression if the table has the field, else the default SQL
     */
    public static String fieldExistsOrDefaultSql(String table, String field, String defaultSql, String column) {
        return fieldExists(table, field) ? column : defaultSql;
    }

    // Schema checks

    /**
     * Checks a field of a table of the schedule database.
     */
    public static boolean fieldExists(String table, String field) {
        return fieldExists(Database.getDB(), table, field);
    }

    /**
     * Checks whether the table of the database has the field (which may be qualified, "table.field").
     * The result is cached (per database file) until the cache is cleared.
     */
    public static boolean fieldExists(SqliteDB db, String table, String field) {
        if (db == null) {
            return false;
        }
        String key = "fieldExists_" + db.mDb.getPath() + "_" + table + "_" + field;
        PrefsCache cache = PrefsCache.getInstance();
        if (cache.contains(key)) {
            return cache.get(key, false);
        }
        boolean exists;
        try (Cursor c = db.query("SELECT " + field + " FROM " + table + " LIMIT 0")) {
            exists = true;
        } catch (SQLException e) {
            exists = false;
        }
        cache.put(key, exists);
        return exists;
    }

    /**
     * Checks whether the database has the table; the result is cached until the cache is cleared.
     */
    public static boolean tableExists(SqliteDB db, String table) {
        if (db == null) {
            return false;
        }
        String key = "tableExists_" + db.mDb.getPath() + "_" + table;
        PrefsCache cache = PrefsCache.getInstance();
        if (cache.contains(key)) {
            return cache.get(key, false);
        }
        boolean exists = tableExistNoCache(db, table);
        cache.put(key, exists);
        return exists;
    }

    /**
     * Checks whether the database has the table, without the cache.
     */
    public static boolean tableExistNoCache(SqliteDB db, String table) {
        try (Cursor c = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND tbl_name = ?",
                new String[]{table})) {
            return c.getCount() > 0;
        }
    }
}
