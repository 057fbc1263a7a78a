package com.pritelor.reminders.feature.exception

/** A reminder could not be stored */
class ReminderException : Exception("The reminder could not be stored")
