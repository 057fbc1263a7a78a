package com.pritelor.proxy.data

/**
 * Endpoints of the proxy, relative to its base URL
 */
enum class ProxyEndpoint(val path: String) {
    MEETINGS("meetings")
}
