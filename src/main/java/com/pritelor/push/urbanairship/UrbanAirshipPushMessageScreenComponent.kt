package com.pritelor.push.urbanairship

import com.pritelor.core.navigation.view.viewholder.StandardMenuItemVH
import com.pritelor.push.messages.PushMessageScreenComponent

open class UrbanAirshipPushMessageScreenComponent : PushMessageScreenComponent {

    companion object {
        const val PATH = "/push_message"
    }

    override val path: String = PATH

    override val fragment: UrbanAirshipPushMessageFragment
        get() = UrbanAirshipPushMessageFragment()

    override val menuItem: StandardMenuItemVH.Companion
        get() = StandardMenuItemVH
}
