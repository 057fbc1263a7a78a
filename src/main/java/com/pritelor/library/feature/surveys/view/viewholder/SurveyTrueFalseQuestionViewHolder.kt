/*
 * Renders a true/false survey question as a radio group and reports each new pick the user makes.
 * onBind rebuilds one button per option and checks the one matching the stored answer. It returns
 * a stream of checked changes, each turned into a copy of the current answer carrying the chosen
 * option's id. onChanged only swaps the stored answer, so later emissions copy the newest value.
 */
package com.pritelor.library.feature.surveys.view.viewholder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyItemOptionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyTrueFalseQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.TrueFalseQuestionAnswerViewModel
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.selbero.azimov.view.AzimovRadioButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SurveyTrueFalseQuestionViewHolder(itemView: View) :
  SurveyQuestionViewHolder<SurveyTrueFalseQuestionViewModel>(itemView) {

  private val title: TextView = itemView.findViewById(R.id.tv_survey_text_question_title)
  private val optionsGroup: RadioGroup = itemView.findViewById(R.id.rg_survey_question_options)
  private val padding = itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()

  /**
   * Replaced by both onBind and onChanged; each emission copies whatever answer is held at the
   * moment the check changes.
   */
  private lateinit var answer: TrueFalseQuestionAnswerViewModel

  override fun onBind(item: SurveyTrueFalseQuestionViewModel): Observable<AnswerViewModel<*>> {
    answer = item.answer

    title.text = item.title
    title.setTextColor(item.titleTextColor)

    // The holder is reused across items, so buttons from a previously bound item are dropped
    // before building new ones.
    optionsGroup.removeAllViews()
    var checked: AzimovRadioButton? = null
    item.options.forEach {
      val option = AzimovRadioButton(optionsGroup.context)
      option.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      option.gravity = Gravity.START or Gravity.CENTER_VERTICAL
      option.setPadding(0, padding, 0, padding)
      option.setTextAppearance(R.style.Survey_Item_Question_Text)
      option.text = it.text
      option.setTextColor(it.textColor)
      // The option model rides in the tag so the change handler can recover the option id from the
      // view alone.
      option.tag = it
      // If several options share the stored id, the last one wins; with no match nothing gets
      // checked.
      if (it.id == answer.value) {
        checked = option
      }
      optionsGroup.addView(option)
    }
    // The saved choice is restored before the stream below exists, and skipInitialValue keeps that
    // restored state from being reported as a fresh answer.
    optionsGroup.clearCheck()
    checked?.isChecked = true

    return RxRadioGroup.checkedChanges(optionsGroup)
      .skipInitialValue()
      .subscribeOn(AndroidSchedulers.mainThread())
      .flatMap {
        // A cleared group reports -1, which resolves to no view; that id, or a view without an
        // option tag, produces no emission.
        val option = optionsGroup.findViewById<View?>(it)
        val optionModel = option?.tag
        if (optionModel is SurveyItemOptionViewModel) {
          Observable.just(answer.copy(value = optionModel.id))
        } else {
          Observable.empty()
        }
      }
  }

  /**
   * Leaves the built buttons untouched; only the answer used for future copies changes.
   */
  override fun onChanged(item: SurveyTrueFalseQuestionViewModel) {
    answer = item.answer
  }
}
