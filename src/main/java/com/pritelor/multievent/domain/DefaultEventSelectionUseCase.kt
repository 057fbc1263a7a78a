/*
 * Chooses the event the app works in. Public entry points turn an event code, the default code or
 * the first event without a private code into an EventDTO via the component's event use case. They
 * pass it to the protected selectEvent(EventDTO), which checks availability and required app
 * version, then stores the code and resets registration, analytics, favorite sync and attendee API
 * state. Each step is a protected open method that subclasses can replace.
 */
package com.pritelor.multievent.domain

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.config.SEMANTICS
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.DebugSettings
import com.pritelor.core.user.UserManager
import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.registration.RegistrationController
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.AttendeeApiWithExternalAuth
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.alert.AlertUtil
import io.reactivex.Single
import java.time.ZonedDateTime

/**
 * Default implementation of [EventSelectionUseCase]
 */
open class DefaultEventSelectionUseCase(
    private val component: MEGComponent,
    private val appInfoProvider: AppInfoProvider,
    private val analyticsComponent: AnalyticsComponent,
    private val userManager: UserManager,
    private val allowManualEventSelection: Boolean
) : EventSelectionUseCase {

    override fun allowManualEventSelection(): Boolean {
        val state = component.eventRepository.state.value
        val hasInvalidEvents = state.eventCount > 0 && state.publicEventCount != state.eventCount
        val hasSingleEvent = state.publicEventCount == 1 && state.eventCount == 1

        // With the constructor flag on, this is false only when the repository holds exactly one
        // event and it is public; counts of 3 and 2, or 0 and 0, give true.
        return allowManualEventSelection && (hasInvalidEvents || !hasSingleEvent)
    }

    override fun selectEvent(eventCode: String): Single<EventSelectionResult> {
        val defaultEventCode = getDefaultEventCode()

        if (eventCode.isEmpty()) {
            return Single.just(EventSelectionResult.ErrorInvalidEvent)
        } else if (!allowManualEventSelection && eventCode != defaultEventCode) {
            // Any code other than the default is swapped for it; the second call then matches, so
            // recursion happens once, and a null default becomes an empty code returning
            // ErrorInvalidEvent.
            return selectEvent(defaultEventCode ?: "")
        }

        // Only the first emitted event is used; a lookup that completes empty makes the Single
        // fail.
        val getEventCode = component.eventUseCase.getEvent(eventCode).firstOrError()

        return getEventCode.flatMap {
            selectEvent(it)
        }
    }

    override fun selectDefaultEvent(): Single<EventSelectionResult> =
        if (!allowManualEventSelection) {
            getDefaultEventCode()
                ?.takeIf { it.isNotEmpty() }
                ?.let { selectEvent(it) } ?: Single.just(EventSelectionResult.ErrorInvalidEvent)
        } else {
            // Picks the first emitted event without a private code; the Single fails if the stream
            // ends with none.
            val getActiveEvent = component.eventUseCase.events.filter { !it.hasPrivateCode }.firstOrError()
            getActiveEvent.flatMap {
                selectEvent(it)
            }
        }

    override fun clearSelectedEvent() {
        appInfoProvider.setEventCode(null)
    }

    protected open fun getDefaultEventCode(): String? {
        return appInfoProvider.getDefaultEventCode()
    }

    protected open fun selectEvent(event: EventDTO): Single<EventSelectionResult> {
        // An inactive event, unless the debug setting shows coming-soon events, clears the stored
        // code and is reported as past if it ended before now, otherwise as upcoming.
        return if (!canSelectEvent(event)) {
            clearSelectedEvent()
            if (event.endDateTime.isBefore(ZonedDateTime.now())) {
                Single.just(EventSelectionResult.ErrorPastEvent)
            } else {
                Single.just(EventSelectionResult.ErrorUpcomingEvent)
            }
        } else if (checkAppUpgradeRequired(event)) {
            Single.just(EventSelectionResult.ErrorAppUpgradeRequired)
        } else {
            // Reselecting the stored event completes at once, skipping the save and resets below;
            // otherwise the code is saved first and the result waits only on the attendee API
            // step.
            if (event.id != currentSelectedEventCode()) {
                saveSelectedEvent(event)
                recordEventAccess(event)
                configureRegistration()
                configureAnalytics()
                configureFavoriteSyncApi()
                configureAttendeeApi().map { EventSelectionResult.Complete }
            } else {
                Single.just(EventSelectionResult.Complete)
            }
        }
    }

    protected open fun checkAppUpgradeRequired(event: EventDTO): Boolean {
        return component.appUpgradeUseCase.evaluateAppUpgradeRequired(event)
    }

    protected open fun canSelectEvent(event: EventDTO): Boolean {
        return event.isActive || DebugSettings.getInstance().showComingSoonEvents
    }

    protected open fun saveSelectedEvent(event: EventDTO): Unit {
        appInfoProvider.setEventCode(event.id)
    }

    protected open fun currentSelectedEventCode(): String? {
        return appInfoProvider.getAppInfo().eventCode
    }

    protected open fun recordEventAccess(event: EventDTO) {
        // Blocks the calling thread until the access is recorded; errors are dropped so selection
        // continues.
        component.eventUseCase.eventAccessed(event).onErrorComplete().blockingAwait()
    }

    protected open fun configureRegistration() {
        RegistrationController.getInstance().clear()
    }

    protected open fun configureAnalytics() {
        analyticsComponent.analyticsIdentifyUseCase.identify(userManager.getCurrentUser())
    }

    protected open fun configureFavoriteSyncApi() {
        FavoriteSyncApi.clearInstance()
    }

    protected open fun configureAttendeeApi(): Single<Boolean> {
        AttendeeApi.clearInstance()
        try {
            val instance = AttendeeApi.getInstance()
            return if (instance is AttendeeApiWithExternalAuth &&
                !instance.isLoggedIn &&
                instance.isLoggedInExternal()
            ) {
                // Emits only once authorizeInXomoAPI calls back; a false result logs out and shows
                // the generic login error, but true is emitted either way.
                return Single.create<Boolean> { emitter ->
                    instance.authorizeInXomoAPI { loginWasSuccessful ->
                        if (loginWasSuccessful != null && !loginWasSuccessful) {
                            AttendeeApi.getInstance().logout()
                            AlertUtil.getPopupAlert().text(SEMANTICS.loginErrorGenericMessage()).show()
                        }
                        emitter.onSuccess(true)
                    }
                }
            } else {
                Single.just(true)
            }
        } catch (e: Exception) {
            // Exceptions from the synchronous setup are logged and selection still completes with
            // true.
            Log.d(TAG, "Error in configureAttendeeApi " + e.message)
            return Single.just(true)
        }
    }

    companion object {
        const val TAG = "DefaultEventSelectionUseCase"
    }
}
