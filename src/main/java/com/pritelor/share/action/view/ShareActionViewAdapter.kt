package com.pritelor.share.action.view

import android.content.Context

import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.ViewDefinitionFactory
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.actions.api.view.element.EmptyViewDefinition
import com.pritelor.share.R
import com.pritelor.share.action.data.ShareActionModel
import com.pritelor.share.feature.semantics.ShareSemantics

/**
 * Share Action View Adapter that is responsible for generating a view definition that
 * controls the apprearance and interaction between the action and components in which
 * it is displayed within.
 */
class ShareActionViewAdapter(private val context: Context, private val semantics: ShareSemantics,
                             private val factory: ViewDefinitionFactory = ViewDefinitionFactory.invoke()):
    ActionViewAdapter<ShareActionModel> {

    /**
     * The when has no else branch, so adding a State value requires a branch here. Invoked and
     * Loaded share the same button, so flipping between them keeps the view unchanged.
     */
    override fun createViewDefinition(action: ShareActionModel, actionViewStyle: ActionViewStyle): ActionElementViewDefinition =
        when (action.state) {
            // handle the behaviour when there is nothing to share about
            ShareActionModel.State.Empty -> EmptyViewDefinition(action, actionViewStyle)
            // a placeholder to the action is in the loading state
            ShareActionModel.State.Loading -> factory.placeholder(action, actionViewStyle)
            // an active button that enables the user to share what they are looking at
            ShareActionModel.State.Invoked, ShareActionModel.State.Loaded ->
                factory.standard(
                    context,
                    action,
                    actionViewStyle,
                    ViewDefinitionStyle(
                        R.drawable.ic_share_action,
                        semantics.shareActionLabel(),
                    )
                )
        }
}
