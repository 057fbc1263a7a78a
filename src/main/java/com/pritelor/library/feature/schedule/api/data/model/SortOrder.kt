package com.pritelor.library.feature.schedule.api.data.model

enum class SortOrder {
    TIME,
    ALPHA,
}
