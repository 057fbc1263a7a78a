package com.pritelor.core.time

import com.pritelor.core.time.formatter.DateTimeFormatterFactory
import com.pritelor.core.time.transformer.DateTimeTransformerFactory

open class DefaultTimeComponent : TimeComponent {
    override val dateTimeTransformerFactory = DateTimeTransformerFactory()

    override val dateTimeFormatterFactory = DateTimeFormatterFactory()
}
