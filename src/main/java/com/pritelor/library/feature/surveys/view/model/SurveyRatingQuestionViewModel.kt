/*
 * Holds one rating question: its value range, end labels, optional start value and step, and theme
 * colors for the labels and slider.
 */
package com.pritelor.library.feature.surveys.view.model

import com.selbero.azimov.Controller
import com.selbero.azimov.model.Theme

/**
 * The answer value type is Int, matching the rating range.
 */
data class SurveyRatingQuestionViewModel(
    override val id: String,
    override val title: String,
    override val answer: RatingQuestionAnswerViewModel,
    val minValue: Int,
    val minText: String,
    val maxValue: Int,
    val maxText: String,
    val default: Int? = null,
    val increment: Int? = null,
    val minTextColor: Int = Theme.getColor(Controller.getContext(), "survey_rating_question_min_text_color", true),
    val maxTextColor: Int = Theme.getColor(Controller.getContext(), "survey_rating_question_max_text_color", true),
    val indicatorColor: Int = Theme.getColor(Controller.getContext(), "survey_rating_seekbar_progress_color", true),
    val trackColor: Int = Theme.getColor(Controller.getContext(), "survey_rating_seekbar_track_color", true)
) : SurveyQuestionItemViewModel<Int, RatingQuestionAnswerViewModel>
