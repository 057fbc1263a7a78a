package com.pritelor.analytics2.domain

import com.pritelor.analytics2.AnalyticsComponent

open class DefaultAnalyticsAliasUseCase(protected val component: AnalyticsComponent)
