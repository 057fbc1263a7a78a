/*
 * Helpers around SQLCipher and androidx SupportSQLiteDatabase that run queries and transactions
 * and turn failures into fallbacks or nulls instead of thrown exceptions. The transaction helpers
 * pair beginTransaction with endTransaction in finally, so a body that fails before
 * setTransactionSuccessful is rolled back. isValid checks the schema table and runs SQLite's quick
 * integrity check.
 */
package com.pritelor.core.util

import android.database.Cursor
import android.text.TextUtils
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

const val TAG = "SQLiteDatabaseExtension"

/**
 * [ifOpen] block will be only used if the database is not null and open
 */
inline fun <T> SQLiteDatabase?.ifOpen(crossinline body: (db: SQLiteDatabase) -> T?, fallback: () -> T?): T? {
    return try {
        // A null or closed database goes to fallback, and a body that returns null also falls
        // back, so fallback doubles as the default for an empty result.
        if (this?.isOpen == false || this == null) {
            fallback()
        } else {
            body(this) ?: fallback()
        }
    } catch (e: Exception) {
        Log.e(TAG, e.message, e)
        fallback()
    }
}

/**
 * [transaction] wraps the database operation to perform atomic operations on it
 */
inline fun <T> SQLiteDatabase.transaction(crossinline body: (db: SQLiteDatabase) -> T): T? {
    beginTransaction()

    return try {
        val result = body(this)
        setTransactionSuccessful()
        result
    } catch (e: net.sqlcipher.database.SQLiteException) {
        Log.d(toString(), "SQLException:  ${e.message}")
        // Only SQLCipher's SQLiteException yields null; other exceptions propagate after
        // endTransaction rolls back.
        return null
    } finally {
        endTransaction()
    }
}


fun SQLiteDatabase.cursorTransaction(
        query: (SQLiteDatabase) -> Cursor,
        body: (Cursor) -> Unit,
        completion: () -> Unit) {
    beginTransaction()
    var cursor: Cursor? = null
    try {
        cursor = query(this)
        body(cursor)
        setTransactionSuccessful()
    } catch (e: net.sqlcipher.database.SQLiteException) {
        Log.d(toString(), "SQLException:  ${e.message}")
    } finally {
        // completion runs even after an error, and only once the cursor is closed; if query
        // throws, cursor stays null, which safeClose tolerates.
        endTransaction()
        cursor.safeClose()
        completion()
    }
}

/**
 * Database Helper extension functions
 * [SQLiteDatabase.query] method executes the given sql query
 */
fun SQLiteDatabase.query(query: SqlQuery): Cursor =
        rawQuery(query.sql, query.sqlArgs)


/**
 * [SQLiteDatabase.query] method executes the given sql query
 * Default [SQLiteException] handling
 */
fun <T> SQLiteDatabase.queryWithExceptionHandling(query: SqlQuery, fallback: () -> T, operateCursor: (Cursor) -> T): T {
    return try {
        rawQuery(query.sql, query.sqlArgs).use { cursor ->
            operateCursor(cursor)
        }
    } catch (e: SQLiteException) {
        return fallback()
    }
}

fun SupportSQLiteDatabase.isValid(): Boolean =
    try {
        query("SELECT * FROM sqlite_master").use { cursor1 ->
            query("PRAGMA QUICK_CHECK", arrayOf()).use { cursor2 ->
                cursor2.moveToFirst()
                // The database counts as valid only when quick_check reports exactly "ok" and
                // sqlite_master has at least one row; any throw yields false.
                TextUtils.equals(cursor2.getString(0), "ok") && cursor1.moveToFirst()
            }
        }
    } catch (e: Throwable) {
        false
    }
