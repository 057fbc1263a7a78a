package com.pritelor.database.sqlcipher

import android.content.Context
import com.selbero.azimov.util.Log
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SQLiteException

/**
 * Hook that migrates a database written by an older SQLCipher version when opening it failed.
 * When the migration fails too, the database is deleted and created anew.
 *
 * @param context the context holding the database
 * @param databaseName the name of the database
 */
class SqlCipherMigrationHook(
    private val context: Context,
    private val databaseName: String
) : SQLiteDatabaseHook {
    @Volatile
    private var migrate = false

    override fun preKey(database: SQLiteDatabase) {}

    override fun postKey(database: SQLiteDatabase) {
        if (migrate) {
            database.rawExecSQL("PRAGMA cipher_migrate;")
        }
    }

    /**
     * Opens the database again with [open], migrating it, after opening failed with [error].
     */
    fun attemptMigration(error: SQLiteException, open: () -> SQLiteDatabase): SQLiteDatabase {
        Log.w(TAG, "Migrating $databaseName", error)
        migrate = true
        return try {
            open()
        } catch (e: SQLiteException) {
            Log.w(TAG, "Recreating $databaseName", e)
            context.deleteDatabase(databaseName)
            open()
        } finally {
            migrate = false
        }
    }

    companion object {
        private const val TAG = "SqlCipherMigrationHook"
    }
}
