package com.pritelor.contactme.view.state

import com.pritelor.contactme.view.ContactMeScreen
import com.pritelor.mvi.model.MviState

/**
 * State of the contact me screen
 */
class ContactMeState(
    val isSuccessful: Boolean? = null,
    val contactMeStatus: String = "",
    val viewScreen: ContactMeScreen
) : MviState
