/*
 * Survey question rows share an id and a typed answer.
 */
package com.pritelor.library.feature.surveys.view.model

import com.selbero.azimov.Controller
import com.selbero.azimov.model.Theme

interface SurveyQuestionItemViewModel<out R, out T : AnswerViewModel<out R>> : SurveyItemViewModel {
    val id: String
    val answer: T
    /**
     * A getter, so the theme is queried on every read.
     */
    val titleTextColor: Int
        get() = Theme.getColor(Controller.getContext(), "survey_text_title_item_color", true)
}
