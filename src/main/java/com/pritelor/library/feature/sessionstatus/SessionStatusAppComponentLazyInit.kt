package com.pritelor.library.feature.sessionstatus

import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.Product

/**
 * Nothing left to start once the program runs: the component hands its statuses on in its init, and the
 * statuses' table is made when the schedule database opens (Model's DatabaseSessionStatusUpdater)
 */
open class SessionStatusAppComponentLazyInit(protected val product: Product) : LazyInitializer<SessionStatusAppComponent>() {
    override fun run(component: SessionStatusAppComponent) {
    }
}
