package com.pritelor.library.feature.surveys

/** The texts of the surveys screen and of the survey section of a details view */
interface SurveyScreenConfig {
    fun loginStateTitle(): String
    fun loginStateSubtitle(): String
    fun loginStateCallToAction(): String
    fun emptyStateTitle(): String
    fun emptyStateSubtitle(): String
    fun errorStateTitle(): String
    fun errorStateSubtitle(): String
    fun submitButtonTitle(): String
    fun submitButtonSubmittedTitle(): String
    fun detailsSectionTitle(): String
    fun detailsSectionSubtitle(): String
}
