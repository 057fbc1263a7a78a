package com.pritelor.library.feature.discover.domain.model.attendeejourney

/**
 * An enum for the different states an activity can be found in.
 */
enum class ActivityStatus {
    /**
     * toDTO sends these names lowercased, so renaming a constant changes the serialized value.
     */
    SKIPPED, INCOMPLETE, COMPLETED, UNKNOWN
}
