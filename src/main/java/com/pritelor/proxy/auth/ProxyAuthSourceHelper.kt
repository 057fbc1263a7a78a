/*
 * Works out which authentication source is active from the stored "auth_source" setting, which may
 * hold a JSON object with a "type" field or a bare JSON string. Any other shape, a parse error or
 * a missing setting falls back to getDefaultAuthSource, which subclasses can override. isProxy
 * compares the result with AuthSource.PROXY.
 */
package com.pritelor.proxy.auth

import android.util.Log
import com.selbero.azimov.Settings
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

open class ProxyAuthSourceHelper {
    /**
     * Constants possible for `{auth_source: "type"}`
     */
    open class AuthSource {
        companion object {
            const val EVENTBASE = "eventbase"
            const val PROXY = "proxy"
        }
    }

    fun getAuthSource(): String {
        return Settings.getString(AUTH_SOURCE)?.let {
            try {
                // nextValue reads the first JSON value, so {"type":"proxy"} and "proxy" both give
                // "proxy", while a number or array gives the default.
                when (val json = JSONTokener(it).nextValue()) {
                    is JSONObject -> json.optString(TYPE, getDefaultAuthSource())
                    is String -> json
                    else -> getDefaultAuthSource()
                }
            } catch (e: JSONException) {
                // Malformed setting text is logged and treated the same as an unset value.
                Log.d(TAG, "getAuthSource: JSONException: ${e.message}")
                getDefaultAuthSource()
            }
        } ?: getDefaultAuthSource()
    }

    fun isProxy(): Boolean {
        return getAuthSource() == AuthSource.PROXY
    }

    /**
     * Override point that sets the fallback for every unset, unparsable or type-less setting.
     */
    protected open fun getDefaultAuthSource(): String {
        return AuthSource.EVENTBASE
    }

    protected companion object {
        private const val TAG = "ProxyAuthSourceHelper"

        const val AUTH_SOURCE = "auth_source"

        const val TYPE = "type"
    }

}
