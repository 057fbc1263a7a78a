/*
 * Produces a flow of today's schedule items, grouped into session groups, that changes with the
 * attendee's authentication state. Login and logout events from the Otto bus refresh a shared auth
 * state flow. getAllItems switches between a logged-out pipeline and a logged-in pipeline whenever
 * that state changes. The use case is registered on the bus only while the returned flow is being
 * collected.
 */
package com.pritelor.library.feature.today.domain

import com.pritelor.actions.api.ActionActivePredicate
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleListGrouper
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.AuthUseCase
import com.pritelor.library.feature.schedule.domain.MyAgendaScheduleListFilter
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

/**
 * An open use case for the today session list.
 */
@Suppress("UnstableApiUsage")
open class TodaySessionListUseCase(
    protected val semantics: TodaySemantics,
    protected val authUseCase: AuthUseCase,
    protected val allTemporalItemsUseCase: AllTemporalItemsUseCase,
    protected val extraDataUseCase: ExtraDataUseCase,
    protected val actionActivePredicates: () -> Set<ActionActivePredicate>,
    protected val currentTimeFlow: CurrentTimeFlow,
    protected val grouper: ScheduleListGrouper =
        TodaySessionListGrouper(semantics, currentTimeFlow::value)
) {
    /**
     * The current authentication state.
     */
    protected val authState: MutableStateFlow<AuthState> by lazy {
        // Reads the auth state once, on first access. After that it changes only through the two
        // bus handlers below.
        MutableStateFlow(authUseCase.currentAuthState())
    }

    /**
     * The attendee has logged in - update the auth state.
     */
    @Subscribe
    fun onAttendeeLogin(event: AttendeeApi.OnAttendeeLogin) {
        // Re-reads the state rather than assuming it. MutableStateFlow ignores a value equal to
        // the current one, so the downstream pipeline restarts only on a real change.
        authState.value = authUseCase.currentAuthState()
    }

    /**
     * The attendee has logged out - update the auth state.
     */
    @Subscribe
    fun onAttendeeLogout(event: AttendeeApi.OnAttendeeLogout) {
        authState.value = authUseCase.currentAuthState()
    }

    /**
     * Observes all items.
     */
    open fun getAllItems(
        actionsUseCase: ActionsUseCase<TemporalScheduleItem>
    ): Flow<Map<out SessionGroup, List<ScheduleItem>>> = authState
        .flatMapLatest {
            // REQUESTED and AUTHENTICATING are shown the logged-out list until authentication
            // completes.
            when (it) {
                AuthState.NOT_AUTHENTICATED, AuthState.REQUESTED, AuthState.AUTHENTICATING -> {
                    sessionsLoggedOut()
                }
                AuthState.AUTHENTICATED -> {
                    // flatMapLatest cancels the previous inner flow, so only the pipeline for the
                    // latest state keeps emitting.
                    sessionsLoggedIn(actionsUseCase)
                }
            }
        }
        .onStart {
            // Registration runs on the main dispatcher before upstream collection starts, so login
            // and logout events arrive only while a collector is active.
            withContext(Dispatchers.Main) {
                BusProvider.register(this@TodaySessionListUseCase)
            }
        }
        .onCompletion {
            // NonCancellable lets unregistration run even when the collector was cancelled.
            // Without it, withContext in a cancelled coroutine would throw and leave the use case
            // registered.
            withContext(NonCancellable + Dispatchers.Main) {
                BusProvider.unregister(this@TodaySessionListUseCase)
            }
        }

    /**
     * Observes sessions for logged out attendees.
     */
    protected open fun sessionsLoggedOut(): Flow<Map<SessionGroup, List<ScheduleItem>>> = currentTimeFlow()
        .map { time -> semantics.loggedOutItems(time) }

    /**
     * Observes sessions for logged in attendees.
     */
    protected open fun sessionsLoggedIn(
        actionsUseCase: ActionsUseCase<TemporalScheduleItem>
    ): Flow<Map<out SessionGroup, List<ScheduleItem>>> {
        // Re-filters whenever either the item list or the time emits. The filtered list then
        // passes through extra data, actions, the agenda filter and the grouper, in that order;
        // actionActivePredicates is read each time this pipeline is built.
        return combine(
            allTemporalItemsUseCase.getAllItems().asFlow(),
            currentTimeFlow()
        ) { sessions, time ->
            // Keep sessions starting from now until the end of tomorrow
            val zone = time.zone
            val start = time
            // For a time of 15:30 on day D, this is midnight at the start of day D+2 in the time's
            // zone, so the window covers the rest of D and all of D+1.
            val end = time.plusDays(2).truncatedTo(ChronoUnit.DAYS)
            sessions.filter {
                // Start times are moved into the current time's zone before comparing. The start
                // bound is inclusive and the end bound is exclusive.
                it.timeStart.toOffsetDateTime().atZoneSameInstant(zone).let {
                    it >= start && it < end
                }
            }
        }
            .distinctUntilChanged()
            .asObservable()
            .compose(extraDataUseCase)
            .compose(actionsUseCase)
            .compose(MyAgendaScheduleListFilter(actionActivePredicates()))
            .compose(grouper)
            .asFlow()
    }
}
