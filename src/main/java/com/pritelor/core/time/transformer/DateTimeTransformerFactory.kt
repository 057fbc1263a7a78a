package com.pritelor.core.time.transformer

open class DateTimeTransformerFactory {
    /**
     * Transformer of session (event) times
     */
    open val eventDateTimeTransformer: DateTimeTransformer = DateTimeTransformer()
}
