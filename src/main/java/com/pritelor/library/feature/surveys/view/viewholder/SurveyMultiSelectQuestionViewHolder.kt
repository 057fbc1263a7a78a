package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.MultiSelectQuestionAnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyMultiSelectQuestionViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class SurveyMultiSelectQuestionViewHolder(itemView: View) :
    SurveyQuestionViewHolder<SurveyMultiSelectQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.tv_survey_text_question_title)
    private val optionsLayout: LinearLayout = itemView.findViewById(R.id.ll_survey_question_options)
    private val padding = itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()

    private lateinit var answer: MultiSelectQuestionAnswerViewModel

    override fun onBind(item: SurveyMultiSelectQuestionViewModel): Observable<AnswerViewModel<*>> {
        answer = item.answer
        title.text = item.title
        title.setTextColor(item.titleTextColor)

        val changes = PublishSubject.create<AnswerViewModel<*>>()
        optionsLayout.removeAllViews()
        item.options.forEach { option ->
            val box = CheckBox(optionsLayout.context)
            box.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            box.setPadding(0, padding, 0, padding)
            box.text = option.text
            box.setTextColor(option.textColor)
            box.isChecked = answer.value?.contains(option.id) == true
            box.setOnCheckedChangeListener { _, isChecked ->
                val chosen = (answer.value ?: emptyList()).filter { it != option.id }
                changes.onNext(answer.copy(value = if (isChecked) chosen + option.id else chosen))
            }
            optionsLayout.addView(box)
        }
        return changes
    }

    override fun onChanged(item: SurveyMultiSelectQuestionViewModel) {
        answer = item.answer
    }
}
