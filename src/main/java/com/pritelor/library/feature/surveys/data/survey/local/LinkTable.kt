package com.pritelor.library.feature.surveys.data.survey.local

import android.content.ContentValues
import com.pritelor.library.feature.surveys.data.survey.Link
import com.pritelor.library.feature.surveys.util.asInt
import com.selbero.azimov.model.userData.UserSqlTable

/**
 * The objects (sessions, entities...) the synced surveys are linked to
 */
object LinkTable : UserSqlTable {
    const val TABLE_NAME = "survey_link"
    override val tableName: String = TABLE_NAME
    override val tableVersion: Int = 1

    const val ID = "link_id"
    const val SURVEY_ID = "survey_id"
    const val ACTIVE = "active"
    const val OBJECT_ID = "object_id"
    const val OBJECT_TYPE = "object_type"

    override fun createTableSql(): String = "CREATE TABLE $TABLE_NAME (" +
            "$ID TEXT PRIMARY KEY, $SURVEY_ID TEXT NOT NULL, $ACTIVE INTEGER NOT NULL DEFAULT 1, " +
            "$OBJECT_ID TEXT, $OBJECT_TYPE TEXT)"

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}

internal fun Link.linkValues() = ContentValues().apply {
    put(LinkTable.ID, id)
    put(LinkTable.SURVEY_ID, surveyId)
    put(LinkTable.ACTIVE, active.asInt())
    put(LinkTable.OBJECT_ID, objectId)
    put(LinkTable.OBJECT_TYPE, objectType)
}
