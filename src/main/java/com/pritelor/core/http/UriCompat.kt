package com.pritelor.core.http

import android.net.Uri

/**
 * [Uri] helpers missing from the public Android API.
 */
object UriCompat {

    /**
     * @return the uri without its user info, query and fragment (which may hold tokens), to be
     * logged
     */
    @JvmStatic
    fun toSafeString(uri: Uri): String =
        uri.buildUpon().encodedAuthority(uri.host + if (uri.port != -1) ":${uri.port}" else "")
            .clearQuery().fragment(null).build().toString()
}
