package com.pritelor.detail

import com.pritelor.screen.ScreenComponent
import com.selbero.azimov.factories.DetailsSectionFactory
import com.selbero.azimov.fragments.DetailsView_Fragment
import com.selbero.azimov.interfaces.DetailsController
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

/**
 * The details [ScreenComponent]
 */
interface DetailScreenComponent : ScreenComponent {
    val detailProviderFactory: DetailSectionProviderFactory

    /**
     * @return the controller of the sections of the details screen
     */
    fun getDetailsController(view: DetailsView_Fragment): DetailsController

    /**
     * @return the factory of the sections of the data object's details
     */
    fun getDetailsSectionFactory(dataObject: DataObject, view: DetailsView): DetailsSectionFactory

    /**
     * @return the style of the details display rows with the name
     */
    fun getDetailDisplayStyle(name: String): DetailDisplayStyle
}
