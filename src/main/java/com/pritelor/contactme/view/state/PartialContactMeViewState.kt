/*
 * Each partial state ignores the previous state and builds a fresh ContactMeState for one screen.
 * DisplayView yields ContactRequest, RequestSending yields SendingRequest, and RequestComplete
 * carries its result into RequestSubmitted.
 */
package com.pritelor.contactme.view.state

import com.pritelor.contactme.view.ContactMeScreen
import com.pritelor.mvi.model.MviPartialState

sealed class PartialContactMeViewState : MviPartialState<ContactMeState>() {
    class DisplayView : PartialContactMeViewState() {
        override fun reduce(previousState: ContactMeState): ContactMeState {
            return ContactMeState(viewScreen = ContactMeScreen.ContactRequest)
        }
    }

    class RequestSending : PartialContactMeViewState() {
        override fun reduce(previousState: ContactMeState): ContactMeState {
            return ContactMeState(viewScreen = ContactMeScreen.SendingRequest)
        }
    }

    data class RequestComplete(
        val successful: Boolean,
        val contactMeStatus: String
    ) : PartialContactMeViewState() {
        override fun reduce(previousState: ContactMeState): ContactMeState {
            // Only this reducer sets isSuccessful and contactMeStatus; the other two reset them to
            // null and an empty string.
            return ContactMeState(successful, contactMeStatus, ContactMeScreen.RequestSubmitted)
        }
    }
}
