package com.pritelor.reminders.feature.data.local

import android.database.DatabaseUtils

internal object LocalDataReminderSourceGetSessionsSessionQueryClosure : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = DatabaseUtils.sqlEscapeString(it)
}
