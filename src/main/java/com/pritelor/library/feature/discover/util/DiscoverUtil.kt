package com.pritelor.library.feature.discover.util

import com.selbero.azimov.util.SqliteDB
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * The SQL text on one line
 */
fun String.trimIndentNewline(): String = trimIndent().replace("\n", " ")

/**
 * The values as a quoted, comma separated SQL list
 */
fun Collection<String>.toCsv(): String = joinToString(",") { "'" + it.replace("'", "''") + "'" }

/**
 * @return true when the table has the column
 */
fun columnExists(db: SqliteDB, tableName: String, columnName: String): Boolean =
    db.query("PRAGMA table_info($tableName)").use { cursor ->
        val nameIndex = cursor.getColumnIndex("name")
        generateSequence { if (cursor.moveToNext()) cursor.getString(nameIndex) else null }
            .any { it == columnName }
    }

/**
 * The date in ISO form (as [ZonedDateTime.parse] reads it back), null for none
 */
fun ZonedDateTime?.transformDate(): String? = this?.format(DateTimeFormatter.ISO_ZONED_DATE_TIME)
