package com.pritelor.library.feature.surveys.data.answer.local

import android.content.ContentValues
import com.pritelor.library.feature.surveys.data.answer.SurveyAnswer
import com.pritelor.library.feature.surveys.util.asInt
import com.selbero.azimov.model.userData.UserSqlTable

/**
 * Whether the answers of an answer set were submitted
 */
object AnswerSurveyTable : UserSqlTable {
    const val TABLE_NAME = "answer_survey"
    override val tableName: String = TABLE_NAME
    override val tableVersion: Int = 1

    val PROJECTION = arrayOf("survey_id", "answer_set_id", "submitted")

    override fun createTableSql(): String = "CREATE TABLE $TABLE_NAME (" +
            "answer_set_id INTEGER PRIMARY KEY REFERENCES ${AnswerSetTable.TABLE_NAME}(id) ON DELETE CASCADE, " +
            "submitted INTEGER NOT NULL DEFAULT 0)"

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}

internal fun SurveyAnswer.toContentValues(answerSetId: Int) = ContentValues().apply {
    put("answer_set_id", answerSetId)
    put("submitted", submitted.asInt())
}
