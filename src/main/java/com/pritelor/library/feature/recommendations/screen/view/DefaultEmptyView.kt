package com.pritelor.library.feature.recommendations.screen.view

import android.view.View
import com.pritelor.library.feature.recommendations.R
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.view.emptyview.EmptyView

/** What the matches screen shows when it has no match: why, and the button that helps */
class DefaultEmptyView(
    val state: Int,
    val title: String,
    val subTitle: String?,
    val iconResId: Int,
    val buttonText: String?,
    val buttonOnClick: View.OnClickListener?,
) {

    class Builder(private val semantics: MatchesSemantics) {
        private lateinit var attendeeApi: AttendeeApi
        private var hasAttendees = false
        private var hasAttendeePermission = false
        private var onClickListener: View.OnClickListener? = null

        fun attendeeApi(attendeeApi: AttendeeApi) = apply { this.attendeeApi = attendeeApi }

        fun hasAttendees(hasAttendees: Boolean) = apply { this.hasAttendees = hasAttendees }

        fun hasAttendeePermission(hasPermission: Boolean) = apply { this.hasAttendeePermission = hasPermission }

        fun onClickListener(listener: View.OnClickListener) = apply { this.onClickListener = listener }

        fun build(): DefaultEmptyView = when {
            !attendeeApi.isLoggedIn -> DefaultEmptyView(EmptyView.STATE_DEFAULT, semantics.loginTitle(),
                semantics.loginSubtitle(), R.drawable.ic_agenda_login, semantics.loginButton(), onClickListener)
            attendeeApi.needsBadgeActivation() -> DefaultEmptyView(EmptyView.STATE_DEFAULT, semantics.activateTitle(),
                null, R.drawable.ic_agenda_login, semantics.activateButton(), onClickListener)
            hasAttendees && !hasAttendeePermission -> DefaultEmptyView(EmptyView.STATE_DEFAULT,
                semantics.noPermissionTitle(), null, R.drawable.ic_empty_agenda, null, null)
            else -> DefaultEmptyView(EmptyView.STATE_DEFAULT, semantics.emptyTitle(), semantics.emptySubtitle(),
                R.drawable.ic_empty_agenda, semantics.addTagsButton(), onClickListener)
        }
    }
}
