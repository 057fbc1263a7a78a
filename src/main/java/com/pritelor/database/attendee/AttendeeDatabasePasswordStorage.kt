/*
 * Stores each database file's password in a secure preference under the SHA-256 of the file path,
 * so the same path always maps to the same entry.
 */
package com.pritelor.database.attendee

import android.content.Context
import com.pritelor.core.encryption.SecurePreference
import com.pritelor.database.data.DatabasePasswordStorage
import com.selbero.azimov.interfaces.Preference
import com.selbero.azimov.util.MathUtil
import java.io.File

/**
 * Attendee password storage using secure preferences.
 */
class AttendeeDatabasePasswordStorage(
  context: Context,
  private val preference: Preference = SecurePreference(
    context,
    "com.pritelor.database.attendee"
  )
) : DatabasePasswordStorage {
  override fun set(file: File, password: String?) {
    val key = MathUtil.sha256(file.path)
    preference.put(key, password)
  }

  override fun get(file: File): String? {
    val key = MathUtil.sha256(file.path)
    return preference.get(key, null)
  }

  override fun remove(file: File) {
    val key = MathUtil.sha256(file.path)
    preference.remove(key)
  }

  override fun removeAll() {
    // Clears the whole preference store rather than removing keys one by one.
    preference.clearAll()
  }
}
