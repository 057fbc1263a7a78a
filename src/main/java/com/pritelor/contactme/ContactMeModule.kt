package com.pritelor.contactme

import android.content.Context
import android.database.Cursor

import com.pritelor.contactme.view.ContactMeDetailsSection
import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.selbero.azimov.R
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

/**
 * Contact Me Module
 * Module of the contact me feature, backed by the [ContactMeService] the product creates: its details
 * section (style [ContactMeDetailsSection.STYLE]) sends the contact requests
 */
class ContactMeModule(
    context: Context,
    product: Product,
    private val serviceFactory: () -> ContactMeService
) : Module {

    override val identifier: String = "ContactMe"

    override val version: String = context.getString(R.string.product_version)

    override fun getDetailSectionProviders(): Map<String, (Cursor, DetailsView, DataObject) -> DetailsSection> =
        mapOf(
            ContactMeDetailsSection.STYLE to { cursor, detailsView, dataObject ->
                ContactMeDetailsSection(cursor, detailsView, dataObject, serviceFactory())
            }
        )
}
