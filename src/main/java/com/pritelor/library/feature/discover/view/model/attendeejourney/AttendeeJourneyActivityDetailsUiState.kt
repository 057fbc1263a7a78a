/*
 * Pairs a details view state with an optional activity, which is null unless one is passed.
 */
package com.pritelor.library.feature.discover.view.model.attendeejourney

import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivity

data class AttendeeJourneyActivityDetailsUiState (
 val detailViewState: ActivityDetailsViewState,
 val attendeeJourneyActivity: AttendeeJourneyActivity? = null
)
