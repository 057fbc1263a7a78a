package com.pritelor.core.time.formatter

open class DateTimeFormatterFactory {
    open val dateTimeFormatter: EBDateTimeFormatter = EBDateTimeFormatter()
}
