/*
 * Converts sync response models into Link, Survey and RawSurveyItem domain objects. Each deleted
 * flag is inverted into an active flag. Items are first turned into raw items and then passed to
 * SurveyItemTransformer. Options and parameters are stored as JSON strings produced by one shared
 * Gson instance.
 */
package com.pritelor.library.feature.surveys.data.survey.remote

import com.pritelor.library.feature.surveys.data.survey.Link
import com.pritelor.library.feature.surveys.data.survey.RawSurveyItem
import com.pritelor.library.feature.surveys.data.survey.Survey
import com.pritelor.library.feature.surveys.data.survey.SurveyItemTransformer
import com.google.gson.Gson

private val gson = Gson()

fun SurveysSyncResponse.Data.Survey.Link.toLink(surveyId: String) =
    Link(
        id = this.id,
        surveyId = surveyId,
        active = !isDeleted,
        objectId = objectId,
        objectType = objectType
    )

/**
 * Every survey built here carries the response's data version, which may be null.
 */
fun SurveysSyncResponse.Data.Survey.toSurvey(
    dataVersion: String?,
    surveyItemTransformer: SurveyItemTransformer
): Survey {
    val surveyId = this.id
    return Survey(
        id = surveyId,
        name = this.name,
        isActive = !isDeleted,
        externalId = this.externalId,
        dataVersion = dataVersion,
        type = this.type,
        linkType = this.linkType,
        linkParent = this.linkParent,
        isVisible = this.isVisible,
        items = this.items
            .mapIndexed { index, item ->
                item.toSurveyItem(index, surveyId)
            }
            .mapNotNull(surveyItemTransformer::fromRaw)
            .toList()
    )
}

fun SurveysSyncResponse.Data.Survey.Item.toSurveyItem(index: Int, surveyId: String): RawSurveyItem =
    RawSurveyItem(
        id = this.id,
        text = this.text,
        type = this.type,
        questionType = this.questionType,
        isActive = !isDeleted,
        index = index,
        externalId = this.externalId,
        surveyId = surveyId,
        serializedOptions = gson.toJson(options),
        serializedParameters = gson.toJson(parameters)
    )
