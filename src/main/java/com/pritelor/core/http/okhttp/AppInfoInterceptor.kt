package com.pritelor.core.http.okhttp

import com.pritelor.core.http.EbHeaders
import com.pritelor.core.model.AppInfoProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * This is a special interceptor that adds the app information headers to the request. When
 * checkIfEb is set, only eventbase hosts get the headers
 */
class AppInfoInterceptor(appInfoProvider: AppInfoProvider, private val checkIfEb: Boolean = false) :
    Interceptor {

    /**
     * Provides the eventbase headers
     */
    private val ebHeaders = EbHeaders(appInfoProvider)

    /**
     * @inheritDoc
     */
    override fun intercept(chain: Interceptor.Chain): Response {

        val host = chain.request().url.host

        // With checkIfEb set, hosts outside the two company domains are sent without the app info
        // headers.
        if (checkIfEb && (!(isHostOf(host, EbOkHttp.COMPANY_DOMAIN) || isHostOf(host, EbOkHttp.COMPANY_SHORT_DOMAIN)))) {
            return chain.proceed(chain.request())
        }

        val requestBuilder = chain.request().newBuilder()

        ebHeaders.get().forEach {
            // header() replaces any value already set under the same name.
            requestBuilder.header(it.key, it.value)
        }

        return chain.proceed(requestBuilder.build())
    }

    /**
     * Whether the host is the given domain or one of its subdomains
     */
    private fun isHostOf(host: String, domain: String): Boolean {
        // The leading dot rules out look-alike hosts. "api.pritelor.com" matches, but
        // "evilpritelor.com" does not.
        return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
    }
}
