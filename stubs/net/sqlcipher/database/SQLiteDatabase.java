/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native code cannot load under
 * Robolectric, so this class hands every call on to a plain android.database.sqlite.SQLiteDatabase (through
 * androidx.sqlite's FrameworkSQLiteDatabase for the SupportSQLiteDatabase calls). The password is accepted and
 * NOT applied: databases are not encrypted. SQLCipher's PRAGMAs (key, cipher_compatibility, ...) are unknown to
 * plain SQLite, which accepts them without effect. Errors of the Android database are thrown as
 * net.sqlcipher.database.SQLiteException.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public class SQLiteDatabase implements SupportSQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;

    final android.database.sqlite.SQLiteDatabase db;
    private final SupportSQLiteDatabase support;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
        this.support = new FrameworkSQLiteDatabase(db);
    }

    /** SQLCipher loads its native library here; the stand-in has none to load. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return openDatabase(path, password, factory, flags, null);
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags,
            SQLiteDatabaseHook hook) {
        SQLiteDatabase database = new SQLiteDatabase(
                call(() -> android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags)));
        if (hook != null) {
            hook.preKey(database);
            hook.postKey(database);
        }
        return database;
    }

    /** Runs [body], throwing an error of the Android database as a SQLiteException. */
    static <T> T call(Supplier<T> body) {
        try {
            return body.get();
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /** Whether the file is a sound database: its schema is not empty and PRAGMA quick_check answers "ok". */
    public boolean isValid() {
        try (Cursor cursor = db.rawQuery("PRAGMA quick_check", null)) {
            return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master", null) > 0
                    && cursor.moveToFirst() && "ok".equals(cursor.getString(0));
        } catch (android.database.SQLException e) {
            return false;
        }
    }

    public void rawExecSQL(String sql) {
        call(() -> { db.execSQL(sql); return null; });
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return call(() -> new SqlCipherCursor(db.rawQuery(sql, selectionArgs)));
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return call(() -> new SqlCipherCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)));
    }

    public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        return call(() -> new SqlCipherCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)));
    }

    public net.sqlcipher.Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return call(() -> new SqlCipherCursor(db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return call(() -> db.insert(table, nullColumnHack, values));
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return call(() -> db.insertOrThrow(table, nullColumnHack, values));
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return call(() -> db.replace(table, nullColumnHack, values));
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        return call(() -> db.replaceOrThrow(table, nullColumnHack, values));
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return call(() -> db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return call(() -> db.update(table, values, whereClause, whereArgs));
    }

    // SupportSQLiteDatabase, handed on to FrameworkSQLiteDatabase.

    @Override public SQLiteStatement compileStatement(String sql) { return new SQLiteStatement(db.compileStatement(sql)); }
    @Override public void beginTransaction() { support.beginTransaction(); }
    @Override public void beginTransactionNonExclusive() { support.beginTransactionNonExclusive(); }
    @Override public void beginTransactionWithListener(SQLiteTransactionListener listener) { support.beginTransactionWithListener(listener); }
    @Override public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) { support.beginTransactionWithListenerNonExclusive(listener); }
    @Override public void endTransaction() { support.endTransaction(); }
    @Override public void setTransactionSuccessful() { support.setTransactionSuccessful(); }
    @Override public boolean inTransaction() { return support.inTransaction(); }
    @Override public boolean isDbLockedByCurrentThread() { return support.isDbLockedByCurrentThread(); }
    @Override public boolean yieldIfContendedSafely() { return support.yieldIfContendedSafely(); }
    @Override public boolean yieldIfContendedSafely(long sleepAfterYieldDelayMillis) { return support.yieldIfContendedSafely(sleepAfterYieldDelayMillis); }
    @Override public int getVersion() { return support.getVersion(); }
    @Override public void setVersion(int version) { support.setVersion(version); }
    @Override public long getMaximumSize() { return support.getMaximumSize(); }
    @Override public long setMaximumSize(long numBytes) { return support.setMaximumSize(numBytes); }
    @Override public long getPageSize() { return support.getPageSize(); }
    @Override public void setPageSize(long numBytes) { support.setPageSize(numBytes); }
    @Override public Cursor query(String query) { return call(() -> support.query(query)); }
    @Override public Cursor query(String query, Object[] bindArgs) { return call(() -> support.query(query, bindArgs)); }
    @Override public Cursor query(SupportSQLiteQuery query) { return call(() -> support.query(query)); }
    @Override public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) { return call(() -> support.query(query, signal)); }
    @Override public long insert(String table, int conflictAlgorithm, ContentValues values) { return call(() -> support.insert(table, conflictAlgorithm, values)); }
    @Override public int delete(String table, String whereClause, Object[] whereArgs) { return call(() -> support.delete(table, whereClause, whereArgs)); }
    @Override public int update(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs) { return call(() -> support.update(table, conflictAlgorithm, values, whereClause, whereArgs)); }
    @Override public void execSQL(String sql) { call(() -> { support.execSQL(sql); return null; }); }
    @Override public void execSQL(String sql, Object[] bindArgs) { call(() -> { support.execSQL(sql, bindArgs); return null; }); }
    @Override public boolean isReadOnly() { return support.isReadOnly(); }
    @Override public boolean isOpen() { return support.isOpen(); }
    @Override public boolean needUpgrade(int newVersion) { return support.needUpgrade(newVersion); }
    @Override public String getPath() { return support.getPath(); }
    @Override public void setLocale(Locale locale) { support.setLocale(locale); }
    @Override public void setMaxSqlCacheSize(int cacheSize) { support.setMaxSqlCacheSize(cacheSize); }
    @Override public void setForeignKeyConstraintsEnabled(boolean enabled) { support.setForeignKeyConstraintsEnabled(enabled); }
    @Override public boolean enableWriteAheadLogging() { return support.enableWriteAheadLogging(); }
    @Override public void disableWriteAheadLogging() { support.disableWriteAheadLogging(); }
    @Override public boolean isWriteAheadLoggingEnabled() { return support.isWriteAheadLoggingEnabled(); }
    @Override public List<Pair<String, String>> getAttachedDbs() { return support.getAttachedDbs(); }
    @Override public boolean isDatabaseIntegrityOk() { return support.isDatabaseIntegrityOk(); }
    @Override public void close() { db.close(); }

    /** The Android cursor as SQLCipher's cursor type */
    private static final class SqlCipherCursor extends android.database.CursorWrapper implements net.sqlcipher.Cursor {
        SqlCipherCursor(Cursor cursor) {
            super(cursor);
        }
    }
}
