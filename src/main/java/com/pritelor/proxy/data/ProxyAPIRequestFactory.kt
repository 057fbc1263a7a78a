package com.pritelor.proxy.data

import android.net.Uri
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.user.UserManager
import com.pritelor.core.util.get
import com.pritelor.multievent.MEGComponent
import com.pritelor.proxy.config.ProxyConfig
import com.selbero.azimov.Controller
import com.selbero.azimov.services.ApiRequest

/**
 * Builds the [ApiRequest] of a [ProxyEndpoint], with the API version ("v") and the event code ("e"), and the
 * proxy's headers ([ProxyHeaderInterceptor])
 */
class ProxyAPIRequestFactory(
    private val config: ProxyConfig,
    private val appInfoProvider: AppInfoProvider = Product.getInstance().getAppComponent(AppInfoProvider::class.java)
) {

    fun createApiRequestForEndpoint(endpoint: ProxyEndpoint): ApiRequest {
        val url = Uri.parse(config.baseUrl().orEmpty()).buildUpon()
            .appendEncodedPath(endpoint.path)
            .appendQueryParameter("v", config.apiVersion())
            .appendQueryParameter("e", appInfoProvider.getAppInfo().eventCode.orEmpty())
            .build()
            .toString()
        return object : ApiRequest(Controller.getContext(), url, appInfoProvider) {}.also {
            ProxyHeaderInterceptor(appInfoProvider, Product.getInstance().get(UserManager::class),
                Product.getInstance().get(MEGComponent::class)).intercept(it)
        }
    }
}
