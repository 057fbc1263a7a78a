/*
 * Registers the filters screen with the screen framework under the "/filters" path and builds the
 * objects that screen needs. The app component is fetched from the product once, on first use. Its
 * registry is passed into each button, chip and menu helper built here, and, through the view
 * model factory, into the filter view model.
 */
package com.pritelor.library.feature.filters.view

import android.app.Activity
import android.content.Context
import android.view.Menu
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.library.feature.filters.FiltersAppComponent
import com.pritelor.library.feature.filters.view.menu.FilterActionBarMenuItem
import com.pritelor.library.feature.filters.view.theme.DefaultFilterTheme
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.pritelor.screen.ScreenComponent
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip

open class FiltersScreenComponent(protected open val product: Product) : ScreenComponent {

    /**
     * Built on first access, so the app component is only looked up when a view model is first
     * needed; every later access reuses the same factory and transformer.
     */
    val filterViewModelFactory by lazy {
        MviFilterViewModelFactory(appComponent, FilterViewModelTransformer())
    }

    override val path = "/filters"

    /**
     * A getter rather than a stored value, so every read creates a new fragment instance.
     */
    override val fragment: FilterFragment
        get() = FilterFragment()

    override val menuItem: StandardMenuItemVH.Companion
        get() = StandardMenuItemVH.Companion

    override fun init() {
    }

    /**
     * Open so subclasses can supply another component; the lookup on the product runs once, at the
     * first read by the factory or any helper.
     */
    protected open val appComponent: FiltersAppComponent by lazy {
        product.getAppComponent(FiltersAppComponent::class.java)
    }

    @Deprecated(
        "Unused - will be removed in the next major",
        ReplaceWith(
            "getFilterUpdate(view, appComponent.registry, this, activity)",
            imports = ["com.pritelor.library.feature.filters.view.FiltersScreenComponent"]
        )
    )
    open fun getActionBarMenuItem(menu: Menu, activity: Activity): FilterActionBarMenuItem {
        return FilterActionBarMenuItem(menu, appComponent.registry, this, activity)
    }

    open fun getFilterButtonHelper(
        view: MaterialButton,
        theme: FilterTheme,
        path: String,
        activity: Activity
    ): FilterButtonHelper {
        return FilterButtonHelper(view, appComponent.registry, theme, path, activity)
    }

    /**
     * Open so subclasses can change the theme that callers pass on to the button and chip helpers.
     */
    open fun getTheme(context: Context): FilterTheme {
        return DefaultFilterTheme(context)
    }

    open fun getScheduleEasyFilterHelper(
        view: Chip,
        theme: FilterTheme,
        easyFilterType: String,
        easyFilterLabel: String,
        context: Context,
        singleChipSelect: Boolean
    ): ScheduleEasyFilterHelper {
        return ScheduleEasyFilterHelper(
            view,
            appComponent.registry,
            theme,
            easyFilterType,
            easyFilterLabel,
            context, singleChipSelect
        )
    }

    companion object {
        const val QUERY_IDENTIFIER = "filter_id"
    }
}
