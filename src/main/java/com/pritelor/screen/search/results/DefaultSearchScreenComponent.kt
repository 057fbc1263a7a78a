package com.pritelor.screen.search.results

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.mvi.model.MviViewModelFactory

open class DefaultSearchScreenComponent(
    protected val product: Product,
    protected val context: Context
) : SearchScreenComponent {

    override val path: String = PATH

    override lateinit var searchViewModel: () -> ViewModel

    override val searchViewModelFactory: MviViewModelFactory by lazy {
        object : MviViewModelFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = searchViewModel() as T
        }
    }

    override val fragment: Fragment
        get() = product.searchResultsFragmentFactory.create()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    companion object {
        const val PATH = "/search"
    }
}
