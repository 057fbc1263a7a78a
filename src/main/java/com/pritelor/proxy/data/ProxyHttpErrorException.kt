package com.pritelor.proxy.data

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Response

/**
 * Extends IOException so it passes through OkHttp calls the same way network failures do.
 */
data class ProxyHttpErrorException(
    /** The request URL at the time of error */
    val requestUrl: HttpUrl,

    /** Error code */
    val errorCode: String,

    /** writeMethod at the time of error */
    val writeMethod: String,

    /** Error message should fallback to this, if none found from backend */
    val fallbackErrorMessage: String,

    /** Response to propagate */
    val response: Response
) : IOException()
