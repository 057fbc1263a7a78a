package com.pritelor.library.feature.schedule.api.domain.model

enum class AuthState {
    NOT_AUTHENTICATED,
    REQUESTED,
    AUTHENTICATING,
    AUTHENTICATED,
}
