/*
 * Shows one schedule item in a details screen as a session row with a time line, status and
 * type-phrase extras, and a row of actions. initView builds the row, and onStart fills it once the
 * views it needs exist. An Event goes through loadSession, which reads metadata off the main
 * thread and runs a one-session list through the transformer, extra-data and action use cases,
 * then binds each resulting view model with bindSession. A Meeting only gets its time line set.
 * Because either initView or onStart may run first, the started flag lets initView replay onStart
 * once the views exist.
 */
package com.pritelor.library.feature.schedule.view.details

import android.database.Cursor
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.coroutineScope
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.ActionViewRow
import com.pritelor.actions.integration.view.PrimaryActionLayoutManager
import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.Product
import com.pritelor.core.time.TimeComponent
import com.pritelor.core.time.transformer.DateTimeTransformer
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.ScheduleLockedSessionTransformer
import com.pritelor.library.feature.schedule.domain.SchedulePrivateSessionTransformer
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import com.pritelor.library.feature.schedule.util.toUtcZonedDateTime
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.widget.extra.SessionStatusViewBinding
import com.pritelor.library.feature.schedule.view.widget.extra.TypePhraseViewBinding
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.interfaces.LifeCycleObserver
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.pojo.sections.DetailsSectionImpl
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext

/**
 * The schedule view details section
 *
 */
open class ScheduleDetailSection(
    sectionInfo: Cursor,
    view: DetailsView,
    dataObject: DataObject,
    protected val actionComponent: ActionComponent,
    protected val scheduleAppComponent: ScheduleAppComponent,
    protected val scheduleScreenComponent: ScheduleScreenComponent
) : DetailsSectionImpl(sectionInfo, view, dataObject), LifeCycleObserver {

    /**
     * The time
     */
    protected lateinit var time: TextView

    /**
     * The action divider
     */
    protected lateinit var actionDivider: View

    /**
     * The action container
     */
    protected lateinit var actionViewRow: ActionViewRow

    /**
     * The schedule config
     */
    protected val config: ScheduleConfig by lazy {
        // Read from the app component on first use, so the three session transformers below, which
        // all take this config, are only made when first needed.
        scheduleAppComponent.config
    }

    /**
     * The date formatter
     */
    protected val dateFormatter: ScheduleDateFormatter = ScheduleDateFormatter(
        context,
        Product.getInstance().get(ScheduleAppComponent::class).config.defaultTimeZone()
    )

    /**
     * The actions use case
     */
    protected val actionsUseCase: ActionsUseCase<TemporalScheduleItem> by lazy {
        scheduleAppComponent.actionsUseCase
    }

    /**
     * The action handler
     */
    protected val takeOverHandler: ActionInvocationProcessor by lazy {
        // The lambda reads the section's activity each time it is called, not once when the
        // processor is made.
        ActionInvocationProcessor(actionComponent, actionsUseCase) { activity }
    }

    /**
     * Schedule session transformer
     */
    val scheduleSessionTransformer: ScheduleSessionTransformer by lazy {
        ScheduleSessionTransformer(config)
    }

    /**
     * Private session transformer
     */
    val privateSessionTransformer: SchedulePrivateSessionTransformer by lazy {
        SchedulePrivateSessionTransformer(config)
    }

    /**
     * Locked session transformer
     */
    val lockedSessionTransformer: ScheduleLockedSessionTransformer by lazy {
        ScheduleLockedSessionTransformer(config)
    }

    /**
     * The view binding for type phrase
     */
    protected lateinit var typePhraseViewBinding: TypePhraseViewBinding

    /**
     * The view binding for session status texts
     */
    protected lateinit var sessionStatusViewBinding: SessionStatusViewBinding

    /**
     * The time component
     */
    val timeComponent: TimeComponent = Product.getInstance().getAppComponent(
        TimeComponent::class.java
    ) as TimeComponent

    /**
     * The date time transformer
     */
    val dateTimeTransformer: DateTimeTransformer =
        timeComponent.dateTimeTransformerFactory.eventDateTimeTransformer

    /**
     * @inheritDoc
     */
    override fun initView(parent: ViewGroup): View {
        // Inflated with attachToRoot false because the view is returned and the caller places it.
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.schedule_v2_session_row, parent, false)
        // The expander is hidden and elevation cleared so the row appears flat inside the details
        // section.
        inflate.findViewById<View>(R.id.expander).visibility = View.GONE
        inflate.elevation = 0f

        time = inflate.findViewById(R.id.tv_session_time)
        // The appearance is applied before the size because a text appearance may carry its own
        // size, which the pixel size set next then overrides. COMPLEX_UNIT_PX is used because
        // getDimension already returns pixels.
        time.setTextAppearance(R.style.Schedule_SessionCard_Text_Title)
        time.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            time.resources.getDimension(R.dimen.schedule_v2_session_subtitle_text_size)
        )

        actionViewRow = inflate.findViewById(R.id.avr_action_container)
        actionDivider = inflate.findViewById(R.id.divider_action_container)
        actionViewRow.recycler = ActionViewRecycler(actionComponent.registry)
        // Taps on actions go to takeOverHandler, and this reference is what first creates that
        // lazy processor.
        actionViewRow.actionOnClick = takeOverHandler::invokeAction

        val actionLayoutConfig = scheduleAppComponent.actionConfigProvider.actionLayoutConfig
        actionViewRow.layoutManager =
            PrimaryActionLayoutManager(
                actionLayoutConfig.primaryActions,
                actionLayoutConfig.secondaryActions
            ).apply {
                // An empty action set makes the row GONE, through isVisible, but only makes the
                // divider INVISIBLE, so the divider keeps its space in the layout.
                onIsEmptyChanged = {
                    this@ScheduleDetailSection.actionViewRow.isVisible = !it
                    actionDivider.visibility = if (it) View.INVISIBLE else View.VISIBLE
                }
            }

        // Both bindings are created and bound to this inflated view before the onStart call below,
        // which may push data into them.
        sessionStatusViewBinding = SessionStatusViewBinding()
        typePhraseViewBinding = TypePhraseViewBinding()

        //bind the views
        typePhraseViewBinding.bindView(inflate)
        sessionStatusViewBinding.bindView(inflate)

        // the screen may have started before the section's view was made
        if (started) onStart()
        return inflate
    }

    /**
     * Set by onStart and not cleared anywhere in this class, so later initView calls also replay
     * onStart.
     */
    private var started = false

    override fun onStart() {
        started = true
        val data = dataObject
        // Each branch checks the view it writes to, so an early onStart does nothing until
        // initView has run. A dataObject that is neither an Event nor a Meeting is never bound.
        if (data is Event && this::actionViewRow.isInitialized) {
            loadSession(data)
        } else if (data is Meeting && this::time.isInitialized) {
            bindMeeting(data)
        }
    }

    /**
     * Loads the session into view
     *
     * @param event The event
     */
    protected fun loadSession(event: Event) {
        // With no activity there is no lifecycle scope, so nothing is loaded and the row keeps its
        // inflated defaults.
        val activity = activity ?: return
        // Runs in the activity lifecycle's coroutine scope, so loading and collection stop when
        // that lifecycle is destroyed.
        activity.lifecycle.coroutineScope.launch {
            val scheduleRepository = scheduleAppComponent.scheduleRepository

            // blockingFirst waits for the first metadata map, and it does so on the IO dispatcher
            // so the main thread is not blocked.
            val metadata = withContext(Dispatchers.IO) {
                scheduleRepository.getSessionObjects(listOf(event.serial.toString()))
                    .blockingFirst()
            }

            // Used to pick this event's item out of the transformed list. If the metadata has no
            // entry for the serial, a session-type identifier is built from the serial itself.
            val objectIdentifier = metadata[event.serial.toString()]
                ?: ObjectIdentifier(CanonicalTypes.SESSION_OBJECT_TYPE, event.serial.toString())


            // defer creates the one-session list at subscription time. The debounce keeps only the
            // last emission of any burst closer together than 100 ms, and LATEST drops older items
            // when the collector falls behind. Items the locked transformer maps to null, or maps
            // to something other than a ScheduleSessionViewModel, are dropped before collect.
            Observable.defer { Observable.just(listOf(event.toSession())) }
                .map { sessions -> scheduleSessionTransformer.transform(sessions, metadata) }
                .compose(scheduleAppComponent.allExtraDataUseCase)
                .debounce(100, TimeUnit.MILLISECONDS)
                .compose(actionsUseCase)
                .flatMapIterable { it }
                .filter { it.id == objectIdentifier }
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.LATEST)
                .asFlow()
                .mapNotNull { item ->
                    lockedSessionTransformer.transform(
                        event,
                        privateSessionTransformer.transform(event, item)
                    )
                }
                .filterIsInstance<ScheduleSessionViewModel>()
                .flowOn(Dispatchers.IO)
                .collect {
                    // flowOn only moves the upstream, so binding runs in the launching scope's
                    // main-thread context. Every emission rebinds the whole row, so later
                    // extra-data or action updates replace earlier ones.
                    bindSession(it)
                }
        }
    }

    /**
     * Binds the session to the UI
     *
     * @param session The session
     */
    protected fun bindSession(session: ScheduleSessionViewModel) {
        // Binding order here only touches separate views, so each step is independent of the
        // others.
        setTime(session)
        sessionStatusViewBinding.bindExtraData(session.extraData)
        typePhraseViewBinding.bindExtraData(session.extraData)
        typePhraseViewBinding.setObjectType(session.id.objectType)
        // The new action list goes to the layout manager set up in initView, which is where the
        // row and divider visibility is decided.
        actionViewRow.setActions(session.actions)
    }

    /**
     * Binds the meeting to the UI
     *
     * @param meeting The meeting to bind
     */
    protected fun bindMeeting(meeting: Meeting) {
        setMeetingTime(meeting)
    }

    /**
     * Set time for a meeting
     *
     * @param meeting The meeting to pull from
     */
    private fun setMeetingTime(meeting: Meeting) {
        // The transformer may return null for either end. In that case the time text is left as it
        // was.
        val (itemStart, itemEnd) = dateTimeTransformer.transform(
            meeting.startTime,
            meeting.endTime
        )
        // The session transformer's zone is used, so meeting times are shown in the same zone as
        // session times.
        val zone = scheduleSessionTransformer.zoneId
        if (itemStart != null && itemEnd != null) {
            val start = itemStart.toOffsetDateTime().atZoneSameInstant(zone)
            val end = itemEnd.toOffsetDateTime().atZoneSameInstant(zone)

            // start is passed as both the day and the start time, so the day label comes from the
            // meeting's start instant.
            val (itemTimeDisplay, contentDescription) = dateFormatter.formatSessionTimeAndDay(
                start, start, end
            )

            time.text = itemTimeDisplay
            time.contentDescription = contentDescription
        }
    }

    /**
     * Set time on the session
     */
    protected fun setTime(item: ScheduleSessionViewModel) {
        // A preset timeDisplay wins and serves as both the visible text and the spoken
        // description. Otherwise the formatter builds both from the day, start and stop.
        val (itemTimeDisplay, contentDescription) = if (
            item.timeDisplay != null
        ) {
            Pair(item.timeDisplay, item.timeDisplay)
        } else {
            dateFormatter.formatSessionTimeAndDay(item.day, item.timeStart, item.timeStop)
        }

        time.text = itemTimeDisplay
        time.contentDescription = contentDescription
    }

    /**
     * Converts the event to a session
     * @return The session
     */
    protected fun Event.toSession(): Session = Session(
        id = serial.toString(),
        name = name(),
        timeStart = startTimeMilliseconds.toUtcZonedDateTime(),
        timeStop = timeStop().time.toUtcZonedDateTime(),
        timeDisplay = getString("time_display")
    )

    /**
     * @inheritDoc
     */
    override fun hasHeader(): Boolean {
        // The section always asks for a header.
        return true
    }

    companion object {
        const val STYLE = "session_info"
    }
}
