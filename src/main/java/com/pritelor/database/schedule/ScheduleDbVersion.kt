package com.pritelor.database.schedule

import com.pritelor.database.data.Database

/**
 * The version of a schedule database: `db_version` of its `info` table.
 */
data class ScheduleDbVersion(
  val clientVersion: Long
) : Database.Version {
  override fun toString(): String = clientVersion.toString()
}
