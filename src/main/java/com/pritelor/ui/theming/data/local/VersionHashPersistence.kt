/*
 * Reads and writes the stored theme version hash as reactive operations.
 */
package com.pritelor.ui.theming.data.local

import io.reactivex.Completable
import io.reactivex.Single

interface VersionHashPersistence {
    fun getVersion(): Single<Result<String?>>
    fun saveVersion(version: String): Completable
}
