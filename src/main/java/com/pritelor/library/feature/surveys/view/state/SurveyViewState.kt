package com.pritelor.library.feature.surveys.view.state

import com.pritelor.library.feature.surveys.view.model.SurveyItemViewModel

/** What the surveys screen shows */
data class SurveyViewState(
    val isLoading: Boolean = false,
    val isLogin: Boolean = false,
    val isEmpty: Boolean = false,
    val items: List<SurveyItemViewModel> = emptyList(),
    val error: Throwable? = null
)
