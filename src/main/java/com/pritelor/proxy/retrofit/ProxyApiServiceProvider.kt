package com.pritelor.proxy.retrofit

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.proxy.auth.ProxyAttendeeApi
import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.proxy.data.ProxyOkHttp
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.Sync
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Gives the Retrofit service of the proxy and the values each proxy call sends
 */
open class ProxyApiServiceProvider(
    private val proxyConfig: ProxyConfig = ProxyConfig(),
    private val appInfoProvider: AppInfoProvider = Product.getInstance().getAppComponent(AppInfoProvider::class.java)
) {

    /**
     * Values sent with each proxy call
     *
     * @property version API version
     * @property eventCode Event code
     * @property ssoId SSO identifier of the user logged in through the proxy
     * @property ssoToken SSO token of the user logged in through the proxy
     */
    data class ConfigInfo(
        val version: String,
        val eventCode: String,
        val ssoId: String,
        val ssoToken: String
    )

    private val service: ProxyApiService by lazy {
        Retrofit.Builder()
            .baseUrl(proxyConfig.baseUrl() ?: throw ProxyConfigurationException("No proxy base URL is set"))
            .client(ProxyOkHttp.Builder(appInfoProvider = appInfoProvider).build())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(ProxyApiService::class.java)
    }

    /**
     * @throws ProxyConfigurationException when the proxy base URL or the event code is missing
     */
    fun getConfigInfo(): ConfigInfo {
        if (proxyConfig.baseUrl() == null) {
            throw ProxyConfigurationException("No proxy base URL is set")
        }
        val eventCode = appInfoProvider.getAppInfo().eventCode?.takeIf { it.isNotEmpty() }
            ?: throw ProxyConfigurationException("No event code is available")

        return ConfigInfo(
            version = proxyConfig.apiVersion(),
            eventCode = eventCode,
            ssoId = Sync.get("external_user_id", "") as String,
            ssoToken = Sync.get("external_token", "") as String
        )
    }

    internal fun createService(): ProxyApiService = service

    /** True when a user is logged in through the proxy */
    val isAuthenticated: Boolean
        get() = (Sync.get("external_user_id", "") as String).isNotEmpty()

    fun getErrorResponseParser(): ProxyErrorResponseParser = ProxyErrorResponseParser()

    /**
     * Renews the session of the user logged in through the proxy when it has expired, and returns
     * once the renewal has finished
     */
    suspend fun refreshIfNeededSuspended() {
        val attendeeApi = AttendeeApi.getInstance() as? ProxyAttendeeApi ?: return
        if (!attendeeApi.needsRefresh()) {
            return
        }
        suspendCoroutine { continuation ->
            attendeeApi.autoLogin({ continuation.resume(Unit) }, true)
        }
    }
}
