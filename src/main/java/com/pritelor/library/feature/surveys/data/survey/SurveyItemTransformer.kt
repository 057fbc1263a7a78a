package com.pritelor.library.feature.surveys.data.survey

import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns stored / synced [RawSurveyItem]s into [SurveyItem]s and back. The questions (type "question") are of
 * question_type text, single_select, multi_select, rating or true_false; other items are left out.
 */
class SurveyItemTransformer {

    fun fromRaw(raw: RawSurveyItem): SurveyItem? {
        if (raw.type != TYPE_QUESTION) {
            return null
        }
        return when (raw.questionType) {
            TEXT -> TextQuestionItem(raw.id, raw.text, raw.externalId, raw.isActive)
            SINGLE_SELECT -> SingleSelectQuestionItem(raw.id, raw.text, raw.externalId, raw.isActive, options(raw))
            MULTI_SELECT -> MultiSelectQuestionItem(raw.id, raw.text, raw.externalId, raw.isActive, options(raw))
            TRUE_FALSE -> TrueFalseQuestionItem(raw.id, raw.text, raw.externalId, raw.isActive, options(raw))
            RATING -> {
                val parameters = raw.serializedParameters?.takeIf { it != "null" }?.let { JSONObject(it) } ?: JSONObject()
                RatingQuestionItem(raw.id, raw.text, raw.externalId, raw.isActive,
                        parameters.optInt("min_value", 1), parameters.optString("min_text"),
                        parameters.optInt("max_value", 5), parameters.optString("max_text"),
                        if (parameters.has("default")) parameters.getInt("default") else null,
                        if (parameters.has("increment")) parameters.getInt("increment") else null)
            }
            else -> null
        }
    }

    fun toRaw(index: Int, surveyId: String, item: SurveyItem): RawSurveyItem? {
        val (questionType, options, parameters) = when (item) {
            is TextQuestionItem -> Triple(TEXT, null, null)
            is SingleSelectQuestionItem -> Triple(SINGLE_SELECT, options(item.options), null)
            is MultiSelectQuestionItem -> Triple(MULTI_SELECT, options(item.options), null)
            is TrueFalseQuestionItem -> Triple(TRUE_FALSE, options(item.options), null)
            is RatingQuestionItem -> Triple(RATING, null, JSONObject()
                    .put("min_value", item.minValue).put("min_text", item.minText)
                    .put("max_value", item.maxValue).put("max_text", item.maxText)
                    .putOpt("default", item.default).putOpt("increment", item.increment).toString())
            else -> return null
        }
        return RawSurveyItem(item.id, item.title, TYPE_QUESTION, questionType, item.active, index,
                item.externalId, surveyId, options, parameters)
    }

    private fun options(raw: RawSurveyItem): List<SurveyItemOption> {
        val array = raw.serializedOptions?.takeIf { it != "null" }?.let { JSONArray(it) } ?: return emptyList()
        return (0 until array.length()).map { array.getJSONObject(it) }
                .map { SurveyItemOption(it.getString("id"), it.getString("text")) }
    }

    private fun options(options: List<SurveyItemOption>): String =
            JSONArray(options.map { JSONObject().put("id", it.id).put("text", it.text) }).toString()

    companion object {
        const val TYPE_QUESTION = "question"
        const val TEXT = "text"
        const val SINGLE_SELECT = "single_select"
        const val MULTI_SELECT = "multi_select"
        const val RATING = "rating"
        const val TRUE_FALSE = "true_false"
    }
}
