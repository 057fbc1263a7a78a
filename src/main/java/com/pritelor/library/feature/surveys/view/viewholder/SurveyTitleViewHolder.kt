package com.pritelor.library.feature.surveys.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.view.model.SurveyTitleViewModel

internal class SurveyTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.tv_survey_title)

    fun onBind(item: SurveyTitleViewModel) {
        title.text = item.title
        title.setTextColor(item.titleTextColor)
    }
}
