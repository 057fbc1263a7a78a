package com.pritelor.beacon

/**
 * What the user did at a beacon
 */
enum class TriggerType {
    ARRIVAL,
    DWELL,
    DEPARTURE
}
