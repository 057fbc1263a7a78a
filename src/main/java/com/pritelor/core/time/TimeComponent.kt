package com.pritelor.core.time

import com.pritelor.core.AppComponent
import com.pritelor.core.time.formatter.DateTimeFormatterFactory
import com.pritelor.core.time.transformer.DateTimeTransformerFactory

/**
 * Provides the date-time transformers and formatters of the app
 */
interface TimeComponent : AppComponent {
    val dateTimeTransformerFactory: DateTimeTransformerFactory

    val dateTimeFormatterFactory: DateTimeFormatterFactory
}
