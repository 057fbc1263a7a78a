package com.pritelor.library.feature.discover.domain

/**
 * The time window of an up-next container (the container's `timeframe`)
 */
enum class TimeframeType {
    NOW,
    TODAY,
    UPCOMING
}
