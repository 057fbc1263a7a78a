package com.pritelor.library.feature.schedule.util

import android.database.Cursor

/**
 * The column's integer as a boolean (non-zero is true; null is false)
 */
fun Cursor.getBoolean(columnIndex: Int): Boolean = !isNull(columnIndex) && getInt(columnIndex) != 0
