package com.pritelor.share

import android.content.Context

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.actions.api.ActionProvider
import com.pritelor.actions.api.ActionSource
import com.pritelor.actions.api.ActionTakeOverRender
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.core.AppComponent
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.share.action.ShareActionType
import com.pritelor.share.action.data.ShareActionModel
import com.pritelor.share.action.data.ShareActionSource
import com.pritelor.share.action.domain.ShareActionInvokeUseCase
import com.pritelor.share.action.domain.ShareConfig
import com.pritelor.share.action.view.ShareActionTakeOverRender
import com.pritelor.share.action.view.ShareActionViewAdapter
import com.pritelor.share.feature.data.ShareDataFactory
import com.pritelor.share.feature.export.ShareExporter
import com.pritelor.share.feature.render.ShareRenderer
import com.pritelor.share.feature.semantics.ShareSemantics

/** The share action: its parts, and its provider, which [init] registers with the [ActionComponent] */
open class ShareComponent(private val context: Context, private val product: Product) : AppComponent {

    open val shareConfig: ShareConfig by lazy { ShareConfig() }

    open val shareSemantics: ShareSemantics by lazy { ShareSemantics() }

    open val shareDataFactory: ShareDataFactory by lazy {
        ShareDataFactory(context, shareConfig, product[AppInfoProvider::class])
    }

    open val shareExporter: ShareExporter by lazy { ShareExporter(context, shareSemantics) }

    open fun getShareRender(context: Context): ShareRenderer = ShareRenderer(context)

    open val shareActionProvider: ActionProvider<ShareActionModel> by lazy {
        object : ActionProvider<ShareActionModel> {
            override val type: ActionType = ShareActionType
            override val actionSource: ActionSource<ShareActionModel> = ShareActionSource()
            override val actionInvokeUseCase: ActionInvokeUseCase<ShareActionModel> = ShareActionInvokeUseCase()
            override val actionTakeOverRender: ActionTakeOverRender<ShareActionModel> =
                ShareActionTakeOverRender(context, this@ShareComponent)
            override val actionViewAdapter: ActionViewAdapter<ShareActionModel> =
                ShareActionViewAdapter(context, shareSemantics)
        }
    }

    override fun init() {
        product[ActionComponent::class].registry + shareActionProvider
    }
}
