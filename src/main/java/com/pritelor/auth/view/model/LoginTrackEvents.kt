package com.pritelor.auth.view.model

import com.pritelor.analytics2.domain.TrackEvent

/**
 * The analytics events of the login dialog
 */
sealed class LoginTrackEvent(override val name: String) : TrackEvent {
    override val properties: Map<String, Any?> = emptyMap()
}

/** The user logs in with username and password */
class LoginWithCredentialsTrackEvent : LoginTrackEvent("login_with_credentials.v1")

/** The user requests a magic link email */
class RequestMagicLinkEmailTrackEvent : LoginTrackEvent("request_magic_link_email.v1")

/** The user requests the magic link email again */
class ResendMagicLinkEmailTrackEvent : LoginTrackEvent("resend_magic_link_email.v1")

/** The user switches from the magic link to the username and password login */
class SwitchToCredentialsLoginTrackEvent : LoginTrackEvent("switch_to_credentials_login.v1")
