package com.pritelor.actions.api.view

import android.content.Context

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.integration.view.DefaultViewDefinitionFactory

/**
 * Builds the standard view definitions of an action: its normal, placeholder and in-progress looks
 */
interface ViewDefinitionFactory {

    fun standard(
        context: Context,
        action: ActionModel,
        actionViewStyle: ActionViewStyle,
        standardViewDefinitionStyle: ViewDefinitionStyle
    ): ActionElementViewDefinition

    fun placeholder(
        action: ActionModel,
        style: ActionViewStyle
    ): ActionElementViewDefinition

    fun progress(
        action: ActionModel,
        actionViewStyle: ActionViewStyle,
        viewDefinitionStyle: ViewDefinitionStyle
    ): ActionElementViewDefinition

    companion object {
        operator fun invoke(): ViewDefinitionFactory = DefaultViewDefinitionFactory(ActionsTheme())
    }
}
