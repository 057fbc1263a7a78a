package com.pritelor.analytics2.domain

import com.pritelor.analytics2.AnalyticsComponent

/**
 * Tracks [ScreenView]s; [screen]'s transform lets the caller adjust the screen view before it is sent
 */
open class DefaultAnalyticsScreenUseCase(protected val component: AnalyticsComponent) {

    open fun screen(screenView: ScreenView, transform: (ScreenView) -> ScreenView) {
        component.analyticsManager.screen(transform(screenView))
    }
}
