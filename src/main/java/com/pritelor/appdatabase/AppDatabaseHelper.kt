/*
 * Opens the SQLCipher-encrypted app database and builds its schema. The database is keyed with a
 * random key that is created on first use and kept in SecureStorage's global preferences. If
 * opening throws a SQLiteException, the migration hook gets the error and a retry. onUpgrade adds
 * columns to the events table one version at a time.
 */
package com.pritelor.appdatabase

import android.content.Context

import com.pritelor.core.encryption.SecureStorage
import com.pritelor.core.model.Product
import com.pritelor.database.sqlcipher.SqlCipherMigrationHook
import com.pritelor.multievent.data.AppDatabaseEventsTable

import java.util.UUID

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException
import net.sqlcipher.database.SQLiteOpenHelper

internal open class AppDatabaseHelper(
        context: Context,
        private val databaseHook: SqlCipherMigrationHook = SqlCipherMigrationHook(context, APP_DB_NAME)
) : SQLiteOpenHelper(context, APP_DB_NAME, null, APP_DB_VERSION, databaseHook) {

    companion object {
        private const val APP_DB_NAME = "app.db"
        private const val APP_DB_PASS = "APP_DB_PASS"
        private const val APP_DB_VERSION = 4

        /**
         * Shared across every helper instance, so concurrent first calls cannot each create and
         * store a different key.
         */
        private val dbLock = Any()
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(AppDatabaseEventsTable.createTableSql())
    }

    /**
     * The retry lambda reopens the database with the same key after the hook has handled the
     * exception.
     */
    fun getWritableDatabase(): SQLiteDatabase = try {
        getWritableDatabase(getDbEncKey())
    } catch (e: SQLiteException) {
        databaseHook.attemptMigration(e) { getWritableDatabase(getDbEncKey()) }
    }

    /**
     * The version checks are cumulative rather than exclusive. For example, oldVersion 2 skips
     * private_code but adds private_codes and then min_app_version, which brings the table to
     * version 4.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val privateCodeSql = "ALTER TABLE ${AppDatabaseEventsTable.tableName} " +
                "ADD COLUMN private_code TEXT"

        if (oldVersion < 2) {
            db.execSQL(privateCodeSql)
        }

        val privateCodesSql = "ALTER TABLE ${AppDatabaseEventsTable.tableName} " +
                "ADD COLUMN private_codes TEXT"

        if (oldVersion < 3) {
            db.execSQL(privateCodesSql)
        }

        val minAppVersionSql = "ALTER TABLE ${AppDatabaseEventsTable.tableName} " +
                "ADD COLUMN min_app_version TEXT"

        if (oldVersion < 4) {
            db.execSQL(minAppVersionSql)
        }
    }


    /**
     * Keeps the read, generate and store sequence atomic under dbLock.
     */
    private fun getDbEncKey() = synchronized(dbLock) {
        val prefs = Product.getInstance().getAppComponent(SecureStorage::class.java).getGlobalPreference()
        var pass = prefs.get(APP_DB_PASS, "")

        // On first use, or when the stored value is blank, a new UUID string becomes the key and
        // is saved for later opens.
        if (pass.isNullOrBlank()) {
            pass = UUID.randomUUID().toString()
            prefs.put(APP_DB_PASS, pass)
        }

        pass
    }
}
