package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.AuthState

interface AuthUseCase {
    fun currentAuthState(): AuthState
}
