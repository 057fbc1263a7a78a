/*
 * Gets, saves and clears an etag string for each sequence id.
 */
package com.pritelor.library.feature.discover.data

interface EtagPersistence {

    suspend fun getEtag(sequenceId: String = ""): String?

    suspend fun saveEtag(etag: String, sequenceId: String = "")

    fun clearEtag(etagKey: String)

}
