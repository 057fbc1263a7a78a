package com.pritelor.database.schedule

import android.content.res.AssetManager
import com.pritelor.core.io.IndeterminateProgress
import com.pritelor.core.io.Progress
import com.pritelor.core.io.ProgressSource
import com.pritelor.database.data.DatabaseManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import okio.buffer
import okio.source

/**
 * Use case responsible for exposing schedule database asset updates.
 */
internal class ScheduleDatabaseAssetUseCase(
    private val assetManager: AssetManager,
    private val databaseManager: DatabaseManager
) {

    /**
     * Copies an asset if available and reports progress of the I/O operation.
     *
     * @param group: The group needed to find the correct asset
     * @return A [Flow] that emits all the progress for the operation
     */
    suspend fun copyAsset(group: String): Flow<Progress> = flow {
        // If the asset list is null or no name matches, the flow completes without emitting
        // anything.
        try {
            assetManager.list("databases")?.forEach {
                // Matches on the file name without its last extension, so "abc.db" serves group
                // "abc"; a name with no dot is compared whole.
                if (group == it.substringBeforeLast(".")) {
                    // Signals that work has started before the copy reports any progress of its
                    // own.
                    emit(IndeterminateProgress)
                    val estimatedSize = -1L

                    // Emit all I/O progress
                    emitAll(
                        databaseManager
                            .submit(
                                DatabaseManager.Update.FullDatabase(
                                    source = ProgressSource(
                                        assetManager
                                            .open("databases/$it")
                                            .source()
                                            .buffer(),
                                        estimatedSize
                                    ),
                                    group = group,
                                    newVersion = ScheduleDbVersion(
                                        clientVersion = 0L
                                    )
                                )
                            ).catch {
                                // Emit indeterminate progress on failure
                                emit(IndeterminateProgress)
                            }
                    )
                    // Stops after the first matching asset, so later files with the same base name
                    // are never copied.
                    return@flow
                }
            }
        } catch (e: Throwable) {
            // Ignore any exceptions
        }
    }

}
