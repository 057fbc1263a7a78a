package com.pritelor.analytics2.domain

/**
 * The user's analytics choices: tracking on or off, and whether it is anonymous
 */
interface AnalyticsUseCase {

    fun isEnabled(): Boolean

    fun enable()

    fun disable()

    fun isAnonymous(): Boolean

    fun setAnonymous(anonymous: Boolean)
}
