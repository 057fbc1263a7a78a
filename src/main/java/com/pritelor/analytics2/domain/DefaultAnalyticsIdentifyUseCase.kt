package com.pritelor.analytics2.domain

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.user.User

/**
 * Identifies the (logged-in) user to analytics
 */
open class DefaultAnalyticsIdentifyUseCase(protected val component: AnalyticsComponent) {

    open fun identify(user: User?) {
        component.analyticsManager.identify(user)
    }
}
