package com.selbero.azimov.services

import com.pritelor.core.encryption.SecureStorage
import com.pritelor.core.model.Product
import com.selbero.azimov.interfaces.Preference
import com.selbero.azimov.model.Model
import org.json.JSONArray
import org.json.JSONObject

/**
 * The sync state of the attendee session of the current event (tokens, user id, username and
 * password, permissions, profile data), kept in the event's [SecureStorage] preference.
 *
 * Values are read with the type of their default: `Sync.get("Sync_user_id", -1L) as Long`.
 */
object Sync {

    private const val USER_PERMISSIONS = "Sync_user_permissions"
    private const val USER_FULL_DATA = "Sync_user_full_data"
    private const val USER_DATA = "Sync_user_data"

    /**
     * @return the preference holding the sync state of the current event
     */
    @JvmStatic
    fun getPreference(): Preference =
        Product.getInstance().getAppComponent(SecureStorage::class.java).getPreference(Model.getPid())

    /**
     * @return the stored value, of the type of the default value, or the default value
     */
    @JvmStatic
    operator fun get(key: String, defaultValue: Any?): Any? = with(getPreference()) {
        when (defaultValue) {
            is Boolean -> get(key, defaultValue)
            is Int -> get(key, defaultValue)
            is Long -> get(key, defaultValue)
            else -> get(key, defaultValue as String?)
        }
    }

    /**
     * Stores a String, Boolean, Int or Long value; a null value removes the key
     */
    @JvmStatic
    fun put(key: String, value: Any?) = with(getPreference()) {
        when (value) {
            is Boolean -> put(key, value)
            is Int -> put(key, value)
            is Long -> put(key, value)
            null -> remove(key)
            else -> put(key, value.toString())
        }
    }

    @JvmStatic
    fun remove(key: String) = getPreference().remove(key)

    @JvmStatic
    fun contains(key: String): Boolean = getPreference().contains(key)

    /**
     * @return the permissions of the logged in attendee, given by the login reply as a JSON
     * array or a comma separated list
     */
    @JvmStatic
    fun getPermissions(): List<String> {
        val permissions = (get(USER_PERMISSIONS, "") as String).trim()
        return if (permissions.startsWith("[")) {
            JSONArray(permissions).let { array -> List(array.length()) { array.getString(it) } }
        } else {
            permissions.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        }
    }

    /**
     * Stores the user JSON of the login reply
     */
    @JvmStatic
    fun setUserFullData(userJson: String) = put(USER_FULL_DATA, userJson)

    /**
     * Stores the profile data JSON of the login reply, read by [getUserData]
     */
    @JvmStatic
    fun cacheUserData(dataJson: String) = put(USER_DATA, dataJson)

    /**
     * @return the value of the profile data key, null if it has none
     */
    @JvmStatic
    fun getUserData(key: String): String? =
        JSONObject(get(USER_DATA, "{}") as String).optString(key).ifEmpty { null }

    /**
     * Sets a value of the profile data
     */
    @JvmStatic
    fun setUserData(key: String, value: String?) =
        cacheUserData(JSONObject(get(USER_DATA, "{}") as String).put(key, value).toString())

    /**
     * Forgets the whole sync state of the event
     */
    @JvmStatic
    fun onLogout() = getPreference().clearAll()
}
