/*
 * Defines the reminders table for the wq Table interface: its name, version, create statement and
 * column names, with no index columns for any index.
 */
package com.pritelor.reminders.feature.data.local

import wq.Table

object RemindersTable : Table {
  override fun getTableName(): String = "reminders"
  override fun getVersion(): Int = 0
  override fun getIndexColumns(index: Int): List<String> = arrayListOf()

  override fun createTableSql(): String {
    // language=SQL
    val sql = """
        CREATE TABLE reminders (
        'id' TEXT,
        'type' TEXT,
        'status' INTEGER,
        PRIMARY KEY ("type", "id"))
        """.trimIndent() + "\n"
    // Newlines become spaces, so the statement is returned on one line ending in a space.
    return sql.replace('\n', ' ')
  }

  val COLUMN_NAMES = arrayOf("id", "type", "status")
}
