/*
 * Stores etags in preferences under keys built from a fixed prefix, the app's event code and the
 * sequence id, so each event and sequence pair gets its own entry. Reading, saving and clearing
 * all build the key the same way before they touch the preference.
 */
package com.pritelor.library.feature.discover.data

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.PreferenceHelper

class PrefEtagPersistence(
    private val appInfoProvider: AppInfoProvider,
    private val preferenceHelper: PreferenceHelper = PreferenceHelper()
): EtagPersistence {

    override suspend fun getEtag(sequenceId: String): String? {
        val preferenceKey = getPreferenceKey(sequenceId)
        return preferenceHelper.syncPreference.get(preferenceKey, null)
    }

    override suspend fun saveEtag(etag: String, sequenceId: String) {
        val preferenceKey = getPreferenceKey(sequenceId)
        preferenceHelper.syncPreference.put(preferenceKey, etag)
    }

    override fun clearEtag(sequenceId: String) {
        val preferenceKey = getPreferenceKey(sequenceId)
        preferenceHelper.syncPreference.remove(preferenceKey)
    }

    /**
     * For event code E and sequence id s1, the key is the prefix followed by .E.s1.
     */
    private fun getPreferenceKey(sequenceId: String) =
        "$PREF_DISCOVER_ETAG.${appInfoProvider.getAppInfo().eventCode}.${sequenceId}"

    companion object {
        const val PREF_DISCOVER_ETAG = "com.pritelor.library.feature.discover.data.etag"
    }
}
