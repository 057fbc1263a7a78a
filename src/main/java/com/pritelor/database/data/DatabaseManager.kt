/*
 * Keeps the open Database for one group in a state flow and applies updates to per-group folders
 * of versioned database files, whose passwords are kept in passwordStorage. submit sends a request
 * over a channel to one loop coroutine, which builds a progress flow with applyUpdate and hands it
 * back through the request's deferred; the update work itself runs only when the caller collects
 * that flow. Databases replaced through setDatabase are held in a weak map, so cleanUp and
 * cleanUpGroups skip their files and removeAll can close them. The file-level operations run on
 * the manager's own scope context.
 */
package com.pritelor.database.data

import android.os.StatFs

import com.pritelor.core.io.IndeterminateProgress
import com.pritelor.core.io.Progress
import com.pritelor.core.io.ProgressSource
import com.pritelor.database.error.DatabaseError
import com.pritelor.database.error.WrappedDatabaseError
import com.selbero.azimov.util.Log

import java.io.Closeable
import java.io.File
import java.util.WeakHashMap

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

import okhttp3.internal.closeQuietly

/**
 * folder holds one subfolder per group, and fileNamer maps each version to a file name within that
 * subfolder.
 */
abstract class DatabaseManager(
    protected val dispatcher: CoroutineDispatcher,
    internal val folder: File,
    internal val fileNamer: DatabaseFileNamer,
    val passwordStorage: DatabasePasswordStorage,
    protected val databaseFactory: DatabaseFactory
) {

    /**
     * Null means no database is current; only setDatabase assigns it.
     */
    private val databaseState = MutableStateFlow<Database?>(null)
    /**
     * A rendezvous channel, so send in submit suspends until the loop takes the request.
     */
    private val updates = Channel<UpdateRequest>()
    /**
     * Weak keys let replaced databases be garbage collected, while those still reachable keep
     * their files safe from cleanup; the values are unused.
     */
    private val previousDatabases = WeakHashMap<Database, Any?>()
    private val scope = CoroutineScope(dispatcher)

    init {
        scope.launch {
            for (request in updates) {
                // The loop only builds the flow here; IndeterminateProgress is emitted once more
                // after it completes.
                val flow = applyUpdate(request.update)
                    .onCompletion { emit(IndeterminateProgress) }
                request.deferred.complete(flow)
            }
        }
    }

    fun database(): Flow<Database?> {
        return databaseState
    }

    /**
     * Blocks the calling thread, though first() on a state flow returns the current value at once;
     * an interrupt yields null.
     */
    fun currentDatabase(): Database? {
        return try {
            val db = runBlocking { databaseState.first() }
            Log.v(TAG, "Current: $db")
            db
        } catch (e: InterruptedException) {
            null
        }
    }

    fun open(group: String): Database? {
        Log.v(TAG, "Open: $group")
        // A database for the same group is kept as is; otherwise a failed open sets the state to
        // null.
        if (databaseState.value?.group != group) {
            setDatabase(openDatabase(group))
        }
        return databaseState.value
    }

    /**
     * Suspends twice: until the loop receives the request, then until it completes the deferred
     * with the flow.
     */
    suspend fun submit(update: Update): Flow<Progress> {
        val request = UpdateRequest(update)
        updates.send(request)
        return request.deferred.await()
    }

    suspend fun cleanUpGroups(keepGroup: String, cutOff: Long) {
        val context = scope.coroutineContext
        withContext(context) {
            // mkdirs succeeding means the folder did not exist, so there are no groups to clean.
            if (folder.mkdirs()) {
                return@withContext
            }

            val groups = folder.listFiles() ?: return@withContext
            val toDelete = ArrayList<Pair<File, Long>>()

            for (group in groups) {
                if (group.name == keepGroup) {
                    continue
                }

                cleanUp(group.name)

                // Newest lastModified among the group's files; an empty or unreadable group gives
                // null and is always marked for deletion, ranked as 0.
                val mostRecent = group.listFiles()?.fold(null) { so: Long?, f: File ->
                    val ll = f.lastModified()
                    if (so == null || so < ll) ll else so
                }

                if (mostRecent == null || mostRecent < cutOff) {
                    toDelete += Pair(group, mostRecent ?: 0L)
                }
            }

            if (toDelete.isEmpty()) {
                return@withContext
            }

            // If every listed group is marked, the newest survives. Example: groups a (5) and b
            // (9), cutOff 10, keepGroup absent: sorted b, a, so only a is deleted.
            val arr = if (toDelete.size == groups.size) {
                if (toDelete.size > 1) {
                    toDelete.sortByDescending { it.second }
                }
                // Keep the most recently modified group around.
                toDelete.drop(1)
            } else {
                toDelete
            }

            for ((group, _) in arr) {
                val files = group.listFiles() ?: arrayOf()
                for (file in files) {
                    // Passwords are dropped only for files actually deleted, before the rest of
                    // the folder goes.
                    if (file.delete()) {
                        passwordStorage.remove(file)
                    }
                }
                group.deleteRecursively()
            }

        }
    }

    suspend fun removeAll(): Boolean {
        val context = scope.coroutineContext
        return withContext(context) {
            // Setting null moves the current database into previousDatabases, so the loop below
            // closes it too.
            setDatabase(null)
            for (db in previousDatabases.keys) {
                (db as Closeable).closeQuietly()
            }

            passwordStorage.removeAll()

            // True if the folder was missing and got created, or was deleted and recreated.
            folder.mkdirs() || (folder.deleteRecursively() && folder.mkdirs())
        }
    }

    fun setDatabase(next: Database?) {
        val prev = databaseState.value
        // An equal group and version means next is redundant: it is closed and the current one
        // stays, so callers hand ownership of next to this method.
        if (next != null && prev != null && next.group == prev.group && next.version == prev.version) {
            next.close()
            return
        }

        if (prev != null) {
            // The previous database is only remembered here, not closed.
            previousDatabases[prev] = null
        }
        databaseState.value = next
        Log.v(TAG, "Set: $next")
    }

    protected fun applyUpdate(update: Update): Flow<Progress> = flow<Progress> {
        val current = databaseState.value
        val currentGroupUpdate = current?.group == update.group
        // An update for the current group works on the live database; any other group gets a
        // separately opened database, possibly null, closed when the update ends.
        var target: Database? = if (currentGroupUpdate) current else null

        try {
            if (!currentGroupUpdate) {
                target = openDatabase(update.group)
            }
            Log.v(TAG, "Update: $update")
            val updateFlow = when (update) {
                is Update.Diff -> diffUpdate(target, update, currentGroupUpdate)
                is Update.FullDatabase -> fullUpdate(target, update, currentGroupUpdate)
            }
            emitAll(updateFlow)

            emit(IndeterminateProgress)
        } catch (t: Throwable) {
            // Every failure leaves as a DatabaseError, after the temporary database is closed and
            // the group folder cleaned.
            val e = if (t is DatabaseError) t else WrappedDatabaseError(cause = t)
            if (!currentGroupUpdate) {
                target?.close()
            }

            cleanUp(update.group)
            throw e
        }
        if (!currentGroupUpdate) {
            target?.close()
        }
        cleanUp(update.group)
    }

    protected suspend fun fullUpdate(
        database: Database?,
        update: Update.FullDatabase,
        currentGroupUpdate: Boolean
    ): Flow<Progress> {
        // The update block receives this manager along with the target and update.
        return channelFlow(fullUpdateBlock(database, update, this, currentGroupUpdate))
    }

    protected fun diffUpdate(
        database: Database?,
        update: Update.Diff,
        currentGroupUpdate: Boolean
    ): Flow<Progress> {
        return channelFlow(diffUpdateBlock(database, update, this, currentGroupUpdate))
    }

    fun openDatabase(group: String): Database? {
        val folder = File(folder, group)
        // Null when the group has no versioned file yet; the folder is created only after a
        // version is found.
        val version = fileNamer.maxVersion(folder) ?: return null

        folder.mkdirs()

        val file = File(folder, fileNamer.get(version))
        val db = databaseFactory.open(group, file) ?: return null

        return renameDatabase(db)
    }

    /**
     * Moves a database's file to the name of the version it reports holding, then reopens it
     * there; the result can be null if the factory cannot open the moved file.
     */
    protected fun renameDatabase(database: Database): Database? {
        val currentVersion = database.currentVersion()
        val currentName = File(folder, database.group)
        val file = File(currentName, fileNamer.get(database.version))
        val path = File(database.path ?: "")

        // Already under the right name: the same instance is returned and nothing moves.
        if (database.version == currentVersion && path == file) {
            return database
        }

        val next = File(
            currentName, fileNamer.get(currentVersion)
        ).also { if (it.exists()) it.delete() }


        // The password follows the file to its new name, and the entry for the old version's name
        // is dropped unless that name is the target.
        passwordStorage[next] = passwordStorage[path]
        passwordStorage.remove(path)

        if (next != file) {
            passwordStorage.remove(file)
        }

        path.renameTo(next)

        val renamed = databaseFactory.open(database.group, next)
        Log.v(TAG, "Rename: $renamed")
        (database as Closeable).closeQuietly()

        return renamed
    }

    suspend fun cleanUp(group: String) {
        val context = scope.coroutineContext

        withContext(context) {
            val folder = File(folder, group)
            val version = fileNamer.maxVersion(folder)

            // Files chosen by cleanupFilter for the highest version, minus any still backing a
            // database in previousDatabases.
            val matches = folder.listFiles(fileNamer.cleanupFilter(version))?.toSet() ?: setOf()
            val prev = previousDatabases.keys.map { it.path?.let { p -> File(p) } }.filterNotNull()

            for (file in matches - prev.toSet()) {
                // TODO: Add something that asserts that the file is not locked.
                if (file.delete()) {
                    passwordStorage.remove(file)
                }
            }
        }
    }

    protected fun hasEnoughSpaceAvailable(path: File, bytesNeeded: Long): Boolean {
        // Zero or negative counts throw IllegalArgumentException.
        require(bytesNeeded > 0) { "Need a positive number of bytes" }
        val stat = StatFs(path.path)
        // restat refreshes the statistics for the path before reading available bytes.
        stat.restat(path.absolutePath)
        return stat.availableBytes >= bytesNeeded
    }

    sealed class Update {
        abstract val group: String
        abstract val newVersion: Database.Version
        /**
         * Null only for FullDatabase, which replaces the data rather than building on an earlier
         * version.
         */
        abstract val requiredVersion: Database.Version?

        data class Diff(
            val statements: List<String>,
            override val group: String,
            override val newVersion: Database.Version,
            override val requiredVersion: Database.Version
        ) : Update() {
            // statements are left out, so logging an update does not print them.
            override fun toString(): String {
                return "Diff(group='$group', newVersion=$newVersion, requiredVersion=$requiredVersion)"
            }
        }

        data class FullDatabase(
            val source: ProgressSource,
            override val group: String,
            override val newVersion: Database.Version,
            val password: String? = null
        ) : Update() {
            override val requiredVersion: Database.Version? = null

            /**
             * source and password are left out of the log text.
             */
            override fun toString(): String {
                return "FullDatabase(group='$group', newVersion=$newVersion, requiredVersion=$requiredVersion)"
            }
        }
    }

    data class UpdateRequest(
        val update: Update
    ) {
        /**
         * Declared in the body, so equality and hashing of requests depend on update alone.
         */
        val deferred: CompletableDeferred<Flow<Progress>> = CompletableDeferred()

        override fun toString(): String {
            return "UpdateRequest(update=$update)"
        }
    }

    companion object {
        private const val TAG = "DatabaseManager"

        private const val MB_100 = 100L * 1024L * 1024L
    }
}
