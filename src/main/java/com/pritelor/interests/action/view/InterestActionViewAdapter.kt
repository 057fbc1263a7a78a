package com.pritelor.interests.action.view

import android.content.Context

import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.ViewDefinitionFactory
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.actions.api.view.element.EmptyViewDefinition
import com.pritelor.interests.action.data.InterestActionModel
import com.pritelor.interests.action.domain.InterestActionConfig
import com.pritelor.interests.feature.data.InterestStatus
import com.pritelor.interests.feature.interests.R

/** Shows the interest action: a placeholder while it loads, nothing for an object that cannot be favourited */
class InterestActionViewAdapter(
    private val context: Context,
    private val config: InterestActionConfig,
    private val factory: ViewDefinitionFactory = ViewDefinitionFactory(),
) : ActionViewAdapter<InterestActionModel> {

    override fun createViewDefinition(action: InterestActionModel, actionViewStyle: ActionViewStyle): ActionElementViewDefinition =
        when (action.interest?.status) {
            null -> factory.placeholder(action, actionViewStyle)
            InterestStatus.CannotBeInterested -> EmptyViewDefinition(action, actionViewStyle)
            InterestStatus.Interested, InterestStatus.Locked -> factory.standard(
                context, action, actionViewStyle,
                ViewDefinitionStyle(
                    R.drawable.ic_interested_action,
                    config.interestedLabel(),
                    enabled = action.interest.status == InterestStatus.Interested,
                    active = true,
                )
            )
            InterestStatus.NotInterested -> factory.standard(
                context, action, actionViewStyle,
                ViewDefinitionStyle(R.drawable.ic_interest_action, config.notInterestedLabel())
            )
        }
}
