/*
 * Builds the view definition for a link action. Actions without a usable URL get an empty
 * definition. All others get the factory's standard view with this adapter's fixed style. The
 * factory defaults to a new instance but can be replaced through the constructor.
 */
package com.pritelor.library.feature.schedule.actions.view

import android.content.Context

import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.ViewDefinitionFactory
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.actions.api.view.element.EmptyViewDefinition
import com.pritelor.library.feature.schedule.actions.data.LinkActionModel

open class LinkActionViewAdapter(protected val context: Context,
                                 protected val viewDefinitionStyle: ViewDefinitionStyle,
                                 protected val factory: ViewDefinitionFactory = ViewDefinitionFactory())
    : ActionViewAdapter<LinkActionModel> {

    override fun createViewDefinition(action: LinkActionModel, actionViewStyle: ActionViewStyle): ActionElementViewDefinition {
        // Null, empty and whitespace-only URLs all take this branch, which matches the URL test in
        // the takeover render's canRender.
        if (action.url.isNullOrBlank()) return EmptyViewDefinition(action, actionViewStyle)

        // actionViewStyle is supplied on each call, while the standard style stays fixed for the
        // lifetime of the adapter.
        return factory.standard(
                context = context,
                action = action,
                actionViewStyle = actionViewStyle,
                standardViewDefinitionStyle = viewDefinitionStyle
        )
    }
}
