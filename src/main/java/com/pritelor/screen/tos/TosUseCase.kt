package com.pritelor.screen.tos

import com.selbero.azimov.model.PrefsGlobal

/**
 * Whether the user still has to accept the terms of service
 */
open class TosUseCase(private val config: TosConfig) {

    /**
     * @return true when the app has terms of service and the user has not accepted them yet
     */
    open fun shouldShowTermsOfService(): Boolean =
        config.termsOfServiceEnabled()
                && !PrefsGlobal.getInstance().get(PREF_TERMS_OF_SERVICE_ACCEPTED, false)

    /**
     * Records that the user accepted the terms of service: they are not shown again
     */
    open fun acceptTermsOfService() {
        PrefsGlobal.getInstance().put(PREF_TERMS_OF_SERVICE_ACCEPTED, true)
    }

    companion object {
        const val PREF_TERMS_OF_SERVICE_ACCEPTED = "terms_of_service_accepted"
    }
}
