/*
 * Holds the header names used by the proxy and assembles an OkHttpClient for it. Builder starts
 * from the EbOkHttp app-info and certificate-pinning setup, then adds the header, response-error
 * and network-error interceptors in that order; OkHttp runs them in that order on the way out and
 * in reverse on the way back. A ConnectException therefore becomes a 503 JSON response in
 * ProxyNetworkErrorInterceptor, which ProxyResponseErrorHandlerInterceptor then throws as
 * ProxyHttpErrorException with errorCode "*".
 */
package com.pritelor.proxy.data

import com.pritelor.core.http.okhttp.EbOkHttp
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.user.UserManager
import com.pritelor.core.util.get
import com.pritelor.multievent.MEGComponent
import okhttp3.OkHttpClient

object ProxyOkHttp {
    @Deprecated(
        message = "To be removed in an upcoming major"
    )
    const val HEADER_UUID = "X-UUID"

    @Deprecated(
        message = "To be removed in an upcoming major"
    )
    const val HEADER_EB_AUTH = "X-EB-Authorization"

    @Deprecated(
        message = "To be removed in an upcoming major"
    )
    const val HEADER_EB_TOKEN = "X-EB-Token"

    const val HEADER_EB_CLUSTER_GROUP = "X-EB-cluster-group"

    @Deprecated(
        message = "To be removed in an upcoming major. Leaving it blank so it is not flagged in security audits"
    )
    const val EB_PROXY_HMAC_KEY = ""

    /** HMAC algo used by eb-proxy */
    @Deprecated(
        message = "To be removed in an upcoming major"
    )
    const val EB_PROXY_HMAC_ALGO = "HmacSHA256"

    /**
     * Dependencies that are not passed in are looked up from Product.getInstance() when the
     * Builder is created.
     */
    class Builder(
        private val builder: OkHttpClient.Builder = OkHttpClient.Builder(),
        private val appInfoProvider: AppInfoProvider = Product.getInstance().get(AppInfoProvider::class),
        private val userManager: UserManager = Product.getInstance().get(UserManager::class),
        private val megComponent: MEGComponent = Product.getInstance().get(MEGComponent::class)
    ) {

        private var addErrorHandling = true
        /**
         * Takes effect only if called before build(). It leaves out
         * ProxyResponseErrorHandlerInterceptor, so non-2xx responses, including the synthetic
         * ones, reach the caller as plain responses.
         */
        fun excludeErrorHandling(): Builder {
            addErrorHandling = false
            return this
        }

        fun build(): OkHttpClient {

            val builder = EbOkHttp.Builder(builder = builder)
                .appInfo(appInfoProvider = appInfoProvider)
                .certificatePinner()
                .builder()

            builder.addInterceptor(ProxyHeaderInterceptor(appInfoProvider, userManager, megComponent))

            if (addErrorHandling) {
                builder.addInterceptor(ProxyResponseErrorHandlerInterceptor())
            }

            builder.addInterceptor(ProxyNetworkErrorInterceptor())

            return builder.build()
        }
    }
}
