package com.pritelor.database.schedule

import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseFileNamer
import java.io.File
import java.io.FileFilter

/** Names the schedule database files `schedule_<version>.sqlite`. */
internal class ScheduleFileNamer : DatabaseFileNamer {
  override fun get(version: Database.Version): String = "$PREFIX$version.sqlite"

  override fun maxVersion(folder: File): Database.Version? =
    folder.list().orEmpty()
      .mapNotNull { PATTERN.matchEntire(it)?.groupValues?.get(1)?.toLong() }
      .maxOrNull()
      ?.let { ScheduleDbVersion(it) }

  /** Accepts the files of the other versions, journals included. */
  override fun cleanupFilter(version: Database.Version?): FileFilter {
    val current = version?.let { get(it) }
    return FileFilter { it.name.startsWith(PREFIX) && (current == null || !it.name.startsWith(current)) }
  }

  private companion object {
    const val PREFIX = "schedule_"
    val PATTERN = Regex("schedule_(\\d+)\\.sqlite")
  }
}
