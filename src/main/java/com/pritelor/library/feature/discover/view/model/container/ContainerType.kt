package com.pritelor.library.feature.discover.view.model.container

/**
 * The kinds of Discover containers, by the `type` that the discover API gives a container
 */
enum class ContainerType(val value: String) {
    WELCOME("welcome"),
    WELCOME_LOGGEDIN("welcome_loggedin"),
    QUICK_LINKS("quick_links"),
    FEATURED_SESSIONS("featured_sessions"),
    UP_NEXT("up_next"),
    RECOMMENDATIONS("recommendations"),
    RECOMMENDATIONS_ENTITY("recommendations_entity"),
    ATTENDEE_JOURNEY("attendee_journey"),
    UNKNOWN("");

    companion object {
        fun from(type: String?): ContainerType = values().firstOrNull { it != UNKNOWN && it.value == type } ?: UNKNOWN
    }
}
