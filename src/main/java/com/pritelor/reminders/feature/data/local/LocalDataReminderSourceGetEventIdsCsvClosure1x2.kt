/*
 * Maps an ObjectIdentifier to its id, as a transform for joining identifiers into text.
 */
package com.pritelor.reminders.feature.data.local

import com.pritelor.core.model.ObjectIdentifier

internal object LocalDataReminderSourceGetEventIdsCsvClosure1x2 : (ObjectIdentifier) -> CharSequence {
    override fun invoke(it: ObjectIdentifier): CharSequence = it.id
}
