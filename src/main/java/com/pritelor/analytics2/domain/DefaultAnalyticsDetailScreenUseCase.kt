package com.pritelor.analytics2.domain

import com.pritelor.analytics2.AnalyticsComponent

/**
 * Tracks the screen views of detail screens
 */
open class DefaultAnalyticsDetailScreenUseCase(component: AnalyticsComponent) : DefaultAnalyticsScreenUseCase(component)
