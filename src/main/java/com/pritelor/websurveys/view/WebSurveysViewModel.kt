package com.pritelor.websurveys.view

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * A tab of the web surveys screen: its [category] (the tab's title) and its surveys, or its empty message
 */
sealed class WebSurveysViewModel(val category: String) : Serializable {

    class EmptyModel(
        category: String,
        @Transient val picture: Drawable?,
        val title: String?,
        val subtitle: String?
    ) : WebSurveysViewModel(category)

    class ListModel(
        category: String,
        val surveys: List<Survey>
    ) : WebSurveysViewModel(category) {

        data class Survey(val title: String, val url: String, val isComplete: Boolean) : Serializable
    }
}
