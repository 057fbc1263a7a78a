package com.pritelor.proxy

import android.content.Context

import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.selbero.azimov.R

/**
 * Proxy Module
 * Module of the features served through the Eventbase proxy
 */
class ProxyModule(context: Context, product: Product) : Module {

    override val identifier: String = "Proxy"

    override val version: String = context.getString(R.string.product_version)
}
