package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.widget.TextView
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.RatingQuestionAnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyRatingQuestionViewModel
import com.pritelor.library.feature.surveys.view.widget.DiscreteSeekBar
import com.pritelor.library.feature.surveys.view.widget.DiscreteSeekBarObservable
import io.reactivex.Observable

internal class SurveyRatingQuestionViewHolder(itemView: View) :
    SurveyQuestionViewHolder<SurveyRatingQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.tv_survey_text_question_title)
    private val minText: TextView = itemView.findViewById(R.id.tv_survey_rating_min)
    private val maxText: TextView = itemView.findViewById(R.id.tv_survey_rating_max)
    private val seekBar: DiscreteSeekBar = itemView.findViewById(R.id.sb_survey_rating)

    private lateinit var answer: RatingQuestionAnswerViewModel

    override fun onBind(item: SurveyRatingQuestionViewModel): Observable<AnswerViewModel<*>> {
        answer = item.answer
        title.text = item.title
        title.setTextColor(item.titleTextColor)
        minText.text = item.minText
        minText.setTextColor(item.minTextColor)
        maxText.text = item.maxText
        maxText.setTextColor(item.maxTextColor)
        seekBar.setRange(item.minValue, item.maxValue, item.increment ?: 1)
        seekBar.setValue(item.answer.value ?: item.default ?: item.minValue)

        return DiscreteSeekBarObservable(seekBar).map { answer.copy(value = it) }
    }

    override fun onChanged(item: SurveyRatingQuestionViewModel) {
        answer = item.answer
    }
}
