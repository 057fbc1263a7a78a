package com.pritelor.screen.search.results

import android.content.Context
import androidx.fragment.app.Fragment
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH

open class DefaultSearchScreenComponent(
    protected val product: Product,
    protected val context: Context
) : SearchScreenComponent {

    override val path: String = PATH

    override val fragment: Fragment
        get() = product.searchResultsFragmentFactory.create()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    companion object {
        const val PATH = "/search"
    }
}
