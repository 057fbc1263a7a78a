package com.pritelor.library.feature.surveys.data.answer.local

import com.selbero.azimov.model.userData.UserSqlTable

/**
 * A survey and the objects its answers are given for; unset objects are empty, so that they can be matched
 */
object AnswerSetTable : UserSqlTable {
    const val TABLE_NAME = "answer_set"
    override val tableName: String = TABLE_NAME
    override val tableVersion: Int = 1

    val PROJECTION = arrayOf("id", "survey_id")

    override fun createTableSql(): String = "CREATE TABLE $TABLE_NAME (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "survey_id TEXT NOT NULL, " +
            "entity_id TEXT NOT NULL DEFAULT '', " +
            "entity_category_id TEXT NOT NULL DEFAULT '', " +
            "session_id TEXT NOT NULL DEFAULT '', " +
            "session_category_id TEXT NOT NULL DEFAULT '', " +
            "event_code TEXT NOT NULL DEFAULT '')"

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}
