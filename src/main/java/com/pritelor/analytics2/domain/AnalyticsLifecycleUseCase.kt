package com.pritelor.analytics2.domain

import com.pritelor.analytics2.ActivityMetrics
import com.pritelor.analytics2.AnalyticsComponent

open class AnalyticsLifecycleUseCase(
    protected val component: AnalyticsComponent,
    protected val activityMetrics: ActivityMetrics
)
