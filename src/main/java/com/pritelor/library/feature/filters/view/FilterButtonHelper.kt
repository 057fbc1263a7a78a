package com.pritelor.library.feature.filters.view

import android.app.Activity
import android.net.Uri
import android.view.View
import com.google.android.material.button.MaterialButton
import com.pritelor.core.activity.NavActivityIntent
import com.pritelor.library.feature.filters.FilterRegistry
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.pritelor.library.feature.schedule.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedule's filters button: it opens the filters screen ([path]) of the list's filters, and shows whether
 * any filter is applied
 */
open class FilterButtonHelper(
    override val buttonView: MaterialButton,
    registry: FilterRegistry,
    theme: FilterTheme,
    protected val path: String,
    protected val activity: Activity
) : FilterHelper(buttonView, registry, theme) {

    override fun doUpdate(filterId: String?) {
        disposables.clear()
        if (filterId == null) {
            buttonView.visibility = View.GONE
            return
        }
        buttonView.visibility = View.VISIBLE
        buttonView.setOnClickListener(getFilterOnClickListener(filterId))
        registry.getUseCase(filterId)?.let { useCase ->
            disposables.add(useCase.applied()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ applied ->
                    buttonView.icon = if (applied) theme.getFilterButtonOnDrawable(activity)
                    else theme.getFilterButtonDrawable(activity)
                    if (applied) theme.setFilterOnTheme(buttonView, activity) else theme.setFilterOffTheme(buttonView, activity)
                }, {}))
        }
    }

    override fun getFilterOnClickListener(filterId: String): View.OnClickListener {
        return View.OnClickListener {
            val uri = Uri.parse(path).buildUpon()
                .appendQueryParameter(FiltersScreenComponent.QUERY_IDENTIFIER, filterId)
                .build()
            NavActivityIntent.Builder().build().launch(activity, uri)
            activity.overridePendingTransition(R.anim.filters_slide_in_bottom, R.anim.filters_slide_out_bottom)
        }
    }
}
