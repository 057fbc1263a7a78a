package com.pritelor.core.settings

import android.content.Context
import com.pritelor.appdatabase.AppSettings
import com.selbero.azimov.model.KeyValueDbTable

/**
 * A typed setting lookup over the places a setting can come from: the app's resources,
 * the settings table of the schedule database and the app settings of the selected event.
 *
 * @param resourceType the resource type that holds values of this setting ("string", "bool", ...)
 */
abstract class Setting<T>(
    protected val context: Context,
    private val table: KeyValueDbTable?,
    private val appSettings: AppSettings?,
    private val resourceType: String
) {

    /** @return the value of a stored string, or null when it is not of this setting's type */
    protected abstract fun parse(value: String): T?

    /** @return the value of the resource */
    protected abstract fun fromResource(resId: Int): T

    fun getFromResource(key: String, default: T?): Result<T> {
        val resId = context.resources.getIdentifier(key, resourceType, context.packageName)
        return if (resId != 0) {
            Result(key, "resource", fromResource(resId), true)
        } else {
            Result(key, "resource", default, false)
        }
    }

    fun getFromTable(key: String, default: T?): Result<T> {
        val value = table?.get(key)?.let { parse(it) }
        return Result(key, "database", value ?: default, value != null)
    }

    fun getFromAppSettings(key: String, default: T?): Result<T> {
        val value = appSettings
            ?.getKeyFromExtraValue(key)
            ?.takeIf { it.hasFoundResult() }
            ?.result
            ?.let { parse(it) }
        return Result(key, "app_database", value ?: default, value != null)
    }

    /**
     * The outcome of a lookup: the value and where it came from.
     */
    class Result<T>(
        val key: String,
        val source: String,
        val result: T?,
        private val found: Boolean
    ) {
        fun hasFoundResult(): Boolean = found
    }
}
