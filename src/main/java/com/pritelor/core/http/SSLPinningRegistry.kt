package com.pritelor.core.http

import com.pritelor.core.AppComponent
import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * The certificate pins of the app's API hosts, from the string array resource `ssl_pins`:
 * one item per host pattern, "pattern hash1 hash2 ..." (e.g. "*.example.com sha256/AAAA=").
 */
class SSLPinningRegistry : AppComponent {

    /**
     * @property pattern the host pattern, as used by [okhttp3.CertificatePinner]
     * @property hashes the pins of the host's certificates
     */
    class Pin(val pattern: String, vararg val hashes: String)

    val pins: List<Pin> by lazy {
        Controller.getContext().resources.getStringArray(R.array.ssl_pins).map { item ->
            val parts = item.trim().split(Regex("\\s+"))
            Pin(parts[0], *parts.drop(1).toTypedArray())
        }
    }

    /**
     * @return the pin of the host, null if the host is not pinned
     */
    fun findMatchingPin(host: String): Pin? = pins.firstOrNull { matches(it.pattern, host) }

    private fun matches(pattern: String, host: String): Boolean = when {
        pattern.startsWith("**.") -> host == pattern.drop(3) || host.endsWith(pattern.drop(2))
        pattern.startsWith("*.") -> host.endsWith(pattern.drop(1)) &&
            !host.dropLast(pattern.length - 1).contains('.')
        else -> host == pattern
    }
}
