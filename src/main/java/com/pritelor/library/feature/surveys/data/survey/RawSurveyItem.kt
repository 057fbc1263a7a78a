package com.pritelor.library.feature.surveys.data.survey

/**
 * A survey item as stored and synced: its options and parameters serialized as JSON
 */
data class RawSurveyItem(
        val id: String,
        val text: String,
        val type: String,
        val questionType: String?,
        val isActive: Boolean,
        val index: Int,
        val externalId: String?,
        val surveyId: String,
        val serializedOptions: String?,
        val serializedParameters: String?)
