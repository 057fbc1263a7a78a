package com.pritelor.library.feature.surveys.view.viewholder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SingleSelectQuestionAnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyItemOptionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveySingleSelectQuestionViewModel
import com.selbero.azimov.view.AzimovRadioButton
import io.reactivex.Observable

internal class SurveySingleSelectQuestionViewHolder(itemView: View) :
    SurveyQuestionViewHolder<SurveySingleSelectQuestionViewModel>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.tv_survey_text_question_title)
    private val optionsGroup: RadioGroup = itemView.findViewById(R.id.rg_survey_question_options)
    private val padding = itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()

    private lateinit var answer: SingleSelectQuestionAnswerViewModel

    override fun onBind(item: SurveySingleSelectQuestionViewModel): Observable<AnswerViewModel<*>> {
        answer = item.answer
        title.text = item.title
        title.setTextColor(item.titleTextColor)

        optionsGroup.removeAllViews()
        var checked: AzimovRadioButton? = null
        item.options.forEach {
            val option = AzimovRadioButton(optionsGroup.context)
            option.id = View.generateViewId()
            option.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            option.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            option.setPadding(0, padding, 0, padding)
            option.text = it.text
            option.setTextColor(it.textColor)
            option.tag = it
            if (it.id == answer.value) {
                checked = option
            }
            optionsGroup.addView(option)
        }
        optionsGroup.clearCheck()
        checked?.isChecked = true

        return RxRadioGroup.checkedChanges(optionsGroup)
            .skipInitialValue()
            .flatMap {
                val optionModel = optionsGroup.findViewById<View?>(it)?.tag
                if (optionModel is SurveyItemOptionViewModel) Observable.just(answer.copy(value = optionModel.id)) else Observable.empty()
            }
    }

    override fun onChanged(item: SurveySingleSelectQuestionViewModel) {
        answer = item.answer
    }
}
