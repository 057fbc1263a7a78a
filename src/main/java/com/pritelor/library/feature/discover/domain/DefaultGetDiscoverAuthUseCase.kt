/*
 * Exposes the current AuthState as a flow that refreshes from authUseCase on each attendee login,
 * profile-update or logout event from the Otto bus, and again whenever collection starts.
 * Collecting state() registers this object on the bus on the main thread and completion
 * unregisters it, so the handlers run only while collected.
 */
package com.pritelor.library.feature.discover.domain

import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.domain.AuthUseCase
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

class DefaultGetDiscoverAuthUseCase(
    private val authUseCase: AuthUseCase
) : GetDiscoverAuthUseCase {

    /**
     * Lazy, so authUseCase is first queried when the state is first touched, not at construction.
     */
    private val _state: MutableStateFlow<AuthState> by lazy {
        MutableStateFlow(authUseCase.currentAuthState())
    }

    @Subscribe
    fun onAttendeeLogin(event: AttendeeApi.OnAttendeeLogin) {
        _state.value = authUseCase.currentAuthState()
    }

    @Subscribe
    fun onAttendeeProfileUpdated(event: AttendeeApi.OnAttendeeProfileUpdated) {
        _state.value = authUseCase.currentAuthState()
    }

    @Subscribe
    fun onAttendeeLogout(event: AttendeeApi.OnAttendeeLogout) {
        _state.value = authUseCase.currentAuthState()
    }

    // Bus registration lives only while the flow is collected.
    override fun state(): Flow<AuthState> = _state.asStateFlow()
        .onStart {
            // Re-read on start because events sent while unregistered never arrived.
            _state.value = authUseCase.currentAuthState()
            withContext(Dispatchers.Main) {
                BusProvider.register(this@DefaultGetDiscoverAuthUseCase)
            }
        }
            .onCompletion {
                // NonCancellable lets unregister run even after the collector is cancelled; plain
                // withContext in a cancelled coroutine would throw first.
                withContext(NonCancellable + Dispatchers.Main) {
                    BusProvider.unregister(this@DefaultGetDiscoverAuthUseCase)
                }
            }
}
