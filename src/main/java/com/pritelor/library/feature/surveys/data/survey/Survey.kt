package com.pritelor.library.feature.surveys.data.survey

data class Survey(
        val id: String,
        val name: String,
        val isActive: Boolean,
        val externalId: String?,
        val dataVersion: String?,
        val type: String,
        val linkType: String,
        val linkParent: String?,
        val isVisible: Boolean,
        val items: List<SurveyItem>)
