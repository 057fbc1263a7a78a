package com.pritelor.core.user

import com.selbero.azimov.services.Sync
import com.selbero.azimov.util.Log

import kotlin.text.Regex
import kotlin.text.RegexOption

import org.json.JSONException
import org.json.JSONObject

private const val DATA = "data"
private const val EMAIL = "email"
private const val FIRST_NAME = "first_name"
private const val LAST_NAME = "last_name"
private const val PROFILE = "profile"
private const val TAG = "UserInfo"

/**
 * Plain old data object for getUserInfo() method
 *
 * @constructor
 *
 * @param email
 * @param firstName
 * @param lastName
 * @param username
 * @param accessToken
 * @param refToken
 * @param ssoId
 * @param passKey
 */
data class UserInfo(
    val email: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val username: String = "",
    val passKey: String = "",
    val accessToken: String = "",
    val refToken: String = "",
    val ssoId: String = "",
    val ssoToken: String = ""
) {

    /**
     * Gets stored information
     * associated with the user if one
     * is signed in
     *
     * @return the [UserInfo] or null if nothing was found
     */
    val userInfo: UserInfo? get() {
        // Make sure user is logged in
        if (!isUserLoggedIn()) return null
        // Only JSONException is turned into null here. A missing "profile" or "data" object makes
        // getJSONObject throw, so this getter returns null.
        return try {
            // Parse user info from sync
            val profile = JSONObject(Sync.get("Sync_user_full_data", "{}") as String)
                .getJSONObject(PROFILE)

            // Get email/first/last name
            val email = profile.optString(EMAIL)
            // Unlike email, "data" is required. optString returns an empty string for absent
            // names.
            val data = profile.getJSONObject(DATA)
            val firstName = data.optString(FIRST_NAME)
            val lastName = data.optString(LAST_NAME)

            // Assemble everything together
            UserInfo(
                email = email,
                firstName = firstName,
                lastName = lastName,
                username = Sync.get("Sync_username", "") as String,
                passKey = Sync.get("Sync_password", "") as String,
                accessToken = Sync.get("Sync_token", "") as String,
                refToken = Sync.get("Sync_refresh_token", "") as String,
                ssoId = assembleId(),
                ssoToken = Sync.get("external_token", "") as String
            )
        } catch (e: JSONException) {
            Log.w(TAG, "Failed to parse user's information. Make sure user is logged in")
            null
        }
    }

    /**
     * Being logged in means only that "Sync_token" is non-empty. userInfo checks this first and
     * returns null before parsing anything.
     */
    fun isUserLoggedIn(): Boolean = (Sync.get("Sync_token", "") as String).isNotEmpty()

    /**
     * Provider "x" and user "42" give "x:::42".
     */
    private fun assembleId(): String
            = "${Sync.get("external_provider_id", "")}:::${Sync.get("external_user_id", "")}"
}

internal fun UserInfo.toValueRegex(): Regex {
    val values = listOf(
        email,
        firstName,
        lastName,
        username,
        passKey,
        accessToken,
        refToken,
        ssoId,
        ssoToken
    )

    // Blank values are dropped because an empty alternative would match at every position. If
    // every value is blank, the pattern itself is empty.
    val escapedStrings = values
        .filter { it.isNotBlank() }
        .joinToString(separator = "|") {
            // This makes characters such as "." or "+" in a value match literally, so email
            // "a.b@c" matches only itself.
            Regex.escape(it)
        }

    return Regex(pattern = escapedStrings, option = RegexOption.IGNORE_CASE)
}
