package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyQuestionItemViewModel
import io.reactivex.Observable

/**
 * A question row: shows the question and its answer, and emits the answers the user gives
 */
abstract class SurveyQuestionViewHolder<T : SurveyQuestionItemViewModel<*, *>>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Shows [item]; the answers the user gives */
    abstract fun onBind(item: T): Observable<AnswerViewModel<*>>

    /** The stored answer changed; the row already shows it */
    abstract fun onChanged(item: T)
}
