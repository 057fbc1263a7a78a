package com.pritelor.interests.feature.data

enum class InterestStatus {
    Interested,
    NotInterested,
    /** The object is not favouritable */
    CannotBeInterested,
    /** The favourite was set by the event and cannot be changed */
    Locked,
}
