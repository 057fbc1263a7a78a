package com.pritelor.library.feature.discover.domain

import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import kotlinx.coroutines.flow.Flow

/**
 * The user's sign-in state, for the Discover containers that differ when signed in
 */
interface GetDiscoverAuthUseCase {
    fun state(): Flow<AuthState>
}
