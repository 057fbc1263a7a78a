package com.pritelor.analytics2.domain

import com.pritelor.analytics2.AnalyticsComponent

open class DefaultAnalyticsUseCase(protected val component: AnalyticsComponent) : AnalyticsUseCase {

    override fun isEnabled() = component.getConfig().isEnabled()

    override fun enable() {
        component.getConfig().setEnabled(true)
        component.getAnalyticsManager().enable()
    }

    override fun disable() {
        component.getConfig().setEnabled(false)
        component.getAnalyticsManager().disable()
    }

    override fun isAnonymous() = component.getConfig().isAnonymous()

    override fun setAnonymous(anonymous: Boolean) = component.getConfig().setAnonymous(anonymous)
}
