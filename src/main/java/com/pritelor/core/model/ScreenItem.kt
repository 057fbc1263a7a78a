/*
 * Holds one screen's path plus an optional title, JSON parameters, URI parameters and tabs.
 */
package com.pritelor.core.model

import org.json.JSONArray
import org.json.JSONObject

data class ScreenItem (
    val path: String,
    val title: String?,
    val uniqueParams: JSONObject?,
    val uriParams: String?,
    val tabs: JSONArray?
)
