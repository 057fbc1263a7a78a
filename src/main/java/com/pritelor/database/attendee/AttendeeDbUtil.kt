package com.pritelor.database.attendee

import com.pritelor.core.model.Product
import com.pritelor.database.DatabaseComponent
import net.sqlcipher.database.SQLiteDatabase

/**
 * Access to the attendee database for legacy code.
 */
object AttendeeDbUtil {
  /**
   * The open attendee database, or null.
   */
  @JvmStatic
  fun currentAttendeeDb(): SQLiteDatabase? {
    @Suppress("DEPRECATION")
    return Product.getInstance().getAppComponent(DatabaseComponent::class.java)
      .attendeeDatabaseUseCase().currentDatabase()?.raw() as? SQLiteDatabase
  }
}
