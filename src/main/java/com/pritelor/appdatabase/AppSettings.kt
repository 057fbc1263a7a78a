/*
 * Exposes settings found in the current event's extra data as searchable JSON. App info updates
 * pass through a filter that ignores repeats of the same event. The extra data is converted to
 * JSON, with empty JSON when it is absent, and held in a BehaviorSubject. Each distinct event also
 * clears cached attendee API and preference state.
 */
package com.pritelor.appdatabase

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.settings.Setting
import com.pritelor.core.util.toJSONObject
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.services.AttendeeApi

import io.reactivex.subjects.BehaviorSubject

import org.json.JSONObject

open class AppSettings(
        appInfoProvider: AppInfoProvider) {
    /**
     * resetAppState runs for the first emission too, not only for later event changes.
     */
    private val subject: BehaviorSubject<JSONObject> = appInfoProvider
        .appInfo()
        .distinctUntilChanged { old, info ->
            old.event == info.event
        }
        .map { appInfo ->
            appInfo
                    .event
                    ?.extra
                    ?.toJSONObject()
                    ?: JSONObject()
        }
        .doOnNext { resetAppState() }
        .subscribeWith(BehaviorSubject.create<JSONObject>())

    /**
     * An empty or not-yet-emitted JSON yields a not-found result for the requested key.
     */
    open fun getKeyFromExtraValue(keyToFind: String): Setting.Result<String> {
        subject.value?.let { json ->
            when {
                json.length() == 0 -> null
                else -> json
            }?.let { filteredJson ->
                findKey(filteredJson, keyToFind)?.let { result ->
                    return result
                }
            }
        }

        return Setting.Result(keyToFind, "app_database", null, false)
    }

    /**
     * Searches depth-first through nested objects and returns the first match. For example,
     * {"a":{"b":1}} searched for "b" returns "1". Values inside arrays are not searched.
     */
    private fun findKey(json: JSONObject, keyToFind: String): Setting.Result<String> {
        json.keys().forEach { key ->
            val value = json.get(key)
            if (key == keyToFind) {
                return Setting.Result(key, "app_database", value.toString(), true)
            } else {
                (value as? JSONObject)?.let { jsonObject ->
                    findKey(jsonObject, keyToFind)
                            .takeIf { subResult -> subResult.hasFoundResult() }
                            ?.let { result -> return result }
                }
            }
        }
        return Setting.Result(keyToFind, "app_database", null, false)
    }

    /**
     * Clears the attendee API instance and the preference cache so state from the previous event
     * is dropped.
     */
    open fun resetAppState() {
        AttendeeApi.clearInstance()
        PrefsCache.getInstance().clearPrefsCache()
    }

}
