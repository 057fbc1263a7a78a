/*
 * Holds the UI state for one attendee journey activity's detail screen and turns submitted intents
 * into use-case calls. Callers pass intents to onIntent, which queues them on a channel; one
 * collector started in init routes Load to load and ChangeActivityStatus to updateActivityStatus.
 * Loading collects the activity flow into state, moving it from Loading to Data or Empty. A status
 * change collects the updated checklist, posts snackbar data and replaces the activity held in
 * state.
 */
package com.pritelor.library.feature.discover.view.model.attendeejourney

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivityResponse
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.GetAttendeeJourneyActivityUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.UpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.view.attendeejourney.AttendeeJourneyActivityDetailsIntent
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.AttendeeJourneyDetailsSnackBarData
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.toSnackBarData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

open class AttendeeJourneyActivityDetailsViewModel(
    private val getAttendeeJourneyActivityUseCase: GetAttendeeJourneyActivityUseCase,
    private val updateActivityStatusUseCase: UpdateAttendeeJourneyActivityStatusUseCase,
) : ViewModel() {
    /**
     * Starts in Loading, so the screen shows a loading view until the first response arrives.
     */
    private var _state = MutableStateFlow(AttendeeJourneyActivityDetailsUiState(ActivityDetailsViewState.Loading))
    val state: StateFlow<AttendeeJourneyActivityDetailsUiState> = _state.asStateFlow()
    private var _snackBarData = MutableStateFlow<AttendeeJourneyDetailsSnackBarData?>(null)
    val snackBarData: StateFlow<AttendeeJourneyDetailsSnackBarData?> = _snackBarData.asStateFlow()
    /**
     * Unlimited capacity means send never suspends for lack of room, so no intent is dropped or
     * held back.
     */
    private val intents = Channel<AttendeeJourneyActivityDetailsIntent?>(Channel.UNLIMITED)

    init {
        // Dispatch every submitted intent to its handler
        viewModelScope.launch(Dispatchers.Default) {
            // Intents are taken in arrival order, but each handler launches its own coroutine, so
            // a second intent can start before the first one's work has finished.
            intents.receiveAsFlow().filterNotNull().collect { it ->
                when (it) {
                    is AttendeeJourneyActivityDetailsIntent.Load -> load(it.activityId)
                    is AttendeeJourneyActivityDetailsIntent.ChangeActivityStatus -> updateActivityStatus(it)
                    else -> {}
                }
            }
        }
    }

    fun onIntent(intent: AttendeeJourneyActivityDetailsIntent) {
        // send is a suspending call, so it is wrapped in a coroutine to let onIntent be called
        // from non-suspending UI code.
        viewModelScope.launch { intents.send(intent) }
    }

    internal fun showSnackBar(data: AttendeeJourneyDetailsSnackBarData) {
        _snackBarData.value = data
    }

    /**
     * Open and protected so that a subclass can replace how loading starts.
     */
    protected open fun load(activityId: String) {
        viewModelScope.launch { activityDetails(activityId) }
    }

    private fun activityDetails(activityId: String) {
        viewModelScope.launch {
            getAttendeeJourneyActivityUseCase.invoke(activityId).collect {
                // Every emission overwrites detailViewState. Error and NoActivity both map to
                // Empty, and copy keeps any activity stored earlier.
                when (it) {
                    is AttendeeJourneyActivityResponse.Activity -> _state.value =
                        _state.value.copy(detailViewState = ActivityDetailsViewState.Data, attendeeJourneyActivity = it.activity)

                    is AttendeeJourneyActivityResponse.Error -> _state.value = _state.value.copy(detailViewState = ActivityDetailsViewState.Empty)
                    is AttendeeJourneyActivityResponse.NoActivity -> _state.value = _state.value.copy(detailViewState = ActivityDetailsViewState.Empty)
                }
            }
        }
    }

    internal fun updateActivityStatus(intent: AttendeeJourneyActivityDetailsIntent.ChangeActivityStatus) {
        viewModelScope.launch {
            val status = AttendeeJourneyActivityStatus(intent.activityId, intent.activityStatus)
            updateActivityStatusUseCase
                .invoke(status, intent.listId)
                .collect {
                    // Only ActivityList responses change anything; all other responses leave both
                    // the state and the snackbar as they were.
                    when (it) {
                        is AttendeeJourneyChecklistResponse.ActivityList -> {
                            showSnackBar(intent.toSnackBarData())
                            // If the returned list has no entry with the intent's id, for example
                            // ids "a" and "b" when the intent holds "c", activity is null and the
                            // stored activity is cleared.
                            val activity = it.activityList.firstOrNull { it -> it.id == intent.activityId }
                            _state.value = _state.value.copy(attendeeJourneyActivity = activity)
                        }
                        else -> {}
                    }
                }
        }
    }
}
