package com.pritelor.push.messages

import com.pritelor.core.model.Product

open class DefaultPushInboxScreenComponent(protected val product: Product) : PushInboxScreenComponent {

    companion object {
        const val PATH = "/push_inbox"
    }

    override val path: String = PATH

    override val fragment: PushInboxFragment
        get() = PushInboxFragment()

    override val menuItem: PushInboxMenuItemVH.Companion
        get() = PushInboxMenuItemVH
}
