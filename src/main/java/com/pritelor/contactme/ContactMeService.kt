package com.pritelor.contactme

import com.pritelor.contactme.view.state.PartialContactMeViewState

/**
 * Backend of the contact me feature, given to the [ContactMeModule] by the product
 */
interface ContactMeService {

    /**
     * Sends a contact request about an object
     *
     * @param objectId the original serial of the object
     * @param subtype the details display type of the object
     * @param reason the user's message
     * @return whether the request went through, with its status
     */
    suspend fun sendContactRequest(
        objectId: String?,
        subtype: String?,
        reason: String?
    ): PartialContactMeViewState.RequestComplete
}
