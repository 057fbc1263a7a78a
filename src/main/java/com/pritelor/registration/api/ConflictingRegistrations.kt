package com.pritelor.registration.api

/** A registration to [add] that conflicts with the registrations to [remove] (a drop-swap) */
data class ConflictingRegistrations(
    val add: List<Registration>,
    val remove: List<Registration>,
)
