package com.pritelor.push.messages

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH

open class DefaultPushInboxScreenComponent(protected val product: Product) : PushInboxScreenComponent {

    companion object {
        const val PATH = "/push_inbox"
    }

    override val path: String = PATH

    override val fragment: PushInboxFragment
        get() = PushInboxFragment()

    override val menuItem: StandardMenuItemVH.Companion
        get() = StandardMenuItemVH
}
