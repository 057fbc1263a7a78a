package com.pritelor.websurveys.view

import android.graphics.drawable.Drawable
import android.util.Log

/**
 * The web surveys screen: a tab of surveys per category (pending, completed), a login invitation or an error
 */
interface WebSurveysView {

    fun setData(viewModels: List<WebSurveysViewModel>)

    fun showContent()

    fun showLoading()

    fun showLogin(picture: Drawable?, title: String?, subtitle: String?, buttonText: String?)

    fun showError(e: Throwable) {
        Log.d("WebSurveysView", "showError: ${e.message}")
    }

    fun showError(picture: Drawable?, title: String?, subtitle: String?, buttonText: String?)
}
