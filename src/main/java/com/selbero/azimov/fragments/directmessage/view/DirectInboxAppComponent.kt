/*
 * App-level contract giving the push inbox and the use case that loads all direct messages.
 */
package com.selbero.azimov.fragments.directmessage.view

import com.pritelor.core.AppComponent
import com.pritelor.push.messages.PushInbox
import com.selbero.azimov.fragments.directmessage.domain.GetAllDirectMessagesUseCase

interface DirectInboxAppComponent : AppComponent {
    val inbox: PushInbox

    val getAllDirectMessagesUseCase: GetAllDirectMessagesUseCase
}
