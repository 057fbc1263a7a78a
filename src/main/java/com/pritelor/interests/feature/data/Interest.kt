package com.pritelor.interests.feature.data

import com.pritelor.core.model.ObjectIdentifier

/**
 * The user's interest (favourite state) in one object of the event
 */
data class Interest(
    val objectIdentifier: ObjectIdentifier,
    val status: InterestStatus,
)
