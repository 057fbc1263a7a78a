/*
 * Screen view for an external web page that passes false to WebScreenView and adds the target URL
 * to the inherited trait map.
 */
package com.selbero.azimov.fragments.analytics

import com.selbero.azimov.pojo.Nav

class ExternalWebScreenView(private val nav: Nav): WebScreenView(nav, false) {
    override fun getName() = "external web page"

    override fun getTraits(): Map<String, Any> {
        traitMap["url"] = nav.targetUrl
        return traitMap
    }
}
