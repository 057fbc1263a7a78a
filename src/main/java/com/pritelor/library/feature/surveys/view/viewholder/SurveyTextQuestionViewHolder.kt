package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyTextQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.TextQuestionAnswerViewModel
import io.reactivex.Observable

internal class SurveyTextQuestionViewHolder(itemView: View) :
    SurveyQuestionViewHolder<SurveyTextQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.tv_survey_text_question_title)
    private val input: EditText = itemView.findViewById(R.id.et_survey_text_question_answer)

    private lateinit var answer: TextQuestionAnswerViewModel

    override fun onBind(item: SurveyTextQuestionViewModel): Observable<AnswerViewModel<*>> {
        answer = item.answer
        title.text = item.title
        title.setTextColor(item.titleTextColor)
        input.setText(item.answer.value ?: "")

        return RxTextView.textChanges(input)
            .skipInitialValue()
            .map { answer.copy(value = it.toString()) }
    }

    override fun onChanged(item: SurveyTextQuestionViewModel) {
        answer = item.answer
    }
}
