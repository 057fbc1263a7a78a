package com.pritelor.library.feature.surveys.data.answer.local

import android.content.ContentValues
import android.database.Cursor
import com.pritelor.library.feature.surveys.data.answer.Answer
import com.pritelor.library.feature.surveys.data.answer.ListAnswer
import com.pritelor.library.feature.surveys.data.answer.NumberAnswer
import com.pritelor.library.feature.surveys.data.answer.TextAnswer
import com.selbero.azimov.model.userData.UserSqlTable
import org.json.JSONArray

/**
 * The answer to a survey item within an answer set; `value_type` says how `value` reads
 */
object AnswerTable : UserSqlTable {
    const val TABLE_NAME = "answer"
    override val tableName: String = TABLE_NAME
    override val tableVersion: Int = 1

    const val TYPE_NUMBER = "number"
    const val TYPE_TEXT = "text"
    const val TYPE_LIST = "list"

    val PROJECTION = arrayOf("survey_item_id", "answer_id", "value_type", "value")

    override fun createTableSql(): String = "CREATE TABLE $TABLE_NAME (" +
            "answer_set_id INTEGER NOT NULL REFERENCES ${AnswerSetTable.TABLE_NAME}(id) ON DELETE CASCADE, " +
            "survey_item_id TEXT NOT NULL, " +
            "answer_id TEXT, " +
            "value_type TEXT NOT NULL, " +
            "value TEXT, " +
            "PRIMARY KEY (answer_set_id, survey_item_id))"

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}

/** The answer's row, or null for a value that no column type holds */
internal fun Answer<*>.toContentValues(answerSetId: Int): ContentValues? {
    val (type, text) = when (val value = value) {
        is Int -> AnswerTable.TYPE_NUMBER to value.toString()
        is String -> AnswerTable.TYPE_TEXT to value
        is List<*> -> AnswerTable.TYPE_LIST to JSONArray(value).toString()
        else -> return null
    }
    return ContentValues().apply {
        put("answer_set_id", answerSetId)
        put("survey_item_id", surveyItemId)
        put("answer_id", answerId)
        put("value_type", type)
        put("value", text)
    }
}

/** The answer of the row at the cursor, read with [AnswerTable.PROJECTION] */
internal fun Cursor.toAnswer(): Answer<*>? {
    val itemId = getString(0)
    val answerId = getString(1)
    val value = getString(3) ?: return null
    return when (getString(2)) {
        AnswerTable.TYPE_NUMBER -> NumberAnswer(itemId, answerId, value.toInt())
        AnswerTable.TYPE_TEXT -> TextAnswer(itemId, answerId, value)
        AnswerTable.TYPE_LIST -> JSONArray(value).let { array -> ListAnswer(itemId, answerId, (0 until array.length()).map { array.getString(it) }) }
        else -> null
    }
}
