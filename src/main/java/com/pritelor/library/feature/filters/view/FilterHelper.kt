package com.pritelor.library.feature.filters.view

import android.view.View
import android.widget.Button
import com.pritelor.library.feature.filters.FilterRegistry
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import io.reactivex.disposables.CompositeDisposable

/**
 * A button that opens or changes the filters of a list; [doUpdate] points it at the list's filters
 */
abstract class FilterHelper(
    open val buttonView: Button,
    protected val registry: FilterRegistry,
    protected val theme: FilterTheme
) {
    protected val disposables = CompositeDisposable()

    abstract fun doUpdate(filterId: String?)

    abstract fun getFilterOnClickListener(filterId: String): View.OnClickListener

    open fun onDestroy() {
        disposables.clear()
        buttonView.setOnClickListener(null)
    }
}
