package com.pritelor.database.attendee

import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseFileNamer
import java.io.File
import java.io.FileFilter
import java.util.Date

/**
 * Names the attendee database files `attendees_<version time in ms>.sqlite`.
 */
internal class AttendeeFileNamer : DatabaseFileNamer {
  override fun get(version: Database.Version): String =
    "$PREFIX${(version as AttendeeDbVersion).date.time}.sqlite"

  override fun maxVersion(folder: File): Database.Version? =
    folder.list().orEmpty()
      .mapNotNull { PATTERN.matchEntire(it)?.groupValues?.get(1)?.toLong() }
      .maxOrNull()
      ?.let { AttendeeDbVersion(Date(it)) }

  /** Accepts the files of the other versions, journals included. */
  override fun cleanupFilter(version: Database.Version?): FileFilter {
    val current = version?.let { get(it) }
    return FileFilter { it.name.startsWith(PREFIX) && (current == null || !it.name.startsWith(current)) }
  }

  private companion object {
    const val PREFIX = "attendees_"
    val PATTERN = Regex("attendees_(\\d+)\\.sqlite")
  }
}
