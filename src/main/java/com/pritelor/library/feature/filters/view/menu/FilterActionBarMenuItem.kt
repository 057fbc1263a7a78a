/*
 * Adds a hidden action bar item to the given menu and keeps its title, icon and click target
 * matched to whether a registered filter is applied. doUpdate subscribes to the filter's applied
 * stream on an IO thread and updates the item on the main thread. Clicking the item opens the
 * filters screen for that filter. onDestroy drops the listener and ends all subscriptions.
 */
package com.pritelor.library.feature.filters.view.menu

import android.app.Activity
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import com.pritelor.core.activity.NavActivityIntent
import com.pritelor.library.feature.filters.FilterRegistry
import com.pritelor.library.feature.filters.view.FiltersScreenComponent
import com.pritelor.library.feature.schedule.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

@Deprecated(
    message = "Unused - will be removed in the next major",
    replaceWith = ReplaceWith("FilterUpdate(menu, appComponent.registry, this, activity)", "com.pritelor.library.feature.filters.view.FilterUpdate")
)
open class FilterActionBarMenuItem(
    menu: Menu,
    protected val registry: FilterRegistry,
    protected val screenComponent: FiltersScreenComponent,
    protected val activity: Activity
) {
    protected open val theme = screenComponent.getTheme(activity)

    protected open val disposables = CompositeDisposable()

    /**
     * The item is created with no id and an empty title, and stays hidden until doUpdate finds a
     * use case.
     */
    protected open val menuItem: MenuItem? = menu.add(
        Menu.NONE, Menu.NONE, Menu.NONE, ""
    )?.apply {
        setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
        isVisible = false
    }

    open fun doUpdate(filterId: String?) {
        // Clearing first drops the previous filter's subscription, so an older stream cannot
        // overwrite the item after a switch; unlike dispose, clear leaves the container usable.
        disposables.clear()

        val useCase = filterId?.let { registry.getUseCase(it) }
        // A null id, or an id with no registered use case, hides the item and removes its click
        // listener.
        if (filterId == null || useCase == null) {
            menuItem?.setOnMenuItemClickListener(null)
            menuItem?.isVisible = false
            return
        }
        disposables += useCase.applied()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { },
                onNext = { isApplied ->
                    if (isApplied) {
                        menuItem?.setTitle(registry.getSemantics(filterId).menuItemTextApplied)

                        val icon = theme.getFilterButtonOnDrawable(activity)

                        menuItem?.setIcon(icon)
                    } else {
                        menuItem?.setTitle(registry.getSemantics(filterId).menuItemTextNotApplied)

                        val icon = theme.getFilterButtonDrawable(activity)

                        menuItem?.setIcon(icon)
                    }
                }
            )

        // The item is shown before the first applied value reaches the main thread, so it can
        // briefly appear with its earlier or empty title.
        menuItem?.apply {
            setOnMenuItemClickListener(getOnClickListener(filterId))
            isVisible = true
        }
    }

    protected open fun getOnClickListener(filterId: String) = android.view.MenuItem.OnMenuItemClickListener {
        // The filter id is appended to the screen path as a filter_id query parameter.
        val uri = Uri.parse(screenComponent.path).buildUpon()
            .appendQueryParameter("filter_id", filterId)
            .build()

        NavActivityIntent.Builder()
            .build()
            .launch(activity, uri)

        activity.overridePendingTransition(
            R.anim.filters_slide_in_bottom,
            R.anim.filters_slide_out_bottom
        )
        // Returning true marks the click as handled.
        true
    }

    fun onDestroy() {
        menuItem?.setOnMenuItemClickListener(null)

        // dispose is final, and anything added to the container afterwards is disposed at once.
        // doUpdate should therefore not be called after this.
        disposables.dispose()
    }
}
