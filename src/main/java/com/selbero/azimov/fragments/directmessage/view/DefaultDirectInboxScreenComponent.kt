/*
 * Describes the direct inbox screen: its fragment, menu item, route path and the factory for its
 * view model. Each read of fragment or the factory builds a new object.
 */
package com.selbero.azimov.fragments.directmessage.view

import android.content.Context

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.viewholder.InboxMenuItemVH
import com.pritelor.push.PushAppComponent

open class DefaultDirectInboxScreenComponent(
    protected open val product: Product,
    protected open val context: Context
) : DirectInboxScreenComponent {

    /**
     * A getter, not a stored value, so every read creates a separate fragment.
     */
    override val fragment: DirectInboxMessageFragment
        get() = DirectInboxMessageFragment()

    override val menuItem: InboxMenuItemVH.Companion
        get() = InboxMenuItemVH

    override fun init() {
        // noop
    }

    /**
     * The inbox comes from the product's PushAppComponent, looked up on every read.
     */
    override val directInboxViewModelFactory: MviDirectInboxViewModelFactory
        get() = MviDirectInboxViewModelFactory(
            product.getAppComponent(PushAppComponent::class.java).inbox, context
        )

    override val path: String
        get() = PATH

    companion object {
        const val PATH = "/inbox"
    }
}
