package com.pritelor.core.navigation.util

import android.net.Uri

object MenuLinkQueryUtil {

    // Gives the link a scheme so it parses as a hierarchical URI with a readable query
    private fun prependScheme(uri: Uri): Uri {
        val deepLink = "abc://$uri"
        return Uri.parse(deepLink)
    }

    fun getQueryParameters(uri: Uri): Map<String, String> {
        val parsedLink = prependScheme(uri)
        // Query accessors throw on an opaque URI, so such a link yields an empty map.
        if (parsedLink.isOpaque) return emptyMap()

        // A repeated name keeps only its first value.
        return parsedLink.queryParameterNames
            .map { name -> Pair(name, parsedLink.getQueryParameter(name) ?: "") }
            .toMap()
    }

    fun getQueryParameter(uri: Uri, parameterName: String): String? {
        val parsedLink = prependScheme(uri)
        return if (!parsedLink.isOpaque) parsedLink.getQueryParameter(parameterName) else null
    }

}
