package com.pritelor.database.attendee

import com.pritelor.database.data.Database
import com.selbero.azimov.util.DateUtil
import java.util.Date

/**
 * The version of an attendee database: the date stored under `version` in its `info` table.
 */
data class AttendeeDbVersion(
  val date: Date
) : Database.Version {
  /** The version as an ISO 8601 date. */
  override fun toString(): String = DateUtil.iso8601FromDateTime(date)

  companion object {
    /** Parses an ISO 8601 date, or returns null. */
    fun fromString(value: String?): AttendeeDbVersion? =
      value?.let { DateUtil.datetimeFromIso8601(it) }?.let { AttendeeDbVersion(it) }
  }
}
