package com.pritelor.contactme

import android.content.Context

import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.selbero.azimov.R

/**
 * Contact Me Module
 * Module of the contact me feature, backed by the [ContactMeService] the product creates
 */
class ContactMeModule(
    context: Context,
    product: Product,
    private val serviceFactory: () -> ContactMeService
) : Module {

    override val identifier: String = "ContactMe"

    override val version: String = context.getString(R.string.product_version)
}
