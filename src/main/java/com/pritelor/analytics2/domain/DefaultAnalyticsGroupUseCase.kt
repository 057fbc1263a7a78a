package com.pritelor.analytics2.domain

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.user.Role

/**
 * Puts the user in the analytics group of the app's cluster group, with the user's roles
 */
open class DefaultAnalyticsGroupUseCase(
    protected val component: AnalyticsComponent,
    protected val appInfoProvider: AppInfoProvider
) {

    open fun group(roles: List<Role>) {
        component.analyticsManager.group(
            appInfoProvider.getAppInfo().safeClusterGroup(),
            mapOf("roles" to roles.map { it.name })
        )
    }
}
