package com.pritelor.analytics2.domain

import com.pritelor.analytics2.AnalyticsComponent

open class DefaultAnalyticsUseCase(protected val component: AnalyticsComponent)
