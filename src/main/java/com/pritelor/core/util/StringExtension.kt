/*
 * Parses a string as JSON, returning an empty object or array when the text is malformed instead
 * of throwing.
 */
package com.pritelor.core.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun String.toJSONObject(): JSONObject =
    try {
        JSONObject(this)
    } catch (e: JSONException) {
        JSONObject()
    }

fun String.toJSONArray(): JSONArray =
    try {
        JSONArray(this)
    } catch (e: JSONException) {
        JSONArray()
    }
