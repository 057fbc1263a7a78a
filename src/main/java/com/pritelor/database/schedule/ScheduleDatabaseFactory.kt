/*
 * Opens an SQLCipher database file with the password that the injected storage holds for that
 * file, and hands it back as a schedule [Database]. If the file cannot be opened or fails the
 * validity check, it is deleted and InvalidDatabaseError is thrown. The returned wrapper sends its
 * SqlDriver and transaction calls through an AndroidSqliteDriver built on the same raw handle, so
 * closing that handle ends both. Its version is read from the info table while it is being built.
 */
package com.pritelor.database.schedule

import com.pritelor.core.util.isValid
import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseFactory
import com.pritelor.database.data.DatabasePasswordStorage
import com.pritelor.database.data.EmptyPasswordStorage
import com.pritelor.database.error.InvalidDatabaseError
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import java.io.File
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/** A [DatabaseFactory] for SqlDelight. */
class ScheduleDatabaseFactory(
  private val passwordStorage: DatabasePasswordStorage = EmptyPasswordStorage
) : DatabaseFactory {
  /** @inheritDoc */
  override fun open(group: String, file: File): Database {
    val raw =
      try {
        SQLiteDatabase.openDatabase(file.path, passwordStorage.get(file), null, 0)
      } catch (error: SQLiteException) {
        // A file that cannot be opened with the stored password is removed before the error is
        // raised, so no handle leaks back to the caller.
        file.delete()
        throw InvalidDatabaseError(cause = error)
      }

    if (!raw.isValid()) {
      // The handle is closed before the file is deleted, since it is still open on that file.
      raw.close()
      file.delete()
      throw InvalidDatabaseError("Database is not valid")
    }

    return ScheduleDatabase(group, raw)
  }

  /**
   * The driver defaults to one built on the same handle, so queries, transactions and raw() all
   * share a single connection.
   */
  private class ScheduleDatabase(
    override val group: String,
    private val database: SQLiteDatabase,
    driver: SqlDriver = AndroidSqliteDriver(database)
  ) : TransacterImpl(driver), SqlDriver by driver, Database {

    override val name: String = "schedule"
    /**
     * This is set while the object is built, so a database with no readable version makes
     * construction throw.
     */
    override val version: Database.Version = currentVersion()

    override val path: String? = database.path

    @Deprecated(
      message = "Only use this in a legacy context",
      replaceWith = ReplaceWith("runTransaction {}")
    )
    override fun raw(): Any? {
      return database
    }

    override fun currentVersion(): Database.Version {
      val result = runCatching {
        // Reads the row whose serial is 1, bound as parameter 1; with no such row, or a null
        // db_version, the result is null and the next lines throw.
        executeQuery(null, "SELECT db_version FROM info WHERE serial = ?1", 1) {
          bindLong(1, 1)
        }.use { cursor ->
          if (cursor.next()) {
            val version: Long? = cursor.getLong(0)
            version?.let { ScheduleDbVersion(it) }
          } else {
            null
          }
        }
      }

      // Any query failure, such as a missing info table, is rethrown as InvalidDatabaseError with
      // the original cause.
      result.onFailure { throw InvalidDatabaseError("Database does not have a valid version", it) }
      return result.getOrNull() ?: throw InvalidDatabaseError("Database does not have a valid version")
    }

    override fun isValid(): Boolean {
      return database.isValid()
    }

    override fun close() {
      database.close()
    }

    /**
     * Equality, like hashCode, depends only on group and the raw handle; name, path and version
     * are not compared.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ScheduleDatabase) return false

      if (group != other.group) return false
      if (database != other.database) return false

      return true
    }

    override fun hashCode(): Int {
      var result = group.hashCode()
      result = 31 * result + database.hashCode()
      return result
    }

    override fun toString(): String {
      return "ScheduleDatabase(group='$group', version='$version')"
    }
  }
}
