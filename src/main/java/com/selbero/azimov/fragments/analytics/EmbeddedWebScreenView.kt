/*
 * Screen view for an in-app web page that passes true to WebScreenView and adds the target URL to
 * the inherited trait map.
 */
package com.selbero.azimov.fragments.analytics

import com.selbero.azimov.pojo.Nav

class EmbeddedWebScreenView(private val nav: Nav): WebScreenView(nav, true) {
    override fun getName() = "web page"

    override fun getTraits(): Map<String, Any> {
        traitMap["url"] = nav.targetUrl
        return traitMap
    }
}
