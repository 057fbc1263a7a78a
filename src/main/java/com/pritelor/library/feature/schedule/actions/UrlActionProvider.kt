/*
 * Registers URL links as a link action. The type is fixed to "url_link", with a URL icon and a
 * label from the schedule semantics; everything else comes from LinkActionProvider.
 */
package com.pritelor.library.feature.schedule.actions

import android.content.Context
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.core.model.Product
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics

internal class UrlActionProvider(
    repo: ScheduleRepository,
    context: Context,
    product: Product,
    private val semantics: ScheduleSemantics
) : LinkActionProvider(repo, context, product) {

    override val type: LinkActionType = UrlActionType

    /**
     * This getter builds a new style on each access, so urlLinkActionText is read again whenever a
     * view adapter is created.
     */
    override val viewDefinitionStyle: ViewDefinitionStyle
        get() = ViewDefinitionStyle(
            iconRes = R.drawable.ic_url_link,
            text = semantics.urlLinkActionText
        )

    companion object {
        val UrlActionType = LinkActionType("url_link")
    }
}
