package com.pritelor.interests.action

import android.content.Context

import com.pritelor.actions.api.ActionActivePredicate
import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.actions.api.ActionProvider
import com.pritelor.actions.api.ActionSource
import com.pritelor.actions.api.ActionTakeOverRender
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.interests.InterestsComponent
import com.pritelor.interests.action.data.InterestActionModel
import com.pritelor.interests.action.data.InterestActionSource
import com.pritelor.interests.action.domain.InterestActionUseCase
import com.pritelor.interests.action.view.InterestActionViewAdapter
import com.pritelor.interests.feature.data.InterestStatus

/** The interest action, as the actions framework finds it in the registry */
class InterestActionProvider(context: Context, component: InterestsComponent) : ActionProvider<InterestActionModel> {

    override val type: ActionType = InterestActionType

    override val actionSource: ActionSource<InterestActionModel> by lazy {
        InterestActionSource(component.interestsRepository)
    }

    override val actionInvokeUseCase: ActionInvokeUseCase<InterestActionModel> by lazy {
        InterestActionUseCase(component.interestUseCase)
    }

    override val actionTakeOverRender: ActionTakeOverRender<InterestActionModel>? = null

    override val actionViewAdapter: ActionViewAdapter<InterestActionModel> =
        InterestActionViewAdapter(context, component.interestActionConfig)

    override val actionActivePredicate: ActionActivePredicate = ActionActivePredicate {
        (it as? InterestActionModel)?.interest?.status == InterestStatus.Interested
    }
}
