package com.selbero.azimov.fragments.directmessage.view.intent

import com.pritelor.mvi.intent.MviIntent

sealed class DirectMessageInboxIntent : MviIntent {

    /**
     * Loads the conversations of the current event
     */
    object LoadInbox : DirectMessageInboxIntent()

    /**
     * Keeps (or with null, forgets) the list position
     */
    data class UpdateListPosition(val position: Int?) : DirectMessageInboxIntent()
}
