/*
 * Keeps the theme version hash in a single preference entry. Each read or write is wrapped in a
 * Single or Completable that touches preferences only when subscribed.
 */
package com.pritelor.ui.theming.data.local

import com.pritelor.core.model.PreferenceHelper
import io.reactivex.Completable
import io.reactivex.Single

internal class PrefVersionHashPersistence(
    private val preferenceHelper: PreferenceHelper
) : VersionHashPersistence {

    override fun getVersion(): Single<Result<String?>> =
        Single.create { emitter ->
            val version: String? = preferenceHelper.syncPreference.get(PREF_VERSION_HASH, null)
            // A missing entry still succeeds, carrying null inside the Result instead of
            // signalling an error.
            emitter.onSuccess(Result.success(version))
        }

    override fun saveVersion(version: String): Completable =
        Completable.create { emitter ->
            preferenceHelper.syncPreference.put(PREF_VERSION_HASH, version)
            emitter.onComplete()
        }

    companion object {
        /**
         * This is the single preference key that reads and writes share.
         */
        const val PREF_VERSION_HASH = "com.pritelor.ui.theming.data.version"
    }
}
