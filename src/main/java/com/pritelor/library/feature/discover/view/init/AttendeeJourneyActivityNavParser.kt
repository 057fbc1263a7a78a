package com.pritelor.library.feature.discover.view.init

import android.net.Uri
import com.pritelor.library.feature.discover.AttendeeJourneyActivityDetailsScreenComponent

/**
 * Reads the activity's id and its list's id of an activity details link
 */
open class AttendeeJourneyActivityNavParser {
    open fun parseNavUri(uri: Uri): Pair<String?, String?> =
        uri.getQueryParameter(AttendeeJourneyActivityDetailsScreenComponent.ACTIVITY_ID) to
            uri.getQueryParameter(AttendeeJourneyActivityDetailsScreenComponent.LIST_ID)
}
