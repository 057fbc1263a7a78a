/*
 * Screen view for a content page that writes the page name as title and its serial as objectId
 * into the trait map inherited from WebScreenView on every getTraits call.
 */
package com.selbero.azimov.fragments.analytics

import com.selbero.azimov.model.HtmlPage
import com.selbero.azimov.pojo.Nav

class ContentPageScreenView(nav: Nav, private val htmlPage: HtmlPage): WebScreenView(nav, false) {
    override fun getName() = "content page"
    override fun getTraits(): Map<String, Any> {
        traitMap["title"] = htmlPage.name()
        traitMap["objectId"] = htmlPage.serial
        return traitMap
    }
}
