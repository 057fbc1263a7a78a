/*
 * Opens an encrypted SQLCipher file using the password that DatabasePasswordStorage holds for that
 * file. It wraps the handle as a Database that also serves as its own SqlDelight driver and
 * transacter. A file that fails to open or fails the isValid check is deleted and reported as
 * InvalidDatabaseError. The wrapper reads its version from the info table while it is being
 * constructed.
 */
package com.pritelor.database.attendee

import com.pritelor.core.util.isValid
import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseFactory
import com.pritelor.database.data.DatabasePasswordStorage
import com.pritelor.database.error.InvalidDatabaseError
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import com.selbero.azimov.util.DateUtil
import java.io.File
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook

/**
 * Open the attendee database.
 */
class AttendeeDatabaseFactory(
  private val passwordStorage: DatabasePasswordStorage
) : DatabaseFactory {
  companion object {
    const val DATABASE_NAME = "attendees"
  }

  /**
   * Open the database at [file].
   */
  @Throws(InvalidDatabaseError::class)
  override fun open(group: String, file: File): Database {
    val db = try {
      SQLiteDatabase.openDatabase(
        file.path,
        passwordStorage.get(file),
        null,
        SQLiteDatabase.OPEN_READWRITE,
        SqlCipherCompatHook()
      )
    } catch (e: Throwable) {
      // A failure to open or key the file deletes the file before the error is rethrown with the
      // original as its cause.
      file.delete()
      throw InvalidDatabaseError(cause = e)
    }

    // The handle is closed first, and then the file is deleted and the error is thrown.
    if (!db.isValid) {
      db.close()
      file.delete()
      throw InvalidDatabaseError("Database is not valid")
    }

    // Constructing the wrapper reads the version, so InvalidDatabaseError can also be thrown here,
    // and in that case the file is not deleted.
    return AttendeeDatabase(group, db)
  }

  /**
   * A wrapper around a SQLCipher database that also acts as its [SqlDriver].
   * Also provides the name, version, and path of the database.
   */
  private class AttendeeDatabase(
    override val group: String,
    private val database: SQLiteDatabase,
    private val driver: SqlDriver = AndroidSqliteDriver(database)
  ) : TransacterImpl(driver), SqlDriver by driver, Database {
    override val name = DATABASE_NAME
    /**
     * This is evaluated once in the constructor, while currentVersion() rereads the info table on
     * each call.
     */
    override val version = currentVersion()
    override val path = database.path

    @Deprecated(
      "Only use this in a legacy context",
      ReplaceWith("runTransaction {}")
    )
    override fun raw(): Any = database

    /**
     * Reads the first row whose key is 'version', parses its ISO-8601 text and wraps the result in
     * AttendeeDbVersion. No row, a null value or a null parse result falls through to the elvis
     * operator and throws.
     */
    override fun currentVersion(): Database.Version = runCatching {
      executeQuery(null, "SELECT value FROM info WHERE key='version'", 0).use { cursor ->
        if (cursor.next()) {
          cursor.getString(0)
            ?.let { DateUtil.datetimeFromIso8601(it) }
            ?.let { AttendeeDbVersion(it) }
        } else {
          null
        }
      }
    }.onFailure {
      // A failed query or parse is rethrown with its cause, so getOrNull only ever sees a success.
      throw InvalidDatabaseError("Database does not have a valid version", it)
    }.getOrNull() ?: throw InvalidDatabaseError(
      "Database does not have a valid version"
    )

    override fun isValid(): Boolean = database.isValid

    override fun close() {
      database.close()
    }

    /**
     * Equality uses only the group and the identity of the underlying SQLiteDatabase, so two
     * wrappers over the same handle and group are equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AttendeeDatabase) return false

      if (group != other.group) return false
      if (database != other.database) return false

      return true
    }

    override fun hashCode(): Int = group.hashCode() * 31 + database.hashCode()

    override fun toString(): String {
      return "AttendeeDatabase(group='$group', version='$version')"
    }
  }

  /**
   * Hook to set cipher_compatibility to 3 once the database has been keyed.
   */
  private class SqlCipherCompatHook : SQLiteDatabaseHook {
    override fun preKey(database: SQLiteDatabase) {}

    override fun postKey(database: SQLiteDatabase) {
      // The hook runs right after the key is applied, before the connection reads any data.
      database.rawExecSQL("PRAGMA cipher_compatibility=3;")
    }
  }
}
