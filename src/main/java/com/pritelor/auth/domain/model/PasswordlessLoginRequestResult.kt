package com.pritelor.auth.domain.model

/**
 * Result of a magic link email request
 */
enum class PasswordlessLoginRequestResult {
    Success,
    Failure,

    /** The request was throttled: it has to be sent again with a recaptcha token */
    RecaptchaChallenged
}
