package com.pritelor.proxy

import com.pritelor.proxy.config.ProxyConfig
import com.selbero.azimov.util.alert.AlertUtil

/**
 * Messages of the proxy features to the user
 */
open class ProxyHelper(
    private val proxyConfig: ProxyConfig = ProxyConfig()
) {

    /**
     * Tells the user that the event has no cluster group, so the proxy cannot be called
     */
    open fun displayMissingClusterErrorMsg() {
        AlertUtil.getPopupAlert().text(proxyConfig.missingClusterErrorMessage()).show()
    }
}
