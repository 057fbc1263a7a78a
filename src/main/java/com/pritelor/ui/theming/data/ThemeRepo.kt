/*
 * Loads a feature's theme map from the remote service, sending the locally stored version hash
 * with the request. A successful result is written to the cache and its hash is saved; every other
 * outcome falls back to the cached values for that feature. An empty map is filtered out, so the
 * Maybe completes without a value.
 */
package com.pritelor.ui.theming.data

import com.pritelor.ui.theming.data.local.ThemeCache
import com.pritelor.ui.theming.data.local.VersionHashPersistence
import com.pritelor.ui.theming.data.model.ThemeKey
import com.pritelor.ui.theming.data.remote.ThemeService
import com.pritelor.ui.theming.data.remote.ThemeServiceResult
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

open class ThemeRepo(
    private val themeService: ThemeService,
    private val themeCache: ThemeCache,
    private val versionHashPersistence: VersionHashPersistence
) {

    /**
     * Get the theme for the given [feature], falling back to the locally cached values.
     */

    open fun getTheme(feature: String): Maybe<Map<ThemeKey, String>> {
        // getOrNull yields null when no hash has been stored, so the first request sends a null
        // version hash.
        val localVersionMaybe = versionHashPersistence.getVersion().toMaybe()
        // The arguments to onErrorReturnItem and switchIfEmpty are evaluated when getTheme is
        // called, so those fallbacks hold cache contents from before this fetch.
        return localVersionMaybe
            .flatMap { localVersion ->
                themeService.getTheme(feature, versionHash = localVersion.getOrNull())
            }
            .subscribeOn(Schedulers.io())
            .map {
                when (it) {
                    is ThemeServiceResult.Success -> {
                        themeCache.addAll(it.themeValues)
                        // The hash save runs fire-and-forget with its error swallowed, so a failed
                        // save leaves the previous hash for the next call.
                        versionHashPersistence.saveVersion(it.versionHash).onErrorComplete().subscribe()
                        it.themeValues
                    }
                    else -> themeCache.getAll(feature)
                }
            }
            .onErrorReturnItem(themeCache.getAll(feature))
            .switchIfEmpty(Maybe.just(themeCache.getAll(feature)))
            .filter { it.isNotEmpty() }
    }
}
