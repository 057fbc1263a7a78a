/*
 * Registers document links as a link action. The type is fixed to "document_link", and the item is
 * styled with a document icon and a label from the schedule semantics; the base class supplies all
 * loading and handling.
 */
package com.pritelor.library.feature.schedule.actions

import android.content.Context
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.core.model.Product
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics

internal class DocumentActionProvider(
    repo: ScheduleRepository,
    context: Context,
    product: Product,
    private val semantics: ScheduleSemantics
) : LinkActionProvider(repo, context, product) {

    override val type: LinkActionType = DocumentActionType

    /**
     * This is a getter, so each access builds a new style and reads documentLinkActionText again.
     * The base class reads it whenever it creates a view adapter.
     */
    override val viewDefinitionStyle: ViewDefinitionStyle
        get() = ViewDefinitionStyle(
            iconRes = R.drawable.ic_document_link,
            text = semantics.documentLinkActionText
        )

    companion object {
        val DocumentActionType = LinkActionType("document_link")
    }
}
