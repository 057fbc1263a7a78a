package com.pritelor.registration.feature.util

import android.database.Cursor
import com.pritelor.reminders.feature.util.unsafeEbDateParse
import java.time.ZonedDateTime

/** The column's event DB date time, null when it has none */
fun Cursor.getDate(columnIndex: Int): ZonedDateTime? = getString(columnIndex)?.unsafeEbDateParse()

/** The column's flag: "1" or "true" */
fun Cursor.getBoolean(columnIndex: Int): Boolean = getString(columnIndex).let { it == "1" || it.toBoolean() }
