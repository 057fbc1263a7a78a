package com.pritelor.library.feature.surveys

interface SurveyConfig {
    fun surveysBaseUrl(): String
    fun surveysSyncEnabled(): Boolean
}
