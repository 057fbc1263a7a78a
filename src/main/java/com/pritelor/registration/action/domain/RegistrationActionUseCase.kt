/*
 * Turns a registration action into its next state by running the registration work and converting
 * every outcome, success or failure, into a RegistrationActionModel, so that exceptions do not
 * escape. invoke wraps a closure in a coroutine flow and exposes it as an RxJava Observable. The
 * two update methods pass their closures through runBlockWithRegisterExceptionHandling, which maps
 * each exception type to an Error, Conflicted or UnregisterRequested state. Conflict resolution
 * returns one model per affected registration, and on failure it marks each registration in the
 * add and remove lists as errored.
 */
package com.pritelor.registration.action.domain

import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.registration.action.RegistrationActionState
import com.pritelor.registration.action.data.RegistrationActionModel
import com.pritelor.registration.api.AuthenticationRegistrationException
import com.pritelor.registration.api.ConflictRegistrationException
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.LocalRegistrationException
import com.pritelor.registration.api.LockedRegistrationsException
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationException
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.api.RemoteRegistrationException
import com.pritelor.registration.api.ResolveConflictRegistrationException
import com.pritelor.registration.api.UnregistrationConfirmationException
import com.pritelor.registration.feature.domain.RegistrationUseCase
import io.reactivex.Observable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asObservable

public open class RegistrationActionUseCase(
    internal val config: RegistrationActionConfig,
    internal val registrationUseCase: RegistrationUseCase
) : ActionInvokeUseCase<RegistrationActionModel> {

    /**
     * A flow is cold, so the closure runs again for each subscription to the returned Observable
     * rather than once per call.
     */
    override fun invoke(action: RegistrationActionModel): Observable<RegistrationActionModel> =
        flow(RegistrationActionUseCaseInvokeClosure(action, this)).asObservable()

    /**
     * The state comes from the closure when it succeeds, or from the exception mapping below when
     * it throws.
     */
    internal open suspend fun updateRegistration(
        action: RegistrationActionModel
    ): RegistrationActionModel =
        runBlockWithRegisterExceptionHandling(
            action,
            RegistrationActionUseCaseUpdateRegistrationClosure2(this, action)
        )

    internal open suspend fun updateUnregisterConfirmed(
        action: RegistrationActionModel
    ): RegistrationActionModel =
        runBlockWithRegisterExceptionHandling(
            action,
            RegistrationActionUseCaseUpdateUnregisterConfirmedClosure2(this, action)
        )

    protected open suspend fun runBlockWithRegisterExceptionHandling(
        action: RegistrationActionModel,
        block: suspend () -> RegistrationActionModel
    ): RegistrationActionModel {
        // Catch clauses are tried in order. Any of the specific types that extends
        // RegistrationException must stay above the general RegistrationException and Exception
        // clauses, or those clauses would absorb it.
        return try {
            block()
        } catch (remoteException: RemoteRegistrationException) {
            action.copy(state = remoteRegistrationExceptionState(remoteException))
        } catch (exception: AuthenticationRegistrationException) {
            action.copy(state = RegistrationActionState.Error(exception))
        } catch (exception: ConflictRegistrationException) {
            action.copy(state = RegistrationActionState.Error(exception))
        } catch (exception: ResolveConflictRegistrationException) {
            // A conflict is not reported as a failure. The Conflicted state carries the
            // conflicting registrations so they can later be passed to
            // updateConflictingRegistrations.
            action.copy(
                state = RegistrationActionState.Conflicted(
                    exception.conflictingRegistrations
                )
            )
        } catch (exception: LockedRegistrationsException) {
            action.copy(state = RegistrationActionState.Error(exception))
        } catch (exception: LocalRegistrationException) {
            action.copy(state = RegistrationActionState.Error(exception))
        } catch (exception: UnregistrationConfirmationException) {
            // The state carries the registration taken from the exception, which need not be the
            // action's own registration.
            action.copy(
                state = RegistrationActionState.UnregisterRequested(exception.registration)
            )
        } catch (exception: RegistrationException) {
            exception.let {
                // A null or empty message is replaced by a new exception holding
                // config.failureMessage(). That new exception keeps only the original cause, not
                // the original exception.
                if (it.message.isNullOrEmpty()) {
                    RegistrationException(
                        action.registration,
                        config.failureMessage(),
                        it.cause
                    )
                } else {
                    it
                }
            }.let {
                action.copy(state = RegistrationActionState.Error(it))
            }
        } catch (exception: Exception) {
            // Any other exception is wrapped with the generic failure message and kept as the
            // cause, so the UI always gets a RegistrationException.
            RegistrationException(
                action.registration,
                config.failureMessage(),
                exception
            ).let {
                action.copy(state = RegistrationActionState.Error(it))
            }
        }
    }

    /**
     * If the new registration equals the previous one, nothing changed, and this counts as a
     * failure even though no exception was thrown.
     */
    internal open fun registrationState(
        previousRegistration: Registration,
        newRegistration: Registration
    ): RegistrationActionState =
        if (previousRegistration == newRegistration) {
            RegistrationActionState.Error(
                RegistrationException(
                    previousRegistration,
                    config.failureMessage()
                )
            )
        } else {
            // Picks a success message by the new status; for example, Registered gives
            // Success(config.addSuccessMessage()). Any status not listed yields null, which falls
            // through the elvis to an Error with the failure message.
            newRegistration.status.let {
                when (it) {
                    RegistrationStatus.WaitListAvailable -> config.addWaitListMessage()
                    RegistrationStatus.WaitListed -> config.addWaitListedMessage()
                    RegistrationStatus.Registered -> config.addSuccessMessage()
                    RegistrationStatus.NotRegistered -> config.removeSuccessMessage()
                    RegistrationStatus.Mandatory -> config.mandatoryMessage()
                    else -> null
                }
            }?.let {
                RegistrationActionState.Success(it)
            } ?: RegistrationActionState.Error(
                RegistrationException(
                    previousRegistration,
                    config.failureMessage()
                )
            )
        }

    /**
     * Message priority runs in this order: a mapped message for the error code, then the
     * exception's own message, then config.failureMessage(). For example, a code missing from the
     * map with an empty message gives the failure message. The original exception is kept as the
     * cause.
     */
    protected open fun remoteRegistrationExceptionState(
        remoteException: RemoteRegistrationException
    ): RegistrationActionState =
        config.errorMessageMapping().let { map ->
            (
                if (map.containsKey(remoteException.errorCode)) {
                    map[remoteException.errorCode]
                } else {
                    if (remoteException.message.isNullOrEmpty())
                        config.failureMessage()
                    else remoteException.message
                }
                )
        }.let {
            RegistrationException(
                remoteException.registration,
                it,
                remoteException
            )
        }.let {
            RegistrationActionState.Error(it)
        }

    open suspend fun updateConflictingRegistrations(
        action: RegistrationActionModel,
        conflictingRegistrations: ConflictingRegistrations
    ): List<RegistrationActionModel> = try {
        // Registrations that come back NotRegistered are dropped. Each remaining one is compared
        // with the action's registration to decide its state.
        registrationUseCase
            .updateConflictingValues(conflictingRegistrations)
            .filter { it.status != RegistrationStatus.NotRegistered }
            .map {
                RegistrationActionModel(
                    registration = it,
                    state = registrationConflictState(
                        action.registration,
                        it
                    )
                )
            }
    } catch (remoteException: RemoteRegistrationException) {
        // Remote, local and generic failures fan out to every registration in the conflict.
        // Authentication and locked failures return only the action itself.
        registrationConflictError(action, conflictingRegistrations, remoteException)
    } catch (exception: AuthenticationRegistrationException) {
        listOf(
            action.copy(state = RegistrationActionState.Error(exception))
        )
    } catch (exception: LockedRegistrationsException) {
        listOf(
            action.copy(state = RegistrationActionState.Error(exception))
        )
    } catch (exception: LocalRegistrationException) {
        registrationConflictError(action, conflictingRegistrations, exception)
    } catch (exception: RegistrationException) {
        // As in runBlockWithRegisterExceptionHandling, a message-less exception is rebuilt with
        // the failure message and its cause before it is spread across the conflict.
        exception.let {
            if (it.message.isNullOrEmpty()) {
                RegistrationException(
                    action.registration,
                    config.failureMessage(),
                    it.cause
                )
            } else {
                it
            }
        }.let {
            registrationConflictError(action, conflictingRegistrations, it)
        }
    } catch (exception: Exception) {
        registrationConflictError(
            action,
            conflictingRegistrations,
            RegistrationException(
                action.registration,
                config.failureMessage(),
                exception
            )
        )
    }

    /**
     * Any returned registration that differs from the action's original counts as a successful
     * drop/swap. Only an exact match is an error.
     */
    protected open fun registrationConflictState(
        previousRegistration: Registration,
        newRegistration: Registration
    ): RegistrationActionState =
        if (previousRegistration == newRegistration) {
            RegistrationActionState.Error(
                RegistrationException(
                    previousRegistration,
                    config.failureMessage()
                )
            )
        } else {
            RegistrationActionState.Success(config.addDropSwapSuccessMessage())
        }

    /**
     * The result holds one model per entry in add followed by remove, so a registration listed in
     * both lists appears twice.
     */
    protected open fun registrationConflictError(
        action: RegistrationActionModel,
        conflictingRegistrations: ConflictingRegistrations,
        e: Exception
    ): List<RegistrationActionModel> =

        (conflictingRegistrations.add + conflictingRegistrations.remove).map { registration ->
            if (action.registration == registration) {
                action.copy(
                    state = RegistrationActionState.Error(e)
                )
            } else {
                RegistrationActionModel(
                    registration,
                    RegistrationActionState.Error(Throwable(e.message ?: ""))
                )
            }
        }
}
