/*
 * Shared base for providers whose actions are schedule links. A subclass supplies only a
 * LinkActionType and a ViewDefinitionStyle. From the type it builds a LinkActionSource over the
 * repository. It pairs that source with an analytics-tracking take-over render, a link invoke use
 * case and a view adapter that draws the subclass style.
 */
package com.pritelor.library.feature.schedule.actions

import android.content.Context
import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.actions.api.ActionProvider
import com.pritelor.actions.api.ActionSource
import com.pritelor.actions.api.ActionTakeOverRender
import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.actions.data.LinkActionModel
import com.pritelor.library.feature.schedule.actions.data.LinkActionSource
import com.pritelor.library.feature.schedule.actions.domain.LinkActionUseCase
import com.pritelor.library.feature.schedule.actions.view.LinkActionTakeOverRender
import com.pritelor.library.feature.schedule.actions.view.LinkActionViewAdapter
import com.pritelor.library.feature.schedule.data.ScheduleRepository

/**
 * General purpose action provider for schedule link actions
 */
internal abstract class LinkActionProvider(
    repo: ScheduleRepository,
    protected val context: Context,
    protected val product: Product
) : ActionProvider<LinkActionModel> {

    abstract override val type: LinkActionType

    /**
     * This is lazy because type is abstract. The subclass property that backs it is set only after
     * this base constructor finishes, so reading it eagerly here would see it unset. repo is a
     * plain constructor parameter that the lambda captures.
     */
    override val actionSource: ActionSource<LinkActionModel> by lazy {
        LinkActionSource(type, repo)
    }

    /**
     * This one is eager, so the analytics component is looked up from product while the provider
     * is being constructed.
     */
    override val actionTakeOverRender: ActionTakeOverRender<LinkActionModel> =
        LinkActionTakeOverRender(product[AnalyticsComponent::class].analyticsTrackUseCase)

    override val actionInvokeUseCase: ActionInvokeUseCase<LinkActionModel>
        get() = LinkActionUseCase()

    /**
     * The adapter is rebuilt on every access, and it reads the subclass viewDefinitionStyle at
     * that moment. The invoke use case above is likewise new each time.
     */
    override val actionViewAdapter: ActionViewAdapter<LinkActionModel>
        get() = LinkActionViewAdapter(context, viewDefinitionStyle)

    abstract val viewDefinitionStyle: ViewDefinitionStyle
}
