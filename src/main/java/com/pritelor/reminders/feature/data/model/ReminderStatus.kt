/*
 * On and Off toggle into each other, while Disabled never changes.
 */
package com.pritelor.reminders.feature.data.model

enum class ReminderStatus {
    ReminderOn,
    ReminderOff,
    ReminderDisabled
}
