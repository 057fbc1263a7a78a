package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.view.model.SurveySubmitViewModel
import io.reactivex.Observable

internal class SurveySubmitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val button: Button = itemView.findViewById(R.id.btn_survey_submit)

    /** Shows the submit button of a survey, disabled once submitted; the submits the user asks for */
    fun onBind(item: SurveySubmitViewModel): Observable<SurveySubmitViewModel> {
        button.text = item.title
        button.isEnabled = !item.submitted
        return RxView.clicks(button).map { item }
    }
}
