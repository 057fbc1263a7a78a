package com.pritelor.auth

import com.pritelor.auth.authentication.Authenticator
import com.pritelor.auth.config.LoginConfig
import com.pritelor.auth.data.remote.EBPasswordlessLoginService
import com.pritelor.auth.provider.AuthProvider
import com.pritelor.core.http.okhttp.EbOkHttp
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.selbero.azimov.message.EbApiEndpoint
import com.selbero.azimov.services.AttendeeApi

/**
 * The app's [AuthAppComponent]: the event's [AttendeeApi] checks the credentials and the
 * Eventbase API (base URL from its setting) sends the magic link emails.
 */
open class DefaultAuthAppComponent(
    protected open val product: Product
) : AuthAppComponent {

    override val authenticator: Authenticator
        get() = AttendeeApi.getInstance()

    override val provider: AuthProvider
        get() = AuthProvider(
            authenticator,
            EBPasswordlessLoginService(
                EbOkHttp.Builder().appInfo(product.getAppComponent(AppInfoProvider::class.java)).build(),
                EbApiEndpoint.getBaseUrl()
            ),
            LoginConfig(),
            EbApiEndpoint.getBaseUrl()
        )
}
