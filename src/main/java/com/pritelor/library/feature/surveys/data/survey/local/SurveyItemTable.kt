package com.pritelor.library.feature.surveys.data.survey.local

import android.content.ContentValues
import android.database.Cursor
import com.pritelor.library.feature.surveys.data.survey.RawSurveyItem
import com.pritelor.library.feature.surveys.util.asBoolean
import com.pritelor.library.feature.surveys.util.asInt
import com.selbero.azimov.model.userData.UserSqlTable

/**
 * The items of the synced surveys, in their order
 */
object SurveyItemTable : UserSqlTable {
    const val TABLE_NAME = "survey_item"
    override val tableName: String = TABLE_NAME
    override val tableVersion: Int = 1

    const val ID = "id"
    const val SURVEY_ID = "survey_id"
    const val POSITION = "position"
    const val ACTIVE = "active"
    const val TEXT = "text"
    const val TYPE = "type"
    const val QUESTION_TYPE = "question_type"
    const val EXTERNAL_ID = "external_id"
    const val OPTIONS = "options"
    const val PARAMETERS = "parameters"

    val PROJECTION = arrayOf(ID, SURVEY_ID, POSITION, ACTIVE, TEXT, TYPE, QUESTION_TYPE, EXTERNAL_ID, OPTIONS, PARAMETERS)

    override fun createTableSql(): String = "CREATE TABLE $TABLE_NAME (" +
            "$ID TEXT PRIMARY KEY, $SURVEY_ID TEXT NOT NULL, $POSITION INTEGER, $ACTIVE INTEGER NOT NULL DEFAULT 1, " +
            "$TEXT TEXT, $TYPE TEXT, $QUESTION_TYPE TEXT, $EXTERNAL_ID TEXT, $OPTIONS TEXT, $PARAMETERS TEXT)"

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}

internal fun RawSurveyItem.rawSurveyItemValues() = ContentValues().apply {
    put(SurveyItemTable.ID, id)
    put(SurveyItemTable.SURVEY_ID, surveyId)
    put(SurveyItemTable.POSITION, index)
    put(SurveyItemTable.ACTIVE, isActive.asInt())
    put(SurveyItemTable.TEXT, text)
    put(SurveyItemTable.TYPE, type)
    put(SurveyItemTable.QUESTION_TYPE, questionType)
    put(SurveyItemTable.EXTERNAL_ID, externalId)
    put(SurveyItemTable.OPTIONS, serializedOptions)
    put(SurveyItemTable.PARAMETERS, serializedParameters)
}

/** The item of the row at the cursor, read with [SurveyItemTable.PROJECTION] */
internal fun Cursor.toSurveyItem() = RawSurveyItem(
        id = getString(0),
        surveyId = getString(1),
        index = getInt(2),
        isActive = getInt(3).asBoolean(),
        text = getString(4) ?: "",
        type = getString(5) ?: "",
        questionType = getString(6),
        externalId = getString(7),
        serializedOptions = getString(8),
        serializedParameters = getString(9))
