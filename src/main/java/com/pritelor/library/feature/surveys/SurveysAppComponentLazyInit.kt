package com.pritelor.library.feature.surveys

import com.pritelor.core.LazyInitializer
import com.selbero.azimov.model.Model
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.util.Util

/**
 * Lets the surveys component hear of the attendee's login, logout and syncs, and of the event database updates
 */
class SurveysAppComponentLazyInit : LazyInitializer<SurveysAppComponent>() {
    override fun run(component: SurveysAppComponent) {
        Util.runOnUiThread { BusProvider.register(component) }
        if (component is Model.OnDatabaseUpdateCompleteListener) {
            Model.registerOnDatabaseUpdateCompleteListener(component)
        }
    }
}
