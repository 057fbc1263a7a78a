package com.pritelor.proxy

import com.selbero.azimov.util.Log
import com.selbero.azimov.util.alert.AlertUtil
import okhttp3.HttpUrl

/**
 * Tells the user about a failed proxy request
 */
open class ProxyHttpMessageHandler {

    /**
     * @param requestUrl the URL of the failed request
     * @param errorCode the error code of the reply ("*" when it has none)
     * @param writeMethod the HTTP method of the request
     * @param fallbackErrorMessage the message shown to the user
     */
    open fun handleResponse(
        requestUrl: HttpUrl,
        errorCode: String,
        writeMethod: String,
        fallbackErrorMessage: String
    ) {
        Log.d(TAG, "$writeMethod $requestUrl failed with error code $errorCode")
        AlertUtil.getPopupAlert().text(fallbackErrorMessage).show()
    }

    companion object {
        private const val TAG = "ProxyHttpMessageHandler"
    }
}
