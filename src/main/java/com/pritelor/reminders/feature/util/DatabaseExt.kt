/*
 * Reads a cursor column as a UTC date-time using the fixed-layout parser. It returns null when the
 * column is null or the text fails parsing.
 */
package com.pritelor.reminders.feature.util

import android.database.Cursor
import com.selbero.azimov.util.Log
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException

private const val TAG = "DatabaseExt"

fun Cursor.getDate(columnIndex: Int): ZonedDateTime? {
    val string = getString(columnIndex) ?: return null

    return try {
        // Throws if the string isn't in the expected format
        string.unsafeEbDateParse()
    } catch (e: DateTimeParseException) {
        Log.d(TAG, "Error parsing database DateTime string: $string")
        null
    } catch (e: IllegalArgumentException) {
        Log.d(TAG, "Error parsing database DateTime string: $string")
        null
    }
}
