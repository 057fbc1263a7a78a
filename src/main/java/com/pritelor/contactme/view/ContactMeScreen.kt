package com.pritelor.contactme.view

/**
 * The screens of the contact me feature: the request to fill in, the request being sent, the sent request's status
 */
enum class ContactMeScreen {
    ContactRequest,
    SendingRequest,
    RequestSubmitted
}
