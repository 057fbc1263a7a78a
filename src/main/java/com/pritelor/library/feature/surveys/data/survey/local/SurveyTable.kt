package com.pritelor.library.feature.surveys.data.survey.local

import android.content.ContentValues
import android.database.Cursor
import com.pritelor.library.feature.surveys.data.survey.Survey
import com.pritelor.library.feature.surveys.data.survey.SurveyItem
import com.pritelor.library.feature.surveys.util.asBoolean
import com.pritelor.library.feature.surveys.util.asInt
import com.selbero.azimov.model.userData.UserSqlTable

/**
 * The synced surveys
 */
object SurveyTable : UserSqlTable {
    const val TABLE_NAME = "survey"
    override val tableName: String = TABLE_NAME
    override val tableVersion: Int = 1

    private val COLUMNS = arrayOf("id", "name", "active", "external_id", "version", "type", "link_type", "link_parent", "visible")

    val PROJECTION = COLUMNS

    /** The columns qualified by the table, for queries that join other tables */
    val TABLE_PROJECTION = COLUMNS.map { "$TABLE_NAME.$it" }.toTypedArray()

    override fun createTableSql(): String = "CREATE TABLE $TABLE_NAME (" +
            "id TEXT PRIMARY KEY, name TEXT, active INTEGER NOT NULL DEFAULT 1, external_id TEXT, version TEXT, " +
            "type TEXT, link_type TEXT, link_parent TEXT, visible INTEGER NOT NULL DEFAULT 1)"

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}

internal fun Survey.surveyValues() = ContentValues().apply {
    put("id", id)
    put("name", name)
    put("active", isActive.asInt())
    put("external_id", externalId)
    put("version", dataVersion)
    put("type", type)
    put("link_type", linkType)
    put("link_parent", linkParent)
    put("visible", isVisible.asInt())
}

/** The survey of the row at the cursor, read with [SurveyTable.PROJECTION], with its items from [itemsBySurvey] */
internal fun Cursor.toSurvey(itemsBySurvey: Map<String, List<SurveyItem>>): Survey {
    val id = getString(0)
    return Survey(
            id = id,
            name = getString(1) ?: "",
            isActive = getInt(2).asBoolean(),
            externalId = getString(3),
            dataVersion = getString(4),
            type = getString(5) ?: "",
            linkType = getString(6) ?: "",
            linkParent = getString(7),
            isVisible = getInt(8).asBoolean(),
            items = itemsBySurvey[id] ?: emptyList())
}
