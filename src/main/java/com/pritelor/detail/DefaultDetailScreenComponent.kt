package com.pritelor.detail

import androidx.fragment.app.Fragment
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.selbero.azimov.controllers.DetailsControllerImpl
import com.selbero.azimov.factories.DetailsSectionFactory
import com.selbero.azimov.fragments.DetailsView_Fragment
import com.selbero.azimov.interfaces.DetailsController
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

open class DefaultDetailScreenComponent : DetailScreenComponent {

    override val path: String = PATH

    override val fragment: Fragment
        get() = DetailsView_Fragment()

    override val menuItem: MenuItemInflater
        get() = StandardMenuItemVH

    override val detailProviderFactory: DetailSectionProviderFactory = DetailSectionProviderFactory()

    override fun getDetailsController(view: DetailsView_Fragment): DetailsController =
        DetailsControllerImpl(view, this)

    override fun getDetailsSectionFactory(dataObject: DataObject, view: DetailsView): DetailsSectionFactory =
        DetailsSectionFactory(dataObject, view, detailProviderFactory)

    override fun getDetailDisplayStyle(name: String): DetailDisplayStyle = DetailDisplayStyle(name)

    companion object {
        const val PATH = "/detail"
    }
}
