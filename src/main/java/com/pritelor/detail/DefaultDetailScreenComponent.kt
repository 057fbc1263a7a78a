package com.pritelor.detail

import androidx.fragment.app.Fragment
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH

open class DefaultDetailScreenComponent : DetailScreenComponent {

    override val path: String = PATH

    // The details fragment (fragments.DetailsView_Fragment) is not built yet
    override val fragment: Fragment
        get() = Fragment()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    override val detailProviderFactory: DetailSectionProviderFactory = DetailSectionProviderFactory()

    companion object {
        const val PATH = "/detail"
    }
}
