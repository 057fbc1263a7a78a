package com.pritelor.reminders

import android.content.Context

import androidx.startup.AppInitializer
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManagerInitializer

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.actions.api.ActionProvider
import com.pritelor.actions.api.ActionSource
import com.pritelor.actions.api.ActionTakeOverRender
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.AppComponent
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.reminders.action.ReminderActionType
import com.pritelor.reminders.action.data.ReminderActionModel
import com.pritelor.reminders.action.data.ReminderActionSource
import com.pritelor.reminders.action.domain.ReminderActionConfig
import com.pritelor.reminders.action.domain.ReminderActionUseCase
import com.pritelor.reminders.action.view.ReminderActionViewAdapter
import com.pritelor.reminders.feature.data.ReminderRepository
import com.pritelor.reminders.feature.data.local.LocalDataReminderSource
import com.pritelor.reminders.feature.data.local.LocalReminderSource
import com.pritelor.reminders.feature.data.local.RemindersDatabase
import com.pritelor.reminders.feature.data.local.ScheduleDatabaseSource
import com.pritelor.reminders.feature.domain.ReminderUseCase
import com.pritelor.reminders.feature.service.ReminderService
import com.pritelor.reminders.feature.worker.RemindersRescheduleWorker

import io.reactivex.schedulers.Schedulers

import java.time.Instant

/**
 * The session reminders: stored in the Room [RemindersDatabase], their alarms set by the [ReminderService], and the
 * remind-me action, which [init] registers with the [ActionComponent]
 */
open class RemindersComponent(private val context: Context, private val product: Product) : AppComponent {

    open val reminderActionConfig: ReminderActionConfig by lazy { object : ReminderActionConfig {} }

    open val remindersDatabase: RemindersDatabase by lazy { RemindersDatabase.getDatabase(context) }

    open val remindersSource: LocalReminderSource by lazy {
        LocalDataReminderSource(
            remindersDatabase.remindersDao(),
            ScheduleDatabaseSource().observeOn(Schedulers.io()).map { it!! }.replay(1).refCount(),
            reminderActionConfig,
            Instant::now,
        )
    }

    open val reminderService: ReminderService by lazy {
        ReminderService(context, remindersDatabase.remindersDao(), reminderActionConfig)
    }

    open val reminderRepository: ReminderRepository by lazy { ReminderRepository(remindersSource, reminderService) }

    open val reminderUseCase: ReminderUseCase by lazy {
        ReminderUseCase(reminderRepository, product[AnalyticsComponent::class].analyticsTrackUseCase)
    }

    open val reminderActionProvider: ActionProvider<ReminderActionModel> by lazy {
        object : ActionProvider<ReminderActionModel> {
            override val type: ActionType = ReminderActionType
            override val actionSource: ActionSource<ReminderActionModel> = ReminderActionSource(reminderRepository)
            override val actionInvokeUseCase: ActionInvokeUseCase<ReminderActionModel> =
                ReminderActionUseCase(reminderUseCase)
            override val actionTakeOverRender: ActionTakeOverRender<ReminderActionModel>? = null
            override val actionViewAdapter: ActionViewAdapter<ReminderActionModel> =
                ReminderActionViewAdapter(context, reminderActionConfig)
        }
    }

    override fun init() {
        product[ActionComponent::class].registry + reminderActionProvider
        // alarms do not outlive a reboot or an update: set the stored reminders again. WorkManager is initialized
        // by the manifest's startup provider, or here when the provider has not run yet
        AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer::class.java).enqueueUniqueWork(
            RESCHEDULE_WORK, ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(RemindersRescheduleWorker::class.java)
        )
    }

    companion object {
        const val RESCHEDULE_WORK = "reminders_reschedule"
    }
}
