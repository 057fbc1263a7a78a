package com.pritelor.library.feature.schedule.util

import android.database.Cursor

/**
 * The cursor's rows, one after the other (the same cursor moved to each row)
 */
fun Cursor.generateSequence(): Sequence<Cursor> = generateSequence { if (moveToNext()) this else null }

/**
 * The column's string, null when the value is null
 */
fun Cursor.getOptionalString(columnIndex: Int): String? = if (isNull(columnIndex)) null else getString(columnIndex)

/**
 * The column's int, null when the value is null
 */
fun Cursor.getOptionalInt(columnIndex: Int): Int? = if (isNull(columnIndex)) null else getInt(columnIndex)
