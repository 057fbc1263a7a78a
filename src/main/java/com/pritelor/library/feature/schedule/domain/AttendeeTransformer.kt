package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.schedule.domain.model.attendees.AttendeeItem
import com.pritelor.library.feature.schedule.view.model.DefaultEntityViewModel
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

/**
 * An attendee as a row of the notes list
 */
open class AttendeeTransformer {
    open fun transform(item: AttendeeItem): GenericViewModel = DefaultEntityViewModel(
        title = item.title,
        pictureUrl = item.pictureUrl,
        subtitle = item.subtitle,
        id = ObjectIdentifier(ObjectType("attendee"), item.serial.toString()),
    )
}
