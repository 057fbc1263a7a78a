package com.pritelor.router

import com.pritelor.core.AppComponent
import com.pritelor.router.scope.DebugRouteScope
import com.pritelor.router.scope.EventPickerRouteScope
import com.pritelor.router.scope.GetFirstScreenScope
import com.pritelor.router.scope.ShowComingSoonEventsRouteScope

/**
 * The router's [AppComponent]: the app's [Router] over the scopes of the app's own paths
 */
class RouterComponent : AppComponent {

    val router: Router by lazy {
        DefaultRouter(listOf(DebugRouteScope(), EventPickerRouteScope(), ShowComingSoonEventsRouteScope(), GetFirstScreenScope()))
    }
}
