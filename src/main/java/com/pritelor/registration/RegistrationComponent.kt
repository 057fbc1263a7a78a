package com.pritelor.registration

import android.content.Context

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionActivePredicate
import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.actions.api.ActionProvider
import com.pritelor.actions.api.ActionSource
import com.pritelor.actions.api.ActionTakeOverRender
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.core.AppComponent
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.data.local.ScheduleDatabaseSource
import com.pritelor.proxy.registration.ProxyRegistrationService
import com.pritelor.registration.action.RegistrationActionType
import com.pritelor.registration.action.data.RegistrationActionModel
import com.pritelor.registration.action.data.RegistrationActionSource
import com.pritelor.registration.action.domain.RegistrationActionConfig
import com.pritelor.registration.action.domain.RegistrationActionUseCase
import com.pritelor.registration.action.view.RegistrationActionTakeOverRender
import com.pritelor.registration.action.view.RegistrationActionViewAdapter
import com.pritelor.registration.api.RegistrationService
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.feature.data.RegistrationConflictChecker
import com.pritelor.registration.feature.data.RegistrationRepository
import com.pritelor.registration.feature.data.local.LocalRegistrationSource
import com.pritelor.registration.feature.data.local.RegistrationTable
import com.pritelor.registration.feature.data.local.UserDataRegistrationSource
import com.pritelor.registration.feature.data.local.UserDatabaseSource
import com.pritelor.registration.feature.domain.RegistrationUseCase
import com.pritelor.registration.feature.semantics.RegistrationSemantics
import com.selbero.azimov.services.AttendeeApi

import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Session registration: the registrations kept in the user DB's [RegistrationTable] and set through the proxy's
 * [ProxyRegistrationService], and the register action, which [init] registers with the [ActionComponent]
 */
open class RegistrationComponent(private val context: Context, private val product: Product) : AppComponent {

    open val registrationActionConfig: RegistrationActionConfig by lazy { object : RegistrationActionConfig {} }

    open val registrationSemantics: RegistrationSemantics by lazy { object : RegistrationSemantics {} }

    open val registrationService: RegistrationService by lazy { ProxyRegistrationService() }

    open val localRegistrationSource: LocalRegistrationSource by lazy {
        UserDataRegistrationSource(
            UserDatabaseSource().observeOn(Schedulers.io()).map { it.createTable(RegistrationTable); it.getdb() },
            ScheduleDatabaseSource().observeOn(Schedulers.io()),
        )
    }

    open val registrationRepository: RegistrationRepository by lazy {
        RegistrationRepository(registrationService, localRegistrationSource, CoroutineScope(SupervisorJob() + Dispatchers.IO))
    }

    open val registrationUseCase: RegistrationUseCase by lazy {
        RegistrationUseCase(
            registrationRepository,
            { AttendeeApi.getInstance().isLoggedIn },
            RegistrationConflictChecker(),
            registrationActionConfig,
            registrationSemantics,
        )
    }

    open val registrationActionProvider: ActionProvider<RegistrationActionModel> by lazy {
        object : ActionProvider<RegistrationActionModel> {
            override val type: ActionType = RegistrationActionType
            override val actionSource: ActionSource<RegistrationActionModel> = RegistrationActionSource(registrationRepository)
            override val actionInvokeUseCase: ActionInvokeUseCase<RegistrationActionModel> =
                RegistrationActionUseCase(registrationActionConfig, registrationUseCase)
            override val actionTakeOverRender: ActionTakeOverRender<RegistrationActionModel> =
                RegistrationActionTakeOverRender(registrationActionConfig, registrationSemantics)
            override val actionViewAdapter: ActionViewAdapter<RegistrationActionModel> =
                RegistrationActionViewAdapter(context, registrationActionConfig)
            override val actionActivePredicate: ActionActivePredicate = ActionActivePredicate {
                (it as? RegistrationActionModel)?.registration?.status in ACTIVE
            }
        }
    }

    override fun init() {
        product[ActionComponent::class].registry + registrationActionProvider
    }

    companion object {
        private val ACTIVE = setOf(RegistrationStatus.Registered, RegistrationStatus.WaitListed, RegistrationStatus.Mandatory)
    }
}
